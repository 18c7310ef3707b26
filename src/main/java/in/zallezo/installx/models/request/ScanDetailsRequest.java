/*
 * Collects what one scan reports: prefix code, username, ddn and work order, a distance and an
 * accuracy, the ddn's location, the user's location, and device data. Every field is private and
 * reachable only through its accessors. Object fields stay null and the two floats stay 0 until
 * their setters run.
 */
package in.zallezo.installx.models.request;

public class ScanDetailsRequest {
    private String prefix_code;

    private String username;
    private String ddn;
    private String work_order;

    /**
     * Floats default to 0, so an unset distance or accuracy looks like a real zero to anyone
     * reading the object.
     */
    private float distance;
    private float accuracy;

    /**
     * The ddn's position and the user's position use two different declared types,
     * DDNLocationRequest and UserLocationRequest.
     */
    private DDNLocationRequest ddn_location;
    private UserLocationRequest user_location;

    private DeviceDO device_data;

    public String getDdn() {
        return ddn;
    }

    public void setDdn(String ddn) {
        this.ddn = ddn;
    }

    public DeviceDO getDevice_data() {
        return device_data;
    }

    public void setDevice_data(DeviceDO device_data) {
        this.device_data = device_data;
    }

    public String getPrefix_code() {
        return prefix_code;
    }

    public void setPrefix_code(String prefix_code) {
        this.prefix_code = prefix_code;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public DDNLocationRequest getDdn_location() {
        return ddn_location;
    }

    public void setDdn_location(DDNLocationRequest ddn_location) {
        this.ddn_location = ddn_location;
    }

    public UserLocationRequest getUser_location() {
        return user_location;
    }

    public void setUser_location(UserLocationRequest user_location) {
        this.user_location = user_location;
    }

    public String getWork_order() {
        return work_order;
    }

    public void setWork_order(String work_order) {
        this.work_order = work_order;
    }

    /**
     * Nested objects print through their own toString, and a null one prints as the text null, so
     * this never throws for unset fields.
     */
    @Override
    public String toString() {
        return "ScanDetailsRequest{" +
                "prefix_code='" + prefix_code + '\'' +
                ", username='" + username + '\'' +
                ", ddn='" + ddn + '\'' +
                ", work_order='" + work_order + '\'' +
                ", distance=" + distance +
                ", accuracy=" + accuracy +
                ", ddn_location=" + ddn_location +
                ", user_location=" + user_location +
                ", device_data=" + device_data +
                '}';
    }
}

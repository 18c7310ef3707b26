/*
 * Describes one DDN entry with a zallezo string, a location, a status and a v2-to-v4 conversion
 * status, each a plain field with a getter and setter.
 */
package in.zallezo.installx.models.response;

public class DDNDetResponse {

    /**
     * status is a free string; these four constants give the values the code names for it, so
     * comparing them with equals keeps the spelling in one place.
     */
    public static final String CORNER_CASE = "CORNER_CASE";
    public static final String INSTALLED = "INSTALLED";
    public static final String ISSUE = "ISSUE";
    public static final String CONVERTED = "CONVERTED";
    String zallezo;
    LocationResponse location;
    String status;
    String v2ToV4ConvertionStatus;



    /**
     * The location field is read and written through getLoc and setLoc, not getLocation and
     * setLocation.
     */
    public LocationResponse getLoc() {
        return location;
    }

    public void setLoc(LocationResponse location) {
        this.location = location;
    }


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getZallezo() {
        return zallezo;
    }

    public void setZallezo(String zallezo) {
        this.zallezo = zallezo;
    }

    public String getV2ToV4ConvertionStatus() {
        return v2ToV4ConvertionStatus;
    }

    public void setV2ToV4ConvertionStatus(String v2ToV4ConvertionStatus) {
        this.v2ToV4ConvertionStatus = v2ToV4ConvertionStatus;
    }

    @Override
    public String toString() {
        return "DDNDetResponse{" +
                "location=" + location +
                ", status='" + status + '\'' +
                ", zallezo='" + zallezo + '\'' +
                ", v2ToV4ConvertionStatus='" + v2ToV4ConvertionStatus + '\'' +
                '}';
    }
}

/*
 * Combines the user's mobile number and id, the app version and a nested DeviceDO into one body.
 * The DeviceDO is held by reference, so changes made to it after setDevice_data still show here.
 * toString nests the device's own toString.
 */
package in.zallezo.installx.models.request;

/**
 * Body of device-details: the user, the app version and the device's description.
 */
public class DeviceDetailRequest {
    String mobile_no;
    String user_id;
    String app_version;
    DeviceDO device_data;

    public void setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setDevice_data(DeviceDO device_data) {
        this.device_data = device_data;
    }

    @Override
    public String toString() {
        return "DeviceDetailRequest{" +
                "mobile_no='" + mobile_no + '\'' +
                ", user_id='" + user_id + '\'' +
                ", app_version='" + app_version + '\'' +
                ", device_data=" + device_data +
                '}';
    }
}

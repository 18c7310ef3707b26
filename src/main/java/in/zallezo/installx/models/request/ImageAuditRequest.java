/*
 * One audit event about an image. It records the app and version that raised it, the DDN it
 * concerns, the event type, the user, and an ImageAuditDO with the image URL and time. Each setter
 * stores its argument with no checks, so null or empty values pass through as given.
 */
package in.zallezo.installx.models.request;

import in.zallezo.installx.models.ImageAuditDO;

/**
 * Body of the image audit log; every field stays null until set.
 */
public class ImageAuditRequest {
    String app_name;
    String app_version;
    String ddn;
    String event_type;
    String username;
    /**
     * Held by reference; toString prints it through ImageAuditDO's own toString.
     */
    ImageAuditDO event_data;

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setDdn(String ddn) {
        this.ddn = ddn;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setEvent_data(ImageAuditDO event_data) {
        this.event_data = event_data;
    }

    @Override
    public String toString() {
        return "ImageAuditRequest{" +
                "app_name='" + app_name + '\'' +
                ", app_version='" + app_version + '\'' +
                ", ddn='" + ddn + '\'' +
                ", event_type='" + event_type + '\'' +
                ", username='" + username + '\'' +
                ", event_data=" + event_data +
                '}';
    }
}

package in.zallezo.installx.models;

/**
 * event_data of an image audit: the uploaded image's URL and when the event happened.
 */
public class ImageAuditDO {
    String image_url;
    String timestamp;

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "ImageAuditDO{" +
                "image_url='" + image_url + '\'' +
                ", timestamp='" + timestamp + '\'' +
                '}';
    }
}

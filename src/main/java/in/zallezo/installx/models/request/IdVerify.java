/*
 * Carries three strings for an identity check: the value held in zallezo, the URL of an ID image,
 * and the government ID type. It only stores and prints them; nothing here validates the URL or
 * the type.
 */
package in.zallezo.installx.models.request;

public class IdVerify {
    String zallezo;

    public String getZallezo() {
        return zallezo;
    }

    public void setZallezo(String zallezo) {
        this.zallezo = zallezo;
    }

    String id_image_url;

    public String getId_image_url() {
        return id_image_url;
    }

    public void setId_image_url(String id_image_url) {
        this.id_image_url = id_image_url;
    }

    String govt_id_type;

    public String getGovt_id_type() {
        return govt_id_type;
    }

    public void setGovt_id_type(String govt_id_type) {
        this.govt_id_type = govt_id_type;
    }

    @Override
    public String toString() {
        return "IdVerify{" +
                "zallezo='" + zallezo + '\'' +
                ", id_image_url='" + id_image_url + '\'' +
                ", govt_id_type='" + govt_id_type + '\'' +
                '}';
    }
}

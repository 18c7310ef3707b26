/*
 * Plain holder of ddn, image_url and work_order strings with getters, setters and a toString; the
 * fields start null and are package-visible.
 */
package in.zallezo.installx.models;

public class ImageRequest {

    String ddn;
    String image_url;
    String work_order;

    public ImageRequest(){}

    public String getDdn() {
        return ddn;
    }

    public void setDdn(String ddn) {
        this.ddn = ddn;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getWork_order() {
        return work_order;
    }

    public void setWork_order(String work_order) {
        this.work_order = work_order;
    }

    @Override
    public String toString() {
        // With ddn set to "A" and the others unset this gives ImageRequest{ddn='A',
        // image_url='null', work_order='null'}.
        return "ImageRequest{" +
                "ddn='" + ddn + '\'' +
                ", image_url='" + image_url + '\'' +
                ", work_order='" + work_order + '\'' +
                '}';
    }
}

/*
 * Reports an issue with a DDN's verification, giving the DDN, an image URL, a free-text comment
 * and a work order. Setters store values unchanged, and toString prints all four fields.
 */
package in.zallezo.installx.models.request;

/**
 * Body of a verification issue report; every field stays null until set.
 */
public class ReportVerificationRequest {
    String ddn;
    String image_url;
    String comment;
    String work_order;

    public void setDdn(String ddn) {
        this.ddn = ddn;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setWork_order(String work_order) {
        this.work_order = work_order;
    }

    @Override
    public String toString() {
        return "ReportVerificationRequest{" +
                "ddn='" + ddn + '\'' +
                ", image_url='" + image_url + '\'' +
                ", comment='" + comment + '\'' +
                ", work_order='" + work_order + '\'' +
                '}';
    }
}

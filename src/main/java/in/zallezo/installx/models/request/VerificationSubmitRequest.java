/*
 * Wraps one VerificationRequest with the ddn and work order it belongs to, stored and returned
 * unchanged.
 */
package in.zallezo.installx.models.request;

public class VerificationSubmitRequest {
    public String getDdn() {
        return ddn;
    }

    public void setDdn(String ddn) {
        this.ddn = ddn;
    }

    String ddn;

    /**
     * The accessor names say VerificationRequest, but they read and write the field
     * verification_details.
     */
    public VerificationRequest getVerificationRequest() {
        return verification_details;
    }

    public void setVerificationRequest(VerificationRequest verification_details) {
        this.verification_details = verification_details;
    }

    public String getWork_order() {
        return work_order;
    }

    public void setWork_order(String work_order) {
        this.work_order = work_order;
    }

    String work_order;
    VerificationRequest verification_details;

    @Override
    public String toString() {
        return "VerificationSubmitRequest{" +
                "ddn='" + ddn + '\'' +
                ", work_order='" + work_order + '\'' +
                ", verification_details=" + verification_details +
                '}';
    }
}

/*
 * Counts the verified and unverified DDNs of one ULB, together with its code and name.
 */
package in.zallezo.installx.models.response;

public class DDNinULBDO {
    String ulb_code;
    String ulb_name;
    /**
     * Both counts are ints that default to 0, so a record given only setUlb_code reads as zero
     * verified and zero unverified.
     */
    int verified_count;
    int unverified_count;

    public String getUlb_code() {
        return ulb_code;
    }

    public void setUlb_code(String ulb_code) {
        this.ulb_code = ulb_code;
    }

    public String getUlb_name() {
        return ulb_name;
    }

    public void setUlb_name(String ulb_name) {
        this.ulb_name = ulb_name;
    }

    public int getVerified_count() {
        return verified_count;
    }

    public void setVerified_count(int verified_count) {
        this.verified_count = verified_count;
    }

    public int getUnverified_count() {
        return unverified_count;
    }

    public void setUnverified_count(int unverified_count) {
        this.unverified_count = unverified_count;
    }

    /**
     * Prints ulb_name before ulb_code, the reverse of field order, e.g.
     * DDNinULBDO{ulb_name='null', ulb_code='X', verified_count=0, unverified_count=0}.
     */
    @Override
    public String toString() {
        return "DDNinULBDO{" +
                "ulb_name='" + ulb_name + '\'' +
                ", ulb_code='" + ulb_code + '\'' +
                ", verified_count=" + verified_count +
                ", unverified_count=" + unverified_count +
                '}';
    }
}

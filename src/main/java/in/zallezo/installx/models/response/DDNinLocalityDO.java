/*
 * Counts the verified and unverified DDNs of one ward, together with the ward code and ward name.
 */
package in.zallezo.installx.models.response;

public class DDNinLocalityDO {
    String ward;
    /**
     * The field name is capitalised, so setWard_name can assign it without this: the lowercase
     * parameter ward_name does not shadow it.
     */
    String Ward_name;
    /**
     * Both counts are ints that default to 0, so a count that is never set reads as zero rather
     * than as missing.
     */
    int verified_count;
    int unverified_count;

    public String getWard() {
        return ward;
    }

    public void setWard(String ward) {
        this.ward = ward;
    }

    public String getWard_name() {
        return Ward_name;
    }

    public void setWard_name(String ward_name) {
        Ward_name = ward_name;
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

    @Override
    public String toString() {
        return "DDNinLocalityDO{" +
                "ward='" + ward + '\'' +
                ", Ward_name='" + Ward_name + '\'' +
                ", verified_count=" + verified_count +
                ", unverified_count=" + unverified_count +
                '}';
    }
}

/*
 * Holds two boolean verification flags, one for the address and one for the mobile number; each is
 * false until it is set.
 */
package in.zallezo.installx.models.response;

public class AdrsVerifyStats {
    private boolean addressVerification;
    private boolean mobileVerification;

    /**
     * The accessors use the Verifiaction spelling as written, so callers must match it, while the
     * fields keep the Verification spelling.
     */
    public boolean isAddressVerifiaction() {
        return addressVerification;
    }

    public void setAddressVerifiaction(boolean addressVerifiaction) {
        this.addressVerification = addressVerifiaction;
    }

    public boolean isMobileVerifiaction() {
        return mobileVerification;
    }

    public void setMobileVerifiaction(boolean mobileVerifiaction) {
        this.mobileVerification = mobileVerifiaction;
    }

    @Override
    public String toString() {
        return "AdrsVerifyStats{" +
                "addressVerification=" + addressVerification +
                ", mobileVerification=" + mobileVerification +
                '}';
    }
}

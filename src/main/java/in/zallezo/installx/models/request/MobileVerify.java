/*
 * Carries what is needed to verify a resident's mobile: the number, the OTP that was typed, and
 * the secret returned when the OTP was sent. Setters store values unchanged, and toString prints
 * all five fields.
 */
package in.zallezo.installx.models.request;

/**
 * A resident's mobile number with the OTP and its secret, for the DDN named by zallezo.
 */
public class MobileVerify {
    String mobile_no;
    String otp;
    /**
     * Should be the secret from the same OTP send that produced otp, as carried by OTPResponse.
     */
    String otp_secret;
    String zallezo;
    String name;

    public void setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public void setOtp_secret(String otp_secret) {
        this.otp_secret = otp_secret;
    }

    public void setZallezo(String zallezo) {
        this.zallezo = zallezo;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "MobileVerify{" +
                "mobile_no='" + mobile_no + '\'' +
                ", otp='" + otp + '\'' +
                ", otp_secret='" + otp_secret + '\'' +
                ", zallezo='" + zallezo + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}

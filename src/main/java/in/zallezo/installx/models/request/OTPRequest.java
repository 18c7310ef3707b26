/*
 * Pairs a mobile number with an OTP value as two plain strings. Both are stored and returned
 * unchanged, with no format checks.
 */
package in.zallezo.installx.models.request;

public class OTPRequest {
    String mobile_no;

    public String getMobile_no() {
        return mobile_no;
    }

    public void setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
    }

    String otp_secret;

    public String getOtp_secret() {
        return otp_secret;
    }

    public void setOtp_secret(String otp_secret) {
        this.otp_secret = otp_secret;
    }

    @Override
    public String toString() {
        return "OTPRequest{" +
                "mobile_no='" + mobile_no + '\'' +
                ", otp_secret='" + otp_secret + '\'' +
                '}';
    }
}

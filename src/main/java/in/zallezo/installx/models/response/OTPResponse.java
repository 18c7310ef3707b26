package in.zallezo.installx.models.response;

/**
 * The secret that comes back with a sent OTP and goes back with its validation.
 */
public class OTPResponse {
    String secret;

    public String getSecret() {
        return secret;
    }

    @Override
    public String toString() {
        return "OTPResponse{" +
                "secret='" + secret + '\'' +
                '}';
    }
}

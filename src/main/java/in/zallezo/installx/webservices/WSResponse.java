package in.zallezo.installx.webservices;

/**
 * Outcome of a RestAPICalls request: code 1 for success, 0 for failure, and the reply or error
 * text as the message.
 */
public class WSResponse {
    private int responseCode;
    private String responseMessage;

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    @Override
    public String toString() {
        return "WSResponse{" +
                "responseCode=" + responseCode +
                ", responseMessage='" + responseMessage + '\'' +
                '}';
    }
}

/*
 * Wraps a single AddrDetsResponse in the package-private field details, which stays null until
 * setDetails is called.
 */
package in.zallezo.installx.models.response;

public class AdrsDetailsDataResponse {
    AddrDetsResponse details;

    public AddrDetsResponse getDetails() {
        return details;
    }

    public void setDetails(AddrDetsResponse details) {
        this.details = details;
    }

    @Override
    public String toString() {
        return "AdrsDetailsDataResponse{" +
                "details=" + details +
                '}';
    }
}

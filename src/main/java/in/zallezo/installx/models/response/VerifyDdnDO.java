package in.zallezo.installx.models.response;

/**
 * A DDN near the verifier: the same shape as DDNListResponse, with the accessors the map uses.
 */
public class VerifyDdnDO extends DDNListResponse {

    public String getZallezo() {
        return zallezo;
    }

    public LocationResponse getLocation() {
        return location;
    }
}

package in.zallezo.installx.webservices;

import in.zallezo.installx.common.ZPEndPoints;

public class WSConstants {

    /**
     * The REST API key of the endpoint settings, sent by RestAPICalls when no header is given.
     */
    public static final String API_KEY = ZPEndPoints.ZPApiKey();
}

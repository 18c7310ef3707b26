package in.zallezo.installx.webservices;

/**
 * WEBSERVICE TYPE
 */

public enum WEBSERVICE_TYPE {

    // API Types
    GET,
    /**
     * Names match WSType.WSTypePref; RestAPICalls switches on those int constants, not this enum.
     */
    POST,
    PUT,
    DELETE,
    DOWNLOAD_FILE,
    UPLOAD_FILE
}

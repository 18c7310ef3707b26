/*
 * Integer codes that RestAPICalls.callAPI switches on to pick the HTTP method or file transfer.
 */
package in.zallezo.installx.webservices;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class WSType {

    @Retention(RetentionPolicy.SOURCE)
    public @interface WSTypePref {
        int GET = 101;
        int POST = 102;
        int PUT = 103;
        int DELETE = 104;
        int DOWNLOAD_FILE = 105;
        int UPLOAD_FILE = 106;
    }
}

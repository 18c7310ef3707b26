/*
 * Integer codes naming API operations, such as login or image upload, plus 599 for no internet;
 * the annotation is kept only in source.
 */
package in.zallezo.installx.webservices;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * WSCall
 */
public class WSCall {

    @Retention(RetentionPolicy.SOURCE)
    public @interface WSCallPref {

        // User Method
        int SENDOTP = 501;
        int LOGIN = 502;
        int GET_USER_DETAIL = 515;
        int LOGOUT = 516;
        int UPLOAD_IMAGE = 517;

        // Other Status
        int NO_INTERNET = 599;
    }
}

// Stand-in for utilitieslib's ValidationUtils (not served by any registry).
package com.arpaul.utilitieslib;

import java.util.regex.Pattern;

public class ValidationUtils {

    /**
     * An Indian mobile number: 10 digits starting with 6 to 9, optionally after +91, 91 or 0.
     */
    private static final Pattern MOBILE = Pattern.compile("(\\+?91|0)?[6-9][0-9]{9}");

    public static boolean validatePhoneNumber(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}

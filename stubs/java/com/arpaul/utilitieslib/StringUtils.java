// Stand-in for utilitieslib's StringUtils (not served by any registry): number parsing that gives
// 0 for null, empty or unparsable text.
package com.arpaul.utilitieslib;

public class StringUtils {

    public static int getInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    public static double getDouble(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    public static float getFloat(String value) {
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}

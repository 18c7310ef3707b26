// Stand-in for utilitieslib's LogUtils (not served by any registry): writes to android.util.Log
// while logging is enabled.
package com.arpaul.utilitieslib;

import android.util.Log;

public class LogUtils {

    private static boolean enabled = true;

    public LogUtils(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static void errorLog(String tag, String message) {
        if (enabled) {
            Log.e(tag, String.valueOf(message));
        }
    }

    public static void debugLog(String tag, String message) {
        if (enabled) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void infoLog(String tag, String message) {
        if (enabled) {
            Log.i(tag, String.valueOf(message));
        }
    }
}

// Stand-in for Crashlytics: its client works only with Google's servers, which no machine here
// has, so crash logs go to android.util.Log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void log(int priority, String tag, String message) {
        Log.println(priority, tag, String.valueOf(message));
    }
}

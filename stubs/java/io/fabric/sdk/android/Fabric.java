// Stand-in for Fabric, which starts Crashlytics: the Crashlytics stand-in needs no start.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    public static void with(Context context, Crashlytics... kits) {
    }
}

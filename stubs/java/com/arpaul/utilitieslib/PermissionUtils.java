// Stand-in for utilitieslib's PermissionUtils (not served by any registry): checks and requests
// runtime permissions through the support library.
package com.arpaul.utilitieslib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    /**
     * Request code of the two-argument request, whose callers all ask for location.
     */
    private static final int REQUEST_LOCATION = 1104;

    /**
     * PERMISSION_GRANTED only when every permission is granted, else PERMISSION_DENIED.
     */
    public int checkPermission(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return PackageManager.PERMISSION_DENIED;
            }
        }
        return PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public void requestPermission(Activity activity, String[] permissions) {
        requestPermission(activity, permissions, REQUEST_LOCATION);
    }
}

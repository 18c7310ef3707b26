/*
 * Turns the platform's location fixes into LocationDO values for a single fetchData listener. init
 * checks the location permissions, then goes through each enabled provider. For each one it first
 * replays the provider's last known fix through onLocationChanged, then registers this object for
 * timed updates. Cached and live fixes therefore reach the screen on the same path. The activity
 * and listener are fixed at construction, and nothing here unregisters the updates.
 */
package in.zallezo.installx.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.arpaul.utilitieslib.PermissionUtils;

import in.zallezo.installx.models.LocationDO;

/**
 * Hands the screen every location fix of the platform's providers, starting with the last known one.
 */
public class FetchLocation implements LocationListener {

    private Activity activity;
    /**
     * Receives every fix, the cached ones as well as the live ones, for as long as this object is
     * registered with the LocationManager.
     */
    private fetchData listener;

    public FetchLocation(Activity activity, fetchData listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Without the location permission nothing is started; the screens ask for it themselves and
     * call this again once it is granted.
     */
    @SuppressLint("MissingPermission")
    public void init() {
        // Both permissions are checked together, and only the exact PERMISSION_GRANTED result lets
        // the method go on.
        if (new PermissionUtils().checkPermission(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // getProviders(true) lists only enabled providers. If none are enabled, nothing is
        // registered and the listener never hears anything.
        for (String provider : manager.getProviders(true)) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                // Replays the cached fix so the screen has a position before the first live update
                // arrives. The cached fix may be old.
                onLocationChanged(last);
            }
            // A minimum distance of 0 means updates are driven by time alone.
            manager.requestLocationUpdates(provider, AppConstant.FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS, 0, this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only latitude, longitude, accuracy and bearing are copied. The platform reports 0 for
        // accuracy or bearing when it has none, and that 0 passes through unchanged.
        listener.fetchLocation(new LocationDO(location.getLatitude(), location.getLongitude(),
                location.getAccuracy(), location.getBearing()));
    }

    /**
     * These three callbacks are required by LocationListener and do nothing. A provider that is
     * later disabled simply stops sending fixes.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    public interface fetchData {
        void fetchLocation(LocationDO locationDO);
    }
}

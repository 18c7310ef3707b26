/*
 * Shows the dashboard inside the base activity's layout and reads the device's last known location
 * through a GoogleApiClient with the location API. bindControls builds the client at once when
 * permissions are granted or not needed, and otherwise requests them so that
 * onRequestPermissionsResult builds it. After the client connects, getCurrentLocation fills
 * currentLatLng and a UserWardDO and hides the loader shown while fetching. onResume rebuilds or
 * re-reads as needed, and onDestroy disconnects the client.
 */
package in.zallezo.installx.ui.dashboard;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.arpaul.utilitieslib.PermissionUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import in.zallezo.installx.R;
import in.zallezo.installx.common.AppConstant;
import in.zallezo.installx.models.TasksDO;
import in.zallezo.installx.models.UserWardDO;
import in.zallezo.installx.ui.BaseActivity;
import in.zallezo.installx.ui.clusteredmap.MapActivity;

import java.util.ArrayList;

public class DashboardActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private String TAG = DashboardActivity.class.getSimpleName();
    private View vDashboardActivity;
    private boolean isGpsEnabled = false;
    private boolean ispermissionGranted = false;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Null until getCurrentLocation gets a non-null last location; onResume uses null here to try
     * again.
     */
    private LatLng currentLatLng;
    private boolean isConnected = false;
    /**
     * Built from the stored USERID preference and currentLatLng in getCurrentLocation; stays null
     * while no location is known.
     */
    private UserWardDO objUserWardDO = null;

    @BindView(R.id.instld_count_t_vw)
    protected TextView instldDDNTxtVw;
    @BindView(R.id.issue_ddn_count_t_vw)
    protected TextView isueDDNTxtVw;
    @BindView(R.id.missng_ddn_t_vw)
    protected TextView missingDDNTxtVw;
    private ArrayList<TasksDO> arrTasksDO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent and added to llBase full size; this must come before
        // ButterKnife.bind, which looks the bound views up under the window's decor view.
        vDashboardActivity = inflaterBase.inflate(R.layout.activity_dashboard, null);
        llBase.addView(vDashboardActivity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ButterKnife.bind(this);

        bindControls();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Three cases: no client, or a client not connected, means building a fresh one (which
        // disconnects any old one); a connected client without a location only re-reads the last
        // location; a connected client with a location needs nothing and shows no loader.
        if (mGoogleApiClient == null) {
            showLocationLoading();
            buildGoogleApiClient();
        } else {
            if (!mGoogleApiClient.isConnected()) {
                showLocationLoading();
                buildGoogleApiClient();
            } else if (currentLatLng == null) {
                showLocationLoading();
                getCurrentLocation();
            }
        }
    }

    private void showLocationLoading() {
        showLoader("Fetching location", "Fetching your current location", false, TAG);
    }

    private void bindControls() {
        // Below Android M the client is built at once. On M and above the fine location, coarse
        // location and camera permissions are checked together, and if they are not granted they
        // are requested and the client is built only from onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int locatinPermission = new PermissionUtils().checkPermission(DashboardActivity.this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA});
            if (locatinPermission != PackageManager.PERMISSION_GRANTED) {
                String[] PERMISSIONS = {android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA};
                // Request code PERM_LOCATION must match the case in onRequestPermissionsResult.
                new PermissionUtils().requestPermission(DashboardActivity.this, PERMISSIONS,
                        AppConstant.PERM_LOCATION);
            } else {
                buildGoogleApiClient();
                ispermissionGranted = true;
            }
        } else {
            buildGoogleApiClient();
            ispermissionGranted = true;
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // getLastLocation needs a connected client, so the location is read from here, or from
        // onResume once the client already reports connected.
        getCurrentLocation();
    }

    @Override
    public void onConnectionSuspended(int i) {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        } else {
            buildGoogleApiClient();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // The next onResume or permission grant builds a new client.
        Toast.makeText(this, "Unable to connect to location services", Toast.LENGTH_SHORT).show();
        hideLoader();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case AppConstant.PERM_LOCATION: {
                // The grant is judged by grantResults[0], the result for ACCESS_FINE_LOCATION, the
                // first permission in the request.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    buildGoogleApiClient();
                    ispermissionGranted = true;
                }
            }
        }
    }

    /**
     * The fused provider's last known location may be null, for example with no recent fix; then
     * currentLatLng and objUserWardDO keep their previous values.
     */
    void getCurrentLocation() {
        Location mLastLocation = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On M and above the read happens only with fine location permission; otherwise
            // mLastLocation stays null.
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                mLastLocation = LocationServices.FusedLocationApi
                        .getLastLocation(mGoogleApiClient);
            }
        } else {
            mLastLocation = LocationServices.FusedLocationApi
                    .getLastLocation(mGoogleApiClient);
        }
        if (mLastLocation != null) {
            double currentLatitude = mLastLocation.getLatitude();
            double currentLongitude = mLastLocation.getLongitude();
            currentLatLng = new LatLng(currentLatitude, currentLongitude);
            isConnected = true;
            // Fields other than the user id and coordinates get empty strings and zeros; an absent
            // USERID preference gives an empty id.
            objUserWardDO = new UserWardDO(pref.getDataPref("USERID", ""), "",
                    "", "", "", currentLatLng.latitude, currentLatLng.longitude,
                    0.0, 0.0);
        }
        // Hides the loader whether or not a location was found.
        hideLoader();
    }

    /**
     * Builds the GoogleApiClient and connects it.
     */
    protected synchronized void buildGoogleApiClient() {
        // Each call disconnects the previous client and replaces it with a new one whose callbacks
        // all come back to this activity.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
        // A disabled GPS only shows a toast; the client is still connected below.
        if (isGpsEnabled()) {
            isGpsEnabled = true;
        } else {
            isGpsEnabled = false;
            Toast.makeText(this, "GPS not enabled",
                    Toast.LENGTH_SHORT).show();
        }
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    public void onScanClick(View view) {
        Intent intent = new Intent(this, MapActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }
}

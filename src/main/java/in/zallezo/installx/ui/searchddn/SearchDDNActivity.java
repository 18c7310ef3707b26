/*
 * Finds a DDN by typed text or a scanned QR code, fetches its details from the server, and then
 * either opens map directions or passes the details to the installation or verification screen.
 * Setup runs as a chain: bindControls calls checkLocation, and once location permission is
 * granted, buildGoogleApiClient connects for location and then calls checkSurface, which shows the
 * camera surface and builds the scanner in setupSurface. Scanned codes fill the search box, and
 * onNextClik checks the text and sends it with the stored work order, session token and API key.
 * ddnDetailsCallback reads the ddn and tag fields set earlier to decide where to go next. A work
 * order must be in preferences before searching, and showDialog stores one when none is saved.
 */
package in.zallezo.installx.ui.searchddn;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.arpaul.utilitieslib.PermissionUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.zallezo.installx.R;
import in.zallezo.installx.common.AppConstant;
import in.zallezo.installx.common.FetchLocation;
import in.zallezo.installx.common.ZPEndPoints;
import in.zallezo.installx.models.LocationDO;
import in.zallezo.installx.models.response.BaseResponse;
import in.zallezo.installx.models.response.DDNDetailResponse;
import in.zallezo.installx.models.response.ErrorResponse;
import in.zallezo.installx.models.response.LocationResponse;
import in.zallezo.installx.ui.BaseActivity;
import in.zallezo.installx.ui.addrverify.NewAdrsVerifyActivity;
import in.zallezo.installx.ui.dashboard.StatusDashboardActivity;
import in.zallezo.installx.ui.installddn.InstallDDNActivity;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Class for Searching Corner( DDN )
 */

public class SearchDDNActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, NavigationView.OnNavigationItemSelectedListener, FetchLocation.fetchData {

    /**
     * Passed to every loader and dialog as their identifier, and sent to the next screen as the
     * "activity" extra.
     */
    private String TAG = SearchDDNActivity.class.getSimpleName();
    private View vSearchDDnActivity;
    private int BARCODE_READER_REQUEST_CODE = 11;
    /**
     * Set by buildGoogleApiClient from the GPS check on each new client.
     */
    private boolean isGpsEnabled = false;
    /**
     * Becomes true whenever a location client is built after location permission is confirmed.
     */
    private boolean ispermissionGranted = false;
    /**
     * Becomes true once getCurrentLocation gets a non-null last location.
     */
    private boolean isConnected = false;
    /**
     * Holds the current DDN. The scanner compares new reads against it so it vibrates only on a
     * new code, and onNextClik overwrites it with the search box text.
     */
    private String ddn;
    private LatLng currentLatLng;
    private GoogleApiClient mGoogleApiClient;
    private BarcodeDetector barcodeDetect;
    protected TextView tvUserName, tvUserPhone;
    private CameraSource cameraSource;
    /**
     * Tag of the button that started the search, kept in a field because the asynchronous callback
     * reads it to choose between navigation and opening details.
     */
    private String tag;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Latest location delivered by FetchLocation, shown by the location menu item.
     */
    private LocationDO locationDO;
    private View headerProfile;
    @BindView(R.id.svScan)
    protected SurfaceView scanSurfaceVw;
    @BindView(R.id.tvDDN)
    protected TextView ddnReadTxtVw;
    @BindView(R.id.serach_ddn_e_txt)
    protected EditText searchDDNETxt;
    @BindView(R.id.btnSearch)
    protected Button searchBtn;
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.nav_view)
    protected NavigationView nav_view;
    @BindView(R.id.drawer_layout)
    protected DrawerLayout drawer_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen's layout is added into the container provided by the base class before
        // ButterKnife binds, so the annotated views exist in the hierarchy when bind looks them
        // up.
        vSearchDDnActivity = inflaterBase.inflate(R.layout.activity_search, null);
        llBase.addView(vSearchDDnActivity, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ButterKnife.bind(this);
        ivleft.setVisibility(View.GONE);
        tvLogout.setVisibility(View.VISIBLE);
        // Results arrive later through fetchLocation, because this activity is passed as the
        // fetchData listener.
        new FetchLocation(this, this).init();
        headerLayout.setVisibility(View.GONE);
        nav_view.setNavigationItemSelectedListener(this);
        // The drawer's header at index 0 holds the user name and phone fields.
        headerProfile = nav_view.getHeaderView(0);
        tvUserName = headerProfile.findViewById(R.id.tvUserName);
        tvUserPhone = headerProfile.findViewById(R.id.tvUserPhone);
        // Must run before bindControls, because bindControls reads getSupportActionBar to build
        // the drawer toggle.
        setSupportActionBar(toolbar);
        bindControls();

        // An empty work order means none has been chosen yet, so showDialog picks or stores one.
        if (pref.getDataPref("work_order").isEmpty()) {
            showDialog();
        }
    }

    /*after recreating the activty we need scan the barcode surface again
        so so we check  surface is visible or not  */
    @Override
    protected void onResume() {
        super.onResume();
        if (scanSurfaceVw.getVisibility() == View.VISIBLE) {
            // setupSurface returns early once the camera source exists, so this only builds the
            // scanner when it is missing; an existing scanner restarts through its own
            // surfaceCreated callback.
            setupSurface();
        }
    }

    private void bindControls() {

        tvLogout.setOnClickListener(onLogoutClick);

        // Starts the permission chain; when location is granted it leads to buildGoogleApiClient
        // and from there to the camera setup.
        checkLocation();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Links the drawer to the toolbar's indicator, and rebuilds the options menu whenever
            // the drawer opens or closes.
            mDrawerToggle = new ActionBarDrawerToggle(this, drawer_layout, toolbar, R.string.nav_drawer_open, R.string.nav_drawer_close) {
                @Override
                public void onDrawerClosed(View drawerView) {

                    supportInvalidateOptionsMenu();
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    supportInvalidateOptionsMenu();
                }
            };

            mDrawerToggle.setDrawerIndicatorEnabled(true);

            drawer_layout.setDrawerListener(mDrawerToggle);
            // Aligns the indicator with the drawer's current state; onPostCreate does this again
            // after any saved state is restored.
            mDrawerToggle.syncState();
        }
    }

    /*this is used to scan barcode using google  Google Vision API
       in this scanSurfaceVw is a  SurfaceView which provide backing for camera */
    void setupSurface() {
        // The scanner is built once and kept: its surface callback starts it again whenever the
        // surface is created again, and onDestroy releases it.
        if (cameraSource != null) {
            return;
        }
        // creates the barcode detector with a specific format you are looking for
        //Barcode.QR_CODE - type of barcode
        barcodeDetect = new BarcodeDetector.Builder(this).setBarcodeFormats(Barcode.QR_CODE).build();

        // Creates camera source that will provide frames to the barcode detector
        CameraSource.Builder mBuilder = new CameraSource.Builder(this, barcodeDetect);
        mBuilder.setAutoFocusEnabled(true);
        // A requested size; CameraSource picks the closest preview size the camera supports.
        mBuilder.setRequestedPreviewSize(640, 480);
        cameraSource = mBuilder.build();
        scanSurfaceVw.requestFocus();

        scanSurfaceVw.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    // On Android M and later, camera permission is checked again when the surface
                    // appears. If it is missing, location, camera and storage are requested
                    // together under code 101, and the camera is not started.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (new PermissionUtils().checkPermission(SearchDDNActivity.this, new String[]{Manifest.permission.CAMERA}) != PackageManager.PERMISSION_GRANTED) {
                            new PermissionUtils().requestPermission(SearchDDNActivity.this, new String[]{
                                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
                        } else {
                            cameraSource.start(scanSurfaceVw.getHolder());
                        }
                    } else if (cameraSource != null && scanSurfaceVw != null) {
                        cameraSource.start(scanSurfaceVw.getHolder());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The camera stops whenever the surface goes away, such as when the activity
                // leaves the screen. It starts again when the surface is created again.
                if (cameraSource != null) {
                    cameraSource.stop();
                }
            }
        });

        barcodeDetect.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                // Detections arrive off the main thread, so the text updates are posted to the UI
                // thread through the search box.
                final SparseArray<Barcode> barcodes = detections.getDetectedItems();
                if (barcodes.size() > 0) {
                    searchDDNETxt.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only the last path segment of the QR value is kept. For example,
                            // "site/ddn/AB-123456" splits into three parts and gives "AB-123456",
                            // and a value without "/" is used whole.
                            String values[] = barcodes.valueAt(0).displayValue.split("/");
                            String input_str = values[values.length - 1];
                            // Repeated frames of the same code do not vibrate again, but both text
                            // views are still refreshed on each detection.
                            if (!input_str.equalsIgnoreCase(ddn)) {
                                ddn = input_str;
                                vibrateDevice();
                            }
                            searchDDNETxt.setText(ddn);
                            ddnReadTxtVw.setText(ddn);
                        }
                    });
                }
            }
        });

    }

    /*here check the permission if already permission granted
        it calls  buildGoogleApiClient() else requests for permission */
    void checkLocation() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Fine and coarse location are checked together, and the request uses PERM_LOCATION,
            // which onRequestPermissionsResult answers.
            if (new PermissionUtils().checkPermission(SearchDDNActivity.this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}) != PackageManager.PERMISSION_GRANTED) {
                new PermissionUtils().requestPermission(SearchDDNActivity.this, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, AppConstant.PERM_LOCATION);
            } else { // go for getting the location
                buildGoogleApiClient();
                ispermissionGranted = true;
            }
        } else {
            buildGoogleApiClient();
            ispermissionGranted = true;
        }
    }

    /* here to scan the barcode  check permissions are granted or not
        if granted call  setupSurface()
        else requests for permission */
    void checkSurface() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Storage permissions are checked together with the camera, and the answer comes back
            // under PERM_CAMERA.
            if (new PermissionUtils().checkPermission(SearchDDNActivity.this, new String[]{
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}) != PackageManager.PERMISSION_GRANTED) {
                new PermissionUtils().requestPermission(SearchDDNActivity.this, new String[]{
                        Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, AppConstant.PERM_CAMERA);
            } else {
                // Making the surface visible lets it be created, which fires surfaceCreated to
                // start the camera; onResume also uses this visibility to tell whether scanning
                // was on.
                scanSurfaceVw.setVisibility(View.VISIBLE);
                setupSurface();
            }
        } else {
            scanSurfaceVw.setVisibility(View.VISIBLE);
            setupSurface();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // The last known location can only be read once the client is connected.
        getCurrentLocation();
    }


    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects the existing client, or builds a new one, which also runs checkSurface again.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        } else {
            buildGoogleApiClient();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // A failed connection is only told to the user; the ConnectionResult is not resolved and no
        // new client is built here.
        Toast.makeText(this, "Unable to connect to location services", Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == AppConstant.PERM_LOCATION) {
            // Only the first permission of the request decides: fine location for PERM_LOCATION,
            // camera for PERM_CAMERA.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // On grant, the client is built and FetchLocation is started again, since the
                // attempt in onCreate ran before permission existed.
                buildGoogleApiClient();
                new FetchLocation(this, this).init();
                ispermissionGranted = true;
            }
        } else if (requestCode == AppConstant.PERM_CAMERA) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                scanSurfaceVw.setVisibility(View.VISIBLE);
                setupSurface();
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // Stays null for the location and logout items, so those items start no screen.
        Intent intent = null;
        boolean isLogoutClicked = false;
        switch (item.getItemId()) {
            case R.id.action_corner:
                intent = new Intent(this, StatusDashboardActivity.class);
                break;
            case R.id.action_install:
                // Installation and verification both reopen this activity with a different
                // scan_type. CLEAR_TOP without single-top finishes any existing instance and
                // creates it again, so moveToInstallDDN reads the new extra.
                intent = new Intent(this, SearchDDNActivity.class);
                intent.putExtra("scan_type", "intent_installation");
                break;
            case R.id.action_verification:
                intent = new Intent(this, SearchDDNActivity.class);
                intent.putExtra("scan_type", "intent_verification");
                break;

            case R.id.action_loc:
                // The loader stays up for the "delay" preference in milliseconds, and then
                // whatever location FetchLocation last delivered is shown.
                showLoader("Accuracy", "Fetching your location...", false, TAG);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoader();
                        // Latitude, longitude and accuracy all equal to zero count as no location,
                        // the same as a null locationDO.
                        if (locationDO == null || (locationDO.getLatitude() == 0 && locationDO.getLongitude() == 0 && locationDO.getAccuracy() == 0)) {
                            showCustomDialog(getString(R.string.txt_loc_issue), getString(R.string.location_not_found), getString(R.string.text_ok), "", getString(R.string.location_not_found), false, TAG);
                        } else {
                            try {
                                String message = String.format(
                                        "Latitude : %f\nLongitude : %f\nAccuracy : %f", locationDO.getLatitude(), locationDO.getLongitude(), locationDO.getAccuracy()
                                );
                                showCustomDialog(getString(R.string.text_loc_data), message, getString(R.string.text_ok), "", getString(R.string.text_loc_data), false, TAG);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, Integer.parseInt(pref.getDataPref("delay")));

                break;

            case R.id.action_logout:
                // Logout starts no screen here; it only shows a confirmation dialog, whose answer
                // comes back through dialogYesClick.
                isLogoutClicked = true;
                showCustomDialog(getString(R.string.text_logout), getString(R.string.prompt_logout), getString(R.string.text_ok), getString(R.string.text_cancel), getString(R.string.text_logout), false, TAG);
                break;
        }
        if (!isLogoutClicked && intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // The drawer closes after every item, including those that only show a dialog.
        closeDrawer();
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Run after state restore so the drawer indicator matches a drawer that was left open.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle must hear about configuration changes so that its indicator stays correct
        // after rotation.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Each call replaces the client: the old one is disconnected first so that two clients are not
     * left connected. Connection results come back through onConnected or onConnectionFailed.
     */
    protected synchronized void buildGoogleApiClient() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
        // The client connects whether GPS is on or off; turning GPS off only changes the flag and
        // shows a warning toast.
        if (isGpsEnabled()) {
            isGpsEnabled = true;
        } else {
            isGpsEnabled = false;
            Toast.makeText(this, "GPS not enabled", Toast.LENGTH_SHORT).show();
        }
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
        // Camera setup is chained after location, so checkSurface runs only once location
        // permission is in place; denying location never reaches the scanner. It also runs each
        // time a new client is built.
        checkSurface();
    }

    /*here checking permissions are granted or not
    and get the location details */
    @SuppressWarnings({"MissingPermission"})
    void getCurrentLocation() {
        Location mLastLocation = null;
        // On Android M and later, getLastLocation is called only after fine location is confirmed.
        // A null result, such as when no location is cached, leaves currentLatLng unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (SearchDDNActivity.this.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            }
        } else {
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        }
        if (mLastLocation != null) {
            currentLatLng = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
            isConnected = true;
        }

        hideLoader();

    }

    /* whenever click to the button find by passing the input and call to the  getDDNDetails()
        for getting details or route the location in map */

    public void onNextClik(View view) {
        // The clicked view's tag decides the action after the response: "Navigate" opens maps, and
        // any other tag opens the details screen.
        tag = view.getTag().toString();

        ddn = searchDDNETxt.getText().toString();
        if (!isEmpty(searchDDNETxt)) {
            // Accepts at least 9 characters containing a hyphen and at least one letter or digit.
            // For example, "AB-1234567" passes, "AB1234567" fails for lacking a hyphen, and
            // "---------" fails for lacking a letter or digit.
            if (ddn.length() >= 9 && ddn.contains("-") && (ddn.matches(".*[A-Za-z].*") || ddn.matches(".*[0-9].*") || ddn.matches("[A-Za-z0-9]*"))) {

                Log.e("work_order >>  ", pref.getDataPref("work_order"));
                showLoader(false, TAG);
                // The server call is asynchronous, and its result is handled by
                // ddnDetailsCallback.
                apiCalls.getDDNDetails(ZPEndPoints.ZPApiKey(), pref.getDataPref("SESSION_TOKEN"), pref.getDataPref("work_order"), ddn).enqueue(ddnDetailsCallback);

            } else {
                Toast.makeText(this, "Invalid DDN", Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(this, "Please scan or search for DDN", Toast.LENGTH_LONG).show();
        }

    }

    retrofit2.Callback<BaseResponse> ddnDetailsCallback = new retrofit2.Callback<BaseResponse>() {
        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            // The loader is hidden before any branch, so every outcome clears it.
            hideLoader();
            if (response.isSuccessful()) {
                // Success is signalled by the body's "ok" value, compared as the text "true" in
                // any letter case.
                if (response.body().getOk().equalsIgnoreCase("true")) {
                    try {
                        // The payload is re-parsed from its toString form, then serialized again
                        // below to pass to the next screen as a string extra. Any failure in this
                        // block is printed and told with a toast.
                        DDNDetailResponse detailsResponse = new Gson().fromJson(response.body().getResponse().toString(), new TypeToken<DDNDetailResponse>() {
                        }.getType());
                        AppConstant.LOG.errorLog("detailsResponse", detailsResponse.toString());
                        String json = new Gson().toJson(detailsResponse).toString();
                        if (tag.equalsIgnoreCase("Navigate")) {
                            navigateToDDN(detailsResponse.getProjected_location());
                        } else {
                            moveToInstallDDN(json);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(SearchDDNActivity.this, "Unable to open the DDN", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // When "ok" is not true, the body's error object is parsed and its reason is
                    // shown in a dialog.
                    ErrorResponse errorResponse = new Gson().fromJson(response.body().getError().toString(), new TypeToken<ErrorResponse>() {
                    }.getType());
                    showCustomDialog(getString(R.string.dashboard_page), errorResponse.getReason(), getString(R.string.text_ok), "", getString(R.string.dashboard_page), false, TAG);
                }
            } else {
                try {
                    // For a non-success HTTP status, the raw error body text is shown as the
                    // dialog message.
                    String responsebody = response.errorBody().string();
                    Log.e("error response", responsebody);
                    showCustomDialog(getString(R.string.dashboard_page), responsebody, getString(R.string.text_ok), "", getString(R.string.dashboard_page), false, TAG);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<BaseResponse> call, Throwable t) {
            hideLoader();
            // Network or conversion failures show a fixed message instead of server text.
            showCustomDialog(getString(R.string.dashboard_page), getString(R.string.failed_to_login_error), getString(R.string.text_ok), "", getString(R.string.dashboard_page), false, TAG);
        }
    };


    /* opens Google Maps with directions to the coordinates of the given location */
    private void navigateToDDN(LocationResponse coords) {

        // Launch Map with a marker of the destination
        String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f (%s)", coords.getCoords().get(1), coords.getCoords().get(0), "");
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
        // Restricts the view intent to the Google Maps app, so no app chooser is shown.
        intent.setPackage("com.google.android.apps.maps");
        startActivity(intent);

    }

    private void moveToInstallDDN(String jsonString) {

        Intent intent;
        // The scan_type this screen was opened with decides the target. "intent_installation"
        // opens InstallDDNActivity with "ddn_details", and any other value opens
        // NewAdrsVerifyActivity with "ddn_details_verify".
        if (getIntent().getStringExtra("scan_type").equals("intent_installation")) {
            intent = new Intent(this, InstallDDNActivity.class);
            intent.putExtra("ddn_details", jsonString);
            intent.putExtra("activity", TAG);
        } else {
            intent = new Intent(this, NewAdrsVerifyActivity.class);
            intent.putExtra("ddn_details_verify", jsonString);
            intent.putExtra("activity", TAG);
        }

        startActivity(intent);
    }

    @Override
    public void dialogYesClick(String activityName) {
        super.dialogYesClick(activityName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location client and the scanner are released with the screen.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        if (cameraSource != null) {
            cameraSource.release();
            // The detector is released together with the camera source, because setupSurface
            // builds both together.
            barcodeDetect.release();
        }
    }


    public void closeDrawer() {
        drawer_layout.closeDrawer(Gravity.START);
    }

    public void openDrawer() {
        drawer_layout.openDrawer(Gravity.START);
    }

    View.OnClickListener onLogoutClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showCustomDialog(getString(R.string.text_logout), getString(R.string.prompt_logout), getString(R.string.text_ok), getString(R.string.text_cancel), getString(R.string.text_logout), false, TAG);
        }
    };

    @Override
    public void fetchLocation(LocationDO locationDO) {

        // Null deliveries are ignored, so the last good location is kept.
        if (locationDO != null) {
            Log.e("data >>> ", locationDO.toString());
            this.locationDO = locationDO;
        }
    }

    private void showDialog() {
        // setup the alert builder
        List<String> listitems = Arrays.asList((pref.getDataPref("work_order_list").replace("[", "").replace("]", "").replace("\"", "")).split(","));
        // With one entry, that entry is stored without asking. With more, the user picks one;
        // cancelling leaves the work order empty, so onCreate shows the dialog again next time.
        if (listitems.size() > 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Select Work Order:-");
            // Back presses and outside taps do not close the dialog; only cancel or a choice does.
            builder.setCancelable(false);
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });


            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_expandable_list_item_1, listitems);


            // stores the selected work order
            builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Strips commas and surrounding spaces that the split can leave. For example,
                    // " WO2" is stored as "WO2".
                    String strName = arrayAdapter.getItem(which).replace(",", "").trim();

                    pref.setDataPref("work_order", strName);

                }
            });

            builder.show();
        } else {
            pref.setDataPref("work_order", listitems.get(0));
        }

    }

}

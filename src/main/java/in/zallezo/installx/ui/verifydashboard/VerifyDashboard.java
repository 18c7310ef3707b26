/*
 * Runs a map screen where the user picks a ULB and then a ward, and then loads the nearby DDNs of
 * that ward as map markers. The chosen ULB and ward codes live in the preferences "verify_ulb" and
 * "verify_ward", which the start-up logic, the two pickers and the GO button all read and write.
 * Two location sources run side by side: a GoogleApiClient whose last known location draws the
 * user's marker, and FetchLocation, whose callback stores the coordinates sent with the proximity
 * query. Every server call goes through apiCalls with the API key, session token and work order,
 * shows a loader, and is handled by a Retrofit callback that parses the result with Gson. Tapping
 * a DDN marker loads its details into DDNDetailFragment, and a String handed back through respond
 * opens VerifyInstallActivity.
 */
package in.zallezo.installx.ui.verifydashboard;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.arpaul.utilitieslib.LogUtils;
import com.arpaul.utilitieslib.PermissionUtils;
import com.arpaul.utilitieslib.StringUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mapbox.mapboxsdk.api.ILatLng;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.overlay.Icon;
import com.mapbox.mapboxsdk.overlay.Marker;
import com.mapbox.mapboxsdk.tileprovider.tilesource.MapboxTileLayer;
import com.mapbox.mapboxsdk.views.MapView;
import com.mapbox.mapboxsdk.views.MapViewListener;

import in.zallezo.installx.R;
import in.zallezo.installx.common.AppConstant;
import in.zallezo.installx.common.FetchLocation;
import in.zallezo.installx.common.ZPEndPoints;
import in.zallezo.installx.listeners.Communicator;
import in.zallezo.installx.models.LocationDO;
import in.zallezo.installx.models.response.BaseResponse;
import in.zallezo.installx.models.response.DDNDetailResponse;
import in.zallezo.installx.models.response.DDNinLocalityDO;
import in.zallezo.installx.models.response.DDNinLocalityResponse;
import in.zallezo.installx.models.response.DDNinULBDO;
import in.zallezo.installx.models.response.DDNinULBResponse;
import in.zallezo.installx.models.response.ErrorResponse;
import in.zallezo.installx.models.response.VerifyDdnDO;
import in.zallezo.installx.models.response.VerifyProxiDDNResponse;
import in.zallezo.installx.ui.BaseActivity;
import in.zallezo.installx.ui.clusteredmap.DDNDetailFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as its own listener for GoogleApiClient connection events, FetchLocation results and
 * Communicator messages, so each of those callbacks below runs on this activity.
 */
public class VerifyDashboard extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, FetchLocation.fetchData, Communicator {

    /**
     * Passed to every showLoader and showCustomDialog call, and sent as the "activity" extra to
     * VerifyInstallActivity.
     */
    private String TAG = VerifyDashboard.class.getSimpleName();

    @BindView(R.id.btnGO)
    protected Button btnGO;

    @BindView(R.id.llLocality)
    protected LinearLayout llLocality;

    @BindView(R.id.llWard)
    protected LinearLayout llWard;


    @BindView(R.id.mapView)
    protected MapView mapView;

    @BindView(R.id.ibMyLocation)
    protected ImageView ibMyLocation;

    @BindView(R.id.tvLocality)
    protected TextView tvLocality;

    @BindView(R.id.tvWard)
    protected TextView tvWard;

    @BindView(R.id.tvLocalityCount)
    protected TextView tvLocalityCount;

    @BindView(R.id.tvWardCount)
    protected TextView tvWardCount;

    @BindView(R.id.flcontainer)
    protected FrameLayout flcontainer;

    /**
     * Mirrors the result of the isGpsEnabled() method, taken each time buildGoogleApiClient runs.
     */
    private boolean isGpsEnabled = false;
    /**
     * Set to true only after onRequestPermissionsResult sees a granted location permission, and
     * never reset in this class.
     */
    private boolean ispermissionGranted = false;
    /**
     * Becomes true once getCurrentLocation obtains a non-null location.
     */
    private boolean isConnected = false;
    /**
     * Accuracy of the last FetchLocation result; fetchLocation compares it with the "accuracy"
     * preference to decide whether to recenter.
     */
    private double accuracy = 0.0;
    /**
     * Coordinates from the last FetchLocation result, sent with every proximity query; until the
     * first result arrives they are 0.0, so a query made earlier sends 0.0, 0.0.
     */
    private double currentLat_ = 0.0, currentLong_ = 0.0;
    private double distance = 0.0;

    /**
     * Root of the inflated activity_verifymap layout, added inside BaseActivity's llBase.
     */
    private View vVerifyDashboardActivity;

    /**
     * Detail fragment most recently placed in flcontainer; a new instance replaces it on each
     * marker tap.
     */
    private DDNDetailFragment ddnDetailFragment;

    /**
     * Applied as the zoom whenever the map is recentered on the user, and by showUnverifiedDDNs
     * on the first DDN found.
     */
    public static final float MIN_ZOOM_LEVEL = 19.0f;
    /**
     * Rebuilt by buildGoogleApiClient, which disconnects the previous instance first.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Last location read through FusedLocationApi; the my-location button redraws the user's
     * marker from it.
     */
    private Location mCurrentLocation;
    /**
     * Built by createLocationRequest with high-accuracy priority.
     */
    protected LocationRequest mLocationRequest;

    /**
     * Picker dialogs, created anew from each ULB or ward list response.
     */
    private SingleClickDialog selectLocality, selectULB;
    /**
     * True until the first ULB response after launch; while true, that response restores the saved
     * ULB instead of opening a picker. bindControls clears it up front when no ULB is saved.
     */
    private boolean startULB = true;
    /**
     * Same role as startULB for the first ward list response.
     */
    private boolean startWard = true;

    /**
     * DDN markers from the last proximity result, kept apart from currentLocMarker so a new result
     * removes only these.
     */
    private List<Marker> markers = new ArrayList<>();
    /**
     * Marker for the user's position; showCurrentLocation swaps it for a new one on each call.
     */
    private Marker currentLocMarker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be attached under llBase before ButterKnife.bind, because binding looks
        // the @BindView ids up in the activity's view hierarchy.
        vVerifyDashboardActivity = inflaterBase.inflate(R.layout.activity_verifymap, null);
        llBase.addView(vVerifyDashboardActivity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ButterKnife.bind(this);

        // Needs the bound mapView, so it follows the bind.
        intializUiControls();

        // This activity implements FetchLocation.fetchData, and its fetchLocation method below is
        // where the coordinates are stored.
        new FetchLocation(this, VerifyDashboard.this).init();
        bindControls();
    }


    /**
     * Any broadcast with action "action_verify" reruns the proximity query with the stored ULB,
     * ward and last FetchLocation coordinates; it does not check that a ULB and ward are set.
     */
    BroadcastReceiver brProximity = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i) {
            getProximityDDNs();
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and unregistered in onDestroy.
        registerReceiver(brProximity, new IntentFilter("action_verify"));
    }

    /**
     * Wires the location client, marker taps and view clicks, and decides from the saved
     * preferences which lists to load at start.
     */
    private void bindControls() {
        // get current location
        buildGoogleApiClient();

        setupMarkerClick();

        // Three start cases. With no ULB saved, both flags go false and nothing loads until the
        // user taps. With a ULB but no ward, only the ward list loads, and with startWard still
        // true its first ward code is stored silently. With both saved, both lists load with the
        // flags true, and the saved codes go back into the labels with their unverified counts.
        if (TextUtils.isEmpty(pref.getDataPref("verify_ulb")) || TextUtils.isEmpty(pref.getDataPref("verify_ward")))
        {
            if (TextUtils.isEmpty(pref.getDataPref("verify_ulb")))
            {
                startULB = false;
                startWard = false;
            }
            else
            {
                startULB = false;
                showDDNinLocalities(pref.getDataPref("verify_ulb"));
            }
        }
        else
        {
            showDDNinULB();
            showDDNinLocalities(pref.getDataPref("verify_ulb"));
        }

        // Default zoom before any location or DDN is known.
        mapView.setZoom(MIN_ZOOM_LEVEL);

        ibMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posted to the map's message queue, so the read and redraw run after the current
                // click handling returns.
                mapView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Re-reads the last location only while the client is connected; otherwise
                        // a location from an earlier read, if any, is redrawn below.
                        if (mGoogleApiClient != null) {
                            if (mGoogleApiClient.isConnected()) {
                                getCurrentLocation();
                            }
                        }
                        if (mCurrentLocation != null) {
                            showCurrentLocation();
                        }
                    }
                });
            }
        });

        btnGO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With both codes saved, GO queries nearby DDNs; otherwise it loads the first
                // missing level, the ULB list before the ward list.
                if (!TextUtils.isEmpty(pref.getDataPref("verify_ulb")) && !TextUtils.isEmpty(pref.getDataPref("verify_ward")))
                {
                    getProximityDDNs();
                }
                else
                {
                    if (TextUtils.isEmpty(pref.getDataPref("verify_ulb")))
                    {
                        showDDNinULB();
                    }
                    else if (TextUtils.isEmpty(pref.getDataPref("verify_ward")))
                    {
                        showDDNinLocalities(pref.getDataPref("verify_ulb"));
                    }
                }
            }
        });

        llLocality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads the ULB list; once startULB is false the response opens the picker.
                showDDNinULB();
            }
        });

        llWard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Loads the wards of whatever ULB code is stored at the moment of the tap.
                showDDNinLocalities(pref.getDataPref("verify_ulb"));
            }
        });
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Called once connect succeeds; reads the last location and draws it.
        getCurrentLocation();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // A failed connection is only told to the user. A new client is built on the next
        // location grant.
        Toast.makeText(this, "Unable to connect to location services", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects the same client when there is one, otherwise builds and connects a new one.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        } else {
            buildGoogleApiClient();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code PERM_LOCATION is handled, and only the first result is checked. On a
        // grant, a fresh client is built so that onConnected reads the location again.
        if (requestCode == AppConstant.PERM_LOCATION) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                buildGoogleApiClient();
                new FetchLocation(this, VerifyDashboard.this).init();
                ispermissionGranted = true;
            }
        }
    }

    /**
     * The previous client is disconnected. The GPS check only sets the flag and shows a toast. The
     * client connects either way, and onConnected follows once the connection succeeds.
     */
    protected synchronized void buildGoogleApiClient() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        if (!isGpsEnabled()) {
            isGpsEnabled = false;
            Toast.makeText(this, "GPS not enabled", Toast.LENGTH_SHORT).show();
        } else
            isGpsEnabled = true;

        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
        createLocationRequest();
    }

    /**
     * On API 23 and above, both location permissions must be granted (PERMISSION_GRANTED).
     * Otherwise permission is requested and mCurrentLocation keeps its earlier value, so an older
     * non-null location is still shown. getLastLocation can return null when no fix is cached, and
     * then nothing is drawn.
     */
    void getCurrentLocation() {
        // Runtime permission checks apply only from API 23; older releases read the location
        // straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils p = new PermissionUtils();
            if (p.checkPermission(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}) == PackageManager.PERMISSION_GRANTED) {
                mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            } else {
                p.requestPermission(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
            }
        } else {
            mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        }
        if (mCurrentLocation != null) {
            isConnected = true;
            showCurrentLocation();
        }
    }

    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        // Interval in milliseconds, 10 s. The fastest interval below is 5 s.
        mLocationRequest.setInterval(AppConstant.UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(AppConstant.FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }


    /**
     * Precondition: mCurrentLocation is non-null. Both callers check this first. The marker of an
     * earlier call is replaced, and the map centers on the marker.
     */
    private void showCurrentLocation() {
        // Removing the old marker first keeps a single user marker on the map.
        if (currentLocMarker != null) {
            mapView.removeMarker(currentLocMarker);
        }
        // The title "Your location" is what onTapMarker checks to ignore this marker.
        currentLocMarker = new Marker("Your location", "", new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()));
        currentLocMarker.setIcon(new Icon(ContextCompat.getDrawable(this, R.drawable.ic_currentloc)));
        mapView.addMarker(currentLocMarker);

        mapView.setCenter(new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()));
        mapView.setZoom(MIN_ZOOM_LEVEL);
    }

    /**
     * Marker click listener
     * Shows the details of the tapped DDN marker
     */
    void setupMarkerClick() {
        // Only onTapMarker acts; the other callbacks are empty.
        mapView.setMapViewListener(new MapViewListener() {
            @Override
            public void onShowMarker(MapView pMapView, Marker pMarker) {
            }

            @Override
            public void onHideMarker(MapView pMapView, Marker pMarker) {
            }

            @Override
            public void onTapMarker(MapView pMapView, Marker pMarker) {
                // DDN markers carry the DDN's zallezo value as their title, and that title is sent
                // here as the unique id. The "Your location" marker is no DDN.
                if (!"Your location".equals(pMarker.getTitle())) {
                    showDDNDetail(pMarker.getTitle());
                }
            }

            @Override
            public void onLongPressMarker(MapView pMapView, Marker pMarker) {
            }

            @Override
            public void onTapMap(MapView pMapView, ILatLng pPosition) {
            }

            @Override
            public void onLongPressMap(MapView pMapView, ILatLng pPosition) {
            }
        });
    }

    private void clearMarkers() {
        mapView.clear();
    }

    /**
     * The detail travels to the fragment as a Gson JSON string under "BUNDLE_DDN", with
     * "bundle_show_install" set to true. The new fragment replaces whatever flcontainer holds, and
     * the transaction goes on the back stack.
     */
    private void setUpfragment(DDNDetailResponse ddnDetailResponse) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        ddnDetailFragment = new DDNDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("BUNDLE_DDN", new Gson().toJson(ddnDetailResponse));
        bundle.putSerializable("bundle_show_install", true);
        ddnDetailFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.flcontainer, ddnDetailFragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void respond(Object o) {
        if (o instanceof String) {
            String s = (String) o;
            movetoVerify(s);
        }
    }

    // show the tapped DDN's details
    private void showDDNDetail(String unique_id) {
        // The marker title is the unique id; the request also carries the session token and work
        // order from preferences.
        showLoader(false, TAG);
        apiCalls.getDDNDetails(ZPEndPoints.ZPApiKey(), pref.getDataPref("SESSION_TOKEN"), pref.getDataPref("work_order"), unique_id)
                .enqueue(ddnDetailsCallback);
    }

    /**
     * get DDN details
     */
    retrofit2.Callback<BaseResponse> ddnDetailsCallback = new retrofit2.Callback<BaseResponse>() {
        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            // Hidden before any branch, so the loader goes away on every outcome, including a
            // parse exception that is only printed.
            hideLoader();
            // All four callbacks share this shape. HTTP success with ok "true" parses the response
            // object, and HTTP success with any other ok value parses the error object and shows
            // its reason. A non-2xx status shows the raw error body, and a transport failure shows
            // the generic failed_to_fetch_data text.
            if (response.isSuccessful()) {
                // ok is a string compared without case, so "true" and "TRUE" both count as
                // success.
                if (response.body().getOk().equalsIgnoreCase("true")) {
                    try {
                        Gson gson = new Gson();
                        // The response member is turned back into text and parsed again into the
                        // typed model.
                        DDNDetailResponse ddnDetailResponse = gson.fromJson(response.body().getResponse().toString(), new TypeToken<DDNDetailResponse>() {
                        }.getType());
                        AppConstant.LOG.errorLog("detailsResponse", ddnDetailResponse.toString());
                        setUpfragment(ddnDetailResponse);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    Gson gson = new Gson();
                    ErrorResponse error = gson.fromJson(response.body().getError().toString(), new TypeToken<ErrorResponse>() {
                    }.getType());
                    showCustomDialog(getString(R.string.dashboard_page), error.getReason(), getString(R.string.text_ok), "", getString(R.string.dashboard_page), false, TAG);
                }
            } else {
                try {
                    // errorBody().string() consumes the body, and that raw text is what the dialog
                    // shows.
                    String error = response.errorBody().string();
                    Log.e("error response", error);
                    showCustomDialog(getString(R.string.dashboard_page), error, getString(R.string.text_ok), "", getString(R.string.dashboard_page), false, TAG);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<BaseResponse> call, Throwable t) {
            // Retrofit calls this for network errors and for unexpected exceptions while building
            // the request or handling the response.
            hideLoader();
            showCustomDialog(getString(R.string.dashboard_page), getString(R.string.failed_to_fetch_data), getString(R.string.text_ok), "", getString(R.string.dashboard_page), false, TAG);
        }
    };

    /**
     * Loads every ULB of the work order; setupULBresponse then decides between restoring silently
     * and opening the picker.
     */
    private void showDDNinULB() {
        showLoader(false, TAG);
        apiCalls.getDDNinULB(ZPEndPoints.ZPApiKey(), pref.getDataPref("SESSION_TOKEN"), pref.getDataPref("work_order"))
                .enqueue(ddninULBCallback);
    }

    retrofit2.Callback<BaseResponse> ddninULBCallback = new retrofit2.Callback<BaseResponse>() {
        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            hideLoader();
            if (response.isSuccessful()) {
                if (response.body().getOk().equalsIgnoreCase("true")) {
                    try {
                        Gson gson = new Gson();
                        DDNinULBResponse ddNinULBResponse = gson.fromJson(response.body().getResponse().toString(), new TypeToken<DDNinULBResponse>() {
                        }.getType());
                        AppConstant.LOG.errorLog("DDNinULBResponse", ddNinULBResponse.toString());
                        // setupULBresponse uses startULB to choose between restore and picker.
                        setupULBresponse(ddNinULBResponse);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    Gson gson = new Gson();
                    ErrorResponse error = gson.fromJson(response.body().getError().toString(), new TypeToken<ErrorResponse>() {
                    }.getType());
                    showCustomDialog(getString(R.string.dashboard_page), error.getReason(), getString(R.string.text_ok), "", getString(R.string.dashboard_page), false, TAG);
                }
            } else {
                try {
                    String error = response.errorBody().string();
                    Log.e("error response", error);
                    showCustomDialog(getString(R.string.dashboard_page), error, getString(R.string.text_ok), "", getString(R.string.dashboard_page), false, TAG);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<BaseResponse> call, Throwable t) {
            hideLoader();
            showCustomDialog(getString(R.string.dashboard_page), getString(R.string.failed_to_fetch_data), getString(R.string.text_ok), "", getString(R.string.dashboard_page), false, TAG);
        }
    };

    /**
     * ulb_code limits the returned wards to that ULB.
     */
    private void showDDNinLocalities(String ulb_code) {
        showLoader(false, TAG);
        apiCalls.getDDNinLocalities(ZPEndPoints.ZPApiKey(), pref.getDataPref("SESSION_TOKEN"), pref.getDataPref("work_order"), ulb_code)
                .enqueue(ddninLocalitiesCallback);
    }

    retrofit2.Callback<BaseResponse> ddninLocalitiesCallback = new retrofit2.Callback<BaseResponse>() {
        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            hideLoader();
            if (response.isSuccessful()) {
                if (response.body().getOk().equalsIgnoreCase("true")) {
                    try {
                        Gson gson = new Gson();
                        DDNinLocalityResponse ddnInLocalityResponse = gson.fromJson(response.body().getResponse().toString(), new TypeToken<DDNinLocalityResponse>() {
                        }.getType());
                        AppConstant.LOG.errorLog("DDNinLocalityResponse", ddnInLocalityResponse.toString());
                        // setupWardresponse uses startWard the same way.
                        setupWardresponse(ddnInLocalityResponse);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    Gson gson = new Gson();
                    ErrorResponse error = gson.fromJson(response.body().getError().toString(), new TypeToken<ErrorResponse>() {
                    }.getType());
                    showCustomDialog(getString(R.string.dashboard_page), error.getReason(), getString(R.string.text_ok), "", getString(R.string.dashboard_page), false, TAG);
                }
            } else {
                try {
                    String error = response.errorBody().string();
                    Log.e("error response", error);
                    showCustomDialog(getString(R.string.dashboard_page), error, getString(R.string.text_ok), "", getString(R.string.dashboard_page), false, TAG);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<BaseResponse> call, Throwable t) {
            hideLoader();
            showCustomDialog(getString(R.string.dashboard_page), getString(R.string.failed_to_fetch_data), getString(R.string.text_ok), "", getString(R.string.dashboard_page), false, TAG);
        }
    };

    /**
     * Sends the stored ULB and ward with the last FetchLocation coordinates, not with
     * mCurrentLocation from the Google client.
     */
    private void getProximityDDNs() {
        showLoader(false, TAG);
        apiCalls.getProximityDDNs(ZPEndPoints.ZPApiKey(), pref.getDataPref("SESSION_TOKEN"), pref.getDataPref("work_order"),
                pref.getDataPref("verify_ulb"), pref.getDataPref("verify_ward"), currentLat_, currentLong_).enqueue(proximityDDNsCallback);
    }

    retrofit2.Callback<BaseResponse> proximityDDNsCallback = new retrofit2.Callback<BaseResponse>() {
        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            hideLoader();
            if (response.isSuccessful()) {
                if (response.body().getOk().equalsIgnoreCase("true")) {
                    try {
                        Gson gson = new Gson();
                        VerifyProxiDDNResponse verifyProxiDDNResponse = gson.fromJson(response.body().getResponse().toString(), new TypeToken<VerifyProxiDDNResponse>() {
                        }.getType());
                        AppConstant.LOG.errorLog("proximityDDNsCallback", verifyProxiDDNResponse.toString());
                        // Replaces the DDN markers on the map.
                        showUnverifiedDDNs(verifyProxiDDNResponse);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    Gson gson = new Gson();
                    ErrorResponse error = gson.fromJson(response.body().getError().toString(), new TypeToken<ErrorResponse>() {
                    }.getType());
                    showCustomDialog(getString(R.string.dashboard_page), error.getReason(), getString(R.string.text_ok), "", getString(R.string.dashboard_page), false, TAG);
                }
            } else {
                try {
                    String error = response.errorBody().string();
                    Log.e("error response", error);
                    showCustomDialog(getString(R.string.dashboard_page), error, getString(R.string.text_ok), "", getString(R.string.dashboard_page), false, TAG);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<BaseResponse> call, Throwable t) {
            hideLoader();
            showCustomDialog(getString(R.string.dashboard_page), getString(R.string.failed_to_fetch_data), getString(R.string.text_ok), "", getString(R.string.dashboard_page), false, TAG);
        }
    };

    /**
     * Drops the earlier DDN markers, builds one marker per non-null DDN titled with its zallezo
     * value, then centers on the first DDN in the list at MIN_ZOOM_LEVEL. A null response returns
     * early and leaves the old markers in place.
     */
    void showUnverifiedDDNs(VerifyProxiDDNResponse verifyProxiDDNResponse) {
        if (verifyProxiDDNResponse == null)
            return;
        // removeMarkers takes only the DDN markers, so the user's marker stays.
        if (markers != null) {
            if (markers.size() > 0) {
                mapView.removeMarkers(markers);
                markers.clear();
            }
        }
        if (markers == null)
            markers = new ArrayList<>();

        for (VerifyDdnDO verifyDdn : verifyProxiDDNResponse.getDdns()) {
            if (verifyDdn != null) {
                // Coordinates are stored longitude first, so coords [77.59, 12.97] becomes
                // LatLng(12.97, 77.59). The zallezo title is what onTapMarker later sends as the
                // unique id.
                Marker m = new Marker(mapView, verifyDdn.getZallezo(), "", new LatLng(verifyDdn.getLocation().getCoords().get(1), verifyDdn.getLocation().getCoords().get(0)));
                m.setIcon(new Icon(ContextCompat.getDrawable(this, R.drawable.ic_installed)));
                markers.add(m);
            }
        }
        mapView.addMarkers(markers);
        // An empty list adds no markers and leaves the map centered where it was.
        if (verifyProxiDDNResponse != null && verifyProxiDDNResponse.getDdns() != null && verifyProxiDDNResponse.getDdns().size() > 0) {
            mapView.setCenter(new LatLng(verifyProxiDDNResponse.getDdns().get(0).getLocation().getCoords().get(1), verifyProxiDDNResponse.getDdns().get(0).getLocation().getCoords().get(0)));
            mapView.setZoom(MIN_ZOOM_LEVEL);
        }
    }

    @Override
    public void fetchLocation(LocationDO locationDO) {
        if (locationDO != null) {
            Log.e("data >>> Installaton > ", locationDO.toString());
            accuracy = locationDO.getAccuracy();
            currentLat_ = locationDO.getLatitude();
            currentLong_ = locationDO.getLongitude();
            Log.d(TAG, "fetchLocation: " + StringUtils.getInt(pref.getDataPref("accuracy")));
            if (accuracy < StringUtils.getInt(pref.getDataPref("accuracy"))) {
                Log.d(TAG, "fetchLocation if: " + StringUtils.getInt(pref.getDataPref("accuracy")));
                mapView.setCenter(new LatLng(currentLat_, currentLong_));
            }
        }
    }

    /**
     * Does nothing for a null model or an empty ULB list. While startULB is true it restores the
     * saved ULB, and with no saved code it stores the first ULB's code without touching the
     * labels. Later responses open a picker instead.
     */
    private void setupULBresponse(final DDNinULBResponse model)
    {
        if (model != null) {
            if (model.getUlbs() != null && model.getUlbs().size() > 0)
            {
                int unverified_count = 0;
                if (startULB)
                {
                    String ulbCode = ""+ pref.getDataPref("verify_ulb");
                    if (!TextUtils.isEmpty(ulbCode))
                    {
                        for (DDNinULBDO ulb : model.getUlbs())
                        {
                            if (ulb.getUlb_code().equalsIgnoreCase(ulbCode))
                            {
                                // Codes are compared without case, and the count stays 0 when no
                                // ULB matches, which setupLocality then shows.
                                unverified_count = ulb.getUnverified_count();
                                break;
                            }
                        }
                        setupLocality(ulbCode, unverified_count);
                    }
                    else
                    {
                        String firstULBcode = model.getUlbs().get(0).getUlb_code();
                        pref.setDataPref("verify_ulb", firstULBcode);
                    }
                    // Cleared on either branch, so only one response per start restores and every
                    // later one opens the picker.
                    startULB = false;
                }
                else
                {
                    ArrayList<String> ulbList = new ArrayList<>();
                    for (DDNinULBDO ulb : model.getUlbs())
                    {
                        // Each row is name, tabs, code and count: name "North", code "U1" and
                        // count 4 give "North \t\t\t\t\tU1 \t4".
                        ulbList.add(String.format("%s \t\t\t\t\t%s \t%d", ulb.getUlb_name(), ulb.getUlb_code(), ulb.getUnverified_count()));
                    }
                    if (ulbList.size() > 0) {

                        selectULB = createSingleSelectDialog(getString(R.string.select_ulb), ulbList);
                        selectULB.setOnSelectedListener(new SingleClickDialog.OnSelectedListener() {
                            @Override
                            public void onSelect(int position) {
                                // Dialog positions map straight onto getUlbs(), because the rows
                                // were built in the same order. A ward belongs to one ULB, so
                                // another ULB drops the stored ward and the next GO asks for one.
                                if (!model.getUlbs().get(position).getUlb_code().equalsIgnoreCase(pref.getDataPref("verify_ulb"))) {
                                    pref.setDataPref("verify_ward", "");
                                    tvWard.setText(R.string.select_locality);
                                    tvWardCount.setText("");
                                }
                                pref.setDataPref("verify_ulb", model.getUlbs().get(position).getUlb_code());
                                setupLocality(model.getUlbs().get(position).getUlb_name(), model.getUlbs().get(position).getUnverified_count());
                            }
                        });
                        // Shown through the support fragment manager under the tag "select_ulb".
                        selectULB.show(getSupportFragmentManager(), "select_ulb");
                    }
                }
            }
        }
    }

    /**
     * The first argument is the stored code on restore but the ULB name when picked from the
     * dialog; either way it becomes the label text, and the count is shown as text.
     */
    private void setupLocality(String ulb_code, int count) {
        tvLocality.setText(ulb_code);
        tvLocalityCount.setText("" + count);
    }

    /**
     * Same pattern as setupULBresponse, keyed by startWard. With no saved ward, the first ward
     * code is stored and the labels stay unchanged.
     */
    private void setupWardresponse(final DDNinLocalityResponse model)
    {
        if (model != null) {
            if (model.getWards() != null && model.getWards().size() > 0)
            {
                if (startWard)
                {
                    String wardCode = ""+ pref.getDataPref("verify_ward");
                    int unverified_count = 0;
                    if (!TextUtils.isEmpty(wardCode))
                    {
                        for (DDNinLocalityDO ward : model.getWards())
                        {
                            // Compared without case; the count stays 0 if no ward matches.
                            if (ward.getWard().equalsIgnoreCase(wardCode))
                            {
                                unverified_count = ward.getUnverified_count();
                                break;
                            }
                        }
                        setupWard(wardCode, unverified_count);
                    }
                    else
                    {
                        String firstWardcode = model.getWards().get(0).getWard();
                        pref.setDataPref("verify_ward", firstWardcode);
                    }
                    startWard = false;
                }
                else
                {
                    ArrayList<String> wardList = new ArrayList<>();
                    for (DDNinLocalityDO ward : model.getWards())
                    {
                        wardList.add(String.format("%s \t\t\t\t\t%s \t%d", ward.getWard_name(), ward.getWard(), ward.getUnverified_count()));
                    }
                    if (wardList.size() > 0) {

                        selectLocality = createSingleSelectDialog(getString(R.string.select_locality), wardList);
                        selectLocality.setOnSelectedListener(new SingleClickDialog.OnSelectedListener() {
                            @Override
                            public void onSelect(int position) {
                                // Unlike the ULB picker, picking a ward clears nothing else; the
                                // ward code is saved and shown with its count.
                                pref.setDataPref("verify_ward", model.getWards().get(position).getWard());
                                setupWard(model.getWards().get(position).getWard(), model.getWards().get(position).getUnverified_count());
                            }
                        });
                        selectLocality.show(getSupportFragmentManager(), "select_locality");
                    }
                }
            }
        }
    }

    /**
     * Shows the ward code and its unverified count, as text.
     */
    private void setupWard(String ward, int unverifiedCount) {
        tvWard.setText(ward);
        tvWardCount.setText("" + unverifiedCount);
    }

    private SingleClickDialog createSingleSelectDialog(String name, ArrayList<String> list) {
        return SingleClickDialog.newInstance(name, list);
    }

    /**
     * The string from respond goes unchanged under "ddn_details", and TAG under "activity".
     */
    private void movetoVerify(String body)
    {
        Intent intent = new Intent(VerifyDashboard.this, VerifyInstallActivity.class);
        intent.putExtra("ddn_details", body);
        intent.putExtra("activity", TAG);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the Back key only brings up the logout prompt and
        // does not pop the detail fragment from the back stack.
        showCustomDialog(getString(R.string.text_logout), getString(R.string.prompt_logout), getString(R.string.text_ok), getString(R.string.text_cancel), getString(R.string.text_logout), false, TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onStart.
        unregisterReceiver(brProximity);
        // Disconnects the client that buildGoogleApiClient built last.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Turns on the map's own user-location layer and rotation, and sets the Mapbox tile layer with
     * an access token from string resources; runs once from onCreate after binding.
     */
    private void intializUiControls () {

        mapView.setUserLocationEnabled(true);
        mapView.setTileSource(new MapboxTileLayer("digitalglobe.nal0g75k"));
        mapView.setAccessToken(getString(R.string.digtalglobe_access_token_sk));
        mapView.setMapRotationEnabled(true);
    }
}

/*
 * Shows a map of proximity roads and DDN markers that arrive as JSON intent extras, and lets the
 * user tap a DDN marker to fetch its details and open the install screen. onCreate decodes the
 * extras with Gson. bindControls then draws each road as a coloured path with a road-number
 * marker, adds the DDN markers, centres on the first DDN and wires the location button. A Google
 * API client, rebuilt whenever the location permission is granted, supplies the last known
 * location, which the button shows as a single replaceable marker. A marker tap calls
 * getDDNDetails, and ddnDetailsCallback turns the reply into the ddn_details extra for
 * InstallDDNActivity.
 */
package in.zallezo.installx.ui.clusteredmap;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.arpaul.utilitieslib.LogUtils;
import com.arpaul.utilitieslib.PermissionUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mapbox.mapboxsdk.api.ILatLng;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.overlay.Icon;
import com.mapbox.mapboxsdk.overlay.Marker;
import com.mapbox.mapboxsdk.overlay.PathOverlay;
import com.mapbox.mapboxsdk.tileprovider.tilesource.MapboxTileLayer;
import com.mapbox.mapboxsdk.views.MapView;
import com.mapbox.mapboxsdk.views.MapViewListener;

import in.zallezo.installx.R;
import in.zallezo.installx.common.AppConstant;
import in.zallezo.installx.common.Utils;
import in.zallezo.installx.common.ZPEndPoints;
import in.zallezo.installx.listeners.Communicator;
import in.zallezo.installx.models.response.BaseResponse;
import in.zallezo.installx.models.response.DDNDetResponse;
import in.zallezo.installx.models.response.DDNDetailResponse;
import in.zallezo.installx.models.response.ErrorResponse;
import in.zallezo.installx.models.response.ProxiRoadResponse;
import in.zallezo.installx.ui.BaseActivity;
import in.zallezo.installx.ui.installddn.InstallDDNActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Communicator is implemented with an empty respond. The connection callbacks let every client
 * built in buildGoogleApiClient report back to this activity.
 */
public class CornerMapActivity extends BaseActivity implements Communicator, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    @BindView(R.id.mapView)
    protected MapView mapView;
    @BindView(R.id.ibMyLocation)
    protected ImageView ibMyLocation;
    @BindView(R.id.rlToplayer)
    protected RelativeLayout rlToplayer;
    @BindView(R.id.flcontainer)
    protected FrameLayout flcontainer;

    private String TAG = CornerMapActivity.class.getSimpleName();
    private View vMapActivity;
    private Gson gson;
    private GoogleApiClient mGoogleApiClient;
    private Location mCurrentLocation;
    private List<ProxiRoadResponse> respProxi;
    private List<DDNDetResponse> respDDN;

    private List<MarkerOptions> arrMarker = new ArrayList<>();
    private List<Marker> markers;
    // List of paths overlays
    private ArrayList<PathOverlay> pathOverlays = new ArrayList<>();
    private PathOverlay overlaySeg;
    private Marker myLocation;
    /**
     * Passed to setZoom both when centring on the first DDN and when centring on the current
     * location.
     */
    public static final float MIN_ZOOM_LEVEL = 20f;
    /**
     * Written on each client build from the result of isGpsEnabled().
     */
    private boolean isGpsEnabled = false;
    private boolean ispermissionGranted = false;
    protected LocationRequest mLocationRequest;
    /**
     * Becomes true once a last known location has been read, and nothing in this class sets it
     * back to false.
     */
    private boolean isConnected = false;
    /**
     * Road paths pick a colour by road index modulo this array's length, so with seven entries the
     * eighth road (index 7) uses colorOrange again.
     */
    private static int[] colors = {R.color.colorOrange, R.color.colorBlue, R.color.coloryellow, R.color.colorBrown, R.color.black, R.color.colorRed, R.color.colorLightGreen};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout goes into llBase from BaseActivity. ButterKnife.bind must come after addView,
        // because the binding searches the window's decor view for the @BindView ids.
        vMapActivity = inflaterBase.inflate(R.layout.activity_map, null);
        llBase.addView(vMapActivity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ButterKnife.bind(this);
        gson = new Gson();
        // Each extra is optional. When it is absent the list stays null and the matching show
        // method returns early.
        if (getIntent().hasExtra("proximity_roads")) {
            String reps = getIntent().getStringExtra("proximity_roads");
            // The TypeToken keeps the generic element type, so Gson builds ProxiRoadResponse
            // objects rather than generic maps.
            respProxi = gson.fromJson(reps, new TypeToken<List<ProxiRoadResponse>>() {
            }.getType());
        }
        if (getIntent().hasExtra("ddns")) {
            String reps = getIntent().getStringExtra("ddns");
            respDDN = gson.fromJson(reps, new TypeToken<List<DDNDetResponse>>() {
            }.getType());
        }
        // Order matters: the views must be bound before these calls, and both lists must be
        // decoded before bindControls draws them.
        intializUiControls();
        bindControls();
        mapView.setTileSource(new MapboxTileLayer("digitalglobe.nal0g75k"));
        mapView.setAccessToken(getString(R.string.digtalglobe_access_token_sk));
        mapView.setMapRotationEnabled(true);
    }

    private void bindControls() {
        buildGoogleApiClient();
        setupMarkerClick();
        // Roads are drawn before DDNs. showProximityDDNs ends by centring and zooming on the first
        // DDN, so that is the initial view.
        showProximityRoadsonDDNs();
        showProximityDDNs();
        rlToplayer.setVisibility(View.GONE);
        // Centre the map on the current location
        ibMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lookup is posted to the map view's UI thread. The location is refreshed only
                // while the client is connected; otherwise any previously stored location is shown
                // again, and with none stored nothing happens.
                mapView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                            getCurrentLocation();
                        }
                        if (mCurrentLocation != null) {
                            showCurrentLocation();
                        }
                    }
                });
            }
        });
    }

    /**
     * Nothing is done on connect; the location is read only when the location button is pressed.
     */
    @Override
    public void onConnected(@Nullable Bundle connectionHint) {
    }

    /**
     * A failure is only reported; a permission grant builds a new client.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Toast.makeText(this, "Unable to connect to location services", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects the existing client, or builds a new one if none exists yet.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        } else {
            buildGoogleApiClient();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code PERM_LOCATION is handled, and only the first grant result is checked.
        if (requestCode == AppConstant.PERM_LOCATION) {

            // An empty results array means the request was interrupted, so it is treated as not
            // granted.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                buildGoogleApiClient();
                ispermissionGranted = true;
            }
        }
    }

    @Override
    public void respond(Object data) {
    }

    /**
     * Each call builds and connects a fresh client, replacing and disconnecting any earlier one.
     * It runs on create and after the permission is granted.
     */
    protected synchronized void buildGoogleApiClient() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        // The new client registers this activity for both its connection and failure callbacks, so
        // the handlers above receive its events.
        mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API)
                .addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
        // The GPS check only records the flag and shows a toast; the client is connected whether
        // GPS is on or off.
        if (isGpsEnabled()) {
            isGpsEnabled = true;
        } else {
            isGpsEnabled = false;
            Toast.makeText(this, "GPS not enabled", Toast.LENGTH_SHORT).show();
        }
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
        createLocationRequest();
    }

    /**
     * Reads the fused provider's cached last location, which can be null when no fix is cached. On
     * Android M and later both location permissions are checked first. If they are missing, the
     * permissions are requested and the earlier mCurrentLocation is kept, so a new fix can appear
     * only on a later tap.
     */
    void getCurrentLocation() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (new PermissionUtils().checkPermission(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION})
                    == PackageManager.PERMISSION_GRANTED) {
                mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            } else {
                new PermissionUtils().requestPermission(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION});
            }

        } else {
            mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        }
        // isConnected records that a location was obtained, not the state of the client.
        if (mCurrentLocation != null) {
            isConnected = true;
        }
        // The loader is hidden on every path, including the one that only requests permission.
        hideLoader();
    }

    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(AppConstant.UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(AppConstant.FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Handles the getDDNDetails reply started by onTapMarker. On HTTP success with ok equal to
     * "true" in any letter case, the payload is parsed into DDNDetailResponse and sent on to
     * InstallDDNActivity. Any other ok value shows the server's reason in a dialog, and a non-2xx
     * status shows the raw error body.
     */
    retrofit2.Callback<BaseResponse> ddnDetailsCallback = new retrofit2.Callback<BaseResponse>() {

        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            hideLoader();
            if (response.isSuccessful()) {
                if (response.body().getOk().equalsIgnoreCase("true")) {
                    try {
                        // The payload is converted to a string and parsed again with Gson. A parse
                        // failure is only printed, so the user sees no dialog and stays on the
                        // map.
                        DDNDetailResponse detailsResponse = new Gson().fromJson(response.body().getResponse().toString(),
                                new TypeToken<DDNDetailResponse>() {
                                }.getType());
                        LogUtils.errorLog("detailsResponse", detailsResponse.toString());
                        // The parsed object is serialised back to JSON, and InstallDDNActivity
                        // receives that string as the ddn_details extra.
                        moveToInstallDDNActivity(new Gson().toJson(detailsResponse).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // The error payload is parsed the same way, and its reason becomes the dialog
                    // message.
                    ErrorResponse error = new Gson().fromJson(response.body().getError().toString(),
                            new TypeToken<ErrorResponse>() {
                            }.getType());
                    showCustomDialog(getString(R.string.dashboard_page), error.getReason(), getString(R.string.text_ok),
                            "",getString(R.string.dashboard_page), false, TAG);
                }
            } else {
                try {
                    // errorBody().string() reads the body stream. If reading fails, the exception
                    // is printed and no dialog appears.
                    String errResp = response.errorBody().string();
                    Log.e("error response", errResp);
                    showCustomDialog(getString(R.string.dashboard_page), errResp, getString(R.string.text_ok), "",getString(R.string.dashboard_page),false, TAG);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<BaseResponse> call, Throwable t) {
            // Network or conversion failures all show the same fixed message.
            hideLoader();
            showCustomDialog(getString(R.string.dashboard_page), getString(R.string.failed_to_login_error), getString(R.string.text_ok), "",getString(R.string.dashboard_page), false, TAG);
        }
    };

    /**
     * Replaces whatever is in flcontainer with a DDNDetailFragment for the given JSON and adds the
     * change to the back stack. The string is stored with putSerializable under BUNDLE_DDN, and
     * the fragment reads it back with getString. bundle_show_install is not set, so the fragment
     * hides its buttons.
     */
    private void showDDNDetail(String response) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        DDNDetailFragment recordDetailFragment = new DDNDetailFragment();
        Bundle bundles = new Bundle();
        bundles.putSerializable("BUNDLE_DDN", response);
        recordDetailFragment.setArguments(bundles);
        fragmentTransaction.replace(R.id.flcontainer, recordDetailFragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();


    }

    void setupMarkerClick() {
        mapView.setMapViewListener(new MapViewListener() {
            @Override
            public void onShowMarker(MapView view, Marker marker) {
            }

            @Override
            public void onHideMarker(MapView view, Marker marker) {
            }

            @Override
            public void onTapMarker(MapView view, Marker marker) {
                // Road-number markers have an empty title and the location marker is "Your
                // location"; neither is a DDN.
                if (marker.getTitle().isEmpty() || "Your location".equals(marker.getTitle())) {
                    return;
                }
                // The loader shown here is hidden in every branch of ddnDetailsCallback, both
                // onResponse and onFailure.
                showLoader(false, TAG);
                // The marker title is sent as the DDN identifier; showProximityDDNs sets it to the
                // zallezo value.
                apiCalls.getDDNDetails(ZPEndPoints.ZPApiKey(), pref.getDataPref("SESSION_TOKEN"), pref.getDataPref("work_order"),
                        marker.getTitle()).enqueue(ddnDetailsCallback);
            }

            @Override
            public void onLongPressMap(MapView view, ILatLng iLatLng) {
            }

            @Override
            public void onLongPressMarker(MapView view, Marker marker) {
            }

            @Override
            public void onTapMap(MapView view, ILatLng iLatLng) {
            }
        });
    }

    private void clearMarkers() {
        mapView.clear();
    }

    /**
     * For each road, draws its coordinate list as an anti-aliased path in the road's colour and
     * places an empty-titled marker carrying the road number. With two or more points the marker
     * goes on the middle element; for example, five points put it on index 2. Shorter lists pass
     * the first and last point to midPoint, which for a single point are the same point.
     */
    void showProximityRoadsonDDNs() {
        if (respProxi == null) {
            return;
        }
        // Paths are added in step with i, so points.get(i) is always the list added in the same
        // iteration.
        List<List<LatLng>> points = new ArrayList<>();
        for (int i = 0; i < respProxi.size(); i++) {
            points.add(getPoints(respProxi.get(i).getCoordinates()));
            int colorId = colors[i % colors.length];
            int color = getResources().getColor(colorId);
            // The stroke width is converted from 6 dp, so it scales with screen density.
            PathOverlay polygon = new PathOverlay(color, Utils.dpToPx(this, 6));
            polygon.getPaint().setAntiAlias(true);
            polygon.addPoints(points.get(i));
            mapView.addOverlay(polygon);
            List<List<Double>> coordinate = respProxi.get(i).getCoordinates();
            if (coordinate.size() < 2) {
                // Coordinates are [longitude, latitude] pairs, so index 1 is passed as latitude.
                Marker marker = new Marker(mapView, "", "", midPoint(coordinate.get(0).get(1),
                        coordinate.get(0).get(0), coordinate.get(coordinate.size() - 1).get(1),
                        coordinate.get(coordinate.size() - 1).get(0)));
                // The road-number icon is a 40 by 40 pixel drawable built by createMarkerIcon.
                marker.setIcon(new Icon(createMarkerIcon(respProxi.get(i).getRoad_no(), 40, 40)));
                mapView.addMarker(marker);
            } else {
                Marker marker = new Marker(mapView, "", "", new LatLng(coordinate.get(coordinate.size() / 2).get(1),
                        coordinate.get(coordinate.size() / 2).get(0)));
                marker.setIcon(new Icon(createMarkerIcon(respProxi.get(i).getRoad_no(), 40, 40)));
                mapView.addMarker(marker);
            }
        }
    }

    /**
     * Builds one marker per non-null DDN, titled with getZallezo() so that onTapMarker can send
     * the title as the identifier, and adds them all in one batch. The centring step reads
     * respDDN.get(0) directly, so the list must be non-empty and its first entry non-null.
     */
    void showProximityDDNs() {
        if (respDDN == null) {
            return;
        }
        List<Marker> markers = new ArrayList<>();
        for (DDNDetResponse ddn : respDDN) {
            if (ddn == null) {
                continue;
            }
            // Coordinates are [longitude, latitude], so index 1 becomes the latitude.
            Marker marker = new Marker(mapView, ddn.getZallezo(), "",
                    new LatLng(ddn.getLoc().getCoords().get(1), ddn.getLoc().getCoords().get(0)));
            marker.setIcon(new Icon(ContextCompat.getDrawable(this, R.drawable.ic_place)));
            marker.setTitle(ddn.getZallezo());
            markers.add(marker);
        }
        mapView.addMarkers(markers);
        mapView.setCenter(new LatLng(respDDN.get(0).getLoc().getCoords().get(1), respDDN.get(0).getLoc().getCoords().get(0)));
        mapView.setZoom(MIN_ZOOM_LEVEL);
    }

    /**
     * Callers must ensure mCurrentLocation is non-null. The marker replaces the one shown before.
     */
    private void showCurrentLocation() {
        if (myLocation != null) {
            mapView.removeMarker(myLocation);
        }
        // Unlike the road and DDN markers, this one is built without the map view and is attached
        // by addMarker.
        myLocation = new Marker("Your location", "",
                new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()));
        myLocation.setIcon(new Icon(ContextCompat.getDrawable(this, R.drawable.ic_currentloc)));
        mapView.addMarker(myLocation);
        mapView.setCenter(new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()));
        mapView.setZoom(MIN_ZOOM_LEVEL);
    }

    // Draws the road number centred over the transparent logo
    private Drawable createMarkerIcon(String roadNo, int width, int height) {
        // The text is drawn on a transparent bitmap. The returned LayerDrawable puts the logo
        // drawable underneath and that text bitmap on top.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Text size is in pixels, half the 40 px icon height.
        textPaint.setTextSize(20);
        Drawable shape = ContextCompat.getDrawable(this, R.drawable.ic_logo_transparent);
        shape.draw(canvas);
        // With centre alignment, x is the middle of the text and y is its baseline, so on a 40 px
        // icon the text sits above the baseline at 20.
        canvas.drawText(roadNo, width / 2, height / 2, textPaint);
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{shape, new BitmapDrawable(bitmap)});

        return drawable;
    }

    /**
     * Swaps each [longitude, latitude] pair into a LatLng; for example, [10.0, 20.0] becomes
     * latitude 20.0, longitude 10.0. Every inner list needs at least two entries.
     */
    public List<LatLng> getPoints(List<List<Double>> listLocation) {
        List<LatLng> listResult = new ArrayList<>();
        for (List<Double> latLng : listLocation) {
            listResult.add(new LatLng(latLng.get(1), latLng.get(0)));
        }
        return listResult;
    }

    /**
     * Passes the DDN JSON under ddn_details and this activity's simple class name under activity.
     */
    private void moveToInstallDDNActivity(String response) {
        Intent intent = new Intent(this, InstallDDNActivity.class);
        intent.putExtra("ddn_details", response);
        intent.putExtra("activity", TAG);
        startActivity(intent);
    }

    private void intializUiControls() {
        // Turns on the map view's own user-location layer, which is separate from the marker that
        // showCurrentLocation places.
        mapView.setUserLocationEnabled(true);
    }

    @Override
    protected void onDestroy() {
        // Disconnects the client that buildGoogleApiClient built last.
        super.onDestroy();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }
}

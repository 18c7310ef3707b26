/*
 * Shows the road segments suggested around one location on a map and in a list, lets the user pick
 * one, and submits that choice to the server. bindControls decodes the segments from the launching
 * intent, builds the list labels and draws every segment through showProximityRoadsonDDNs. A local
 * broadcast with action "Position" carries a position and a label; the receiver stores the label
 * in roadNo and redraws with that segment highlighted. onSubmitClick maps roadNo back to a full
 * segment number and grid, sends an UpdateAxisRequest, and submitCallBack shows the outcome in a
 * dialog. A location API client is built in bindControls, reconnected on suspension and
 * disconnected in onDestroy.
 */
package in.zallezo.installx.ui.roadselect;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.arpaul.utilitieslib.PermissionUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.overlay.Icon;
import com.mapbox.mapboxsdk.overlay.Marker;
import com.mapbox.mapboxsdk.overlay.PathOverlay;
import com.mapbox.mapboxsdk.tileprovider.tilesource.MapboxTileLayer;
import com.mapbox.mapboxsdk.views.MapView;

import in.zallezo.installx.R;
import in.zallezo.installx.adapter.RoadSelectAdapter;
import in.zallezo.installx.common.AppConstant;
import in.zallezo.installx.common.Utils;
import in.zallezo.installx.common.ZPEndPoints;
import in.zallezo.installx.listeners.Communicator;
import in.zallezo.installx.models.request.UpdateAxisRequest;
import in.zallezo.installx.models.response.BaseResponse;
import in.zallezo.installx.models.response.ErrorResponse;
import in.zallezo.installx.models.response.RoadSegResponse;
import in.zallezo.installx.models.response.SuggestedRoadSegment;
import in.zallezo.installx.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RoadSelectActivity extends BaseActivity implements Communicator, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Extra keys of the "Position" broadcast: POSITION is read as text and used as a 1-based
     * segment position, VALUE as the chosen list label.
     */
    public static final String POSITION = "position";
    public static final String VALUE = "value";
    /**
     * Passed as the tag to every loader and dialog call made here.
     */
    private String TAG = RoadSelectActivity.class.getSimpleName();
    private View vRoadSelectActivity;

    @BindView(R.id.mapView)
    protected MapView mapView;
    @BindView(R.id.rvList)
    protected RecyclerView rvList;

    /**
     * Decoded from the "intent_axis_roads" extra; supplies both the segments and the location
     * drawn as the place marker.
     */
    private SuggestedRoadSegment suggestedRoadSegment;
    private List<Marker> markers;
    private List<MarkerOptions> arrMarker = new ArrayList<MarkerOptions>();
    /**
     * List labels with "Select" at index 0, so segment i has its label at index i + 1.
     */
    private ArrayList<String> roadList;
    /**
     * Full segment numbers in the same order as roadSegResponses, so index i names the same
     * segment in both lists.
     */
    private ArrayList<String> roadNoList;
    private ArrayList<String> roads;
    private ArrayList<String> gridList;
    private List<RoadSegResponse> roadSegResponses;
    /**
     * Segment i is drawn in colors[i % colors.length]; with four entries, segment i = 4 reuses
     * colors[0].
     */
    private static int[] colors = {
            R.color.coloryellow, R.color.coloryellow, R.color.coloryellow, R.color.coloryellow
    };
    private PathOverlay overlaySeg;
    private ArrayList<PathOverlay> pathOverlays = new ArrayList<>();
    /**
     * Colour of the highlighted segment's extra overlay.
     */
    private int color = R.color.colorGreen;
    /**
     * Passed to setZoom each time the map is centred; the code uses it as the zoom to show, not as
     * a lower bound.
     */
    public static final float MIN_ZOOM_LEVEL = 20f;

    private Location mCurrentLocation;
    private GoogleApiClient mGoogleApiClient;
    protected LocationRequest mLocationRequest;
    private boolean isGpsEnabled = false;
    private boolean ispermissionGranted = false;
    private boolean isConnected = false;

    /**
     * From the "ddn" extra: title of the place marker, the request's ddn, and, when key is 1, the
     * source of prefix code and ward.
     */
    private String ddn;

    /**
     * Parsed from "intent_key"; sent in the request, and a value of 1 takes prefix and ward from
     * ddn instead of preferences.
     */
    private int key;
    /**
     * Starts empty so onSubmitClick refuses to submit until a broadcast has set a label.
     */
    private String roadNo="";

    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing POSITION extra gives null, which TextUtils.isEmpty treats as empty, so the
            // redraw highlights no segment.
            String position = intent.getStringExtra(POSITION);
            roadNo = intent.getStringExtra(VALUE);
            showProximityRoadsonDDNs(position);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated into llBase, the container provided by BaseActivity.
        vRoadSelectActivity =  inflaterBase.inflate(R.layout.activity_road_select, null);
        llBase.addView(vRoadSelectActivity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Binding must come before bindControls, which uses rvList and mapView.
        ButterKnife.bind(this);
        bindControls();
        // Tile source, token and rotation lock are applied after bindControls has already drawn
        // the segments.
        mapView.setTileSource(new MapboxTileLayer("example.mapid"));
        mapView.setAccessToken(getString(R.string.digtalglobe_access_token_sk));
        mapView.setMapRotationEnabled(false);
        // Only local broadcasts with action "Position" reach the receiver; it is unregistered in
        // onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("Position"));

    }

    private void bindControls(){
        // The extra must hold integer text; a missing or non-numeric value makes parseInt throw
        // during onCreate.
        key = Integer.parseInt(getIntent().getStringExtra("intent_key"));
        Gson gson = new Gson();
        roadSegResponses = new ArrayList<>();
        suggestedRoadSegment = gson.fromJson(getIntent().getStringExtra("intent_axis_roads"), new TypeToken<SuggestedRoadSegment>() {
        }.getType());
        // The list created just above is replaced by the decoded one.
        roadSegResponses = suggestedRoadSegment.getRoadSegResponses();
        ddn =  getIntent().getStringExtra("ddn");
        roadList = new ArrayList<>();
        roadNoList = new ArrayList<>();
        gridList = new ArrayList<>();

        // Header row, shifting every segment label one index down.
        roadList.add("Select");
        for (RoadSegResponse roadSegResponse : roadSegResponses) {
            roadNoList.add(roadSegResponse.getRoad_segment_no());
            gridList.add(roadSegResponse.getGrid_no());
            // The label is characters 3 to 5 of the segment number, e.g. "RS-042-A" gives "042";
            // numbers shorter than six characters make substring throw.
            roadList.add(roadSegResponse.getRoad_segment_no().substring(3, 6));
        }

        RoadSelectAdapter adapter = new RoadSelectAdapter(this, roadList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvList.setLayoutManager(linearLayoutManager);
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(rvList.getContext(),
                linearLayoutManager.getOrientation());
        rvList.addItemDecoration(mDividerItemDecoration);
        rvList.setAdapter(adapter);
        // The location client is built before the first drawing of the segments.
        buildGoogleApiClient();
        adapter.refresh(roadList);
        // An empty position draws all segments with none highlighted.
        showProximityRoadsonDDNs("");
    }

    // To connect with Google API for location
    protected synchronized void buildGoogleApiClient() {
        // The old client is disconnected before being replaced, so a rebuild leaves one live
        // client.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // The result of isGpsEnabled() is cached in the field of the same name.
        if (isGpsEnabled()) {
            isGpsEnabled = true;
        } else {
            isGpsEnabled = false;
            Toast.makeText(this, "GPS not enabled", Toast.LENGTH_SHORT).show();
        }

        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    // To set priority for location
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(AppConstant.UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(AppConstant.FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    // Reads the last known location, asking for location permission first where needed
    void getCurrentLocation() {
        // From API 23 location permission is checked at runtime; when it is missing a request is
        // raised and mCurrentLocation keeps its previous value.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (new PermissionUtils().checkPermission(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
                    == PackageManager.PERMISSION_GRANTED) {
                // getLastLocation returns null when no fix is known, and isConnected is then left
                // as it was.
                mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            } else {
                new PermissionUtils().requestPermission(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
            }
        } else {
            mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        }

        // isConnected only ever turns true here, and only once a location is known.
        if (mCurrentLocation != null)
            isConnected = true;
    }

    /**
     * Requires mCurrentLocation to be non-null; it centres the map on that point at
     * MIN_ZOOM_LEVEL.
     */
    private void showCurrentLocation() {
        Marker currentMarker = new Marker(
                "Your location", "",
                new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()));
        currentMarker.setIcon(new Icon(ContextCompat.getDrawable(this, R.drawable.ic_currentloc)));
        this.mapView.addMarker(currentMarker);
        this.mapView.setCenter(new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()));
        this.mapView.setZoom(MIN_ZOOM_LEVEL);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only PERM_LOCATION is handled. On grant, a new client replaces the old one, which
            // is disconnected, and connects.
            case AppConstant.PERM_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    buildGoogleApiClient();
                    // The flag is set after the rebuilt client has started connecting.
                    ispermissionGranted = true;
                }
                break;
            }
        }
    }

    @Override
    public void respond(Object data) {
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // A failure is only reported; a permission grant builds a new client.
        Toast.makeText(this, "Unable to connect to location services", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // A suspended client is reconnected in place; a new one is built only when none exists.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        } else {
            buildGoogleApiClient();
        }
    }

    /**
     * Nothing already on the map is cleared first; each call adds its overlays and markers on top
     * of those drawn by earlier calls.
     */
    void showProximityRoadsonDDNs( String position) {
        if (roadSegResponses == null) return;
        // arr keeps segment points in segment order, so arr.get(i) is segment i's point list.
        List<List<LatLng>> arr = new ArrayList<>();

        roads = roadList;

        for (int i = 0; i < roadSegResponses.size(); i++) {
            arr.add(getPoints(roadSegResponses.get(i).getCoordinates()));

            // Every segment first gets a base overlay 6 dp wide in its cycled colour.
            PathOverlay overlaySeg = new PathOverlay(this.getResources().getColor(colors[i % colors.length]), Utils.dpToPx(this, 6));
            overlaySeg.getPaint().setAntiAlias(true);
            overlaySeg.addPoints(arr.get(i));
            mapView.addOverlay(overlaySeg);

            if(!TextUtils.isEmpty(position))
                arr.remove(position);

            // With position p, segment p - 1 gets a second overlay in the highlight colour drawn
            // over its base, e.g. "2" highlights index 1; every other segment gets a second base
            // overlay. The text must parse as an integer.
            if(!TextUtils.isEmpty(position)) {
                if (i == Integer.parseInt(position) - 1) {
                    overlaySeg = new PathOverlay(this.getResources().getColor(color), Utils.dpToPx(this, 6));
                    overlaySeg.getPaint().setAntiAlias(true);
                    overlaySeg.addPoints(getPoints(roadSegResponses.get(Integer.parseInt(position)-1).getCoordinates()));
                    mapView.addOverlay(overlaySeg);
                } else {
                    overlaySeg = new PathOverlay(this.getResources().getColor(colors[i % colors.length]), Utils.dpToPx(this, 6));
                    overlaySeg.getPaint().setAntiAlias(true);
                    overlaySeg.addPoints(arr.get(i));
                    mapView.addOverlay(overlaySeg);
                }
            }

            // The label marker sits at midPoint of the first and last points when a segment has
            // one point, otherwise at index size / 2, e.g. 5 points give index 2 and 4 points give
            // index 2.
            List<List<Double>> coordinates =  roadSegResponses.get(i).getCoordinates();
            if (coordinates.size() < 2){
                Marker marker = new Marker(mapView, "", "",
                        midPoint(coordinates.get(0).get(1), coordinates.get(0).get(0), coordinates.get(coordinates.size() - 1).get(1), coordinates.get(coordinates.size() - 1).get(0)));
                // i + 1 skips the "Select" header in roads.
                marker.setIcon(new Icon(createMarkerIcon(roads.get(i + 1), 40, 40)));
                mapView.addMarker(marker);
            }else {
                Marker marker = new Marker(mapView, "", "",
                        new LatLng(coordinates.get(coordinates.size() / 2).get(1), coordinates.get(coordinates.size() / 2).get(0)));
                marker.setIcon(new Icon(createMarkerIcon(roads.get(i + 1), 40, 40)));
                mapView.addMarker(marker);
            }

            // This runs inside the loop, so the place marker is added and the map recentred once
            // per segment; with no segments none of it happens.
            Marker marker = new Marker(mapView, ddn, "",
                    new LatLng(suggestedRoadSegment.getLocation().getLatitude(),suggestedRoadSegment.getLocation().getLongitude()));
            marker.setIcon(new Icon(ContextCompat.getDrawable(this, R.drawable.ic_place)));
            mapView.setCenter(new LatLng(suggestedRoadSegment.getLocation().getLatitude(),suggestedRoadSegment.getLocation().getLongitude()));
            mapView.setZoom(MIN_ZOOM_LEVEL);
            mapView.addMarker(marker);

        }
    }

    /**
     * Each coordinate is a [longitude, latitude] pair, e.g. [77.5, 12.9] becomes LatLng(12.9,
     * 77.5); every inner list needs at least two entries.
     */
    public List<LatLng> getPoints(List<List<Double>> coordinateList){
        List<LatLng> list = new ArrayList<>();
        for(List<Double> coordinates:coordinateList){
            list.add(new LatLng(coordinates.get(1),coordinates.get(0)));
        }
        return list;
    }

    /**
     * Draws the logo and the centred text into a width by height ARGB bitmap and returns a layer
     * of the logo under that bitmap.
     */
    private Drawable createMarkerIcon(final String text, final int width, final int height) {

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(20f);

        final Drawable marker = ContextCompat.getDrawable(this, R.drawable.ic_logo_transparent);

        marker.draw(canvas);
        // The y argument is the text baseline, so with height 40 the 20 px text sits above y = 20
        // rather than centred on it.
        canvas.drawText(text, width / 2, height / 2, paint);

        return new LayerDrawable(new Drawable[] { marker, new BitmapDrawable(bitmap) });
    }

    public void onSubmitClick(View view) {
        // An empty roadNo means no segment has been chosen through the broadcast yet; the "Select"
        // header row chooses none either.
        if(roadNo.equalsIgnoreCase("") || roadNo.equals(roadList.get(0))){
            showCustomDialog(getString(R.string.app_name), getString(R.string.axis_road_not_found),
                    getString(R.string.text_ok), "",
                    getString(R.string.axis_road_not_found), false, TAG);
        }else {
            showLoader(false, TAG);
            UpdateAxisRequest updateAxisRequest = new UpdateAxisRequest();
            updateAxisRequest.setDdn(ddn);
            // With key 1, prefix code is ddn characters 0 to 3 and ward characters 5 to 7, e.g.
            // "ABCD-123-9" gives "ABCD" and "123"; ddn must have at least eight characters. Any
            // other key reads both from preferences.
            if(key==1){
                updateAxisRequest.setPrefix_code(ddn.substring(0,4));
                updateAxisRequest.setWard(ddn.substring(5,8));
            } else {
                updateAxisRequest.setPrefix_code(pref.getDataPref("prefix_code"));
                updateAxisRequest.setWard(pref.getDataPref("ward"));
            }
            String grid = "";
            String road = "";
            // A segment is matched when its label, made from its number as in bindControls, equals
            // the selected label, and the last match wins. If nothing matches, road and grid are
            // sent as empty strings.
            for(int i=0;i<roadNoList.size();i++){
                // roadNo holds a label, so it is compared with the same three-character slice used
                // to build the labels.
                if(roadNoList.get(i).substring(3, 6).equals(roadNo)){
                     road = roadNoList.get(i);
                    if(road.equalsIgnoreCase(roadSegResponses.get(i).getRoad_segment_no())) {
                        grid = roadSegResponses.get(i).getGrid_no();
                    }
                }
            }
            updateAxisRequest.setGrid_no(grid);
            updateAxisRequest.setRoad(road);
            updateAxisRequest.setKey(key);
            // Work order and session token come from preferences; a missing token is sent as an
            // empty string.
            updateAxisRequest.setWork_order(pref.getDataPref("work_order"));
            Call<BaseResponse> responseCall = apiCalls.editAxisRoad(updateAxisRequest, ZPEndPoints.ZPApiKey(), pref.getDataPref("SESSION_TOKEN",""));
            // The call runs asynchronously; the loader shown above is hidden in both onResponse
            // and onFailure.
            responseCall.enqueue(submitCallBack);
        }
    }

    /**
     * Shows a dialog for each outcome: success, a server-reported error, an HTTP error body or a
     * transport failure.
     */
    Callback<BaseResponse> submitCallBack = new Callback<BaseResponse>() {
        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            hideLoader();
            if (response.isSuccessful()) {
                // Success is the ok field read as text and compared with "true" ignoring case.
                if (response.body().getOk().equalsIgnoreCase("true")) {
                    try {
                        showCustomDialog(getString(R.string.app_name), getString(R.string.axis_road_updt),
                                getString(R.string.text_ok), "",
                                getString(R.string.axis_road_updt), false, TAG);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                } else {
                    Gson gson = new Gson();
                    // The error object is turned back into text with toString and parsed as
                    // ErrorResponse JSON to get its reason.
                    ErrorResponse responseErr = gson.fromJson(response.body().getError().toString(), new TypeToken<ErrorResponse>() {
                    }.getType());
                    showCustomDialog(getString(R.string.ward), responseErr.getReason(),
                            getString(R.string.text_ok), "",
                            getString(R.string.err_roadseg_submit_fail), false, TAG);
                }
            } else {
                try {
                    // When reading the error body throws, the exception is only printed and no
                    // dialog is shown, though the loader is already hidden.
                    String errString = response.errorBody().string();
                    showCustomDialog(getString(R.string.ward), errString,
                            getString(R.string.text_ok), "",
                            getString(R.string.ward), false, TAG);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<BaseResponse> call, Throwable t) {
            hideLoader();
            showCustomDialog(getString(R.string.ward), getString(R.string.ward_error),
                    getString(R.string.text_ok), "",
                    getString(R.string.ward), false, TAG);
        }
    };

    @Override
    public void dialogYesClick(String mTag) {
        super.dialogYesClick(mTag);
        // Only the dialog whose tag equals the axis_road_updt text leads to exitScreen; every
        // other dialog just closes.
        if (mTag.equalsIgnoreCase(getString(R.string.axis_road_updt))) {
            exitScreen();
        }
    }

    private void exitScreen() {
        // Both intents go out with sendBroadcast, not LocalBroadcastManager, and exitScreen does
        // not finish this activity itself.
        Intent intent = new Intent("in.zallezo.locx.ACTION_REFRESH_STAT");
        sendBroadcast(intent);
        Intent intentClose = new Intent("action_close");
        sendBroadcast(intentClose);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate and disconnects the current location client, if
        // any.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

}

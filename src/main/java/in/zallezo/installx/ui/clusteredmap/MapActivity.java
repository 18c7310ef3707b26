/*
 * Shows a satellite map of nearby roads and DDN points that arrive as JSON intent extras, marks
 * the device's location, and opens a detail panel when a DDN marker is tapped. onCreate parses the
 * extras with Gson, and bindControls starts a Google location client, registers marker taps and
 * draws the overlays and markers. When the client connects, or the location button is pressed, the
 * last known fix is read and shown as a single location marker. A tapped DDN code is sent to the
 * details API, and the Retrofit callback puts the parsed result into a DDNDetailFragment on the
 * back stack, which the back key pops again.
 */
package in.zallezo.installx.ui.clusteredmap;

import android.Manifest;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import in.zallezo.installx.models.response.DDNRoadResponse;
import in.zallezo.installx.models.response.ErrorResponse;
import in.zallezo.installx.models.response.ProximityResponse;
import in.zallezo.installx.ui.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MapActivity extends BaseActivity implements
    Communicator, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
  /**
   * Applied as the zoom level once the map is centred on the scanned DDN.
   */
  public static final float MIN_ZOOM_LEVEL = 20f;
  private String TAG = MapActivity.class.getSimpleName();
  private Gson gson;
  private View vMapActivity;
  private ProximityResponse respProxi;
  private DDNRoadResponse respDDN;
  private DDNDetailResponse scannedDDN;
  private DDNDetailFragment detailFragment;

  @BindView(R.id.flcontainer) protected FrameLayout flcontainer;

  private List<Marker> markers;

  // region Location
  private Location mCurrentLocation;

  private GoogleApiClient mGoogleApiClient;
  protected LocationRequest mLocationRequest;
  // endregion

  private List<MarkerOptions> arrMarker = new ArrayList<>();

  @BindView(R.id.mapView) protected MapView mapView;
  @BindView(R.id.ibMyLocation) protected ImageView ibMyLocation;
  @BindView(R.id.tvLocality) protected TextView tvLocality;
  @BindView(R.id.tvWard) protected TextView tvWard;
  private PathOverlay overlaySeg;
  private Marker myLocation;
  /**
   * Road overlays take these colour resources by road index modulo five, so road 7 gets 7 % 5 = 2,
   * coloryellow, and road 5 reuses the first colour.
   */
  private static int[] colors = new int[] {
      R.color.colorOrange, R.color.colorBlue, R.color.coloryellow, R.color.colorBrown,
      R.color.black
  };
  private ArrayList<PathOverlay> pathOverlays = new ArrayList<>();

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The layout is inflated without a parent and added to the base activity's container.
    // ButterKnife.bind must come after addView because it finds the views through the window.
    vMapActivity = inflaterBase.inflate(R.layout.activity_map, null);

    llBase.addView(vMapActivity, LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.MATCH_PARENT);

    ButterKnife.bind(this);

    gson = new Gson();

    // Each extra is a JSON string. A missing extra leaves its field null, but bindControls and
    // showProximityDDNs later read respDDN and scannedDDN directly, so those two extras must be
    // present.
    if (getIntent().hasExtra("proximity_roads")) {
      String stringExtra = getIntent().getStringExtra("proximity_roads");
      respProxi =
          gson.fromJson(stringExtra, new TypeToken<ProximityResponse>() {
          }.getType());
    }

    if (getIntent().hasExtra("ddns")) {
      String stringExtra = getIntent().getStringExtra("ddns");
      respDDN = gson.fromJson(stringExtra, new TypeToken<DDNRoadResponse>() {
      }.getType());
    }

    if (getIntent().hasExtra("ddn_detail")) {
      String stringExtra = getIntent().getStringExtra("ddn_detail");
      scannedDDN = gson.fromJson(stringExtra, new TypeToken<DDNDetailResponse>() {
      }.getType());
    }

    intializUiControls();
    bindControls();
    mapView.setTileSource(new MapboxTileLayer("digitalglobe.nal0g75k"));
    mapView.setAccessToken(getString(R.string.digtalglobe_access_token_sk));
    mapView.setMapRotationEnabled(true);
  }

  private boolean isGpsEnabled = false;
  private boolean ispermissionGranted = false;

  /**
   * The location client and the marker tap listener are set up before anything is drawn. Roads are
   * drawn first, then DDN markers, which also centre and zoom the map.
   */
  private void bindControls() {
    buildGoogleApiClient();
    setupMarkerClick();

    showProximityRoadsonDDNs();
    showProximityDDNs();

    tvWard.setText(respDDN.getWard());
    tvLocality.setText(respDDN.getPrefix_code());

    ibMyLocation.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Posting defers the work to the map view's queue. A marker only appears if the client is
        // connected now (getCurrentLocation shows it) or an earlier fix exists. Each marker
        // replaces the one shown before.
        mapView.post(new Runnable() {
          @Override public void run() {
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
              getCurrentLocation();
            } else if (mCurrentLocation != null) {
              showCurrentLocation();
            }
          }
        });
      }
    });
  }

  /**
   * Called once the client is connected, so the fused provider can be asked for the last fix. On
   * API 23+ this call may request permissions instead.
   */
  @Override public void onConnected(@Nullable Bundle bundle) {
    getCurrentLocation();
  }

  /**
   * A failure is only reported; a permission grant builds a new client.
   */
  @Override public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    Toast.makeText(this, "Unable to connect to location services", Toast.LENGTH_SHORT).show();
  }

  /**
   * Reconnects the existing client if there is one. Otherwise a new client is built and connected.
   */
  @Override public void onConnectionSuspended(int i) {
    if (mGoogleApiClient != null) {
      mGoogleApiClient.connect();
    } else {
      buildGoogleApiClient();
    }
  }

  @Override public void onRequestPermissionsResult(int requestCode,
      @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // Only request code PERM_LOCATION is handled, and only the first grant result is checked.
    if (requestCode == AppConstant.PERM_LOCATION) {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        // buildGoogleApiClient disconnects any current client and connects a new one. Its
        // onConnected then reads the location again, now with the permission granted.
        buildGoogleApiClient();
        ispermissionGranted = true;
      }
    }
  }

  /**
   * Every call replaces mGoogleApiClient, disconnecting the one before. The GPS check only shows a
   * toast and never stops the connect.
   */
  protected synchronized void buildGoogleApiClient() {
    if (mGoogleApiClient != null) {
      mGoogleApiClient.disconnect();
    }
    mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .build();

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

  private boolean isConnected = false;

  /**
   * On API 23+ the last location is read only when the permissions are granted. Otherwise
   * permissions are requested, and any earlier mCurrentLocation is kept. getLastLocation may
   * return null, in which case nothing is shown.
   */
  void getCurrentLocation() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      int checkPermission = new PermissionUtils().checkPermission(MapActivity.this,
          new String[] {
              Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
          });
      if (checkPermission == PackageManager.PERMISSION_GRANTED) {
        mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
      } else {
        new PermissionUtils().requestPermission(this, new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        });
      }
    } else {
      mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
    }

    // Both permission branches reach this check, so a fix kept from an earlier call is shown again
    // even when permissions were only just requested.
    if (mCurrentLocation != null) {
      isConnected = true;
      showCurrentLocation();
    }
  }

  protected void createLocationRequest() {
    mLocationRequest = new LocationRequest();
    // These values are milliseconds: 10 s normal interval, 5 s fastest.
    mLocationRequest.setInterval(AppConstant.UPDATE_INTERVAL_IN_MILLISECONDS);
    mLocationRequest.setFastestInterval(AppConstant.FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
    mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
  }

  /**
   * Shows a loader, then requests the DDN's details with the API key, the stored session token and
   * the work order. ddnDetailsCallback hides the loader on every outcome.
   */
  private void showDDNDetail(String ddn) {
    showLoader(false, TAG);
    Call<BaseResponse> ddnDetails =
        apiCalls.getDDNDetails(ZPEndPoints.ZPApiKey(), pref.getDataPref("SESSION_TOKEN"),
            pref.getDataPref("work_order"), ddn);
    ddnDetails.enqueue(ddnDetailsCallback);
  }

  /**
   * Each call builds a new fragment and adds a new back stack entry. The details travel as a JSON
   * string, and the install action is switched off through bundle_show_install.
   */
  private void setUpfragment(DDNDetailResponse details) {

    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    detailFragment = new DDNDetailFragment();
    Bundle bnd = new Bundle();

    bnd.putSerializable("BUNDLE_DDN", new Gson().toJson(details));
    bnd.putSerializable("bundle_show_install", false);
    detailFragment.setArguments(bnd);

    fragmentTransaction.replace(R.id.flcontainer, detailFragment);
    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
    // Because the replace is on the back stack, onBackPressed can pop it and bring back the bare
    // map container.
    fragmentTransaction.addToBackStack(null);
    fragmentTransaction.commit();
  }

  /**
   * Handles three outcomes. An HTTP success whose ok field is "true" opens the detail panel, any
   * other ok value shows the error reason from the body, and a non-success status shows the raw
   * error body text.
   */
  retrofit2.Callback<BaseResponse> ddnDetailsCallback = new retrofit2.Callback<BaseResponse>() {
    @Override public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
      hideLoader();
      if (response.isSuccessful()) {
        // The ok flag is a string compared without case, so "TRUE" also counts as success.
        if (response.body().getOk().equalsIgnoreCase("true")) {
          try {
            Gson gson = new Gson();

            // The untyped response payload is turned back into text and parsed again as the typed
            // detail model.
            DDNDetailResponse detailsResponse =
                gson.fromJson(response.body().getResponse().toString(),
                    new TypeToken<DDNDetailResponse>() {
                    }.getType());
            LogUtils.errorLog("detailsResponse", detailsResponse.toString());

            setUpfragment(detailsResponse);
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else {
          Gson gson = new Gson();
          ErrorResponse errorResponse = gson.fromJson(response.body().getError().toString(),
              new TypeToken<ErrorResponse>() {
              }.getType());
          showCustomDialog(getString(R.string.dashboard_page), errorResponse.getReason(),
              getString(R.string.text_ok), "", getString(R.string.dashboard_page), false, TAG);
        }
      } else {

        try {
          // Reading the error body can throw IOException; that error is only printed, and no
          // dialog is shown.
          String errorResp = response.errorBody().string();
          Log.e("error response",errorResp);
          showCustomDialog(getString(R.string.dashboard_page), errorResp, getString(R.string.text_ok),
              "", getString(R.string.dashboard_page), false, TAG);
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    // Called for network or conversion failures, where there is no HTTP response. A fixed error
    // string is shown instead of a server message.
    @Override public void onFailure(Call<BaseResponse> call, Throwable t) {
      hideLoader();
      showCustomDialog(getString(R.string.dashboard_page),
          getString(R.string.failed_to_login_error), getString(R.string.text_ok), "",
          getString(R.string.dashboard_page), false, TAG);
    }
  };

  void setupMarkerClick() {
    mapView.setMapViewListener(new MapViewListener() {
      @Override public void onShowMarker(MapView mapView, Marker marker) {

      }

      @Override public void onHideMarker(MapView mapView, Marker marker) {

      }

      // Both the DDN icon and its text label carry the zallezo code as their title, so tapping
      // either opens details. Road labels have "" as title and are ignored, and so is the
      // location marker.
      @Override public void onTapMarker(MapView mapView, Marker marker) {
        // Only DDN markers carry a title long enough to be a DDN code
        if (marker.getTitle().length() > 6 && !"Your location".equals(marker.getTitle())) {
          showDDNDetail(marker.getTitle());
        }
      }

      @Override public void onLongPressMarker(MapView mapView, Marker marker) {

      }

      @Override public void onTapMap(MapView mapView, ILatLng iLatLng) {

      }

      @Override public void onLongPressMap(MapView mapView, ILatLng iLatLng) {

      }
    });
  }

  private void clearMarkers() {
    mapView.clear();
  }

  /**
   * Draws each proximity road as an anti-aliased 6 dp line and adds an untitled label marker with
   * its road number. Coordinates are longitude-first pairs, so index 1 is always read as the
   * latitude.
   */
  void showProximityRoadsonDDNs() {
    if (respProxi == null) return;
    List<List<LatLng>> mLineLatLngs = new ArrayList<>();
    for (int i = 0; i < respProxi.getProxiRoad().size(); i++) {
      // mLineLatLngs grows by one entry per pass, so get(i) below is the list just added.
      mLineLatLngs.add(getPoints(respProxi.getProxiRoad().get(i).getCoordinates()));
      PathOverlay overlaySeg =
          new PathOverlay(getResources().getColor(colors[i % colors.length]), Utils.dpToPx(this, 6));
      overlaySeg.getPaint().setAntiAlias(true);
      overlaySeg.addPoints(mLineLatLngs.get(i));
      mapView.addOverlay(overlaySeg);
      List<List<Double>> listCoord = respProxi.getProxiRoad().get(i).getCoordinates();
      // With a single point, the first and last points passed to midPoint are the same point.
      if (listCoord.size() < 2) {
        Marker other = new Marker(mapView, "", "", midPoint(listCoord.get(0).get(1),
            listCoord.get(0).get(0), listCoord.get(listCoord.size() - 1).get(1),
            listCoord.get(listCoord.size() - 1).get(0)));
        other.setIcon(new Icon(createMarkerIcon(respProxi.getProxiRoad().get(i).getRoad_no(), 40,
            40, 20, R.color.colorBlack)));
        mapView.addMarker(other);
      } else {
        // Otherwise the label sits on the middle vertex, at index size / 2. For example, 5 points
        // give index 2, and 4 points also give index 2, the later of the two middle vertices.
        Marker other = new Marker(mapView, "", "",
            new LatLng(listCoord.get(listCoord.size() / 2).get(1),
                listCoord.get(listCoord.size() / 2).get(0)));
        other.setIcon(new Icon(createMarkerIcon(respProxi.getProxiRoad().get(i).getRoad_no(), 40,
            40, 20, R.color.colorBlack)));
        mapView.addMarker(other);
      }
    }
  }

  /**
   * Each DDN gets two markers at the same spot: a status icon and a red text label, both titled
   * with its zallezo code. All markers are added in one batch, and then the map centres on the
   * scanned DDN at MIN_ZOOM_LEVEL.
   */
  void showProximityDDNs() {
    if (respDDN == null) return;
    List<Marker> marks = new ArrayList<>();

    for (int i = 0; i < respDDN.getDDNs().size(); i++) {
      for (DDNDetResponse ddnRespo : respDDN.getDDNs().get(i).getDDNDets()) {
        if (ddnRespo != null) {

          Marker ddn = new Marker(mapView, ddnRespo.getZallezo(), "",
              new LatLng(ddnRespo.getLoc().getCoords().get(1),
                  ddnRespo.getLoc().getCoords().get(0)));

          // The scanned check comes first, so the scanned DDN keeps the scanned icon even if its
          // status is INSTALLED. Other DDNs get the installed icon only for that status; an empty
          // or any other status gets the plain place icon.
          if (scannedDDN.getDdn().equalsIgnoreCase(ddnRespo.getZallezo())) {
            ddn.setIcon(new Icon(ContextCompat.getDrawable(this, R.drawable.ic_scanned)));
          } else if (!TextUtils.isEmpty(ddnRespo.getV2ToV4ConvertionStatus())
              && ddnRespo.getV2ToV4ConvertionStatus().equalsIgnoreCase("INSTALLED")) {
            ddn.setIcon(new Icon(ContextCompat.getDrawable(this, R.drawable.ic_installed)));
          } else {
            ddn.setIcon(new Icon(ContextCompat.getDrawable(this, R.drawable.ic_place)));
          }

          // Text label showing the DDN suffix
          Marker other = new Marker(mapView, ddnRespo.getZallezo(), "",
              new LatLng(ddnRespo.getLoc().getCoords().get(1),
                  ddnRespo.getLoc().getCoords().get(0)));
          // The label shows the code from index 8 onward, so a 12-character code shows its last 4
          // characters. Codes shorter than 8 characters make substring throw.
          other.setIcon(new Icon(createMarkerIcon(ddnRespo.getZallezo().substring(8),
              getResources().getDimensionPixelSize(R.dimen.m_300),
              getResources().getDimensionPixelSize(R.dimen.m_100),
              getResources().getDimensionPixelSize(R.dimen.t_50), R.color.colorRed)));

          marks.add(other);
          marks.add(ddn);
        }
      }
    }
    mapView.addMarkers(marks);

    // The scanned DDN's coordinates are also longitude-first, so index 1 is the latitude.
    mapView.setCenter(
        new LatLng(scannedDDN.getLocation().getCoords().get(1), scannedDDN.getLocation().getCoords()
            .get(0)));
    mapView.setZoom(MIN_ZOOM_LEVEL);
  }

  /**
   * Needs mCurrentLocation to be non-null, and both callers check this first. The marker's title
   * "Your location" is what onTapMarker matches to ignore taps on it.
   */
  private void showCurrentLocation() {

    if (myLocation != null) {
      mapView.removeMarker(myLocation);
    }
    myLocation = new Marker("Your location", "",
        new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()));
    myLocation.setIcon(new Icon(ContextCompat.getDrawable(MapActivity.this, R.drawable.ic_currentloc)));
    mapView.addMarker(myLocation);
  }

  /**
   * Draws txt horizontally centred at width / 2, with its baseline on the bottom edge of a width
   * by height bitmap, and layers that bitmap over the logo drawable. For example, road labels use
   * 40 by 40 with text size 20, so the text is centred at x = 20 with its baseline at y = 40.
   * color is a colour resource id, not a colour value.
   */
  private Drawable createMarkerIcon(String txt, int width, int height, int textSize, int color) {
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);

    TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.LINEAR_TEXT_FLAG);
    textPaint.setTextAlign(Paint.Align.CENTER);
    textPaint.setTextSize(textSize);
    textPaint.setColor(getResources().getColor(color));

    Drawable shape =
        ContextCompat.getDrawable(MapActivity.this, R.drawable.ic_logo_transparent);

    shape.draw(canvas);
    canvas.drawText(txt, width / 2, height, textPaint);

    LayerDrawable ld = new LayerDrawable(
        new Drawable[] { shape, new BitmapDrawable(bitmap) });

    return ld;
  }

  /**
   * Each input point is a longitude-first pair, so point.get(1) becomes the latitude. Points with
   * fewer than two values make get(1) throw.
   */
  public List<LatLng> getPoints(List<List<Double>> listPoints) {
    List<LatLng> mLineLatLngs = new ArrayList<>();
    for (List<Double> point : listPoints) {
      mLineLatLngs.add(new LatLng(point.get(1), point.get(0)));
    }
    return mLineLatLngs;
  }

  private void intializUiControls() {
    mapView.setUserLocationEnabled(true);
  }

  /**
   * While the detail panel is visible, back clears the fragment back stack from entry 0 and
   * returns to the bare map. Otherwise the default back action runs.
   */
  @Override public void onBackPressed() {
    if (detailFragment != null && detailFragment.isVisible()) {
      popBackStackTillEntry(0);
    } else {
      super.onBackPressed();
    }
  }

  /**
   * Pops the entry at entryIndex and every entry above it. With index 0 this empties the stack.
   * Nothing happens when the stack holds entryIndex or fewer entries; for example, index 0 with an
   * empty stack.
   */
  public void popBackStackTillEntry(int entryIndex) {
    if (getSupportFragmentManager() == null) {
      return;
    }
    if (getSupportFragmentManager().getBackStackEntryCount() <= entryIndex) {
      return;
    }
    FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(
        entryIndex);
    if (entry != null) {
      getSupportFragmentManager().popBackStackImmediate(entry.getId(),
          FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
  }

  /**
   * Data sent through the Communicator interface is ignored here.
   */
  @Override public void respond(Object data) { }

  /**
   * Releases the location client so that no connection callbacks reach the destroyed activity.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    if (mGoogleApiClient != null) {
      mGoogleApiClient.disconnect();
    }
  }
}

/*
 * Shows one DDN record passed in as JSON and lets a field user confirm it by scanning its QR
 * board. After a match the user can report an issue, edit details, or photograph and submit the
 * installed board. Location comes from two sources. FetchLocation callbacks fill currentLat_,
 * currentLong_ and accuracy, which gate the scan and go into every request. The GoogleApiClient
 * fills currentLatLng and accuracy_. A scanned code that matches the shown DDN makes the tick
 * visible, and the tick gates the install, report and edit actions. Installing runs photo capture,
 * upload, installBoard and then submitDDNInstall, each step started from the previous step's
 * callback.
 */
package in.zallezo.installx.ui.installddn;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.arpaul.utilitieslib.CalendarUtils;
import com.arpaul.utilitieslib.PermissionUtils;
import com.arpaul.utilitieslib.StringUtils;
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
import com.squareup.picasso.Picasso;

import in.zallezo.installx.R;
import in.zallezo.installx.adapter.SpinnerAdapter;
import in.zallezo.installx.common.AppConstant;
import in.zallezo.installx.common.FetchLocation;
import in.zallezo.installx.common.PicUtils;
import in.zallezo.installx.common.Utils;
import in.zallezo.installx.common.ZPEndPoints;
import in.zallezo.installx.custom.UploadFileAWS;
import in.zallezo.installx.models.ImageRequest;
import in.zallezo.installx.models.LocationDO;
import in.zallezo.installx.models.request.CurrentLocationRequest;
import in.zallezo.installx.models.request.DDNLocationRequest;
import in.zallezo.installx.models.request.DeviceDO;
import in.zallezo.installx.models.request.ReportIssueRequest;
import in.zallezo.installx.models.request.ScanDetailsRequest;
import in.zallezo.installx.models.request.UserLocationRequest;
import in.zallezo.installx.models.response.AddressResponse;
import in.zallezo.installx.models.response.BaseResponse;
import in.zallezo.installx.models.response.DDNDetailResponse;
import in.zallezo.installx.models.response.ErrorResponse;
import in.zallezo.installx.models.response.ImageResponse;
import in.zallezo.installx.models.response.LocationResponse;
import in.zallezo.installx.models.response.ProximityResponse;
import in.zallezo.installx.models.response.SuggestedRoadSegment;
import in.zallezo.installx.ui.BaseActivity;
import in.zallezo.installx.ui.UpdateInfoFragment;
import in.zallezo.installx.ui.addrverify.NewAdrsVerifyActivity;
import in.zallezo.installx.ui.clusteredmap.CornerMapActivity;
import in.zallezo.installx.ui.clusteredmap.MapActivity;
import in.zallezo.installx.ui.roadselect.RoadSelectActivity;
import in.zallezo.installx.ui.searchddn.SearchDDNActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Runs inside BaseActivity's container and answers four kinds of callback: Google API connection
 * events, FetchLocation fixes through fetchLocation, upload results through uploadAWS, and the
 * dialog OK button through dialogYesClick.
 */
public class InstallDDNActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, UploadFileAWS.PicUpload, FetchLocation.fetchData {
    @BindView(R.id.root_vw)
    protected RelativeLayout root_vw;
    @BindView(R.id.scan_l_layout)
    protected LinearLayout scanLLayout;
    @BindView(R.id.svScan)
    protected SurfaceView scanSurfaceVw;
    @BindView(R.id.ddn_desc_layout)
    protected LinearLayout ddn_desc_layout;
    @BindView(R.id.select_axis_road_btn)
    protected Button selectRoadBtn;
    @BindView(R.id.building_zoom_layout)
    protected RelativeLayout buildingZoomLayout;
    @BindView(R.id.building_zoom_img_vw)
    protected ImageView buildingZoomImgVw;
    @BindView(R.id.building_img_vw)
    protected ImageView buildingImgVw;
    @BindView(R.id.edit_img_vw)
    protected ImageView editImgVw;
    @BindView(R.id.tvDDNAddress)
    protected TextView ddnAdressTxtVw;
    @BindView(R.id.tvDDN)
    protected TextView ddnTxtVw;
    @BindView(R.id.tvDDNScan)
    protected TextView tvDDNScan;
    @BindView(R.id.tick_img_vw)
    protected ImageView tickImgVw;
    @BindView(R.id.bottom_layout)
    protected LinearLayout bottomLLayout;
    @BindView(R.id.navigate_btn)
    protected Button navigateBtn;
    @BindView(R.id.report_btn)
    protected Button reportBtn;
    @BindView(R.id.instl_btn)
    protected Button installBtn;
    @BindView(R.id.board_img_vw)
    protected ImageView boardImgVw;
    @BindView(R.id.include_board_layout)
    protected RelativeLayout includBoardLayout;
    int width;
    int height;
    /**
     * Holds the inflated activity_install_ddn layout after onCreate adds it to llBase. ButterKnife
     * binds the fields above against it.
     */
    private View vInstallDDNActivity;
    private String TAG = InstallDDNActivity.class.getSimpleName();
    /**
     * Holds the DDN record currently shown. It is set in onCreate from the intent and replaced by
     * ddnDetailsCallback on each refresh. Address verify, the update fragment and the map screen
     * receive it serialized back to JSON.
     */
    private DDNDetailResponse ddnDetailResponse;
    /**
     * Holds the DDN code sent with every request. The scan compares decoded QR text against
     * ddnTxtVw, which initValue fills from this value.
     */
    private String ddn = "";
    private BarcodeDetector barcodeDetect;
    private CameraSource cameraSource;
    private SurfaceHolder.Callback surfaceCallback;
    /**
     * Holds the last code read from a QR. It changes only when a different code is seen, so the
     * device vibrates once per new code rather than on every detection frame.
     */
    private String ddn_ = "";
    private boolean isRead = false;

    private GoogleApiClient mGoogleApiClient;
    /**
     * These flags are written by buildGoogleApiClient, bindControls, setupSurface,
     * onRequestPermissionsResult and getCurrentLocation. The scan and submit paths shown here test
     * the FetchLocation fields instead.
     */
    private boolean isGpsEnabled = false;
    private boolean ispermissionGranted = false;
    private boolean isConnected = false;
    private LatLng currentLatLng;
    private String issue_;
    private List<String> issueList;
    /**
     * accuracy, currentLat_ and currentLong_ are filled only by fetchLocation. All three at 0.0
     * means no fix has arrived, and onScanClick then refuses to scan.
     */
    private double accuracy = 0.0;
    private double currentLat_ = 0.0;
    private double currentLong_ = 0.0;
    /**
     * Holds the DDN's own coordinates, read in initValue from getLocation. onNearByDDNClick sends
     * them as the centre of the proximity road query.
     */
    private double lat, lng;

    /**
     * Holds the URL of the record's first image, or "" when there is none. submitDDNInstall sends
     * it as image_url.
     */
    private String img_URL;
    private UpdateInfoFragment frag;

    /**
     * Stays null until the camera returns a photo through onActivityResult. onConfirmClick(View)
     * uploads the file at this path.
     */
    private String mCurrentPhotoPath;
    private PicUtils picUtils;
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1001;

    public static final String DDN_DETAILS = "ddn_details";
    /**
     * Is 0 by default and becomes 1 after a corner-case issue is chosen. It is then passed as the
     * string "intent_key" to RoadSelectActivity and stays 1 for any later axis-road click on this
     * screen.
     */
    private int key = 0;

    /**
     * Sizes the zoom image to 70% of the screen in each dimension before showing it. For example,
     * a 1080 by 1920 display gives 756 wide and 1344 high. The locals height and width here hide
     * the fields of the same names.
     */
    View.OnClickListener buildingImgClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;
            //create LayoutParams object
            android.widget.RelativeLayout.LayoutParams imageButtonLayoutParams = (android.widget.RelativeLayout.LayoutParams) buildingZoomImgVw.getLayoutParams();
            //set its width and height
            imageButtonLayoutParams.height = (int) Math.round(height * 0.7);
            imageButtonLayoutParams.width = (int) Math.round(width * 0.7);
            buildingZoomImgVw.setLayoutParams(imageButtonLayoutParams);
            buildingZoomLayout.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Handles onUpdate's refresh. On ok "true" it parses the response JSON into a new
     * DDNDetailResponse, replaces the held record and code, and reruns bindControls then
     * initValue. Those calls redraw the screen, re-check location permission and build a fresh
     * location client.
     */
    retrofit2.Callback<BaseResponse> ddnDetailsCallback = new retrofit2.Callback<BaseResponse>() {
        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            hideLoader();
            if (response.isSuccessful()) {
                // ok is a string compared without case, so any value other than "true" takes the
                // error branch, which reads the error JSON for its reason.
                if (response.body().getOk().equalsIgnoreCase("true")) {
                    try {
                        DDNDetailResponse detailsResponse = new Gson().fromJson(response.body().getResponse().toString(), new TypeToken<DDNDetailResponse>() {
                        }.getType());
                        AppConstant.LOG.errorLog("detailsResponse", detailsResponse.toString());
                        ddnDetailResponse = detailsResponse;
                        ddn = ddnDetailResponse.getDdn();
                        bindControls();
                        initValue();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ErrorResponse error = new Gson().fromJson(response.body().getError().toString(), new TypeToken<ErrorResponse>() {
                    }.getType());
                    showCustomDialog(getString(R.string.dashboard_page), error.getReason(), getString(R.string.text_ok), "", getString(R.string.dashboard_page), false, TAG);
                }
            } else {
                try {
                    // For a non-2xx status, the raw error body text becomes the dialog message.
                    String errorResponse = response.errorBody().string();
                    Log.e("error response", errorResponse);
                    showCustomDialog(getString(R.string.dashboard_page), errorResponse, getString(R.string.text_ok), "", getString(R.string.dashboard_page), false, TAG);
                } catch (IOException err) {
                    err.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<BaseResponse> call, Throwable throwable) {
            hideLoader();
            showCustomDialog(getString(R.string.dashboard_page), getString(R.string.failed_to_login_error), getString(R.string.text_ok), "", getString(R.string.dashboard_page), false, TAG);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated into the base container and bound before bindControls and
        // initValue touch any view. The intent must carry DDN_DETAILS as JSON and an "activity"
        // extra naming the caller, because both methods read that extra.
        super.onCreate(savedInstanceState);
        vInstallDDNActivity = inflaterBase.inflate(R.layout.activity_install_ddn, null);
        llBase.addView(vInstallDDNActivity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ButterKnife.bind(this);
        // Starts the location fetch before the record is read. Fixes arrive later through
        // fetchLocation. If location permission is not yet granted, onRequestPermissionsResult
        // starts a second fetch after the grant.
        new FetchLocation(this, this).init();

        String ddnDetails = getIntent().getStringExtra(DDN_DETAILS);
        DDNDetailResponse detailsResponse = new Gson().fromJson(ddnDetails, new TypeToken<DDNDetailResponse>() {
        }.getType());
        AppConstant.LOG.errorLog("detailsResponse", detailsResponse.toString());
        ddnDetailResponse = detailsResponse;
        ddn = ddnDetailResponse.getDdn();

        bindControls();
        initValue();
        // picUtils is used only by the camera capture and its result, which cannot run before
        // onCreate returns.
        picUtils = new PicUtils(this);
    }

    private void initValue() {
        // Redraws every detail view from ddnDetailResponse. It runs once on create and again after
        // each successful refresh.
        tvScreenName.setText(ddn);
        issueList = new ArrayList<>();
        Gson gson = new Gson();
        // The issue list preference is stored as an array-like string. Brackets and quotes are
        // stripped, then the text is split on commas. For example, ["A","B"] becomes A,B and then
        // [A, B]. An entry that itself contains a comma becomes two entries.
        String[] initMembersArray = pref.getDataPref("issue_list").replace("[", "").replace("]", "").replace("\"", "").split(",");
        // Arrays.asList gives a fixed-size list. onReportIssueClick copies it into an ArrayList
        // before appending Others.
        issueList = Arrays.asList(initMembersArray);

        // The buttons follow the tick, so after a refresh that comes after a match they are
        // enabled again. enableClick changes nothing while accuracy is still 0.0.
        if (tickImgVw.getVisibility() != View.VISIBLE) {
            enableClick(reportBtn, false);
            enableClick(installBtn, false);
        } else {
            enableClick(reportBtn, true);
            enableClick(installBtn, true);
        }
        // Coordinates arrive longitude first: index 1 is latitude and index 0 is longitude. The
        // same order is read from getLocation and getProjected_location everywhere else in this
        // class.
        lat = ddnDetailResponse.getLocation().getCoords().get(1);
        lng = ddnDetailResponse.getLocation().getCoords().get(0);
        ddnTxtVw.setText(ddn);
        // Joins the non-empty address parts in order, each followed by ",\n". Locality comes last
        // with no separator, and a final "." is appended. For example, apt 12, road MG Road and
        // locality X give "12,\nMG Road,\nX.". With locality empty, the text ends in ",\n.".
        AddressResponse address = ddnDetailResponse.getAddress();
        String addressString = "";
        if (!TextUtils.isEmpty(address.getUser_aptnum())) {
            addressString = address.getUser_aptnum() + ",\n";
        }
        if (!TextUtils.isEmpty(address.getUser_buildingname())) {
            addressString += address.getUser_buildingname() + ",\n";
        }
        if (!TextUtils.isEmpty(address.getLandmark())) {
            addressString += address.getLandmark() + ",\n";
        }
        if (!TextUtils.isEmpty(address.getRoad_name())) {
            addressString += address.getRoad_name() + ",\n";
        }
        if (!TextUtils.isEmpty(address.getSublocality())) {
            addressString += address.getSublocality() + ",\n";
        }
        if (!TextUtils.isEmpty(address.getLocality())) {
            addressString += address.getLocality();
        }
        ddnAdressTxtVw.setText(addressString + ".");
        // Only the first image's default URL is used for both the thumbnail and the zoom view. A
        // DDN with no image yet shows none.
        List<ImageResponse> images = ddnDetailResponse.getZallezo_media().getImages();
        img_URL = images.isEmpty() ? "" : images.get(0).getDefault_().getURL();
        if (!TextUtils.isEmpty(img_URL) && img_URL.contains("https://")) {
            Picasso.get().load(img_URL).into(buildingImgVw);
            Picasso.get().load(img_URL).into(buildingZoomImgVw);
        }
        // The listener is set before the CornerMapActivity check. Setting an OnClickListener makes
        // a view clickable again, so setClickable(false) below must come after it to take effect.
        buildingImgVw.setOnClickListener(buildingImgClick);
        if (getIntent().getStringExtra("activity").equalsIgnoreCase(CornerMapActivity.class.getSimpleName())) {
            editImgVw.setVisibility(View.GONE);
            buildingImgVw.setClickable(false);
            ddnAdressTxtVw.setClickable(false);
        }
    }

    private void bindControls() {
        // Coming from the search screen, the scan and bottom action areas are shown and navigate
        // and road select are hidden. From any other caller it is the reverse.
        if (getIntent().getStringExtra("activity").equalsIgnoreCase(SearchDDNActivity.class.getSimpleName())) {
            scanLLayout.setVisibility(View.VISIBLE);
            bottomLLayout.setVisibility(View.VISIBLE);
            navigateBtn.setVisibility(View.GONE);
            selectRoadBtn.setVisibility(View.GONE);
        } else {
            scanLLayout.setVisibility(View.GONE);
            bottomLLayout.setVisibility(View.GONE);
            navigateBtn.setVisibility(View.VISIBLE);
            selectRoadBtn.setVisibility(View.VISIBLE);
        }
        // Below Android M, location permissions are granted at install, so the client is built
        // directly. On M and later, a missing permission is requested and the client is built in
        // onRequestPermissionsResult once it is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (new PermissionUtils().checkPermission(InstallDDNActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}) != PackageManager.PERMISSION_GRANTED) {
                new PermissionUtils().requestPermission(InstallDDNActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, AppConstant.PERM_LOCATION);
            } else {
                buildGoogleApiClient();
                ispermissionGranted = true;
            }
        } else {
            buildGoogleApiClient();
            ispermissionGranted = true;
        }
    }

    /*
     * Google Api client override methods
     * */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Once connected, the last known fused location is read into currentLatLng and accuracy_.
        getCurrentLocation();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // A failed connection is only told to the user. A new client is built on the next scan,
        // details update or location grant.
        Toast.makeText(InstallDDNActivity.this, "Unable to connect to location services", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // After a suspension the same client is reconnected. A new client is built only if none
        // exists.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        } else {
            buildGoogleApiClient();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After a location grant, both sources restart: a new client is built, and FetchLocation
        // is started again because the one from onCreate ran without permission.
        if (requestCode == AppConstant.PERM_LOCATION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                buildGoogleApiClient();
                new FetchLocation(this, this).init();
                ispermissionGranted = true;
            }

        } else if (requestCode == AppConstant.PERM_CAMERA) {
            // A granted camera request sets up the scanner and its surface.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setupSurface();
            }

        } else if (requestCode == 101) {
            // The scan surface asked for these. Once the camera and storage are granted, the camera
            // starts on the surface shown.
            if (new PermissionUtils().checkPermission(InstallDDNActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}) == PackageManager.PERMISSION_GRANTED) {
                try {
                    cameraSource.start(scanSurfaceVw.getHolder());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each call disconnects the previous client and connects a new one. The GPS check only sets the
     * flag and warns, and does not stop the connection.
     */
    protected synchronized void buildGoogleApiClient() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(InstallDDNActivity.this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // The result only sets the flag and warns; the client connects in either case.
        if (isGpsEnabled()) {
            isGpsEnabled = true;
        } else {
            isGpsEnabled = false;
            Toast.makeText(InstallDDNActivity.this, "GPS not enabled", Toast.LENGTH_SHORT).show();
        }
        if (mGoogleApiClient != null) mGoogleApiClient.connect();

    }

    void getCurrentLocation() {
        // Only fine location is checked on M and later before reading the last location. When no
        // last location exists, currentLatLng and accuracy_ keep their earlier values. The loader
        // is hidden in every case.
        Location mLastLocation = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            }
        } else {
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        }
        if (mLastLocation != null) {
            accuracy_ = mLastLocation.getAccuracy();
            currentLatLng = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
            isConnected = true;
        }
        hideLoader();
    }

    /**
     * accuracy_ comes from the fused client in getCurrentLocation. The scan, report and submit
     * paths use accuracy from FetchLocation instead.
     */
    private float accuracy_;
    /**
     * Holds the distance from the user to the projected DDN location, computed in onScanClick and
     * sent by callScanAPI.
     */
    private double distance = 0.0;

    public void onScanClick(View view) {
        // Waits "delay" preference milliseconds so FetchLocation can deliver a fix, then checks
        // it. The delay preference must parse as an integer. The camera opens only if accuracy is
        // below the "accuracy" preference and distance is below the "distance" preference, both
        // strict. For example, with limits 20 and 50, accuracy 12 and distance 30 open the camera,
        // while accuracy 25 shows the actual values instead.
        showLoader("Accuracy", "Fetching your location...", false, TAG);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoader();
                if (currentLat_ == 0.0 && currentLong_ == 0.0 && accuracy == 0.0) {
                    showCustomDialog(getString(R.string.txt_loc_issue), getString(R.string.location_not_found), getString(R.string.text_ok), "", getString(R.string.location_not_found), false, TAG);
                } else {
                    try {
                        // The target is the projected location, with index 1 as latitude and index
                        // 0 as longitude, matching the order used in initValue.
                        distance = getDistance(currentLat_, currentLong_, ddnDetailResponse.getProjected_location().getCoords().get(1), ddnDetailResponse.getProjected_location().getCoords().get(0));
                        Log.d(TAG, "accuracy >>" + accuracy + " req acc >> " + pref.getDataPref("accuracy") + "\n" + "distance >>" + distance + " req dist >> " + pref.getDataPref("distance"));
                        // The scan details are sent before the limits are checked, so the server
                        // gets the reading whether or not the camera opens.
                        callScanAPI();
                        if (accuracy < Integer.parseInt(pref.getDataPref("accuracy")) && distance < Integer.parseInt(pref.getDataPref("distance"))) {
                            root_vw.setVisibility(View.GONE);
                            scanSurfaceVw.setVisibility(View.VISIBLE);
                            setupSurface();
                        } else {
                            hideLoader();
                            String msgg = "Actual accuracy is :- " + accuracy + "\nActual distance is :- " + distance;
                            showCustomDialog(getString(R.string.text_loc_data), msgg, getString(R.string.text_ok), "", getString(R.string.text_loc_data), false, TAG);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, Integer.parseInt(pref.getDataPref("delay")));
    }


    public void onNearByDDNClick(View view) {
        // Starts a two-step chain. The first call gets proximity roads around the DDN's own
        // coordinates, getDDNofRoad then gets the DDNs on those roads, and callMap opens the map
        // with both results.
        showLoader(false, TAG);

        apiCalls.getProximityRoads(ZPEndPoints.ZPApiKey(), pref.getDataPref("SESSION_TOKEN"), AppConstant.getPrefixCode(ddn), pref.getDataPref("work_order"), AppConstant.getWard(ddn), lat, lng).enqueue(new retrofit2.Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                try {
                    if (response.isSuccessful()) {
                        if (response.body().getOk().equalsIgnoreCase("true")) {
                            // Passes the raw response JSON on, so the map receives the roads
                            // exactly as the server sent them.
                            getDDNofRoad(response.body().getResponse().toString());
                        } else {
                            ErrorResponse error = new Gson().fromJson(response.body().getError().toString(), new TypeToken<ErrorResponse>() {
                            }.getType());
                            showCustomDialog(getString(R.string.install_page), error.getReason(), getString(R.string.text_ok), "", getString(R.string.install_page), false, TAG);
                        }
                    } else {

                        String errorResponse = response.errorBody().string();
                        Log.e("error response", errorResponse);
                        showCustomDialog(getString(R.string.install_page), errorResponse, getString(R.string.text_ok), "", getString(R.string.install_page), false, TAG);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideLoader();
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable throwable) {
                hideLoader();
                showCustomDialog(getString(R.string.install_page), getString(R.string.failed_to_report_issue), getString(R.string.text_ok), "", getString(R.string.install_page), false, TAG);
            }
        });

    }

    /*
     * Fetches the DDNs on the proximity roads and opens them on the map
     * */
    void getDDNofRoad(String roadData) {
        // Builds an indexed form map of road numbers. For example, roads R1 and R2 give
        // road_nos[0]=R1 and road_nos[1]=R2. The raw proximity JSON is copied to a final local so
        // the inner callback can pass it to the map.
        ProximityResponse proximityResponse = new Gson().fromJson(roadData, new TypeToken<ProximityResponse>() {
        }.getType());
        if (proximityResponse.getProxiRoad() != null && proximityResponse.getProxiRoad().size() > 0) {
            String[] array = new String[proximityResponse.getProxiRoad().size()];
            Map<String, String> roads = new HashMap<>();
            for (int i = 0; i < proximityResponse.getProxiRoad().size(); i++) {
                array[i] = proximityResponse.getProxiRoad().get(i).getRoad_no();
                roads.put("road_nos[" + i + "]", array[i]);
            }
            final String proximityResponseTxt=roadData;
            apiCalls.getDDNonRoads(ZPEndPoints.ZPApiKey(), pref.getDataPref("SESSION_TOKEN"), AppConstant.getPrefixCode(ddn), pref.getDataPref("work_order"), AppConstant.getWard(ddn), roads).enqueue(new retrofit2.Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> responsee) {
                    try {
                        hideLoader();
                        if (responsee.isSuccessful()) {
                            if (responsee.body().getOk().equalsIgnoreCase("true")) {
                                callMap(proximityResponseTxt, responsee.body().getResponse().toString());
                            } else {
                                ErrorResponse error = new Gson().fromJson(responsee.body().getError().toString(), new TypeToken<ErrorResponse>() {
                                }.getType());
                                showCustomDialog(getString(R.string.install_page), error.getReason(), getString(R.string.text_ok), "", getString(R.string.install_page), false, TAG);
                            }
                        } else {

                            String errorResponse = responsee.errorBody().string();
                            Log.e("error response", errorResponse);
                            showCustomDialog(getString(R.string.install_page), errorResponse, getString(R.string.text_ok), "", getString(R.string.install_page), false, TAG);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable throwable) {
                    hideLoader();
                    showCustomDialog(getString(R.string.install_page), getString(R.string.failed_to_report_issue), getString(R.string.text_ok), "", getString(R.string.install_page), false, TAG);
                }
            });
        } else {
            // A missing or empty road list ends the chain here with a toast and no second request.
            Toast.makeText(InstallDDNActivity.this, "No roads found", Toast.LENGTH_SHORT).show();
        }
    }

    void callMap(String proximityResponse, String ddnProximityResponse) {
        // MapActivity receives the proximity JSON, the DDNs JSON, the record re-serialized with
        // Gson, and this class's simple name as is_from.
        Intent intent = new Intent(InstallDDNActivity.this, MapActivity.class);
        intent.putExtra("proximity_roads", proximityResponse);
        intent.putExtra("ddns", ddnProximityResponse);
        intent.putExtra("ddn_detail", new Gson().toJson(ddnDetailResponse).toString());
        intent.putExtra("is_from", TAG);
        startActivity(intent);
    }

    public void onRootClick(View view) {
        // Returns from the camera or zoom view to the details. Hiding the surface destroys it, and
        // surfaceDestroyed then stops the camera.
        root_vw.setVisibility(View.VISIBLE);
        scanSurfaceVw.setVisibility(View.GONE);
        tvDDNScan.setVisibility(View.GONE);
        buildingZoomLayout.setVisibility(View.GONE);
    }

    /**
     * Only QR codes are detected. The preview is requested at 640x480. The camera starts when the
     * surface is created and stops when it is destroyed. A scanner set up before is released first,
     * with its surface callback.
     */
    void setupSurface() {
        // The old callback is removed before the camera is released. Otherwise it would still fire
        // on the new surface and call a released source.
        if (cameraSource != null) {
            scanSurfaceVw.getHolder().removeCallback(surfaceCallback);
            cameraSource.release();
            barcodeDetect.release();
        }
        barcodeDetect = new BarcodeDetector.Builder(this).setBarcodeFormats(Barcode.QR_CODE).build();

        CameraSource.Builder builder = new CameraSource.Builder(this, barcodeDetect);
        builder.setAutoFocusEnabled(true);
        builder.setRequestedPreviewSize(640, 480);
        cameraSource = builder.build();
        scanSurfaceVw.requestFocus();
        // The camera is started and stopped by the surface lifecycle. It runs only while the scan
        // surface exists and permissions are granted.
        surfaceCallback = new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The camera starts if all three permissions are already granted.
                        // Otherwise they are requested together with location, and the camera
                        // starts once they are granted.
                        if (new PermissionUtils().checkPermission(InstallDDNActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}) != PackageManager.PERMISSION_GRANTED) {
                            new PermissionUtils().requestPermission(InstallDDNActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
                        } else {
                            cameraSource.start(scanSurfaceVw.getHolder());
                        }
                    } else {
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
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // Stops but does not release the source, so the camera can restart when the
                // surface is created again. onDestroy and the next setupSurface release it.
                cameraSource.stop();
            }
        };
        scanSurfaceVw.getHolder().addCallback(surfaceCallback);
        // Detections arrive off the main thread. All view work is posted to ddnTxtVw so it runs on
        // the UI thread.
        barcodeDetect.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {

            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                final SparseArray<Barcode> barcodeSparseArray = detections.getDetectedItems();
                // Only the first detected code is used when several are visible at once.
                if (barcodeSparseArray.size() > 0) {
                    ddnTxtVw.post(new Runnable() {
                        @Override
                        public void run() {
                            // Takes the last slash-separated part of the QR text. For example,
                            // a/b/ABC123 gives ABC123. Text with no slash is used whole.
                            String[] array_ = barcodeSparseArray.valueAt(0).displayValue.split("/");
                            String ddn_current = array_[array_.length - 1];
                            if (!ddn_current.equalsIgnoreCase(ddn_)) {
                                ddn_ = ddn_current;
                                vibrateDevice();
                            }
                            tvDDNScan.setVisibility(View.VISIBLE);
                            tvDDNScan.setText(ddn_);
                            // The match ignores case. A match shows the tick, enables the buttons
                            // and returns to the details, which stops the camera. A mismatch
                            // clears the tick, disables the buttons and keeps the camera running
                            // with a warning under the scanned code.
                            if (ddnTxtVw.getText().toString().equalsIgnoreCase(ddn_)) {
                                tickImgVw.setVisibility(View.VISIBLE);
                                enableClick(reportBtn, true);
                                enableClick(installBtn, true);
                                onRootClick(null);
                            } else {
                                tickImgVw.setVisibility(View.GONE);
                                enableClick(reportBtn, false);
                                enableClick(installBtn, false);
                                tvDDNScan.setText(ddn_ + "\n" + "DDN not matching the DDN you have selected");
                            }
                        }
                    });

                }
            }
        });
        // Location, camera and storage are requested together under code 101.
        // onRequestPermissionsResult starts the camera once camera and storage are all granted.
        // When everything is already granted, the location client is rebuilt instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (new PermissionUtils().checkPermission(InstallDDNActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}) != PackageManager.PERMISSION_GRANTED) {
                new PermissionUtils().requestPermission(InstallDDNActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
            } else {
                buildGoogleApiClient();
                ispermissionGranted = true;
            }
        } else {
            buildGoogleApiClient();
            ispermissionGranted = true;
        }

    }

    /*
     * Opens the update-info fragment once the board has been scanned.
     * */
    public void onEditAddress(View view) {
        // Editing is allowed only after a matching scan. The fragment receives the record as JSON
        // with bundle_show_install false and is added to the back stack, so the back press pops
        // it. frag is kept so that dialogYesClick and onActivityResult can reach it.
        if (tickImgVw.getVisibility() == View.VISIBLE) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            frag = new UpdateInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_DDN", new Gson().toJson(ddnDetailResponse).toString());

            bundle.putSerializable("bundle_show_install", false);
            frag.setArguments(bundle);
            ft.replace(R.id.flcontainer, frag);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.addToBackStack(null);
            ft.commit();
        } else {
            Toast.makeText(this, "Scan board to edit details", Toast.LENGTH_SHORT).show();
        }
    }

    private void enableClick(Button button, boolean flag) {
        // Does nothing while accuracy is still 0.0. When accuracy is at or above the "accuracy"
        // preference, it shows the accuracy in a dialog and leaves the button as it was. Only
        // enabling changes the background.
        if (accuracy != 0.0) {
            if (accuracy < StringUtils.getInt(pref.getDataPref("accuracy"))) {
                button.setClickable(flag);
                button.setEnabled(flag);
                button.setFocusable(flag);
                if (flag)
                    button.setBackground(getDrawable(R.drawable.cd_circularedge_o));
            } else {
                showCustomDialog(getString(R.string.accuracy), "" + accuracy, getString(R.string.text_ok), "", getString(R.string.text_loc_data), false, TAG);
            }
        }
    }

    /*
     * report issue API call
     * */
    public void onSubmitReportIssue() {
        // Sends the chosen issue_ with the FetchLocation coordinates as strings and its accuracy
        // as a float. The success dialog and both error-body dialogs are tagged
        // success_install_page, so their OK leads to address verify.
        showLoader(false, TAG);
        ReportIssueRequest issueReportedRequest = new ReportIssueRequest();
        issueReportedRequest.setDdn(ddn);
        issueReportedRequest.setIssue(issue_);
        CurrentLocationRequest location = new CurrentLocationRequest();
        location.setLatitude("" + currentLat_);
        location.setLongitude("" + currentLong_);
        issueReportedRequest.setUser_current_location(location);
        issueReportedRequest.setUser_current_location_accuracy((float) accuracy);
        issueReportedRequest.setWork_order(pref.getDataPref("work_order"));

        apiCalls.reportIssue(issueReportedRequest, ZPEndPoints.ZPApiKey(), pref.getDataPref("SESSION_TOKEN")).enqueue(new retrofit2.Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                hideLoader();
                if (response.isSuccessful()) {
                    if (response.body().getOk().equalsIgnoreCase("true")) {
                        try {
                            showCustomDialog(getString(R.string.install_page), "Issue reported successfully", getString(R.string.text_ok), "", getString(R.string.success_install_page), false, TAG);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ErrorResponse error = new Gson().fromJson(response.body().getError().toString(), new TypeToken<ErrorResponse>() {
                        }.getType());
                        showCustomDialog(getString(R.string.install_page), error.getReason(), getString(R.string.text_ok), "", getString(R.string.success_install_page), false, TAG);
                    }
                } else {
                    try {
                        String errorResponse = response.errorBody().string();
                        Log.e("error response", errorResponse);
                        showCustomDialog(getString(R.string.install_page), errorResponse, getString(R.string.text_ok), "", getString(R.string.success_install_page), false, TAG);
                    } catch (IOException err) {
                        err.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable throwable) {
                hideLoader();
                showCustomDialog(getString(R.string.install_page), getString(R.string.failed_to_report_issue), getString(R.string.text_ok), "", getString(R.string.success_install_page), false, TAG);
            }
        });
    }

    public void onInstallClick(View view) {
        // Opens the camera only after a matching scan. The install then continues through
        // onActivityResult, the board preview and onConfirmClick(View).
        if (tickImgVw.getVisibility() == View.VISIBLE) {
            onRetakeClick(null);
        } else {
            Toast.makeText(this, "Scan board to edit details", Toast.LENGTH_SHORT).show();
        }
    }

    public void onEditClick(View view) {
        // Routes the edit control to onEditAddress, which applies the same scan check.
        onEditAddress(null);
    }

    public void onReportIssueClick(View view) {

        // The issue list is the stored preference list followed by Others. A Spinner reports its
        // first item once laid out, so issue_ starts as the first entry without the user touching
        // it.
        if (tickImgVw.getVisibility() == View.VISIBLE) {
            final Dialog dialog = new Dialog(InstallDDNActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_issue);
            dialog.setCancelable(true);

            Spinner spinner_issue = dialog.findViewById(R.id.spinner_issue);
            Button submit_issue = dialog.findViewById(R.id.submit_issue);
            final EditText et_comment = dialog.findViewById(R.id.et_comment);
            final ArrayList<String> issues = new ArrayList<>();
            issues.addAll(issueList);
            issues.add(getString(R.string.others));
            spinner_issue.setAdapter(new SpinnerAdapter(this, issues));
            spinner_issue.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    /*
                     * If issue selected is "Others" then show Edit text else hide edit text
                     *
                     * */
                    issue_ = issues.get(i);
                    if (issue_.equalsIgnoreCase(getString(R.string.others))) {
                        // An empty issue_ marks the Others choice, telling the submit handler to
                        // use the comment text.
                        issue_ = "";
                        et_comment.setVisibility(View.VISIBLE);
                        showKeyBoard();
                    } else {
                        et_comment.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            submit_issue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideKeyBoard();
                    dialog.dismiss();
                    // Submit routes by issue. CORNER_CASE, matched without case, goes to road
                    // selection with key 1. Any other non-empty issue is reported as is. With
                    // Others, a non-empty comment becomes the issue, and an empty one shows the
                    // missing-report error instead.
                    if (!TextUtils.isEmpty(issue_)) {
                        if (issue_.equalsIgnoreCase("CORNER_CASE")) {
                            onCornerIsseSlkt();
                        } else {
                            onSubmitReportIssue();
                        }
                    } else {
                        if (!TextUtils.isEmpty(et_comment.getText().toString())) {
                            issue_ = et_comment.getText().toString();
                            onSubmitReportIssue();
                        } else {
                            showCustomDialog(getString(R.string.error), getString(R.string.err_report_miss), getString(R.string.text_ok), "", getString(R.string.err_report_miss), false, getString(R.string.err_report_miss));
                        }
                    }
                }
            });

            dialog.show();

        } else {
            Toast.makeText(this, "Scan board to edit details", Toast.LENGTH_SHORT).show();
        }
    }

    private void onCornerIsseSlkt() {
        // key is set before the lookup so moveToRoadActivity, reached from the corner road
        // callback, passes 1.
        key = 1;
        onAxisRoadClick(null);
    }

    /*
     * Dialog Boxes
     * */
    @Override
    public void dialogYesClick(String AlertPageName) {
        // Routes the OK button by page tag. The fragment check comes first and only applies while
        // frag exists. Tags such as "Error" or this class's TAG match no branch, so their dialogs
        // simply close.
        super.dialogYesClick(AlertPageName);
        if (frag != null && AlertPageName.equalsIgnoreCase(UpdateInfoFragment.TAG)) {
            frag.onCloseFragment();
        } else if (AlertPageName.equalsIgnoreCase(getString(R.string.success_install_page))) {
            moveToAddrVerify();
        } else if (AlertPageName.equalsIgnoreCase(getString(R.string.failed_install_page))) {
            includBoardLayout.setVisibility(View.GONE);
        } else if (AlertPageName.equalsIgnoreCase(getString(R.string.turn_on_gps))) {
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }

    private void moveToAddrVerify() {
        // Reached from the OK on a success_install_page dialog and opens address verify.
        onAddrVerify(null);
    }

    /*
     * Get updated DDN details from the server.
     * */
    public void onUpdate() {
        // Re-reads the code from the held record and fetches fresh details. ddnDetailsCallback
        // redraws the whole screen with them.
        showLoader(false, TAG);
        ddn = ddnDetailResponse.getDdn();
        apiCalls.getDDNDetails(ZPEndPoints.ZPApiKey(), pref.getDataPref("SESSION_TOKEN"), pref.getDataPref("work_order"), ddn).enqueue(ddnDetailsCallback);
    }

    @Override
    public void onBackPressed() {
        // Back closes the scan surface first, then the zoom view, and only then leaves the screen.
        if (scanSurfaceVw.getVisibility() == View.VISIBLE) {
            onRootClick(null);
        } else if (buildingZoomLayout.getVisibility() == View.VISIBLE) {
            buildingZoomLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location client and the scanner are released with the screen.
        if (mGoogleApiClient != null) {
            // The location client and the scanner are released with the screen. The detector is
            // released together with the camera because setupSurface always creates both.
            mGoogleApiClient.disconnect();
        }
        if (cameraSource != null) {
            cameraSource.release();
            barcodeDetect.release();
        }
    }

    public void onAxisRoadClick(View view) {

        // Looks up the suggested road segment around the DDN. Called from the select-road button
        // with key unchanged, or from a corner-case issue with key 1.
        showLoader(false, TAG);
        // The corner-case road lookup uses the DDN location. Navigation uses the projected
        // location instead.
        LocationResponse ddn_location = ddnDetailResponse.getLocation();

        apiCalls.getRoadCornerCase(ddn_location.getCoords().get(1), ddn_location.getCoords().get(0), pref.getDataPref("work_order"), ZPEndPoints.ZPApiKey(), pref.getDataPref("SESSION_TOKEN")).enqueue(cornerDDNRoadCallback);
    }

    retrofit2.Callback<BaseResponse> cornerDDNRoadCallback = new retrofit2.Callback<BaseResponse>() {
        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

            hideLoader();
            if (response.isSuccessful()) {
                if (response.body().getOk().equalsIgnoreCase("true")) {
                    try {
                        // The segment is parsed and then re-serialized, so RoadSelectActivity
                        // receives JSON in the shape of SuggestedRoadSegment rather than the raw
                        // response.
                        SuggestedRoadSegment roadSegment = new Gson().fromJson(response.body().getResponse().toString(), new TypeToken<SuggestedRoadSegment>() {
                        }.getType());
                        moveToRoadActivity(new Gson().toJson(roadSegment));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ErrorResponse error = new Gson().fromJson(response.body().getError().toString(), new TypeToken<ErrorResponse>() {
                    }.getType());
                    showCustomDialog(getString(R.string.dashboard_page), error.getReason(), getString(R.string.text_ok), "", getString(R.string.dashboard_page), false, TAG);
                }
            } else {
                try {
                    String errorResponse = response.errorBody().string();
                    Log.e("error response", errorResponse);
                    showCustomDialog(getString(R.string.dashboard_page), errorResponse, getString(R.string.text_ok), "", getString(R.string.dashboard_page), false, TAG);
                } catch (IOException err) {
                    err.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<BaseResponse> call, Throwable throwable) {
            hideLoader();
            showCustomDialog(getString(R.string.dashboard_page), getString(R.string.failed_to_login_error), getString(R.string.text_ok), "", getString(R.string.dashboard_page), false, TAG);
        }
    };

    public void onNavigateClick(View view) {
        // Opens driving directions to the projected location. Locale.ENGLISH keeps a dot as the
        // decimal separator, and %f gives six decimals, so 12.9716 and 77.5946 become
        // 12.971600,77.594600. The label is empty. With the package set, startActivity throws
        // ActivityNotFoundException when that maps app is not installed.
        LocationResponse projected_location = ddnDetailResponse.getProjected_location();
        String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f (%s)", projected_location.getCoords().get(1), projected_location.getCoords().get(0), "");
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage("com.google.android.apps.maps");
        startActivity(intent);
    }

    private void moveToRoadActivity(String roadReponse) {
        // RoadSelectActivity receives the DDN code, the road segment JSON and key as a string, for
        // example "1" after a corner-case issue.
        Intent axisRoadActivity = new Intent(this, RoadSelectActivity.class);
        axisRoadActivity.putExtra("ddn", ddn);
        axisRoadActivity.putExtra("intent_axis_roads", roadReponse);
        axisRoadActivity.putExtra("intent_key", "" + key);
        startActivity(axisRoadActivity);
    }


    private boolean checkLocation() {
        // Returns false when the fused client has no fix yet, after warning the user and trying to
        // read the last location again.
        if (currentLatLng == null) {
            Toast.makeText(this, "Unable to find your current location", Toast.LENGTH_SHORT).show();
            getCurrentLocation();
            return false;
        }
        return true;
    }


    /*
     * Move to NewAddressVerification Screen.
     * */
    public void onAddrVerify(View view) {
        // The verify screen receives the whole record as JSON under ddn_details_verify.
        Intent addrVerifyActivity = new Intent(InstallDDNActivity.this, NewAdrsVerifyActivity.class);
        addrVerifyActivity.putExtra("ddn_details_verify", new Gson().toJson(ddnDetailResponse).toString());
        startActivity(addrVerifyActivity);
    }

    public void onConfirmClick(View view) {
        // Uploads the captured photo under images/DI_4.4_ followed by the DDN, the stored phone
        // number and a millisecond timestamp, ending in .jpg. The audit gets the local path before
        // the upload starts. The loader stays on until the chain from uploadAWS ends, and
        // mCurrentPhotoPath is set only after a photo has been captured.
        showLoader(false, TAG);
        String date = CalendarUtils.getDateinPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");
        String awsKeyBlr =
                "images/DI_4.4_" +
                        ddn + "_" + pref.getDataPref("USERPHONE") + "_" + date + ".jpg";
        Log.e("photo path >>> ", mCurrentPhotoPath);

        sendAudit(mCurrentPhotoPath, ddn, "INSTALLED_IMAGE_AUDIT");
        new UploadFileAWS().uploadImageToAmazon(getApplicationContext(), mCurrentPhotoPath, awsKeyBlr, this);
    }

    /*
     * Submits the DDN install once the board image has been accepted
     * */
    public void onConfirmClick() {

        // Final step of the install chain, called from boardImageCallback after the board image
        // was accepted. It runs under the loader shown in uploadAWS and hides it when the response
        // arrives. image_url carries img_URL, the record's first image URL.
        ReportIssueRequest issueReportedRequest = new ReportIssueRequest();
        issueReportedRequest.setDdn(ddn);
        issueReportedRequest.setImage_url(img_URL);
        CurrentLocationRequest location = new CurrentLocationRequest();
        location.setLatitude("" + currentLat_);
        location.setLongitude("" + currentLong_);
        issueReportedRequest.setUser_current_location(location);
        issueReportedRequest.setUser_current_location_accuracy((float) accuracy);
        issueReportedRequest.setWork_order(pref.getDataPref("work_order"));
        apiCalls.submitDDNInstall(issueReportedRequest, ZPEndPoints.ZPApiKey(), pref.getDataPref("SESSION_TOKEN")).enqueue(new retrofit2.Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

                hideLoader();
                if (response.isSuccessful()) {
                    if (response.body().getOk().equalsIgnoreCase("true")) {
                        try {
                            showCustomDialog(getString(R.string.install_page), "Installed board successfully", getString(R.string.text_ok), "", getString(R.string.success_install_page), false, TAG);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Only this branch uses failed_install_page, whose OK hides the board
                        // preview. The other failure paths are tagged success_install_page, so
                        // their OK goes on to address verify.
                        ErrorResponse error = new Gson().fromJson(response.body().getError().toString(), new TypeToken<ErrorResponse>() {
                        }.getType());
                        showCustomDialog(getString(R.string.install_page), error.getReason(), getString(R.string.text_ok), "", getString(R.string.failed_install_page), false, TAG);
                    }
                } else {
                    try {
                        String errorResponse = response.errorBody().string();
                        Log.e("error response", errorResponse);
                        showCustomDialog(getString(R.string.install_page), errorResponse, getString(R.string.text_ok), "", getString(R.string.success_install_page), false, TAG);
                    } catch (IOException err) {
                        err.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable throwable) {
                hideLoader();
                showCustomDialog(getString(R.string.install_page), getString(R.string.failed_to_submit_error), getString(R.string.text_ok), "", getString(R.string.success_install_page), false, TAG);
            }
        });
    }

    @Override
    public void uploadAWS(int resultCode, Object object) {
        // Only this result code is treated as a finished upload, with object holding the uploaded
        // key. Any other code hides the loader, shows object as a toast and audits with a null key.
        if (resultCode == UploadFileAWS.PIC_UPLOADED) {
            showLoader(false, TAG);
            // This local key holds the uploaded key and hides the field key used for road
            // selection.
            String key = (String) object;
            ImageRequest imageRequest = new ImageRequest();
            imageRequest.setDdn(ddnDetailResponse.getDdn());
            imageRequest.setImage_url(key);
            imageRequest.setWork_order(pref.getDataPref("work_order"));
            // The audit is sent right after the installBoard request is queued, without waiting
            // for its reply.
            apiCalls.installBoard(ZPEndPoints.ZPApiKey(), pref.getDataPref("SESSION_TOKEN"), imageRequest).enqueue(boardImageCallback);
            sendAudit(key, ddn, "INSTALLED_IMAGE_AUDIT");
        } else {
            hideLoader();
            Toast.makeText(this, "" + object, Toast.LENGTH_SHORT).show();
            sendAudit(null, ddn, "INSTALLED_IMAGE_AUDIT");
        }
    }

    /**
     * Handles the board image request. On ok "true" it moves on to submitDDNInstall with the
     * loader still on, and every other outcome hides the loader and shows an error.
     */
    retrofit2.Callback<BaseResponse> boardImageCallback = new retrofit2.Callback<BaseResponse>() {
        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

            if (response.isSuccessful()) {
                if (response.body().getOk().equalsIgnoreCase("true")) {
                    try {
                        onConfirmClick();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    hideLoader();
                    ErrorResponse error = new Gson().fromJson(response.body().getError().toString(), new TypeToken<ErrorResponse>() {
                    }.getType());
                    showCustomDialog(getString(R.string.install_page), error.getReason(), getString(R.string.text_ok), "", "Error", false, TAG);
                }
            } else {
                hideLoader();
                try {
                    String errorResponse = response.errorBody().string();
                    Log.e("error response", errorResponse);
                    showCustomDialog(getString(R.string.install_page), errorResponse, getString(R.string.text_ok), "", "Error", false, TAG);
                } catch (IOException err) {
                    err.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<BaseResponse> call, Throwable throwable) {
            hideLoader();
            showCustomDialog(getString(R.string.install_page), getString(R.string.failed_to_submit_error), getString(R.string.text_ok), "", "Error", false, TAG);
        }
    };

    public void onRetakeClick(View view) {
        // onActivityResult sets the path from onCameraResult once the camera returns a photo; a
        // cancelled capture leaves the photo taken before.
        picUtils.openCamera(ddn, pref.getDataPref("USERPHONE"), CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is first forwarded to the update fragment while it is visible, so the
        // fragment's own camera results reach it.
        super.onActivityResult(requestCode, resultCode, data);
        if (frag != null && frag.isVisible())
            frag.onActivityResult(requestCode, resultCode, data);
        // A photo is taken only when the result is OK. The preview is then decoded at the size of
        // boardImgVw and the board layout holding it is shown.
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            mCurrentPhotoPath = picUtils.onCameraResult();
            boardImgVw.setImageBitmap(picUtils.setPic(mCurrentPhotoPath, boardImgVw));
            includBoardLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void fetchLocation(LocationDO locationDO) {
        // A null fix is ignored, so the last good values stay in use.
        if (locationDO != null) {
            Log.e("data >>> Installaton > ", locationDO.toString());
            accuracy = locationDO.getAccuracy();
            currentLat_ = locationDO.getLatitude();
            currentLong_ = locationDO.getLongitude();
        }
    }

    private void callScanAPI() {
        // Sends the scan reading with the accuracy and distance from onScanClick. Both points go
        // as lat then lng, so projected coordinates [77.59, 12.97] are sent as [12.97, 77.59].
        ScanDetailsRequest scanDetailsRequest = new ScanDetailsRequest();
        scanDetailsRequest.setAccuracy((float) accuracy);
        scanDetailsRequest.setDistance((float) distance);
        scanDetailsRequest.setUsername(pref.getDataPref("USERPHONE", ""));
        scanDetailsRequest.setPrefix_code(AppConstant.getPrefixCode(ddn));
        scanDetailsRequest.setDdn(ddn);
        DDNLocationRequest ddn_location = new DDNLocationRequest();
        ddn_location.setType("Point");
        List<Double> coords = new ArrayList<>();
        coords.add(ddnDetailResponse.getProjected_location().getCoords().get(1));
        coords.add(ddnDetailResponse.getProjected_location().getCoords().get(0));
        ddn_location.setCoords(coords);
        UserLocationRequest user_location = new UserLocationRequest();
        user_location.setType("Point");
        List<Double> coords_user = new ArrayList<>();
        coords_user.add(currentLat_);
        coords_user.add(currentLong_);
        user_location.setCoords(coords_user);
        scanDetailsRequest.setDdn_location(ddn_location);
        scanDetailsRequest.setUser_location(user_location);

        // Device identity comes from android.os.Build, plus the GPS and SIM checks from Utils.
        DeviceDO deviceDO = new DeviceDO();
        deviceDO.setBoard(Build.BOARD);
        deviceDO.setBrand(Build.BRAND);
        deviceDO.setDevice(Build.DEVICE);
        deviceDO.setHost(Build.HOST);
        deviceDO.setBuild_Id(Build.ID);
        deviceDO.setModel(Build.MODEL);
        deviceDO.setProduct(Build.PRODUCT);
        deviceDO.setAndroidversion(Build.VERSION.SDK_INT);
        deviceDO.setHasGPS(Utils.deviceHasGPS(this));
        deviceDO.setHasSIM(Utils.deviceHasSIM(this));

        scanDetailsRequest.setDevice_data(deviceDO);
        Log.e("structure >>     ", scanDetailsRequest.toString());
        // The work order is set after the log line, so the logged request omits it.
        scanDetailsRequest.setWork_order(pref.getDataPref("work_order"));
        apiCalls.scanDetails(ZPEndPoints.ZPApiKey(), pref.getDataPref("SESSION_TOKEN", ""), scanDetailsRequest).enqueue(scanDetailsCallback);
    }

    /**
     * A successful scan report is silent, and only server errors show a dialog. The loader was
     * already hidden by onScanClick before this request started.
     */
    retrofit2.Callback<BaseResponse> scanDetailsCallback = new retrofit2.Callback<BaseResponse>() {
        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

            if (response.isSuccessful()) {
                if (!response.body().getOk().equalsIgnoreCase("true")) {
                    ErrorResponse error = new Gson().fromJson(response.body().getError().toString(), new TypeToken<ErrorResponse>() {
                    }.getType());
                    showCustomDialog(getString(R.string.install_page), error.getReason(), getString(R.string.text_ok), "", "Error", false, TAG);
                }
            } else {
                try {
                    String errorResponse = response.errorBody().string();
                    Log.e("error response", errorResponse);
                    showCustomDialog(getString(R.string.install_page), errorResponse, getString(R.string.text_ok), "", "Error", false, TAG);
                } catch (IOException err) {
                    err.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<BaseResponse> call, Throwable throwable) {
            // A network failure shows a dialog tagged "Error", whose OK changes nothing on this
            // screen.
            hideLoader();
            showCustomDialog(getString(R.string.install_page), getString(R.string.failed_to_submit_error), getString(R.string.text_ok), "", "Error", false, TAG);
        }
    };
}

/*
 * Drives an on-site check of one board identified by a DDN, whose details arrive as JSON in the
 * launching intent and fill the address, building image and map target. The installer must first
 * pass a location check, where the latest FetchLocation reading must be within the accuracy and
 * distance limits kept in preferences, measured against the projected location. Next the installer
 * scans the board's QR code with the camera, and then takes a house photo. Install or report
 * uploads that photo, and uploadAWS opens a dialog whose submit posts a verification or an issue
 * report through apiCalls. The flags isLocScan and isBoardScan and the tick image's visibility
 * carry this order between the click handlers, while a GoogleApiClient and an UpdateInfoFragment
 * handle last location and address edits.
 */
package in.zallezo.installx.ui.verifydashboard;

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
import in.zallezo.installx.common.ZPEndPoints;
import in.zallezo.installx.custom.UploadFileAWS;
import in.zallezo.installx.models.LocationDO;
import in.zallezo.installx.models.request.ReportVerificationRequest;
import in.zallezo.installx.models.request.VerificationRequest;
import in.zallezo.installx.models.request.VerificationSubmitRequest;
import in.zallezo.installx.models.response.AddressResponse;
import in.zallezo.installx.models.response.BaseResponse;
import in.zallezo.installx.models.response.DDNDetailResponse;
import in.zallezo.installx.models.response.ImageResponse;
import in.zallezo.installx.models.response.ErrorResponse;
import in.zallezo.installx.models.response.LocationResponse;
import in.zallezo.installx.ui.BaseActivity;
import in.zallezo.installx.ui.UpdateInfoFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements GoogleApiClient connection callbacks, UploadFileAWS results through uploadAWS and
 * FetchLocation readings through fetchLocation. The base layout, preferences, loaders, dialogs and
 * apiCalls are inherited from BaseActivity.
 */
public class VerifyInstallActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, UploadFileAWS.PicUpload, FetchLocation.fetchData {

    /**
     * Intent extra key whose value is the DDN's details as JSON. onCreate parses it into
     * DDNDetailResponse and needs it present.
     */
    public static final String DDN_DETAILS = "ddn_details";
    /**
     * Request code handed to PicUtils.openCamera. onActivityResult only takes a photo when this
     * code comes back with RESULT_OK.
     */
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1001;
    @BindView(R.id.tvDDNAddress)
    protected TextView ddnAdressTxtVw;
    @BindView(R.id.tvDDN)
    protected TextView ddnTxtVw;
    @BindView(R.id.tvDDNScan)
    protected TextView tvDDNScan;
    @BindView(R.id.instal_brd_img_vw)
    protected ImageView instalBrdImgVw;
    @BindView(R.id.tick_img_vw)
    protected ImageView tickImgVw;
    @BindView(R.id.instl_btn)
    protected Button installBtn;
    @BindView(R.id.pic_btn)
    protected Button picBtn;
    @BindView(R.id.report_btn)
    protected Button reportBtn;
    @BindView(R.id.scan_btn)
    protected Button scanBtn;
    @BindView(R.id.navigate_btn)
    protected Button navigateBtn;
    @BindView(R.id.svScan)
    protected SurfaceView scanSurfaceVw;
    @BindView(R.id.root_vw)
    protected RelativeLayout root_vw;
    @BindView(R.id.scan_l_layout)
    protected LinearLayout scanLLayout;
    @BindView(R.id.bottom_layout)
    protected LinearLayout bottomLLayout;
    @BindView(R.id.building_img_vw)
    protected ImageView buildingImgVw;
    @BindView(R.id.building_zoom_img_vw)
    protected ImageView buildingZoomImgVw;
    @BindView(R.id.building_zoom_layout)
    protected RelativeLayout buildingZoomLayout;
    @BindView(R.id.ddn_desc_layout)
    protected LinearLayout ddn_desc_layout;
    private String TAG = VerifyInstallActivity.class.getSimpleName();
    int height ;
    int width ;

    private DDNDetailResponse ddnDetailResponse;
    private View vVerifyInstallActivity;
    /**
     * Replaced on every buildGoogleApiClient call and disconnected in onDestroy.
     */
    private GoogleApiClient mGoogleApiClient;
    private boolean isGpsEnabled = false, ispermissionGranted = false, isConnected = false;
    /**
     * cameraSource and barcodeDetect are created together in setupSurface and released together
     * there or in onDestroy.
     */
    private CameraSource cameraSource;
    /**
     * Kept so that setupSurface can remove the old callback before adding a new one.
     */
    private SurfaceHolder.Callback surfaceCallback;
    private LatLng currentLatLng;
    /**
     * isLocScan is set once the location check passes and isBoardScan once a QR code is read;
     * together they gate the camera for the house photo. isReportClick picks which dialog
     * uploadAWS opens.
     */
    private boolean isLocScan = false, isReportClick = false, isBoardScan = false;
    private BarcodeDetector barcodeDetect;
    /**
     * ddn is the DDN this screen was opened for and ddn_ the last DDN read from a QR code; both
     * are sent as ddn1 and ddn2. nail_count and isBrdVisible hold the spinner choices,
     * board_img_URL the uploaded photo's URL and img_URL the building image shown.
     */
    private String ddn = "", ddn_ = "", nail_count, isBrdVisible, board_img_URL, img_URL;
    private PicUtils picUtils;
    /**
     * Local path of the house photo, empty or null until onActivityResult sets it; install and
     * report are blocked until then.
     */
    private String mCurrentPhotoPath;
    /**
     * accuracy_ comes from the GoogleApiClient last location. bearing comes from FetchLocation and
     * is sent in the verification request.
     */
    private float accuracy_, bearing;
    private List<String> issueList;
    private String issue_;
    private double lat, lng;
    private int key = 0;
    private boolean isRead = false;
    /**
     * accuracy, currentLat_ and currentLong_ are filled by fetchLocation, and all three at 0.0 is
     * read as no reading received yet. enableClick also does nothing while accuracy is 0.
     */
    private double accuracy = 0.0;
    private double currentLat_ = 0.0;
    private double currentLong_ = 0.0;
    private double distance = 0.0;
    /**
     * Set by onEditAddress; dialogYesClick and onActivityResult pass events on to it.
     */
    private UpdateInfoFragment frag;

    /**
     * Enlarges the building image into an overlay sized to 70% of the screen in each direction, so
     * a 1080x1920 display gives a 756x1344 image. onRootClick or the back button closes the
     * overlay.
     */
    View.OnClickListener buildingImgClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                 int height = metrics.heightPixels;
                 int width = metrics.widthPixels;

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) buildingZoomImgVw.getLayoutParams();
                params.height = (int) Math.round(height * 0.7);
                params.width = (int) Math.round(width * 0.7);

                buildingZoomImgVw.setLayoutParams(params);
                buildingZoomLayout.setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vVerifyInstallActivity = inflaterBase.inflate(R.layout.activity_verify_install, null);
        llBase.addView(vVerifyInstallActivity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The screen's layout sits inside the base activity's container, so ButterKnife can bind
        // only after the view has been added.
        ButterKnife.bind(this);
        // FetchLocation starts delivering readings to fetchLocation, and the location fields stay
        // at zero until the first one arrives.
        new FetchLocation(this, this).init();
        Intent i = getIntent();
        Gson gson = new Gson();
        DDNDetailResponse detailsResponse = gson.fromJson(i.getStringExtra(DDN_DETAILS), new TypeToken<DDNDetailResponse>() {
        }.getType());

        AppConstant.LOG.errorLog("detailsResponse", detailsResponse.toString());
        ddnDetailResponse = detailsResponse;
        // ddn must be set before initValue, which shows it as both the screen title and the DDN
        // text.
        ddn = ddnDetailResponse.getDdn();
        bindControls();
        initValue();
        picUtils = new PicUtils(this);
    }

    /**
     * Fills the screen from ddnDetailResponse. onCreate calls it first, and ddnDetailsCallback
     * calls it again after an address edit so the saved values replace the shown ones.
     */
    private void initValue() {
        tvScreenName.setText(ddn);
        Gson gson = new Gson();
        issueList = new ArrayList<>();

        String issues = pref.getDataPref("issue_list");
        // The stored list is JSON-like text, so stripping brackets and quotes and splitting on
        // commas turns ["A","B"] into A and B. An entry that itself contains a comma is split as
        // well.
        String[] ary = issues.replace("[", "").replace("]", "").replace("\"", "").split(",");

        issueList = Arrays.asList(ary);

        // Coordinates are stored as [longitude, latitude], so index 1 is the latitude and index 0
        // the longitude.
        lat = ddnDetailResponse.getLocation().getCoords().get(1);
        lng = ddnDetailResponse.getLocation().getCoords().get(0);
        ddnTxtVw.setText(ddn);

        AddressResponse addressResponse = ddnDetailResponse.getAddress();
        // Non-empty parts are added from apartment down to locality, each followed by a comma and
        // line break except the locality, and a dot is appended at the end. For example, apartment
        // 12 and locality Central give "12,\nCentral.".
        String address = "";
        String aptnum = addressResponse.getUser_aptnum();
        if (!TextUtils.isEmpty(aptnum)) {
            address = address + aptnum + ",\n";
        }
        String buildingName = addressResponse.getUser_buildingname();
        if (!TextUtils.isEmpty(buildingName)) {
            address = address + buildingName + ",\n";
        }
        String landmark = addressResponse.getLandmark();
        if (!TextUtils.isEmpty(landmark)) {
            address = address + landmark + ",\n";
        }
        String roadName = addressResponse.getRoad_name();
        if (!TextUtils.isEmpty(roadName)) {
            address = address + roadName + ",\n";
        }
        String subLocality = addressResponse.getSublocality();
        if (!TextUtils.isEmpty(subLocality)) {
            address = address + subLocality + ",\n";
        }
        String locality = addressResponse.getLocality();
        if (!TextUtils.isEmpty(locality)) {
            address = address + locality;
        }
        ddnAdressTxtVw.setText(address+ ".");

        // A DDN with no image yet shows none.
        List<ImageResponse> images = ddnDetailResponse.getZallezo_media().getImages();
        img_URL = images.isEmpty() ? "" : images.get(0).getDefault_().getURL();
        if (!TextUtils.isEmpty(img_URL) && img_URL.contains("https://")) {
            Picasso.get()
                    .load(img_URL)
                    .into(buildingImgVw);
            Picasso.get()
                    .load(img_URL)
                    .into(buildingZoomImgVw);
        }

        buildingImgVw.setOnClickListener(buildingImgClick);
    }

    /**
     * The permission result for request code PERM_LOCATION comes back in
     * onRequestPermissionsResult, which builds the client there instead.
     */
    private void bindControls() {
        // Before Android 6.0 the location permission is granted at install time, so the client is
        // built at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (new PermissionUtils().checkPermission(VerifyInstallActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}) != PackageManager.PERMISSION_GRANTED)
                new PermissionUtils().requestPermission(VerifyInstallActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, AppConstant.PERM_LOCATION);
            else {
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
        getCurrentLocation();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // A failed connection is only told to the user. A new client is built on the next scan or
        // location grant.
        Toast.makeText(this, "Unable to connect to location services", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // A suspended connection is retried on the same client, and a new client is built only if
        // none exists.
        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();
        else {
            buildGoogleApiClient();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // PERM_LOCATION is the location request from bindControls. PERM_CAMERA is a camera
            // request that leads into the scan surface. 101 is the scan surface's own request,
            // after which the camera starts once the camera and storage are granted.
            case AppConstant.PERM_LOCATION: {

                // Only the first result is checked, which is fine location in the request made by
                // bindControls.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    buildGoogleApiClient();
                    // A new FetchLocation is started now that location is granted, and it reports
                    // through fetchLocation.
                    new FetchLocation(this, this).init();
                    ispermissionGranted = true;
                }
                return;
            }
            case AppConstant.PERM_CAMERA: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setupSurface();
                }
                return;
            }
            case 101: {
                // Code 101 is answered by checking camera and both storage permissions again
                // rather than reading grantResults, so the camera starts only when all three are
                // held.
                if (new PermissionUtils().checkPermission(VerifyInstallActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}) == PackageManager.PERMISSION_GRANTED) {
                    try {
                        cameraSource.start(scanSurfaceVw.getHolder());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return;
            }


        }
    }

    /**
     * Each call disconnects the previous client and replaces it with a new one. connect() later
     * calls onConnected, which reads the last known location.
     */
    protected synchronized void buildGoogleApiClient() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }

        mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API)
                .addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();


        // A disabled GPS only shows a toast; the client is still built and connects.
        if (isGpsEnabled())
            isGpsEnabled = true;
        else {
            isGpsEnabled = false;
            Toast.makeText(this, "GPS not enabled", Toast.LENGTH_SHORT).show();
        }
        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();

    }

    /**
     * This method is used to get current location
     */
    void getCurrentLocation() {

        Location mLocation = null;
        // On Android 6.0 and later the last location is read only when fine location is granted;
        // otherwise mLocation stays null and no field changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            }
        } else {
            mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        }
        // A null last location leaves currentLatLng and isConnected unchanged.
        if (mLocation != null) {
            accuracy_ = mLocation.getAccuracy();
            currentLatLng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
            isConnected = true;

        }

        // Runs whether or not a location was found, closing any loader that is still open.
        hideLoader();
    }

    /**
     * Checks the installer's position after waiting the number of milliseconds in the "delay"
     * preference, which gives FetchLocation time to deliver a reading. The check passes only when
     * accuracy and distance to the projected location are both strictly below the preference
     * limits. For example, accuracy 12.5 against "20" with distance 30 against "25" fails, and the
     * dialog then shows both actual values.
     */
    public void onScanLocClick(View v) {
        showLoader("Accuracy", "Fetching your location...", false, TAG);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoader();
                if (currentLat_ == 0 && currentLong_ == 0 && accuracy == 0) {
                    showCustomDialog(getString(R.string.txt_loc_issue), getString(R.string.location_not_found), getString(R.string.text_ok), "", getString(R.string.location_not_found), false, TAG);
                } else {
                    try {
                        // The projected location also uses [longitude, latitude] order.
                        distance = getDistance(currentLat_, currentLong_, ddnDetailResponse.getProjected_location().getCoords().get(1), ddnDetailResponse.getProjected_location().getCoords().get(0));
                        Log.d(TAG, "accuracy >>" + accuracy + " req acc >> " + pref.getDataPref("accuracy") + "\ndistance >>" + distance + " req dist >> " + pref.getDataPref("distance"));
                        if (accuracy < Integer.parseInt(pref.getDataPref("accuracy")) && distance < Integer.parseInt(pref.getDataPref("distance"))) {
                            // Passing sets isLocScan, which onScanClick and onRetakeClick need,
                            // and enables the photo and scan buttons through enableClick.
                            isLocScan = true;
                            enableClick(picBtn, true);
                            enableClick(scanBtn, true);
                        } else {
                            hideLoader();

                            String details = "Actual accuracy is :- " + accuracy + "\nActual distance is :- " + distance;
                            showCustomDialog(getString(R.string.text_loc_data),
                                    details,
                                    getString(R.string.text_ok), "", getString(R.string.text_loc_data), false, TAG);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }, Integer.parseInt(pref.getDataPref("delay")));


    }

    /**
     * Opens the QR scanner only after onScanLocClick has passed, and only when the latest reading
     * still meets the same accuracy and distance limits.
     */
    public void onScanClick(View v) {
        if (isLocScan) {

            if (currentLat_ == 0 && currentLong_ == 0 && accuracy == 0) {
                showCustomDialog(getString(R.string.txt_loc_issue), getString(R.string.location_not_found), getString(R.string.text_ok), "", getString(R.string.location_not_found), false, TAG);
            } else {
                try {
                    distance = getDistance(currentLat_, currentLong_, ddnDetailResponse.getProjected_location().getCoords().get(1), ddnDetailResponse.getProjected_location().getCoords().get(0));
                    Log.d(TAG, "accuracy >>" + accuracy + " req acc >> " + pref.getDataPref("accuracy") + "\ndistance >>" + distance + " req dist >> " + pref.getDataPref("distance"));
                    if (accuracy < Integer.parseInt(pref.getDataPref("accuracy")) && distance < Integer.parseInt(pref.getDataPref("distance"))) {
                        // The main view is hidden while the camera preview fills the screen;
                        // onRootClick or back restores it.
                        root_vw.setVisibility(View.GONE);
                        scanSurfaceVw.setVisibility(View.VISIBLE);
                        setupSurface();
                    } else {
                        hideLoader();
                        String details = "Actual accuracy is :- " + accuracy + "\nActual distance is :- " + distance;
                        showCustomDialog(getString(R.string.text_loc_data),
                                details,
                                getString(R.string.text_ok), "", getString(R.string.text_loc_data), false, TAG);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            showCustomDialog(getString(R.string.txt_loc_issue), getString(R.string.location_scan),
                    getString(R.string.text_ok), "", getString(R.string.location_not_found), false, TAG);

        }

    }

    /**
     * Returns from the scanner or the zoomed image to the main view. It also hides tvDDNScan, so
     * after a scan the tick image is what stays visible, and onEditAddress and onInstallClick test
     * that tick.
     */
    public void onRootClick(View v) {
        root_vw.setVisibility(View.VISIBLE);
        scanSurfaceVw.setVisibility(View.GONE);
        tvDDNScan.setVisibility(View.GONE);
        buildingZoomLayout.setVisibility(View.GONE);
    }

    /**
     * Builds a QR-only barcode detector with a 640x480 autofocus camera feeding it. It ties the
     * camera to the surface's lifecycle and handles each detection on the UI thread.
     */
    void setupSurface() {
        // A scanner set up before is released first, with its surface callback.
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
        // The camera starts when the surface is created, which happens once the scanner view is
        // shown, and it stops when the surface is destroyed.
        surfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // If camera or storage permission is missing, all five permissions are
                        // requested with code 101, and onRequestPermissionsResult starts the
                        // camera afterwards.
                        if (new PermissionUtils().checkPermission(VerifyInstallActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}) != PackageManager.PERMISSION_GRANTED)
                            new PermissionUtils().requestPermission(VerifyInstallActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
                        else
                            cameraSource.start(scanSurfaceVw.getHolder());
                    } else
                        cameraSource.start(scanSurfaceVw.getHolder());


                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // stop keeps the camera and detector objects, which are released in setupSurface
                // or onDestroy.
                cameraSource.stop();
            }
        };
        scanSurfaceVw.getHolder().addCallback(surfaceCallback);

        barcodeDetect.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {

            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                final SparseArray<Barcode> barcodes = detections.getDetectedItems();

                if (barcodes.size() > 0) {
                    // Detections arrive off the UI thread, so the view changes are posted through
                    // a view.
                    ddnTxtVw.post(new Runnable() {
                        @Override
                        public void run() {

                            // The scanned DDN is the last path segment of the code's value
                            String val = barcodes.valueAt(0).displayValue;
                            // Only the first detected code is read, and its last path segment is
                            // kept: a value like x/y/ABC gives ABC, and a value with no slash is
                            // used whole.
                            String[] ary = val.split("/");
                            String id = ary[ary.length - 1];

                            // Vibration happens only for a new code, so later frames showing the
                            // same code do not vibrate again.
                            if (!id.equalsIgnoreCase(ddn_)) {
                                ddn_ = id;
                                vibrateDevice();
                            }

                            tvDDNScan.setVisibility(View.VISIBLE);
                            tvDDNScan.setText(ddn_);
                            tickImgVw.setVisibility(View.VISIBLE);
                            // The scanned DDN is not compared with ddn here; both are sent in the
                            // verification request.
                            isBoardScan = true;
                            // Hiding the surface view destroys its surface, which stops the camera
                            // through surfaceDestroyed.
                            onRootClick(null);

                        }
                    });
                }
            }
        });

        // This second check asks for location, camera and storage together with code 101; when all
        // of them are already held, it rebuilds the location client.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (new PermissionUtils().checkPermission(VerifyInstallActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}) != PackageManager.PERMISSION_GRANTED)
                new PermissionUtils().requestPermission(VerifyInstallActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
            else {
                buildGoogleApiClient();
                ispermissionGranted = true;
            }
        } else {
            buildGoogleApiClient();
            ispermissionGranted = true;
        }

    }

    /**
     * The address form opens only after a board scan, as shown by the tick. The fragment gets the
     * current DDN details as JSON and goes on the back stack, so back closes it.
     */
    public void onEditAddress(View view) {
        if (tickImgVw.getVisibility() == View.VISIBLE) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            frag = new UpdateInfoFragment();

            Bundle b = new Bundle();
            b.putString("BUNDLE_DDN", new Gson().toJson(ddnDetailResponse).toString());
            frag.setArguments(b);

            ft.replace(R.id.flcontainer, frag);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.addToBackStack(null);

            ft.commit();
        } else {

            Toast.makeText(this, "Scan board to edit details", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Enables a button only when a FetchLocation accuracy exists and is below the "accuracy"
     * limit; otherwise it shows the accuracy value in a dialog. With accuracy 0 nothing changes
     * and no dialog appears. Passing false disables the button but keeps its current background.
     */
    private void enableClick(Button btn, boolean isEnable) {

        if (accuracy != 0) {
            if (accuracy < StringUtils.getInt(pref.getDataPref("accuracy"))) {
                btn.setClickable(isEnable);
                btn.setEnabled(isEnable);
                btn.setFocusable(isEnable);
                if (isEnable)
                    btn.setBackground(getDrawable(R.drawable.cd_circularedge_o));
            } else {
                showCustomDialog(getString(R.string.accuracy), accuracy + "", getString(R.string.text_ok), "", getString(R.string.text_loc_data), false, TAG);
            }

        }
    }

    /**
     * Install needs both the tick from a scan and a house photo. Setting isReportClick to false
     * makes uploadAWS open the verification dialog.
     */
    public void onInstallClick(View v) {
        if (tickImgVw.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mCurrentPhotoPath)) {
            isReportClick = false;
            onConfirmClick();
        } else if (tickImgVw.getVisibility() != View.VISIBLE) {
            Toast.makeText(this, "Scan board to edit details or please take a picture of house by clicking take pic button", Toast.LENGTH_LONG).show();
        } else if (tickImgVw.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mCurrentPhotoPath)) {
            Toast.makeText(this, "Please take a picture of house by clicking take pic button", Toast.LENGTH_LONG).show();

        }

    }

    public void onEditClick(View v) {
        onEditAddress(null);
    }

    /**
     * A report needs only the photo, not the scan tick. Setting isReportClick to true makes
     * uploadAWS open the comment dialog.
     */
    public void onReportIssueClick(View v) {
        if (!TextUtils.isEmpty(mCurrentPhotoPath)) {
            isReportClick = true;
            onConfirmClick();

        } else {
            Toast.makeText(this, "Please take a picture of house by clicking take pic button", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * TAG is the tag passed to showCustomDialog, so matching it against the dialog's string
     * decides the action. Either success dialog closes this screen; the address edit's dialog
     * closes the edit form.
     */
    @Override
    public void dialogYesClick(String TAG) {
        super.dialogYesClick(TAG);
        if (frag != null && TAG.equalsIgnoreCase(UpdateInfoFragment.TAG)) {
            frag.onCloseFragment();
        } else if (TAG.equalsIgnoreCase(getString(R.string.success_verification))) {
            finish();
        } else if (TAG.equalsIgnoreCase(getString(R.string.success_report))) {
            finish();
        } else if (TAG.equalsIgnoreCase(getString(R.string.turn_on_gps))) {
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }

    /**
     * Gets the edited DDN from the server and shows it, so the next edit starts from the saved values.
     */
    @Override
    public void onUpdate() {
        showLoader(false, TAG);
        apiCalls.getDDNDetails(ZPEndPoints.ZPApiKey(), pref.getDataPref("SESSION_TOKEN"), pref.getDataPref("work_order"), ddn).enqueue(ddnDetailsCallback);
    }

    /**
     * ok is compared as text, ignoring case. Any other value, or an HTTP error, shows the
     * fetch-failed dialog and keeps the old details.
     */
    retrofit2.Callback<BaseResponse> ddnDetailsCallback = new retrofit2.Callback<BaseResponse>() {
        @Override
        public void onResponse(@NonNull Call<BaseResponse> call, @NonNull Response<BaseResponse> response) {
            hideLoader();
            if (response.isSuccessful() && response.body().getOk().equalsIgnoreCase("true")) {
                ddnDetailResponse = new Gson().fromJson(response.body().getResponse(), DDNDetailResponse.class);
                initValue();
            } else {
                showCustomDialog(getString(R.string.dashboard_page), getString(R.string.failed_to_fetch_data), getString(R.string.text_ok), "", getString(R.string.dashboard_page), false, TAG);
            }
        }

        @Override
        public void onFailure(@NonNull Call<BaseResponse> call, @NonNull Throwable t) {
            hideLoader();
            showCustomDialog(getString(R.string.dashboard_page), getString(R.string.failed_to_fetch_data), getString(R.string.text_ok), "", getString(R.string.dashboard_page), false, TAG);
        }
    };

    /**
     * Back first closes the scanner, then the zoomed image, and only then leaves the screen.
     */
    @Override
    public void onBackPressed() {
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
            mGoogleApiClient.disconnect();
        }
        if (cameraSource != null) {
            cameraSource.release();
            barcodeDetect.release();
        }
    }

    /**
     * Opens directions to the projected location. Locale.ENGLISH keeps a dot as the decimal
     * separator, so coords [77.5946, 12.9716] become daddr=12.971600,77.594600 () with an empty
     * label.
     */
    public void onNavigateClick(View view) {
        LocationResponse locationResponse = ddnDetailResponse.getProjected_location();
        String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f (%s)", locationResponse.getCoords().get(1), locationResponse.getCoords().get(0), "");
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
        // Restricts the intent to the Google Maps app.
        intent.setPackage("com.google.android.apps.maps");

        startActivity(intent);
    }

    /**
     * Starts the path shared by install and report: it shows a loader, audits the local photo path
     * and uploads the photo. uploadAWS hides the loader and continues from there.
     */
    public void onConfirmClick() {
        showLoader(false, TAG);
        String formattedDate = CalendarUtils.getDateinPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");
        // The key combines the DDN, the user's phone preference and a millisecond timestamp, so
        // repeated photos of one DDN by one user get distinct keys.
        String uploadPath = "images/DI_4.4_" + ddn +
                "_" + pref.getDataPref("USERPHONE") + "_" + formattedDate + ".jpg";
        Log.e("photo path >>> ", mCurrentPhotoPath);
        sendAudit(mCurrentPhotoPath,ddnDetailResponse.getDdn(),"INSTALLED_IMAGE_AUDIT");
        new UploadFileAWS().uploadImageToAmazon(getApplicationContext(), mCurrentPhotoPath, uploadPath, this);


    }

    @Override
    public void uploadAWS(int resultCode, Object obj) {

        // PIC_UPLOADED means the upload succeeded and obj is the image URL. Any other code treats
        // obj as a message to show. Either way the upload's loader is hidden; the dialog's submit
        // shows its own.
        if (resultCode == UploadFileAWS.PIC_UPLOADED) {
            hideLoader();
            // board_img_URL must be set before either dialog's submit, since both requests send
            // it.
            board_img_URL = (String) obj;
            if (isReportClick) {
                showReportDialog();
            } else {
                showDialog();
            }
            // Each outcome sends one more audit: with the uploaded URL on success and with null on
            // failure.
            sendAudit(board_img_URL,ddnDetailResponse.getDdn(),"INSTALLED_IMAGE_AUDIT");
        } else {
            hideLoader();
            sendAudit(null,ddnDetailResponse.getDdn(),"INSTALLED_IMAGE_AUDIT");
            Toast.makeText(this, "" + obj, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A photo is allowed only after both the location check and the board scan. The path is set
     * only when the camera returns a photo.
     */
    public void onRetakeClick(View v) {
        if (isLocScan && isBoardScan) {
            picUtils.openCamera(ddn, pref.getDataPref("USERPHONE"), CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        } else {
            showCustomDialog(getString(R.string.txt_loc_issue), getString(R.string.location_scan),
                    getString(R.string.text_ok), "", getString(R.string.location_not_found), false, TAG);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A visible edit fragment is passed every result, whatever the request code.
        if (frag != null && frag.isVisible())
            frag.onActivityResult(requestCode, resultCode, data);


        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            // The returned photo becomes mCurrentPhotoPath and is shown; a cancelled capture
            // leaves the photo taken before.
            mCurrentPhotoPath = picUtils.onCameraResult();
            instalBrdImgVw.setImageBitmap(picUtils.setPic(mCurrentPhotoPath, instalBrdImgVw));
            // Report is enabled by any photo, while install also needs the board scan. Both go
            // through enableClick, so a missing or too-large accuracy leaves the buttons
            // unchanged.
            enableClick(reportBtn, true);

            if (isBoardScan) {
                enableClick(installBtn, true);
            }
        }
    }


    /**
     * A null reading is ignored and the last values are kept.
     */
    @Override
    public void fetchLocation(LocationDO ldo) {
        if (ldo != null) {
            Log.e("data >>> Installaton > ", ldo.toString());
            accuracy = ldo.getAccuracy();
            currentLat_ = ldo.getLatitude();
            currentLong_ = ldo.getLongitude();
            bearing = ldo.getBearing();
        }
    }

    /**
     * Asks the installer for the nail count, from 1 to 4, and whether the board is visible, then
     * submits the verification.
     */
    private void showDialog() {
        final Dialog dialog = new Dialog(VerifyInstallActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_verify);
        dialog.setCancelable(true);

        Spinner nailCountSpinr = dialog.findViewById(R.id.nail_cnt_spinr);
        Spinner isvisiblSpinr = dialog.findViewById(R.id.board_visible_spinr);

        final List<String> nail_counts = new ArrayList<>();
        nail_counts.add("1");
        nail_counts.add("2");
        nail_counts.add("3");
        nail_counts.add("4");

        final List<String> is_visible = new ArrayList<>();
        is_visible.add("true");
        is_visible.add("false");

        Button submit_vw = dialog.findViewById(R.id.submit_verify);

        nailCountSpinr.setAdapter(new SpinnerAdapter(this, nail_counts));
        nailCountSpinr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                nail_count = nail_counts.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        isvisiblSpinr.setAdapter(new SpinnerAdapter(this, is_visible));
        isvisiblSpinr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                isBrdVisible = is_visible.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        submit_vw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the values are parsed, so a parse failure leaves no
                // dialog open.
                dialog.dismiss();
                try {
                    // If nail_count was never set, parseInt throws, the exception is caught and
                    // nothing is submitted. Boolean.parseBoolean gives true only for "true"
                    // ignoring case, so a null isBrdVisible counts as false.
                    int cnt = Integer.parseInt(nail_count);
                    boolean isVisible = Boolean.parseBoolean(isBrdVisible);

                    Log.e("vaue +++++__________", cnt + " <<>> " + isVisible);
                    onInstallSuccess(cnt, isVisible);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        dialog.show();
    }

    /**
     * Builds the verification request: position and accuracy come from the latest FetchLocation
     * reading, ddn1 is the opened DDN, ddn2 the scanned one and the image URL the uploaded photo.
     * The work order comes from preferences, and submitCallBack handles the answer.
     */
    private void onInstallSuccess(int cnt, boolean isVisible) {
        showLoader(false, TAG);
        VerificationSubmitRequest request = new VerificationSubmitRequest();
        request.setDdn(ddn);

        VerificationRequest verificationRequest = new VerificationRequest();
        verificationRequest.setAccuracy(accuracy);
        verificationRequest.setCurrent_lat(currentLat_);
        verificationRequest.setCurrent_lon(currentLong_);
        verificationRequest.setDdn1(ddn);
        verificationRequest.setDdn2(ddn_);
        verificationRequest.setImage_url(board_img_URL);
        verificationRequest.setBearing(bearing);
        verificationRequest.setIs_board_visible(isVisible);
        verificationRequest.setNo_of_nails_attached(cnt);

        request.setVerificationRequest(verificationRequest);
        String work_orderID = pref.getDataPref("work_order");

        request.setWork_order(work_orderID);

        apiCalls.verificationDetails(ZPEndPoints.ZPApiKey(), pref.getDataPref("SESSION_TOKEN"), request)
                .enqueue(submitCallBack);

    }

    /**
     * Uses the dialog_enter_otp layout to collect a comment, then posts an issue report with the
     * uploaded photo URL; reportIssueCallBack handles the answer.
     */
    private void showReportDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_enter_otp);
        dialog.setCancelable(true);

        Button submit_vw = dialog.findViewById(R.id.btn_submit);
        final EditText cmntETxt = dialog.findViewById(R.id.et_comment);

        submit_vw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                try {
                    showLoader(false, TAG);

                    String cmnt = cmntETxt.getText().toString();
                    ReportVerificationRequest request = new ReportVerificationRequest();
                    request.setDdn(ddn);
                    request.setImage_url(board_img_URL);
                    // The comment is sent with a leading space, even when it is empty.
                    request.setComment(" " + cmnt);
                    String work_orderID = pref.getDataPref("work_order");
                    request.setWork_order(work_orderID);

                    apiCalls.reportVerification(ZPEndPoints.ZPApiKey(), pref.getDataPref("SESSION_TOKEN"), request)
                            .enqueue(reportIssueCallBack);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        dialog.show();
    }

    /**
     * An ok of "true" shows the success dialog tied to success_verification, which dialogYesClick
     * uses to close the screen, and broadcasts action_verify. Any other ok shows the error's
     * reason.
     */
    retrofit2.Callback<BaseResponse> submitCallBack = new retrofit2.Callback<BaseResponse>() {
        @Override
        public void onResponse(@NonNull Call<BaseResponse> call, @NonNull Response<BaseResponse> response) {
            hideLoader();
            if (response.isSuccessful()) {
                BaseResponse baseResponse = response.body();
                if (baseResponse.getOk().equalsIgnoreCase("true")) {
                    showCustomDialog(getString(R.string.dashboard_page), getString(R.string.success_verification), getString(R.string.text_ok), "", getString(R.string.success_verification), false, TAG);
                    sendBroadcast(new Intent("action_verify"));
                } else {
                    Gson gson = new Gson();
                    // The error is turned into text and parsed again as ErrorResponse to read its
                    // reason.
                    ErrorResponse errorResponse = gson.fromJson(baseResponse.getError().toString(), new TypeToken<ErrorResponse>() {
                    }.getType());
                    showCustomDialog(getString(R.string.dashboard_page), errorResponse.getReason(), getString(R.string.text_ok), "", getString(R.string.dashboard_page), false, TAG);
                }
            } else {
                try {
                    // For HTTP errors the raw error body becomes the dialog message.
                    String errorResponse = response.errorBody().string();
                    Log.e("error response", errorResponse);
                    showCustomDialog(getString(R.string.dashboard_page), errorResponse, getString(R.string.text_ok), "", getString(R.string.dashboard_page), false, TAG);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<BaseResponse> call, @NonNull Throwable t) {
            hideLoader();

            // Network failures show the failed_to_login_error text.
            showCustomDialog(getString(R.string.dashboard_page), getString(R.string.failed_to_login_error), getString(R.string.text_ok), "", getString(R.string.dashboard_page), false, TAG);
        }
    };

    /**
     * Handled the same way as submitCallBack, except that success is tied to success_report, which
     * dialogYesClick also treats as finishing the screen.
     */
    retrofit2.Callback<BaseResponse> reportIssueCallBack = new retrofit2.Callback<BaseResponse>() {
        @Override
        public void onResponse(@NonNull Call<BaseResponse> call, @NonNull Response<BaseResponse> response) {
            hideLoader();
            if (response.isSuccessful()) {
                BaseResponse baseResponse = response.body();
                if (baseResponse.getOk().equalsIgnoreCase("true")) {
                    showCustomDialog(getString(R.string.dashboard_page), getString(R.string.success_report), getString(R.string.text_ok), "", getString(R.string.success_report), false, TAG);
                    sendBroadcast(new Intent("action_verify"));

                } else {
                    Gson gson = new Gson();
                    ErrorResponse errorResponse = gson.fromJson(baseResponse.getError().toString(), new TypeToken<ErrorResponse>() {
                    }.getType());
                    showCustomDialog(getString(R.string.dashboard_page), errorResponse.getReason(), getString(R.string.text_ok), "", getString(R.string.dashboard_page), false, TAG);
                }
            } else {
                try {
                    String errorResponse = response.errorBody().string();
                    Log.e("error response", errorResponse);
                    showCustomDialog(getString(R.string.dashboard_page), errorResponse, getString(R.string.text_ok), "", getString(R.string.dashboard_page), false, TAG);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<BaseResponse> call, @NonNull Throwable t) {
            hideLoader();

            showCustomDialog(getString(R.string.dashboard_page), getString(R.string.failed_to_login_error), getString(R.string.text_ok), "", getString(R.string.dashboard_page), false, TAG);
        }
    };


}

/*
 * Base class for the app's screens; it gives each one a shared header layout, API service objects,
 * preferences, fonts, dialogs and small helpers. onCreate must run first, since it sets the base
 * layout, fetches the services, binds the header views and loads the fonts, preferences and
 * analytics. Two dialogs are shared state: the loader (dialogLoader) and the alert (alertDialog),
 * built and shown on the UI thread by the RunProgressDialog and RunShowDialog runnables. The
 * alert's buttons pass a "from" tag to dialogYesClick and dialogNoClick, and the logout tag leads
 * through logoutCallBack to moveToLogin. moveToLogin clears the stored session and broadcasts
 * INTENT_LOGOUT, which br_Logout (registered from onStart to onDestroy) uses to finish every other
 * screen.
 */
package in.zallezo.installx.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialogFragment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.arpaul.utilitieslib.CalendarUtils;
import com.arpaul.utilitieslib.LogUtils;
import com.arpaul.utilitieslib.PermissionUtils;
import com.arpaul.utilitieslib.ValidationUtils;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mapbox.mapboxsdk.geometry.LatLng;

import in.zallezo.installx.R;
import in.zallezo.installx.common.AppConstant;
import in.zallezo.installx.common.AppInstance;
import in.zallezo.installx.common.AppPreference;
import in.zallezo.installx.common.ZPEndPoints;
import in.zallezo.installx.models.ImageAuditDO;
import in.zallezo.installx.models.request.ImageAuditRequest;
import in.zallezo.installx.models.response.BaseResponse;
import in.zallezo.installx.ui.addrverify.AddrOTPActivity;
import in.zallezo.installx.ui.addrverify.MobileVerifyActivity;
import in.zallezo.installx.ui.clusteredmap.CornerMapActivity;
import in.zallezo.installx.ui.installddn.InstallDDNActivity;
import in.zallezo.installx.ui.login.LoginActivity;
import in.zallezo.installx.ui.roadselect.RoadSelectActivity;
import in.zallezo.installx.webservices.AddrVerifyCalls;
import in.zallezo.installx.webservices.ApiCalls;
import in.zallezo.installx.webservices.LoginApiCalls;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Subclasses must call super.onCreate before touching the public fields, because inflaterBase,
 * pref, the typefaces and the API objects are only assigned there. Subclasses that override
 * onStart or onDestroy must call super too, so each receiver registered in onStart is later
 * unregistered.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Used as the log tag, and passed as the TAG argument of the dialog helpers, which ignore it.
     */
    private static final String TAG = "Base Activity";
    /**
     * Request code for the phone and SMS permission request started in getPhoneNumbers;
     * onRequestPermissionsResult matches on it to retry the read.
     */
    private static final int PERMISSION_SMS = 1103;
    public static final boolean DEBUG = false;
    public LayoutInflater inflaterBase;
    public ImageView ivleft;
    public LinearLayout llBase;
    /**
     * The one loader dialog per screen. A null value makes the next showLoader build a new dialog;
     * hideLoader dismisses it and sets it back to null. In the shown code it is only read or
     * written on the UI thread.
     */
    private Dialog dialogLoader;
    public TextView tvScreenName;
    public AppPreference pref;
    public FrameLayout headerLayout;
    /**
     * Built lazily by RunShowDialog and then reused; each showCustomDialog call overwrites its
     * title, message and both button listeners.
     */
    private AlertDialog alertDialog;
    /**
     * The pattern "00" pads whole numbers to at least two digits, so 7 formats as "07" and 123
     * stays "123".
     */
    public DecimalFormat df2Digit;
    public TextView tvLogout;
    public Typeface tfRegular;
    public LoginApiCalls loginApiCalls;
    public ApiCalls apiCalls;
    public AddrVerifyCalls addrApiCalls;
    public Typeface tfBold;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Bound to the looper of the thread that runs onCreate, which is the main thread.
     */
    private Handler baseHandler;
    /**
     * Closes both the loader and the alert. Each hide call posts its work through runOnUiThread,
     * so this works from whatever thread delivers the broadcast.
     */
    private BroadcastReceiver br_StopLoader = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            hideLoader();
            hideCustomDialog();
            hideCustomDialog();
        }
    };
    /**
     * Listens for INTENT_LOGOUT, the action moveToLogin broadcasts after starting the login
     * screen.
     */
    private BroadcastReceiver br_Logout = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // LoginActivity is excluded so that it does not finish itself. The screen that logged
            // out starts the one login screen (moveToLogin).
            if (!(BaseActivity.this instanceof LoginActivity)) {
                finish();
            }
        }
    };
    /**
     * Registered for "intent_back" in onStart. Only the two address-verification screens finish on
     * it; every other screen ignores it.
     */
    private BroadcastReceiver br_Back = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (BaseActivity.this instanceof AddrOTPActivity || BaseActivity.this instanceof MobileVerifyActivity) {
                finish();
            }

        }
    };
    /**
     * The "firebase" extra carries a title and a message joined by ']'. For example "Update]New
     * data" gives the title "Update" and the message "New data". The dialog is tagged "firebase",
     * and that tag reaches dialogYesClick or dialogNoClick when a button is pressed.
     */
    private BroadcastReceiver br_Notify = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String firebase = intent.getStringExtra("firebase");
            String[] strFCM = firebase.split("]");
            showCustomDialog(strFCM[0], strFCM[1], getString(R.string.text_ok), getString(R.string.text_cancel), "firebase", true, TAG);
        }
    };
    /**
     * Attached to the header's back arrow in intialiseBaseUI. It goes through onBackPressed, so
     * any subclass override of back handling also applies to the arrow.
     */
    View.OnClickListener onBackClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };
    //Finish
    BroadcastReceiver btnFinishBroadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (BaseActivity.this instanceof RoadSelectActivity || BaseActivity.this instanceof InstallDDNActivity
                    || BaseActivity.this instanceof CornerMapActivity) {
                finishPage();
            }

        }
    };
    /**
     * Only logs the outcome and shows nothing to the user. A body counts as successful when its ok
     * value equals "true" ignoring case. For a non-2xx reply the error body is read as a string,
     * which can throw IOException.
     */
    public retrofit2.Callback<BaseResponse> imageAuditCallback = new retrofit2.Callback<BaseResponse>() {
        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            if (response.isSuccessful()) {
                if (response.body().getOk().equalsIgnoreCase("true")) {
                    LogUtils.debugLog(TAG, "Image Audit response success");
                } else {
                    LogUtils.debugLog(TAG, response.body().getError().toString());
                }

            } else {
                try {
                    String strErrorMessage = response.errorBody().string();
                    LogUtils.debugLog(TAG, strErrorMessage);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<BaseResponse> call, Throwable t) {
            hideLoader();
            LogUtils.debugLog(TAG, "Image audit error");
        }
    };
    /**
     * Success, an HTTP error and a network failure all end in moveToLogin. The local session is
     * therefore cleared and the login screen opened even when the server logout did not go
     * through.
     */
    retrofit2.Callback<BaseResponse> logoutCallBack = new retrofit2.Callback<BaseResponse>() {
        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            hideLoader();
            try {
                moveToLogin();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Call<BaseResponse> call, Throwable t) {
            hideLoader();
            moveToLogin();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before intialiseBaseUI, which looks up the header views in this layout right
        // away.
        setContentView(R.layout.activity_base);

        initAPICalls();
        //Initialize UI of Base Activity.
        intialiseBaseUI();

        //Initialize Class which will remains same through the projects.
        initCommonUtils();

    }

    /**
     * Protected so a subclass can swap in other service objects. It runs before the UI setup, so
     * the fields are filled by the time any later step in onCreate uses them.
     */
    protected void initAPICalls() {
        loginApiCalls = AppInstance.getLoginApiService();
        apiCalls = AppInstance.getApiService();
        addrApiCalls = AppInstance.getAddrVerifyApiService();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The three receivers stay registered from onStart until onDestroy, so screens stopped in
        // the back stack still receive the logout, close and back broadcasts.
        IntentFilter itFilter = new IntentFilter("INTENT_LOGOUT");
        registerReceiver(br_Logout, itFilter);

        IntentFilter btnFinish = new IntentFilter("action_close");
        registerReceiver(btnFinishBroadcast, btnFinish);

        IntentFilter itBack = new IntentFilter("intent_back");
        registerReceiver(br_Back, itBack);
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same three receivers that onStart registered.
        unregisterReceiver(br_Logout);
        unregisterReceiver(btnFinishBroadcast);
        unregisterReceiver(br_Back);


        // Dismisses a loader that is still showing, so its window is not left attached to the
        // destroyed screen.
        if (dialogLoader != null && dialogLoader.isShowing())
            dialogLoader.dismiss();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // PERM_READ_EXTERNAL_STORAGE is the request code used for the storage request in
        // checkIfReadExternalStoragePermissionGranted; its result is not acted on here.
        if (requestCode == AppConstant.PERM_READ_EXTERNAL_STORAGE) {
        } else if (requestCode == PERMISSION_SMS) {
            // grantResults is empty when the request is interrupted, which is why it is treated as
            // a denial. The number is read again only when every permission asked for was
            // granted; otherwise getPhoneNumbers would ask again at once, and again.
            if (grantResults.length > 0 && new PermissionUtils().checkPermission(BaseActivity.this, permissions)
                    == PackageManager.PERMISSION_GRANTED) {
                getPhoneNumbers();
            } else {
                Toast.makeText(BaseActivity.this, "Need your permission to read SMS.", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Checks only the GPS provider; location from the network provider does not count as enabled
     * here.
     */
    public boolean isGpsEnabled() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * pref is created once per screen instance, while AppConstant.LOG is static and created only
     * by the first screen that gets here. Analytics must be set up here before logFireAnalytic is
     * called.
     */
    private void initCommonUtils() {
        if (pref == null)
            pref = new AppPreference(BaseActivity.this);

        if (AppConstant.LOG == null)
            AppConstant.LOG = new LogUtils(true);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(BaseActivity.this);

        df2Digit = new DecimalFormat("00");

        if (pref != null) {
            String strName = pref.getDataPref("FIRSTNAME", "") + " " + pref.getDataPref("LASTNAME", "");

            String strMobile = pref.getDataPref("USERPHONE", "");


        }

    }

    /**
     * Vibrates once for 500 milliseconds. From API 26 it uses a one-shot VibrationEffect at the
     * default amplitude; older versions use the plain duration call.
     */
    public void vibrateDevice() {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            v.vibrate(500);
        }
    }

    /**
     * Midpoint on a sphere of two points given in degrees; the result is also in degrees. Example
     * for (0, 0) and (0, 90): dLon is pi/2 and both latitudes are 0, so bx is 0 and by is 1. Then
     * latPac = atan2(0, sqrt(1 + 1)) = 0 and lonPac = 0 + atan2(1, 1) = pi/4, which gives (0, 45).
     */
    public static LatLng midPoint(double lat1, double lon1, double lat2, double lon2) {


        double dLon = Math.toRadians(lon2 - lon1);

        //convert to radians
        double rlat1 = Math.toRadians(lat1);
        double rlat2 = Math.toRadians(lat2);
        double rlon1 = Math.toRadians(lon1);

        // bx and by are the second point's components after turning its longitude so that it is
        // measured from the first point's meridian; the first point's own cosine is added to bx
        // below.
        double bx = Math.cos(rlat2) * Math.cos(dLon);
        double by = Math.cos(rlat2) * Math.sin(dLon);
        double latPac = Math.atan2(Math.sin(rlat1) + Math.sin(rlat2), Math.sqrt((Math.cos(rlat1) + bx) * (Math.cos(rlat1) + bx) + by * by));
        // Adds an atan2 offset in the range (-pi, pi] to the first longitude; the sum is not
        // wrapped back into the range -180 to 180 degrees.
        double lonPac = rlon1 + Math.atan2(by, Math.cos(rlat1) + bx);

        return new LatLng(Math.toDegrees(latPac), Math.toDegrees(lonPac));

    }

    /**
     * Returns true below API 23, where permissions are granted at install. From API 23 it returns
     * true only when the storage permission is already held right now.
     */
    public boolean checkIfReadExternalStoragePermissionGranted() {

        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentapiVersion < android.os.Build.VERSION_CODES.M) {

            return true;
        } else {
            PermissionUtils permissionUtils = new PermissionUtils();

            int result = permissionUtils.checkPermission(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});

            if (result == PackageManager.PERMISSION_GRANTED) {

                return true;
            } else {

                // Both paths only start an asynchronous request and return false at once. The
                // caller has to check again later because the grant result for
                // PERM_READ_EXTERNAL_STORAGE is not forwarded anywhere.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    {

                        // The rationale dialog's only button starts the request. Closing the
                        // dialog any other way starts no request.
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Hamlet")
                                .setMessage("Access required for reading external storage files")
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        PermissionUtils permissionUtils = new PermissionUtils();
                                        permissionUtils.requestPermission(BaseActivity.this,
                                                new String[]
                                                        {Manifest.permission.READ_EXTERNAL_STORAGE},
                                                AppConstant.PERM_READ_EXTERNAL_STORAGE);
                                    }
                                });
                        builder.create().show();


                    }

                } else {
                    permissionUtils = new PermissionUtils();
                    permissionUtils.requestPermission(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            AppConstant.PERM_READ_EXTERNAL_STORAGE);
                }
                return false;
            }


        }

    }

    /**
     * Delegates the phone-number rule entirely to the library's ValidationUtils.
     */
    public boolean isPhNoValid(String phNo) {
        return ValidationUtils.validatePhoneNumber(phNo);
    }

    /**
     * Checks length only, not content. A null value throws NullPointerException.
     */
    public boolean isPasswordValid(String value) {
        return value.length() >= AppConstant.PASSWORD_LENGTH;
    }

    /**
     * Each showLoader overload builds a RunProgressDialog and hands it to runOnUiThread, which
     * runs it at once when already on the UI thread. In this overload the message is not
     * displayed; it only goes into the crash log if posting fails.
     */
    public void showLoader(boolean isCancelable, String message) {
        try {
            runOnUiThread(new RunProgressDialog(isCancelable));
        } catch (Exception e) {
            Crashlytics.log(Log.ERROR, "Loader without title", message);
        }

    }

    /**
     * The title and message are displayed. TAG only labels the crash log entry written if posting
     * fails.
     */
    public void showLoader(String strTitle, String strMessage, boolean isCancelable, @SuppressWarnings("unused") String TAG) {
        try {
            runOnUiThread(new RunProgressDialog(strTitle, strMessage, isCancelable));
        } catch (Exception e) {
            Crashlytics.log(Log.ERROR, "Loader without title", TAG);
        }
    }

    public void showLoader(String strTitle, String strMessage, int progress, boolean isCancelable) {
        runOnUiThread(new RunProgressDialog(strTitle, strMessage, progress, isCancelable));
    }

    /**
     * Clears the reference even when the loader is not showing, so the next showLoader inflates
     * and builds a new dialog.
     */
    public void hideLoader() {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {

                    if (dialogLoader != null && dialogLoader.isShowing())
                        dialogLoader.dismiss();
                    dialogLoader = null;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * The from tag travels with the dialog and comes back through dialogYesClick or dialogNoClick.
     * The TAG argument is ignored.
     */
    public void showCustomDialog(String strTitle, String strMessage, String firstBtnName, String secondBtnName, String from, boolean isCancelable, @SuppressWarnings("unused") String TAG) {
        runOnUiThread(new RunShowDialog(strTitle, strMessage, firstBtnName, secondBtnName, from, isCancelable));
    }

    /**
     * Dismisses the dialog but keeps the instance, so the next showCustomDialog reuses it.
     */
    public void hideCustomDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });
    }

    /**
     * Subclasses override this to handle their own tags. The base handles only the logout tag,
     * compared ignoring case with the text_logout string: it shows a loader that cannot be
     * cancelled and posts the logout with the stored session token. An override must call super
     * for logout to keep working.
     */
    public void dialogYesClick(String from) {
        if (from.equalsIgnoreCase(getString(R.string.text_logout))) {
            showLoader("Loging out...", "", false, TAG);
            loginApiCalls.logout(ZPEndPoints.ZPApiKey(), pref.getDataPref("SESSION_TOKEN", "")).enqueue(logoutCallBack);
        }
    }

    /**
     * Does nothing in the base for any tag; subclasses override it. RunShowDialog turns a null tag
     * into "", so calls from the dialog never pass null.
     */
    public void dialogNoClick(String from) {
        if (from.equalsIgnoreCase("")) {

        }
    }

    /**
     * Reloads the screen's DDN once UpdateInfoFragment has saved an edit; the screens that host the
     * fragment override it.
     */
    public void onUpdate() {
    }

    /**
     * The kept values are read before pref.clear() and written back after it. Reading them after
     * the clear would lose them.
     */
    private void moveToLogin() {
        // The thresholds only the splash sets outlive the session: the next login's OTP countdown,
        // the location delay and the scans read them.
        String[] thresholds = {"distance", "delay", "accuracy", "countdown_time"};
        String[] kept = new String[thresholds.length];
        for (int i = 0; i < thresholds.length; i++)
            kept[i] = pref.getDataPref(thresholds[i]);
        pref.clear();
        for (int i = 0; i < thresholds.length; i++)
            pref.setDataPref(thresholds[i], kept[i]);
        startActivity(new Intent(BaseActivity.this, LoginActivity.class));
        // Every started BaseActivity receives this broadcast through br_Logout: each one except
        // LoginActivity finishes.
        sendBroadcast(new Intent("INTENT_LOGOUT"));
    }

    /**
     * Returns the line number only when it is non-empty and at least 10 characters long; otherwise
     * it returns null. For example, a 10-digit number is returned, while a 5-character value or an
     * empty line number gives null.
     */
    public String getPhoneNumbers() {
        TelephonyManager tMgr = (TelephonyManager) BaseActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
        String receivedPhoneNumber = "";
        // From API 23 the number is read only if the phone and SMS permissions (and, from API 26,
        // where it exists, the phone-numbers one) are held. Otherwise a request is started and
        // null is returned for this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils permissionUtils = new PermissionUtils();
            String[] phonePermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS, Manifest.permission.READ_PHONE_NUMBERS}
                    : new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS};
            int result = permissionUtils.checkPermission(BaseActivity.this, phonePermissions);
            if (result == PackageManager.PERMISSION_GRANTED) {


                // getLine1Number can return null or an empty string; the TextUtils.isEmpty check
                // below turns both into a null result.
                receivedPhoneNumber = tMgr.getLine1Number();
            } else {
                permissionUtils.requestPermission(BaseActivity.this, phonePermissions, PERMISSION_SMS);

            }

        } else {
            receivedPhoneNumber = tMgr.getLine1Number();
        }


        if (!TextUtils.isEmpty(receivedPhoneNumber) && receivedPhoneNumber.length() >= 10)
            return receivedPhoneNumber;
        else
            return null;
    }

    /**
     * Needs the window token of the focused view, so nothing happens when no view has focus.
     */
    public void hideKeyBoard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * toggleSoftInput flips the keyboard's state, so calling this while the keyboard is already up
     * can hide it.
     */
    public void showKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

    }

    /**
     * Returns the root of the view's hierarchy cast to ViewGroup, or null for a null view.
     */
    public static ViewGroup getParentView(View accessedView) {
        return (accessedView != null ? (ViewGroup) accessedView.getRootView() : null);
    }

    /**
     * Always returns a new ArrayList, empty for a null collection, keeping the elements that pass
     * in their original order. The predicate is only called, and so only needs to be non-null,
     * when the collection has elements.
     */
    public static <T> Collection<T> filter(Collection<T> col, Predicate<T> predicate) {
        Collection<T> result = new ArrayList<>();
        if (col != null) {
            for (T element : col) {
                if (predicate.apply(element)) {
                    result.add(element);
                }
            }
        }
        return result;
    }

    /**
     * Walks the tree depth first. Child groups are handled by recursion, and each leaf that is a
     * TextView gets the typeface and style. Leaves of any other type and null children are
     * skipped.
     */
    public static void applyTypeface(ViewGroup view, Typeface typeface, int style) {
        if (view == null) return;

        int count = view.getChildCount();
        for (int i = 0; i < count; i++) {
            if (view.getChildAt(i) != null) {
                if (view.getChildAt(i) instanceof ViewGroup)
                    applyTypeface((ViewGroup) view.getChildAt(i), typeface, style);
                else {
                    View v = view.getChildAt(i);
                    if (v instanceof TextView)
                        ((TextView) v).setTypeface(typeface, style);
                    else if (v instanceof EditText)
                        ((EditText) v).setTypeface(typeface, style);
                    else if (v instanceof Button)
                        ((Button) v).setTypeface(typeface, style);
                }
            }
        }
    }

    /**
     * Width of the default display in pixels, read through DisplayMetrics; getScreenHeight does
     * the same for the height.
     */
    public int getScreenWidth() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        return displaymetrics.widthPixels;
    }

    public int getScreenHeight() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        return displaymetrics.heightPixels;
    }

    /**
     * Depends on activity_base having been set, because every lookup here goes into that layout.
     * Creating the typefaces last means they are ready before any loader is shown.
     */
    private void intialiseBaseUI() {
        inflaterBase = getLayoutInflater();

        llBase = findViewById(R.id.llBase);
        ivleft = findViewById(R.id.ivleft);
        tvScreenName = findViewById(R.id.tvScreenName);
        tvLogout = findViewById(R.id.tvLogout);

        headerLayout = findViewById(R.id.header_layout);

        baseHandler = new Handler(Looper.myLooper());

        ivleft.setOnClickListener(onBackClickListner);

        createTypeFace();
    }

    /**
     * createFromAsset throws a RuntimeException if a font file is missing from assets, which would
     * fail every screen's onCreate. The fonts are loaded again for each screen.
     */
    private void createTypeFace() {
        tfRegular = Typeface.createFromAsset(getAssets(), "fonts/SourceSansPro-Regular.ttf");
        tfBold = Typeface.createFromAsset(getAssets(), "fonts/SourceSansPro-Bold.ttf");
    }

    /**
     * Counts whitespace as content, so a field holding " " is not empty; isEmptyTVw applies the
     * same rule to a TextView.
     */
    public boolean isEmpty(EditText etText) {
        return etText.getText().toString().length() <= 0;
    }

    public boolean isEmptyTVw(TextView etText) {
        return etText.getText().toString().length() <= 0;
    }

    /**
     * The refresh broadcast is sent before finish, so listeners hear it even though this screen
     * then closes.
     */
    private void finishPage() {
        Intent intent = new Intent("in.zallezo.locx.ACTION_REFRESH_STAT");
        sendBroadcast(intent);

        finish();
    }

    /**
     * Logs a SELECT_CONTENT event with key as the item id, value as the item name and content as
     * the content type. It relies on mFirebaseAnalytics, which is set in onCreate.
     */
    public void logFireAnalytic(String key, String value, String content) {
        Bundle bundle = new Bundle();

        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, key);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, value);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, content);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * Holds the texts and tag for one showing of the shared alertDialog; it is always run through
     * runOnUiThread.
     */
    class RunShowDialog implements Runnable {
        private String strTitle, strMessage, firstBtnName, secondBtnName;
        private String from;
        private boolean isCancelable = false;

        public RunShowDialog(String strTitle, String strMessage, String firstBtnName, String secondBtnName, String from, boolean isCancelable) {
            try {
                this.strTitle = strTitle;
                this.strMessage = strMessage;
                this.firstBtnName = firstBtnName;
                this.secondBtnName = secondBtnName;
                this.isCancelable = isCancelable;

                // A null tag becomes "", so the equalsIgnoreCase calls in the click handlers get a
                // non-null value.
                if (from != null)
                    this.from = from;
                else
                    this.from = "";
            } catch (Exception e) {
                Crashlytics.log(Log.ERROR, "Custom dialog", e.getLocalizedMessage());
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            showCustomDialog();
        }

        /**
         * All three branches refill the dialog through setDialog; a dialog that is already showing
         * is dismissed first, so it is shown again with the new texts.
         */
        private void showCustomDialog() {
            try {
                boolean isShowing = false;
                if (alertDialog == null) {
                    alertDialog = new AlertDialog.Builder(BaseActivity.this).create();
                    isShowing = setDialog();

                } else if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    isShowing = setDialog();
                } else {
                    isShowing = setDialog();
                }

                if (isShowing) {
                    // new Handler() here uses the UI thread's looper, because run is called
                    // through runOnUiThread. show() therefore happens in a later message, after
                    // the dismiss and the setup above.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            alertDialog.show();
                        }
                    });
                }

            } catch (Exception e) {
                Crashlytics.log(Log.ERROR, "Custom dialog", e.getLocalizedMessage());
                e.printStackTrace();
            }


        }

        /**
         * Every path, including both catch blocks, returns true.
         */
        private boolean setDialog() {


            try {
                try {
                    alertDialog.setTitle(strTitle);

                    alertDialog.setMessage(strMessage);
                    alertDialog.setCanceledOnTouchOutside(isCancelable);

                    // setButton replaces the listener left by any earlier use of the shared
                    // dialog, so the tag of the latest call is the one passed to dialogYesClick.
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, firstBtnName,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialogYesClick(from);
                                    dialog.dismiss();
                                }
                            });

                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, secondBtnName, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialogNoClick(from);
                            dialog.dismiss();
                        }
                    });


                    return true;

                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }

            } catch (Throwable e) {
                return true;
            }
        }
    }

    /**
     * Holds the texts and cancel flag for one showing of the shared dialogLoader; it is run on the
     * UI thread by the showLoader overloads.
     */
    class RunProgressDialog implements Runnable {

        private String strTitle, strMessage;
        private int progress;
        private boolean isCancelable = false;

        public RunProgressDialog(String strTitle, String strMessage, int progress, boolean isCancelable) {
            this.strTitle = strTitle;
            this.strMessage = strMessage;
            this.progress = progress;
            this.isCancelable = isCancelable;
        }

        public RunProgressDialog(String strTitle, String strMessage, boolean isCancelable) {
            this.strTitle = strTitle;
            this.strMessage = strMessage;
            this.progress = 0;
            this.isCancelable = isCancelable;
        }

        public RunProgressDialog(boolean isCancelable) {
            this.strTitle = null;
            this.strMessage = null;
            this.progress = 0;
            this.isCancelable = isCancelable;
        }

        @Override
        public void run() {
            try {
                final LayoutInflater factory = LayoutInflater.from(BaseActivity.this);
                // A new custom_loader view is inflated on every run, but it becomes the dialog's
                // content only when a new dialog is built.
                @SuppressLint("InflateParams") final View view = factory.inflate(R.layout.custom_loader, null);

                boolean isShowing = false;

                // A null loader (the state hideLoader leaves) is built; one already showing, or one
                // the user cancelled with back, is shown again below.
                if (dialogLoader == null) {
                    dialogLoader = new Dialog(BaseActivity.this);
                    dialogLoader.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    dialogLoader.setContentView(view);
                    dialogLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    isShowing = true;
                } else if (dialogLoader != null && dialogLoader.isShowing()) {
                    dialogLoader.dismiss();
                    isShowing = true;
                } else {
                    AppConstant.LOG.infoLog("showLoader", "none");
                    isShowing = true;
                }

                if (isShowing) {

                    // Applied on every run, so the latest caller's choice of cancelable wins on a
                    // reused loader.
                    dialogLoader.setCancelable(isCancelable);

                    TextView tvLoadingHead = dialogLoader.findViewById(R.id.tvLoadHead);
                    TextView tvLoadingMessage = dialogLoader.findViewById(R.id.tvLoadMsg);

                    // An empty or null title falls back to the loading string, and an empty
                    // message hides the message line completely.
                    if (!TextUtils.isEmpty(strTitle))
                        tvLoadingHead.setText(strTitle);
                    else
                        tvLoadingHead.setText(getString(R.string.loading));


                    if (!TextUtils.isEmpty(strMessage)) {
                        tvLoadingMessage.setText(strMessage);
                        tvLoadingMessage.setVisibility(View.VISIBLE);
                    } else {
                        tvLoadingMessage.setVisibility(View.GONE);
                    }

                    // tfBold and tfRegular come from createTypeFace during onCreate.
                    tvLoadingHead.setTypeface(tfBold, Typeface.BOLD);
                    tvLoadingMessage.setTypeface(tfRegular, Typeface.NORMAL);

                    try {
                        // If show() fails, for example because the window can no longer be used,
                        // the screen is finished.
                        dialogLoader.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                    }
                }
            } catch (Exception e) {
                // Any other failure clears both dialog references, so the next showLoader or
                // showCustomDialog builds fresh ones.
                e.printStackTrace();
                dialogLoader = null;
                alertDialog = null;
            }
        }

    }

    /**
     * Compresses the bitmap to PNG in memory, writes it into an "installx" folder on external
     * storage and asks the media scanner to index it. It returns the file's absolute path, or ""
     * when an IOException occurs. The quality value 100 has no effect for PNG.
     */
    public String saveImage(Bitmap image) {
        String storageDir = Environment.getExternalStorageDirectory() + "/installx";

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, stream);
        Log.e("IMAGE SIZE", "Before compress >> " + image.getByteCount() / 1024);
        Log.e("IMAGE SIZE", "after compress >> " + image.getByteCount() / 1024);

        File dir = new File(storageDir);
        if (!dir.exists())
            dir.mkdirs();


        try {
            // The file is named by the current time in milliseconds. If a file with that name
            // already exists, createNewFile returns false and the stream below overwrites it.
            File f = new File(dir, Calendar.getInstance().getTimeInMillis() + ".png");
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            try {
                fo.write(stream.toByteArray());
                MediaScannerConnection.scanFile(this,
                        new String[]{f.getPath()},
                        new String[]{"image/png"}, null);
            } finally {
                fo.close();
            }
            return f.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A list dialog that reports the tapped item's index. The title and list live in the arguments
     * Bundle, while the listener is a plain field that must be set before an item is tapped.
     */
    public static class SingleClickDialog extends AppCompatDialogFragment {


        OnSelectedListener mListener;

        public void setOnSelectedListener(OnSelectedListener listener) {
            mListener = listener;
        }

        /**
         * Use this factory instead of the constructor, so the title and items are stored as
         * arguments and survive the fragment being recreated.
         */
        public static SingleClickDialog newInstance(String title, ArrayList<String> data) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("title", title);
            bundle.putStringArrayList("data", data);
            SingleClickDialog checkDialog = new SingleClickDialog();
            checkDialog.setArguments(bundle);
            return checkDialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String title = getArguments().getString("title");
            ArrayList<String> strCourse = getArguments().getStringArrayList("data");


            // setItems needs an array, so the list is copied into a CharSequence array of the same
            // order and size.
            CharSequence[] cs = new CharSequence[strCourse.size()];

            for (int i = 0; i < strCourse.size(); i++) {
                cs[i] = strCourse.get(i);
            }

            return new AlertDialog.Builder(getActivity())
                    .setTitle(title)
                    .setItems(cs, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the 0-based position in the data list given to newInstance.
                            mListener.onSelect(which);
                        }
                    })
                    .create();
        }

        public interface OnSelectedListener {
            public void onSelect(int position);
        }

    }

    /**
     * Builds an image-audit event for the given DDN and event type, tagged with the app name and
     * the stored USERPHONE. It is posted with the stored session token; imageAuditCallback only
     * logs the result, and no loader is shown.
     */
    public void sendAudit(String s3URL, String ddn, String eventType) {
        ImageAuditRequest imageAuditRequest = new ImageAuditRequest();
        imageAuditRequest.setApp_name(getResources().getString(R.string.app_name));
        imageAuditRequest.setApp_version("4.4");
        imageAuditRequest.setDdn(ddn);
        imageAuditRequest.setEvent_type(eventType);
        imageAuditRequest.setUsername(pref.getDataPref("USERPHONE"));

        ImageAuditDO iado = new ImageAuditDO();
        // A null or empty URL is sent as "Error" rather than left blank.
        if (!TextUtils.isEmpty(s3URL))
            iado.setImage_url(s3URL);
        else
            iado.setImage_url("Error");

        // The timestamp includes the zone offset, for example "+0530".
        iado.setTimestamp(CalendarUtils.getDateinPattern("yyyy-MM-dd HH:mm:ss Z"));
        imageAuditRequest.setEvent_data(iado);

        apiCalls.s3Audit(ZPEndPoints.ZPApiKey(), pref.getDataPref("SESSION_TOKEN"), imageAuditRequest).enqueue(imageAuditCallback);
    }

    /**
     * Location.distanceBetween writes the distance in metres into the first slot of the array, and
     * that value is returned as a float.
     */
    public float getDistance(double latCenter, double lonCenter, double lat, double lon) {
        float[] distance = new float[1];

        Location.distanceBetween(latCenter, lonCenter, lat, lon, distance);

        return distance[0];
    }

}

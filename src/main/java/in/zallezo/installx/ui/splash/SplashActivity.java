/*
 * Shows a splash layout inside the base activity's container and asks the server for version and
 * threshold settings. The callback stores four thresholds in preferences, then compares the
 * hard-coded app version with the fetched one. If the app is current, it waits 1.5 seconds and
 * opens the login, verifier dashboard or DDN search screen, based on the stored login flag and
 * user type. If the app is older, an update dialog is shown, and its yes button opens the Play
 * Store listing. Server or network failures show a dialog with an error message.
 */
package in.zallezo.installx.ui.splash;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.arpaul.utilitieslib.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.zallezo.installx.R;
import in.zallezo.installx.common.ZPEndPoints;
import in.zallezo.installx.models.response.BaseResponse;
import in.zallezo.installx.models.response.ErrorResponse;
import in.zallezo.installx.models.response.VersionResponse;
import in.zallezo.installx.ui.BaseActivity;
import in.zallezo.installx.ui.login.LoginActivity;
import in.zallezo.installx.ui.searchddn.SearchDDNActivity;
import in.zallezo.installx.ui.verifydashboard.VerifyDashboard;

import java.io.IOException;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.Response;

public class SplashActivity extends BaseActivity {
    /**
     * Passed as the last argument of every showCustomDialog call made here.
     */
    private String TAG = SplashActivity.class.getSimpleName();
    private View vSplashActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated with no parent, so the match-parent size is set when it is added
        // to llBase on the next line.
        vSplashActivity = inflaterBase.inflate(R.layout.activity_splash, null);
        llBase.addView(vSplashActivity, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        headerLayout.setVisibility(View.GONE);
        // The call runs asynchronously and the result arrives in versionCallBack. If no session
        // token is stored, an empty string is sent.
        apiCalls.getVersion(ZPEndPoints.ZPApiKey(), pref.getDataPref("SESSION_TOKEN", "")).enqueue(versionCallBack);
    }

    private void moveToActivity() {
        // The Handler is created here on the main thread, so the Runnable runs there after the
        // 1500 ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = null;
                // Any stored value other than "true" (case ignored), including the empty default,
                // sends the user to login.
                if (!pref.getDataPref("is_login", "").equalsIgnoreCase("true")) {
                    intent = new Intent(SplashActivity.this, LoginActivity.class);
                } else {
                    // Logged-in users of type "installation_verifier" go to the dashboard. Every
                    // other type goes to the DDN search screen with the installation scan type.
                    if (pref.getDataPref("usertype").equalsIgnoreCase("installation_verifier")) {
                        intent = new Intent(SplashActivity.this, VerifyDashboard.class);
                    } else {
                        intent = new Intent(SplashActivity.this, SearchDDNActivity.class);
                        intent.putExtra("scan_type", "intent_installation");
                    }
                }
                startActivity(intent);
                // Finishing the splash means the back key from the next screen does not return
                // here.
                finish();
            }
        }, 1500);
    }

    retrofit2.Callback<BaseResponse> versionCallBack = new retrofit2.Callback<BaseResponse>() {
        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            hideLoader();
            if (response.isSuccessful()) {
                // The server's success flag is a string, compared with "true" while ignoring case.
                if (response.body().getOk().equalsIgnoreCase("true")) {
                    try {
                        Type listType = new TypeToken<VersionResponse>() {
                        }.getType();
                        // The response payload is turned into text and parsed again by Gson into a
                        // VersionResponse.
                        VersionResponse versionResponse = new Gson().fromJson(response.body().getResponse().toString(), listType);
                        // The thresholds are saved before the version check, so they are stored
                        // even when the update dialog follows.
                        pref.setDataPref("distance", versionResponse.getThresh_dist());
                        pref.setDataPref("delay", versionResponse.getThresh_delay());
                        pref.setDataPref("accuracy", versionResponse.getThresh_accu());
                        pref.setDataPref("countdown_time", versionResponse.getThresh_time());
                        checkVersion(versionResponse.getVersion());
                    } catch (Exception e) {
                        // A reply that cannot be read is told like the other failures, rather than
                        // leaving the splash up with nothing to tap.
                        e.printStackTrace();
                        showCustomDialog(getString(R.string.login_page), getString(R.string.ward_error), getString(R.string.text_ok), "", getString(R.string.login_page), false, TAG);
                    }
                } else {
                    Type listType = new TypeToken<ErrorResponse>() {
                    }.getType();
                    // When the flag is not "true", the error payload is parsed the same way and
                    // its reason is shown as the dialog message.
                    ErrorResponse errorResponse = new Gson().fromJson(response.body().getError().toString(), listType);
                    showCustomDialog(getString(R.string.login_page), errorResponse.getReason(), getString(R.string.text_ok), "", getString(R.string.login_page), false, TAG);
                }
            } else {
                try {
                    // For a non-2xx reply, the raw error body is logged and shown. If reading it
                    // throws, only the stack trace is printed.
                    String responseBody = response.errorBody().string();
                    Log.e("error response", responseBody);
                    showCustomDialog(getString(R.string.login_page), responseBody, getString(R.string.text_ok), "", getString(R.string.login_page), false, TAG);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<BaseResponse> call, Throwable t) {
            hideLoader();
            // Reached when no reply is received at all, for example when the network is
            // unreachable.
            showCustomDialog(getString(R.string.login_page), getString(R.string.failed_to_login_error), getString(R.string.text_ok), "", getString(R.string.login_page), false, TAG);
        }
    };


    private void checkVersion(String fetchedVersion) {
        String currentVersion = "4.4";
        // Both strings go through StringUtils.getFloat and are compared as numbers. With a current
        // version of 4.4, a fetched "4.3" moves on to the next screen, while a fetched "4.5" shows
        // the update dialog.
        if (StringUtils.getFloat(currentVersion) >= StringUtils.getFloat(fetchedVersion)) {
            moveToActivity();
        } else {
            // The dialog's id is the update string, which dialogYesClick checks for.
            showCustomDialog(getString(R.string.login_page), "A newer version is availaible in playstore", getString(R.string.update), "", getString(R.string.update), false, TAG);
        }
    }


    @Override
    public void dialogYesClick(String msgId) {
        super.dialogYesClick(msgId);
        // The base handling runs first. Only the update dialog leads to the store, and the
        // login-page dialogs get just the base behaviour.
        if (msgId.equalsIgnoreCase(getString(R.string.update))) {
            goToPlayStore();
        }
    }

    private void goToPlayStore() {
        final String appPackageName = getPackageName();
        try {
            // The market: scheme opens the store app. If no app handles it, the web listing is
            // opened instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException toPlayStoreFromApplication) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
}

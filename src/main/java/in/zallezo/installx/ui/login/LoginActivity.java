/*
 * Builds its screen inside BaseActivity's llBase and prefills the number from the SIM. When the
 * send button is pressed, it validates the number, shows a loader and enqueues apiCalls.sendOTP
 * with the API key and the stored session token. sendOTPCallBack hides the loader on every
 * outcome. It then either opens LoginOTPActivity with the number and the reply's response JSON, or
 * shows a dialog with the server's reason, the raw error body or a generic failure. The number is
 * read from the field again when the reply arrives, so edits made while waiting are what get
 * passed on.
 */
package in.zallezo.installx.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.zallezo.installx.R;
import in.zallezo.installx.common.AppConstant;
import in.zallezo.installx.common.ZPEndPoints;
import in.zallezo.installx.models.response.BaseResponse;
import in.zallezo.installx.models.response.ErrorResponse;
import in.zallezo.installx.ui.BaseActivity;
import in.zallezo.installx.ui.LoginOTPActivity;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Phone entry: a valid number gets an OTP sent, and the OTP screen opens with the number and the
 * server's answer. Wrong number on that screen comes back here.
 */
public class LoginActivity extends BaseActivity {
    private String TAG = LoginActivity.class.getSimpleName();
    private EditText edtPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent, then added to llBase at full width and height so it fills the
        // container that BaseActivity provides.
        View vLoginActivity = inflaterBase.inflate(R.layout.activity_login, null);
        llBase.addView(vLoginActivity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tvScreenName.setText(getString(R.string.login_page));
        edtPhone = findViewById(R.id.edt_phone);
        // Must come after edtPhone is found, because the override writes into that field.
        getPhoneNumbers();
    }

    /**
     * Fills the field with the SIM's number, here and when BaseActivity reads it again after the phone
     * permission is granted.
     */
    @Override
    public String getPhoneNumbers() {
        String phone = super.getPhoneNumbers();
        // Null means no number could be read; the field is then left as it is.
        if (phone != null)
            edtPhone.setText(phone);
        return phone;
    }

    public void onSendOTPClick(View view) {
        // Trimmed so that surrounding spaces do not fail isPhNoValid.
        String phone = edtPhone.getText().toString().trim();
        if (!isPhNoValid(phone)) {
            showCustomDialog(getString(R.string.login_page), getString(R.string.error_mobile_req), getString(R.string.text_ok), "",
                    getString(R.string.error_mobile_req), false, TAG);
        } else {
            showLoader(false, getString(R.string.text_send_otp));
            // Before any session token is stored, the empty default from preferences is sent.
            apiCalls.sendOTP(ZPEndPoints.ZPApiKey(), pref.getDataPref("SESSION_TOKEN", ""), phone).enqueue(sendOTPCallBack);
        }
    }

    retrofit2.Callback<BaseResponse> sendOTPCallBack = new retrofit2.Callback<BaseResponse>() {
        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            // Hidden first so the loader never stays up, whichever branch follows.
            hideLoader();
            if (response.isSuccessful()) {
                // Compared as text ignoring case, so "TRUE" also passes. Any other value takes the
                // error branch.
                if (response.body().getOk().equalsIgnoreCase("true")) {
                    AppConstant.LOG.errorLog("sendOTPCallBack", "Success");
                    Intent intent = new Intent(LoginActivity.this, LoginOTPActivity.class);
                    intent.putExtra(LoginOTPActivity.PHONE, edtPhone.getText().toString().trim());
                    // The response JSON is handed over as a string for the OTP screen to parse.
                    intent.putExtra(AppConstant.OTP_RESPONSE, response.body().getResponse().toString());
                    startActivity(intent);
                } else {
                    // The error JSON is re-parsed into ErrorResponse so that its reason can be
                    // shown.
                    ErrorResponse errorResponse = new Gson().fromJson(response.body().getError().toString(),
                            new TypeToken<ErrorResponse>() {
                            }.getType());
                    showCustomDialog(getString(R.string.otp), errorResponse.getReason(), getString(R.string.text_ok), "",
                            getString(R.string.otp), false, TAG);
                }
            } else {
                try {
                    // A non-2xx reply shows the raw error body. If reading the body throws, only
                    // the stack trace is printed and no dialog appears.
                    String responseBody = response.errorBody().string();
                    Log.e("error response", responseBody);
                    showCustomDialog(getString(R.string.otp), responseBody, getString(R.string.text_ok), "",
                            getString(R.string.otp), false, TAG);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<BaseResponse> call, Throwable t) {
            // Reached on network errors, timeouts, or a reply that could not be converted into
            // BaseResponse.
            hideLoader();
            showCustomDialog(getString(R.string.login_page), getString(R.string.failed_to_login_error), getString(R.string.text_ok), "",
                    getString(R.string.login_page), false, TAG);
        }
    };
}

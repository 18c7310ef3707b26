/*
 * Runs the OTP step of login: it shows the phone number passed in, fills the code from incoming
 * SMS, and sends the code for verification with the secret from an earlier OTP request. A
 * successful verify stores the session and user details in preferences, then chains Retrofit
 * callbacks: device details, then an issue list for users who are not installation verifiers, then
 * the next screen with the task cleared. A countdown runs alongside and closes the screen when it
 * ends. Resending restarts the countdown and replaces the stored OTP secret. The back key only
 * works after the wrong-number action.
 */
package in.zallezo.installx.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.arpaul.utilitieslib.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mukesh.OtpView;

import in.zallezo.installx.R;
import in.zallezo.installx.common.AppConstant;
import in.zallezo.installx.common.Utils;
import in.zallezo.installx.common.ZPEndPoints;
import in.zallezo.installx.listeners.SmsListener;
import in.zallezo.installx.models.request.DeviceDO;
import in.zallezo.installx.models.request.DeviceDetailRequest;
import in.zallezo.installx.models.request.MobileVerify;
import in.zallezo.installx.models.response.BaseResponse;
import in.zallezo.installx.models.response.ErrorResponse;
import in.zallezo.installx.models.response.ListIssueResponse;
import in.zallezo.installx.models.response.LoginResponse;
import in.zallezo.installx.models.response.OTPResponse;
import in.zallezo.installx.receiver.SmsReceiver;
import in.zallezo.installx.ui.searchddn.SearchDDNActivity;
import in.zallezo.installx.ui.verifydashboard.VerifyDashboard;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginOTPActivity extends BaseActivity {
    private String TAG = LoginOTPActivity.class.getSimpleName();
    public static final String PHONE = "phone";
    /**
     * Holds the secret sent with verification. It is parsed from the launching intent's JSON and
     * replaced after each successful resend, so a submit always uses the latest secret that
     * parsed.
     */
    private OTPResponse otpResponse;
    private View vOTPActivity;
    @BindView(R.id.phone_t_vw)
    protected TextView phoneTVw;
    @BindView(R.id.tvTimer)
    protected TextView tvTimer;
    @BindView(R.id.otp_view)
    protected OtpView otpVw;
    private String otp;
    /**
     * Stays false until the wrong-number action sets it, so the system back key does nothing
     * before that.
     */
    private boolean isHardBackPressed = false;
    /**
     * At most one timer is live, because setCountdown cancels the previous one before creating
     * another.
     */
    private CountDownTimer countTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be added to the base container before ButterKnife.bind, since binding
        // looks the views up in the window's view tree and fails on any required view it cannot
        // find.
        vOTPActivity = inflaterBase.inflate(R.layout.activity_otp, null);
        llBase.addView(vOTPActivity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ButterKnife.bind(this);
        String numberFull, number;
        // Whatever text the layout gives the phone view is kept as a prefix, and the phone extra
        // is appended to it below.
        numberFull = phoneTVw.getText().toString();
        Type typeOfT = new TypeToken<OTPResponse>() {
        }.getType();
        // Gson returns null for a null JSON string, so otpResponse is null when the "otp_response"
        // extra is absent; the submit path guards against that.
        otpResponse = new Gson().fromJson(getIntent().getStringExtra("otp_response"), typeOfT);

        number = getIntent().getStringExtra(PHONE);
        numberFull += number;
        phoneTVw.setText(numberFull);

        otpVw.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The keyboard's Done action submits with a null view, which onSubmitClick never
                // reads. Returning false lets the editor still apply its default handling.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    onSubmitClick(null);
                }
                return false;
            }
        });
        // The SMS listener is bound before the timer starts, so a code that arrives at once is not
        // missed. Both are undone in onDestroy.
        readSMS();
        setCountdown();
    }

    /**
     * Each message text the receiver hands over is written into the OTP view as-is. A later submit
     * reads the view, so a user's edit after autofill still counts.
     */
    private void readSMS() {
        SmsReceiver.bindListener(new SmsListener() {
            @Override
            public void messageReceived(String messageText) {
                otp = messageText;
                otpVw.setText(otp);
            }
        });
    }

    /**
     * The field is cleared and the countdown restarted before the request goes out. A missing
     * session token is sent as an empty string.
     */
    public void onResendClick(View view) {
        otpVw.setText("");
        setCountdown();
        showLoader(false, TAG);
        String mobile_no = getIntent().getStringExtra(PHONE);
        apiCalls.sendOTP(ZPEndPoints.ZPApiKey(), pref.getDataPref("SESSION_TOKEN", ""), mobile_no).enqueue(senOTPCallBack);
    }

    public void onSubmitClick(View view) {
        showLoader(false, getString(R.string.text_send_otp));
        MobileVerify mobileVerify = new MobileVerify();
        // When otpResponse is null, getSecret throws a NullPointerException and the catch branch
        // fills the same fields with an empty secret.
        try {
            String secret = otpResponse.getSecret();
            mobileVerify.setMobile_no(getIntent().getStringExtra(PHONE));
            mobileVerify.setOtp(otpVw.getText().toString());
            mobileVerify.setOtp_secret(secret);
        } catch (Exception e) {
            e.printStackTrace();
            mobileVerify.setMobile_no(getIntent().getStringExtra(PHONE));
            mobileVerify.setOtp(otpVw.getText().toString());
            mobileVerify.setOtp_secret("");
        } finally {
            otp = otpVw.getText().toString();
            // The finally block runs on both paths, so verification is always requested. The
            // request takes the OTP from the view at submit time and falls back to an empty secret
            // when no OTP response was parsed.
            apiCalls.verifyMobileNo(ZPEndPoints.ZPApiKey(), pref.getDataPref("SESSION_TOKEN", ""),
                    otpResponse != null ? otpResponse.getSecret() : "", otp, getIntent().getStringExtra(PHONE))
                    .enqueue(verifyMobileNoCallBack);
        }

    }

    /**
     * The flag is set before calling onBackPressed, because the override only passes back presses
     * through once it is true.
     */
    public void onWrongNumberClick(View view) {
        isHardBackPressed = true;
        onBackPressed();
    }

    /**
     * Handles the resend response. A missing body or a missing "ok" field would throw here, since
     * the body is used without a null check.
     */
    retrofit2.Callback<BaseResponse> senOTPCallBack = new retrofit2.Callback<BaseResponse>() {
        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            hideLoader();
            if (response.isSuccessful()) {
                // The server's "ok" value is a string, compared without regard to case, so "TRUE"
                // also counts as success.
                if (response.body().getOk().equalsIgnoreCase("true")) {
                    try {
                        AppConstant.LOG.errorLog("senOTPCallBack", "Success");
                        Type typeOfT = new TypeToken<OTPResponse>() {
                        }.getType();
                        // On a parse failure the exception is only printed and the earlier secret
                        // stays in otpResponse.
                        otpResponse = new Gson().fromJson(response.body().getResponse().toString(), typeOfT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Type typeOfT = new TypeToken<ErrorResponse>() {
                    }.getType();
                    ErrorResponse errorResponse = new Gson().fromJson(response.body().getError().toString(), typeOfT);
                    showCustomDialog(getString(R.string.otp), errorResponse.getReason(), getString(R.string.text_ok), "",
                            getString(R.string.otp), false, TAG);
                }
            } else {
                try {
                    // For non-2xx replies, the raw error body text is shown as the dialog message.
                    String error_message = response.errorBody().string();
                    showCustomDialog(getString(R.string.otp), error_message, getString(R.string.text_ok), "",
                            getString(R.string.otp), false, TAG);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onFailure(Call<BaseResponse> call, Throwable t) {
            hideLoader();
            // Network or conversion failures show a fixed error string instead of the Throwable's
            // message.
            showCustomDialog(getString(R.string.otp), getString(R.string.ward_error), getString(R.string.text_ok), "",
                    getString(R.string.otp), false, TAG);
        }
    };
    /**
     * Handles verification and starts the post-login chain. The loader is hidden here even though
     * the device-details call follows.
     */
    retrofit2.Callback<BaseResponse> verifyMobileNoCallBack = new retrofit2.Callback<BaseResponse>() {
        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            hideLoader();
            if (response.isSuccessful()) {
                if (response.body().getOk().equalsIgnoreCase("true")) {
                    try {
                        AppConstant.LOG.errorLog("verifyMobileNoCallBack", "Success");
                        Type typeOfT = new TypeToken<LoginResponse>() {
                        }.getType();
                        LoginResponse loginResponse = new Gson().fromJson(response.body().getResponse().toString(), typeOfT);
                        AppConstant.LOG.errorLog("LoginResponse", loginResponse.toString());
                        // The session token stored here is the one sendDeviceDetails and the
                        // issue-list call send next, so these writes must happen before
                        // sendDeviceDetails.
                        pref.setDataPref("SESSION_TOKEN", loginResponse.x_zallezo_sessiontoken);
                        pref.setDataPref("USERID", loginResponse.get_id());
                        pref.setDataPref("USERPHONE", loginResponse.getUsername());
                        // The stored user type later decides which screen deviceDetailCallback
                        // opens.
                        pref.setDataPref("usertype", loginResponse.getUser_type());
                        List<String> workOrder = loginResponse.getWorkOrder();
                        // The work orders are kept in two forms: as JSON under "issue_list" and as
                        // List.toString text such as "[a, b]" under "work_order_list".
                        String issueListResponse = new Gson().toJson(loginResponse.getWorkOrder()).toString();
                        pref.setDataPref("issue_list", issueListResponse);
                        pref.setDataPref("work_order_list", workOrder.toString());
                        // The chain continues only on this success path. Any exception above skips
                        // it and shows the exception's message instead.
                        sendDeviceDetails();
                    } catch (Exception e) {
                        e.printStackTrace();
                        showCustomDialog(getString(R.string.otp), e.getLocalizedMessage(), getString(R.string.text_ok), "",
                                getString(R.string.otp), false, TAG);
                    }
                } else {
                    Type typeOfT = new TypeToken<ErrorResponse>() {
                    }.getType();
                    ErrorResponse errorResponse = new Gson().fromJson(response.body().getError().toString(), typeOfT);
                    showCustomDialog(getString(R.string.otp), errorResponse.getReason(), getString(R.string.text_ok), "",
                            getString(R.string.otp), false, TAG);
                }
            } else {
                try {
                    String error_message = response.errorBody().string();
                    showCustomDialog(getString(R.string.otp), error_message, getString(R.string.text_ok), "",
                            getString(R.string.otp), false, TAG);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onFailure(Call<BaseResponse> call, Throwable t) {
            hideLoader();
            showCustomDialog(getString(R.string.otp), getString(R.string.ward_error), getString(R.string.text_ok), "",
                    getString(R.string.otp), false, TAG);
        }
    };

    /*send device details to server*/
    public void sendDeviceDetails() {
        StringBuilder builder = new StringBuilder();
        builder.append("Board: " + android.os.Build.BOARD + '\n');
        builder.append("Brand: " + android.os.Build.BRAND + '\n');
        builder.append("Device: " + android.os.Build.DEVICE + '\n');
        builder.append("Host: " + android.os.Build.HOST + '\n');
        builder.append("ID: " + android.os.Build.ID + '\n');
        builder.append("Model: " + android.os.Build.MODEL + '\n');
        builder.append("Product: " + android.os.Build.PRODUCT + '\n');

        DeviceDetailRequest deviceDetailRequest = new DeviceDetailRequest();
        deviceDetailRequest.setMobile_no(getIntent().getStringExtra(PHONE));
        deviceDetailRequest.setUser_id(pref.getDataPref("USERID"));
        // Because this call comes last, the request carries the stored USERPHONE value rather than
        // the intent extra.
        deviceDetailRequest.setMobile_no(pref.getDataPref("USERPHONE"));
        deviceDetailRequest.setApp_version("4.4");

        DeviceDO device_data = new DeviceDO();
        device_data.setBoard(android.os.Build.BOARD);
        device_data.setBrand(android.os.Build.BRAND);
        device_data.setDevice(android.os.Build.DEVICE);
        device_data.setHost(android.os.Build.HOST);
        device_data.setBuild_Id(android.os.Build.ID);
        device_data.setModel(android.os.Build.MODEL);
        device_data.setProduct(android.os.Build.PRODUCT);
        // The Android version is sent as the integer API level, not as a release name.
        device_data.setAndroidversion(Build.VERSION.SDK_INT);
        device_data.setHasGPS(Utils.deviceHasGPS(this));
        device_data.setHasSIM(Utils.deviceHasSIM(this));
        deviceDetailRequest.setDevice_data(device_data);

        apiCalls.sendDeviceDetail(ZPEndPoints.ZPApiKey(), pref.getDataPref("SESSION_TOKEN"), deviceDetailRequest)
                .enqueue(deviceDetailCallback);
    }

    /**
     * Handles the device-details reply. The reply body must parse as a LoginResponse, but only its
     * log output is used; routing depends on the stored user type.
     */
    protected retrofit2.Callback<BaseResponse> deviceDetailCallback = new retrofit2.Callback<BaseResponse>() {
        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            hideLoader();
            if (response.isSuccessful()) {
                if (response.body().getOk().equalsIgnoreCase("true")) {
                    try {

                        Type typeOfT = new TypeToken<LoginResponse>() {
                        }.getType();
                        LoginResponse loginResponse = new Gson().fromJson(response.body().getResponse().toString(), typeOfT);
                        AppConstant.LOG.errorLog("LoginResponse", loginResponse.toString());
                        // A user type of "installation_verifier" (in any case) goes straight to
                        // the verify dashboard. Every other type fetches the issue list first. A
                        // missing "usertype" value would make this call throw and end in the error
                        // dialog.
                        if (pref.getDataPref("usertype").equalsIgnoreCase("installation_verifier")) {
                            moveToVerifyDDN();
                        } else {
                            apiCalls.getListIssue(ZPEndPoints.ZPApiKey(), pref.getDataPref("SESSION_TOKEN", "")).enqueue(listOfIssueCallBack);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showCustomDialog(getString(R.string.login_page), e.getLocalizedMessage(), getString(R.string.text_ok), "",
                                getString(R.string.login_page), false, TAG);
                    }

                } else {
                    Type typeOfT = new TypeToken<ErrorResponse>() {
                    }.getType();
                    ErrorResponse errorResponse = new Gson().fromJson(response.body().getError().toString(), typeOfT);
                    showCustomDialog(getString(R.string.login_page), errorResponse.getReason(), getString(R.string.text_ok), "",
                            getString(R.string.login_page), false, TAG);
                }
            } else {
                try {
                    String error_response = response.errorBody().string();
                    Log.e("error response", error_response);
                    showCustomDialog(getString(R.string.login_page), error_response, getString(R.string.text_ok), "",
                            getString(R.string.login_page), false, TAG);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<BaseResponse> call, Throwable t) {
            hideLoader();
            showCustomDialog(getString(R.string.login_page), getString(R.string.failed_to_login_error), getString(R.string.text_ok), "",
                    getString(R.string.login_page), false, TAG);
        }

    };
    /**
     * Last step for non-verifier users: the server's issue list replaces the "issue_list" value
     * that the verify step wrote from the work orders.
     */
    Callback<BaseResponse> listOfIssueCallBack = new Callback<BaseResponse>() {
        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            hideLoader();
            if (response.isSuccessful()) {
                if (response.body().getOk().equalsIgnoreCase("true")) {
                    try {

                        Type Type_responses = new TypeToken<ListIssueResponse>() {
                        }.getType();
                        ListIssueResponse listIssueResponse = new Gson().fromJson(response.body().getResponse().toString(), Type_responses);
                        AppConstant.LOG.errorLog("LoginResponse", listIssueResponse.toString());
                        String issueListResponse = new Gson().toJson(listIssueResponse.getIssues()).toString();
                        pref.setDataPref("issue_list", issueListResponse);
                        // The search screen opens only after the issue list is saved, so that
                        // screen can read it from preferences.
                        moveToSearchDDN();
                    } catch (Exception e) {
                        e.printStackTrace();
                        showCustomDialog(getString(R.string.login_page), e.getLocalizedMessage(), getString(R.string.text_ok), "",
                                getString(R.string.login_page), false, TAG);
                    }

                } else {
                    Type typeOfT = new TypeToken<ErrorResponse>() {
                    }.getType();
                    ErrorResponse errorResponse = new Gson().fromJson(response.body().getError().toString(), typeOfT);
                    showCustomDialog(getString(R.string.login_page), errorResponse.getReason(), getString(R.string.text_ok), "",
                            getString(R.string.login_page), false, TAG);
                }
            } else {
                try {
                    String error_response = response.errorBody().string();
                    Log.e("error response", error_response);
                    showCustomDialog(getString(R.string.login_page), error_response, getString(R.string.text_ok), "",
                            getString(R.string.login_page), false, TAG);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<BaseResponse> call, Throwable t) {
            hideLoader();
            showCustomDialog(getString(R.string.login_page), getString(R.string.failed_to_login_error), getString(R.string.text_ok), "",
                    getString(R.string.login_page), false, TAG);
        }

    };

    /*move to search ddn activity*/
    private void moveToSearchDDN() {
        // Marks the session as logged in before leaving. NEW_TASK with CLEAR_TASK removes this
        // screen and everything under it, so back cannot return to OTP entry.
        pref.setDataPref("is_login", "true");
        Intent intentsearchDDN = new Intent(this, SearchDDNActivity.class);
        intentsearchDDN.putExtra("scan_type", "intent_installation");
        intentsearchDDN.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intentsearchDDN);
        finish();
    }

    /**
     * Same as moveToSearchDDN but opens the verifier dashboard, with no scan-type extra.
     */
    private void moveToVerifyDDN() {
        pref.setDataPref("is_login", "true");
        Intent verifyDashboard = new Intent(this, VerifyDashboard.class);
        verifyDashboard.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(verifyDashboard);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The listener is unbound first so no later SMS writes into this screen's views, and the
        // countdown stops so it no longer updates or closes this screen.
        SmsReceiver.unBindListener();
        if (countTimer != null)
            countTimer.cancel();
        super.onDestroy();
    }

    void setCountdown() {
        if (countTimer != null) {
            countTimer.cancel();
        }
        // The "countdown_time" preference is read as seconds and multiplied by 1000L, so the
        // multiplication is done in long arithmetic. The tick interval comes from
        // AppConstant.COUNTDOWN_PERIOD.
        countTimer = new CountDownTimer(StringUtils.getInt(pref.getDataPref("countdown_time")) * 1000L, AppConstant.COUNTDOWN_PERIOD) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.d(TAG, "millisUntilFinished: " + millisUntilFinished);
                setTime(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // When time runs out, the screen closes without any submit.
                finish();
            }
        };
        countTimer.start();

    }
    /**
     * Shows minutes and seconds without zero padding. For example, 125000 ms gives seconds 125 and
     * minutes 2, which displays "2:5". Whole hours wrap, because only minutes%60 is shown.
     */
    private void setTime(long millisUntilFinished) {
        long seconds = (millisUntilFinished / 1000);
        long minutes = seconds / 60;
        long hours = minutes / 60;
        String t = minutes%60 + ":" + seconds%60;
        tvTimer.setText(t);
    }

    /**
     * Back presses are swallowed unless the wrong-number action set the flag first.
     */
    @Override
    public void onBackPressed() {
        if (isHardBackPressed)
            super.onBackPressed();
    }
}

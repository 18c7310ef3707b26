/*
 * Shows the phone number passed in the intent, fills the OTP field from incoming SMS text and runs
 * a countdown that closes the screen when it expires. Resending restarts the countdown and posts a
 * new OTP request. Submitting sends the phone, DDN, name and typed OTP to one of two verify
 * endpoints, chosen by the is_mobile extra. Both requests carry the API key and the session token
 * from preferences. Every verify outcome, success or any kind of failure, leads to StatusActivity
 * through moveToStatusPage.
 */
package in.zallezo.installx.ui.addrverify;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.arpaul.utilitieslib.LogUtils;
import com.arpaul.utilitieslib.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mukesh.OtpView;

import in.zallezo.installx.R;
import in.zallezo.installx.common.AppConstant;
import in.zallezo.installx.common.Utils;
import in.zallezo.installx.common.ZPEndPoints;
import in.zallezo.installx.listeners.SmsListener;
import in.zallezo.installx.models.request.MobileVerify;
import in.zallezo.installx.models.request.OTPRequest;
import in.zallezo.installx.models.response.BaseResponse;
import in.zallezo.installx.models.response.ErrorResponse;
import in.zallezo.installx.receiver.SmsReceiver;
import in.zallezo.installx.ui.BaseActivity;

import retrofit2.Call;
import retrofit2.Response;

public class AddrOTPActivity extends BaseActivity {
    /**
     * Used as the loader and dialog tag, and sent to StatusActivity as the "from" extra.
     */
    private String TAG = AddrOTPActivity.class.getSimpleName();
    private View vOTPActivity;

    @BindView(R.id.otp_view)
    protected OtpView otpVw;

    @BindView(R.id.phone_t_vw)
    protected TextView phoneTVw;

    @BindView(R.id.tvTimer)
    protected TextView tvTimer;

    /**
     * Holds the last SMS text delivered by the listener; submit reads the OTP view instead, so a
     * user's edits after auto-fill are what get sent.
     */
    private String otp;
    /**
     * Intent extra keys the caller fills: PHONE is shown and sent in both requests, DDN goes into
     * the verify request and the status screen, and NAME only into the verify request.
     */
    public final static String PHONE = "phone";
    public final static String DDN = "ddn";
    public final static String NAME = "name";
    private CountDownTimer countTimer;

    /**
     * Set only by onWrongNumberClick; while it is false, onBackPressed drops the back action.
     */
    private boolean isHardBackPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the OTP layout into the base container; binding must come after this, because
        // the bound views live in this inflated layout.
        vOTPActivity = inflaterBase.inflate(R.layout.activity_otp, null);
        llBase.addView(vOTPActivity, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        ButterKnife.bind(AddrOTPActivity.this);
        // Appends the phone extra to the label text the layout already holds, so the layout text
        // acts as a prefix to the number.
        String txt = phoneTVw.getText().toString();
        txt += getIntent().getStringExtra(PHONE);
        phoneTVw.setText(txt);

        readSMS();
        setCountdown();
    }

    private void readSMS() {

        // The whole message text, not an extracted code, is toasted and placed as-is into the OTP
        // view.
        SmsReceiver.bindListener(new SmsListener() {
            @Override
            public void messageReceived(String messageText) {
                Toast.makeText(AddrOTPActivity.this, messageText, Toast.LENGTH_SHORT).show();
                otp = messageText;
                otpVw.setText(otp);
            }
        });
    }

    public void onResendClick(View view) {
        showLoader(false, TAG);
        // Restarts the countdown so the user gets a full window for the new code; setCountdown
        // cancels the previous timer first.
        setCountdown();
        String phone = getIntent().getStringExtra(PHONE);
        String secKey = "";
        try {
            secKey = Utils.encrypt(phone);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The OTP is requested even when encryption fails, with an empty secret.
            OTPRequest otpRequest = new OTPRequest();
            otpRequest.setMobile_no(phone);
            otpRequest.setOtp_secret(secKey);
            // The loader shown above is hidden only in senOTPCallBack, on either a response or a
            // failure.
            addrApiCalls.sendOTP(ZPEndPoints.ZPApiKey(), pref.getDataPref("SESSION_TOKEN",
                    ""), otpRequest).enqueue(senOTPCallBack);
        }
    }

    public void onSubmitClick(View view) {
        showLoader(false, getString(R.string.text_send_otp));
        String secKey = "";
        try {
            secKey = Utils.encrypt(getIntent().getStringExtra(PHONE));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Verification is sent even when encryption fails, with an empty secret.
            MobileVerify mobileVerify = new MobileVerify();
            mobileVerify.setMobile_no(getIntent().getStringExtra(PHONE));
            // The DDN extra travels in the zallezo field of the request.
            mobileVerify.setZallezo(getIntent().getStringExtra(DDN));
            mobileVerify.setOtp(otpVw.getText().toString());
            mobileVerify.setOtp_secret(secKey);
            mobileVerify.setName(getIntent().getStringExtra(NAME));
            // The is_mobile extra picks the endpoint: putVerifyMob when true, verifyMobileNo
            // otherwise; both report to the same callback.
            if (getIntent().getBooleanExtra("is_mobile", false)) {
                addrApiCalls.putVerifyMob(ZPEndPoints.ZPApiKey(), pref.getDataPref("SESSION_TOKEN",
                        ""),
                        mobileVerify).enqueue(verifyMobileNoCallBack);
            } else {
                addrApiCalls.verifyMobileNo(ZPEndPoints.ZPApiKey(), pref.getDataPref("SESSION_TOKEN",
                        ""),
                        mobileVerify).enqueue(verifyMobileNoCallBack);
            }

        }


    }

    public void onWrongNumberClick(View view) {
        // The flag is raised before calling onBackPressed, because that override ignores back
        // while the flag is false.
        isHardBackPressed = true;
        onBackPressed();
    }

    retrofit2.Callback<BaseResponse> senOTPCallBack = new retrofit2.Callback<BaseResponse>() {

        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            hideLoader();
            if (response.isSuccessful()) {
                // A successful HTTP reply can still carry an ok value other than "true"; then the
                // error payload is re-serialised and parsed as ErrorResponse so its reason can be
                // shown.
                if (response.body().getOk().equalsIgnoreCase("true")) {
                    try {
                        LogUtils.errorLog("senOTPCallBack", response.body().getResponse().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Gson gson = new Gson();
                    ErrorResponse error = gson.fromJson(response.body().getError().toString(),
                            new TypeToken<ErrorResponse>() {
                            }.getType());
                    showCustomDialog(getString(R.string.otp), error.getReason(), getString(R.string.text_ok),
                            "",getString(R.string.otp),false,TAG);

                }
            } else {
                String error = null;
                try {
                    // Non-2xx replies show the raw error body text; if reading it throws, no
                    // dialog appears.
                    error = response.errorBody().string();

                    showCustomDialog(getString(R.string.otp), error, getString(R.string.text_ok),
                            "",getString(R.string.otp),false,TAG);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onFailure(Call<BaseResponse> call, Throwable t) {
            hideLoader();

            // Network or conversion failures show a fixed error string rather than server text.
            showCustomDialog(getString(R.string.otp), getString(R.string.ward_error), getString(R.string.text_ok),
                    "",getString(R.string.otp),false,TAG);


        }
    };

    retrofit2.Callback<BaseResponse> verifyMobileNoCallBack = new retrofit2.Callback<BaseResponse>() {

        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            hideLoader();
            if (response.isSuccessful()) {
                // Only HTTP success with ok equal to "true" (in any case), plus a response that
                // can be logged, reaches "Success"; a null getResponse() makes toString throw and
                // lands in "failure".
                if (response.body().getOk().equalsIgnoreCase("true")) {
                    try {
                        LogUtils.errorLog("verifyMobileNoCallBack", "Success" + response.body().getResponse().
                                toString());
                        moveToStatusPage("Success");
                    } catch (Exception e) {

                        e.printStackTrace();
                        moveToStatusPage("failure");
                    }
                } else {
                    moveToStatusPage("failure");
                }
            } else {
                moveToStatusPage("failure");

            }

        }

        @Override
        public void onFailure(Call<BaseResponse> call, Throwable t) {
            hideLoader();
            moveToStatusPage("failure");

        }
    };

    /**
     * Passes the outcome, the DDN under "ddn_", this screen's tag, and is_mobile as is_verified;
     * this activity is not finished here.
     */
    private void moveToStatusPage(String status) {
        Intent statusIntent = new Intent(AddrOTPActivity.this, StatusActivity.class);
        statusIntent.putExtra("status", status);
        statusIntent.putExtra("ddn_", getIntent().getStringExtra(DDN));
        statusIntent.putExtra("from", TAG);
        statusIntent.putExtra("is_verified",getIntent().getBooleanExtra("is_mobile",false));
        startActivity(statusIntent);
    }


    void setCountdown() {

        if (countTimer != null)
            countTimer.cancel();
        // Duration is the countdown_time preference in seconds times 1000, ticking every
        // AppConstant.COUNTDOWN_PERIOD ms; for example, 90 gives a 90000 ms timer.
        countTimer = new CountDownTimer(1000L * StringUtils.getInt(pref.getDataPref("countdown_time")), AppConstant.COUNTDOWN_PERIOD) {
            public void onTick(long millisUntilFinished) {
                Log.d(TAG, "millisUntilFinished: " + millisUntilFinished);
                setTime(millisUntilFinished);
            }

            public void onFinish() {
                // When time runs out, the screen closes without verifying.
                finish();
            }
        };
        countTimer.start();
    }

    private void setTime(long ms) {
        // Formats minutes:seconds with no zero padding; for example, 65000 ms gives seconds 65,
        // sec 5, min 1 and the text "1:5".
        long seconds = ms / 1000;
        long sec = seconds % 60;
        long min = (seconds / 60) % 60;
        long hr = (min / 60) % 24;
        tvTimer.setText("" + min % 60 + ":" + sec % 60);
    }

    // Back is ignored unless the user chose to change the number.
    @Override
    public void onBackPressed() {
        if(isHardBackPressed){
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps ticks and the finish call from reaching a destroyed activity.
        if (countTimer != null)
            countTimer.cancel();
        super.onDestroy();
    }
}

/*
 * Screen that takes a resident name and a mobile number and requests an OTP for that number. When
 * the caller passes details as JSON under MOB_DETAILS with IS_MOBILE set, the fields are prefilled
 * from them. onSubmitClick validates the fields, then builds an OTPRequest holding the number and
 * an encrypted form of it, and sends it. senOTPCallBack opens AddrOTPActivity on success and shows
 * a dialog otherwise.
 */
package in.zallezo.installx.ui.addrverify;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.arpaul.utilitieslib.LogUtils;
import com.arpaul.utilitieslib.ValidationUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.zallezo.installx.R;
import in.zallezo.installx.common.Utils;
import in.zallezo.installx.common.ZPEndPoints;
import in.zallezo.installx.models.request.OTPRequest;
import in.zallezo.installx.models.response.AddrDetsResponse;
import in.zallezo.installx.models.response.BaseResponse;
import in.zallezo.installx.models.response.ErrorResponse;
import in.zallezo.installx.ui.BaseActivity;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Do Mobile Verification here
 */
public class MobileVerifyActivity extends BaseActivity {
    private String TAG = MobileVerifyActivity.class.getSimpleName();
    /**
     * The "ddn" key is the same as IdVerifyActivity.DDN_ADRS, and its value is passed on unchanged
     * to AddrOTPActivity.
     */
    public static final String DDN_MOBILE = "ddn";
    public static final String IS_MOBILE = "is_mobile";
    public static final String MOB_DETAILS = "mob_details";
    @BindView(R.id.edt_name)
    protected EditText edtName;
    @BindView(R.id.edt_mobile)
    protected EditText edtPhoneNum;

    private View vMobileVerifyActivity;

    /**
     * Used only for prefilling the two fields.
     */
    private AddrDetsResponse addrDetsResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vMobileVerifyActivity = inflaterBase.inflate(R.layout.activity_mobile_verify, null);
        llBase.addView(vMobileVerifyActivity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ButterKnife.bind(this);
        // Details are parsed whenever they are present, but they are shown only when IS_MOBILE is
        // true.
        if (getIntent().getStringExtra(MOB_DETAILS) != null) {
            addrDetsResponse = new Gson().fromJson(getIntent().getStringExtra(MOB_DETAILS), new TypeToken<AddrDetsResponse>() {}.getType());
            if(getIntent().getBooleanExtra(IS_MOBILE, false)) {
                edtName.setText(addrDetsResponse.getResidentName());
                edtPhoneNum.setText(addrDetsResponse.getMobileNo());
            }
        }
    }

    public void onSubmitClick(View view) {

        // Checks run in order and stop at the first failure. An empty number and a number rejected
        // by validatePhoneNumber show the same message.
        if (TextUtils.isEmpty(edtName.getText().toString()))
            showCustomDialog(getString(R.string.name_missing), getString(R.string.error_name_req), getString(R.string.text_ok), "", getString(R.string.error_name_req), false, TAG);
        else if (TextUtils.isEmpty(edtPhoneNum.getText().toString()))
            showCustomDialog(getString(R.string.mobile_verify), getString(R.string.error_mobile_req), getString(R.string.text_ok), "", getString(R.string.error_mobile_req), false, TAG);
        else if (!ValidationUtils.validatePhoneNumber(edtPhoneNum.getText().toString()))
            showCustomDialog(getString(R.string.mobile_verify), getString(R.string.error_mobile_req), getString(R.string.text_ok), "", getString(R.string.error_mobile_req), false, TAG);
        else {
            showLoader(false, getString(R.string.text_send_otp));
            // Falls back to an empty string when Utils.encrypt throws.
            String strecret = "";
            try {
                strecret = Utils.encrypt(edtPhoneNum.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The OTP is requested even when the secret could not be built
                OTPRequest otpRequest = new OTPRequest();
                otpRequest.setMobile_no(edtPhoneNum.getText().toString());
                otpRequest.setOtp_secret(strecret);
                addrApiCalls.sendOTP(ZPEndPoints.ZPApiKey(),
                        pref.getDataPref("SESSION_TOKEN", ""), otpRequest).enqueue(senOTPCallBack);
            }
        }
    }

    /**
     * On success, name and number are read from the fields again at response time, not taken from
     * the values that were sent. An exception while logging or navigating is only printed, leaving
     * the user on this screen.
     */
    retrofit2.Callback<BaseResponse> senOTPCallBack = new retrofit2.Callback<BaseResponse>() {
        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            hideLoader();
            if (response.isSuccessful()) {
                if (response.body().getOk().equalsIgnoreCase("true")) {
                    try {
                        LogUtils.errorLog("senOTPCallBack", response.body().getResponse().toString());
                        moveToOtpActivity(edtName.getText().toString(), edtPhoneNum.getText().toString());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // When ok is not "true", the server's error reason is shown. A non-2xx reply
                    // shows the raw error body instead, and a network failure shows the ward_error
                    // text.
                    ErrorResponse errorResponse = new Gson().fromJson(response.body().getError().toString(),
                            new TypeToken<ErrorResponse>() {
                            }.getType());
                    showCustomDialog(getString(R.string.otp), errorResponse.getReason(), getString(R.string.text_ok), "", getString(R.string.otp), false, TAG);
                }
            } else {
                try {
                    String errStr = response.errorBody().string();
                    showCustomDialog(getString(R.string.otp), errStr, getString(R.string.text_ok), "", getString(R.string.otp), false, TAG);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<BaseResponse> call, Throwable t) {
            hideLoader();
            showCustomDialog(getString(R.string.otp), getString(R.string.ward_error), getString(R.string.text_ok), "", getString(R.string.otp), false, TAG);
        }
    };

    /**
     * IS_MOBILE is forwarded with a default of false when the incoming intent lacks it.
     */
    private void moveToOtpActivity(String name, String number) {
        Intent intent = new Intent(this, AddrOTPActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("phone", number);
        intent.putExtra(DDN_MOBILE, getIntent().getStringExtra(DDN_MOBILE));
        intent.putExtra(IS_MOBILE, getIntent().getBooleanExtra(IS_MOBILE, false));
        startActivity(intent);
    }
}

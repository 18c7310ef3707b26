/*
 * Provides login-related operations that read expected keys from a Bundle and assemble them into
 * insertion-ordered query maps. Each method's only return value is null, and exceptions raised
 * while reading inputs are printed and swallowed.
 */
package in.zallezo.installx.servicelayers;

import android.content.Context;
import android.os.Bundle;

import in.zallezo.installx.common.AppConstant;
import in.zallezo.installx.common.AppPreference;
import in.zallezo.installx.common.Utils;
import in.zallezo.installx.models.UserDO;

import java.util.LinkedHashMap;

import org.json.JSONException;

public class LoginSL {
	private static final String TAG = "LoginSL";

    /**
     * Ignores its arguments and returns null.
     */
    public Object apiLogout(Context context, Bundle params, int statusCode) {
        return null;
    }

    public UserDO apiMyDetails(Context context, Bundle params, int statusCode) {
        if(params!=null){
            try{
                // Reads mobile_num, unlike the mobile_no key used by the other methods, so callers
                // must store the number under this exact key.
                String mobileNum = (String)params.get("mobile_num");
                LinkedHashMap<String, String> queryParams = new LinkedHashMap<>();
                queryParams.put("mobile_num", mobileNum);
            }catch (Exception e) {
                e.printStackTrace();

            }
        }
        return null;
    }

    public Object apiLogin(Context context, Bundle params, int statusCode) {

        if(params!=null){
            try{
                String mobileNum = (String)params.get("mobile_no");
                String otp = (String)params.get("otp");
                // The otp_secret value here comes from Utils.encrypt applied to the mobile number,
                // while sendOTPApi derives it through AppConstant.getOtpSecret instead.
                String otpSecret = Utils.encrypt(mobileNum);

                AppPreference appPreference = new AppPreference(context);
                // Falls back to an empty string when no token has been stored under GCM_TOKEN.
                String fcmToken = appPreference.getDataPref("GCM_TOKEN", "");

                // LinkedHashMap keeps insertion order, so iteration yields mobile_no, otp,
                // otp_secret, then fcm_token.
                LinkedHashMap<String, String> queryParams = new LinkedHashMap<>();
                queryParams.put("mobile_no", mobileNum);
                queryParams.put("otp", otp);
                queryParams.put("otp_secret", otpSecret);
                queryParams.put("fcm_token", fcmToken);
            }catch (JSONException e) {
                e.printStackTrace();

            }catch (Exception e) {
                e.printStackTrace();

            }
        }
        return null;
    }

    public Object sendOTPApi(Context context, Bundle params, int statusCode) {
        if(params!=null){
            try{
                String mobileNum = (String)params.get("mobile_no");
                String otpSecret = AppConstant.getOtpSecret(mobileNum);

                LinkedHashMap<String, String> queryParams = new LinkedHashMap<>();
                queryParams.put("mobile_no", mobileNum);
                queryParams.put("otp_secret", otpSecret);
            }catch (Exception e) {
                e.printStackTrace();

            }
        }
        return null;
    }

}

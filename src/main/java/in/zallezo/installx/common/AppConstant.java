/*
 * Gathers the app's shared constants, including intent and bundle keys, broadcast actions, date
 * patterns, permission request codes and paging values, along with small static helpers. The
 * helpers read the session token and the saved user from AppPreference, format server times, split
 * codes of the form prefix-rest, and underline text. POST_START_PAGE and NEIGHBOUR_START_PAGE are
 * mutable statics shared by every caller, and setPageLimitDefault sets both back to
 * DEFAULT_START_PAGE.
 */
package in.zallezo.installx.common;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import com.arpaul.utilitieslib.CalendarUtils;
import com.arpaul.utilitieslib.LogUtils;

import in.zallezo.installx.models.UserDO;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConstant {

    private static final String TAG = AppConstant.class.getSimpleName();

    /**
     * isLOGENABLED is a compile-time constant, so it is already true here even though it is
     * declared further down.
     */
    public static LogUtils LOG= new LogUtils(AppConstant.isLOGENABLED);

    public final static long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    /**
     * Half the update interval: 10000 / 2 = 5000 ms.
     */
    public final static long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    /* LOGGING ENABLED OR NOT */
    public final static boolean isLOGENABLED = true;
    public static final String DATE_FORMAT_LOCAL = "dd MMM yyyy";

    /**
     * Function to get whether the current device is an extra large tablet or not
     *
     * @param context the context
     * @return true if the screen size is at least xlarge, else false
     */
    public static boolean isXLargeTablet(Context context) {
        // Masks screenLayout down to its size bits and compares them with the xlarge size value,
        // so xlarge and any larger size class give true.
        return (context.getResources()
                .getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public static final String SALT = "YOUR_SALT";
    public static final String EXTERNAL_FOLDER = "/Hamlet/";
    public static final String IMAGE_DIRECTORY = "/installx";
    public static final String INTENT_AXIS_ROADS = "intent_axis_roads";
    public static final String INTENT_PROXIMITY_ROADS = "proximity_roads";
    public static final String INTENT_INSTALLATION = "intent_installation";
    public static final String INTENT_VERIFICATION = "intent_verification";
    public static final String INTENT_BACK = "intent_back";
    public static final String INTENT_DDN = "ddn";
    public static final String INTENT_DDN_DETAIL = "ddn_detail";
    public static final String INTENT_KEY = "intent_key";
    public static final String INTENT_DDNS = "ddns";

    public static final String DATE_TIME_FORMAT_UTC = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String DATE_TIME_FORMAT_UTC_MILIS = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    public static final String DATE_TIME_FORMAT_LOCAL = "yyyy-MM-dd HH:mm:ss";
    public static final String INTENT_LOGOUT = "INTENT_LOGOUT";
    public static final String INTENT_USER = "INTENT_USER";
    public static final String BUNDLE_NOTIFICATION_KEY = "com.fcm.data";
    public static final String BUNDLE_SHOW_INSTALL = "bundle_show_install";
    public static final String BUNDLE_OTP = "BUNDLE_OTP";
    public static final String BUNDLE_DDN = "BUNDLE_DDN";
    public static final String BUNDLE_FILTERED_POST = "BUNDLE_FILTERED_POST";
    public static final String BUNDLE_SEARCH_TYPE = "search_type";
    public static final String IS_FROM = "is_from";
    public static final String BUNDLE_SELECTED_TAGS = "selected_tags";

    public static final String OTP_RESPONSE = "otp_response";

    public static final long COUNTDOWN_PERIOD = 1000;
    public static final String ACTION_FRAG_CLOSE = "action_frag_close";
    public static final String ACTION_OTP = "ACTION_OTP";
    public static final String ACTION_CLOSE = "action_close";
    public static final String ACTION_VERIFY = "action_verify";
    public static final String ACTION_REFRESH_STAT = "in.zallezo.locx.ACTION_REFRESH_STAT";

    public static final String INITIAL_VECTOR = "YOUR_INITIAL_VECTOR";
    public static final String PUBLIC_KEY = "YOUR_PUBLIC_KEY";
    public static final int UPLOAD_DONE = 300;
    public static final int UPLOAD_PENDING = 301;

    public static final int PASSWORD_LENGTH = 4;

    public static String getSessionToken(Context context) {
        // Uses "" as the default when no SESSION_TOKEN preference is found.
        return new AppPreference(context).getDataPref("SESSION_TOKEN", "");
    }

    public static String getOtpSecret(String message) {
        String returnText = null;
        try {
            // Returns null if Utils.encrypt throws. The exception is only printed, so callers must
            // handle a null result.
            returnText = Utils.encrypt(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnText;
    }

    public static UserDO getUserDetail(Context mContext) {
        // udo stays null in three cases: no USERDO JSON is stored, the JSON fails to parse, or
        // anything else throws inside the outer try, which is swallowed silently.
        UserDO udo = null;
        try {
            AppPreference appPref = new AppPreference(mContext);
            if (!TextUtils.isEmpty(appPref.getDataPref("USERDO", ""))) {
                try {
                    // Reads the preference a second time. The check above only rules out an empty
                    // value before parsing.
                    JSONObject udObj = new JSONObject(appPref.getDataPref("USERDO", ""));
                    udo = new UserDO(udObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {
        }

        return udo;
    }

    public static void logTime(String msg) {
    }

    public static final long LOCATION_UPDATES_IN_SECONDS = 60;

    public static final long TIMER_PERIOD = 1000;

    public static final String INTENT_HIDE_LOADER = "INTENT_HIDE_LOADER";

    public static final String USRTYP_INSTALL = "CLNT_AGENT";
    public static final String USRTYP_VERIFY = "installation_verifier";
    public static final String ET_INSTALLED = "INSTALLED_IMAGE_AUDIT";
    public static final String ET_ID_VERIFY = "ID_VERIFY_IMAGE_AUDIT";
    public static final String ET_ADDVERIFY = "ADDRESS_VERIFY_IMAGE_AUDIT";
    public static final String ET_UPDATE_INFO = "UPDATE_INFO_IMAGE_AUDIT";
    /**
     * Holds the same string as ET_INSTALLED, so the two cannot be told apart by value.
     */
    public static final String ET_VERIFY_INSALL = "INSTALLED_IMAGE_AUDIT";
    public static final String INTENT_USER_WARD = "INTENT_USER_WARD";

    public static final String SCAN_TYPE = "scan_type";
    public static final String DG_SATELLITE = "digitalglobe.nal0g75k";
    public static final String ACTION_GARMIN_TRACK_DATA = "action_garmin_track_data";
    public static final int PERM_READ_PHONE_STATE = 1101;
    public static final int PERM_READ_EXTERNAL_STORAGE = 1102;
    public static final int PERM_PHNUM = 1103;
    public static final int PERM_LOCATION = 1104;
    public static final int PERM_GET_ACCOUNTS = 1105;
    public static final int PERM_CAMERA = 1106;

    public static final String ACTIVITY = "activity";
    public static final String FIRE_CT_IMAGE = "fire_ct_image";
    public static final String FIRE_DEVICE_DETAIL = "fire_device_detail";
    public static final String FIRE_CT_TEXT = "fire_ct_text";
    public static final int NO_INTERNET = 404;
    public static final int DEFAULT_START_PAGE = 0;
    /**
     * Mutable paging counters shared across the app. setPageLimitDefault resets them to 0.
     */
    public static int POST_START_PAGE = 0;
    public static int NEIGHBOUR_START_PAGE = 0;
    public static final int PAGE_SIZE = 10;


    public static String getProperTime(String prevDate) {
        // Passes the input with the zone names UTC and Asia/Calcutta to CalendarUtils. It then
        // reformats the result from the DATE_TIME_FORMAT_UTC pattern to DATE_TIME_FORMAT_LOCAL, so
        // the 'T' form comes in and a space-separated form goes out.
        String toDate = CalendarUtils.getTimeInTimeZone(prevDate, DATE_TIME_FORMAT_UTC, "UTC", "Asia/Calcutta");
        String date = CalendarUtils.getDateinPattern(toDate, DATE_TIME_FORMAT_UTC, DATE_TIME_FORMAT_LOCAL);
        return date;
    }

    public static void underlineText(TextView tv, String text) {
        // ORs in the underline flag so the TextView's other paint flags are kept.
        tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv.setText(text);
    }

    public static String getPrefixCode(String bnc) {
        // Returns the text before the first hyphen: "AB-123456" gives "AB". With no hyphen, the
        // whole string comes back.
        return bnc.split("-")[0];
    }

    public static String getWard(String bnc) {
        // Takes the first three characters of the segment after the first hyphen: "AB-123456"
        // gives "123". Throws ArrayIndexOutOfBoundsException when there is no hyphen, and
        // StringIndexOutOfBoundsException when that segment is shorter than three characters.
        return bnc.split("-")[1].substring(0, 3);
    }

    public static void setPageLimitDefault() {
        POST_START_PAGE = DEFAULT_START_PAGE;
        NEIGHBOUR_START_PAGE = DEFAULT_START_PAGE;
    }
}

/*
 * Loader that runs one login-related web call on a background thread, picked by the call code
 * given at construction. loadInBackground first checks connectivity; if there is none it returns
 * an error object instead of calling the server, otherwise it delegates to the matching LoginSL
 * method with the context, bundle and type, and the loader publishes that method's result.
 */
package in.zallezo.installx.webservices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.arpaul.utilitieslib.NetworkUtility;

import in.zallezo.installx.R;
import in.zallezo.installx.common.AppPreference;
import in.zallezo.installx.models.ErrorDO;
import in.zallezo.installx.servicelayers.LoginSL;

public class DataService extends AsyncTaskLoader {

    private Context context;
    private Bundle bundle;
    private int type = 0;
    private int call = 0;
    private AppPreference preference;

    /**
     * Convenience constructor that fixes type to 102 and keeps only the call code.
     */
    public DataService(Context context, Bundle bundle, int call) {
        super(context);
        this.context = context;
        this.bundle = bundle;
        this.type = 102;
        this.call = call;
        this.preference = new AppPreference(context);
    }

    public DataService(Context context, Bundle bundle, int type, int call) {
        super(context);
        this.context = context;
        this.bundle = bundle;
        this.type = type;
        this.call = call;
        preference = new AppPreference(context);
    }

    /**
     * This is where the bulk of our work is done.  This function is
     * called in a background thread and should generate a new set of
     * data to be published by the loader.
     */
    @Override
    public Object loadInBackground() {
        // Null when a connection is available, otherwise an ErrorDO with code NO_INTERNET and a
        // localized reason.
        Object returnObj = verifyInternet();
        int callCode = call;
        if (returnObj != null && returnObj instanceof ErrorDO) {
            // no connection: NO_INTERNET falls through to the default branch, for this load only
            callCode = WSCall.WSCallPref.NO_INTERNET;
        }
        Object model = null;
        switch (callCode) {
            case WSCall.WSCallPref.LOGIN:
                model = new LoginSL().apiLogin(context, bundle, type);
                break;
            case WSCall.WSCallPref.SENDOTP:
                model = new LoginSL().sendOTPApi(context, bundle, type);
                break;
            case WSCall.WSCallPref.GET_USER_DETAIL:
                model = new LoginSL().apiMyDetails(context, bundle, type);
                break;
            case WSCall.WSCallPref.LOGOUT:
                model = new LoginSL().apiLogout(context, bundle, type);
                break;
            // Reached when offline or for any unknown call code; it asks the screen to hide its
            // loader and returns the connectivity result, an ErrorDO when offline and null
            // otherwise, and it needs context to be an Activity because of the cast.
            default:
                ((Activity) context).sendBroadcast(new Intent("INTENT_HIDE_LOADER"));
                model = returnObj;
                break;
        }
        return model;
    }

    /**
     * Builds the error only when NetworkUtility reports no connection, so a non-null return always
     * means offline.
     */
    private Object verifyInternet() {
        ErrorDO errorDO = null;
        if (!NetworkUtility.isConnectionAvailable(context)) {
            //no internet
            errorDO = new ErrorDO();
            errorDO.setCode(WSCall.WSCallPref.NO_INTERNET);
            errorDO.setReason(context.getString(R.string.err_no_internet));
        }
        return errorDO;
    }

}

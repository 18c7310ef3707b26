package in.zallezo.installx.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all held as strings in one SharedPreferences file.
 */
public class AppPreference {

    private static final String PREF_NAME = "installx_pref";

    private SharedPreferences preferences;

    public AppPreference(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when nothing is stored under key.
     */
    public String getDataPref(String key) {
        return getDataPref(key, "");
    }

    public String getDataPref(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void setDataPref(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Removes every stored value, as on logout.
     */
    public void clear() {
        preferences.edit().clear().apply();
    }
}

/*
 * Loads a JSON configuration once, in the static initializer, by decrypting the "endpoints" asset
 * with a key from a native method, then serves string values from it for the rest of the process.
 * Values read with get are scoped under the current mode name, so get(API_BASE_URL) reads the path
 * "production.api_base_url" in a release build. getAWS and getMapboxAccessToken read their key
 * paths from the root, with no scoping. If reading or parsing fails, the initializer throws, so
 * the class cannot be used at all.
 */
package in.zallezo.installx.common;

import android.text.TextUtils;
import android.util.Log;

import com.arpaul.utilitieslib.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ZPEndPoints {

  private static String TAG = "ZPEndPoints";

  public static final String LOGIN_BASE_URL = "login_base_url";
  public static final String VERIFY_BASE_URL = "verify_base_url";
  public static final String API_BASE_URL = "api_base_url";

  public static final String MAPBOX_ACCESS_TOKEN = "mapbox.token";

  /**
   * Test mode wins over debug mode; the result is also the name of the top-level JSON object that
   * holds this mode's values.
   */
  private static final String MODE = AppInstance.isTestMode() ? "test" : AppInstance.isDebugMode() ? "development" : "production";
  private static final boolean DEBUG = AppInstance.isDebugMode();

  private static final String RESTAPI_KEY = "restapi_key";

  private static final String VERSION = "v";
  private static int sEndpointVersion = 0;

  private static String sZPApiKey = null;

  private static ZPJSONHandler sData;

  //AWS Connect
  public static final String ACCESS_KEY = "access_key";
  public static final String SECRET_KEY = "secret_key";
  public static final String BUCKET_NAME = "bucket_name";

  static {
    // The native library must load before getZallezoToken() is called two lines down, since that
    // native method supplies the key for reading the endpoints asset.
    System.loadLibrary("zp_endpoints");
    try {
      long start = System.currentTimeMillis();
      String endp = Utils.readStringFromEncAsset("endpoints", getZallezoToken());

      if (DEBUG) {
        Log.d("ZPEndpoints", "time : " + String.valueOf(System.currentTimeMillis() - start));
      }
      if (TextUtils.isEmpty(endp)) {
        throw new JSONException("endpoints couldn't be read");
      }
      JSONObject endpoints = new JSONObject(endp);
      sData = new ZPJSONHandler(endpoints);

      Log.d(TAG, MODE);
      // The API key is set only when the mode object exists, so ZPApiKey() returns null otherwise,
      // while other missing entries fail loudly.
      if (JSONUtils.hasJSONtag(endpoints, MODE)) {
        sZPApiKey = endpoints.getJSONObject(MODE).getString(RESTAPI_KEY);
      }

      // getInt throws JSONException when "v" is absent or not numeric, which aborts initialization
      // through the catch below.
      sEndpointVersion = endpoints.getInt(VERSION);


    } catch (JSONException e) {
      e.printStackTrace();
      throw new RuntimeException("Unable to initialize endpoints: " + e.getMessage()
      );
    }
  }

  public static String get(String key) {
    String keyFinal = MODE + "." + key;
    Object value = sData.getObjectForKeyPath(keyFinal);
    if (value == null) {
      throw new RuntimeException("Endpoints unable to read or not found: " + keyFinal);
    }

    // The cast throws ClassCastException if the value at the path is a number, boolean or nested
    // object rather than a string.
    return (String) value;
  }

  public static String getAWS(String key) {
    Object value = sData.getObjectForKeyPath(key);
    if (value == null) {
      throw new RuntimeException("Endpoints unable to read or not found: " + key);
    }
    return (String) value;
  }

  public static String ZPApiKey() {
    return sZPApiKey;
  }

  public static int getVersion() {
    return sEndpointVersion;
  }

  public static String getMapboxAccessToken() {
    // The constant is a dotted path, so this reads the "token" field inside a "mapbox" object; a
    // missing path yields null, which the emptiness check also rejects.
    String token = (String) sData.getObjectForKeyPath(MAPBOX_ACCESS_TOKEN);
    if (TextUtils.isEmpty(token)) {
      throw new RuntimeException("Endpoint must have access token provided");
    }

    return token;
  }

  public static native String getZallezoToken();
}

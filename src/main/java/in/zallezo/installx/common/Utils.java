/*
 * Stateless static helpers: read an asset as UTF-8 text, AES-encrypt a message under a key derived
 * from AppConstant values, and probe GPS, SIM and screen density. Each call starts fresh, so
 * encrypt derives its key again on every call.
 */
package in.zallezo.installx.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class Utils {

    private static final String TAG = "Utils";

    /**
     * Changing the iteration count or the key length changes the derived key, and with it every
     * output of encrypt.
     */
    private static final int KEY_ITERATIONS = 1000;
    private static final int KEY_LENGTH = 128;

    /**
     * Returns the text of the named asset, or "" when it cannot be read. The endpoints asset is
     * kept as plain JSON, so key is not used.
     */
    public static String readStringFromEncAsset(String asset, String key) {
        InputStream in = null;
        try {
            in = AppInstance.getContext().getAssets().open(asset);
            // Reads in 4096-byte chunks until read returns -1, so an asset of any size is
            // collected whole.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decodes only after all bytes are collected, so a multi-byte character split across
            // two chunks still comes out intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e(TAG, "asset " + asset + " couldn't be read", e);
            // Returns an empty string rather than null, so a caller cannot tell an unreadable
            // asset from an empty one.
            return "";
        } finally {
            // Runs after both the success and the failure path. A failed close is ignored because
            // the content has already been returned or given up on.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * AES/CBC/PKCS5Padding with a 128-bit PBKDF2WithHmacSHA1 key from PUBLIC_KEY and SALT and the
     * first 16 bytes of INITIAL_VECTOR as IV; the result is Base64 without line breaks.
     */
    public static String encrypt(String message) throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        PBEKeySpec spec = new PBEKeySpec(AppConstant.PUBLIC_KEY.toCharArray(),
                AppConstant.SALT.getBytes(StandardCharsets.UTF_8), KEY_ITERATIONS, KEY_LENGTH);
        // The 128-bit PBKDF2 output is used directly as the AES-128 key.
        SecretKeySpec key = new SecretKeySpec(factory.generateSecret(spec).getEncoded(), "AES");
        // copyOf pads with zero bytes when the constant's UTF-8 form is shorter than 16 bytes and
        // cuts it when longer. The IV is therefore always the 16 bytes that AES in CBC mode needs.
        byte[] iv = Arrays.copyOf(AppConstant.INITIAL_VECTOR.getBytes(StandardCharsets.UTF_8), 16);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        // PKCS5 padding rounds up to the next 16-byte block. A 5-byte message gives 16 bytes, and
        // an exact 16-byte message gives 32 bytes.
        byte[] encrypted = cipher.doFinal(message.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the output on one line. For example, 32 encrypted bytes become 44 Base64
        // characters.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static boolean deviceHasGPS(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
    }

    public static boolean deviceHasSIM(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return false;
        }
        int state = tm.getSimState();
        // Every state other than absent or unknown counts as having a SIM, including locked or
        // not-ready states.
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    public static int dpToPx(Context context, int dp) {
        // For example, 16 dp at density 2.75 is 44.0, which rounds to 44 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}

package in.zallezo.installx;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import in.zallezo.installx.common.AppInstance;
import in.zallezo.installx.common.AppPreference;
import in.zallezo.installx.common.PicUtils;
import in.zallezo.installx.common.ZPEndPoints;
import in.zallezo.installx.models.response.BaseResponse;
import in.zallezo.installx.models.response.ListIssueResponse;
import in.zallezo.installx.models.response.LoginResponse;
import in.zallezo.installx.models.response.OTPResponse;
import in.zallezo.installx.models.response.VersionResponse;
import in.zallezo.installx.webservices.ApiCalls;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the server replacement, started fresh from its seed data for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ApiServer server;

    /**
     * As Android starts the app in a fresh process: the manifest's content providers are created (Robolectric leaves
     * them out) and FileProvider's static cache of folders is empty.
     */
    @Before
    public void startAsOnADevice() throws Exception {
        ((Map<?, ?>) field(new FileProvider(), "sCache")).clear();
        Context app = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        server = ApiServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Leaves the app as the splash and the OTP login leave it for the seed user with this phone: thresholds, session,
     * user, work orders and (for an installer) the issue list stored, is_login "true".
     */
    protected void logIn(String phone) throws IOException {
        ApiCalls api = AppInstance.getApiService();
        String key = ZPEndPoints.ZPApiKey();
        AppPreference pref = new AppPreference(RuntimeEnvironment.getApplication());
        VersionResponse version = parse(api.getVersion(key, "").execute().body(), VersionResponse.class);
        pref.setDataPref("distance", version.getThresh_dist());
        pref.setDataPref("delay", version.getThresh_delay());
        pref.setDataPref("accuracy", version.getThresh_accu());
        pref.setDataPref("countdown_time", version.getThresh_time());

        String secret = parse(api.sendOTP(key, "", phone).execute().body(), OTPResponse.class).getSecret();
        String otp = server.lastSms(phone).replaceAll("[^0-9]", "");
        LoginResponse user = parse(api.verifyMobileNo(key, "", secret, otp, phone).execute().body(), LoginResponse.class);
        pref.setDataPref("SESSION_TOKEN", user.x_zallezo_sessiontoken);
        pref.setDataPref("USERID", user.get_id());
        pref.setDataPref("USERPHONE", user.getUsername());
        pref.setDataPref("usertype", user.getUser_type());
        pref.setDataPref("work_order_list", user.getWorkOrder().toString());
        if (!"installation_verifier".equals(user.getUser_type())) {
            ListIssueResponse issues = parse(api.getListIssue(key, user.x_zallezo_sessiontoken).execute().body(), ListIssueResponse.class);
            pref.setDataPref("issue_list", new Gson().toJson(issues.getIssues()));
        }
        pref.setDataPref("is_login", "true");
    }

    private static <T> T parse(BaseResponse body, Class<T> type) {
        assertEquals(String.valueOf(body.getError()), "true", body.getOk());
        return new Gson().fromJson(body.getResponse(), type);
    }

    /**
     * The DDN as the app's GET ddn answers it, with the stored session and work order.
     */
    public static JsonObject getDdn(String code) throws IOException {
        AppPreference pref = new AppPreference(RuntimeEnvironment.getApplication());
        return AppInstance.getApiService().getDDNDetails(ZPEndPoints.ZPApiKey(), pref.getDataPref("SESSION_TOKEN"),
                pref.getDataPref("work_order"), code).execute().body().getResponse().getAsJsonObject();
    }

    /**
     * Allows the camera and storage, as the user does when the scan or the camera asks.
     */
    public static void allowCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Allows what the screen last asked for, as the user taps "allow": Android grants it, hands the screen the result and
     * closes its dialog.
     */
    public static void allow(Activity screen) {
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        shadowOf(screen).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        Intent dialog = shadowOf(screen).peekNextStartedActivity();
        if (dialog != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(dialog.getAction())) {
            shadowOf(screen).getNextStartedActivity();
        }
    }

    /**
     * Allows the location permissions and has the platform's GPS report this fix to its listeners, as the device would.
     */
    public static void fixLocation(double latitude, double longitude, float accuracy) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Hands a QR code's text to the screen's barcode detector, as the device's camera pipeline would.
     */
    @SuppressWarnings("unchecked")
    public static void scanQr(Activity screen, String value) throws Exception {
        Field processor = Detector.class.getDeclaredField("processor");
        processor.setAccessible(true);
        Barcode code = new Barcode();
        code.displayValue = value;
        SparseArray<Barcode> codes = new SparseArray<>();
        codes.append(0, code);
        ((Detector.Processor<Barcode>) processor.get(field(screen, "barcodeDetect"))).receiveDetections(new Detector.Detections<>(codes));
    }

    /**
     * Answers the camera the screen opened with a photo, written where the camera was told to write it (the path
     * of the given screen or fragment's PicUtils, which opened the camera).
     */
    public static void takePhoto(Activity screen, Object photoPathHolder) throws Exception {
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        shadowOf(screen).getNextStartedActivity();
        try (FileOutputStream out = new FileOutputStream(((PicUtils) field(photoPathHolder, "picUtils")).onCameraResult())) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
    }

    /**
     * Waits for the clock's next second: a photo's file is named by the time to the second, so the next camera the
     * app opens writes to a file of its own, as it does for a user who takes a moment.
     */
    public static void nextSecond() throws InterruptedException {
        Thread.sleep(1000 - System.currentTimeMillis() % 1000);
    }

    /**
     * Answers the camera the screen opened as a user who backs out of it, with no photo.
     */
    public static void cancelPhoto(Activity screen) {
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
    }

    /**
     * A field of the screen's own, read as the screen holds it.
     */
    public static Object field(Object owner, String name) throws Exception {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // declared further up
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * Lets the main looper and its clock run, 100 ms a step, while replies arrive from the server, until done.
     */
    public static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Waits until the activity starts another one of the given class, and brings that one up.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, nextIntent(from, type)).setup().get();
    }

    /**
     * Waits until the activity starts another one of the given class, and gives its intent.
     */
    public static Intent nextIntent(Activity from, Class<? extends Activity> type) {
        final Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /**
     * Waits until a dialog with a message shows (not the loader), and gives its message.
     */
    public static String dialogMessage() {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertNotNull(message);
        return message.getText().toString();
    }

    /**
     * The text a view of the screen (an activity or a view) shows.
     */
    public static String text(Object screen, int id) {
        View view = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((View) screen).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /**
     * Taps the view that shows this text, as the user taps it.
     */
    public static void click(Activity screen, String label) {
        View view = find(screen.getWindow().getDecorView(), label);
        assertNotNull(label, view);
        assertTrue(label, view.performClick());
        waitUntil(() -> true);
    }

    private static View find(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Delivers an SMS as the phone does: an SMS-DELIVER PDU (GSM 7-bit, alphanumeric sender) in SMS_RECEIVED, to the
     * receivers that hold RECEIVE_SMS.
     */
    public static void receiveSms(String sender, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);                          // no service centre address
        pdu.write(0x04);                          // SMS-DELIVER, no more messages
        pdu.write((sender.length() * 7 + 3) / 4); // sender length in semi-octets
        pdu.write(0xD0);                          // alphanumeric sender
        pdu.write(pack7(sender), 0, pack7(sender).length);
        pdu.write(0x00);                          // protocol identifier
        pdu.write(0x00);                          // GSM 7-bit default alphabet
        pdu.write(new byte[]{0x52, 0x40, 0x11, 0x21, 0x43, 0x65, 0x23}, 0, 7); // service centre time stamp
        pdu.write(text.length());
        pdu.write(pack7(text), 0, pack7(text).length);
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new byte[][]{pdu.toByteArray()});
        sms.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(sms, Manifest.permission.RECEIVE_SMS);
        waitUntil(() -> true);
    }

    /**
     * Packs text of the GSM default alphabet's ASCII part into septets.
     */
    private static byte[] pack7(String text) {
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            int bit = i * 7 % 8, at = i * 7 / 8, septet = text.charAt(i) & 0x7F;
            packed[at] |= (byte) (septet << bit);
            if (bit > 1) {
                packed[at + 1] |= (byte) (septet >> (8 - bit));
            }
        }
        return packed;
    }

    /**
     * The DDN as the server holds it.
     */
    protected JsonObject ddn(String code) {
        for (JsonElement ddn : server.data().getAsJsonArray("ddns")) {
            if (code.equals(ddn.getAsJsonObject().get("ddn").getAsString())) {
                return ddn.getAsJsonObject();
            }
        }
        throw new AssertionError(code);
    }
}

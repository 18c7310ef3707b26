/*
 * Robolectric tests drive the login flow from the splash screen through number entry and the OTP
 * screen, then on to the installer's search screen or the verifier's dashboard, and back out
 * through logout. Each test builds its activities, follows the intents each screen starts, and
 * checks the stored preferences along with the `server` object's recorded SMS and user data. The
 * helpers at the bottom wrap the repeated steps: opening the login screen with the permission
 * granted, sending an OTP, collecting started intents and asking the server directly whether a
 * session is still accepted. Timed behaviour such as the OTP countdown is advanced on the main
 * looper rather than waited for in real time.
 */
package in.zallezo.installx;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.design.widget.NavigationView;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import in.zallezo.installx.common.AppInstance;
import in.zallezo.installx.common.AppPreference;
import in.zallezo.installx.common.ZPEndPoints;
import in.zallezo.installx.models.response.BaseResponse;
import in.zallezo.installx.ui.LoginOTPActivity;
import in.zallezo.installx.ui.login.LoginActivity;
import in.zallezo.installx.ui.searchddn.SearchDDNActivity;
import in.zallezo.installx.ui.splash.SplashActivity;
import in.zallezo.installx.ui.verifydashboard.VerifyDashboard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    /**
     * The two accounts the tests log in with. The installer's login ends on the search screen and
     * the verifier's on the dashboard, with user types CLNT_AGENT and installation_verifier.
     */
    private static final String INSTALLER = "9876543210";
    private static final String VERIFIER = "9876543211";

    @Test
    public void anInstallerLogsInWithTheOtpAndSearchesInInstallationMode() {
        // Gives the emulated SIM a line number so the login screen can prefill the phone field
        // with it, which the next assertion checks.
        TelephonyManager sim = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(sim).setLine1Number("+91" + INSTALLER);
        LoginActivity login = loginScreen();
        assertEquals("+91" + INSTALLER, text(login, R.id.edt_phone));
        click(login, "Send OTP");
        LoginOTPActivity otpScreen = next(login, LoginOTPActivity.class);
        assertEquals("OTP sent to +91" + INSTALLER, text(otpScreen, R.id.phone_t_vw));
        // A timer showing 0:59 means the countdown has started and one second has passed, so the
        // first SMS has been recorded before it is read.
        waitUntil(() -> "0:59".equals(text(otpScreen, R.id.tvTimer)));
        String firstSms = server.lastSms(INSTALLER);

        click(otpScreen, "Resend OTP");
        // The new code's SMS, and the reply with its secret reaching the screen (its loader closes).
        waitUntil(() -> !firstSms.equals(server.lastSms(INSTALLER)) && !ShadowDialog.getLatestDialog().isShowing());
        // Only the digits of the latest SMS are entered, so a test that still sent the first,
        // replaced code would fail here.
        enterOtp(otpScreen, code(server.lastSms(INSTALLER)));
        click(otpScreen, "Submit");

        Intent search = nextIntent(otpScreen, SearchDDNActivity.class);
        assertEquals("intent_installation", search.getStringExtra("scan_type"));
        AppPreference pref = new AppPreference(otpScreen);
        assertEquals("u-installer-01", pref.getDataPref("USERID"));
        assertEquals(INSTALLER, pref.getDataPref("USERPHONE"));
        assertEquals("CLNT_AGENT", pref.getDataPref("usertype"));
        assertEquals("[WO-HYD-01, WO-SEC-02]", pref.getDataPref("work_order_list"));
        assertEquals("[\"CORNER_CASE\",\"Wall not available\",\"Owner refused\",\"House locked\",\"Board damaged\"]",
                pref.getDataPref("issue_list"));
        // The session token is checked only by its length, 32 characters, because its value comes
        // from the server.
        assertEquals(32, pref.getDataPref("SESSION_TOKEN").length());
        // Logging in also sends the device's data, which the server keeps on the user record read
        // here.
        assertEquals(35, user(INSTALLER).getAsJsonObject("device_data").get("androidversion").getAsInt());
        // The OTP screen finishes once it hands over to the search screen, so back cannot return
        // to it.
        assertTrue(otpScreen.isFinishing());
    }

    @Test
    public void theLoginRefusesABadNumberOrOtpAndTheOtpScreenGoesBackOrTimesOut() {
        LoginActivity login = loginScreen();
        ((EditText) login.findViewById(R.id.edt_phone)).setText("12345");
        click(login, "Send OTP");
        assertEquals("Please enter a valid 10-digit mobile number.", dialogMessage());
        ((EditText) login.findViewById(R.id.edt_phone)).setText("9000000000");
        click(login, "Send OTP");
        assertEquals("This phone number is not registered", dialogMessage());
        assertTrue(drainStarted().isEmpty());

        LoginOTPActivity otpScreen = sendOtp(login, INSTALLER);
        enterOtp(otpScreen, "99999");
        click(otpScreen, "Submit");
        assertEquals("Invalid OTP", dialogMessage());
        // Back is swallowed on the OTP screen. Only "Wrong number?" closes it, leaving the login
        // screen open underneath.
        otpScreen.onBackPressed();
        assertFalse(otpScreen.isFinishing());
        assertTrue(drainStarted().isEmpty());
        click(otpScreen, "Wrong number?");
        assertTrue(otpScreen.isFinishing());
        assertFalse(login.isFinishing());

        LoginOTPActivity unanswered = sendOtp(login, INSTALLER);
        // The countdown runs 60 seconds. At 58 seconds the screen is still open, and 2 more
        // seconds (60 in all) close it.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertFalse(unanswered.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(unanswered.isFinishing());
    }

    @Test
    public void refusingToLetTheAppReadSmsLeavesTheNumberToTypeWithoutAskingAgain() {
        // Phone-state permissions are granted, but each permission the screen asked for is
        // answered with its real check result, so any other permission in the request, such as
        // SMS, comes back denied.
        LoginActivity login = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        shadowOf(login).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        int[] answers = new int[asked.requestedPermissions.length];
        for (int i = 0; i < answers.length; i++) {
            answers[i] = login.checkSelfPermission(asked.requestedPermissions[i]);
        }
        login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);

        // The same request object is still the last one, which proves the refusal did not make the
        // screen ask again.
        assertSame(asked, shadowOf(login).getLastRequestedPermission());
        assertEquals("Need your permission to read SMS.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOtpScreenOpenedWithoutTheSendersReplyRefusesTheOtp() {
        // The splash screen, which is skipped here, would store the countdown length; the OTP
        // screen is opened with only the phone extra, so it has no reply from the send step to
        // check the code against.
        pref().setDataPref("countdown_time", "60");
        LoginOTPActivity otpScreen = Robolectric.buildActivity(LoginOTPActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                LoginOTPActivity.class).putExtra(LoginOTPActivity.PHONE, INSTALLER)).setup().get();
        enterOtp(otpScreen, "1234");
        click(otpScreen, "Submit");

        assertEquals("Invalid OTP", dialogMessage());
    }

    @Test
    public void anSmsFromZallezoFillsTheOtpAndTheVerifierReachesHisDashboard() {
        LoginOTPActivity otpScreen = sendOtp(loginScreen(), VERIFIER);
        String code = code(server.lastSms(VERIFIER));

        // An SMS from another sender is ignored even though it contains digits; only the
        // VM-ZALLEZO message fills the OTP field.
        receiveSms("VM-OTHERS", "Your code is 111222");
        assertEquals("", text(otpScreen, R.id.otp_view));
        receiveSms("VM-ZALLEZO", server.lastSms(VERIFIER));
        assertEquals(code, text(otpScreen, R.id.otp_view));
        click(otpScreen, "Submit");
        nextIntent(otpScreen, VerifyDashboard.class);
        assertEquals("installation_verifier", pref().getDataPref("usertype"));
    }

    @Test
    public void aLoggedOutInstallerGetsOneLoginScreenAndLogsInAgain() throws Exception {
        logIn(INSTALLER);
        String session = pref().getDataPref("SESSION_TOKEN");
        // The search screen, and another over it (as StatusActivity's "Back home" opens one).
        SearchDDNActivity below = Robolectric.buildActivity(SearchDDNActivity.class, searchIntent()).setup().pause().stop().get();
        SearchDDNActivity search = Robolectric.buildActivity(SearchDDNActivity.class, searchIntent()).setup().get();
        waitUntil(() -> true);
        // Clears the intents started while opening, so the count taken after logout covers only
        // what logout starts.
        drainStarted();

        ((NavigationView) search.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.action_logout, 0);
        assertEquals("Do you want to log out?", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> search.isFinishing() && below.isFinishing());

        List<Intent> started = drainStarted();
        // Two search screens were open, yet logout starts exactly one login screen.
        assertEquals(1, started.size());
        assertEquals(LoginActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals("", pref().getDataPref("SESSION_TOKEN"));
        assertEquals("", pref().getDataPref("is_login"));
        // Logout clears the stored token and the login flag, and the server no longer accepts the
        // old session.
        assertEquals("Session expired, please log in again", refusal(session));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.get(0)).setup().get();
        allow(login);
        LoginOTPActivity otpScreen = sendOtp(login, INSTALLER);
        // After logging in again, the countdown still starts from the stored length, which logout
        // keeps at "60".
        waitUntil(() -> "0:59".equals(text(otpScreen, R.id.tvTimer)));
        assertFalse(otpScreen.isFinishing());
        enterOtp(otpScreen, code(server.lastSms(INSTALLER)));
        click(otpScreen, "Submit");
        nextIntent(otpScreen, SearchDDNActivity.class);
        assertEquals("60", pref().getDataPref("countdown_time"));
    }

    @Test
    public void theLogoutKeyAndTheVerifiersBackKeyAskFirst() throws Exception {
        logIn(VERIFIER);
        VerifyDashboard dashboard = Robolectric.buildActivity(VerifyDashboard.class).setup().get();
        waitUntil(() -> true);
        drainStarted();
        // Back is sent as a key down followed by a key up, as a hardware key press arrives.
        dashboard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dashboard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("Do you want to log out?", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> true);
        assertFalse(dashboard.isFinishing());
        assertEquals("true", pref().getDataPref("is_login"));

        dashboard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dashboard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("Do you want to log out?", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(dashboard::isFinishing);
        assertEquals(LoginActivity.class.getName(), drainStarted().get(0).getComponent().getClassName());

        logIn(INSTALLER);
        SearchDDNActivity search = Robolectric.buildActivity(SearchDDNActivity.class, searchIntent()).setup().get();
        // The installer's search screen logs out from its own logout view, with the same
        // confirmation.
        search.findViewById(R.id.tvLogout).performClick();
        assertEquals("Do you want to log out?", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(search::isFinishing);
        assertEquals("", pref().getDataPref("SESSION_TOKEN"));
    }

    // ---- helpers ----

    /**
     * The login screen as the app opens it on first use: after the splash has stored the server's thresholds, and
     * once the user has allowed the phone permission it asks for.
     */
    private static LoginActivity loginScreen() {
        LoginActivity login = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginActivity.class);
        allow(login);
        return login;
    }

    /**
     * Types the number, sends it, and returns the OTP screen that the login screen starts.
     */
    private LoginOTPActivity sendOtp(LoginActivity login, String phone) {
        ((EditText) login.findViewById(R.id.edt_phone)).setText(phone);
        click(login, "Send OTP");
        return next(login, LoginOTPActivity.class);
    }

    /** Every activity started since the last call, from any screen. */
    private static List<Intent> drainStarted() {
        List<Intent> started = new ArrayList<>();
        // Each call takes one queued intent off the application's list; the loop stops at the
        // first null, so a second call right after returns an empty list.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(intent);
        }
        return started;
    }

    /** The reason the server gives for refusing the issue list to this session. */
    private static String refusal(String session) throws IOException {
        // Calls the issue-list endpoint synchronously with the given session and requires the
        // server to refuse it before reading the reason.
        BaseResponse reply = AppInstance.getApiService().getListIssue(ZPEndPoints.ZPApiKey(), session).execute().body();
        assertEquals("false", reply.getOk());
        return reply.getError().getAsJsonObject().get("reason").getAsString();
    }

    private static Intent searchIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), SearchDDNActivity.class).putExtra("scan_type", "intent_installation");
    }

    private static AppPreference pref() {
        return new AppPreference(RuntimeEnvironment.getApplication());
    }

    /**
     * Finds the user by phone in the server's users array and fails the test, naming the phone, if
     * there is none.
     */
    private JsonObject user(String phone) {
        for (JsonElement user : server.data().getAsJsonArray("users")) {
            if (phone.equals(user.getAsJsonObject().get("username").getAsString())) {
                return user.getAsJsonObject();
            }
        }
        throw new AssertionError(phone);
    }

    /**
     * Keeps only the digits of the message, so "Your code is 111222" gives "111222"; any other
     * digits in the message would be kept as well.
     */
    private static String code(String sms) {
        return sms.replaceAll("[^0-9]", "");
    }

    /**
     * Sets the OTP field directly, as typing the whole code would.
     */
    private static void enterOtp(Activity screen, String otp) {
        ((EditText) screen.findViewById(R.id.otp_view)).setText(otp);
    }
}

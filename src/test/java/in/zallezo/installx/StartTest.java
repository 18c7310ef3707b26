/*
 * Runs the splash screen against the server replacement and checks where it routes. It goes to the
 * login after storing the thresholds it received, or to a role's screen for a stored login. It
 * shows an update prompt or an error dialog instead when the version reply calls for it.
 */
package in.zallezo.installx;

import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.google.gson.JsonObject;

import in.zallezo.installx.common.AppPreference;
import in.zallezo.installx.ui.login.LoginActivity;
import in.zallezo.installx.ui.searchddn.SearchDDNActivity;
import in.zallezo.installx.ui.splash.SplashActivity;
import in.zallezo.installx.ui.verifydashboard.VerifyDashboard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void theSplashStoresTheServersThresholdsAndOpensTheLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // The preferences are read only after the login has been started, so the splash has to
        // have stored them by then.
        next(splash, LoginActivity.class);

        AppPreference pref = new AppPreference(splash);
        assertEquals("100", pref.getDataPref("distance"));
        assertEquals("30", pref.getDataPref("delay"));
        assertEquals("50", pref.getDataPref("accuracy"));
        assertEquals("60", pref.getDataPref("countdown_time"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aLoggedInUserGoesToTheScreenOfHisRole() {
        AppPreference pref = new AppPreference(RuntimeEnvironment.getApplication());
        // These are stored before the splash is built so its start-up sees them; the second splash
        // reuses the login and only swaps the user type.
        pref.setDataPref("is_login", "true");
        pref.setDataPref("usertype", "installation_verifier");
        nextIntent(Robolectric.buildActivity(SplashActivity.class).setup().get(), VerifyDashboard.class);

        pref.setDataPref("usertype", "CLNT_AGENT");
        Intent search = nextIntent(Robolectric.buildActivity(SplashActivity.class).setup().get(), SearchDDNActivity.class);
        assertEquals("intent_installation", search.getStringExtra("scan_type"));
    }

    @Test
    public void aNewerVersionOnTheServerAsksForTheUpdateInstead() {
        // 4.5 is put into the server's data before the splash starts, so its version check sees
        // it.
        server.data().getAsJsonObject("version").addProperty("version", "4.5");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals("A newer version is availaible in playstore", dialogMessage());
        // After one pass of queued work no activity has been started, because the dialog holds the
        // route.
        waitUntil(() -> true);
        assertNull(shadowOf(splash).getNextStartedActivity());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
        assertEquals("market://details?id=in.zallezo.installx", shadowOf(splash).getNextStartedActivity().getDataString());
    }

    @Test
    public void aVersionReplyThatCannotBeReadIsTold() {
        // An object where a string is expected makes the reply unreadable, and that has to end in
        // the generic error message.
        server.data().getAsJsonObject("version").add("version", new JsonObject());
        Robolectric.buildActivity(SplashActivity.class).setup();

        assertEquals("Something went wrong. Please try again.", dialogMessage());
    }
}

/*
 * Drives the address-verification screens end to end under Robolectric against the stub server
 * that AppTest starts for each test. Each test opens the DDN's screen through openDdn, which logs
 * in only when no session is stored, then moves through the mobile form, OTP screen, status page
 * and ID form. Each step uses next or nextIntent, which wait for the started activity and bring it
 * up. The mobile has to be verified before the address row opens the ID form. The server keeps its
 * state for the whole test, so a later openDdn sees what an earlier step changed. Results are read
 * back from screen texts, dialogs, intents, the server's SMS and audits, and the local upload
 * folder.
 */
package in.zallezo.installx;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import in.zallezo.installx.common.AppPreference;
import in.zallezo.installx.ui.addrverify.AddrOTPActivity;
import in.zallezo.installx.ui.addrverify.AddressVerifyActivity;
import in.zallezo.installx.ui.addrverify.IdVerifyActivity;
import in.zallezo.installx.ui.addrverify.MobileVerifyActivity;
import in.zallezo.installx.ui.addrverify.NewAdrsVerifyActivity;
import in.zallezo.installx.ui.addrverify.StatusActivity;
import in.zallezo.installx.ui.searchddn.SearchDDNActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts from the seed data, so the DDN's mobile and address are unverified until a test
 * verifies them.
 */
public class AddressVerificationTest extends AppTest {

    /**
     * The DDN every test opens; the address asserted in the first test and the Navigate
     * coordinates are the ones the server holds for it.
     */
    private static final String DDN = "HYDB-0010001";
    /**
     * A 10-digit number, so it passes the mobile form's check that rejects "12345" below.
     */
    private static final String RESIDENT = "9123456780";

    @Test
    public void theDdnsScreenShowsItsAddressAndRefusesTheIdBeforeTheMobile() throws Exception {
        NewAdrsVerifyActivity screen = openDdn();

        // The screen's title is the DDN code.
        assertEquals(DDN, text(screen, R.id.tvScreenName));
        assertEquals("5-8-100,\nSai Residency,\nNear Ramakrishna Theatre,\nAbids Road,\nAbids,\nNampally.",
                text(screen, R.id.tvDDNAddress));
        // The mobile row's edit icon stays hidden until the server reports the mobile verified;
        // later tests wait for it to turn visible.
        assertEquals(View.GONE, screen.findViewById(R.id.mob_edit_img_vw).getVisibility());

        // Tapping the address row before the mobile is verified only raises a dialog.
        clickRow(screen, R.id.adr_tick_img_vw);
        assertEquals("Please Verify Mobile first", dialogMessage());
        // A null next intent proves the refusal started no screen.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        click(screen, "Navigate");
        Intent maps = shadowOf(screen).getNextStartedActivity();
        // The destination is latitude,longitude with six decimals and an empty label in the
        // parentheses.
        assertEquals("http://maps.google.com/maps?daddr=17.386200,78.484100 ()", maps.getDataString());
        assertEquals("com.google.android.apps.maps", maps.getPackage());
    }

    @Test
    public void theResidentsMobileIsVerifiedWithTheOtpFromTheSms() throws Exception {
        AddrOTPActivity otp = sendOtp(openDdn(), RESIDENT);
        assertEquals("OTP sent to " + RESIDENT, text(otp, R.id.phone_t_vw));
        // A timer reading 0:5x proves the OTP screen's countdown is running before the SMS
        // arrives.
        waitUntil(() -> text(otp, R.id.tvTimer).startsWith("0:5"));
        // The SMS is broadcast as SMS_RECEIVED, so the screen must pick the code from it without
        // typing.
        receiveSms("ZALLEZO", server.lastSms(RESIDENT));
        // Only the digits of the SMS text form the code.
        String code = server.lastSms(RESIDENT).replaceAll("[^0-9]", "");
        // The screen fills the received code into the field and also shows it in a toast.
        assertEquals(code, text(otp, R.id.otp_view));
        assertEquals(code, ShadowToast.getTextOfLatestToast());
        click(otp, "Submit");

        StatusActivity status = next(otp, StatusActivity.class);
        assertEquals("Mobile Number Updated Successfully", text(status, R.id.status_msg_t_vw));
        click(status, "To Address Verification");
        // The status page's onward button passes the DDN to the ID screen in the "ddn" extra.
        assertEquals(DDN, nextIntent(status, IdVerifyActivity.class).getStringExtra("ddn"));

        // A fresh screen is opened because the first one loaded the DDN before the mobile was
        // verified.
        NewAdrsVerifyActivity again = openDdn();
        waitUntil(() -> again.findViewById(R.id.mob_edit_img_vw).getVisibility() == View.VISIBLE);
        // The tick icon is expected from the ic_verify_tick resource once verified.
        assertEquals(R.drawable.ic_verify_tick, shadowOf(((ImageView) again.findViewById(R.id.mob_tick_img_vw)).getDrawable()).getCreatedFromResId());
        clickRow(again, R.id.mob_tick_img_vw);
        MobileVerifyActivity prefilled = next(again, MobileVerifyActivity.class);
        // The mobile form is prefilled from the DDN's verified details.
        assertEquals("Anita Rao", text(prefilled, R.id.edt_name));
        assertEquals(RESIDENT, text(prefilled, R.id.edt_mobile));
    }

    @Test
    public void theGovernmentIdIsSentWithItsPhotoAfterTheMobile() throws Exception {
        NewAdrsVerifyActivity screen = openDdn();
        verifyMobile(screen);
        // Reopened so the screen loads the now-verified mobile; the address row is refused
        // otherwise.
        NewAdrsVerifyActivity verified = openDdn();
        waitUntil(() -> verified.findViewById(R.id.mob_edit_img_vw).getVisibility() == View.VISIBLE);
        clickRow(verified, R.id.adr_tick_img_vw);

        IdVerifyActivity id = next(verified, IdVerifyActivity.class);
        Spinner types = id.findViewById(R.id.spIdType);
        // The ID types load from the server; a count over 1 means they have arrived beyond entry
        // 0, which counts as no type chosen (see the refusal test below).
        waitUntil(() -> types.getCount() > 1);
        assertEquals("Voter ID", types.getItemAtPosition(2));
        types.setSelection(2);
        click(id, "Take photo of ID");
        // The ID screen itself holds the PicUtils that named the camera's file.
        takePhoto(id, id);
        click(id, "Submit");

        StatusActivity status = next(id, StatusActivity.class);
        assertEquals("Address Updated Successfully", text(status, R.id.status_msg_t_vw));
        // Uploads are written under the app's files folder at s3/installx-local/images.
        File[] uploads = new File(RuntimeEnvironment.getApplication().getFilesDir(), "s3/installx-local/images").listFiles();
        assertEquals(1, uploads.length);
        // The file name starts with DI_4.4_, the DDN and the logged-in installer's phone
        // 9876543210.
        assertTrue(uploads[0].getName().startsWith("DI_4.4_" + DDN + "_9876543210_"));
        List<?> audits = server.audits();
        // The server's audit log must carry the S3 URL of exactly this uploaded file.
        assertTrue(audits.toString(), audits.toString().contains("https://s3-ap-southeast-1.amazonaws.com/installx-local/images/" + uploads[0].getName()));
        click(status, "Back home");
        // Back home returns to the search in installation mode.
        assertEquals("intent_installation", nextIntent(status, SearchDDNActivity.class).getStringExtra("scan_type"));

        NewAdrsVerifyActivity done = openDdn();
        // On the third opening, the address row's edit icon shows once the address is verified.
        waitUntil(() -> done.findViewById(R.id.adr_edit_img_vw).getVisibility() == View.VISIBLE);
        clickRow(done, R.id.adr_tick_img_vw);
        IdVerifyActivity again = next(done, IdVerifyActivity.class);
        Spinner saved = again.findViewById(R.id.spIdType);
        waitUntil(() -> saved.getCount() > 1);
        // The ID type saved earlier is preselected.
        assertEquals("Voter ID", saved.getSelectedItem());
        click(again, "Take photo of ID");
        // Cancelling the camera here still lets the submit succeed with the ID already on record.
        cancelPhoto(again);
        click(again, "Submit");
        assertEquals("Address Updated Successfully", text(next(again, StatusActivity.class), R.id.status_msg_t_vw));
    }

    @Test
    public void aWrongOtpEndsOnTheFailurePageWhoseGoBackReturnsToTheDdn() throws Exception {
        AddrOTPActivity otp = sendOtp(openDdn(), RESIDENT);
        int sent = Integer.parseInt(server.lastSms(RESIDENT).replaceAll("[^0-9]", ""));
        ((EditText) otp.findViewById(R.id.otp_view)).setText(String.format("%04d", (sent + 1) % 10000));
        click(otp, "Submit");

        StatusActivity status = next(otp, StatusActivity.class);
        assertEquals("Something Went Wrong", text(status, R.id.status_msg_t_vw));
        // The failure page hides its bottom message.
        assertEquals(View.GONE, status.findViewById(R.id.bottom_msg_t_vw).getVisibility());
        click(status, "Go back");
        Intent back = nextIntent(status, NewAdrsVerifyActivity.class);
        // Only these two flags are masked out of the intent, so Go back reuses the DDN screen
        // already on the stack instead of stacking a new one.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP,
                back.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    @Test
    public void theMobileFormRefusesAMissingNameOrABadNumber() throws Exception {
        NewAdrsVerifyActivity screen = openDdn();
        clickRow(screen, R.id.mob_tick_img_vw);
        MobileVerifyActivity mobile = next(screen, MobileVerifyActivity.class);
        ((EditText) mobile.findViewById(R.id.edt_mobile)).setText(RESIDENT);
        // With only the number filled, the name error comes first.
        click(mobile, "Send OTP");
        assertEquals("Please enter the resident's name.", dialogMessage());

        ((EditText) mobile.findViewById(R.id.edt_name)).setText("Anita Rao");
        ((EditText) mobile.findViewById(R.id.edt_mobile)).setText("12345");
        click(mobile, "Send OTP");
        assertEquals("Please enter a valid 10-digit mobile number.", dialogMessage());
        assertEquals(null, shadowOf(mobile).getNextStartedActivity());
        // A refused form sends no SMS to the bad number.
        assertEquals(null, server.lastSms("12345"));
    }

    @Test
    public void aVerifiedMobileIsUpdatedWithAResentOtpAndGoBackClosesTheMobileScreens() throws Exception {
        verifyMobile(openDdn());
        NewAdrsVerifyActivity screen = openDdn();
        clickRow(screen, R.id.mob_tick_img_vw);
        MobileVerifyActivity mobile = next(screen, MobileVerifyActivity.class);
        ((EditText) mobile.findViewById(R.id.edt_mobile)).setText("9123456781");
        click(mobile, "Send OTP");
        AddrOTPActivity otp = next(mobile, AddrOTPActivity.class);
        String first = server.lastSms("9123456781");
        // Moving the main looper's clock 11 s takes a countdown that started at 1:00 to 0:49, so
        // the timer reads 0:4x.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(text(otp, R.id.tvTimer), text(otp, R.id.tvTimer).startsWith("0:4"));
        click(otp, "Resend OTP");
        // A resend restarts the countdown, which reads 1:00 or has just ticked into 0:5x.
        assertTrue(text(otp, R.id.tvTimer), text(otp, R.id.tvTimer).matches("1:0|0:5\\d"));
        // Waits until the server's latest SMS for that number is no longer the first one.
        waitUntil(() -> server.lastSms("9123456781") != first);
        ((EditText) otp.findViewById(R.id.otp_view)).setText(server.lastSms("9123456781").replaceAll("[^0-9]", ""));
        click(otp, "Submit");

        StatusActivity status = next(otp, StatusActivity.class);
        assertEquals("Mobile Number Updated Successfully", text(status, R.id.status_msg_t_vw));
        click(status, "Go back");
        // Go back after an update closes the status, OTP and mobile screens, but not the DDN
        // screen under them.
        assertTrue(status.isFinishing() && otp.isFinishing() && mobile.isFinishing());
        assertFalse(screen.isFinishing());

        NewAdrsVerifyActivity again = openDdn();
        clickRow(again, R.id.mob_tick_img_vw);
        // The updated number is what the form now shows.
        assertEquals("9123456781", text(next(again, MobileVerifyActivity.class), R.id.edt_mobile));
    }

    @Test
    public void aVerifiedMobileOpensForUpdateWhenItsDetailsAreRefused() throws Exception {
        verifyMobile(openDdn());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewAdrsVerifyActivity.class);
        intent.putExtra("ddn_details_verify", getDdn(DDN).toString());
        // Only create runs here, so the status request goes out while the session is still valid.
        ActivityController<NewAdrsVerifyActivity> opening = Robolectric.buildActivity(NewAdrsVerifyActivity.class, intent).create();
        // The session ends after the status request went out, so the server refuses the details request.
        new AppPreference(RuntimeEnvironment.getApplication()).setDataPref("SESSION_TOKEN", "expired");
        // Finishing the lifecycle sends the details request with the expired token.
        NewAdrsVerifyActivity screen = opening.start().postCreate(null).resume().visible().get();
        assertEquals("Session expired, please log in again", dialogMessage());
        clickRow(screen, R.id.mob_tick_img_vw);
        // With the details refused, the mobile form opens with nothing to prefill.
        assertEquals("", text(next(screen, MobileVerifyActivity.class), R.id.edt_mobile));
    }

    @Test
    public void theIdIsRefusedWithoutATypeOrAPhoto() throws Exception {
        verifyMobile(openDdn());
        NewAdrsVerifyActivity screen = openDdn();
        clickRow(screen, R.id.adr_tick_img_vw);
        IdVerifyActivity id = next(screen, IdVerifyActivity.class);
        Spinner types = id.findViewById(R.id.spIdType);
        waitUntil(() -> types.getCount() > 1);
        // Submitting with entry 0 selected is refused as no type.
        click(id, "Submit");
        assertEquals("Please select a government ID type.", dialogMessage());

        // Entry 1 is a real type, so the check moves on to the photo.
        types.setSelection(1);
        click(id, "Submit");
        assertEquals("Please take a photo of the ID.", dialogMessage());
        // Neither refusal started another screen.
        assertEquals(null, shadowOf(id).getNextStartedActivity());
    }

    @Test
    public void theAddressFormAsksForThePhotoOnceANameAndIdTypeAreGiven() throws Exception {
        // No openDdn here: this form is opened directly, without the "activity" extra the search
        // screen adds.
        logIn("9876543210");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressVerifyActivity.class);
        intent.putExtra("ddn_details_verify", getDdn(DDN).toString());
        AddressVerifyActivity form = Robolectric.buildActivity(AddressVerifyActivity.class, intent).setup().get();
        Spinner types = form.findViewById(R.id.spIdType);
        waitUntil(() -> types.getCount() > 1);
        ((EditText) form.findViewById(R.id.edtName)).setText("Anita Rao");
        types.setSelection(1);
        click(form, "Submit address");
        // With a name and a type given, the missing photo is the refusal reason.
        assertEquals("Please take a photo of the ID.", dialogMessage());
    }

    /**
     * Logs the installer in and opens the DDN's verification screen with the extras the search screen gives it in
     * verification mode.
     */
    private NewAdrsVerifyActivity openDdn() throws Exception {
        // A stored session is reused, so repeated calls within one test log in only once.
        if (new AppPreference(RuntimeEnvironment.getApplication()).getDataPref("SESSION_TOKEN").isEmpty()) {
            logIn("9876543210");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewAdrsVerifyActivity.class);
        // The extra carries the DDN as the server answers it at this moment, so the screen
        // reflects earlier steps in the same test.
        intent.putExtra("ddn_details_verify", getDdn(DDN).toString());
        intent.putExtra("activity", "SearchDDNActivity");
        NewAdrsVerifyActivity screen = Robolectric.buildActivity(NewAdrsVerifyActivity.class, intent).setup().get();
        // Returns only after every request the screen made on opening has answered.
        waitUntil(() -> loaderGone(screen));
        return screen;
    }

    /** True once the screen's replies are all in: it shows its loader while one is awaited. */
    private static boolean loaderGone(Activity screen) {
        try {
            // Depends on the screen setting dialogLoader back to null when it dismisses the
            // loader.
            return field(screen, "dialogLoader") == null;
        } catch (Exception e) {
            // A missing field fails the test instead of timing out in waitUntil.
            throw new AssertionError(e);
        }
    }

    /** Verifies the resident's mobile for the DDN through the screens, ending on the success page. */
    private void verifyMobile(NewAdrsVerifyActivity screen) throws Exception {
        AddrOTPActivity otp = sendOtp(screen, RESIDENT);
        ((EditText) otp.findViewById(R.id.otp_view)).setText(server.lastSms(RESIDENT).replaceAll("[^0-9]", ""));
        click(otp, "Submit");
        // Waits for the status page, without checking whether it reports success.
        next(otp, StatusActivity.class);
    }

    /** Opens the mobile form from the DDN's screen and asks for an OTP for this resident's phone. */
    private static AddrOTPActivity sendOtp(NewAdrsVerifyActivity screen, String phone) {
        clickRow(screen, R.id.mob_tick_img_vw);
        MobileVerifyActivity mobile = next(screen, MobileVerifyActivity.class);
        ((EditText) mobile.findViewById(R.id.edt_name)).setText("Anita Rao");
        ((EditText) mobile.findViewById(R.id.edt_mobile)).setText(phone);
        click(mobile, "Send OTP");
        return next(mobile, AddrOTPActivity.class);
    }

    /** Taps the row holding this view, as the user taps a row of the verification screen. */
    private static void clickRow(Activity screen, int id) {
        ((View) screen.findViewById(id).getParent()).performClick();
        // One looper step runs the work the tap posted, so any dialog or started screen is there
        // on return.
        waitUntil(() -> true);
    }
}

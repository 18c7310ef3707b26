/*
 * Exercises the verifier's flow against the server replacement. On the dashboard that means
 * picking a ULB and ward, searching, and showing boards as map markers. On the board screen it
 * means checking the location fix, scanning the QR, taking photos and submitting a verification,
 * an issue report or an edit. Tests log in, set a fix and open screens, then act through view
 * clicks and reflected private fields. They read results back from dialogs, toasts, preferences
 * and the server's stored board data. checkLocation clears the global shown-dialog list before
 * each check so that only its own alert counts.
 */
package in.zallezo.installx;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mapbox.mapboxsdk.overlay.Marker;
import com.mapbox.mapboxsdk.views.MapView;

import in.zallezo.installx.common.AppConstant;
import in.zallezo.installx.common.AppPreference;
import in.zallezo.installx.ui.UpdateInfoFragment;
import in.zallezo.installx.ui.verifydashboard.VerifyDashboard;
import in.zallezo.installx.ui.verifydashboard.VerifyInstallActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VerifierTest extends AppTest {

    /**
     * Username of the logged-in verifier; assertUploaded and assertAudited expect it in the upload
     * key and in the audit.
     */
    private static final String VERIFIER = "9876543211";
    /**
     * Board code in the server data; its location is 17.3862, 78.4856, which is why fixes there
     * measure a distance of 0.0.
     */
    private static final String DDN = "HYDB-0010002";

    @Test
    public void theDashboardPicksUlbAndWardShowsNearbyBoardsAndOpensOne() throws Exception {
        logIn(VERIFIER);
        fixLocation(17.3862, 78.4850, 10);
        VerifyDashboard dash = Robolectric.buildActivity(VerifyDashboard.class).setup().get();

        // With no ULB stored, GO opens the ULB picker; the next GO, with a ULB but no ward, opens
        // the ward picker, and the third one searches.
        dash.findViewById(R.id.btnGO).performClick();
        pick(dash, "select_ulb", 0);
        assertEquals("Greater Hyderabad", text(dash, R.id.tvLocality));
        assertEquals("2", text(dash, R.id.tvLocalityCount));
        dash.findViewById(R.id.btnGO).performClick();
        pick(dash, "select_locality", 0);
        assertEquals("001", text(dash, R.id.tvWard));
        assertEquals("1", text(dash, R.id.tvWardCount));
        AppPreference pref = new AppPreference(dash);
        assertEquals("GHMC", pref.getDataPref("verify_ulb"));
        assertEquals("001", pref.getDataPref("verify_ward"));

        dash.findViewById(R.id.btnGO).performClick();
        waitUntil(() -> !markers(dash).isEmpty());
        assertEquals(DDN, markers(dash).get(0).getTitle());
        MapView map = dash.findViewById(R.id.mapView);
        // After the search the map centres at 17.38605, not at the fix; the my-location button
        // then moves it to 17.3862, 78.4850.
        assertEquals(17.38605, map.getCenter().getLatitude(), 1e-5);
        dash.findViewById(R.id.ibMyLocation).performClick();
        waitUntil(() -> Math.abs(map.getCenter().getLatitude() - 17.3862) < 1e-5);
        assertEquals(78.4850, map.getCenter().getLongitude(), 1e-5);

        // Selecting the marker fills the card, whose install button starts VerifyInstallActivity
        // for that board.
        map.selectMarker(markers(dash).get(0));
        waitUntil(() -> dash.findViewById(R.id.tvInstall) != null);
        assertEquals(DDN, text(dash, R.id.tvDDN));
        assertTrue(text(dash, R.id.tvDDNAddress).startsWith("6-9-107,\nLakshmi Nilayam"));
        dash.findViewById(R.id.tvInstall).performClick();
        VerifyInstallActivity verify = next(dash, VerifyInstallActivity.class);
        assertEquals(DDN, text(verify, R.id.tvDDN));
        assertEquals(DDN, verify.tvScreenName.getText().toString());
    }

    @Test
    public void onFirstUseTheDashboardSearchesAroundTheFixOnceTheUserAllowsLocation() throws Exception {
        logIn(VERIFIER);
        VerifyDashboard dash = dashboard("001");
        // The dashboard asks for permission first; the fix is set only after allowing, and the
        // search still finds the board.
        waitUntil(() -> shadowOf(dash).getLastRequestedPermission() != null);
        allow(dash);
        fixLocation(17.3862, 78.4856, 10);
        dash.findViewById(R.id.btnGO).performClick();
        waitUntil(() -> markers(dash).size() == 1);
        assertEquals(DDN, markers(dash).get(0).getTitle());
    }

    @Test
    public void myLocationCentersTheMapOnTheLastFixItMarksWhileLocationIsOff() throws Exception {
        logIn(VERIFIER);
        fixLocation(17.3862, 78.4850, 10);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Providers are turned off after the fix is recorded, so the button has only that last fix
        // to centre on.
        for (String provider : manager.getAllProviders()) {
            shadowOf(manager).setProviderEnabled(provider, false);
        }
        VerifyDashboard dash = Robolectric.buildActivity(VerifyDashboard.class).setup().get();
        dash.findViewById(R.id.ibMyLocation).performClick();
        MapView map = dash.findViewById(R.id.mapView);
        waitUntil(() -> Math.abs(map.getCenter().getLatitude() - 17.3862) < 1e-5);
        assertEquals(78.4850, map.getCenter().getLongitude(), 1e-5);
    }

    @Test
    public void anotherUlbDropsTheStoredWardAndGoAsksForOneOfItsWards() throws Exception {
        logIn(VERIFIER);
        fixLocation(17.3862, 78.4850, 10);
        VerifyDashboard dash = dashboard("002");
        AppPreference pref = new AppPreference(dash);
        // Waits for the stored GHMC and ward 002 to show before the ULB is changed.
        waitUntil(() -> "002".equals(text(dash, R.id.tvWard)) && "GHMC".equals(text(dash, R.id.tvLocality)));

        dash.findViewById(R.id.llLocality).performClick();
        // Position 1 is SCB; choosing it clears the stored ward to an empty string, so the next GO
        // asks for a ward instead of searching.
        pick(dash, "select_ulb", 1);
        assertEquals("SCB", pref.getDataPref("verify_ulb"));
        assertEquals("", pref.getDataPref("verify_ward"));
        dash.findViewById(R.id.btnGO).performClick();
        pick(dash, "select_locality", 0);
        assertEquals("001", text(dash, R.id.tvWard));
        assertEquals("001", pref.getDataPref("verify_ward"));
    }

    @Test
    public void aVerifiedBoardIsStoredAndLeavesTheDashboardsMap() throws Exception {
        logIn(VERIFIER);
        fixLocation(17.3862, 78.4856, 10);
        VerifyDashboard dash = dashboard("001");
        dash.findViewById(R.id.btnGO).performClick();
        waitUntil(() -> markers(dash).size() == 1);

        VerifyInstallActivity verify = open(DDN);
        // The QR holds a URL ending in the board code, and the scan still resolves to DDN, as
        // checkLocationAndScan asserts.
        checkLocationAndScan(verify, "https://zallezo.in/" + DDN);
        verify.findViewById(R.id.pic_btn).performClick();
        takePhoto(verify, verify);
        verify.findViewById(R.id.instl_btn).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.submit_verify) != null);
        // Spinner positions are 0-based: position 2 is stored as 3 nails, and position 1 as a
        // board that is not visible.
        Dialog form = ShadowDialog.getLatestDialog();
        ((Spinner) form.findViewById(R.id.nail_cnt_spinr)).setSelection(2);
        ((Spinner) form.findViewById(R.id.board_visible_spinr)).setSelection(1);
        // Spinner selections are reported through posted callbacks, so one pass runs them before
        // submit reads the form.
        waitUntil(() -> true);
        form.findViewById(R.id.submit_verify).performClick();
        assertEquals("Board verified successfully.", alert());

        JsonObject details = ddn(DDN).getAsJsonObject("verification_details");
        assertEquals(DDN, details.get("ddn1").getAsString());
        assertEquals(DDN, details.get("ddn2").getAsString());
        assertEquals(3, details.get("no_of_nails_attached").getAsInt());
        assertFalse(details.get("is_board_visible").getAsBoolean());
        // The stored accuracy is the fix's 10 m set by fixLocation above.
        assertEquals(10.0, details.get("accuracy").getAsDouble(), 1e-6);
        String url = details.get("image_url").getAsString();
        assertUploaded(verify, url);
        assertAudited(url);

        // Dismissing the success alert finishes the board screen, and the dashboard then drops the
        // verified board's marker.
        lastAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(verify::isFinishing);
        waitUntil(() -> markers(dash).isEmpty());
    }

    @Test
    public void aVerificationIssueIsReportedWithPhotoAndComment() throws Exception {
        logIn(VERIFIER);
        fixLocation(17.3862, 78.4856, 10);
        VerifyInstallActivity verify = open(DDN);
        // Scanning the plain code works as well as the URL form.
        checkLocationAndScan(verify, DDN);
        verify.findViewById(R.id.pic_btn).performClick();
        takePhoto(verify, verify);
        // A second later a new photo is started and cancelled, yet the report still carries the
        // first photo, as assertUploaded shows.
        nextSecond();
        verify.findViewById(R.id.pic_btn).performClick();
        cancelPhoto(verify);
        verify.findViewById(R.id.report_btn).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit) != null);
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.et_comment)).setText("Board hangs on one nail");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("Issue reported successfully.", alert());

        JsonObject report = ddn(DDN).getAsJsonObject("verification_report");
        // The stored comment has a space in front of the typed text.
        assertEquals(" Board hangs on one nail", report.get("comment").getAsString());
        assertUploaded(verify, report.get("image_url").getAsString());
        // Reporting an issue leaves the board unverified.
        assertFalse(ddn(DDN).get("verified").getAsBoolean());
        lastAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(verify::isFinishing);
    }

    @Test
    public void onFirstUseTheScanStartsTheCameraOnceTheUserAllowsIt() throws Exception {
        logIn(VERIFIER);
        fixLocation(17.3862, 78.4856, 10);
        VerifyInstallActivity verify = open(DDN);
        // The fix is checked first; the scan button then asks for camera permission and, once that
        // is allowed, the reflected cameraSource reports started.
        checkLocation(verify);
        verify.findViewById(R.id.scan_btn).performClick();
        allow(verify);
        assertTrue((boolean) field(field(verify, "cameraSource"), "started"));
    }

    @Test
    public void aFailedUploadOrABackedOutVerifyFormLeavesTheScreenUsable() throws Exception {
        logIn(VERIFIER);
        fixLocation(17.3862, 78.4856, 10);
        VerifyInstallActivity verify = open(DDN);
        checkLocationAndScan(verify, DDN);
        verify.findViewById(R.id.pic_btn).performClick();
        takePhoto(verify, verify);
        File images = new File(verify.getFilesDir(), "s3/installx-local/images");
        // A plain file sits where the images folder has to be, so storing the photo fails; the
        // audits still reach two, a toast tells of the failure and the loader is cleared.
        assertTrue(images.getParentFile().mkdirs() && images.createNewFile());
        verify.findViewById(R.id.instl_btn).performClick();
        waitUntil(() -> server.audits().size() == 2);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("can't make"));
        assertNull(field(verify, "dialogLoader"));

        // With the file gone the form opens, and backing out of it clears the loader as well.
        assertTrue(images.delete());
        verify.findViewById(R.id.instl_btn).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.submit_verify) != null);
        ShadowDialog.getLatestDialog().onBackPressed();
        waitUntil(() -> true);
        assertNull(field(verify, "dialogLoader"));
    }

    @Test
    public void theVerifierEditsTheAddressAndPhotoOfAScannedBoard() throws Exception {
        logIn(VERIFIER);
        fixLocation(17.3862, 78.4856, 10);
        VerifyInstallActivity verify = open(DDN);
        verify.findViewById(R.id.tvDDNAddress).performClick();
        // Before a scan, tapping the address only shows a toast.
        assertEquals("Scan board to edit details", ShadowToast.getTextOfLatestToast());

        checkLocationAndScan(verify, DDN);
        verify.findViewById(R.id.tvDDNAddress).performClick();
        waitUntil(() -> verify.findViewById(R.id.landmark_e_txt) != null);
        // The edit form is an UpdateInfoFragment in flcontainer, prefilled from the board's
        // address.
        UpdateInfoFragment edit = (UpdateInfoFragment) verify.getSupportFragmentManager().findFragmentById(R.id.flcontainer);
        EditText landmark = verify.findViewById(R.id.landmark_e_txt);
        assertEquals("Opposite GPO", landmark.getText().toString());
        landmark.setText("Beside GPO");
        edit.getView().findViewById(R.id.building_img_vw).performClick();
        takePhoto(verify, edit);
        verify.findViewById(R.id.submit_btn).performClick();
        assertEquals("Succesfully edited details", alert());

        assertEquals("Beside GPO", ddn(DDN).getAsJsonObject("address").get("landmark").getAsString());
        // Only the changed field moves, and the building name keeps its stored value.
        assertEquals("Lakshmi Nilayam", ddn(DDN).getAsJsonObject("address").get("user_buildingname").getAsString());
        assertUploaded(verify, ddn(DDN).get("image_url").getAsString());

        lastAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After dismissal the form is gone and the address line shows the new landmark.
        waitUntil(() -> verify.findViewById(R.id.landmark_e_txt) == null && text(verify, R.id.tvDDNAddress).contains("Beside GPO,\n"));
        verify.findViewById(R.id.tvDDNAddress).performClick();
        waitUntil(() -> verify.findViewById(R.id.pin_code_e_txt) != null);
        ((EditText) verify.findViewById(R.id.pin_code_e_txt)).setText("500002");
        // The second edit changes only the postal code, and the landmark from the first edit
        // survives.
        verify.findViewById(R.id.submit_btn).performClick();
        assertEquals("Succesfully edited details", alert());
        assertEquals("Beside GPO", ddn(DDN).getAsJsonObject("address").get("landmark").getAsString());
        assertEquals("500002", ddn(DDN).getAsJsonObject("address").get("postal_code").getAsString());
    }

    @Test
    public void navigateOpensTheMapsAppAtTheBoardsProjectedLocation() throws Exception {
        logIn(VERIFIER);
        VerifyInstallActivity verify = open(DDN);
        verify.findViewById(R.id.navigate_btn).performClick();
        Intent maps = shadowOf(verify).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals("com.google.android.apps.maps", maps.getPackage());
        // No fix is set here, so the destination comes from the board's stored location, formatted
        // with six decimals.
        assertEquals("http://maps.google.com/maps?daddr=17.386200,78.485600 ()", maps.getDataString());
    }

    @Test
    public void scanAndPhotoWaitForAnAccurateFixNearTheBoard() throws Exception {
        logIn(VERIFIER);
        // Permissions are granted ahead of time so no prompt comes between the clicks and the
        // alerts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        VerifyInstallActivity verify = open(DDN);
        verify.findViewById(R.id.scan_btn).performClick();
        assertEquals("Check your location and scan the board first.", alert());
        ShadowDialog.reset();
        verify.findViewById(R.id.pic_btn).performClick();
        assertEquals("Check your location and scan the board first.", alert());
        // The photo attempt before a check opens no camera activity.
        assertNull(shadowOf(verify).getNextStartedActivityForResult());
        checkLocation(verify);
        // With no fix the check ends in an alert, not in isLocScan.
        assertEquals("Your location is not available yet. Please wait for a GPS fix and try again.", alert());

        fixLocation(17.3862, 78.4876, 10);
        checkLocation(verify);
        // A fix at longitude 78.4876 is 0.002° east of the board: 0.002 × 111320 m × cos 17.39° ≈
        // 212 m, hence the 212.x distance.
        assertTrue(alert().matches("Actual accuracy is :- 10.0\nActual distance is :- 212\\.\\d+"));
        // The main looper's clock moves on by the fastest update interval before the second fix is
        // set.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(AppConstant.FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS));
        fixLocation(17.3862, 78.4856, 50);
        checkLocation(verify);
        assertEquals("Actual accuracy is :- 50.0\nActual distance is :- 0.0", alert());
        // Even at 0 m, an accuracy of 50 leaves isLocScan false.
        assertFalse((boolean) field(verify, "isLocScan"));

        // Without a scan or a photo, install and report only show toasts.
        verify.findViewById(R.id.instl_btn).performClick();
        assertEquals("Scan board to edit details or please take a picture of house by clicking take pic button",
                ShadowToast.getTextOfLatestToast());
        verify.findViewById(R.id.report_btn).performClick();
        assertEquals("Please take a picture of house by clicking take pic button", ShadowToast.getTextOfLatestToast());
    }

    /** The message of the last alert shown, once it shows (loaders are plain dialogs). */
    private static String alert() {
        waitUntil(() -> lastAlert() != null && lastAlert().isShowing());
        // android.R.id.message is the standard message view of an AlertDialog.
        return ((TextView) lastAlert().findViewById(android.R.id.message)).getText().toString();
    }

    private static AlertDialog lastAlert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the newest shown dialog back, skipping plain dialogs; returns null when no
        // alert has been shown since the last reset.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    /** Starts the board's screen as the dashboard's card does: with the JSON of the server's GET ddn reply. */
    private VerifyInstallActivity open(String code) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifyInstallActivity.class);
        // The board's JSON from getDdn goes in as a string extra, and "activity" names the
        // dashboard as the caller.
        intent.putExtra("ddn_details", getDdn(code).toString());
        intent.putExtra("activity", "VerifyDashboard");
        return Robolectric.buildActivity(VerifyInstallActivity.class, intent).setup().get();
    }

    private static void checkLocation(VerifyInstallActivity verify) {
        // Clearing the shown dialogs first keeps an earlier alert from satisfying the wait below.
        ShadowDialog.reset();
        ((ViewGroup) verify.findViewById(R.id.scan_l_layout)).getChildAt(0).performClick();
        // The wait ends once either the fix is accepted (isLocScan) or an alert shows; reflection
        // errors are rethrown unchecked because the lambda cannot throw checked exceptions.
        waitUntil(() -> {
            try {
                return (boolean) field(verify, "isLocScan") || lastAlert() != null && lastAlert().isShowing();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /** The verifier's dashboard, with GHMC and the given ward stored as a verifier who chose them before. */
    private static VerifyDashboard dashboard(String ward) {
        // These are stored before the dashboard is built so it starts with these choices.
        AppPreference pref = new AppPreference(RuntimeEnvironment.getApplication());
        pref.setDataPref("verify_ulb", "GHMC");
        pref.setDataPref("verify_ward", ward);
        return Robolectric.buildActivity(VerifyDashboard.class).setup().get();
    }

    private static void checkLocationAndScan(VerifyInstallActivity verify, String qr) throws Exception {
        checkLocation(verify);
        // The fix must be accepted before scanning; then the scan view shows, the QR is fed in,
        // and the tick and root view must appear with DDN, whatever form qr takes.
        assertTrue((boolean) field(verify, "isLocScan"));
        verify.findViewById(R.id.scan_btn).performClick();
        assertEquals(View.VISIBLE, verify.findViewById(R.id.svScan).getVisibility());
        scanQr(verify, qr);
        waitUntil(() -> verify.findViewById(R.id.tick_img_vw).getVisibility() == View.VISIBLE);
        assertEquals(DDN, text(verify, R.id.tvDDNScan));
        assertEquals(View.VISIBLE, verify.findViewById(R.id.root_vw).getVisibility());
    }

    private static void pick(VerifyDashboard dash, String tag, int position) {
        waitUntil(() -> dash.getSupportFragmentManager().findFragmentByTag(tag) != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) dash.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        // position doubles as the row id, and the following pass lets the choice be applied.
        dialog.getListView().performItemClick(null, position, position);
        waitUntil(() -> true);
    }

    @SuppressWarnings("unchecked")
    private static List<Marker> markers(VerifyDashboard dash) {
        try {
            // Returns a copy, so the caller reads a snapshot while the activity may change its
            // list.
            return new ArrayList<>((List<Marker>) field(dash, "markers"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The URL names the key the photo was stored under in the S3 replacement. */
    private static void assertUploaded(android.app.Activity screen, String url) {
        String prefix = "https://s3-ap-southeast-1.amazonaws.com/installx-local/images/DI_4.4_" + DDN + "_" + VERIFIER + "_";
        assertTrue(url, url.startsWith(prefix));
        // The key is the URL from images/ on, and the file under filesDir's s3/installx-local must
        // exist and be non-empty. For example, a URL ending
        // images/DI_4.4_HYDB-0010002_9876543211_<rest> maps to
        // filesDir/s3/installx-local/images/DI_4.4_HYDB-0010002_9876543211_<rest>.
        assertTrue(new File(screen.getFilesDir(), "s3/installx-local/" + url.substring(url.indexOf("images/"))).length() > 0);
    }

    private void assertAudited(String url) {
        // Audits come in a fixed order: the first carries a .jpg image_url, and the second carries
        // the uploaded URL with type INSTALLED_IMAGE_AUDIT and the verifier's name.
        waitUntil(() -> server.audits().size() == 2);
        List<JsonObject> audits = server.audits();
        assertTrue(audits.get(0).getAsJsonObject("event_data").get("image_url").getAsString().endsWith(".jpg"));
        assertEquals(url, audits.get(1).getAsJsonObject("event_data").get("image_url").getAsString());
        assertEquals("INSTALLED_IMAGE_AUDIT", audits.get(1).get("event_type").getAsString());
        assertEquals(VERIFIER, audits.get(1).get("username").getAsString());
    }
}

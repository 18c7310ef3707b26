/*
 * Exercises the installer's search and install screens under Robolectric against the stub server.
 * Most tests log in the seed installer, set the work order, fake a GPS fix and camera permission,
 * open the search in installation mode, and type or scan a DDN to reach the install screen. On the
 * install screen, scanBoard opens the scanner and feeds a QR value to its detector. Only the
 * matching board, with a fix close enough, enables the install and report buttons. Installing,
 * reporting an issue or editing the address changes the DDN on the server. Tests check that
 * through getDdn, the server's scans and audits, the upload folder and dialogs.
 */
package in.zallezo.installx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.JsonObject;

import in.zallezo.installx.common.AppInstance;
import in.zallezo.installx.common.AppPreference;
import in.zallezo.installx.common.ZPEndPoints;
import in.zallezo.installx.ui.addrverify.NewAdrsVerifyActivity;
import in.zallezo.installx.ui.installddn.InstallDDNActivity;
import in.zallezo.installx.ui.roadselect.RoadSelectActivity;
import in.zallezo.installx.ui.searchddn.SearchDDNActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests share AppTest's per-test server and preferences; the helpers at the end must run in the
 * order openInstall, scanBoard, then any action.
 */
public class InstallerTest extends AppTest {

    /**
     * The seed installer's phone, used to log in.
     */
    private static final String INSTALLER = "9876543210";
    /**
     * Uploaded images are expected at this prefix plus "images/" and the uploaded file's name.
     */
    private static final String S3 = "https://s3-ap-southeast-1.amazonaws.com/installx-local/";

    @Test
    public void searchPicksAWorkOrderAndOpensATypedOrScannedDdnToInstallOrVerify() throws Exception {
        logIn(INSTALLER);
        fixLocation(17.3862, 78.4863, 5);
        SearchDDNActivity search = search("intent_installation");

        // With no work order stored, the search asks for one; item 1 stores WO-SEC-02.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        assertEquals("WO-SEC-02", new AppPreference(search).getDataPref("work_order"));

        type(search, "SECB-0010001");
        Intent install = nextIntent(search, InstallDDNActivity.class);
        // A typed code opens the install screen with the DDN's JSON in the "ddn_details" extra.
        assertTrue(install.getStringExtra("ddn_details").contains("\"ddn\":\"SECB-0010001\""));

        // A scanned link is reduced to the code after its last slash, as the next wait on tvDDN
        // shows.
        scanQr(search, "https://zallezo.in/d/SECB-0010002");
        waitUntil(() -> "SECB-0010002".equals(text(search, R.id.tvDDN)));
        search.findViewById(R.id.btnSearch).performClick();
        assertTrue(nextIntent(search, InstallDDNActivity.class).getStringExtra("ddn_details").contains("SECB-0010002"));

        drawer(search, R.id.action_verification);
        // The drawer's verification item starts another search screen, which is brought up by hand
        // next.
        Intent verify = nextIntent(search, SearchDDNActivity.class);
        SearchDDNActivity verifySearch = Robolectric.buildActivity(SearchDDNActivity.class, verify).setup().get();
        type(verifySearch, "SECB-0010001");
        // In verification mode, the same typed code opens the address verification screen.
        assertTrue(nextIntent(verifySearch, NewAdrsVerifyActivity.class).getStringExtra("ddn_details_verify").contains("SECB-0010001"));

        drawer(search, R.id.action_loc);
        // The location item shows the latest fix with six decimals.
        assertEquals("Latitude : 17.386200\nLongitude : 78.486300\nAccuracy : 5.000000", dialogMessage());
    }

    @Test
    public void onFirstUseTheSearchTakesTheFixesOnceTheUserAllowsLocation() throws Exception {
        logIn(INSTALLER);
        SearchDDNActivity search = search("intent_installation");
        // Location is not granted beforehand here, so the search asks for it on opening; the fix
        // reported after granting must still reach it.
        allow(search);
        fixLocation(17.3862, 78.4863, 5);
        drawer(search, R.id.action_loc);
        assertEquals("Latitude : 17.386200\nLongitude : 78.486300\nAccuracy : 5.000000", dialogMessage());
    }

    @Test
    public void theSearchKeepsOneScannerOverAPauseAndReleasesItAndItsLocationClientWhenClosed() throws Exception {
        logIn(INSTALLER);
        // A stored work order skips the picker dialog.
        new AppPreference(RuntimeEnvironment.getApplication()).setDataPref("work_order", "WO-HYD-01");
        fixLocation(17.3862, 78.4863, 5);
        allowCamera();
        // The controller is kept so the test can drive pause, resume and destroy itself.
        ActivityController<SearchDDNActivity> screen = Robolectric.buildActivity(SearchDDNActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchDDNActivity.class).putExtra("scan_type", "intent_installation")).setup();
        SearchDDNActivity search = screen.get();
        Object detector = field(search, "barcodeDetect");
        screen.pause().resume();
        // One surface callback after pause and resume shows resuming did not register the scanner
        // a second time.
        assertEquals(1, shadowOf((SurfaceView) search.findViewById(R.id.svScan)).getFakeSurfaceHolder().getCallbacks().size());
        // The detector object survives the pause.
        assertSame(detector, field(search, "barcodeDetect"));
        scanQr(search, "HYDB-0010003");
        waitUntil(() -> "HYDB-0010003".equals(text(search, R.id.tvDDN)));

        GoogleApiClient client = (GoogleApiClient) field(search, "mGoogleApiClient");
        assertTrue(client.isConnected());
        screen.pause().stop().destroy();
        // Destroying the screen disconnects its location client.
        assertFalse(client.isConnected());
        // Destroying the screen also clears the detector's processor.
        assertNull(field(field(search, "barcodeDetect"), "processor"));
    }

    @Test
    public void searchTellsATooShortOrUnknownCode() throws Exception {
        logIn(INSTALLER);
        new AppPreference(RuntimeEnvironment.getApplication()).setDataPref("work_order", "WO-HYD-01");
        SearchDDNActivity search = search("intent_installation");

        // An 8-character code is refused on the spot with a toast.
        type(search, "HYDB-001");
        assertEquals("Invalid DDN", ShadowToast.getTextOfLatestToast());
        // A well-formed code the server lacks is answered with a dialog.
        type(search, "HYDB-0019999");
        assertEquals("DDN not found", dialogMessage());
    }

    @Test
    public void theInstallScreenRecordsTheLocationCheckAndUnlocksOnlyOnItsOwnBoard() throws Exception {
        InstallDDNActivity install = openInstall("HYDB-0010003");
        assertEquals("HYDB-0010003", text(install, R.id.tvDDN));
        assertEquals("7-10-114,\nBalaji Towers,\nBeside Big Bazaar,\nAbids Road,\nAbids,\nNampally.", text(install, R.id.tvDDNAddress));

        // The fix from openInstall is on this DDN, so the only reason for refusal is the other
        // board's code.
        scanBoard(install, "https://zallezo.in/d/HYDB-0010002");
        assertEquals("HYDB-0010002\nDDN not matching the DDN you have selected", text(install, R.id.tvDDNScan));
        assertEquals(View.GONE, install.findViewById(R.id.tick_img_vw).getVisibility());
        // The install button stays disabled until the right board is scanned.
        assertFalse(install.findViewById(R.id.instl_btn).isEnabled());

        // The scanner is still visible, so the right code is fed straight to it.
        scanQr(install, "https://zallezo.in/d/HYDB-0010003");
        waitUntil(() -> install.findViewById(R.id.tick_img_vw).getVisibility() == View.VISIBLE);
        assertTrue(install.findViewById(R.id.instl_btn).isEnabled());
        assertTrue(install.findViewById(R.id.report_btn).isEnabled());
        // The first scan on record is for the selected DDN, with the fix's accuracy and
        // coordinates.
        JsonObject scan = server.scans().get(0);
        assertEquals("HYDB-0010003", scan.get("ddn").getAsString());
        assertEquals(5.0, scan.get("accuracy").getAsDouble(), 0);
        assertEquals("[17.3862,78.4863]", scan.getAsJsonObject("ddn_location").get("coords").toString());
    }

    @Test
    public void theScanNeedsAnAccurateFixNearTheDdnButEveryAttemptIsRecorded() throws Exception {
        InstallDDNActivity install = openInstall("HYDB-0010003");
        // This fix overrides openInstall's. It lies 0.0038° of latitude north, about 420 m at
        // roughly 111 km per degree, so the distance shown starts with 42.
        fixLocation(17.3900, 78.4863, 5);
        clickScan(install);

        assertTrue(dialogMessage().startsWith("Actual accuracy is :- 5.0\nActual distance is :- 42"));
        // The scanner is not opened when the location check fails.
        assertEquals(View.GONE, install.findViewById(R.id.svScan).getVisibility());
        // The refused check still records its scan.
        assertEquals(1, server.scans().size());
    }

    @Test
    public void installingUploadsTheBoardPhotoAndTheServerRecordsTheInstall() throws Exception {
        InstallDDNActivity install = openInstall("HYDB-0010003");
        // The bare code matches just as the link form does.
        scanBoard(install, "HYDB-0010003");
        // The install button opens the camera for the board photo.
        install.findViewById(R.id.instl_btn).performClick();
        takePhoto(install, install);
        assertEquals(View.VISIBLE, install.findViewById(R.id.include_board_layout).getVisibility());
        // The retake writes a file named by the next second, so it cannot overwrite the first
        // photo.
        nextSecond();
        ((ViewGroup) install.findViewById(R.id.board_btn_layout)).getChildAt(0).performClick();
        cancelPhoto(install);
        ((ViewGroup) install.findViewById(R.id.board_btn_layout)).getChildAt(1).performClick();

        // The wait ends when the server holds two audit events; the second carries the image URL.
        waitUntil(() -> server.audits().size() == 2);
        assertEquals("Installed board successfully", dialogMessage());
        File[] uploads = new File(install.getFilesDir(), "s3/installx-local/images").listFiles();
        assertEquals(1, uploads.length);
        // The only upload has the kept photo's bytes, so the cancelled retake neither replaced nor
        // added a file.
        assertArrayEquals(Files.readAllBytes(Paths.get((String) field(install, "mCurrentPhotoPath"))), Files.readAllBytes(uploads[0].toPath()));
        JsonObject ddn = getDdn("HYDB-0010003");
        assertEquals("INSTALLED", ddn.get("status").getAsString());
        assertEquals(S3 + "images/" + uploads[0].getName(), ddn.get("installed_image_url").getAsString());
        assertEquals(S3 + "images/" + uploads[0].getName(), server.audits().get(1).getAsJsonObject("event_data").get("image_url").getAsString());

        okOnDialog();
        // Confirming the success dialog moves on to address verification.
        nextIntent(install, NewAdrsVerifyActivity.class);
    }

    @Test
    public void onFirstUseTheBoardScanStartsTheCameraOnceTheUserAllowsIt() throws Exception {
        logIn(INSTALLER);
        new AppPreference(RuntimeEnvironment.getApplication()).setDataPref("work_order", "WO-HYD-01");
        fixLocation(17.3862, 78.4863, 5);
        // The camera is not granted here, so the scan must ask for it first.
        InstallDDNActivity install = Robolectric.buildActivity(InstallDDNActivity.class, new Intent(RuntimeEnvironment.getApplication(), InstallDDNActivity.class)
                .putExtra("activity", "SearchDDNActivity").putExtra("ddn_details", getDdn("HYDB-0010003").toString())).setup().get();
        clickScan(install);
        waitUntil(() -> install.findViewById(R.id.svScan).getVisibility() == View.VISIBLE);
        allow(install);
        // After granting, the camera source reports itself started.
        assertTrue((boolean) field(field(install, "cameraSource"), "started"));
    }

    @Test
    public void aFailedUploadOrARefusedBoardPhotoLeavesTheInstallScreenUsable() throws Exception {
        InstallDDNActivity install = openInstall("HYDB-0010003");
        scanBoard(install, "HYDB-0010003");
        install.findViewById(R.id.instl_btn).performClick();
        takePhoto(install, install);
        File images = new File(install.getFilesDir(), "s3/installx-local/images");
        // A plain file named images blocks the upload folder, so the upload fails with a "can't
        // make" toast.
        assertTrue(images.getParentFile().mkdirs() && images.createNewFile());
        ((ViewGroup) install.findViewById(R.id.board_btn_layout)).getChildAt(1).performClick();
        waitUntil(() -> server.audits().size() == 2);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("can't make"));
        // The failure still dismisses the loader.
        assertNull(field(install, "dialogLoader"));

        assertTrue(images.delete());
        // Logging the session out on the server makes the next submit meet an expired session.
        AppInstance.getLoginApiService().logout(ZPEndPoints.ZPApiKey(), new AppPreference(install).getDataPref("SESSION_TOKEN")).execute();
        ((ViewGroup) install.findViewById(R.id.board_btn_layout)).getChildAt(1).performClick();
        assertEquals("Session expired, please log in again", dialogMessage());
        // The session failure dismisses the loader too.
        assertNull(field(install, "dialogLoader"));
    }

    @Test
    public void anIssueFromTheListOrOthersWithACommentIsReported() throws Exception {
        InstallDDNActivity install = openInstall("HYDB-0010003");
        scanBoard(install, "HYDB-0010003");
        // "Others" needs the comment typed next.
        Dialog issues = issueDialog(install, "Others");
        ((EditText) issues.findViewById(R.id.et_comment)).setText("Gate locked");
        issues.findViewById(R.id.submit_issue).performClick();

        assertEquals("Issue reported successfully", dialogMessage());
        JsonObject ddn = getDdn("HYDB-0010003");
        assertEquals("ISSUE", ddn.get("status").getAsString());
        // The server stores the ISSUE status and the comment as the issue.
        assertEquals("Gate locked", ddn.get("issue").getAsString());
    }

    @Test
    public void othersWithoutACommentIsRefusedAndCornerCaseGoesToRoadSelection() throws Exception {
        InstallDDNActivity install = openInstall("HYDB-0010003");
        scanBoard(install, "HYDB-0010003");
        // "Others" with an empty comment is refused with err_report_miss.
        issueDialog(install, "Others").findViewById(R.id.submit_issue).performClick();
        assertEquals(install.getString(R.string.err_report_miss), dialogMessage());
        okOnDialog();

        issueDialog(install, "CORNER_CASE").findViewById(R.id.submit_issue).performClick();
        // CORNER_CASE leaves for road selection with intent_key "1" instead of reporting.
        assertEquals("1", nextIntent(install, RoadSelectActivity.class).getStringExtra("intent_key"));
        // The DDN's status stays NOT_INSTALLED.
        assertEquals("NOT_INSTALLED", getDdn("HYDB-0010003").get("status").getAsString());
    }

    @Test
    public void editingTheAddressAndPhotoIsStoredAndShown() throws Exception {
        InstallDDNActivity install = openInstall("HYDB-0010003");
        scanBoard(install, "HYDB-0010003");
        install.findViewById(R.id.tvDDNAddress).performClick();
        // Tapping the address puts the edit fragment in flcontainer after a looper step.
        waitUntil(() -> install.getSupportFragmentManager().findFragmentById(R.id.flcontainer) != null);
        Fragment edit = install.getSupportFragmentManager().findFragmentById(R.id.flcontainer);
        edit.getView().findViewById(R.id.building_img_vw).performClick();
        // The result reaches the activity, but the fragment's PicUtils named the file.
        takePhoto(install, edit);
        ((EditText) edit.getView().findViewById(R.id.house_number_e_txt)).setText("7-10-115");
        edit.getView().findViewById(R.id.submit_btn).performClick();

        assertEquals("Succesfully edited details", dialogMessage());
        okOnDialog();
        // The install screen shows the edited house number at the head of the address.
        waitUntil(() -> text(install, R.id.tvDDNAddress).startsWith("7-10-115,\nBalaji Towers"));
        JsonObject ddn = getDdn("HYDB-0010003");
        assertEquals("7-10-115", ddn.getAsJsonObject("address").get("user_aptnum").getAsString());
        File[] uploads = new File(install.getFilesDir(), "s3/installx-local/images").listFiles();
        // The edited photo's upload becomes the DDN's image_url.
        assertEquals(S3 + "images/" + uploads[0].getName(), ddn.get("image_url").getAsString());
    }

    @Test
    public void aPhotoCancelledInTheAddressEditLeavesTheAddressToBeSentAlone() throws Exception {
        InstallDDNActivity install = openInstall("HYDB-0010003");
        // The image URL is read before the edit so the test can check it is unchanged.
        String photo = getDdn("HYDB-0010003").get("image_url").getAsString();
        scanBoard(install, "HYDB-0010003");
        install.findViewById(R.id.tvDDNAddress).performClick();
        waitUntil(() -> install.getSupportFragmentManager().findFragmentById(R.id.flcontainer) != null);
        View edit = install.getSupportFragmentManager().findFragmentById(R.id.flcontainer).getView();
        edit.findViewById(R.id.building_img_vw).performClick();
        // The cancelled camera leaves no new photo to send.
        cancelPhoto(install);
        ((EditText) edit.findViewById(R.id.house_number_e_txt)).setText("7-10-116");
        edit.findViewById(R.id.submit_btn).performClick();

        assertEquals("Succesfully edited details", dialogMessage());
        JsonObject ddn = getDdn("HYDB-0010003");
        assertEquals("7-10-116", ddn.getAsJsonObject("address").get("user_aptnum").getAsString());
        // With no new photo, image_url keeps its old value.
        assertEquals(photo, ddn.get("image_url").getAsString());
    }

    @Test
    public void navigateOpensMapsAtTheProjectedLocation() throws Exception {
        logIn(INSTALLER);
        new AppPreference(RuntimeEnvironment.getApplication()).setDataPref("work_order", "WO-HYD-01");
        fixLocation(17.3862, 78.4863, 5);
        SearchDDNActivity search = search("intent_installation");
        ((EditText) search.findViewById(R.id.serach_ddn_e_txt)).setText("HYDB-0010004");
        // Navigate from the search acts on the typed code without pressing search.
        search.getWindow().getDecorView().findViewWithTag("Navigate").performClick();
        assertEquals("http://maps.google.com/maps?daddr=17.385300,78.484500 ()", mapsIntent(search).getDataString());

        Intent fromMap = new Intent(search, InstallDDNActivity.class).putExtra("activity", "CornerMapActivity")
                .putExtra("ddn_details", getDdn("HYDB-0010003").toString());
        // Opened as if from CornerMapActivity, not from the search.
        InstallDDNActivity install = Robolectric.buildActivity(InstallDDNActivity.class, fromMap).setup().get();
        install.findViewById(R.id.navigate_btn).performClick();
        assertEquals("http://maps.google.com/maps?daddr=17.386200,78.486300 ()", mapsIntent(install).getDataString());
    }

    private static Intent mapsIntent(Activity screen) {
        final Intent[] started = new Intent[1];
        // Skips started screens that are not a view intent, so only the maps intent is returned.
        waitUntil(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(started[0].getAction()));
        assertEquals("com.google.android.apps.maps", started[0].getPackage());
        return started[0];
    }

    private SearchDDNActivity search(String scanType) {
        // The camera is granted before setup so the scanner starts with the search.
        allowCamera();
        return Robolectric.buildActivity(SearchDDNActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchDDNActivity.class).putExtra("scan_type", scanType)).setup().get();
    }

    /** Logs the installer in with work order WO-HYD-01 and a fix on the DDN, and opens it from the search. */
    private InstallDDNActivity openInstall(String ddn) throws IOException {
        logIn(INSTALLER);
        new AppPreference(RuntimeEnvironment.getApplication()).setDataPref("work_order", "WO-HYD-01");
        // This fix is the DDN's own location, so the location check passes (the scan test records
        // 17.3862, 78.4863).
        fixLocation(17.3862, 78.4863, 5);
        SearchDDNActivity search = search("intent_installation");
        type(search, ddn);
        return next(search, InstallDDNActivity.class);
    }

    private static void clickScan(InstallDDNActivity install) {
        ((ViewGroup) install.findViewById(R.id.scan_l_layout)).getChildAt(0).performClick();
    }

    private void scanBoard(InstallDDNActivity install, String value) throws Exception {
        clickScan(install);
        waitUntil(() -> install.findViewById(R.id.svScan).getVisibility() == View.VISIBLE);
        scanQr(install, value);
        // Returns on either outcome: a mismatch shows tvDDNScan, a match shows the tick.
        waitUntil(() -> install.findViewById(R.id.tvDDNScan).getVisibility() == View.VISIBLE || install.findViewById(R.id.tick_img_vw).getVisibility() == View.VISIBLE);
    }

    private static Dialog issueDialog(InstallDDNActivity install, String issue) {
        install.findViewById(R.id.report_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner spinner = dialog.findViewById(R.id.spinner_issue);
        // The dialog must list exactly these issues in this order; the chosen one is selected by
        // its index here.
        List<String> expected = Arrays.asList("CORNER_CASE", "Wall not available", "Owner refused", "House locked", "Board damaged", "Others");
        for (int i = 0; i < spinner.getCount(); i++) {
            assertEquals(expected.get(i), spinner.getItemAtPosition(i).toString());
        }
        spinner.setSelection(expected.indexOf(issue));
        // One looper step lets the selection listener run before the caller reads the dialog.
        waitUntil(() -> true);
        return dialog;
    }

    private static void okOnDialog() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static void drawer(SearchDDNActivity search, int item) {
        ((NavigationView) search.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    private static void type(SearchDDNActivity search, String ddn) {
        ((EditText) search.findViewById(R.id.serach_ddn_e_txt)).setText(ddn);
        // The search button sends the typed code.
        search.findViewById(R.id.btnSearch).performClick();
    }
}

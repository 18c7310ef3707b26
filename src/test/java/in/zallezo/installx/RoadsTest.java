/*
 * Robolectric tests of the map screens and the status dashboard: the nearby-roads map opened from
 * the install screen, the corner-case map opened from the dashboard, the road-selection screen
 * that stores a DDN's access road, and the dashboard's per-ward counts. Each test logs the
 * installer in, stores a work order and a location fix, builds the first screen and follows the
 * activities it starts. Map contents are read from the MapView's overlays and, by reading fields
 * by name, from its marker list and each marker's icon. What a screen stores is checked in the
 * server's data through `ddn`. Helpers such as `row` and `choose` wait for lists and spinners to
 * fill before acting on them.
 */
package in.zallezo.installx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.overlay.Marker;
import com.mapbox.mapboxsdk.overlay.Overlay;
import com.mapbox.mapboxsdk.overlay.PathOverlay;
import com.mapbox.mapboxsdk.views.MapView;

import in.zallezo.installx.common.AppPreference;
import in.zallezo.installx.ui.clusteredmap.CornerMapActivity;
import in.zallezo.installx.ui.clusteredmap.MapActivity;
import in.zallezo.installx.ui.dashboard.StatusDashboardActivity;
import in.zallezo.installx.ui.installddn.InstallDDNActivity;
import in.zallezo.installx.ui.roadselect.RoadSelectActivity;
import in.zallezo.installx.ui.searchddn.SearchDDNActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On a phone's screen, where the dashboard shows all four counts. */
@Config(qualifiers = "w360dp-h640dp")
public class RoadsTest extends AppTest {

    /**
     * The installer account every test logs in with.
     */
    private static final String INSTALLER = "9876543210";

    @Test
    public void theNearbyButtonMapsTheRoadsAndDdnsAndATappedDdnShowsItsCard() throws Exception {
        InstallDDNActivity install = installScreen("HYDB-0010003");

        ((ViewGroup) install.findViewById(R.id.scan_l_layout)).getChildAt(1).performClick();
        MapActivity map = next(install, MapActivity.class);

        // Two road paths near the DDN, and the five DDNs of ward 001 sorted by code; each DDN's
        // icon follows its status.
        assertEquals(2, paths(map).size());
        assertEquals(Arrays.asList("HYDB-0010001", "HYDB-0010002", "HYDB-0010003", "HYDB-0010004", "HYDB-0010005"), ddnsOn(map));
        assertEquals("001", ((TextView) map.findViewById(R.id.tvWard)).getText().toString());
        assertIcon(map, R.drawable.ic_scanned, "HYDB-0010003");
        assertIcon(map, R.drawable.ic_installed, "HYDB-0010001");
        assertIcon(map, R.drawable.ic_place, "HYDB-0010005");

        tap(map, "HYDB-0010002");
        // The card is found only once it has been added, and it is gone again after close, so the
        // waits test that it appears and disappears.
        waitUntil(() -> map.findViewById(R.id.tvClose) != null);
        assertEquals("HYDB-0010002", text(map, R.id.tvDDN));
        assertEquals("6-9-107,\nLakshmi Nilayam,\nAbids Road,\nAbids,\nNampally.", text(map, R.id.tvDDNAddress));
        map.findViewById(R.id.tvClose).performClick();
        waitUntil(() -> map.findViewById(R.id.tvClose) == null);
    }

    @Test
    public void theChosenAccessRoadIsStoredAndItsOkClosesTheRoadInstallAndCornerMapScreens() throws Exception {
        StatusDashboardActivity dashboard = dashboard("WO-HYD-01", "Hyderabad Central Plates", "001");
        dashboard.findViewById(R.id.btnNext).performClick();
        CornerMapActivity corner = next(dashboard, CornerMapActivity.class);
        tap(corner, "HYDB-0010004");
        InstallDDNActivity install = next(corner, InstallDDNActivity.class);

        install.findViewById(R.id.select_axis_road_btn).performClick();
        RoadSelectActivity road = next(install, RoadSelectActivity.class);
        RecyclerView list = road.findViewById(R.id.rvList);
        // The first row is a "Select" placeholder, followed by one row for each of the six
        // segments drawn on the map.
        assertEquals(Arrays.asList("Select", "103", "101", "102", "201", "202", "203"), rows(list));
        assertEquals(6, paths(road).size());

        // Row 3 is "102". Choosing it draws one extra two-point path in green over the six segment
        // paths.
        row(list, 3).performClick();
        waitUntil(() -> paths(road).size() > 6);
        assertEquals(1, chosen(road).size());
        assertEquals(2, chosen(road).get(0).getNumberOfPoints());

        // The submit handler is called directly with a null view, which the assertions show it
        // does not need.
        road.onSubmitClick(null);
        assertEquals("Access road updated successfully.", dialogMessage());
        JsonObject stored = ddn("HYDB-0010004");
        // Label 102 stores segment SEG102H and grid GRID-A2, and the DDN becomes a corner case.
        assertEquals("SEG102H", stored.get("access_road").getAsString());
        assertEquals("GRID-A2", stored.get("grid_no").getAsString());
        assertEquals("CORNER_CASE", stored.get("status").getAsString());

        // The adapter is kept so that a new adapter, set when the dashboard reloads its counts
        // after OK, can be told apart from the old one.
        Object counts = ((RecyclerView) dashboard.findViewById(R.id.status_list_vw)).getAdapter();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // OK closes the road, install and corner-map screens together, but leaves the dashboard
        // open.
        waitUntil(() -> road.isFinishing() && install.isFinishing() && corner.isFinishing());
        assertFalse(dashboard.isFinishing());
        waitUntil(() -> counts != ((RecyclerView) dashboard.findViewById(R.id.status_list_vw)).getAdapter());
    }

    @Test
    public void aRoadScreenOpenedAgainStoresTheSegmentOfTheChosenLabelAndTheClosedOneStaysAsItWas() throws Exception {
        // Renames the fourth segment on the server, so its row on the next screen reads "210"
        // where it read "201".
        server.data().getAsJsonArray("road_segments").get(3).getAsJsonObject().addProperty("road_segment_no", "SEG2101");
        InstallDDNActivity install = installScreen("HYDB-0010004", CornerMapActivity.class);
        install.findViewById(R.id.select_axis_road_btn).performClick();
        // This first road screen is backed out of and destroyed. Its path count is then recorded,
        // so a later change to it would mean the second screen's work drew on a closed map.
        ActivityController<RoadSelectActivity> closed = Robolectric.buildActivity(RoadSelectActivity.class,
                nextIntent(install, RoadSelectActivity.class)).setup();
        closed.get().onBackPressed();
        closed.pause().stop().destroy();
        int closedPaths = paths(closed.get()).size();

        install.findViewById(R.id.select_axis_road_btn).performClick();
        RoadSelectActivity road = next(install, RoadSelectActivity.class);
        RecyclerView list = road.findViewById(R.id.rvList);
        assertEquals(Arrays.asList("Select", "103", "101", "102", "210", "202", "203"), rows(list));
        // Row 2, labelled "101", stores SEG101H and GRID-A1.
        row(list, 2).performClick();
        waitUntil(() -> paths(road).size() > 6);
        road.onSubmitClick(null);
        assertEquals("Access road updated successfully.", dialogMessage());
        assertEquals("SEG101H", ddn("HYDB-0010004").get("access_road").getAsString());
        assertEquals("GRID-A1", ddn("HYDB-0010004").get("grid_no").getAsString());
        assertEquals(closedPaths, paths(closed.get()).size());
    }

    @Test
    public void theDashboardShowsAWardsCountsFromTheDrawerAndReloadsThemOnRefresh() throws Exception {
        logIn(INSTALLER);
        // The dashboard loads its projects from the stored work order, so the order is stored
        // before the search screen opens it.
        new AppPreference(RuntimeEnvironment.getApplication()).setDataPref("work_order", "WO-HYD-01");
        fixLocation(17.3863, 78.4862, 8);
        SearchDDNActivity search = Robolectric.buildActivity(SearchDDNActivity.class,
                new Intent().putExtra("scan_type", "intent_installation")).setup().get();
        ((NavigationView) search.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.action_corner, 0);
        StatusDashboardActivity dashboard = next(search, StatusDashboardActivity.class);

        choose(dashboard, R.id.spinnerProject, "Hyderabad Central Plates");
        choose(dashboard, R.id.spinnerWard, "002");
        // Ward 002 shows totals of 5, 1, 1 and 1 in the four rows.
        waitUntil(() -> counts(dashboard).equals(Arrays.asList("Total DDN's 5", "Installed 1", "Corner case 1", "Issue 1")));

        // Marking one more DDN installed on the server and sending the refresh broadcast raises
        // Installed from 1 to 2 without reopening the screen.
        ddn("HYDB-0020003").addProperty("status", "INSTALLED");
        dashboard.sendBroadcast(new Intent("in.zallezo.locx.ACTION_REFRESH_STAT"));
        waitUntil(() -> counts(dashboard).contains("Installed 2"));
    }

    @Test
    public void nextOpensTheWardsCornerCasesOnTheMapAndATappedOneOpensToInstallInCornerMode() throws Exception {
        StatusDashboardActivity dashboard = dashboard("WO-HYD-01", "Hyderabad Central Plates", "002");
        dashboard.findViewById(R.id.btnNext).performClick();
        CornerMapActivity corner = next(dashboard, CornerMapActivity.class);

        // Of ward 002's DDNs, only HYDB-0020005 is a corner case, and it is the only DDN on the
        // map.
        assertEquals(Arrays.asList("HYDB-0020005"), ddnsOn(corner));
        assertEquals(2, paths(corner).size());

        tap(corner, "HYDB-0020005");
        InstallDDNActivity install = next(corner, InstallDDNActivity.class);
        assertEquals("HYDB-0020005", text(install, R.id.tvDDN));
        // Opened from the corner map, the install screen shows the road button and hides scanning
        // and image editing.
        assertEquals(View.VISIBLE, install.findViewById(R.id.select_axis_road_btn).getVisibility());
        assertEquals(View.GONE, install.findViewById(R.id.scan_l_layout).getVisibility());
        assertEquals(View.GONE, install.findViewById(R.id.edit_img_vw).getVisibility());
    }

    @Test
    public void myLocationMarksTheFixOnBothMapsAndATapOnItOpensNothing() throws Exception {
        InstallDDNActivity install = installScreen("HYDB-0010003");
        ((ViewGroup) install.findViewById(R.id.scan_l_layout)).getChildAt(1).performClick();
        MapActivity map = next(install, MapActivity.class);
        fixLocation(17.3871, 78.4849, 6);
        map.findViewById(R.id.ibMyLocation).performClick();
        waitUntil(() -> myLocations(map).contains(new LatLng(17.3871, 78.4849)));
        tapOpensNothing(map, "Your location");

        StatusDashboardActivity dashboard = dashboard("WO-HYD-01", "Hyderabad Central Plates", "001");
        dashboard.findViewById(R.id.btnNext).performClick();
        CornerMapActivity corner = next(dashboard, CornerMapActivity.class);
        // The corner map shows no location marker until its my-location button is pressed with a
        // fix available.
        assertTrue(myLocations(corner).isEmpty());
        fixLocation(17.3855, 78.4851, 6);
        corner.findViewById(R.id.ibMyLocation).performClick();
        waitUntil(() -> myLocations(corner).contains(new LatLng(17.3855, 78.4851)));
        tapOpensNothing(corner, "Your location");
    }

    @Test
    public void aDdnWithNoRoadNearbyShowsNoMap() throws Exception {
        // An empty roads array on the server makes the nearby button show a toast instead of
        // opening the map.
        server.data().add("roads", new JsonArray());
        InstallDDNActivity install = installScreen("HYDB-0010003");

        ((ViewGroup) install.findViewById(R.id.scan_l_layout)).getChildAt(1).performClick();
        waitUntil(() -> "No roads found".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(install).getNextStartedActivity());
    }

    @Test
    public void theCornerMapNeedsAProjectAndAWardWithCornerCases() throws Exception {
        // Null project and ward leave both spinners unchosen, so the first press reports that both
        // are missing.
        StatusDashboardActivity dashboard = dashboard("WO-SEC-02", null, null);
        dashboard.findViewById(R.id.btnNext).performClick();
        assertEquals("Please provide Project and Ward ", dialogMessage());

        choose(dashboard, R.id.spinnerProject, "Secunderabad Plates");
        dashboard.findViewById(R.id.btnNext).performClick();
        assertEquals("Please provide  Ward ", dialogMessage());

        choose(dashboard, R.id.spinnerWard, "001");
        dashboard.findViewById(R.id.btnNext).performClick();
        // WO-SEC-02's ward 001 has no DDN, so Next shows a toast and starts nothing.
        waitUntil(() -> "There is no DDN found for your selected ward.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void theCornerCaseIssuesRoadMarksTheDdnAndARoadMustBeChosen() throws Exception {
        InstallDDNActivity install = installScreen("HYDB-0010003");
        ((ViewGroup) install.findViewById(R.id.scan_l_layout)).getChildAt(0).performClick();
        waitUntil(() -> install.findViewById(R.id.svScan).getVisibility() == View.VISIBLE);
        scanQr(install, "HYDB-0010003");
        waitUntil(() -> install.findViewById(R.id.tick_img_vw).getVisibility() == View.VISIBLE);
        install.findViewById(R.id.report_btn).performClick();
        waitUntil(() -> true);
        // Submitting the issue dialog with its default choice opens the road screen, and the DDN
        // ends up as a corner case.
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_issue).performClick();
        RoadSelectActivity road = next(install, RoadSelectActivity.class);

        road.onSubmitClick(null);
        assertEquals("Please select an access road.", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(road.isFinishing());

        RecyclerView list = road.findViewById(R.id.rvList);
        // Row 0 is the "Select" placeholder, so choosing it is refused just like choosing nothing.
        row(list, 0).performClick();
        waitUntil(() -> true);
        road.onSubmitClick(null);
        assertEquals("Please select an access road.", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        int segments = paths(road).size();
        // Rows are found by label rather than position, so "103" is picked wherever it is listed.
        row(list, rows(list).indexOf("103")).performClick();
        waitUntil(() -> paths(road).size() > segments);
        road.onSubmitClick(null);
        assertEquals("Access road updated successfully.", dialogMessage());
        assertEquals("CORNER_CASE", ddn("HYDB-0010003").get("status").getAsString());
        assertEquals("SEG103H", ddn("HYDB-0010003").get("access_road").getAsString());
    }

    private InstallDDNActivity installScreen(String ddn) throws Exception {
        // Opens the DDN as the search screen does.
        return installScreen(ddn, SearchDDNActivity.class);
    }

    /** Logs the installer in with a fix near the DDNs and opens the DDN as the given screen opens it. */
    private InstallDDNActivity installScreen(String ddn, Class<? extends Activity> from) throws Exception {
        logIn(INSTALLER);
        AppPreference pref = new AppPreference(RuntimeEnvironment.getApplication());
        pref.setDataPref("work_order", "WO-HYD-01");
        fixLocation(17.3863, 78.4862, 8);
        allowCamera();
        // The DDN travels as its JSON text. The opening screen's simple name decides the mode,
        // which is why a DDN opened as CornerMapActivity shows the road button.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InstallDDNActivity.class)
                .putExtra("ddn_details", getDdn(ddn).toString())
                .putExtra("activity", from.getSimpleName());
        return Robolectric.buildActivity(InstallDDNActivity.class, intent).setup().get();
    }

    /** The dashboard as the drawer opens it, with the project and ward chosen (none when null). */
    private StatusDashboardActivity dashboard(String workOrder, String project, String ward) throws Exception {
        logIn(INSTALLER);
        new AppPreference(RuntimeEnvironment.getApplication()).setDataPref("work_order", workOrder);
        fixLocation(17.3863, 78.4862, 8);
        StatusDashboardActivity dashboard = Robolectric.buildActivity(StatusDashboardActivity.class).setup().get();
        // Waits until the project spinner has more than one entry, meaning the projects have
        // loaded in addition to its first item.
        waitUntil(() -> ((Spinner) dashboard.findViewById(R.id.spinnerProject)).getCount() > 1);
        if (project != null) {
            choose(dashboard, R.id.spinnerProject, project);
            choose(dashboard, R.id.spinnerWard, ward);
            // Waits for all four rows and a total not ending in " 0", so the counts come from the
            // chosen ward rather than an empty first load.
            waitUntil(() -> counts(dashboard).size() == 4 && !counts(dashboard).get(0).endsWith(" 0"));
        }
        return dashboard;
    }

    /** Picks the item in the spinner once it is listed, as a user's choice does. */
    private static void choose(Activity screen, int spinnerId, String item) {
        Spinner spinner = screen.findViewById(spinnerId);
        // at[0] ends at the last position whose item matches. Position 0 is never accepted, so an
        // item listed first keeps the wait going.
        final int[] at = {-1};
        waitUntil(() -> {
            for (int i = 0; i < spinner.getCount(); i++) {
                at[0] = item.equals(spinner.getItemAtPosition(i)) ? i : at[0];
            }
            return at[0] > 0;
        });
        spinner.setSelection(at[0]);
        waitUntil(() -> true);
    }

    private static List<String> counts(Activity dashboard) {
        List<String> rows = new ArrayList<>();
        RecyclerView list = dashboard.findViewById(R.id.status_list_vw);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row reads as title and count joined by a space, for example "Installed 1"; only
            // rows currently laid out are read.
            rows.add(text(list.getChildAt(i), R.id.title_t_vw) + " " + text(list.getChildAt(i), R.id.count_subtitle_t_vw));
        }
        return rows;
    }

    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // Goes by the adapter's item count and scrolls each row into view, so rows off the screen
        // are read too.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(text(row(list, i), R.id.road_no_t_vw));
        }
        return rows;
    }

    /** The list's row at this position, scrolled into view as a user would. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // After scrolling, the row's holder may not exist until layout runs, so the wait polls for
        // it.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @SuppressWarnings("unchecked")
    private static List<Marker> markers(Activity screen) {
        try {
            // Reads the map view's marker list by field name and turns any failure to read it into
            // a test failure.
            return (List<Marker>) field(field(screen, "mapView"), "defaultMarkerList");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static List<PathOverlay> paths(Activity screen) {
        List<PathOverlay> paths = new ArrayList<>();
        // Only path overlays are kept; markers and other overlays are skipped.
        for (Overlay overlay : ((MapView) screen.findViewById(R.id.mapView)).getOverlays()) {
            if (overlay instanceof PathOverlay) {
                paths.add((PathOverlay) overlay);
            }
        }
        return paths;
    }

    /** The paths drawn in the chosen road's green. */
    private static List<PathOverlay> chosen(Activity screen) {
        List<PathOverlay> green = new ArrayList<>();
        for (PathOverlay path : paths(screen)) {
            // Compares the paint colour with the green resolved from resources, so only the chosen
            // road's paths are counted.
            if (path.getPaint().getColor() == ContextCompat.getColor(screen, R.color.colorGreen)) {
                green.add(path);
            }
        }
        return green;
    }

    /** The DDN codes on the map, each once, in order. */
    private static List<String> ddnsOn(Activity screen) {
        List<String> ddns = new ArrayList<>();
        for (Marker marker : markers(screen)) {
            // Titles containing "-" are DDN codes, which leaves out "Your location". A code is
            // added only once, and the list is then put into natural order.
            if (marker.getTitle().contains("-") && !ddns.contains(marker.getTitle())) {
                ddns.add(marker.getTitle());
            }
        }
        ddns.sort(null);
        return ddns;
    }

    private static List<LatLng> myLocations(Activity screen) {
        List<LatLng> at = new ArrayList<>();
        for (Marker marker : markers(screen)) {
            // Collects the point of every "Your location" marker, so a repeated fix would show up
            // as extra entries.
            if ("Your location".equals(marker.getTitle())) {
                at.add(marker.getPoint());
            }
        }
        return at;
    }

    private static Marker marker(Activity screen, String title) {
        // Returns the first marker with the title, so for a DDN this is its label marker, not its
        // icon.
        for (Marker marker : markers(screen)) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        throw new AssertionError("no marker " + title);
    }

    /** A tap on the marker, as the map's marker overlay hands it on. */
    private static void tap(Activity screen, String title) {
        ((MapView) screen.findViewById(R.id.mapView)).selectMarker(marker(screen, title));
    }

    /** A tap on the marker shows no loader and no dialog. */
    private static void tapOpensNothing(Activity screen, String title) {
        // After the tap, no dialog may be showing, whether none was ever created or the latest one
        // has closed.
        tap(screen, title);
        waitUntil(() -> true);
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The DDN's status icon: the second of its two markers (the first is its label). */
    private static void assertIcon(Activity screen, int icon, String ddn) throws Exception {
        List<Marker> all = markers(screen);
        // The icon is the marker right after the DDN's label in the list.
        Marker statusIcon = all.get(all.indexOf(marker(screen, ddn)) + 1);
        // Reads the icon's drawable by field name and compares it pixel by pixel with the expected
        // resource's bitmap; a failure names the DDN.
        Bitmap shown = ((BitmapDrawable) field(field(statusIcon, "icon"), "drawable")).getBitmap();
        assertTrue(ddn, shown.sameAs(((BitmapDrawable) ContextCompat.getDrawable(screen, icon)).getBitmap()));
    }
}

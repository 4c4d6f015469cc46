package eon.eurotracker.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.MapView;
import com.androidmapsextensions.Marker;
import com.google.android.gms.maps.model.LatLng;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The map-screen jobs, on MainMapActivity and on backupMapActivity. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class MapActivityTest {

    /**
     * "{0}" labels each run with the screen class it uses.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Arrays.asList(new Object[][]{{MainMapActivity.class}, {backupMapActivity.class}});
    }

    final Class<? extends AppCompatActivity> screen;
    /**
     * Kept so that tests and close() can drive the lifecycle later.
     */
    ActivityController<? extends AppCompatActivity> controller;
    AppCompatActivity a;
    /**
     * Null until the main looper runs the callback that getExtendedMapAsync posted, which happens
     * inside Tests.await.
     */
    GoogleMap map;

    public MapActivityTest(Class<? extends AppCompatActivity> screen) {
        this.screen = screen;
    }

    @BeforeClass
    public static void startServer() {
        Tests.startServer();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /** Opens the screen as the sign-in leaves it, and waits for the first refresh to draw count markers. */
    void open(String user, String distid, String client, int count) {
        // commit stores the values synchronously, before the screen is built.
        Tests.prefs().edit().putString("s_uuser", user).putString("s_distt", distid).putString("domain", "track1.example")
                .putString("version", "1.0").putString("client", client).putString("pass", "secret").commit();
        // A bare intent, so the screen has only the preferences to go on; one test passes the same
        // values as extras instead.
        show(new Intent(RuntimeEnvironment.getApplication(), screen), count);
    }

    void show(Intent intent, int count) {
        controller = Robolectric.buildActivity(screen, intent).setup();
        a = controller.get();
        ((MapView) a.findViewById(R.id.map_view)).getExtendedMapAsync(m -> map = m);
        // With a count of 0 this holds as soon as the map arrives.
        Tests.await(() -> map != null && map.getMarkers().size() == count);
    }

    void openFleet() {
        // The regular ("R") account with four vehicles on the map.
        open("ravi", "D1", "R", 4);
    }

    String title() {
        return a.getSupportActionBar().getTitle().toString();
    }

    String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    boolean shown(int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    Marker marker(String regno) {
        for (Marker m : map.getMarkers()) {
            if (m.getTitle().equals(regno)) {
                return m;
            }
        }
        // Markers are matched by title, the registration number; a missing one fails with its
        // number as the message.
        throw new AssertionError(regno);
    }

    AlertDialog dialog() {
        // ProgressDialog extends AlertDialog, so the loader is skipped; otherwise it could be
        // returned in place of the prompt.
        Tests.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // One looper pass lets the work posted by the click handler run.
        Tests.await(() -> true);
    }

    void pick(int position) {
        shadowOf(a).clickMenuItem(R.id.action_list);
        // Position 0 of the list is "ALL"; higher positions pick single vehicles.
        shadowOf(dialog()).clickOnItem(position);
    }

    Intent started() {
        // Consumes the intent, so each call returns the one started after it.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void oneVehicleGetsItsMarkerPanelAndTrail() {
        open("solo", "D3", "R", 1);
        assertEquals("KA01SO3001", title());
        assertTrue(shown(R.id.tooltip_panel) && shown(R.id.tooltip_panel2));
        // A single vehicle gets a trail with its one position and an open panel.
        assertEquals(Arrays.asList(new LatLng(12.9716, 77.5946)), map.getPolylines().get(0).getPoints());
        assertEquals("MG Road, Bengaluru", text(R.id.txtLocation));
    }

    @Test
    public void severalVehiclesAreAllShownAndFitted() {
        openFleet();
        assertEquals("ALL", title());
        assertFalse(shown(R.id.tooltip_panel));
        // The camera centres between the fleet's extremes: latitudes 18.50 and 18.56 give 18.53,
        // longitudes 73.81 and 73.90 give 73.855.
        assertEquals(new LatLng((18.50 + 18.56) / 2, (73.81 + 73.90) / 2), map.getCameraPosition().target);
    }

    @Test
    public void anIntentWithoutClientTypeFallsBackToRegularIcons() {
        // The values come as extras with no client type, and the car still gets the regular
        // top-view icon.
        show(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("tag", "1").putExtra("distt", "D1").putExtra("user", "ravi")
                .putExtra("domain", "track1.example").putExtra("version", "1.0"), 4);
        assertEquals(R.drawable.cartop, marker("MH12AB1002").getIcon().resourceId);
    }

    @Test
    public void withoutAConnectionTheLoaderClosesAndAllDrawsNothing() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        show(new Intent(RuntimeEnvironment.getApplication(), screen), 0);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // No progress loader may still be showing once the screen gives up without a network.
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
        // Choosing "ALL" still works with no vehicles loaded.
        pick(0);
        assertEquals("ALL", title());
    }

    @Test
    public void noVehicleSendsTheUserBackToSignIn() {
        open("empty", "D4", "R", 0);
        AlertDialog dialog = dialog();
        assertEquals("No vehicle is Assigned for Tracking.", shadowOf(dialog).getMessage().toString());
        // The positive button returns to sign-in and writes the password as empty, as the "x"
        // default proves.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("", Tests.prefs().getString("pass", "x"));
    }

    @Test
    public void markerIconsFollowTypeSpeedAndHeading() {
        openFleet();
        assertEquals(R.drawable.bike_three, marker("MH12AB1001").getIcon().resourceId);
        // The bike gets a heading image and stays unrotated, while the moving car's top view is
        // turned 180 degrees.
        assertEquals(0f, marker("MH12AB1001").getRotation(), 0);
        assertEquals(R.drawable.cartop, marker("MH12AB1002").getIcon().resourceId);
        assertEquals(180f, marker("MH12AB1002").getRotation(), 0);
        assertEquals(R.drawable.busfront, marker("MH12AB1003").getIcon().resourceId);
    }

    @Test
    public void constructionClientsGetDrawnIcons() {
        open("cemex", "D2", "C", 2);
        // Construction clients get a drawn bitmap, so the icon has no resource id.
        assertNotNull(marker("GJ01CM2001").getIcon().bitmap);
        assertEquals(0, marker("GJ01CM2001").getIcon().resourceId);
    }

    @Test
    public void listPicksAVehicleAndCancelRedrawsTheChoice() {
        openFleet();
        pick(2);
        assertEquals("MH12AB1002", title());
        assertEquals("MH12AB1002", map.getMarkers().get(0).getTitle());
        assertTrue(shown(R.id.tooltip_panel));

        // Opening the list clears the map, and cancelling redraws the vehicle chosen before.
        shadowOf(a).clickMenuItem(R.id.action_list);
        assertTrue(map.getMarkers().isEmpty());
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("MH12AB1002", map.getMarkers().get(0).getTitle());

        pick(0);
        assertEquals("ALL", title());
        assertEquals(4, map.getMarkers().size());
        shadowOf(a).clickMenuItem(R.id.action_list);
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        // Cancelling after "ALL" brings all four markers back.
        Tests.await(() -> map.getMarkers().size() == 4);
    }

    @Test
    public void markerTapFillsThePanel() {
        openFleet();
        ((GoogleMap.OnMarkerClickListener) a).onMarkerClick(marker("MH12AB1003"));
        assertEquals("MH12AB1003", title());
        assertEquals("Hadapsar, Pune", text(R.id.txtLocation));
        assertEquals("0 km/hr", text(R.id.txtSpeed));
        assertEquals("2026-12-17 09:40:00", text(R.id.txtlastupdate));
        assertEquals("00:25", text(R.id.txtidealtime));
    }

    @Test
    public void driverDialogCallsTheChosenVehiclesDriver() {
        openFleet();
        ((GoogleMap.OnMarkerClickListener) a).onMarkerClick(marker("MH12AB1003"));
        a.findViewById(R.id.ttDriver).performClick();
        // This vehicle has no driver number, so the panel shows a toast instead of the driver
        // dialog.
        assertEquals(a.getString(R.string.driver_number_not_available), ShadowToast.getTextOfLatestToast());

        pick(2);
        a.findViewById(R.id.ttDriver).performClick();
        AlertDialog dialog = dialog();
        assertEquals("Sunil", ((TextView) dialog.findViewById(R.id.txtDriverName)).getText().toString());
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        // With the rationale flag set and the permission missing, confirming requests CALL_PHONE
        // rather than dialling.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        a.findViewById(R.id.ttDriver).performClick();
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        // Once granted, the same steps dial the chosen vehicle's driver.
        assertEquals("tel:+919876500002", started().getDataString());
    }

    @Test
    public void shareAndDirectionsUseTheChosenVehicle() {
        openFleet();
        pick(2);
        a.findViewById(R.id.ttShare).performClick();
        String shared = started().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text links to the chosen vehicle's position, given to four decimals, and
        // names its registration.
        assertTrue(shared, shared.startsWith("http://maps.google.com/maps?z=15&q=18.5300,73.8400") && shared.contains("MH12AB1002"));
        a.findViewById(R.id.ttdirec).performClick();
        assertEquals("http://maps.google.com/maps?daddr=18.5300,73.8400", started().getDataString());
    }

    @Test
    public void mapTypeToggleAndChoices() {
        openFleet();
        a.findViewById(R.id.maptype).performClick();
        assertTrue(shown(R.id.normal) && shown(R.id.satellite) && shown(R.id.hybrid));
        a.findViewById(R.id.satellite).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        a.findViewById(R.id.hybrid).performClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        a.findViewById(R.id.normal).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        // The type button toggles the three choices: a second click hides them again.
        a.findViewById(R.id.maptype).performClick();
        assertFalse(shown(R.id.normal) || shown(R.id.satellite) || shown(R.id.hybrid));
    }

    @Test
    public void logoutClearsThePasswordAndSignsOut() {
        openFleet();
        shadowOf(a).clickMenuItem(R.id.action_logout);
        // Logout is confirmed with the negative button; it clears the password and finishes the
        // screen.
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("", Tests.prefs().getString("pass", "x"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void backAsksBeforeClosing() {
        openFleet();
        a.onBackPressed();
        AlertDialog dialog = dialog();
        assertFalse(a.isFinishing());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // Only the positive answer to the back prompt finishes the screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void refreshStopsWhileHiddenAndResumes() throws InterruptedException {
        openFleet();
        controller.pause().stop();
        // Stopping clears the map.
        assertTrue(map.getMarkers().isEmpty());
        Thread.sleep(1500);
        Tests.await(() -> true);
        // After 1.5 seconds and a looper pass the map is still empty, so no refresh ran while the
        // screen was stopped.
        assertTrue(map.getMarkers().isEmpty());
        controller.restart().start().resume();
        // Restarting resumes the refresh, which redraws all four vehicles.
        Tests.await(() -> map.getMarkers().size() == 4);
    }
}

/*
 * Robolectric tests of the driver and conductor side: the route list, the route details with stop
 * and passenger tabs, the trip screen with its location service, and logout. Trip logs the driver
 * in with tracking mode "0", starts the morning route's trip, binds BackgroundLocationService and
 * feeds GPS fixes through the shadow LocationManager. Tests then check the stops reached, the
 * boardings and the positions in the backend store. Reads of the store happen while holding its
 * monitor. The trip tests finish by checking the parent's map of the reported bus.
 */
package com.landedex.android;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.landedex.android.Activities.BranchListActivity;
import com.landedex.android.Activities.ConductorRouteActivity;
import com.landedex.android.Activities.DriverMapsActivity;
import com.landedex.android.Activities.LoginActivity;
import com.landedex.android.Activities.RouteDetailsActivity;
import com.landedex.android.Fragments.RouteStopsFragment;
import com.landedex.android.Fragments.RouteStudentsFragment;
import com.landedex.android.Services.BackgroundLocationService;
import com.landedex.android.Utils.AppPreferences;
import com.mmi.MapmyIndiaMapView;
import com.mmi.layers.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConductorJobsTest extends AppTest {

    @Test
    public void routesWithHeaderAndOpenTripReopened() {
        // A driver's login lands on ConductorRouteActivity, not home.
        Activity a = login("driver", "driver123");
        assertTrue(a instanceof ConductorRouteActivity);
        waitDialogs();
        RecyclerView list = a.findViewById(R.id.recyclerview);
        // Row 0 shows the morning route's name together with its vehicle.
        assertTrue(texts(row(list, 0)).containsAll(List.of("Morning - Sector 5", "Bus 2 (DL1PC1234)")));
        assertTrue(texts(row(list, 1)).contains("Afternoon - Sector 5"));
        assertEquals("Ram Singh", text(a, R.id.name));
        assertEquals("9876500030", text(a, R.id.mobileno));
        assertEquals("Landedex Public School", text(a, R.id.branchname));
        // the morning route has a stop reached today, so its stops and passengers open again
        RouteDetailsActivity d = next(a, RouteDetailsActivity.class);
        // The reopened details screen gets route id "1" in its "id" extra.
        assertEquals("1", d.getIntent().getStringExtra("id"));
        assertEquals("Morning - Sector 5", d.getSupportActionBar().getTitle());
        waitDialogs();
        // the app started again: the conductor picks the branch and is back on the routes
        BranchListActivity b = open(BranchListActivity.class, null);
        // Picking a branch opens HomeActivity, which passes a logged-in driver on to the routes
        // screen.
        row(b.findViewById(R.id.branchlist), 0).performClick();
        ConductorRouteActivity again = next(next(b, HomeActivity.class), ConductorRouteActivity.class);
        waitDialogs();
        // After the restart, the route with today's reached stop opens again on its own.
        assertEquals("1", next(again, RouteDetailsActivity.class).getIntent().getStringExtra("id"));
        waitDialogs();
    }

    @Test
    public void openTripResumedAndOtherVehicleBlocked() {
        // a trip of vehicle 2 was left open on this phone
        Trip.setTrackMode(this, "0");
        // Location is granted and the service is bound before login, so the resumed trip screen
        // can connect to it.
        Trip.service();
        // The open trip is recorded as vehicle "2", which is the morning route's bus.
        AppPreferences.setOnGoingTracking(ctx, "2");
        Activity a = login("driver", "driver123");
        waitDialogs();
        // The trip screen is started for a result with request code 345.
        assertEquals(345, shadowOf(a).peekNextStartedActivityForResult().requestCode);
        DriverMapsActivity d = next(a, DriverMapsActivity.class);
        assertEquals("2", d.getIntent().getStringExtra("VehicleID"));
        // The trip screen's first started activity is dropped before the service start is checked.
        shadowOf(d).getNextStartedActivity();
        assertEquals(BackgroundLocationService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // While a trip runs, the start button is hidden and the end-trip button is shown.
        assertEquals(View.GONE, d.findViewById(R.id.btn).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.endtrip).getVisibility());
        waitDialogs();
        // the trip screen's stop list only shows the stops
        row(d.getSupportFragmentManager().findFragmentById(R.id.container_body).getView().findViewById(R.id.recyclerview), 1).performClick();
        // Tapping a stop on the trip screen opens no dialog, because the latest dialog is not
        // showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // another vehicle's open trip blocks the routes

        AppPreferences.setOnGoingTracking(ctx, "9");
        Activity b = open(ConductorRouteActivity.class, null);
        waitDialogs();
        shadowOf(b).getNextStartedActivity();
        row(b.findViewById(R.id.recyclerview), 0).performClick();
        // Tapping a route then shows this message and starts nothing.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Trip already going on, please complete the trip"));
        assertNull(shadowOf(b).getNextStartedActivity());
    }

    @Test
    public void runTripReportsPositionAndStops() {
        Trip trip = new Trip(this);
        // The service's FASTEST_INTERVAL field, read by reflection, must be 10000 ms.
        assertEquals(10000L, (long) ReflectionHelpers.getField(trip.service.get(), "FASTEST_INTERVAL")); // the route's interval
        // GPS fixes keep coming near the first stop until the backend marks stop 2 reached.
        Trip.drive(28.61002, 77.21001, () -> Trip.done(this, "2"));
        waitRequests();
        synchronized (backend.store()) {
            // The store then holds two reached stops: the one reached earlier today and stop 2.
            assertEquals(2, backend.store().table("stopsDone").size());
        }
        double[] last = lastPosition();
        // drive alternates the latitude by 0.00002, so the last position is within 0.00003 of the
        // target.
        assertEquals(28.61002, last[0], 0.00003);
        assertEquals(77.21001, last[1], 1e-9);
        // the bus turns north, then east: each position carries its heading
        Trip.fix(last[0] + 0.001, last[1]);
        // Requiring a move of more than 0.0009 skips positions stored before this fix.
        waitFor(() -> lastPosition()[0] > last[0] + 0.0009);
        // Moving 0.001 due north gives heading 0.
        assertEquals(0, lastPosition()[2], 0.01);
        // From the previous position this fix moves only in longitude, due east, so the heading is
        // 90.
        Trip.fix(last[0] + 0.001, last[1] + 0.001);
        waitFor(() -> lastPosition()[1] > last[1] + 0.0009);
        double[] end = lastPosition();
        assertEquals(90, end[2], 0.01);

        trip.screen.findViewById(R.id.endtrip).performClick();
        assertEquals("Your trip has been completed", ShadowToast.getTextOfLatestToast());
        // One second of main-looper time lets the delayed finish run after the toast.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Activity.RESULT_OK, shadowOf(trip.screen).getResultCode());
        assertTrue(trip.screen.isFinishing());
        // Ending the trip clears the ongoing-tracking vehicle.
        assertEquals("", AppPreferences.getOnGoingTracking(ctx));

        Activity h = login("parent", "parent123");
        waitDialogs();
        ((HomeActivity) h).onNavigationItemSelected(((NavigationView) h.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_track));
        waitFor(() -> h.findViewById(R.id.map) != null);
        Marker bus = (Marker) ((MapmyIndiaMapView) h.findViewById(R.id.map)).getMapView().getOverlays().get(0);
        // The parent's bus marker ends up exactly at the last reported position.
        waitFor(() -> bus.getPosition().getLatitude() == end[0]);
        assertEquals(end[1], bus.getPosition().getLongitude(), 1e-9);
        // The address text shows "Heading 89.99", within the 0.01 tolerance of the 90 checked
        // above.
        waitFor(() -> text(h, R.id.adresstv).contains("Heading 89.99"));
    }

    @Test
    public void endedTripShowsRouteCompleted() {
        Trip trip = new Trip(this);
        // Both stops of the morning route are reached before the trip ends.
        Trip.drive(28.61002, 77.21001, () -> Trip.done(this, "2"));
        Trip.drive(28.62002, 77.22001, () -> Trip.done(this, "3"));
        waitRequests();
        trip.screen.findViewById(R.id.endtrip).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // back on the routes, the list is read again and the trip screen is not reopened
        shadowOf(trip.routes).receiveResult(trip.screen.getIntent(), shadowOf(trip.screen).getResultCode(), shadowOf(trip.screen).getResultIntent());
        waitRequests();
        waitDialogs();
        RecyclerView list = trip.routes.findViewById(R.id.recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());
        // With every stop reached, the morning route's icon turns grey.
        assertEquals(R.drawable.stop_grey, icon(row(list, 0)));
        // The trip screen is not reopened after the route list reloads.
        assertNull(shadowOf(trip.routes).getNextStartedActivity());
    }

    @Test
    public void markStopReachedByHand() {
        RecyclerView list = tab(RouteStopsFragment.class);
        // Light green marks a stop already reached, green the next stop to reach.
        assertEquals(R.drawable.stop_light_green, icon(row(list, 0)));
        assertEquals(R.drawable.stop_green, icon(row(list, 1)));
        // only the next stop (green) can be marked
        row(list, 0).performClick();
        row(list, 2).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        row(list, 1).performClick();
        answer("Have you reached Sector 5?");
        // Confirming the question writes stop 2 as reached in the backend.
        waitFor(() -> Trip.done(this, "2"));
        waitDialogs();
        waitFor(() -> icon(row(list, 1)) == R.drawable.stop_light_green);
        // Once stop 2 is reached, stop 3 in row 2 becomes the next stop.
        assertEquals(R.drawable.stop_green, icon(row(list, 2)));
    }

    @Test
    public void markPassengerBoarding() {
        RecyclerView list = tab(RouteStudentsFragment.class);
        // A passenger who has not boarded shows name, type and "Not Boarded", in that order.
        assertEquals(List.of("Asha Rao", "Student", "Not Boarded"), texts(row(list, 0)));
        assertTrue(texts(row(list, 2)).containsAll(List.of("Rita Sharma", "Staff")));
        row(list, 0).performClick();
        answer("Is Asha Rao boarding?");
        waitFor(() -> texts(row(list, 0)).contains("Boarded"));
        synchronized (backend.store()) {
            // The boarding row for passenger 101 records route 1 and UType "1".
            JsonObject b = backend.store().get("boardings", "UID", "101");
            assertEquals("1", b.get("VehicleRouteID").getAsString());
            assertEquals("1", b.get("UType").getAsString());
        }
        waitDialogs();
        // a boarded passenger can't be marked again
        row(list, 0).performClick();
        // After boarding, tapping the row opens no dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void logoutFromMenu() {
        Activity a = login("driver", "driver123");
        waitDialogs();
        // The started route-details screen is dropped so the menu click acts on the routes screen.
        shadowOf(a).getNextStartedActivity();
        shadowOf(a).clickMenuItem(R.id.action_logout);
        answer("Are you sure you want to logout?");
        next(a, LoginActivity.class);
        assertTrue(a.isFinishing());
        assertEquals("", AppPreferences.getRoleID(ctx));
        synchronized (backend.store()) {
            // Logout deletes this device's session, and the store had no other, so the sessions
            // table is empty.
            assertTrue(backend.store().table("sessions").isEmpty());
        }
    }

    /** Logs the driver in and opens the route in progress with its stops and passengers; returns the list of the given tab. */
    private RecyclerView tab(Class<? extends Fragment> page) {
        // Logging in reopens route 1's details, because a stop on it was reached today.
        RouteDetailsActivity d = next(login("driver", "driver123"), RouteDetailsActivity.class);
        waitDialogs();
        // Returns the list of the first fragment of the given class and fails if none is attached.
        for (Fragment f : d.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) return f.getView().findViewById(R.id.recyclerview);
        }
        throw new AssertionError(page + " not shown");
    }

    /** Checks the dialog on screen asks the question and taps its positive button. */
    private static void answer(String question) {
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertTrue(dlg.isShowing());
        assertTrue(texts(dlg.getWindow().getDecorView()).contains(question));
        // button1 is the framework id of a dialog's positive button.
        dlg.findViewById(android.R.id.button1).performClick();
    }

    private static int icon(View row) {
        // Returns the drawable resource the status icon was created from, so a test can compare it
        // with R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(R.id.statusimg)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Returns latitude, longitude and angle of the last stored position of vehicle 2, taking the
     * last row of the matches as the latest.
     */
    double[] lastPosition() {
        synchronized (backend.store()) {
            List<JsonObject> p = backend.store().where("positions", "VehicleID", "2");
            JsonObject l = p.get(p.size() - 1);
            return new double[]{l.get("Latitude").getAsDouble(), l.get("Longitude").getAsDouble(), l.get("Angle").getAsDouble()};
        }
    }
}

/** The driver logs in (phone tracking mode), opens the morning route and starts the trip; the test plays Android's part for the service. */
final class Trip {
    /**
     * This counter is shared by every Trip and every fix. Its parity shifts drive's latitude, and
     * its value sets each fix's elapsed time.
     */
    private static long fixes;
    final Activity routes;
    final DriverMapsActivity screen;
    final ServiceController<BackgroundLocationService> service;

    /**
     * The steps run in order: set tracking mode, log in, open route 0, bind the service, press
     * start, then deliver the start intent.
     */
    Trip(AppTest t) {
        setTrackMode(t, "0");
        routes = t.login("driver", "driver123");
        AppTest.waitDialogs();
        AppTest.row(routes.findViewById(R.id.recyclerview), 0).performClick();
        // Opening a route starts the trip screen for a result with request code 345.
        assertEquals(345, shadowOf(routes).peekNextStartedActivityForResult().requestCode);
        screen = AppTest.next(routes, DriverMapsActivity.class);
        // The trip screen first asks to be exempt from battery optimisation.
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(screen).getNextStartedActivity().getAction());
        AppTest.waitDialogs();
        // The service is bound before start is pressed, so the screen can reach it through
        // bindService.
        service = service();
        screen.findViewById(R.id.btn).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BackgroundLocationService.class.getName(), started.getComponent().getClassName());
        // Clearing the started services keeps later checks from seeing this start again.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // Android never calls onStartCommand under Robolectric, so the start intent is handed to
        // the service here.
        service.withIntent(started).startCommand(0, 1);
        assertEquals("2", AppPreferences.getOnGoingTracking(RuntimeEnvironment.getApplication()));
    }

    /**
     * Sets TrackMode on user 30, whose login is "driver".
     */
    static void setTrackMode(AppTest t, String mode) {
        synchronized (t.backend.store()) {
            t.backend.store().get("users", "UserID", "30").addProperty("TrackMode", mode);
        }
    }

    /** Whether the stop of the morning route is marked reached today. */
    static boolean done(AppTest t, String stop) {
        // True once the store has the reached stop for route 1.
        synchronized (t.backend.store()) {
            return t.backend.store().get("stopsDone", "VehicleRouteID", "1", "StopID", stop) != null;
        }
    }

    /** Location granted; the service Android would create and bind for the trip screen. */
    static ServiceController<BackgroundLocationService> service() {
        // Both location permissions are granted before the service is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ServiceController<BackgroundLocationService> s = Robolectric.buildService(BackgroundLocationService.class).create();
        // Registers the service's binder, so a bindService call for this component receives it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BackgroundLocationService.class), s.get().onBind(null));
        return s;
    }

    /** The phone's GPS reports positions around the given one every half second until the condition holds. */
    static void drive(double lat, double lng, BooleanSupplier until) {
        // A one-element array lets the lambda update the time of the next fix.
        long[] next = {0};
        AppTest.waitFor(() -> {
            if (System.currentTimeMillis() > next[0]) {
                // fixes % 2 is 0 or 1, so the latitude alternates between lat and lat + 0.00002.
                // For example, with fixes at 3 it is lat + 0.00002.
                fix(lat + fixes % 2 * 0.00002, lng);
                // A new fix is sent at most every 500 ms, while the condition is checked on every
                // poll.
                next[0] = System.currentTimeMillis() + 500;
            }
            return until.getAsBoolean();
        });
    }

    /** The phone's GPS reports the position. */
    static void fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        // Each fix's elapsed realtime is one second later than the one before, so the fixes follow
        // each other in time.
        l.setElapsedRealtimeNanos(++fixes * 1000000000L);
        // The shadow LocationManager hands the fix to registered listeners as the GPS provider.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }
}

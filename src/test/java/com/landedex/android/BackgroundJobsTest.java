/*
 * Tests the app's background work against the test backend. One test covers the foreground
 * location service during a trip, one the scheduled job that restarts tracking while a trip is
 * open, one the error reports sent for lost requests, and one the saving of the tracked position
 * when the map screen closes. A small socket relay stands in for the phone's network so that
 * chosen requests can be lost on the way.
 */
package com.landedex.android;

import android.app.Activity;
import android.app.Notification;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.landedex.android.Services.BackgroundLocationService;
import com.landedex.android.Services.MyService;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.mmi.MapmyIndiaMapView;
import com.mmi.layers.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BackgroundJobsTest extends AppTest {

    /**
     * The notification must have the expected title and channel, be marked ongoing and open
     * HomeActivity when tapped. Ending the trip must stop the service by itself and remove every
     * location listener.
     */
    @Test
    public void locationServiceRunsInForegroundUntilTripEnds() {
        Trip trip = new Trip(this);
        Notification n = shadowOf(trip.service.get()).getLastForegroundNotification();
        assertEquals("App is running in background", shadowOf(n).getContentTitle());
        assertEquals("ForegroundServiceChannel", n.getChannelId());
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(HomeActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        assertFalse(shadowOf(lm).getRequestLocationUpdateListeners().isEmpty());

        trip.screen.findViewById(R.id.endtrip).performClick();
        assertEquals(BackgroundLocationService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertTrue(shadowOf(trip.service.get()).isStoppedBySelf());
        assertTrue(shadowOf(lm).getRequestLocationUpdateListeners().isEmpty());

        // Android 8.0 (API 26) needs the channel's notification too
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field, so it is restored in finally; otherwise later tests would run
        // as API 26.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 26);
        try {
            n = shadowOf(Robolectric.buildService(BackgroundLocationService.class).create().get()).getLastForegroundNotification();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals("ForegroundServiceChannel", n.getChannelId());
    }

    /**
     * A trip schedules job 1 for MyService with a 10 s minimum delay and any kind of network.
     */
    @Test
    public void jobRestartsTrackingOfOpenTrip() {
        Trip trip = new Trip(this);
        JobInfo job = ((JobScheduler) ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
        assertEquals(1, job.getId());
        assertEquals(MyService.class.getName(), job.getService().getClassName());
        assertEquals(10000, job.getMinLatencyMillis());
        assertEquals(JobInfo.NETWORK_TYPE_ANY, job.getNetworkType());

        // Android has stopped the app's service while the trip is still open; then the job runs and restarts it
        trip.service.destroy();
        // Running the job while the trip is open starts the location service again, as the next
        // started service intent shows.
        assertFalse(Robolectric.buildService(MyService.class).create().get().onStartJob(null));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BackgroundLocationService.class.getName(), started.getComponent().getClassName());
        // The intent goes to a new service instance, so the test can check that positions sent
        // after the restart are handled.
        Robolectric.buildService(BackgroundLocationService.class, started).create().startCommand(0, 1);
        Trip.drive(28.61002, 77.21001, () -> Trip.done(this, "2"));

        // an ended trip isn't restarted
        trip.screen.findViewById(R.id.endtrip).performClick();
        // Once the trip has ended, running the job must start no service.
        Robolectric.buildService(MyService.class).create().get().onStartJob(null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    /**
     * The cut text matches only an HTTP request line for that path. The error report's body
     * mentions the path but not followed by " HTTP", so it passes the relay.
     */
    @Test
    public void failedRequestIsReported() throws Exception {
        // the bus's position reports are lost on the way; the error reports get through
        try (ServerSocket net = network("/UpdateVehicleLocation HTTP")) {
            // Only the app's base URL goes through the relay; the test reads and writes the
            // backend store directly.
            AppPreferences.setSetBaseUrl(ctx, "http://127.0.0.1:" + net.getLocalPort() + "/");
            new Trip(this);
            // The drive waits until the backend has stored at least one error report.
            Trip.drive(28.61002, 77.21001, () -> {
                synchronized (backend.store()) {
                    return !backend.store().table("errors").isEmpty();
                }
            });
            synchronized (backend.store()) {
                JsonObject e = backend.store().table("errors").get(0);
                assertEquals(AppUtils.getApplicationName(ctx), e.get("AppName").getAsString());
                String m = e.get("Message").getAsString();
                // The report's message has to name the lost request's endpoint and carry its
                // latitude.
                assertTrue(m, m.contains("api/CommonApi/UpdateVehicleLocation") && m.contains("\"Latitude\":28.61"));
                assertEquals(1, count("positions", "VehicleID", "2"));
            }
        }
    }

    @Test
    public void trackSavedWhenMapCloses() throws IOException {
        Activity h = login("parent", "parent123");
        waitDialogs();
        ((HomeActivity) h).onNavigationItemSelected(((NavigationView) h.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_track));
        waitFor(() -> h.findViewById(R.id.map) != null);
        Marker bus = (Marker) ((MapmyIndiaMapView) h.findViewById(R.id.map)).getMapView().getOverlays().get(0);
        // Waits until the bus marker has moved to the backend's position, so that a value exists
        // to be saved.
        waitFor(() -> bus.getPosition().getLatitude() == 28.608);
        h.onBackPressed();
        File f = new File(ctx.getFilesDir(), "track.txt");
        waitFor(() -> f.length() > 0);
        // The position is saved with four decimals, followed by a time.
        assertTrue(new String(Files.readAllBytes(f.toPath())).startsWith("Lat 28.6080 Lng 77.2050 Time "));
    }

    /** The phone's network to the backend: it cuts the connection of every request sent to the endpoint and passes the rest. */
    private ServerSocket network(String cut) throws IOException {
        // Port 0 takes any free port.
        ServerSocket s = new ServerSocket(0);
        new Thread(() -> {
            try {
                while (true) {
                    // Each accepted app connection gets its own backend connection and one pipe in
                    // each direction.
                    Socket phone = s.accept(), server = new Socket("127.0.0.1", backend.port());
                    // Replies pass unfiltered because cut is null.
                    pipe(server, phone, null);
                    pipe(phone, server, cut);
                }
            } catch (IOException closed) {
            }
        }).start();
        return s;
    }

    private static void pipe(Socket from, Socket to, String cut) {
        new Thread(() -> {
            byte[] buf = new byte[65536];
            try {
                InputStream in = from.getInputStream();
                // ISO_8859_1 maps each byte to one char, so the text check sees the raw bytes. The
                // loop stops at end of stream or at the first chunk that contains the cut text,
                // and that chunk is not forwarded. The text is found only if it lies within a
                // single read.
                for (int n; (n = in.read(buf)) > 0 && (cut == null || !new String(buf, 0, n, ISO_8859_1).contains(cut)); ) {
                    to.getOutputStream().write(buf, 0, n);
                }
                // Closing both sockets also makes the opposite pipe's read fail, so both
                // directions end together.
                from.close();
                to.close();
            } catch (IOException closed) {
            }
        }).start();
    }
}

/*
 * Runs a driver's live trip: it starts a location service, binds to it, and hands it the route id
 * and frequency from the launching intent. Tapping the start button, or opening the screen while a
 * trip id is stored, calls startDriverTracking, which shows the end button, starts and binds the
 * service, stores the intent's VehicleID as the ongoing trip and schedules a job. Binding
 * completes in onServiceConnected, which calls startTracking on the service. Ending the trip stops
 * tracking, clears the stored id and returns RESULT_OK so the route list reloads. A stops fragment
 * fills container_body.
 */
package com.landedex.android.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.model.Polyline;
import com.landedex.android.Fragments.RouteStopsFragment;
import com.landedex.android.R;
import com.landedex.android.Services.BackgroundLocationService;
import com.landedex.android.Services.MyService;
import com.landedex.android.Utils.AppPreferences;

import java.util.List;

public class DriverMapsActivity extends AppCompatActivity {

    Button btn;
    private List<Polyline> polylines;
    Toolbar toolbar;
    public BackgroundLocationService gpsService;
    String frequency;
    Button endtrip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_maps);
        // The screen stays on for as long as this activity is visible.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        openbatteroptimization();
        frequency = getIntent().getStringExtra("frequency");
        btn = findViewById(R.id.btn);
        endtrip = findViewById(R.id.endtrip);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startDriverTracking();

            }
        });

        endtrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    stopTracking();
                    stopService(new Intent(getApplicationContext(),
                            BackgroundLocationService.class));

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Clearing the stored id lets the route list accept taps on any vehicle again and
                // stops this screen from starting tracking on its own when next opened.
                AppPreferences.setOnGoingTracking(getApplication(), "");

                Toast.makeText(getApplicationContext(), "Your trip has been completed", Toast.LENGTH_SHORT).show();
                // The result and finish come 1000 ms later, after the toast has appeared;
                // RESULT_OK makes the route list reload for request code 345.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }, 1000);

                btn.setVisibility(View.VISIBLE);

                endtrip.setVisibility(View.GONE);
            }
        });

        // A non-empty stored trip id means a trip was left running, so tracking restarts without a
        // tap; startDriverTracking then overwrites the id with this intent's VehicleID.
        if (!TextUtils.isEmpty(AppPreferences.getOnGoingTracking(this.getApplicationContext()))) {
            startDriverTracking();
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Ongoing Trip");

        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RouteStopsFragment routeStopsFragment = new RouteStopsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isclick", false);
        routeStopsFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.container_body, routeStopsFragment).commit();

    }

    private void startDriverTracking() {
        // Both fine and coarse location must be granted; otherwise they are requested together
        // with foreground service under code 100, and nothing starts.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            btn.setVisibility(View.GONE);

            endtrip.setVisibility(View.VISIBLE);
            Intent intent = new Intent(getApplication(), BackgroundLocationService.class);
            // Below Android 8.0 a plain start is used; from 8.0 the service is started as a
            // foreground service, which must then call startForeground soon after.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                startService(intent);
            } else {
                startForegroundService(intent);
            }

            // BIND_AUTO_CREATE binds to the service; tracking itself begins only once
            // onServiceConnected delivers the binder.
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            // Stored so that the route list and later openings of this screen see the trip as
            // ongoing.
            AppPreferences.setOnGoingTracking(getApplication(), getIntent().getStringExtra("VehicleID"));
            StartBackgroundTask();
        } else {
            ActivityCompat.requestPermissions(DriverMapsActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.FOREGROUND_SERVICE}, 100);
        }
    }

    private JobInfo jobInfo;
    private JobScheduler jobScheduler;
    private ComponentName componentName;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            String name = componentName.getClassName();
            // Casts the binder to the service's own binder type to reach the instance, then starts
            // tracking right away.
            gpsService = ((BackgroundLocationService.LocationServiceBinder) iBinder).getService();
            startTracking();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            gpsService = null;
        }
    };
    /**
     * Given to the service as its location callback; it does nothing with each update.
     */
    BackgroundLocationService.onLocationChange listner = new BackgroundLocationService.onLocationChange() {


        @Override
        public void OnChange(Location loc) {
        }
    };
    /**
     * Only on Android 6.0 and later: if the app is already exempt from battery optimisation,
     * autostart is called; otherwise the system's exemption request screen for this package is
     * opened.
     */
    private void openbatteroptimization() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            String packageName = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (pm.isIgnoringBatteryOptimizations(packageName))
                    autostart();
            else {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                startActivity(intent);
            }


        }

    }
    private void autostart() {
    }
    public void StartBackgroundTask() {
        jobScheduler = (JobScheduler) getApplicationContext().getSystemService(JOB_SCHEDULER_SERVICE);
        componentName = new ComponentName(getApplicationContext(), MyService.class);
        // Job id 1, with a minimum delay of 10000 ms (10 seconds) and any network; scheduling
        // again with the same id replaces the pending job rather than adding another.
        jobInfo = new JobInfo.Builder(1, componentName)
                .setMinimumLatency(10000)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setRequiresCharging(false)
                .build();
        jobScheduler.schedule(jobInfo);




    }

    public void startTracking() {
        if (ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // gpsService is null until the binding connects and again after a disconnect, so a
            // call at those times does nothing.
            if (gpsService != null) {
                gpsService.startTracking(listner, getIntent().getStringExtra("id"), frequency);
            }
        } else {
            // Only fine location is checked here; it is requested with code 224 when missing.
            ActivityCompat.requestPermissions(DriverMapsActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 224);
        }
    }

    public void stopTracking() {
        if (gpsService != null) {
            gpsService.stopTracking();
        }
    }

    @Override
    public void onBackPressed() {
        // A back press always returns RESULT_OK, so the route list reloads; the toolbar's up arrow
        // finishes without a result and causes no reload.
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }
}

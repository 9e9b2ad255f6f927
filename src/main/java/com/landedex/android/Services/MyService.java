package com.landedex.android.Services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.landedex.android.Utils.AppPreferences;

/**
 * Job 1 of DriverMapsActivity.StartBackgroundTask: restarts the location tracking of a trip that
 * is still open (OnGoingTracking set). The work is done at once, so the job ends immediately.
 */
public class MyService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        if (!TextUtils.isEmpty(AppPreferences.getOnGoingTracking(getApplicationContext()))) {
            ContextCompat.startForegroundService(getApplicationContext(),
                    new Intent(getApplicationContext(), BackgroundLocationService.class));
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}

/*
 * Location support for an activity. It tracks whether fine location is granted, asks for it and
 * reports a grant to the listener. It then reads the last known fix and turns coordinates into an
 * address. buildGoogleApiClient does not build a client; it posts a call to the activity's
 * onConnected, so that activity must implement GoogleApiClient.ConnectionCallbacks.
 */
package com.landedex.android.LocationUtil;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.landedex.android.Activities.SelfAttendanceActivity;

import java.util.List;
import java.util.Locale;

/**
 * Location for SelfAttendanceActivity: the location permission, the last known location from
 * LocationManager (the activity's onConnected is called once it is created) and its address.
 */
public class LocationHelper {

    /**
     * Identifies this helper's request in onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION = 2001;

    private final Activity activity;
    private SelfAttendanceActivity.onGrant listner;
    public boolean isPermissionGranted;

    public LocationHelper(Activity activity) {
        this.activity = activity;
        // Only fine location is checked here, although checkpermission asks for both fine and
        // coarse.
        isPermissionGranted = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void setListner(SelfAttendanceActivity.onGrant listner) {
        this.listner = listner;
    }

    public void checkpermission() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is read, which is the fine-location entry in the order
        // checkpermission uses. A cancelled request gives an empty array, and nothing changes.
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            isPermissionGranted = true;
            if (listner != null) {
                listner.ongrant();
            }
        }
    }

    public boolean checkPlayServices() {
        // Returns true without checking anything.
        return true;
    }

    public void buildGoogleApiClient() {
        // Posting to the decor view runs onConnected later on the UI thread, after the current
        // work is done. The cast throws ClassCastException if the activity does not implement the
        // callbacks.
        activity.getWindow().getDecorView().post(new Runnable() {
            public void run() {
                ((GoogleApiClient.ConnectionCallbacks) activity).onConnected(null);
            }
        });
    }

    public void connectApiClient() {
        buildGoogleApiClient();
    }

    /**
     * The last known location, or null when there is none or the permission is missing.
     */
    public Location getLocation() {
        try {
            LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // The GPS fix is preferred, and the network fix is used only when GPS has none. No new
            // fix is requested, so both can be null.
            return location != null ? location : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    public Address getAddress(double latitude, double longitude) {
        try {
            // Asks for at most one address and runs synchronously on the calling thread. A
            // geocoder error or an empty result gives null.
            List<Address> addresses = new Geocoder(activity, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            return addresses != null && !addresses.isEmpty() ? addresses.get(0) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

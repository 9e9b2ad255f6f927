package com.landedex.android.LocationUtil;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.landedex.android.Activities.SelfAttendanceActivity;

import java.util.List;
import java.util.Locale;

/**
 * Location for SelfAttendanceActivity: the location permission, the Play services check, the
 * GoogleApiClient (the activity is its callbacks), the last known location and its address.
 */
public class LocationHelper {

    private static final int REQUEST_LOCATION = 2001;
    private static final int REQUEST_PLAY_SERVICES = 2002;

    private final Activity activity;
    private SelfAttendanceActivity.onGrant listner;
    private GoogleApiClient mGoogleApiClient;
    public boolean isPermissionGranted;

    public LocationHelper(Activity activity) {
        this.activity = activity;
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
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            isPermissionGranted = true;
            if (listner != null) {
                listner.ongrant();
            }
        }
    }

    public boolean checkPlayServices() {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int result = availability.isGooglePlayServicesAvailable(activity);
        if (result == ConnectionResult.SUCCESS) {
            return true;
        }
        if (availability.isUserResolvableError(result)) {
            availability.getErrorDialog(activity, result, REQUEST_PLAY_SERVICES).show();
        } else {
            Toast.makeText(activity, "This device is not supported.", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    public void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) activity)
                .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) activity)
                .addApi(LocationServices.API).build();
        mGoogleApiClient.connect();
    }

    public void connectApiClient() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * The last known location, or null when there is none or the permission is missing.
     */
    public Location getLocation() {
        try {
            return LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        } catch (SecurityException e) {
            return null;
        }
    }

    public Address getAddress(double latitude, double longitude) {
        try {
            List<Address> addresses = new Geocoder(activity, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            return addresses != null && !addresses.isEmpty() ? addresses.get(0) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

/*
 * Lets the user punch in and out with the device's current position and shows their punch status.
 * On create it fetches the status, which enables the in or out button, and starts the location
 * helper. When the client connects, onConnected reads a fix, stores its coordinates and renders a
 * street address into the label. A punch posts the UUID, the coordinates and that label's text.
 * The reply goes through the same parse as the status call, so the buttons and status lines update
 * from whatever list the server returns.
 */
package com.landedex.android.Activities;

import android.app.ProgressDialog;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.landedex.android.LocationUtil.LocationHelper;
import com.landedex.android.R;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the Google API client callbacks so the location fix can be read once the client
 * connects, and forwards permission results to LocationHelper.
 */
public class SelfAttendanceActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ActivityCompat.OnRequestPermissionsResultCallback {


    Toolbar toolbar;
    LocationHelper locationHelper;
    /**
     * Null until onConnected obtains a fix; UpdateAttendance refuses to send while it is null.
     */
    private Location mLastLocation;

    /**
     * Copied from mLastLocation whenever a fix arrives; both stay 0.0 until then.
     */
    double latitude, longitude;

    TextView currentaddress, currenttime, status, punchtime;
    Button intime, outtime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_attendance);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Attendance");
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // The grant listener is installed before the permission check so that a grant given at the
        // prompt can still build the API client.
        locationHelper = new LocationHelper(this);
        locationHelper.setListner(onGrant);
        // Check if user has granted location permission
        if (locationHelper.isPermissionGranted) {
            if (mLastLocation != null) {
                latitude = mLastLocation.getLatitude();
                longitude = mLastLocation.getLongitude();
                getAddress();
            }
        } else {
            locationHelper.checkpermission();
        }

        // Also built immediately, for the case where permission was already held.
        if (locationHelper.checkPlayServices()) {
            locationHelper.buildGoogleApiClient();
        }
        currentaddress = (TextView) findViewById(R.id.currentaddress);
        currenttime = (TextView) findViewById(R.id.currenttime);
        status = (TextView) findViewById(R.id.status);
        punchtime = (TextView) findViewById(R.id.punchtime);

        // Uses a twelve-hour clock with an AM/PM marker, so 14:05 shows as "02:05 PM"; the label
        // is set once and does not update.
        SimpleDateFormat st = new SimpleDateFormat("hh:mm aa");
        String curenttime_ = st.format(Calendar.getInstance().getTime());
        currenttime.setText(curenttime_);
        intime = (Button) findViewById(R.id.intime);

        intime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateAttendance();
            }
        });

        outtime = (Button) findViewById(R.id.outtime);

        outtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateAttendance();
            }
        });
        // Out stays disabled until the status reply shows a punch-in on record.
        outtime.setEnabled(false);
        StatusAttendance();

    }

    /**
     * Called through LocationHelper's listener after permission is granted; it repeats the Play
     * services check before building the client.
     */
    onGrant onGrant = new onGrant() {
        @Override
        public void ongrant() {
            if (locationHelper.checkPlayServices()) {
                locationHelper.buildGoogleApiClient();
            }
        }
    };

    /**
     * Permission results arrive at the activity, so they are handed to the helper, which made the
     * request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        locationHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Turns the current coordinates into a multi-line address and writes it to currentaddress,
     * which UpdateAttendance later sends as the Location field.
     */
    public void getAddress() {
        final Address address = locationHelper.getAddress(latitude, longitude);

        if (address != null) {

            // Without a first line nothing is written, and the label keeps whatever text it held
            // before.
            String fetchedAddress = address.getAddressLine(0);

            String addressLine2 = address.getAddressLine(1);
            String city = address.getLocality();
            String state = address.getAdminArea();
            String country = address.getCountryName();
            String postalCode = address.getPostalCode();

            if (!TextUtils.isEmpty(fetchedAddress)) {

                if (!TextUtils.isEmpty(addressLine2)) {
                    fetchedAddress += "\n" + addressLine2;
                }
                // The postal code joins the city on one line when a city exists and otherwise gets
                // a line of its own; for example, line "L", city "C", postal "P", state "S" and
                // country "K" give "L\nC - P\nS\nK".
                if (!TextUtils.isEmpty(city)) {
                    fetchedAddress += "\n" + city;
                    if (!TextUtils.isEmpty(postalCode)) {
                        fetchedAddress += " - " + postalCode;
                    }
                } else {
                    if (!TextUtils.isEmpty(postalCode)) {
                        fetchedAddress += "\n" + postalCode;
                    }
                }

                if (!TextUtils.isEmpty(state)) {
                    fetchedAddress += "\n" + state;
                }

                if (!TextUtils.isEmpty(country)) {
                    fetchedAddress += "\n" + country;
                }


                currentaddress.setText(fetchedAddress);
            }


        }


    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.i("Connection failed:", " ConnectionResult.getErrorCode() = "
                + result.getErrorCode());
    }

    /**
     * The fix is read here rather than in onCreate because the helper's location comes from the
     * connected client.
     */
    @Override
    public void onConnected(Bundle arg0) {

        // Once connected with google api, get the location
        mLastLocation = locationHelper.getLocation();

        if (mLastLocation != null) {
            latitude = mLastLocation.getLatitude();
            longitude = mLastLocation.getLongitude();
            getAddress();
        }
    }


    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects right away; a later onConnected refreshes the fix and the address.
        locationHelper.connectApiClient();

    }

    /**
     * Asks for the punch records using only the device UUID; a dialog that cannot be cancelled
     * blocks the buttons until the reply arrives.
     */
    private void StatusAttendance() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        try {

            JSONObject object = new JSONObject();
            object.accumulate("UUID", AppUtils.getdeviceID(this));

            String urlParameters = object.toString();
            Log.d("", "urlParameters " + urlParameters);
            ServerConnector asyncTask =
                    new ServerConnector(this, urlParameters);

            asyncTask.setDataDowmloadListner
                    (new ServerConnector.onAsyncTaskComplete() {
                        @Override
                        public void OnSucess(String response) {

                            Log.d("", "StatusAttendance " + response);
                            if (progressDialog != null)
                                progressDialog.dismiss();


                            parse(response);
                        }
                    });

            asyncTask.execute(new String[]{AppUtils.GetAttandanceStatus});


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles both the status reply and the update reply; the number of records in List decides
     * the button states, and the last record decides the status text.
     */
    private void parse(String response) {

        try {
            JSONObject jobj = new JSONObject(response);

            String message = jobj.getString("Message");
            if (jobj.getInt("Code") == 200) {
                JSONArray list = jobj.getJSONArray("List");

                // With zero records only In is enabled, with one only Out, and with two both are
                // disabled and green; any other count leaves the buttons unchanged.
                if (list.length() == 0) {
                    intime.setBackgroundColor(getResources().getColor(R.color.light_grey));
                    intime.setEnabled(true);
                    outtime.setBackgroundColor(getResources().getColor(R.color.light_grey));
                    outtime.setEnabled(false);
                } else if (list.length() == 1) {
                    intime.setBackgroundColor(getResources().getColor(R.color.green_light));
                    intime.setEnabled(false);
                    outtime.setBackgroundColor(getResources().getColor(R.color.light_grey));
                    outtime.setEnabled(true);
                } else if (list.length() == 2) {
                    intime.setBackgroundColor(getResources().getColor(R.color.green_light));
                    intime.setEnabled(false);
                    outtime.setBackgroundColor(getResources().getColor(R.color.green_light));
                    outtime.setEnabled(false);
                }

                // Each record overwrites the same two labels, so when there are two records only
                // the second one is shown.
                for (int i = 0; i < list.length(); i++) {
                    String EmployeeID = list.getJSONObject(i).getString("EmployeeID");
                    String serial_no = list.getJSONObject(i).getString("serial_no");
                    String AttandanceDateTime = list.getJSONObject(i).getString("logdatetime");
                    String AttandanceType = list.getJSONObject(i).getString("AttandanceType");
                    String Longitude = list.getJSONObject(i).getString("Longitude");
                    String Latitude = list.getJSONObject(i).getString("Latitude");
                    String Location = list.getJSONObject(i).getString("Location");
                    String UUID = list.getJSONObject(i).getString("UUID");
                    String Status = list.getJSONObject(i).getString("Status");
                    String Comment = list.getJSONObject(i).getString("Comment");
                    String InOut = list.getJSONObject(i).getString("InOut");

                    SimpleDateFormat original = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                    // The regex keeps only the first three fractional digits, turning ".1234567"
                    // into ".123"; otherwise SSS would read all the digits as one large
                    // millisecond count and shift the time. A timestamp with no fractional part
                    // fails to parse, and the exception ends the loop.
                    Date date = original.parse(AttandanceDateTime.replaceFirst("(\\.\\d{3})\\d+", "$1"));

                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
                    String str = formatter.format(date);

                    // InOut "0" is treated as a punch-in record that awaits a punch-out, and "1"
                    // as a punch-out record.
                    if (InOut.equalsIgnoreCase("0")) {
                        status.setText("Status: Punch Out Pending");
                        punchtime.setText("Punch In Time: " + str);
                    } else if (InOut.equalsIgnoreCase("1")) {
                        status.setText("Status: Punch In pending");
                        punchtime.setText("Punch Out Time: " + str);
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Both buttons call this with the same payload, so the device does not choose which punch is
     * recorded; the returned list is parsed to show the result.
     */
    private void UpdateAttendance() {
        // Without a location fix the punch would be stored at 0, 0.
        if (mLastLocation == null) {
            AppUtils.toast(this, "Location not available yet, please try again");
            return;
        }
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        try {


            JSONObject object = new JSONObject();
            object.accumulate("UUID", AppUtils.getdeviceID(this));
            object.accumulate("Longitude", longitude);
            object.accumulate("Latitude", latitude);
            // Sends the label text as it is shown, so if no address was resolved it carries
            // whatever currentaddress held.
            object.accumulate("Location", currentaddress.getText().toString());


            String urlParameters = object.toString();
            Log.d("", "urlParameters " + urlParameters);
            ServerConnector asyncTask =
                    new ServerConnector(this, urlParameters);

            asyncTask.setDataDowmloadListner
                    (new ServerConnector.onAsyncTaskComplete() {
                        @Override
                        public void OnSucess(String response) {

                            Log.d("", "UpdateAttendance " + response);
                            try {
                                if (progressDialog != null)
                                    progressDialog.dismiss();
                                parse(response);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    });

            asyncTask.execute(new String[]{AppUtils.UpdateAttandance});


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Callback type handed to LocationHelper.setListner to signal that permission was granted.
     */
    public interface onGrant {

        public void ongrant();
    }


}

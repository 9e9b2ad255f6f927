/*
 * Lists a conductor's routes fetched from the server and opens a trip screen for a tapped route.
 * onCreate builds the toolbar and list in init, which starts GetRoutes; the server reply fills
 * routeModels, sets the shared type and frequency fields, and may reopen a trip on its own. Type
 * "0" routes open the live map screen for a result, and when it returns RESULT_OK with request
 * code 345 the list is emptied and fetched again without the automatic reopen. The stored
 * ongoing-tracking vehicle id, written by the map screen, blocks starting a second vehicle's trip.
 */
package com.landedex.android.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Adapters.ConductorRouteAdapter;
import com.landedex.android.Models.ConductorRouteModel;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConductorRouteActivity extends AppCompatActivity {
    Toolbar toolbar;
    /**
     * Backing list shared with the adapter, so changes here show after notifyDataSetChanged; it is
     * filled only by GetRoutes and emptied only in onActivityResult.
     */
    ArrayList<ConductorRouteModel> routeModels = new ArrayList<>();
    RecyclerView recyclerview;
    ConductorRouteAdapter adapter;
    TextView branchname, mobileno, name, nodata;
    CircleImageView profile_image;
    /**
     * Held in a field because Picasso keeps only a weak reference to a Target; without it the
     * target could be collected before the image arrives and its callbacks would never run.
     */
    private Target profileTarget;
/**
 * Both come from the server's "Data" value in GetRoutes and stay null until the first successful
 * reply; frequency is passed on to the trip screens and type picks which screen a tap opens.
 */
String frequency;
String type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conductor);


        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        branchname = findViewById(R.id.branchname);

        branchname.setText(AppPreferences.getSchoolName(getApplicationContext()));
        profile_image = findViewById(R.id.profile_image);
        name = findViewById(R.id.name);
        name.setText(AppPreferences.getName(getApplicationContext()));
        mobileno = findViewById(R.id.mobileno);
        mobileno.setText(AppPreferences.getMobile(getApplicationContext()));
        // With no stored image URL nothing is loaded and the layout's own image stays.
        if (!TextUtils.isEmpty(AppPreferences.getUserImage(getApplicationContext()))) {
            final String url = AppPreferences.getUserImage(getApplicationContext());
            Picasso.with(ConductorRouteActivity.this).load(url).error(R.drawable.profile_placeholder).into(profileTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    if (bitmap != null) {
                        profile_image.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    // On failure a second load is tried from the stored base URL plus the default
                    // image path, falling back to the placeholder if that also fails.
                    String baseurl = AppPreferences.getBaseUrl(ConductorRouteActivity.this);
                        Picasso.with(ConductorRouteActivity.this).load(baseurl + AppUtils.MaleImageBase).error(R.drawable.profile_placeholder).into(profile_image);

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            });


        }
    }

    /**
     * Sets up the toolbar, the list and its tap handler, then starts the first load; called once
     * from onCreate after the layout is set.
     */
    private void init() {
        nodata = findViewById(R.id.nodata);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Routes");

        }
        // The up arrow only finishes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerview = findViewById(R.id.recyclerview);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(layoutManager);
        adapter = new ConductorRouteAdapter(this, routeModels);
        adapter.setListner(new ConductorRouteAdapter.Onclick() {
            @Override
            public void onclick(View v, int pos) {
                // A tap is refused when a trip is stored for some other vehicle; no stored value
                // or the same vehicle id lets it through, so the driver can return to the running
                // trip. For example, stored "12" with tapped vehicle "12" passes, while tapped
                // "15" shows the alert.
                if (!TextUtils.isEmpty(AppPreferences.getOnGoingTracking(getApplication())) && !AppPreferences.getOnGoingTracking(getApplication()).equalsIgnoreCase(routeModels.get(pos).getVehicleID())) {
                    AppUtils.showalert(ConductorRouteActivity.this, "Trip already going on, please complete the trip" );

                } else {
                    // Type "0" opens the map screen for a result so that ending the trip there can
                    // trigger a reload here; type "1" opens route details with no result expected.
                    // Any other type does nothing on tap.
                    if(type.equalsIgnoreCase("0")) {
                        Intent bordinbus = new Intent(ConductorRouteActivity.this, DriverMapsActivity.class);
                        bordinbus.putExtra("id", routeModels.get(pos).getVehicleRouteID());
                        bordinbus.putExtra("VehicleID", routeModels.get(pos).getVehicleID());
                        bordinbus.putExtra("title", routeModels.get(pos).getRouteName());
                        bordinbus.putExtra("frequency", frequency);
                        startActivityForResult(bordinbus,345);
                    }else  if(type.equalsIgnoreCase("1")){
                        Intent bordinbus = new Intent(ConductorRouteActivity.this, RouteDetailsActivity.class);
                        bordinbus.putExtra("id", routeModels.get(pos).getVehicleRouteID());
                        bordinbus.putExtra("VehicleID", routeModels.get(pos).getVehicleID());
                        bordinbus.putExtra("title", routeModels.get(pos).getRouteName());
                        bordinbus.putExtra("frequency", frequency);
                        bordinbus.putExtra("type", type);
                        startActivity(bordinbus);
                    }
                }

            }
        });
        recyclerview.setAdapter(adapter);
    // Runs from onCreate and again from onActivityResult. The parsing below only appends to
    // routeModels, so it is cleared before a reload.
    GetRoutes(true);



    }

    /**
     * Posts the device id and user ID as JSON to the conductor route endpoint and handles the
     * reply in the listener. resume is true only for the first load and gates the automatic
     * reopening of a trip below. The dialog cannot be cancelled and is dismissed once a reply
     * arrives.
     */
    private void GetRoutes(final boolean resume) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UUID", AppUtils.getdeviceID(this));
            jsonObject.put("ID", AppPreferences.getID(getApplicationContext()));

            String urlParameters = jsonObject.toString();
            Log.d("", "urlParameters " + urlParameters);
            ServerConnector serverConnector = new ServerConnector(this, urlParameters);
            serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String response) {
                    Log.d("", "GetRoutes " + response);


                    try {
                        // Clears an earlier error message before the reply is read.
                        nodata.setText("");
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        JSONObject jsonObject1 = new JSONObject(response);
                        String message = jsonObject1.getString("Message");
                        int code = jsonObject1.getInt("Code");

                        // Any code but 200 leaves the list as it is and shows the server's Message
                        // in the empty-state text.
                        if (code == 200) {
                            String data=jsonObject1.getString("Data");
                            // "Data" has the form "<frequency>-<type>"
                            String[] separated = data.split("-");
                            // For example, "30-0" gives frequency "30" and type "0".
                            type=separated[1];
                            frequency=separated[0];
                            String onGoingTrackingID = AppPreferences.getOnGoingTracking(getApplicationContext());

                            JSONArray array = jsonObject1.getJSONArray("List");
                            // checkgoing stays -1 when no row matches the stored vehicle id, so
                            // no route is reopened. checklist stays -1 when no
                            // row is completed.
                            int checkgoing = -1, checklist=-1;
                            // The loop does not stop at a match, so when several rows match, the
                            // last one wins: rows completed at indices 0 and 2 leave checklist at
                            // 2.
                            for (int i = 0; i < array.length(); i++) {
                                ConductorRouteModel conductorRouteModel = new ConductorRouteModel();
                                String VehicleRouteID = array.getJSONObject(i).getString("VehicleRouteID");
                                String Vehicle = array.getJSONObject(i).getString("Vehicle");
                                String VehicleID = array.getJSONObject(i).getString("VehicleID");
                                String RouteName = array.getJSONObject(i).getString("RouteName");
                                String IsCompleted = array.getJSONObject(i).getString("IsCompleted");

                                // The null check keeps equalsIgnoreCase off a missing preference.
                                if (onGoingTrackingID != null && onGoingTrackingID.equalsIgnoreCase(VehicleID)) {
                                    checkgoing = i;
                                }
                                if(IsCompleted.equalsIgnoreCase("1")){
                                    checklist=i;
                                }

                                conductorRouteModel.setVehicleRouteID(VehicleRouteID);
                                conductorRouteModel.IsCompleted=IsCompleted;
                                conductorRouteModel.setVehicle(Vehicle);
                                conductorRouteModel.setVehicleID(VehicleID);
                                conductorRouteModel.setRouteName(RouteName);
                                routeModels.add(conductorRouteModel);
                            }
                            // routeModels was changed in this callback, so the adapter is told to
                            // redraw the list.
                            if(adapter!=null){
                                adapter.notifyDataSetChanged();
                            }

                            // On opening, not on a reload, resumes an unfinished trip: with type "0" and a
                            // stored ongoing vehicle id, the map screen is reopened straight away.
                            if(resume&&type.equalsIgnoreCase("0")&&!TextUtils.isEmpty(onGoingTrackingID)&&checkgoing>=0) {
                                Intent bordinbus = new Intent(ConductorRouteActivity.this, DriverMapsActivity.class);
                                bordinbus.putExtra("id", routeModels.get(checkgoing).getVehicleRouteID());
                                bordinbus.putExtra("VehicleID", routeModels.get(checkgoing).getVehicleID());
                                bordinbus.putExtra("title", routeModels.get(checkgoing).getRouteName());
                                bordinbus.putExtra("frequency", frequency);
                                startActivityForResult(bordinbus,345);
                            }else  if(resume&&type.equalsIgnoreCase("1")&& checklist>=0){
                                Intent bordinbus = new Intent(ConductorRouteActivity.this, RouteDetailsActivity.class);
                                bordinbus.putExtra("id", routeModels.get(checklist).getVehicleRouteID());
                                bordinbus.putExtra("VehicleID", routeModels.get(checklist).getVehicleID());
                                bordinbus.putExtra("title", routeModels.get(checklist).getRouteName());
                                bordinbus.putExtra("frequency",frequency);
                                bordinbus.putExtra("type", type);
                                startActivity(bordinbus);
                            }

                        } else {
                            nodata.setText(message);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            serverConnector.execute(AppUtils.GetConductorVehicleRoute);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the map screen's request code 345 reloads; the map screen sets
        // RESULT_OK when the trip ends and on back press.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 345) {
                // Redrawn empty before the fetch so old rows do not show while waiting; passing
                // false stops the reply from reopening the map screen that just closed.
                routeModels.clear();
                if(adapter!=null) {
                    adapter.notifyDataSetChanged();
                }
                GetRoutes(false);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, whatever its id, opens the logout dialog before the default handling
        // runs.
        AppUtils.logoutdialog(this);
        return super.onOptionsItemSelected(item);
    }
}

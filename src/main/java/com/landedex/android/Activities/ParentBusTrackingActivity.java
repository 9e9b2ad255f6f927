/*
 * Shows the stops of a bus route for the intent's "id" and keeps them refreshed while the screen
 * is open. GetStops posts the id to GetRouteStoppages. On success it rebuilds routeModels for the
 * adapter, scrolls to the last stop marked done, fills in the employee's name, number and photo
 * from "Data", and queues runnable on handler to call GetStops again after RefreshTime
 * milliseconds. Swipe-to-refresh cancels the queued run and fetches at once. onDestroy sets
 * destroyed and removes the callback, so no further refresh is queued. The screen is kept awake
 * while the activity is in front.
 */
package com.landedex.android.Activities;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landedex.android.Adapters.RouteStopsAdapter;
import com.landedex.android.Models.RoutesModel;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.Utils.CenterSmoothScroller;
import com.landedex.android.async.ServerConnector;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParentBusTrackingActivity extends AppCompatActivity {

    RouteStopsAdapter adapter;
    RecyclerView recyclerview;
    private Runnable runnable;
    private Handler handler;
    ArrayList<RoutesModel> routeModels = new ArrayList<>();
    SwipeRefreshLayout swiperefresh;
    TextView nodata;
    LinearLayoutManager manager;
    /**
     * Index of the last row whose IsDone is "1"; for example, rows 0 to 2 done gives 2. It is not
     * reset between responses, so if no row is done it keeps the previous value.
     */
    int scrollpos = 0;
    /**
     * Delay in milliseconds before the next automatic fetch. It starts at 3000. Each 200 response
     * replaces it with the server's RefreshTime in seconds times 1000, so 10 gives 10000. The next
     * run is queued before this update, so the new value only takes effect from the following
     * cycle.
     */
    int RefreshTime = 3000;
    TextView name, mobileno;
    CircleImageView profile_image;
    Toolbar toolbar;
    /**
     * Picasso holds targets weakly, so the Target is kept in a field to stop it being collected
     * before the image arrives.
     */
    private Target profileTarget;
    /**
     * Set in onDestroy. A response that arrives afterwards checks it and does not queue another
     * refresh.
     */
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_parent_bus_tracking);
        // The handler and the runnable must exist before init, because init calls GetStops, and
        // its callback posts runnable on handler.
        handler = new Handler();
        runschduler();
        init();
    }

    /**
     * Only builds the runnable. Scheduling happens in GetStops after each successful response.
     */
    void runschduler() {

        runnable = new Runnable() {
            @Override
            public void run() {
                GetStops();
            }
        };
    }

    private void init() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Bus Tracking");
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        swiperefresh = findViewById(R.id.swiperefresh);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pending automatic run is removed first so that two fetch cycles are not
                // running side by side. The response to this fetch queues the next one.
                handler.removeCallbacks(runnable);
                GetStops();

            }
        });
        nodata = findViewById(R.id.nodata);

        recyclerview = findViewById(R.id.recyclerview);
        manager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(manager);
        adapter = new RouteStopsAdapter(this, routeModels);
        recyclerview.setAdapter(adapter);

        GetStops();
    }

    private void GetStops() {

        // Every call shows a new non-cancelable dialog, including each periodic refresh. It is
        // dismissed in the response callback.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        try {

            JSONObject parent = new JSONObject();
            parent.put("UUID", AppUtils.getdeviceID(this));
            parent.put("ID", getIntent().getStringExtra("id"));

            String urlParameters = parent.toString();
            Log.d("", "urlParameters " + urlParameters);

            ServerConnector serverConnector = new ServerConnector(this, urlParameters);
            serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {
                    Log.d("", "GetRoutes " + result);

                    try {

                        nodata.setText("");
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        swiperefresh.setRefreshing(false);

                        JSONObject parent = new JSONObject(result);
                        String Message = parent.getString("Message");
                        int Code = parent.getInt("Code");
                        if (Code == 200) {

                            // The list is emptied even if the new List turns out to be empty, so
                            // stale stops never remain after a 200 response.
                            routeModels.clear();

                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }

                            JSONArray jsonArray = parent.getJSONArray("List");
                            if (jsonArray.length() > 0) {

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    RoutesModel model = new RoutesModel();
                                    String VehicleRouteID = jsonArray.getJSONObject(i).getString("VehicleRouteID");
                                    String StopID = jsonArray.getJSONObject(i).getString("StopID");
                                    String AreaID = jsonArray.getJSONObject(i).getString("AreaID");
                                    String AreaName = jsonArray.getJSONObject(i).getString("AreaName");
                                    String IsDone = jsonArray.getJSONObject(i).getString("IsDone");
                                    String Time = jsonArray.getJSONObject(i).getString("Time");
                                    String HaltDuration = jsonArray.getJSONObject(i).getString("HaltDuration");
                                    String HaltDurationR = jsonArray.getJSONObject(i).getString("HaltDurationR");
                                    String SequenceNo = jsonArray.getJSONObject(i).getString("SequenceNo");
                                    String SequenceNoR = jsonArray.getJSONObject(i).getString("SequenceNoR");
                                    String TimeR = jsonArray.getJSONObject(i).getString("TimeR");

                                    model.setVehicleRouteID(VehicleRouteID);
                                    model.setStopID(StopID);
                                    model.setAreaID(AreaID);
                                    model.setAreaName(AreaName);
                                    model.setIsDone(IsDone);
                                    model.setTime(Time);
                                    model.setHaltDuration(HaltDuration);
                                    model.setHaltDurationR(HaltDurationR);
                                    model.setSequenceNo(SequenceNo);
                                    model.setSequenceNoR(SequenceNoR);
                                    model.setTimeR(TimeR);

                                    // Later done rows overwrite earlier ones, so scrollpos ends on
                                    // the furthest stop reached.
                                    if (IsDone.equalsIgnoreCase("1")) {
                                        scrollpos = i;
                                    }

                                    routeModels.add(model);
                                }

                                if(adapter!=null){
                                    adapter.notifyDataSetChanged();
                                }


                                // The scroll is posted 500 ms later through a separate local
                                // Handler, after the refreshed rows have had time to lay out.
                                // CenterSmoothScroller brings scrollpos to the middle of the list.
                                if (routeModels.size() > 0) {
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerview.getContext());
                                                    smoothScroller.setTargetPosition(scrollpos);
                                                    manager.startSmoothScroll(smoothScroller);

                                                }
                                            });
                                        }
                                    }, 500);
                                }

                                // Removing before posting keeps at most one refresh queued.
                                // Automatic refresh is only queued when a 200 response has stops,
                                // so an empty List or another code stops it until the user swipes.
                                handler.removeCallbacks(runnable);
                                if (!destroyed) {
                                    handler.postDelayed(runnable, RefreshTime);
                                }

                            } else {
                                nodata.setText("No Active Tracking Found!");
                            }

                            // Data is read on every 200 response, even when List is empty, so the
                            // employee details still appear.
                            JSONObject jsonObject = parent.getJSONObject("Data");
                            if (jsonObject != null) {

                                profile_image = findViewById(R.id.profile_image);

                                name = findViewById(R.id.name);
                                name.setText(jsonObject.getString("EmployeeName"));

                                mobileno = findViewById(R.id.mobileno);
                                mobileno.setText(jsonObject.getString("MobileNumber"));

                                String Photo = jsonObject.getString("Photo");

                                if (!TextUtils.isEmpty(Photo)) {

                                    // Photo is a path joined to the stored base URL. If loading
                                    // fails, onBitmapFailed loads the default male image from the
                                    // same base into profile_image.
                                    Picasso.with(ParentBusTrackingActivity.this)
                                            .load(AppPreferences.getBaseUrl(getApplicationContext())+Photo)
                                            .error(R.drawable.profile_placeholder)
                                            .into(profileTarget = new Target() {
                                                @Override
                                                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                                    if(bitmap!=null){
                                                        profile_image.setImageBitmap(bitmap);
                                                    }
                                                }

                                                @Override
                                                public void onBitmapFailed(Drawable errorDrawable) {
                                                    Picasso.with(ParentBusTrackingActivity.this)
                                                            .load(AppPreferences.getBaseUrl(ParentBusTrackingActivity.this)+AppUtils.MaleImageBase)
                                                            .error(R.drawable.profile_placeholder)
                                                            .into(profile_image);
                                                }

                                                @Override
                                                public void onPrepareLoad(Drawable placeHolderDrawable) {

                                                }
                                            });

                                }


                                RefreshTime = jsonObject.getInt("RefreshTime") * 1000;
                                Log.d(ParentBusTrackingActivity.class.getName(),RefreshTime+"");
                            }


                        } else {
                            nodata.setText(Message);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            // The endpoint name is passed literally here, rather than through an AppUtils constant
            // as the other screen does.
            serverConnector.execute(new String[]{"GetRouteStoppages"});


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        // Stop the periodic refresh once the screen is gone
        destroyed = true;
        // A request already in flight still delivers its response after this, but the destroyed
        // check at the scheduling step stops it from queuing another run.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        super.onDestroy();
    }
}

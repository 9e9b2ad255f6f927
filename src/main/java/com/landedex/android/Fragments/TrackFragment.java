/*
 * Shows a vehicle's live position on a map view, with its travelled path, its route stops and a
 * text line of address, speed, heading and engine status. The user's role decides how it starts.
 * Role 4 loads a child list into a toolbar spinner, and each selection loads that child's route.
 * Role 3 loads the route for the user's own ID, and any other role polls the device passed in the
 * fragment arguments. Loading a route stores a token, device ID and stop list, places stop markers
 * and fires one live-data request; the first status-200 response places the bus marker and starts
 * a 3-second polling loop, and each later one animates the marker and extends the path. Every
 * polled fix is kept in trackInfos and written to a file when the fragment is destroyed.
 */
package com.landedex.android.Fragments;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.mmi.MapView;
import com.mmi.MapmyIndiaMapView;
import com.mmi.layers.BasicInfoWindow;
import com.mmi.layers.MapEventsReceiver;
import com.mmi.layers.Marker;
import com.mmi.layers.PathOverlay;
import com.mmi.layers.UserLocationOverlay;
import com.mmi.layers.k;
import com.mmi.util.GeoPoint;
import com.mmi.util.constants.MapViewConstants;
import com.landedex.android.Activities.LoginActivity;
import com.landedex.android.Adapters.StudentSpinnerAdapter;
import com.landedex.android.HomeActivity;
import com.landedex.android.Models.DestinationsBean;
import com.landedex.android.Models.ParentChildBeans;
import com.landedex.android.Models.TrackInfo;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * State lives in plain fields shared by the network callbacks, the polling runnable and the marker
 * animation; save reads trackInfos from SaveTask's background thread.
 */
public class TrackFragment extends Fragment implements MapViewConstants, MapEventsReceiver {
    private static final String TAG = TrackFragment.class.getSimpleName();
    protected UserLocationOverlay mLocationOverlay;
    ProgressBar progressbar;
    Marker marker;
    PathOverlay pathOverlay;
    MapView mMapView;
    /**
     * Hold the values of the latest live fix; heading is kept as the raw string from the response.
     */
    int speedkph;
    String heading = "";
    /**
     * Index of the next stop that runnable moves the bus to; movedummy also advances it.
     */
    int count = 0;
    /**
     * Path points in poll order; pathOverlay is handed this same list, and setPoints is called
     * again after each change so the overlay picks it up.
     */
    List<GeoPoint> randomLocation = new ArrayList<>();
    /**
     * False until the first status-200 live response after the view is created; it decides whether
     * a fix places the marker and starts polling, or animates it.
     */
    boolean iscalled = false;
    /**
     * Inserted into the live-data URL path; set from the fragment arguments or from a route
     * response.
     */
    String Token = "";
    /**
     * One entry per successful live fix; nothing in this class clears it, so it covers the whole
     * life of the fragment when save writes it.
     */
    ArrayList<TrackInfo> trackInfos = new ArrayList<>();
    GeoPoint pastcurrentPosition;
    String past_latitude = "";
    String past_longitude = "";
    String past_heading = "";
    /**
     * Target rotation for the bus marker, the heading minus 90; it keeps its last value when a
     * response has an empty heading.
     */
    float rot = 0;
    long pasttime = 0;
    TextView adresstv, nodata;
    Handler customHandler;
    /**
     * Used only until the fragment arguments or a route response replace it.
     */
    String DeviceID = "11575";
    LinearLayout mainlay;
    Spinner studentspinner;
    StudentSpinnerAdapter adapter;
    ArrayList<ParentChildBeans> data = new ArrayList<>();
    /**
     * One marker per stop at the same index as destinationsBeen, including markers that are never
     * added to the map for stops without coordinates.
     */
    ArrayList<Marker> destinationMarkers = new ArrayList<>();
    ArrayList<DestinationsBean> destinationsBeen = new ArrayList<>();
    /**
     * Indexes of stops whose markers are already tinted green; the contains check tints each stop
     * once, and the list is cleared whenever the stop list is, because its indexes point into that
     * list.
     */
    ArrayList<Integer> posss = new ArrayList<>();
    /**
     * Moves the bus one stop per run, animating it to the stop at count and rescheduling itself
     * every 10 s. The stop at count needs numeric coordinates, since only the inner loop skips
     * blank or "null" ones.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            if (count < destinationsBeen.size()) {
                GeoPoint currentposition = new GeoPoint(Double.parseDouble(destinationsBeen.get(count).getLatitude()),
                        Double.parseDouble(destinationsBeen.get(count).getLongitude()));
                setMArkeranimation(currentposition);
                for (int i = 0; i < destinationsBeen.size(); i++) {
                    String lat = destinationsBeen.get(i).getLatitude();
                    String lng = destinationsBeen.get(i).getLongitude();
                    if (lat.equals("") || lat.equals("null") || lng.equals("") || lng.equals("null"))
                        continue;
                    GeoPoint des = new GeoPoint(Double.parseDouble(lat), Double.parseDouble(lng));
                    int distance = currentposition.distanceTo(des);
                    Log.d("", "distance for destination " + distance + " " + destinationsBeen.get(i).getAreaName());
                    if (distance > 5) {
                        if (!posss.contains(i)) {
                            Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.marker_location);
                            final Drawable mutate = setTint(drawable, Color.GREEN);
                            destinationMarkers.get(i).setIcon(mutate);
                            posss.add(i);
                            mMapView.invalidate();
                        }
                    }
                }

                // Nothing reposts once count reaches the number of stops, so the walk ends by
                // itself after the last stop.
                count = count + 1;
                handler.postDelayed(runnable, 10000);
            }
        }
    };
    /**
     * Created when the fragment object is constructed, so it posts to that thread's looper;
     * setMArkeranimation uses its own local Handler instead.
     */
    Handler handler = new Handler();
    /**
     * Polls live data every 3 s. A tick that finds no connection skips the request and tries
     * again 3 s later.
     */
    private Runnable updateTimerThread = new Runnable() {

        public void run() {
            if (AppUtils.isConnectingToInternet(getActivity())) {
                // The URL is rebuilt from the Token and DeviceID fields on every tick, so a route
                // reload switches the polled device without restarting the loop.
                new GetMethodDemo().execute(AppUtils.Mapmyindia + Token + "/getLiveData?deviceId=" + DeviceID);
            }
            // Reposted whatever the outcome of the tick; only removeCallbacks in onDestroyView or
            // onDestroy ends the loop.
            customHandler.postDelayed(this, 3000);
        }

    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trackfragment, container, false);
        // Reset so that the first response for this view places the bus marker directly and starts
        // a fresh polling handler.
        iscalled = false;
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Track");
        // init runs setupmap, which assigns mMapView; setHardwareAccelerationOff on the next line
        // relies on that, so the order must stay.
        init(view);
        setHardwareAccelerationOff();
        // On API 23 and up, asks for storage write access with request code 100 when the check is
        // not PERMISSION_GRANTED (0).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            }
        }
        ((HomeActivity) getActivity()).getSupportActionBar().setTitle("Track");
        return view;
    }

    private void init(View view) {
        // Arguments override the defaults; a Bundle that lacks either key returns null, and that
        // null then goes into the URL.
        if (getArguments() != null) {
            DeviceID = getArguments().getString("DeviceID");
            Token = getArguments().getString("Token");
        }

        nodata = (TextView) view.findViewById(R.id.nodata);
        mainlay = (LinearLayout) view.findViewById(R.id.mainlay);
        adresstv = (TextView) view.findViewById(R.id.adresstv);
        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        // The map, bus marker and path overlay must exist before any request is started, because
        // every response handler draws on them.
        setupmap(view);

        HomeActivity homeActivity = (HomeActivity) getActivity();
        Toolbar toolbar = homeActivity.toolbar;
        if (toolbar != null) {
            // The spinner is looked up inside the toolbar's first child view.
            View v = toolbar.getChildAt(0);
            v.setVisibility(View.VISIBLE);
            if (v != null) {
                studentspinner = (Spinner) v.findViewById(R.id.spinner);
                // Only role 4 (the child-list role) sees the spinner; other roles still get the
                // adapter and listener but never make a selection.
                if (AppPreferences.getRoleID(getActivity()).equals("4")) {
                    studentspinner.setVisibility(View.VISIBLE);
                } else {
                    studentspinner.setVisibility(View.GONE);
                }
                if (studentspinner != null) {
                    // The adapter wraps the data list itself, so parse only has to refill data and
                    // call notifyDataSetChanged for the spinner to update.
                    adapter = new StudentSpinnerAdapter(getActivity(), R.layout.student_spinner_adapter, data, getResources());
                    studentspinner.setAdapter(adapter);
                }
                studentspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Selections that arrive before any child is loaded are ignored; once
                        // parse fills data, each selection loads that child's route by StudentID.
                        if (data.size() > 0) {
                            if (AppUtils.isConnectingToInternet(getActivity())) {
                                GetTarsnportdata(data.get(i).getStudentID());
                            } else {
                                AppUtils.toast(getActivity(), "No internet connection");
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                // Role 4 starts with the child list, role 3 with its own route; any other role
                // polls the argument device straight away and builds markers from whatever stops
                // destinationsBeen already holds.
                if (AppPreferences.getRoleID(getActivity()).equals("4")) {
                    if (AppUtils.isConnectingToInternet(getActivity())) {
                        GetChilds();
                    } else {
                        AppUtils.toast(getActivity(), "No internet connection");
                    }
                } else if (AppPreferences.getRoleID(getActivity()).equalsIgnoreCase("3")) {
                    if (AppUtils.isConnectingToInternet(getActivity())) {
                        GetTarsnportdata(AppPreferences.getID(getActivity()));
                    } else {
                        AppUtils.toast(getActivity(), "No internet connection");
                    }
                } else {
                    new GetMethodDemo().execute(AppUtils.Mapmyindia + Token + "/getLiveData?deviceId=" + DeviceID);
                    addmarker();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (updateTimerThread != null) {
            if (customHandler != null)
                customHandler.removeCallbacks(updateTimerThread);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Writes the collected fixes off the main thread; a failure to start the task is only
            // printed, and polling is still stopped below.
            new SaveTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (updateTimerThread != null) {
            if (customHandler != null)
                customHandler.removeCallbacks(updateTimerThread);
        }
        super.onDestroy();
    }

    private void setupmap(View view) {
        MapmyIndiaMapView mapmyIndiaMapView = (MapmyIndiaMapView) view.findViewById(R.id.map);
        mMapView = mapmyIndiaMapView.getMapView();
        // The bus marker is anchored at its centre so that setRotation turns it about the middle
        // of the icon.
        marker = new Marker(mMapView);
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.school_bus);
        marker.setIcon(drawable);
        marker.setAnchor(0.5f, 0.5f);
        marker.setTitle("School Bus");
        mMapView.getOverlays().add(marker);
        mMapView.setZoom(17);
        mMapView.setMaxZoomLevel(20);
        pathOverlay = new PathOverlay(getActivity());
        pathOverlay.setColor(getResources().getColor(R.color.appcolor));
        pathOverlay.setWidth(10);
        // The overlay gets the shared randomLocation list, which starts empty, so the path grows
        // as onPostExecute appends fixes.
        pathOverlay.setPoints(randomLocation);
        mMapView.getOverlays().add(pathOverlay);
        mMapView.invalidate();

    }

    /**
     * Adds one marker per stop with usable coordinates. Every stop gets an entry in
     * destinationMarkers, in stop order.
     */
    private void addmarker() {
        for (int i = 0; i < destinationsBeen.size(); i++) {
            String lat = destinationsBeen.get(i).getLatitude();
            String lng = destinationsBeen.get(i).getLongitude();
            Marker parkingMarker = new Marker(mMapView);
            // The placeholder marker keeps destinationMarkers index-aligned with destinationsBeen,
            // because the tinting code looks markers up by stop index.
            if (lat.equals("") || lat.equals("null") || lng.equals("") || lng.equals("null")) {
                destinationMarkers.add(parkingMarker);
                continue;
            }
            parkingMarker.setPosition(new GeoPoint(Double.parseDouble(lat), Double.parseDouble(lng)));
            parkingMarker.setTitle(destinationsBeen.get(i).getAreaName());
            BasicInfoWindow basicInfoWindow = new BasicInfoWindow(R.layout.tooltip, mMapView);
            basicInfoWindow.setTipColor(getResources().getColor(R.color.white));
            Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.marker_location);
            parkingMarker.setAnchor(0.5f, 0.5f);
            parkingMarker.setIcon(drawable);
            ((k) parkingMarker).setInfoWindow(basicInfoWindow);
            mMapView.getOverlays().add(parkingMarker);
            destinationMarkers.add(parkingMarker);
        }
    }


    /**
     * Wraps the drawable with DrawableCompat and tints the wrapper; callers must use the returned
     * drawable, not the one passed in.
     */
    public Drawable setTint(Drawable d, int color) {
        final Drawable wrappedDrawable = DrawableCompat.wrap(d);
        DrawableCompat.setTint(wrappedDrawable, color);
        return wrappedDrawable;
    }

    /**
     * Moves the bus marker from its current position to finalPosition over 3 s, in frames posted
     * every 16 ms (about 188 frames). Position is interpolated linearly by t, while rotation uses
     * the eased value v.
     */
    private void setMArkeranimation(GeoPoint finalPosition) {
        final GeoPoint startPosition = marker.getPosition();
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = new AccelerateDecelerateInterpolator();
        final float durationInMs = 3000;

        // With a distance of 0 between the marker and the target, no frame is posted and the
        // marker stays as it is, rotation included.
        int distance = startPosition.distanceTo(finalPosition);
        Log.d("", "distance " + distance);
        if (distance > 0) {
            handler.post(new Runnable() {
                long elapsed;
                float t;
                float v;

                @Override
                public void run() {
                    // Calculate progress using interpolator
                    elapsed = SystemClock.uptimeMillis() - start;
                    // Progress is clamped to 1, so a late frame lands exactly on the target; e.g.
                    // 1500 ms elapsed gives t = 0.5.
                    t = Math.min(1f, elapsed / durationInMs);
                    v = interpolator.getInterpolation(t);

                    // Linear blend of start and end: at t = 0.5, a start latitude of 12.0 and an
                    // end latitude of 12.2 give 12.1.
                    double lat = t * finalPosition.getLatitude() + (1 - t) * startPosition.getLatitude();
                    double lng = t * finalPosition.getLongitude() + (1 - t) * startPosition.getLongitude();
                    GeoPoint newPosition = new GeoPoint(lat, lng);

                    // The map is recentred only when the marker would leave the visible area, so
                    // the view follows the bus without moving every frame.
                    if (!mMapView.getBoundingBox().contains(newPosition)) {
                        mMapView.setCenter(newPosition);
                    }
                    // The start angle is read back from the marker on each frame, so each frame
                    // turns from the rotation the previous frame left.
                    float bearing = marker.getRotation();
                    float value = computeRotation(v, bearing, rot);
                    marker.setRotation(value);

                    if (marker.getPosition().distanceTo(finalPosition) != 0) {
                        marker.setPosition(newPosition);
                    }
                    mMapView.invalidate();
                    // Repeat till progress is complete.
                    if (t < 1) {
                        // Post again 16ms later.
                        handler.postDelayed(this, 16);
                    }

                }
            });
        }

    }

    /**
     * Returns the angle a fraction of the way from start to end along the shorter arc, in [0, 360)
     * when start is in that range. E.g. start 350 and end 10: normalizeEnd -340, normalizedEndAbs
     * 20, clockwise, and fraction 0.5 gives 360, returned as 0.
     */
    private static float computeRotation(float fraction, float start, float end) {
        float normalizeEnd = end - start; // rotate start to 0
        float normalizedEndAbs = (normalizeEnd + 360) % 360;

        // A gap over 180 degrees is covered the other way round: start 10 and end 350 give 340, so
        // rotation becomes -20.
        float direction = (normalizedEndAbs > 180) ? -1 : 1; // -1 = anticlockwise, 1 = clockwise
        float rotation;
        if (direction > 0) {
            rotation = normalizedEndAbs;
        } else {
            rotation = normalizedEndAbs - 360;
        }

        float result = fraction * rotation + start;
        // Adding 360 before the modulo keeps a negative blend positive, since Java's % keeps the
        // sign of the left operand.
        return (result + 360) % 360;
    }

    /**
     * Posts the device UUID and the user's ID as JSON to the parent-child list endpoint; parse
     * handles the reply. Errors while building the request are only printed.
     */
    private void GetChilds() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("UUID", AppUtils.getdeviceID(getActivity()));
            jsonObject.accumulate("ID", AppPreferences.getID(getActivity()));
            String urlParameters = jsonObject.toString();
            Log.d("", "urlParameters " + urlParameters);
            ServerConnector dataDownload = new ServerConnector(getActivity(), urlParameters);
            dataDownload.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String string) {
                    parse(string);
                }
            });
            dataDownload.execute(AppUtils.GETPARENTCHILDLIST);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the route for a student or staff ID: it shows the progress bar, posts UUID and ID, and
     * on Code 200 stores the Token and DeviceID, rebuilds the stops and markers, and starts one
     * live-data request.
     */
    private void GetTarsnportdata(String StudentID) {
        if (progressbar != null)
            progressbar.setVisibility(View.VISIBLE);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("UUID", AppUtils.getdeviceID(getActivity()));
            jsonObject.accumulate("ID", StudentID);
            String urlParameters = jsonObject.toString();
            Log.d("", "urlParameters " + urlParameters);
            ServerConnector dataDownload = new ServerConnector(getActivity(), urlParameters);
            dataDownload.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String string) {
                    Log.d("", "GetTarsnportdata result " + string);
                    if (progressbar != null)
                        progressbar.setVisibility(View.GONE);
                    try {
                        JSONObject mainData = new JSONObject(string);
                        int Code = mainData.getInt("Code");
                        if (Code == 200) {
                            JSONObject Data = mainData.getJSONObject("Data");
                            Token = Data.getString("Token");
                            DeviceID = Data.getString("DeviceID");
                            // A DeviceID containing "No" is treated as a message: the map layout
                            // is hidden and the text is shown in nodata.
                            if (DeviceID.contains("No")) {
                                mainlay.setVisibility(View.GONE);
                                nodata.setText(DeviceID);
                            } else {
                                mainlay.setVisibility(View.VISIBLE);
                                nodata.setText("");
                                // Old stop markers come off the map before the lists are cleared,
                                // and posss and the path are reset with them, so no index or point
                                // from the previous route survives.
                                mMapView.getOverlays().removeAll(destinationMarkers);
                                destinationMarkers.clear();
                                destinationsBeen.clear();
                                posss.clear();
                                randomLocation.clear();
                                pathOverlay.setPoints(randomLocation);
                                JSONArray Stops = Data.getJSONArray("Stops");
                                for (int i = 0; i < Stops.length(); i++) {
                                    String StopID = Stops.getJSONObject(i).getString("StopID");
                                    String AreaID = Stops.getJSONObject(i).getString("AreaID");
                                    String VehicleRouteID = Stops.getJSONObject(i).getString("VehicleRouteID");
                                    String AreaName = Stops.getJSONObject(i).getString("AreaName");
                                    String Latitude = Stops.getJSONObject(i).getString("Latitude");
                                    String Longitude = Stops.getJSONObject(i).getString("Longitude");
                                    DestinationsBean bean = new DestinationsBean();
                                    bean.setStopID(StopID);
                                    bean.setAreaID(AreaID);
                                    bean.setVehicleRouteID(VehicleRouteID);
                                    bean.setAreaName(AreaName);
                                    bean.setLatitude(Latitude);
                                    bean.setLongitude(Longitude);
                                    destinationsBeen.add(bean);
                                }
                                // The live request starts before addmarker runs, but its
                                // onPostExecute runs later on the main thread, by which time
                                // destinationMarkers has been rebuilt for the new stops.
                                new GetMethodDemo().execute(AppUtils.Mapmyindia + Token + "/getLiveData?deviceId=" + DeviceID);
                                addmarker();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The endpoint depends on role: 4 gets the student transport map, 3 the teacher one.
            if (AppPreferences.getRoleID(getActivity()).equals("4"))
                dataDownload.execute(AppUtils.GetStudentTransportMap);

            else if (AppPreferences.getRoleID(getActivity()).equals("3"))
                dataDownload.execute(AppUtils.GetTeacherTransportMap);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After 1 s, puts the bus on the first stop and pans there, then starts runnable 2 s later;
     * count is advanced first, so runnable begins from the following stop.
     */
    private void movedummy() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                GeoPoint currentposition = new GeoPoint(Double.parseDouble(destinationsBeen.get(0).getLatitude()),
                        Double.parseDouble(destinationsBeen.get(0).getLongitude()));
                marker.setPosition(currentposition);
                Log.d("", "map max and min " + mMapView.getMaxZoomLevel() + " " + mMapView.getMinZoomLevel());
                mMapView.animateTo(currentposition);
                mMapView.invalidate();
                count = count + 1;
                handler.postDelayed(runnable, 2000);
            }
        }, 1000);
    }

    /**
     * Handles the child-list reply. On Code 200 it rebuilds data and refreshes the spinner; on
     * Code 101 it shows the message, logs out and replaces this screen with LoginActivity. Other
     * codes change nothing.
     */
    public void parse(String string) {
        Log.d("", "result GetChilds " + string);
        try {
            JSONObject mainData = new JSONObject(string);
            int Code = mainData.getInt("Code");
            if (Code == 200) {
                // Cleared before the loop: if an entry lacks a key, getString throws, earlier
                // entries stay in data, and notifyDataSetChanged is skipped.
                data.clear();
                JSONArray List = mainData.getJSONArray("List");
                for (int i = 0; i < List.length(); i++) {
                    String Name = List.getJSONObject(i).getString("Name");
                    String RollNo = List.getJSONObject(i).getString("RollNo");
                    String SectionName = List.getJSONObject(i).getString("SectionName");
                    String ClassName = List.getJSONObject(i).getString("ClassName");
                    String AttandanceStatus = List.getJSONObject(i).getString("AttandanceStatus");
                    String Photo = List.getJSONObject(i).getString("Photo");
                    String StudentID = List.getJSONObject(i).getString("StudentID");
                    String FatherName = List.getJSONObject(i).getString("FatherName");
                    String MotherName = List.getJSONObject(i).getString("MotherName");
                    String Gender = List.getJSONObject(i).getString("Gender");
                    String StudentSID = List.getJSONObject(i).getString("StudentSID");
                    ParentChildBeans parentchildren = new ParentChildBeans();
                    parentchildren.setName(Name);
                    parentchildren.setGender(Gender);
                    parentchildren.setAttandanceStatus(AttandanceStatus);
                    parentchildren.setStudentSID(StudentSID);
                    parentchildren.setRollNo(RollNo);
                    // Only the word is removed, so "Section A" is stored as " A".
                    parentchildren.setSectionName(SectionName.replace("Section", ""));
                    parentchildren.setStudentID(StudentID);
                    parentchildren.setClassName(ClassName);
                    parentchildren.setFatherName(FatherName);
                    parentchildren.setMotherName(MotherName);
                    // The photo URL is the image base URL, then the logged-in user's ID, an
                    // underscore and the returned file name.
                    parentchildren.setPhoto(AppUtils.IMAGE_BASE_URL + AppPreferences.getID(getActivity()) + "_" + Photo);
                    data.add(parentchildren);
                }
                adapter.notifyDataSetChanged();
            } else if (Code == 101) {
                String Message = mainData.getString("Message");
                AppUtils.toast(getActivity(), Message);
                AppPreferences.Logout(getActivity());
                Intent i = new Intent(getActivity(), LoginActivity.class);
                startActivity(i);
                getActivity().finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Draws the map view in a software layer on API 11 and up.
     */
    private void setHardwareAccelerationOff() {
        // Software rendering
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            mMapView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public boolean singleTapConfirmedHelper(GeoPoint geoPoint) {
        return false;
    }

    @Override
    public boolean longPressHelper(GeoPoint geoPoint) {
        return false;
    }

    /**
     * Fetches one live-data URL with a GET and, on the main thread, applies the first device in
     * the reply to the text, path, stop tints and bus marker.
     */
    public class GetMethodDemo extends AsyncTask<String, Void, String> {

        String server_response;

        @Override
        protected String doInBackground(String... strings) {
            URL url;
            HttpURLConnection urlConnection = null;

            try {
                url = new URL(strings[0]);

                urlConnection = (HttpURLConnection) url.openConnection();

                // getResponseCode sends the request and waits for the status line.
                int responseCode = urlConnection.getResponseCode();

                // Only a 200 body is read; any other status or an IOException leaves
                // server_response null.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    server_response = readStream(urlConnection.getInputStream());
                    Log.v("CatalogClient", server_response);
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null)
                    urlConnection.disconnect();
            }

            return server_response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The progress bar is hidden before parsing, so it also disappears when the reply is
            // null or unparsable.
            if (progressbar != null)
                progressbar.setVisibility(View.GONE);

            Log.d("", "track detail " + result);

            try {
                // A null result makes the JSONObject constructor throw; the catch below then skips
                // the whole update.
                JSONObject mainData = new JSONObject(result);
                int status = mainData.getInt("status");
                if (status == 200) {
                    JSONArray device_details = mainData.getJSONArray("devices");
                    // Only the first entry of "devices" is used.
                    String lat = device_details.getJSONObject(0).getString("latitude");
                    String lng = device_details.getJSONObject(0).getString("longitude");
                    String address = device_details.getJSONObject(0).getString("address");
                    speedkph = device_details.getJSONObject(0).getInt("speedkph");
                    String engineStatus = device_details.getJSONObject(0).getString("engineStatus");
                    heading = device_details.getJSONObject(0).getString("heading");
                    adresstv.setText(address + "\n" + speedkph + "k/h" + " Heading " + heading + " Engine Status " + engineStatus);

                    TrackInfo trackInfo = new TrackInfo();
                    trackInfo.setHeading(heading);
                    trackInfo.setLat(lat);
                    trackInfo.setLng(lng);
                    trackInfo.setTime(String.valueOf(System.currentTimeMillis()));
                    trackInfos.add(trackInfo);
                    if (!heading.equals("")) {
                        // E.g. heading "90" gives rot 0 and heading "0" gives -90; computeRotation
                        // later turns toward this value.
                        rot = Float.parseFloat(heading) - 90;
                    }
                    GeoPoint currentPosition = new GeoPoint(Double.parseDouble(lat), Double.parseDouble(lng));
                    past_latitude = lat;
                    past_longitude = lng;
                    // The path keeps every polled point since the route was last loaded; nothing
                    // here removes points.
                    randomLocation.add(currentPosition);
                    pathOverlay.setPoints(randomLocation);
                    mMapView.invalidate();

                    for (int i = 0; i < destinationsBeen.size(); i++) {
                        String lat1 = destinationsBeen.get(i).getLatitude();
                        String lng1 = destinationsBeen.get(i).getLongitude();
                        if (lat1.equals("") || lat1.equals("null") || lng1.equals("") || lng1.equals("null"))
                            continue;
                        GeoPoint des = new GeoPoint(Double.parseDouble(lat1), Double.parseDouble(lng1));
                        int distance = currentPosition.distanceTo(des);
                        Log.d("", "distance for destination " + distance);

                        // A stop counts as reached when its distance from the fix is above 0 and
                        // below 50; an exact distance of 0 does not tint it.
                        if (distance > 0 && distance < 50) {
                            if (!posss.contains(i)) {
                                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.marker_location);
                                final Drawable mutate = setTint(drawable, Color.GREEN);
                                // Looks the marker up by stop index, which relies on addmarker
                                // having added one entry per stop.
                                destinationMarkers.get(i).setIcon(mutate);
                                posss.add(i);
                                mMapView.invalidate();
                            }
                        }
                    }

                    //invoke the Handler to start Thread
                    if (!iscalled) {
                        // Polling starts only after the first status-200 reply; until then nothing
                        // schedules a repeat request.
                        customHandler = new Handler();
                        customHandler.postDelayed(updateTimerThread, 3000);
                        marker.setPosition(currentPosition);
                        mMapView.setCenter(currentPosition);
                        mMapView.invalidate();
                        iscalled = true;
                    } else {
                        // Later fixes animate from the marker's current position instead of
                        // jumping.
                        setMArkeranimation(currentPosition);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the whole stream into one string with line breaks dropped; on an IOException it
     * returns what was read so far.
     */
    private String readStream(InputStream is) {
        StringBuffer data = new StringBuffer();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = reader.readLine()) != null) {
                data.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data.toString();
    }

    /**
     * Joins every fix into one string of "Lat <lat> Lng <lng> Time <millis>" records, each
     * appended right after the previous one, and hands it to AppUtils.writeToFile.
     */
    private void save() {

        String data = "";
        for (int i = 0; i < trackInfos.size(); i++) {
            data = data + "Lat " + trackInfos.get(i).getLat() + " "
                    + "Lng " + trackInfos.get(i).getLng() + " "
                    + "Time " + trackInfos.get(i).getTime();
        }
        AppUtils.writeToFile(data, getActivity());

    }

    /**
     * Runs save on a background thread so the string building and file write stay off the main
     * thread during onDestroy.
     */
    private class SaveTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... v) {
            save();
            return null;
        }
    }
}

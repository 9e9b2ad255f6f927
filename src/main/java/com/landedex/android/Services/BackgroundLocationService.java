/*
 * Foreground service that follows the device and reports each position to the server while
 * checking it against a list of route stops. startTracking is reached from onStartCommand, or by a
 * bound client through LocationServiceBinder. It loads the stops with GetStops and registers two
 * sources: a fused-provider callback and a GPS LocationListener. Each fix from either source is
 * posted through setCurrentLocation with a bearing from the previous fix, and is passed to the
 * optional onLocationChange listener. Only GPS fixes are compared with routeModels; a stop within
 * 50 metres is posted by Updatestop, whose success reloads the stops. onDestroy removes both
 * sources, and onTaskRemoved schedules an alarm that starts the service again two seconds later.
 */
package com.landedex.android.Services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.landedex.android.HomeActivity;
import com.landedex.android.Models.RoutesModel;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.Utils.Mailer;
import com.landedex.android.async.ServerConnector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackgroundLocationService extends Service {
    /**
     * Cut to 23 characters, the length limit older Android versions put on log tags.
     */
    private static final String TAG = "BackgroundLocationServi";
    /**
     * Set by the first startTracking call and then kept; onDestroy removes GPS updates only when
     * it is set.
     */
    private LocationManager mLocationManager;
    private final LocationServiceBinder binder = new LocationServiceBinder();
    private LocationListener mLocationListener;
    private FusedLocationProviderClient mFusedClient;
    /**
     * Holds the registered fused callback so it can be removed before a new one replaces it, and
     * again in onDestroy.
     */
    private LocationCallback mLocationCallback;
    /**
     * Previous fused fix, read only by the fused callback; the GPS listener keeps its own. It is
     * null until the first fused fix, which therefore reports an angle of 0.
     */
    Location mLastLocation;
    /**
     * Filled only by GetStops and read by the GPS listener. It is loaded when tracking starts and
     * reloaded after each successful stop update.
     */
    ArrayList<RoutesModel> routeModels = new ArrayList<>();
    /**
     * Minimum time in ms between GPS updates, paired with the 1 metre minimum distance below.
     */
    private final int LOCATION_INTERVAL = 500;
    private final int LOCATION_DISTANCE = 1;
    /**
     * Route id sent by GetStops; it is null until startTracking sets it.
     */
    String id;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Bound clients reach this instance through the binder to call startTracking with their
        // own listener and id.
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Every start command registers the location requests again, with a fastest interval of
        // 5000 ms. It passes back the stored listener, which is null until a bound caller has set
        // one, and the route id a bound caller gave, else the ongoing vehicle id.
        startTracking(listner,TextUtils.isEmpty(id)?AppPreferences.getOnGoingTracking(getApplicationContext()):id,"5000");
        // START_STICKY asks the system to recreate the service after it is killed, and the next
        // onStartCommand registers tracking again.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "onCreate");
        // API 26 and above get the channel-based notification. Below 26 the service starts with
        // an empty Notification.
        if (Build.VERSION.SDK_INT >= 26){
            // The channel must exist before a notification that names it is posted.
            createNotificationChannel();
            startMyOwnForeground();
        }
        else
            startForeground(1, new Notification());

    }

    /**
     * Posts the ongoing notification on NOTIFICATION_CHANNEL_ID and promotes the service to the
     * foreground; nothing happens when the application context is null.
     */
    private void startMyOwnForeground() {
        if(getApplicationContext() != null) {
            Intent notificationIntent = new Intent(getApplicationContext(), HomeActivity.class);
            // Tapping the notification brings HomeActivity forward, reusing an instance already on
            // top and clearing activities above an existing one instead of stacking a new copy.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 0);
            // build notification
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            notificationBuilder.setContentIntent(pendingIntent);
            Notification foreground = notificationBuilder.setOngoing(true)
                    .setContentTitle("App is running in background")
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCategory(NotificationCompat.CATEGORY_SERVICE)
                    .build();
            // Uses notification id 2, while the path below API 26 uses id 1.
            startForeground(2, foreground);
        }
    }

    @Override
    public void onDestroy() {
        // Both fields are set only once startTracking reaches its fused registration step, so this
        // is skipped if tracking never started.
        if (mFusedClient != null && mLocationCallback != null) {
            mFusedClient.removeLocationUpdates(mLocationCallback);
        }
        if (mLocationManager != null) {
            try {
                // A failure here is logged and ignored, so the rest of teardown still runs.
                mLocationManager.removeUpdates(mLocationListener);
            } catch (Exception ex) {
                Log.i(TAG, "fail to remove location listeners, ignore", ex);
            }
        }
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * Fetches the system LocationManager once; later calls keep the cached instance.
     */
    private void initializeLocationManager() {
        if(getApplicationContext() != null) {
            if (mLocationManager == null) {
                mLocationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            }}
    }

    public class LocationServiceBinder extends Binder {
        /**
         * Returns the running service so a bound client can call startTracking or stopTracking on
         * it directly.
         */
        public BackgroundLocationService getService() {
            return BackgroundLocationService.this;
        }
    }

    public interface onLocationChange{
        /**
         * Called with each fix from both the fused callback and the GPS listener.
         */
        void OnChange(Location location);
    }
    /**
     * Initial great-circle bearing from startPoint to endPoint in degrees, from -180 to 180, with
     * 0 for north and 90 for east. Example from (0, 0) to (0, 1): longDiff is about 0.01745 rad,
     * so y = sin(0.01745)·cos 0 ≈ 0.01745. x = cos 0·sin 0 − sin 0·cos 0·cos(longDiff) = 0. atan2
     * then gives 90, due east; the reverse direction gives -90.
     */
    private double bearing(Location startPoint, Location endPoint) {
        double longitude1 = startPoint.getLongitude();
        double latitude1 = Math.toRadians(startPoint.getLatitude());
        double longitude2 = endPoint.getLongitude();
        double latitude2 = Math.toRadians(endPoint.getLatitude());

        double longDiff = Math.toRadians(longitude2 - longitude1);
        double y = Math.sin(longDiff) * Math.cos(latitude2);
        double x = Math.cos(latitude1) * Math.sin(latitude2) - Math.sin(latitude1)
                * Math.cos(latitude2) * Math.cos(longDiff);

        return Math.toDegrees(Math.atan2(y, x));
    }

    /**
     * Set by startTracking; onStartCommand passes the current value back, so a listener given by a
     * bound client survives later start commands.
     */
    onLocationChange listner;

    /**
     * freq is a millisecond count. An empty value keeps the previous FASTEST_INTERVAL. A
     * non-numeric value throws NumberFormatException, because the parse sits outside the try. Each
     * call replaces the fused callback; the GPS listener is made once, so a later call replaces
     * its request and onDestroy removes both.
     */
    public void startTracking(onLocationChange listner,String id,String freq) {
        if(!TextUtils.isEmpty(freq)){
            int frequencyint=Integer.parseInt(freq);
            FASTEST_INTERVAL=frequencyint;
            Log.d(TAG,"frequencyint "+frequencyint+"  FASTEST_INTERVAL"+FASTEST_INTERVAL);
        }
        this.listner=listner;
        this.id=id;
        // The stop load is asynchronous, so GPS fixes that arrive before its response are checked
        // against the previous list or an empty one.
        GetStops();
        initializeLocationManager();
        if (mLocationListener == null) mLocationListener = new LocationListener(LocationManager.GPS_PROVIDER);

        try {

            LocationRequest locationRequest = new LocationRequest();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(UPDATE_INTERVAL);
            // UPDATE_INTERVAL (10000 ms) is the preferred rate; FASTEST_INTERVAL caps how often
            // fixes may arrive, 5000 ms unless freq changed it.
            locationRequest.setFastestInterval(FASTEST_INTERVAL);

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(locationRequest);
            LocationSettingsRequest locationSettingsRequest = builder.build();

            SettingsClient settingsClient = LocationServices.getSettingsClient(this);
            settingsClient.checkLocationSettings(locationSettingsRequest);


            FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
            // Removing the earlier callback first keeps repeated start commands from leaving
            // several fused callbacks delivering at once.
            if (mFusedClient != null && mLocationCallback != null) mFusedClient.removeLocationUpdates(mLocationCallback);
            mFusedClient = fusedLocationProviderClient;

            // Fused fixes are delivered on the looper of the thread that calls startTracking.
            fusedLocationProviderClient.requestLocationUpdates(locationRequest,mLocationCallback = new LocationCallback(){
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    // Only the newest fix of a batch is used; any earlier fixes in the same result
                    // are not reported.
                    if(locationResult != null && locationResult.getLastLocation() != null){
                        Location freshLocation = locationResult.getLastLocation();
                        double angle = 0.0;
                        if(mLastLocation != null){
                            angle = bearing(mLastLocation,freshLocation);

                        }
                        setCurrentLocation(freshLocation.getLongitude(),freshLocation.getLatitude(),angle);
                        if(listner != null) listner.OnChange(freshLocation);
                        // Stored after reporting, so the next fix's bearing is measured from this
                        // one.
                        mLastLocation = freshLocation;
                    }
                }
            },
                    Looper.myLooper());


            // Registers the GPS source with 500 ms and 1 metre minimums. A missing GPS provider
            // throws IllegalArgumentException and missing location permission throws
            // SecurityException, and both are caught below.
            mLocationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, LOCATION_INTERVAL, LOCATION_DISTANCE,
                    mLocationListener);

        } catch (java.lang.SecurityException ex) {
            // The failure is reported through Mailer with the base URL as its first argument.
            // Registrations after the throwing call are not made.
            ex.printStackTrace();
            try{
                String bodymsg= AppUtils.getApplicationName(getApplicationContext())+"Error: " +
                        ""+ex.getMessage();

                Mailer.sendmail(AppPreferences.getBaseUrl(getApplicationContext()), bodymsg);
            }catch (Exception e){
                e.printStackTrace();
            }


        } catch (IllegalArgumentException ex) {
            // Same report as the SecurityException branch, here for an invalid argument such as an
            // unknown provider.
            ex.printStackTrace();
            try{
                String bodymsg= AppUtils.getApplicationName(getApplicationContext())+"Error: " +
                        ""+ex.getMessage();

                Mailer.sendmail(AppPreferences.getBaseUrl(getApplicationContext()), bodymsg);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * onDestroy is called directly so both location sources are removed at once. The service
     * itself only ends once stopSelf takes effect, which for a still-bound service waits until
     * clients unbind.
     */
    public void stopTracking(){
        stopSelf();
        onDestroy();
    }
    /**
     * GPS-only listener; besides reporting each fix like the fused callback, it is the one source
     * that checks fixes against routeModels.
     */
    private class LocationListener implements android.location.LocationListener {
        private final String TAG = "LocationListener";
        /**
         * Starts as a Location with only the provider set (latitude and longitude 0), so the null
         * check below passes on the first fix, whose bearing is measured from that point.
         */
        private Location mLastLocation;

        public LocationListener(String provider) {
            mLastLocation = new Location(provider);
        }

        @Override
        public void onLocationChanged(Location location) {
            Log.i(TAG, "LocationChanged: " + location);
            if (location != null) {
                double angle = 0.0;
                if (mLastLocation != null) {
                    angle = bearing(mLastLocation, location);

                }
                setCurrentLocation(location.getLongitude(), location.getLatitude(), angle);
                if (listner != null) listner.OnChange(location);

                mLastLocation = location;

                // Mark any pending stop within 50 metres as reached
                for (RoutesModel object : routeModels) {
                    // Skips stops whose IsDone is "2" and stops missing either coordinate;
                    // getIsDone must be non-null. Coordinates must parse as doubles, or
                    // NumberFormatException leaves this method.
                    if (!object.getIsDone().equalsIgnoreCase("2") && !TextUtils.isEmpty(object.getLatitude()) && !TextUtils.isEmpty(object.getLongitude())) {
                        double distance = getDistance(Double.parseDouble((object.getLatitude())), Double.parseDouble(object.getLongitude()), location.getLatitude(), location.getLongitude());
                        // distance is in metres. A stop stays in range on each fix until the list
                        // is reloaded with its IsDone set to "2", so Updatestop can be posted
                        // several times for one stop.
                        if (distance < 50) {
                            Updatestop(object);
                        }
                    }
                }

            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.e(TAG, "onProviderDisabled: " + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.e(TAG, "onProviderEnabled: " + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.e(TAG, "onStatusChanged: " + status);
            // Only logs; provider status has no effect on tracking.
            switch (status) {
                case LocationProvider.OUT_OF_SERVICE:
                    Log.v(TAG, "Status Changed: Out of Service");
                    break;

                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    Log.v(TAG, "Status Changed: Temporarily Unavailable");
                    break;

                case LocationProvider.AVAILABLE:
                    Log.v(TAG, "Status Changed: Available");
                    break;
            }

        }
    }

    /**
     * Posts one position as JSON (UUID, VehicleID, Longitude, Latitude, Angle) to
     * UpdateVehicleLocation. VehicleID always comes from the ongoing-tracking preference, not from
     * the id given to startTracking. The response is only logged and exceptions are printed, so a
     * failed post is dropped without retry.
     */
    private void setCurrentLocation(double longitude,double latitude,double angle){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UUID", AppUtils.getdeviceID(BackgroundLocationService.this));
            jsonObject.put("VehicleID", AppPreferences.getOnGoingTracking(getApplicationContext()));
            jsonObject.put("Longitude", longitude);
            jsonObject.put("Latitude", latitude);
            jsonObject.put("Angle", angle);
            String urlParameters = jsonObject.toString();

            ServerConnector serverConnector=new ServerConnector(BackgroundLocationService.this,urlParameters);
            serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String response) {
                    if(response!=null){
                        Log.d("",""+response);
                    }
                }
            });
            serverConnector.execute(AppUtils.UpdateVehicleLocation);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posts the device UUID with the stop's VehicleRouteID and StopID to UpdateStop. Only a
     * response whose Code is 200 triggers GetStops, which refreshes the IsDone values. A response
     * without Message or Code throws inside the try and is only printed.
     */
    private void Updatestop(RoutesModel object){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UUID", AppUtils.getdeviceID(BackgroundLocationService.this));
            jsonObject.put("VehicleRouteID",object.getVehicleRouteID());
            jsonObject.put("StopID", object.getStopID());
            String urlParameters = jsonObject.toString();

            Log.d("",""+"urlParameters "+urlParameters);
            ServerConnector serverConnector=new ServerConnector(BackgroundLocationService.this,urlParameters);
            serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String response) {
                    Log.d("",""+"GetRoutes "+response);

                    try {
                        JSONObject jObject  = new JSONObject(response);
                        String status = jObject.getString("Message");
                        int code = jObject.getInt("Code");
                        if(code==200){
                            GetStops();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            serverConnector.execute(AppUtils.UpdateStop);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    String NOTIFICATION_CHANNEL_ID = "ForegroundServiceChannel";
    /**
     * Overwritten by startTracking's freq and read only when a LocationRequest is built, so a
     * change applies from that same call on.
     */
    private long FASTEST_INTERVAL = 5000;
    /**
     * Preferred fused update interval in ms; nothing here changes it at run time.
     */
    private long UPDATE_INTERVAL = 10000;
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Foreground Service Channel", importance);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Straight-line distance in metres from Location.distanceTo, which is not negative, so
     * Math.abs leaves it unchanged.
     */
    private double getDistance(double lat1, double lon1, double lat2, double lon2) {
        Location locationA = new Location("locationA");
        locationA.setLatitude(lat1);
        locationA.setLongitude(lon1);
        Location locationB = new Location("locationB");
        locationB.setLatitude(lat2);
        locationB.setLongitude(lon2);
        double distance = locationA.distanceTo(locationB);
        return Math.abs(distance);
    }
    /**
     * Loads the stops for the id given to startTracking into routeModels.
     */
    private void GetStops(){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UUID", AppUtils.getdeviceID(BackgroundLocationService.this));
            jsonObject.put("ID",id);

            String urlParameters = jsonObject.toString();

            Log.d("",""+"urlParameters "+urlParameters);
            ServerConnector serverConnector=new ServerConnector(BackgroundLocationService.this,urlParameters);
            serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String response) {
                    Log.d("",""+"GetRoutes "+response);

                    try {
                        // Cleared before parsing, so a null, malformed or non-200 response leaves
                        // no stops, and the GPS listener checks none until the next successful
                        // load.
                        routeModels.clear();
                        JSONObject jObject  = new JSONObject(response);
                        String status = jObject.getString("Message");
                        int code = jObject.getInt("Code");
                        if(code==200){
                            // Each item must carry every key read below; a missing key in item i
                            // throws, keeping items 0 to i-1 that were already added.
                            JSONArray data = jObject.getJSONArray("List");
                            for(int i=0;i<data.length();i++){
                                RoutesModel model = new RoutesModel();
                                String VehicleRouteID = data.getJSONObject(i).getString("VehicleRouteID");
                                String StopID = data.getJSONObject(i).getString("StopID");
                                String AreaID = data.getJSONObject(i).getString("AreaID");
                                String AreaName = data.getJSONObject(i).getString("AreaName");
                                String Latitude = data.getJSONObject(i).getString("Latitude");
                                String Longitude = data.getJSONObject(i).getString("Longitude");
                                String IsDone = data.getJSONObject(i).getString("IsDone");
                                String Time = data.getJSONObject(i).getString("Time");
                                String HaltDuration = data.getJSONObject(i).getString("HaltDuration");
                                String HaltDurationR = data.getJSONObject(i).getString("HaltDurationR");

                                String SequenceNo = data.getJSONObject(i).getString("SequenceNo");
                                String SequenceNoR = data.getJSONObject(i).getString("SequenceNoR");
                                String TimeR = data.getJSONObject(i).getString("TimeR");
                                model.setVehicleRouteID(VehicleRouteID);
                                model.setStopID(StopID);
                                model.setAreaID(AreaID);
                                model.setAreaName(AreaName);
                                model.setLatitude(Latitude);
                                model.setLongitude(Longitude);
                                model.setIsDone(IsDone);
                                model.setTime(Time);
                                model.setHaltDuration(HaltDuration);
                                model.setHaltDurationR(HaltDurationR);
                                model.setSequenceNo(SequenceNo);
                                model.setSequenceNoR(SequenceNoR);
                                model.setTimeR(TimeR);
                                routeModels.add(model);
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            serverConnector.execute(AppUtils.GetRouteStoppages);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        initAlarm();
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Schedules a one-shot start of this service 2000 ms later on the elapsed-realtime clock,
     * waking the device if it sleeps. API 26 and above use a foreground-service PendingIntent,
     * matching onCreate's startForeground. If the process was killed, the new instance has no id,
     * so onStartCommand falls back to the ongoing-tracking preference and a null listener.
     */
    private void initAlarm() {
        AlarmManager alarmManager =  (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(this, BackgroundLocationService.class);
        PendingIntent pendingIntent = Build.VERSION.SDK_INT >= 26
                ? PendingIntent.getForegroundService(this, 0, intent, 0)
                : PendingIntent.getService(this, 0, intent, 0);

        int alarmType = AlarmManager.ELAPSED_REALTIME_WAKEUP;

        final int TWO_SECOND = 2000;

        alarmManager.set(alarmType, SystemClock.elapsedRealtime() + TWO_SECOND, pendingIntent);
    }
}

/*
 * Lists the branch's vehicles and plots each one's live position on a map. onCreateView sets up
 * the map and list, then GetVehicleList posts the device ID and branch to the server. parse turns
 * the reply into PrincipleTrackBean rows in data and starts one GetMethodDemo task per vehicle.
 * Each task fetches that vehicle's live data by its Token and DeviceID and, on success, adds a
 * marker through setmMapMarker, which grows geoPoints and refits the map. Tapping a row replaces
 * this screen with TrackFragment for that vehicle and keeps this one on the back stack.
 */
package com.landedex.android.Fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mmi.MapView;
import com.mmi.MapmyIndiaMapView;
import com.mmi.layers.Marker;
import com.mmi.util.GeoPoint;
import com.landedex.android.Adapters.Principletrackadapter;
import com.landedex.android.Models.PrincipleTrackBean;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrincipleTrackFragment extends Fragment {

    com.mmi.MapView mMapView;
    ProgressBar progressbar;
    RecyclerView recyclerview;
    Principletrackadapter principletrackadapter;
    /**
     * Handed to the adapter in init. parse clears and refills this same instance.
     */
    ArrayList<PrincipleTrackBean> data=new ArrayList<>();
    /**
     * Positions of the markers placed since the last parse. parse clears it and setmMapMarker
     * appends to it, fitting the map to all entries once there are two or more.
     */
    ArrayList<com.mmi.util.GeoPoint> geoPoints = new ArrayList<>();



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.principletrack,container,false);
        init(v);
        // The vehicle list is requested only when a connection is reported. Otherwise only a toast
        // is shown and the list stays empty.
        if (AppUtils.isConnectingToInternet(getActivity())){
            GetVehicleList();
        }else {
            AppUtils.toast(getActivity(), "No internet connection");
        }
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Bus Tracking");
        return v;
    }

    /**
     * Marks one bus, centres the map on it and records the point; once two or more points are
     * recorded, the map is fitted to all of them.
     */
    private void setmMapMarker(String address, String lat, String lng)
    {
        Marker symbolMarker = new Marker(mMapView);
        symbolMarker.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.school_bus));
        // Anchor (0.5, 0.5) puts the centre of the icon on the coordinates.
        symbolMarker.setAnchor(0.5f, 0.5f); // Symbol Anchor
        symbolMarker.setTitle(address);
        // lat and lng are parsed as doubles. A non-numeric value throws here, and the try block in
        // onPostExecute catches it, so no marker is added.
        GeoPoint mapViewPosition= new GeoPoint(Double.parseDouble(lat), Double.parseDouble(lng));
        symbolMarker.setPosition(mapViewPosition);// lat, lng
        mMapView.getOverlays().add(symbolMarker); // Adding Symbol Marker on Map
        // Each marker recentres and rezooms the map on itself. Only the setBounds call below, from
        // the second point on, shows several buses at once.
        mMapView.setCenter(mapViewPosition); // Setting the center of the map
        mMapView.setZoom(27); // Setting the Zoom level

        mMapView.invalidate();
        geoPoints.add(mapViewPosition);
        if (geoPoints.size() > 1) {
            mMapView.setBounds(geoPoints);
        }


    }

    /**
     * Replaces container_body with the given fragment and adds the transaction to the back stack
     * under tag, so Back returns to this list.
     */
    private void loadfragmnet(Fragment fragment,String tag)
    {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container_body, fragment);
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();
    }

    /**
     * Takes the map from the MapmyIndia view and sets up the vehicle list with dividers. It must
     * run before GetVehicleList, because parse uses progressbar, mMapView and the adapter.
     */
    private void init(View v)
    {
        MapmyIndiaMapView mapmyIndiaMapView = (MapmyIndiaMapView) v.findViewById(R.id.map);
        mMapView = mapmyIndiaMapView.getMapView();
        //recyclerview
        progressbar=(ProgressBar)v.findViewById(R.id.progressbar);
        recyclerview=(RecyclerView)v.findViewById(R.id.recyclerview);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerview.setLayoutManager(llm);
        principletrackadapter=new Principletrackadapter(getActivity(),data);
        principletrackadapter.setListner(listner);
        recyclerview.setAdapter(principletrackadapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerview.getContext(),
                llm.getOrientation());

        recyclerview.addItemDecoration(dividerItemDecoration);

    }

    /**
     * Passes the tapped vehicle's DeviceID and Token as arguments to a new TrackFragment.
     */
    Principletrackadapter.Onclick listner=new Principletrackadapter.Onclick() {
        @Override
        public void onclick(View view, int position) {
            Bundle bundle=new Bundle();
            bundle.putString("DeviceID",data.get(position).getDeviceID());
            bundle.putString("Token",data.get(position).getToken());
            TrackFragment fragment=new TrackFragment();
            fragment.setArguments(bundle);
            loadfragmnet(fragment,"Track");
        }
    };

    /**
     * Posts UUID and SBranchID to the GetVehicleList endpoint. The listener callback hands the
     * reply to parse.
     */
    private void GetVehicleList()
    {
        try {
            progressbar.setVisibility(View.VISIBLE);
            JSONObject jsonobj=new JSONObject();
            jsonobj.accumulate("UUID", AppUtils.getdeviceID(getActivity()));
            jsonobj.accumulate("SBranchID", AppPreferences.getSBranchID(getActivity()));
            String urlParameters = jsonobj.toString();
            Log.d("","urlParameters "+urlParameters);
            ServerConnector testcon=new ServerConnector(getActivity(), urlParameters);
            testcon.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String data) {
                    Log.d("","GetVehicleList "+data);
                    parse(data);
                }
            });
            testcon.execute(new String[] { AppUtils.GetVehicleList});
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Rebuilds data and empties geoPoints, so the markers from this round's live-data tasks start
     * a fresh set of bounds. Only a 200 code adds rows and notifies the adapter.
     */
    private void parse(String data)
    {
        progressbar.setVisibility(View.GONE);
        try {
            if (this.data!=null){
                this.data.clear();
            }
            geoPoints.clear();

            JSONObject jsonobj=new JSONObject(data);
            int code=jsonobj.getInt("Code");
            if (code==200){
                JSONArray array=jsonobj.getJSONArray("List");
                for (int i=0;i<array.length();i++){
                    String VehicleNumber=array.getJSONObject(i).getString("VehicleNumber");
                    String VehicleID=array.getJSONObject(i).getString("VehicleID");
                    String RegistrationNumber=array.getJSONObject(i).getString("RegistrationNumber");
                    String DeviceID=array.getJSONObject(i).getString("DeviceID");
                    String Driver=array.getJSONObject(i).getString("Driver");
                    String Conductor=array.getJSONObject(i).getString("Conductor");
                    String Token=array.getJSONObject(i).getString("Token");

                    PrincipleTrackBean bean=new PrincipleTrackBean();
                    bean.setVehicleNumber(VehicleNumber);
                    bean.setVehicleID(VehicleID);
                    bean.setRegistrationNumber(RegistrationNumber);
                    bean.setDeviceID(DeviceID);
                    bean.setDriver(Driver);
                    bean.setToken(Token);
                    bean.setConductor(Conductor);

                    // Starts one task per vehicle. Each requests AppUtils.Mapmyindia followed by
                    // Token, "/getLiveData?deviceId=" and DeviceID. The tasks run in the
                    // background, and each adds its own marker when it completes.
                    GetMethodDemo getMethodDemo = new GetMethodDemo();
                    getMethodDemo.execute(AppUtils.Mapmyindia +Token+"/" +"getLiveData?deviceId=" +DeviceID);
                    this.data.add(bean);
                }
                mMapView.setBounds(geoPoints);
                if (principletrackadapter!=null)
                {
                    principletrackadapter.notifyDataSetChanged();
                }

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fetches one URL with a plain GET. doInBackground returns the body only for HTTP 200;
     * otherwise, or on a connection error, it returns null. onPostExecute reads the first entry of
     * devices and marks it on the map.
     */
    public class GetMethodDemo extends AsyncTask<String , Void ,String> {
        String server_response;

        @Override
        protected String doInBackground(String... strings) {
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(strings[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                int responseCode = urlConnection.getResponseCode();
                if(responseCode == HttpURLConnection.HTTP_OK){
                    server_response = AppUtils.readStream(urlConnection.getInputStream());
                    Log.v("CatalogClient", server_response);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The connection is released whether or not the read succeeded.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return server_response;
        }

        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);
            // Each task hides the progress bar when it completes, even though parse has already
            // hidden it.
            if (progressbar!=null){
                progressbar.setVisibility(View.GONE);
            }
            Log.d("","track detail "+aVoid);
            try {
                JSONObject jsonobj=new JSONObject(aVoid);
                int status=jsonobj.getInt("status");
                // Only the first device in the reply is used. A status other than 200 adds no
                // marker.
                if (status==200){
                    JSONArray array=jsonobj.getJSONArray("devices");
                    String latitude=array.getJSONObject(0).getString("latitude");
                    String longitude=array.getJSONObject(0).getString("longitude");
                    String address=array.getJSONObject(0).getString("address");
                    String engineStatus=array.getJSONObject(0).getString("engineStatus");
                    String heading=array.getJSONObject(0).getString("heading");

                    setmMapMarker(address,latitude,longitude);



                }
            }catch (Exception e){
                // Any parse failure, including a null body from doInBackground, is printed, and
                // that vehicle gets no marker.
                e.printStackTrace();
            }

        }
    }
}

/*
 * Shows a server-supplied list of route stops and lets the user confirm arrival at one.
 * onCreateView reads the optional "isclick" argument, and init wires the views and adapter before
 * calling GetStops. GetStops posts the device ID and the host activity's "id" intent extra,
 * rebuilds routeModels from the response's "List" and smooth-scrolls to the last item whose IsDone
 * is "1". Tapping such an item opens a Yes/No dialog, and Yes calls Updatestop, which on Code 200
 * calls GetStops again. routeModels and scrollpos are shared between these callbacks.
 */
package com.landedex.android.Fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landedex.android.Adapters.RouteStopsAdapter;
import com.landedex.android.Models.RoutesModel;
import com.landedex.android.R;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.Utils.CenterSmoothScroller;
import com.landedex.android.async.ServerConnector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RouteStopsFragment extends Fragment {
    RecyclerView recyclerview;
    LinearLayoutManager manager;
    RouteStopsAdapter adapter;
    /**
     * Cleared and refilled in place, never reassigned, so this is the same list object that was
     * handed to RouteStopsAdapter in init.
     */
    ArrayList<RoutesModel> routeModels = new ArrayList<>();
    SwipeRefreshLayout swiperefresh;
    TextView nodata;
    /**
     * Gates tap handling in the adapter listener. It stays true unless the arguments carry
     * "isclick" set to false.
     */
    boolean isclick = true;
    /**
     * Set in the GetStops loop and not reset before it. A load with no IsDone "1" item keeps the
     * previous index, which starts at 0.
     */
    int scrollpos = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.conductor_stops_layout, container, false);
        // Arguments are optional, and a bundle without the "isclick" key keeps the default.
        if (getArguments() != null) {
            if (getArguments().containsKey("isclick")) {
                isclick = getArguments().getBoolean("isclick");
            }
        }
        init(view);
        return view;
    }

    private void init(View view) {
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        // Pull-to-refresh reruns the full load, and the spinner is switched off only inside
        // GetStops' success callback.
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                GetStops();
            }
        });
        nodata = (TextView) view.findViewById(R.id.nodata);
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        // Kept as a field because the delayed scroll in GetStops calls startSmoothScroll on it.
        manager = new LinearLayoutManager(getActivity());
        recyclerview.setLayoutManager(manager);

        adapter = new RouteStopsAdapter(getActivity(), routeModels);
        adapter.setListner(new RouteStopsAdapter.Onclick() {
            @Override
            public void onclick(View view, int pos) {
                // pos indexes routeModels directly. Taps are ignored when isclick is false or when
                // the item's IsDone is anything other than "1", compared case-insensitively.
                if (isclick) {
                    if (routeModels.get(pos).getIsDone().equalsIgnoreCase("1")) {
                        showalert("Have you reached " + routeModels.get(pos).getAreaName().trim() + "?", routeModels.get(pos));
                    }
                }
            }
        });
        recyclerview.setAdapter(adapter);
        // The first load runs only after the adapter is attached, so the adapter fields used in
        // the callback are already set.
        GetStops();
    }

    /**
     * Yes dismisses the dialog and passes the same RoutesModel to Updatestop. No has an empty
     * listener, so it only closes the dialog.
     */
    public void showalert(String msg, final RoutesModel routesModel) {
        new AlertDialog.Builder(getActivity())
                .setMessage(msg)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Updatestop(routesModel);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Shows a non-cancelable progress dialog, which is dismissed only inside OnSucess. The request
     * body is a JSON string with "UUID" from AppUtils.getdeviceID and "ID" from the activity
     * intent.
     */
    private void GetStops() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UUID", AppUtils.getdeviceID(getActivity()));
            jsonObject.put("ID", getActivity().getIntent().getStringExtra("id"));
            String urlParameters = jsonObject.toString();
            Log.d("", "urlParameters " + urlParameters);
            ServerConnector connector = new ServerConnector(getActivity(), urlParameters);
            connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String strResult) {
                    Log.d("", "GetRoutes " + strResult);
                    try {
                        // Clears any earlier error text before the new response is parsed.
                        nodata.setText("");
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        swiperefresh.setRefreshing(false);

                        // The response must carry "Message", "Code" and, on 200, "List". A missing
                        // key throws JSONException, which the catch below logs.
                        JSONObject jsonObject = new JSONObject(strResult);
                        String message = jsonObject.getString("Message");

                        int status = jsonObject.getInt("Code");
                        if (status == 200) {
                            // The list is emptied and the adapter notified before parsing, so the
                            // adapter is not left pointing at stale rows while the list is
                            // rebuilt.
                            routeModels.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            JSONArray jsonArray = jsonObject.getJSONArray("List");
                            // Each field is read with getString, so an item lacking any of these
                            // keys throws and stops the loop. Items already added stay in
                            // routeModels.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                RoutesModel routesModel = new RoutesModel();
                                String vehicleRouteID = jsonArray.getJSONObject(i).getString("VehicleRouteID");
                                String stopID = jsonArray.getJSONObject(i).getString("StopID");
                                String areaID = jsonArray.getJSONObject(i).getString("AreaID");
                                String areaName = jsonArray.getJSONObject(i).getString("AreaName");
                                String isDone = jsonArray.getJSONObject(i).getString("IsDone");
                                String time = jsonArray.getJSONObject(i).getString("Time");
                                String HaltDuration = jsonArray.getJSONObject(i).getString("HaltDuration");
                                String HaltDurationR = jsonArray.getJSONObject(i).getString("HaltDurationR");
                                String SequenceNo = jsonArray.getJSONObject(i).getString("SequenceNo");
                                String SequenceNoR = jsonArray.getJSONObject(i).getString("SequenceNoR");
                                String TimeR = jsonArray.getJSONObject(i).getString("TimeR");
                                routesModel.setVehicleRouteID(vehicleRouteID);
                                routesModel.setStopID(stopID);
                                routesModel.setAreaID(areaID);
                                routesModel.setAreaName(areaName);
                                routesModel.setIsDone(isDone);
                                routesModel.setTime(time);
                                routesModel.setHaltDuration(HaltDuration);
                                routesModel.setHaltDurationR(HaltDurationR);
                                routesModel.setSequenceNo(SequenceNo);
                                routesModel.setSequenceNoR(SequenceNoR);
                                routesModel.setTimeR(TimeR);
                                // Remember the last stop marked "1" so the list can scroll to it
                                if (isDone.equalsIgnoreCase("1")) {
                                    // Later matches overwrite earlier ones. For IsDone values "1",
                                    // "1", "0", "1", scrollpos ends at 3.
                                    scrollpos = i;
                                }

                                routeModels.add(routesModel);
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            // The scroll runs 500 ms after the adapter is notified, and only when
                            // the new list is non-empty.
                            if (routeModels.size() > 0) {
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The fragment may have been detached during the delay.
                                        // getActivity() then returns null and the scroll is
                                        // skipped.
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Built from the RecyclerView's context with
                                                // scrollpos as its target, then started through the
                                                // layout manager so the list animates to that
                                                // position.
                                                RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerview.getContext());
                                                smoothScroller.setTargetPosition(scrollpos);
                                                manager.startSmoothScroll(smoothScroller);
                                            }
                                        });
                                    }
                                }, 500);
                            }
                        } else {
                            // On a non-200 Code, the server's Message is shown in nodata and
                            // routeModels keeps its previous contents.
                            nodata.setText(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The call goes to the AppUtils.GetRouteStoppages endpoint. The outer catch covers
            // failures while building the JSON body or starting the request.
            connector.execute(AppUtils.GetRouteStoppages);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends "UUID" with the tapped model's "VehicleRouteID" and "StopID". It has its own progress
     * dialog, also dismissed only in OnSucess, and it does not touch the swipe spinner.
     */
    private void Updatestop(RoutesModel model) {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UUID", AppUtils.getdeviceID(getActivity()));
            jsonObject.put("VehicleRouteID", model.getVehicleRouteID());
            jsonObject.put("StopID", model.getStopID());
            String urlParameters = jsonObject.toString();
            Log.d("", "urlParameters " + urlParameters);
            ServerConnector connector = new ServerConnector(getActivity(), urlParameters);
            connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String strResult) {
                    Log.d("", "GetRoutes " + strResult);
                    try {
                        // Any earlier message is cleared before this response is parsed, the same
                        // as in GetStops.
                        nodata.setText("");
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        JSONObject jsonObject = new JSONObject(strResult);
                        String message = jsonObject.getString("Message");

                        int status = jsonObject.getInt("Code");
                        if (status == 200) {
                            // Instead of editing the tapped model locally, the list is reloaded
                            // from the server. That reload shows a second progress dialog and
                            // recomputes scrollpos.
                            GetStops();
                        } else {
                            // On failure, the server's message replaces the list status text while
                            // the current rows stay on screen.
                            nodata.setText(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The call goes to the AppUtils.UpdateStop endpoint. JSON errors while building the
            // body are logged by the catch below, and the progress dialog shown above is not
            // dismissed on that path.
            connector.execute(AppUtils.UpdateStop);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

/*
 * Shows the passengers of one vehicle route, as returned by the server, in a pull-to-refresh list,
 * and lets the user mark a waiting passenger as boarding. init wires the views and triggers the
 * first load. GetPassenger posts the device ID and the route ID taken from the hosting activity's
 * intent, then rebuilds routeModels from the reply. Tapping a passenger whose status is "0" opens
 * a confirmation dialog; confirming calls setPassengerAttendance, which reports the boarding and,
 * on a 200 reply, calls GetPassenger again so the list shows the new status. routeModels is shared
 * by reference with the adapter, so each change to it is followed by notifyDataSetChanged.
 */
package com.landedex.android.Fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landedex.android.Adapters.RouteStopsPAssengerAdapter;
import com.landedex.android.Models.Routepassengermodel;
import com.landedex.android.R;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RouteStudentsFragment extends Fragment
{
    SwipeRefreshLayout swiperefresh;
    TextView nodata;
    RouteStopsPAssengerAdapter adapter;
    /**
     * Backing list handed to the adapter by reference. It is cleared and refilled in place rather
     * than replaced, so the adapter keeps seeing the same list object.
     */
    ArrayList<Routepassengermodel> routeModels = new ArrayList<>();
    RecyclerView recyclerview;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // init looks up swiperefresh, nodata and recyclerview in this layout, so all three ids
        // must exist in it.
        View view = inflater.inflate(R.layout.conductor_stops_layout, container, false);
        init(view);
        return view;
    }

    private void init(View view)
    {
        swiperefresh = view.findViewById(R.id.swiperefresh);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // A pull reloads the whole list. The refresh spinner is stopped in the reply
                // handler, not here.
                GetPassenger();
            }
        });
        nodata = view.findViewById(R.id.nodata);
        recyclerview = view.findViewById(R.id.recyclerview);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerview.setLayoutManager(manager);
        adapter = new RouteStopsPAssengerAdapter(getActivity(), routeModels);
        // The click position is used directly as an index into routeModels, which holds because
        // the adapter displays that same list.
        adapter.setListner(new RouteStopsPAssengerAdapter.Onclick()
        {
            @Override
            public void onclick(View view, int position)
            {
                // Only passengers with status "0" can be marked as boarding
                if (routeModels.get(position).getStatus().equalsIgnoreCase("0"))
                {
                    showalert("Is "+routeModels.get(position).getName().trim()+" boarding?", routeModels.get(position));
                }
            }
        });
        recyclerview.setAdapter(adapter);
        // The initial load runs on each view creation, so every new view starts from a freshly
        // fetched list.
        GetPassenger();
    }

    /**
     * Builds a Yes/No confirmation. Yes dismisses the dialog and sends the attendance update for
     * the given passenger, while No only closes it.
     */
    public void showalert(String msg, Routepassengermodel routepassengermodel)
    {
        new AlertDialog.Builder(getActivity())
                .setMessage(msg)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.dismiss();
                        setPassengerAttendance(routepassengermodel);
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {

            }
        }).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    /**
     * Fetches the route's passengers. The request body is a JSON object of the form {"UUID":
     * device id, "ID": intent extra "id"} sent to GetConductorRoutePassengers. The reply is read
     * for Code and Message and, when the code is 200, for a List array of passenger objects.
     */
    private void GetPassenger()
    {
        // The dialog cannot be cancelled, so the user cannot interact with the list until the
        // reply handler dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UUID", AppUtils.getdeviceID(getActivity()));
            // The route ID comes from the hosting activity's launch intent, so this fragment needs
            // an activity started with an "id" extra.
            jsonObject.put("ID", getActivity().getIntent().getStringExtra("id"));
            final String urlParameters = jsonObject.toString();
            Log.d("","urlParameters "+urlParameters);
            final ServerConnector connector = new ServerConnector(getActivity(), urlParameters);
            connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete()
            {
                @Override
                public void OnSucess(String result)
                {
                    Log.d("","GetRoutes "+result);
                    try
                    {
                        // Any earlier server message is cleared before the new reply is read. Both
                        // progress indicators are stopped before parsing, so a parse error does
                        // not leave them running.
                        nodata.setText("");
                        if(progressDialog!=null)
                        {
                            progressDialog.dismiss();
                        }
                        swiperefresh.setRefreshing(false);
                        JSONObject jsonObject = new JSONObject(result);
                        String msg = jsonObject.getString("Message");
                        int code  = jsonObject.getInt("Code");
                        if(code == 200)
                        {
                            // The old rows are dropped and the adapter is told at once, before the
                            // new entries are parsed.
                            routeModels.clear();
                            adapter.notifyDataSetChanged();
                            JSONArray List = jsonObject.getJSONArray("List");
                            // Each entry must carry all nine string fields. getString throws on a
                            // missing one, the catch below ends the loop, and only the rows added
                            // before that entry remain in routeModels.
                            for(int i = 0 ;i<List.length();i++)
                            {
                                Routepassengermodel model = new Routepassengermodel();
                                String VehicleRouteID = List.getJSONObject(i).getString("VehicleRouteID");
                                String StopID = List.getJSONObject(i).getString("StopID");
                                String StudentID = List.getJSONObject(i).getString("StudentID");
                                String Photo = List.getJSONObject(i).getString("Photo");
                                String Name = List.getJSONObject(i).getString("Name");
                                String PType = List.getJSONObject(i).getString("PType");
                                String StopName = List.getJSONObject(i).getString("StopName");
                                String Status = List.getJSONObject(i).getString("Status");
                                String UType = List.getJSONObject(i).getString("UType");

                                model.setVehicleRouteID(VehicleRouteID);
                                model.setStopID(StopID);
                                model.setStudentID(StudentID);
                                model.setPhoto(Photo);
                                model.setName(Name);
                                model.setPType(PType);
                                model.setStopName(StopName);
                                model.setStatus(Status);
                                model.setUType(UType);
                                routeModels.add(model);
                            }
                            if(adapter!=null)
                            {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        else
                        {
                            // For any code other than 200, the server's Message is shown and
                            // routeModels keeps its previous contents.
                            nodata.setText(msg);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
            connector.execute(AppUtils.GetConductorRoutePassengers);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * Reports that a passenger has boarded. The body maps the model onto the server's keys: TRID
     * from the vehicle route ID and UID from the student ID, plus StopID, UType and the device
     * UUID. It is posted to UpdatePassengerAttendance.
     */
    private void setPassengerAttendance(Routepassengermodel routepassengermodel)
    {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UUID", AppUtils.getdeviceID(getActivity()));
            jsonObject.put("TRID", routepassengermodel.getVehicleRouteID());
            jsonObject.put("StopID", routepassengermodel.getStopID());
            jsonObject.put("UType", routepassengermodel.getUType());
            jsonObject.put("UID", routepassengermodel.getStudentID());

            final String urlParameters = jsonObject.toString();
            Log.d("","urlParameters "+urlParameters);
            final ServerConnector connector = new ServerConnector(getActivity(), urlParameters);
            connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete()
            {
                @Override
                public void OnSucess(String result)
                {
                    Log.d("","GetRoutes "+result);
                    try
                    {
                        // The swipe spinner is not touched here, since this request is started
                        // from a dialog rather than a pull.
                        nodata.setText("");
                        if(progressDialog!=null)
                        {
                            progressDialog.dismiss();
                        }
                        JSONObject jsonObject = new JSONObject(result);
                        String msg = jsonObject.getString("Message");
                        int code  = jsonObject.getInt("Code");
                        if(code == 200)
                        {
                            // On success the full list is fetched again instead of editing the row
                            // locally, so the shown status is whatever the server now holds. This
                            // call opens a second progress dialog.
                            GetPassenger();
                        }
                        else
                        {
                            // A rejected update leaves the list as it is and shows the server's
                            // Message in the empty-state text.
                            nodata.setText(msg);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
            connector.execute(AppUtils.UpdatePassengerAttendance);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}

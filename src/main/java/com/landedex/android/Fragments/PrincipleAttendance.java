/*
 * Shows the employee types returned by the server as a list, and opens an employee list for the
 * type the user taps. onCreateView runs init to wire the RecyclerView to the shared data list,
 * then requests the types only when a connection is present. GetEmployeeTypes sends the device ID,
 * and its success callback hands the raw response to parse. parse refills data in place and
 * notifies the adapter. Tapping a row reads data at that row's position, so the list and the rows
 * on screen must stay in step.
 */
package com.landedex.android.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Adapters.EmployeeTypeAdapter;
import com.landedex.android.Models.EmployeeTypes;
import com.landedex.android.R;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrincipleAttendance extends Fragment {
    RecyclerView recyclerview;
    /**
     * Handed to the adapter in init and refilled in place by parse; the click listener indexes
     * into it by row position.
     */
    ArrayList<EmployeeTypes> data=new ArrayList<>();
    EmployeeTypeAdapter adapter;
    ProgressBar progressbar;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.priniciple_attendancel, container, false);
        // init must run before GetEmployeeTypes, because the request shows progressbar, which only
        // init looks up.
        init(view);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Attendance");
        // With no connection, no request is made and the list stays empty.
        if (AppUtils.isConnectingToInternet(getActivity())) {
            GetEmployeeTypes();
        } else {
            AppUtils.toast(getActivity(),"No internet connection");
        }
        return view;
    }

    private void init(View view){
        progressbar=view.findViewById(R.id.progressbar);
        recyclerview=view.findViewById(R.id.recyclerview);
        LinearLayoutManager manager=new LinearLayoutManager(getActivity());
        recyclerview.setLayoutManager(manager);
        adapter=new EmployeeTypeAdapter(getActivity(),data);
        adapter.setListner(listner);
        recyclerview.setAdapter(adapter);
    }
    /**
     * pos is a row index into data; the chosen type's ID is passed to EmployeeListFragment under
     * the key "EmployeeType".
     */
    EmployeeTypeAdapter.Onclick listner=new EmployeeTypeAdapter.Onclick() {
        @Override
        public void onclick(View v, int pos) {
            Bundle b=new Bundle();
            b.putString("EmployeeType",data.get(pos).getEmployeeTypeID());
            EmployeeListFragment leavefragment=new EmployeeListFragment();
            leavefragment.setArguments(b);
            loadfragmnet(leavefragment,"EmployeeListFragment");
        }
    };
    /**
     * Replaces whatever is in container_body and pushes the change onto the back stack under tag,
     * so Back returns to this list.
     */
    private void loadfragmnet(Fragment fragment,String tag) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container_body, fragment);
        transaction.addToBackStack(tag);
        transaction.commit();
    }
    /**
     * The request body is a JSON object holding only the device ID under "UUID"; the progress bar
     * shown here is hidden in the success callback before parsing.
     */
    private void GetEmployeeTypes() {
        progressbar.setVisibility(View.VISIBLE);
        String urlParameters = null;
        try {
            JSONObject json = new JSONObject();
            json.accumulate("UUID", AppUtils.getdeviceID(getActivity()));
            urlParameters = json.toString();
            Log.d("", "urlParameters " + urlParameters);

            ServerConnector mReg = new ServerConnector(getActivity(), urlParameters);
            mReg.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String response) {
                    progressbar.setVisibility(View.GONE);
                    parse(response);
                }
            });
            mReg.execute(AppUtils.GetEmployeeTypes);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The list is cleared first, so a response whose Code is not 200, or one that fails to parse,
     * leaves the list empty; for example
     * {"Code":200,"List":[{"EmployeeTypeID":"3","EmployeeTypeName":"Staff","EmployeeCount":"5"}]}
     * yields one row.
     */
    private void parse(String response) {
        try {
            if(data!=null){
                data.clear();
            }
            JSONObject object=new JSONObject(response);
            if(object.getInt("Code")==200){

                JSONArray array=object.getJSONArray("List");
                // Each item must have all three fields read below; a missing one throws, which
                // ends the loop and keeps only the rows added before it.
                for(int i=0;i<array.length();i++) {
                    JSONObject inerobj=array.getJSONObject(i);
                    String EmployeeTypeID = inerobj.getString("EmployeeTypeID");
                    String EmployeeTypeName = inerobj.getString("EmployeeTypeName");
                    String EmployeeCount = inerobj.getString("EmployeeCount");

                    EmployeeTypes model = new EmployeeTypes();
                    model.setEmployeeCount(EmployeeCount);
                    model.setEmployeeTypeName(EmployeeTypeName);
                    model.setEmployeeTypeID(EmployeeTypeID);
                    data.add(model);
                }
                if(adapter!=null){
                    adapter.notifyDataSetChanged();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            // Runs on success and failure alike, so the view always reflects the cleared or
            // refilled list.
            if(adapter!=null){
                adapter.notifyDataSetChanged();
            }
        }
    }
}

/*
 * Lists the branch's class sections for selection and opens TeacherTimeTable for the one tapped.
 * onCreateView sets up the list and title and, when online, calls GetClass, whose callback hides
 * the progress bar and passes the reply to parse. parse empties the shared data list, refills it
 * from a code 200 reply and notifies the adapter; the click listener reads that same list by
 * position to build the timetable screen's arguments. Nothing is cached, so offline the list stays
 * empty after the toast.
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

import com.landedex.android.Adapters.PrincipleClassAdapter;
import com.landedex.android.Adapters.SelectClassAdapter;
import com.landedex.android.Models.SelectClassBean;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PSchoolClass extends Fragment {
    RecyclerView recyclerview;
    /**
     * Rows shown by the adapter and read by the click listener, so a tapped position is looked up
     * in this list.
     */
    ArrayList<SelectClassBean> data = new ArrayList<>();
    PrincipleClassAdapter selectClassAdapter;
    ProgressBar progressbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pschoolclass, container, false);
        // init must run before GetClass, because the request shows progressbar and the reply
        // notifies the adapter.
        init(view);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Select class");
        if (AppUtils.isConnectingToInternet(getActivity())) {
            GetClass();
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }
        return view;
    }

    private void init(View view) {
        progressbar = view.findViewById(R.id.progressbar);
        recyclerview = view.findViewById(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerview.setLayoutManager(manager);
        selectClassAdapter = new PrincipleClassAdapter(getActivity(), data);
        // The listener field is already set here, because field initializers run when the fragment
        // is constructed, before onCreateView.
        selectClassAdapter.setListner(listner);
        recyclerview.setAdapter(selectClassAdapter);
    }

    /**
     * Typed as SelectClassAdapter.Onclick, which is the type PrincipleClassAdapter.setListner
     * accepts here.
     */
    SelectClassAdapter.Onclick listner = new SelectClassAdapter.Onclick() {
        @Override
        public void onclick(View view, int position) {
            Bundle b1 = new Bundle();
            b1.putString("SectionID", data.get(position).getSectionID());
            // TeacherTimeTable receives the fixed type value "classtype" together with the section
            // ID.
            b1.putString("type", "classtype");
            // The title joins class and section names with a space, e.g. class "5" and section "A"
            // give "5 A".
            b1.putString("classname", data.get(position).getClassName() + " " + data.get(position).getSectionName());
            TeacherTimeTable mTeacherTimeTable = new TeacherTimeTable();
            mTeacherTimeTable.setArguments(b1);
            loadfragmnet(mTeacherTimeTable, "TeacherTimeTable");
        }
    };

    //this method is used for add the fragment
    private void loadfragmnet(Fragment fragment, String TAG) {
        // Replaces the content of container_body and pushes the step on the back stack under TAG,
        // so Back returns to the class list.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container_body, fragment);
        fragmentTransaction.addToBackStack(TAG);
        fragmentTransaction.commit();
    }


    private void GetClass() {
        try {
            // The progress bar is shown for each request and hidden in the callback before
            // parsing.
            progressbar.setVisibility(View.VISIBLE);
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("UUID", AppUtils.getdeviceID(getActivity()));
            // Only the device ID and the stored branch ID are sent in the body.
            jsonObject.accumulate("SBranchID", AppPreferences.getSBranchID(getActivity()));

            String UrlParameters = jsonObject.toString();
            Log.d("", "urlParameters " + UrlParameters);
            //call asynctask for call service
            ServerConnector serverConnector = new ServerConnector(getActivity(), UrlParameters);
            //create interface object
            serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String response) {
                    progressbar.setVisibility(View.GONE);
                    Log.d("", "response get class " + response);
                    parse(response);
                }
            });
            serverConnector.execute(AppUtils.GetClassSections);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parse(String response) {
        try {
            // The list is emptied and the adapter told before parsing, so any reply other than
            // 200, or one that fails to parse, leaves an empty list on screen.
            if (data != null) {
                data.clear();
            }
            if (selectClassAdapter != null) {
                selectClassAdapter.notifyDataSetChanged();
            }
            JSONObject object = new JSONObject(response);
            int Code = object.getInt("Code");
            if (Code == 200) {
                JSONArray user = object.getJSONArray("List");
                for (int i = 0; i < user.length(); i++) {
                    String ClassID = user.getJSONObject(i).getString("ClassID");
                    String SectionID = user.getJSONObject(i).getString("SectionID");
                    String ClassName = user.getJSONObject(i).getString("ClassName");
                    String SectionName = user.getJSONObject(i).getString("SectionName");
                    // Status is read and stored but filters nothing here; every item in List
                    // becomes a row.
                    String Status = user.getJSONObject(i).getString("Status");
                    SelectClassBean notificationBean = new SelectClassBean();
                    notificationBean.setClassID(ClassID);
                    notificationBean.setSectionID(SectionID);
                    notificationBean.setClassName(ClassName);
                    notificationBean.setStatus(Status);
                    notificationBean.setSectionName(SectionName);
                    data.add(notificationBean);
                }
                selectClassAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

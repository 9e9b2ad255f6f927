/*
 * Shows a list of teachers fetched from the server for the saved branch and opens a timetable
 * screen for the one tapped. onCreateView sets up the list through init, then calls GetTeacher
 * only when a connection is available. The server reply goes to parse, which fills the data list
 * and refreshes the adapter. The tap listener reads data by position, so a row's index must still
 * match its entry in data when it is tapped.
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
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Adapters.SelectClassAdapter;
import com.landedex.android.Adapters.TeacherListAdapter;
import com.landedex.android.Models.TeacherListBean;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherListFrag extends Fragment {

    RecyclerView recyclerview;
    ProgressBar progressbar;

    /**
     * Rows shown in the list; emptied when each reply arrives and refilled by parse.
     */
    ArrayList<TeacherListBean> data = new ArrayList<>();
    TeacherListAdapter selectClassAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pschoolclass, container, false);
        init(rootView);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Teacher Time Table");
        if (AppUtils.isConnectingToInternet(getActivity())) {
            GetTeacher();
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }
        return rootView;
    }

    private void init(View rootView) {
        progressbar = rootView.findViewById(R.id.progressbar);
        recyclerview = rootView.findViewById(R.id.recyclerview);

        LinearLayoutManager mLayoutManager;
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerview.setLayoutManager(mLayoutManager);
        // The adapter and its listener are set before GetTeacher runs, so the success callback and
        // parse can always notify it.
        selectClassAdapter = new TeacherListAdapter(getActivity(), data);
        selectClassAdapter.setListner(listner);
        recyclerview.setAdapter(selectClassAdapter);
    }

    /**
     * Passes the tapped teacher's ID, SID and name, plus the fixed "teachertype" value under
     * "type", to TeacherTimeTable as its arguments.
     */
    SelectClassAdapter.Onclick listner = new SelectClassAdapter.Onclick() {
        @Override
        public void onclick(View v, int pos) {
            Bundle bundle = new Bundle();
            bundle.putString("EmployeeID", data.get(pos).getEmployeeID());
            bundle.putString("EmployeeSID", data.get(pos).getEmployeeSID());
            bundle.putString("EmployeeName", data.get(pos).getEmployeeName());
            bundle.putString("type", "teachertype");

            TeacherTimeTable timetable = new TeacherTimeTable();
            timetable.setArguments(bundle);
            loadfragmnet(timetable, "TeacherTimeTable");
        }
    };

    /**
     * Replaces whatever is in container_body and records the change on the back stack under the
     * given name, so Back returns to this list.
     */
    private void loadfragmnet(Fragment fragment, String title) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container_body, fragment);
        fragmentTransaction.addToBackStack(title);
        fragmentTransaction.commit();
    }

    /**
     * Sends the device ID and the saved SBranchID as a JSON string to the GetTeachers endpoint.
     * Any exception while building the request is only printed.
     */
    private void GetTeacher() {
        try {
            progressbar.setVisibility(View.VISIBLE);

            JSONObject urlParameters = new JSONObject();
            urlParameters.accumulate("UUID", AppUtils.getdeviceID(getActivity()));
            urlParameters.accumulate("SBranchID", AppPreferences.getSBranchID(getActivity()));

            String parameters = urlParameters.toString();
            Log.d("", "urlParameters " + parameters);

            ServerConnector connector = new ServerConnector(getActivity(),
                    parameters);
            connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {

                @Override
                public void OnSucess(String result) {

                    progressbar.setVisibility(View.GONE);
                    // Clearing before parse means a reply that fails to parse or carries a non-200
                    // code leaves the list empty rather than showing older rows.
                    data.clear();
                    if (selectClassAdapter != null)
                        selectClassAdapter.notifyDataSetChanged();

                    Log.d("", "response get class " + result);
                    parse(result);
                }
            });
            connector.execute(AppUtils.GetTeachers);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only a Code of 200 adds rows. Each List entry must carry all five string fields, because
     * getString throws on a missing key, and entries added before that throw stay in data.
     */
    private void parse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            int response = jsonObject.getInt("Code");

            if (response == 200) {
                JSONArray jsonArray = jsonObject.getJSONArray("List");
                for (int i = 0; i < jsonArray.length(); i++) {
                    String EmployeeName = jsonArray.getJSONObject(i).getString("EmployeeName");
                    String EmployeeID = jsonArray.getJSONObject(i).getString("EmployeeID");
                    String EmployeeType = jsonArray.getJSONObject(i).getString("EmployeeType");
                    String EmployeeSID = jsonArray.getJSONObject(i).getString("EmployeeSID");
                    String Status = jsonArray.getJSONObject(i).getString("Status");

                    TeacherListBean bean = new TeacherListBean();
                    bean.setEmployeeName(EmployeeName);
                    bean.setEmployeeID(EmployeeID);
                    bean.setEmployeeType(EmployeeType);
                    bean.setStatus(Status);
                    bean.setEmployeeSID(EmployeeSID);

                    data.add(bean);
                }
                if (selectClassAdapter != null)
                    selectClassAdapter.notifyDataSetChanged();

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

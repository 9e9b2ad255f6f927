/*
 * Shows diary entries for one child, chosen in a spinner inside the toolbar's first child. The
 * spinner's list comes only from the "parentchild" reply that ParentChilds caches; parsechild
 * fills it and selects the child whose StudentID matches the "id" argument. A spinner selection,
 * or a pull to refresh, sends GetChildDiary for the chosen student. Its reply goes through
 * OnSucess into parse, which rebuilds the list and caches a 200 reply under "parentdiary". That
 * cached copy is what init shows first. Tapping the row's main layout or its detail view opens
 * DiaryDetailActivity with that entry.
 */
package com.landedex.android.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landedex.android.Activities.DiaryDetailActivity;
import com.landedex.android.Activities.LoginActivity;
import com.landedex.android.Adapters.ParentDiaryAdapter;
import com.landedex.android.Adapters.StudentSpinnerAdapter;
import com.landedex.android.HomeActivity;
import com.landedex.android.Models.ParentChildBeans;
import com.landedex.android.Models.ParentdiaryBeans;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParentDiary extends Fragment implements ServerConnector.onAsyncTaskComplete {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.parent_diary, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Parent Diary");
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // The height is read before init because init sizes the header and logo from it.
        height = display.getHeight();
        init(v);
        return v;
    }

    ParentDiaryAdapter adapters;
    TextView nodata;
    ProgressBar progressbar;
    RecyclerView recylerview;
    SwipeRefreshLayout swiperefresh;
    /**
     * The diary entries that adapters shows; parse clears and refills this same object.
     */
    ArrayList<ParentdiaryBeans> data = new ArrayList<ParentdiaryBeans>();
    RelativeLayout topmainlay;
    ImageView logo;
    /**
     * adapter serves the toolbar spinner and datas; adapters serves the diary list and data.
     */
    StudentSpinnerAdapter adapter;

    int height = 0;
    /**
     * Stays empty until the spinner selects a child, so a refresh before that sends an empty ID.
     */
    String student_id = "";
    Spinner studentspinner;
    /**
     * The children for the spinner. It is filled only by parsechild from the cached child reply
     * and never fetched here.
     */
    ArrayList<ParentChildBeans> datas = new ArrayList<ParentChildBeans>();


    private void init(View v) {

        Toolbar toolbar = ((HomeActivity) getActivity()).toolbar;
        View custom1 = toolbar != null ? toolbar.getChildAt(0) : null;
        if (custom1 != null) {
            // The toolbar's custom view is shown again here because ParentChilds hides it.
            custom1.setVisibility(View.VISIBLE);
            studentspinner = (Spinner) custom1.findViewById(R.id.spinner);
            studentspinner.setVisibility(View.VISIBLE);
            if (studentspinner != null) {
                adapter = new StudentSpinnerAdapter(getActivity(), R.layout.student_spinner_adapter, datas, getResources());
                studentspinner.setAdapter(adapter);
            }
            studentspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    if (getActivity() != null) {
                        // Guards datas.get(position) against an empty child list. With no
                        // children, selection triggers no request.
                        if ((datas.size()) > 0) {
                            // The selected child's ID is kept so a later pull to refresh asks for
                            // the same child.
                            student_id = datas.get(position).getStudentID();
                            if (AppUtils.isConnectingToInternet(getActivity())) {
                                GetChildDiary(student_id);
                            } else {
                                AppUtils.toast(getActivity(), "No internet connection");
                            }
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
            // The child list is built only inside this branch and only from the cache. Without a
            // cached "parentchild" reply, the spinner stays empty and no diary request comes from
            // a selection.
            if (!AppUtils.getData(getActivity(), "parentchild").equals("")) {
                parsechild(AppUtils.getData(getActivity(), "parentchild"));
            }
        }
        // The header takes 20% and the logo 19% of the screen height: a 1600 px screen gives 320
        // px and 304 px.
        LinearLayout.LayoutParams paramstoplays = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height * 0.2));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height * 0.19));
        topmainlay = (RelativeLayout) v.findViewById(R.id.topmainlay);
        topmainlay.setLayoutParams(paramstoplays);
        logo = (ImageView) v.findViewById(R.id.logo);
        logo.setLayoutParams(params);
        nodata = (TextView) v.findViewById(R.id.nodata);

        progressbar = (ProgressBar) v.findViewById(R.id.progressbar);
        recylerview = (RecyclerView) v.findViewById(R.id.recylerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recylerview.setLayoutManager(layoutManager);

        swiperefresh = (SwipeRefreshLayout) v.findViewById(R.id.swiperefresh);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    GetChildDiary(student_id);

                } else {
                    swiperefresh.setRefreshing(false);
                    AppUtils.toast(getActivity(), "No internet connection");
                }


            }
        });

        adapters = new ParentDiaryAdapter(getActivity(), data);
        adapters.setListner(listner);
        recylerview.setAdapter(adapters);

        // init itself sends no request. After the cached diary is shown, new data arrives only
        // through a spinner selection or a refresh, and the progress bar is shown only when no
        // cache exists.
        if (!AppUtils.getData(getActivity(), "parentdiary").equals("")) {
            parse(AppUtils.getData(getActivity(), "parentdiary"));
        } else {
            progressbar.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Sends the device UUID and the chosen child's ID as a JSON body to GetParentDiary. The reply
     * arrives in OnSucess.
     */
    private void GetChildDiary(String studentid) {
        try {
            JSONObject jsonobject;
            jsonobject = new JSONObject();
            jsonobject.accumulate("UUID",
                    AppUtils.getdeviceID(getActivity()));
            // The ID sent here is the chosen student's, not the stored account ID that
            // ParentChilds sends.
            jsonobject.accumulate("ID",
                    studentid);
            String urlParameters = jsonobject.toString();

            Log.d("", "urlParameters " + urlParameters);
            ServerConnector connector = new ServerConnector(getActivity(),
                    urlParameters);
            connector.setDataDowmloadListner(this);
            connector.execute(AppUtils.GetParentDiary);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnSucess(String result) {
        Log.d("", "result diary " + result);
        // Both indicators are cleared before parsing, whatever the reply holds.
        progressbar.setVisibility(View.GONE);
        if (swiperefresh != null) {
            swiperefresh.setRefreshing(false);
        }
        parse(result);

    }

    /**
     * The list is cleared in the 200 and 404 branches, so code 101 or a malformed
     * response leaves the current entries in place.
     */
    private void parse(String result) {
        try {
            JSONObject jsonobject = new JSONObject(result);
            int code = jsonobject.getInt("Code");
            if (code == 200) {
                if (getActivity() != null) {
                    // Only a 200 reply is cached, so the next view creation shows the last
                    // successful diary.
                    AppUtils.setData(getActivity(), "parentdiary", result);

                }
                data.clear();
                nodata.setText("");
                JSONArray jsonarray = jsonobject.getJSONArray("List");
                for (int i = 0; i < jsonarray.length(); i++) {
                    String Title = jsonarray.getJSONObject(i).getString("Title");
                    String TeacherName = jsonarray.getJSONObject(i).getString("TeacherName");
                    String StudentName = jsonarray.getJSONObject(i).getString("StudentName");
                    String PBDate = jsonarray.getJSONObject(i).getString("PBDate");
                    String SubjectName = jsonarray.getJSONObject(i).getString("SubjectName");
                    String Description = jsonarray.getJSONObject(i).getString("Description");
                    ParentdiaryBeans bean = new ParentdiaryBeans();
                    bean.setTitle(Title);
                    bean.setTeacherName(TeacherName);
                    bean.setStudentName(StudentName);
                    // The raw PBDate is passed through AppUtils.parseDate before it is stored in
                    // the bean.
                    bean.setPBDate(AppUtils.parseDate(PBDate));
                    bean.setSubjectName(SubjectName);
                    bean.setDescription(Description);
                    // A missing key makes getString throw, which ends the loop before the notify.
                    // Entries added so far stay in data.
                    data.add(bean);
                }
                adapters.notifyDataSetChanged();
            } else if (code == 404) {
                // The "No data Found" text is set here and cleared by a later 200 response.
                data.clear();
                adapters.notifyDataSetChanged();
                nodata.setText("No data Found");

            } else if (code == 101) {
                String Message = jsonobject.getString("Message");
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

    ParentDiaryAdapter.Onclick listner = new ParentDiaryAdapter.Onclick() {

        @Override
        public void onclick(View v, int pos) {
            // Only taps on the row's main layout or its detail view open the detail screen; taps
            // on other views in the row are ignored.
            if (v.getId() == R.id.mainlay || v.getId() == R.id.detail) {
                Intent i = new Intent(getActivity(), DiaryDetailActivity.class);
                i.putExtra("data", data.get(pos));
                // The "diary" flag is passed along with the entry as the "from" extra.
                i.putExtra("from", "diary");
                startActivity(i);
            }
        }
    };

    /**
     * Reads the same child reply format as ParentChilds.parse, but skips VehicleID and
     * LocationMode and keeps the photo path without the base URL. It neither caches nor clears
     * data on failure.
     */
    public void parsechild(String result) {
        Log.d("", "result " + result);
        try {
            JSONObject jsonobject = new JSONObject(result);
            int code = jsonobject.getInt("Code");
            if (code == 200) {
                datas.clear();
                JSONArray jsonarray = jsonobject.getJSONArray("List");
                for (int i = 0; i < jsonarray.length(); i++) {
                    String name = jsonarray.getJSONObject(i).getString("Name");
                    String rollno = jsonarray.getJSONObject(i).getString("RollNo");
                    String sectionname = jsonarray.getJSONObject(i).getString("SectionName");
                    String classname = jsonarray.getJSONObject(i).getString("ClassName");
                    String AttandanceStatus = jsonarray.getJSONObject(i).getString("AttandanceStatus");
                    String photo = jsonarray.getJSONObject(i).getString("Photo");
                    String StudentID = jsonarray.getJSONObject(i).getString("StudentID");
                    String FatherName = jsonarray.getJSONObject(i).getString("FatherName");
                    String MotherName = jsonarray.getJSONObject(i).getString("MotherName");
                    String Gender = jsonarray.getJSONObject(i).getString("Gender");
                    String StudentSID = jsonarray.getJSONObject(i).getString("StudentSID");
                    ParentChildBeans bean = new ParentChildBeans();
                    bean.setName(name);
                    bean.setGender(Gender);
                    bean.setAttandanceStatus(AttandanceStatus);
                    bean.setStudentSID(StudentSID);
                    bean.setRollNo(rollno);
                    bean.setSectionName(sectionname.replace("Section", ""));
                    bean.setStudentID(StudentID);
                    bean.setClassName(classname);
                    bean.setFatherName(FatherName);
                    bean.setMotherName(MotherName);
                    bean.setPhoto(photo);
                    datas.add(bean);
                }
                // The spinner adapter holds datas itself, so notifying it is enough to show the
                // new children.
                adapter.notifyDataSetChanged();
                for (int i = 0; i < datas.size(); i++) {
                    // Selects every child whose StudentID matches the "id" argument, ignoring
                    // case, so the last match wins. For example, IDs "12" and "15" with "15"
                    // select position 1, and the selection listener then requests diary for
                    // student 15. Missing arguments throw, and the exception is caught and printed
                    // below.
                    if (datas.get(i).getStudentID().equalsIgnoreCase(getArguments().getString("id"))) {
                        studentspinner.setSelection(i);
                    }
                }
            } else if (code == 101) {
                String Message = jsonobject.getString("Message");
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


}

/*
 * Shows one row per weekday with the current day marked, and loads each day's periods for the
 * selected child on first tap. init sizes the header, builds the day rows with setData, and fills
 * the child spinner from the cached "parentchild" reply; choosing a child rebuilds the rows and
 * sets student_id. Tapping a row with no periods calls GetTimeTable, whose reply reaches OnSucess
 * tagged with the row captured at request time, while rows that already have periods just toggle
 * through expandpos. A reply code of 101 logs the user out and opens the login screen.
 */
package com.landedex.android.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Activities.LoginActivity;
import com.landedex.android.Adapters.StudentSpinnerAdapter;
import com.landedex.android.Adapters.TimeTableAdapter;
import com.landedex.android.HomeActivity;
import com.landedex.android.Models.ParentChildBeans;
import com.landedex.android.Models.TimeTableBean;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimeTable extends Fragment implements ServerConnector.onAsyncTaskComplete {
    RelativeLayout topmainlay;
    ImageView logo;
    RecyclerView recylerview;

    /**
     * Day rows, one per entry in AppUtils.days; each row keeps its fetched periods and its
     * expanded flag.
     */
    ArrayList<TimeTableBean> data = new ArrayList<>();
    TimeTableAdapter timeTableAdapter;
    ProgressBar progressbar;
    /**
     * Row whose periods are being requested; set by the tap listener just before GetTimeTable
     * reads it.
     */
    int selectedpos = 0;
    /**
     * Row index and bean of the reply being handled; OnSucess compares them with data to tell
     * whether the rows were rebuilt since the request.
     */
    int replypos = 0;
    TimeTableBean replybean;

    Spinner studentspinner;
    ArrayList<ParentChildBeans> parentdata = new ArrayList<>();
    StudentSpinnerAdapter adapter;
    /**
     * Student ID sent with each period request; it stays empty until onItemSelected runs with a
     * non-empty child list.
     */
    String student_id = "";
    /**
     * Screen height in pixels, read before init because the header sizes are fractions of it.
     */
    int height = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.time_table, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Time Table");

        height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        init(rootView);

        return rootView;
    }

    private void init(View rootView) {
        // The spinner inside the activity toolbar's first child is preferred; the layout's own
        // studentspinner is used only when none was found there.
        Toolbar toolbar = ((HomeActivity)getActivity()).toolbar;
        if (toolbar != null){
            View view = toolbar.getChildAt(0);
            view.setVisibility(View.VISIBLE);
            if (view != null){
                studentspinner = view.findViewById(R.id.spinner);
                studentspinner.setVisibility(View.VISIBLE);
            }
        }

        // The header is 20% and the logo 19% of the screen height, truncated: on a 1920-pixel
        // screen that gives 384 and 364 pixels.
        int newheight20 = (int) (height * .2);
        LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                newheight20);
        int newheight15 = (int) (height * .19);
        LinearLayout.LayoutParams logopar = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                newheight15);

        topmainlay = rootView.findViewById(R.id.topmainlay);
        topmainlay.setLayoutParams(par);
        logo = rootView.findViewById(R.id.logo);
        logo.setLayoutParams(logopar);
        if (!TextUtils.isEmpty(AppPreferences.getSBranchImage(getActivity()))) {
            Picasso.with(getActivity()).load(AppPreferences.getSBranchImage(getActivity())).into(logo);
        }

        progressbar = rootView.findViewById(R.id.progressbar);
        recylerview = rootView.findViewById(R.id.recylerview);

        LinearLayoutManager mLayoutManager;
        mLayoutManager = new LinearLayoutManager(getActivity());
        recylerview.setLayoutManager(mLayoutManager);
        // Rows are built before the adapter is created, so the list has every day on first draw.
        setData();
        timeTableAdapter = new TimeTableAdapter(getActivity(), data);
        timeTableAdapter.setListner(listner);
        recylerview.setAdapter(timeTableAdapter);

        //student spinner
        if (studentspinner == null) {
            studentspinner = rootView.findViewById(R.id.studentspinner);
        }
        adapter = new StudentSpinnerAdapter(getActivity(),
                R.layout.student_spinner_adapter, parentdata,
                getResources());
        studentspinner.setAdapter(adapter);

        // The child list comes from the stored "parentchild" reply rather than a new request;
        // nothing is parsed when that value is empty.
        if (!AppUtils.getData(getActivity(), "parentchild").equals("")) {
            parse(AppUtils.getData(getActivity(), "parentchild"));
        }

        studentspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selecting a child replaces the day rows with fresh beans, which drops periods
                // fetched for the previous child. expandpos(-1) then collapses every row, since no
                // index is -1.
                if (parentdata.size() > 0) {
                    data.clear();
                    setData();
                    student_id = parentdata.get(position).getStudentID();

                    expandpos(-1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setData() {
        Calendar calendar = Calendar.getInstance();
        // Calendar gives Sunday 1, Monday 2 through Saturday 7. A row is highlighted when its
        // index (Monday 0) equals that value less 2, and Sunday becomes -1 so that no index matches.
        int dayofweek = calendar.get(Calendar.DAY_OF_WEEK);

        // On Sunday no day gets highlighted
        if (dayofweek == 1) {
            dayofweek = -1;
        }
        for (int i = 0; i < AppUtils.days.length; i++) {
            TimeTableBean bean = new TimeTableBean();
            int daynum = i;
            // Day IDs sent to the server run from "1" for row 0 upward.
            bean.setDayid(String.valueOf(daynum + 1));
            bean.setDayname(AppUtils.days[daynum]);
            // Example: on Wednesday DAY_OF_WEEK is 4, so row 2 is marked and its day ID is "3".
            if (daynum == dayofweek - 2) {
                bean.setSelectedday(true);
            } else {
                bean.setSelectedday(false);
            }
            data.add(bean);
        }
    }

    TimeTableAdapter.Onclick listner = new TimeTableAdapter.Onclick() {

        @Override
        public void onclick(View v, int pos) {
            // Periods are requested only while a row holds none. A day whose reply had no periods
            // stays empty, so each later tap requests it again.
            if (data.get(pos).getTimeTableBeen().size() == 0) {
                selectedpos = pos;
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    GetTimeTable(data.get(pos).getDayid());
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            } else {
                expandpos(pos);

            }
        }
    };

    private void GetTimeTable(String daynum) {
        progressbar.setVisibility(View.VISIBLE);
        try {
            JSONObject urlParameters = new JSONObject();
            urlParameters.accumulate("UUID", AppUtils.getdeviceID(getActivity()));
            urlParameters.accumulate("ID", student_id);
            urlParameters.accumulate("DayID", daynum);


            String parameters = urlParameters.toString();
            Log.d("", "urlParameters GetTimeTable " + parameters);

            // Position and bean are captured now, so the reply is matched to the row tapped for
            // this request even if another tap changes selectedpos before it arrives.
            final int pos = selectedpos;
            final TimeTableBean bean = data.get(pos);
            ServerConnector connector = new ServerConnector(getActivity(),
                    parameters);
            connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {
                    replypos = pos;
                    replybean = bean;
                    // Passing the reply to the fragment's own OnSucess keeps one parsing path;
                    // replypos and replybean are set first because OnSucess reads them.
                    TimeTable.this.OnSucess(result);
                }
            });
            connector.execute(AppUtils.GetDayPeriods);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void OnSucess(String result) {
        Log.d("", "result " + result);

        // The progress bar is hidden for every reply, whatever its code; codes other than 200 and
        // 101 change nothing else.
        progressbar.setVisibility(View.GONE);
        try {
            JSONObject jsonObject = new JSONObject(result);
            int response = jsonObject.getInt("Code");
            if (response == 200) {
                JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("Periods");
                ArrayList<TimeTableBean> timetable = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String PeriodID = jsonArray.getJSONObject(i).getString("PeriodID");
                    String Name = jsonArray.getJSONObject(i).getString("Name");
                    String StartTime = jsonArray.getJSONObject(i).getString("StartTime");
                    String EndTime = jsonArray.getJSONObject(i).getString("EndTime");
                    String SubjectName = jsonArray.getJSONObject(i).getString("SubjectName");
                    String Teacher = jsonArray.getJSONObject(i).getString("TeacherName");

                    TimeTableBean bean = new TimeTableBean();
                    // Times are kept as hours and minutes via format.
                    bean.setEndTime(format(EndTime));
                    bean.setStartTime(format(StartTime));
                    bean.setSubjectName(SubjectName);
                    bean.setTeacherName(Teacher);
                    bean.setName(Name);
                    bean.setPeriodID(PeriodID);

                    timetable.add(bean);

                }

                // The reply goes into the row that was tapped when it was requested, if that row
                // still exists. expandpos then opens that row and closes the rest.
                if (replypos < data.size() && data.get(replypos) == replybean) {
                    data.get(replypos).setTimeTableBeen(timetable);
                    timeTableAdapter.notifyDataSetChanged();

                    expandpos(replypos);
                }

            } else if (response == 101) {
                String message = jsonObject.getString("Message");
                AppUtils.toast(getActivity(), message);
                AppPreferences.Logout(getActivity());

                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts "HH:mm:ss" to "HH:mm", so "14:05:00" becomes "14:05"; input that cannot be parsed
     * yields an empty string.
     */
    private String format(String str) {
        String times = "";
        try {

            SimpleDateFormat fmt = new SimpleDateFormat("HH:mm:ss");
            Date date = fmt.parse(str);

            SimpleDateFormat fmtOut = new SimpleDateFormat("HH:mm");

            times = fmtOut.format(date);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return times;
    }

    /**
     * Toggles the row at pos and collapses every other row, so at most one is open. With row 2
     * open, expandpos(2) closes it, and expandpos(4) closes 2 and opens 4; a pos of -1 collapses
     * all.
     */
    private void expandpos(int pos) {
        for (int i = 0; i < data.size(); i++) {
            if (i == pos) {
                if (data.get(pos).isExpand()) {
                    data.get(pos).setExpand(false);
                } else {
                    data.get(pos).setExpand(true);
                }
            } else {
                data.get(i).setExpand(false);
            }

        }

        timeTableAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds parentdata only from a Code 200 reply; any other code keeps the current entries.
     */
    private void parse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            int response = jsonObject.getInt("Code");
            if (response == 200) {
                parentdata.clear();
                JSONArray jsonArray = jsonObject.getJSONArray("List");

                for (int i = 0; i < jsonArray.length(); i++) {
                    String Name = jsonArray.getJSONObject(i).getString("Name");
                    String RollNo = jsonArray.getJSONObject(i).getString("RollNo");
                    String SectionName = jsonArray.getJSONObject(i).getString("SectionName");
                    String ClassName = jsonArray.getJSONObject(i).getString("ClassName");
                    String Photo = jsonArray.getJSONObject(i).getString("Photo");
                    String StudentID = jsonArray.getJSONObject(i).getString("StudentID");
                    String FatherName = jsonArray.getJSONObject(i).getString("FatherName");
                    String MotherName = jsonArray.getJSONObject(i).getString("MotherName");
                    String Gender = jsonArray.getJSONObject(i).getString("Gender");

                    ParentChildBeans bean = new ParentChildBeans();
                    bean.setName(Name);
                    bean.setGender(Gender);
                    bean.setRollNo(RollNo);
                    // Removes the word "Section" from the section name, so "Section A" is stored
                    // as " A" with its leading space.
                    bean.setSectionName(SectionName.replace("Section", ""));
                    bean.setStudentID(StudentID);
                    bean.setClassName(ClassName);
                    bean.setFatherName(FatherName);
                    bean.setMotherName(MotherName);
                    bean.setPhoto(Photo);

                    parentdata.add(bean);
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                // Selects the child whose StudentID matches the "id" argument, ignoring case. With
                // several matches the last one wins, and with none the spinner keeps its current
                // position.
                for (int i = 0; i < parentdata.size(); i++) {
                    if (parentdata.get(i).getStudentID().equalsIgnoreCase(getArguments().getString("id"))) {
                        studentspinner.setSelection(i);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

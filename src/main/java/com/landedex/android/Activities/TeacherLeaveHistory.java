/*
 * Lists the leave requests the server returns for this device and lets the user open a screen to
 * apply for a new one. init wires the toolbar, list and apply button, parses a stored reply at
 * once when one exists, then calls GetLeaveHistory when online. Swipe-to-refresh and a RESULT_OK
 * return from TeacherApplyLeaveActivity both call GetLeaveHistory again. Every reply, stored or
 * fresh, goes through parse, which rebuilds data for Code 200 and logs out for Code 101. parse
 * shows an Api error toast when anything in it throws. The list is not emptied on refresh; data is
 * cleared only when a 200 reply arrives, so the old rows stay visible during a request.
 */
package com.landedex.android.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landedex.android.Adapters.LeaveHistoryAdapter;
import com.landedex.android.Models.LeaveHistoryBean;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherLeaveHistory extends AppCompatActivity {

    Toolbar toolbar;
    RecyclerView recylerview;
    Button applyleave;
    ProgressBar progressbar;
    SwipeRefreshLayout swiperefresh;
    LeaveHistoryAdapter adapter;
    /**
     * Same list object the adapter is given. parse clears and refills it, then notifies the
     * adapter.
     */
    ArrayList<LeaveHistoryBean> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_history);

        init();
    }

    private void init() {
        swiperefresh = (SwipeRefreshLayout)findViewById(R.id.swiperefresh);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Leave History");
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recylerview =(RecyclerView)findViewById(R.id.recylerview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recylerview.setLayoutManager(mLayoutManager);

        progressbar =(ProgressBar)findViewById(R.id.progressbar);

        adapter = new LeaveHistoryAdapter(TeacherLeaveHistory.this, data);
        recylerview.setAdapter(adapter);
        applyleave =(Button)findViewById(R.id.applyleave);
        applyleave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(TeacherLeaveHistory.this, TeacherApplyLeaveActivity.class);
                // Request code 10 is matched in onActivityResult, which reloads the history when
                // the apply screen finishes with RESULT_OK.
                startActivityForResult(in, 10);
            }
        });

        // A non-empty stored body is parsed first so the list appears without waiting. Otherwise
        // the progress bar shows until parse hides it.
        if (!AppUtils.getData(TeacherLeaveHistory.this, "leavehistory").equals("")) {
            parse(AppUtils.getData(TeacherLeaveHistory.this, "leavehistory"));
        } else {
            progressbar.setVisibility(View.VISIBLE);
        }

        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            GetLeaveHistory();
        } else {
            AppUtils.toast(TeacherLeaveHistory.this, "No internet connection");
        }

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh does not clear data. The visible rows stay until a 200 reply replaces
                // them, and parse stops the indicator.
                if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                    GetLeaveHistory();
                } else {
                    swiperefresh.setRefreshing(false);
                    AppUtils.toast(TeacherLeaveHistory.this, "No internet connection");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as RESULT_CANCELED when the user backs out, leaves the list as it
        // is.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                GetLeaveHistory();
            } else {
                AppUtils.toast(TeacherLeaveHistory.this, "No internet connection");
            }
        }
    }

    private void GetLeaveHistory() {
        try {

            JSONObject jsonObject = new JSONObject();
            // The body carries only the device UUID; no user ID or date range is added.
            jsonObject.accumulate("UUID", AppUtils.getdeviceID(TeacherLeaveHistory.this));

            String urlParameters = jsonObject.toString();
            Log.d("", "urlParameters " + urlParameters);
            ServerConnector userFeedbackAsync = new ServerConnector(TeacherLeaveHistory.this, urlParameters);
            userFeedbackAsync.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String output) {
                    parse(output);
                }
            });
            // The reply reaches parse through OnSucess; only the success callback is set here.
            userFeedbackAsync.execute(AppUtils.GetTeacherLeaves);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parse(String output) {

        Log.d("", "result GetLeaveHistory " + output);
        // Cached only after a 200 body has been parsed in full, so the next launch parses the last
        // good list first.

        try {
            // The loading state ends before the body is read, so both indicators stop even when
            // the reply cannot be parsed.
            progressbar.setVisibility(View.GONE);
            if (swiperefresh != null) {
                 swiperefresh.setRefreshing(false);
            }

            JSONObject MainObject = new JSONObject(output);
            int Code = MainObject.getInt("Code");
            if(Code== 200){
                // Cleared only here. A reply with any other code, or a throw before this line,
                // keeps the previous rows.
                data.clear();
                JSONArray array = MainObject.getJSONArray("List");
                for (int i =0; i< array.length(); i++){

                    String LeaveID = array.getJSONObject(i).getString("LeaveID");
                    String StartDate = array.getJSONObject(i).getString("StartDate");
                    String EndDate = array.getJSONObject(i).getString("EndDate");
                    // LeaveType is read with getInt, so a non-numeric value throws and ends the
                    // loop with the Api error toast.
                    int LeaveType = array.getJSONObject(i).getInt("LeaveType");
                    String LeaveReason = array.getJSONObject(i).getString("LeaveReason");
                    String EmployeeSID = array.getJSONObject(i).getString("EmployeeSID");
                    String EmployeeName = array.getJSONObject(i).getString("EmployeeName");
                    String Gender = array.getJSONObject(i).getString("Gender");
                    String IsApproved = array.getJSONObject(i).getString("IsApproved");
                    String Photo = array.getJSONObject(i).getString("Photo");
                    String LeaveTypeName = array.getJSONObject(i).getString("LeaveTypeName");
                    String StatusText = array.getJSONObject(i).getString("StatusText");
                    String StatusColor = array.getJSONObject(i).getString("StatusColor");

                    // The string from AppUtils.parseDate must fit dd MMM yyyy with English month
                    // names. Locale.ENGLISH keeps that parse independent of the device language,
                    // and any other shape makes sdf.parse throw into the catch below.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                    Date d = sdf.parse(AppUtils.parseDate(StartDate));
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(d);
                    // The weekday is named in the device's default locale and in long form, for
                    // example Monday on an English device. Its language can therefore differ from
                    // the English month in the date text.
                    String dayOfTheWeek = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());


                    LeaveHistoryBean b = new LeaveHistoryBean();
                    b.LeaveTypeName = LeaveTypeName;
                    b.setLeaveID(LeaveID);
                    b.setStatusColor(StatusColor);
                    b.setWeekday(dayOfTheWeek);
                    // The stored start date is the same parseDate output the weekday was derived
                    // from.
                    b.setStartDate(AppUtils.parseDate(StartDate));
                    b.setEndDate(AppUtils.parseDate(EndDate));
                    b.setLeaveType(LeaveType);
                    b.setLeaveReason(LeaveReason);
                    b.setStatusText(StatusText);
                    b.setEmployeeSID(EmployeeSID);
                    b.setEmployeeName(EmployeeName);
                    b.setGender(Gender);
                    b.setIsApproved(IsApproved);
                    // The photo path is IMAGE_BASE_URL, then the stored ID, an underscore and the
                    // file name from the reply. With ID 42 and Photo a.jpg, the part after the
                    // base URL is 42_a.jpg.
                    b.setPhoto(AppUtils.IMAGE_BASE_URL + AppPreferences.getID(TeacherLeaveHistory.this) + "_" + Photo);
                    data.add(b);

                }
                adapter.notifyDataSetChanged();
                AppUtils.setData(TeacherLeaveHistory.this, "leavehistory", output);

            }
            else if(Code== 101){
                AppUtils.toast(TeacherLeaveHistory.this, MainObject.getString("Message"));
                AppPreferences.Logout(TeacherLeaveHistory.this);
                startActivity(new Intent(TeacherLeaveHistory.this, LoginActivity.class));
                finish();
            }
        } catch (Exception e) {
            // Any failure, including a missing key or an unparseable date, shows "Api error". Rows
            // added before the failure stay in data and the adapter is notified.
            e.printStackTrace();
            adapter.notifyDataSetChanged();
            Toast.makeText(getApplicationContext(), "Api error", Toast.LENGTH_SHORT).show();
        }
    }
}

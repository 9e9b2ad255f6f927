/*
 * Shows a list of school events for the current month and lets some roles add new ones. init binds
 * the views, gives the data list to the EventAdapter, and calls GetEventCalendar at start, on a
 * swipe refresh and after AddEventActivity returns RESULT_OK. GetEventCalendar posts the device
 * ID, branch ID, month and year through ServerConnector, and its callback hands the response to
 * parse, which rebuilds the list and notifies the adapter. A response Code of 101 logs the user
 * out and switches to LoginActivity instead.
 */
package com.landedex.android.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.landedex.android.Adapters.EventAdapter;
import com.landedex.android.Models.EventBean;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrincipleEventActivity extends AppCompatActivity {


    FloatingActionButton mFloatingActionButton;
    ProgressBar progressbar;
    RecyclerView recylerview;
    SwipeRefreshLayout swiperefresh;
    Toolbar toolbar;
    /**
     * Given to the adapter in init; parse, the refresh listener and onActivityResult change it in
     * place and then call notifyDataSetChanged so the list on screen matches.
     */
    ArrayList<EventBean> data = new ArrayList<EventBean>();
    EventAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principle_event);
        init();
    }

    private void init() {
        mFloatingActionButton = findViewById(R.id.fab);

        // The add button shows only for role IDs "8" and "9"; any other role gets GONE, so the
        // button takes no layout space at all.
        if (AppPreferences.getRoleID(this).equals("8") || AppPreferences.getRoleID(this).equals("9")) {
            mFloatingActionButton.setVisibility(View.VISIBLE);
        } else {
            mFloatingActionButton.setVisibility(View.GONE);
        }

        swiperefresh = findViewById(R.id.swiperefresh);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Events");
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recylerview = findViewById(R.id.recylerview);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recylerview.setLayoutManager(layoutManager);
        adapter = new EventAdapter(this, data);
        recylerview.setAdapter(adapter);
        progressbar = findViewById(R.id.progressbar);
        // Without a connection the first load is skipped and the list stays empty; no request is
        // made until a later refresh or a return from AddEventActivity.
        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            GetEventCalendar();
        } else {
            AppUtils.toast(PrincipleEventActivity.this, "No internet connection");
        }

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                    // The list is emptied while the reload is pending.
                    // Notifying right away stops the adapter from showing removed rows.
                    data.clear();
                    adapter.notifyDataSetChanged();
                    GetEventCalendar();
                } else {
                    // The spinner started by the swipe is stopped here because no request runs
                    // whose callback would stop it.
                    swiperefresh.setRefreshing(false);
                    AppUtils.toast(PrincipleEventActivity.this, "No internet connection");
                }
            }
        });

        mFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), AddEventActivity.class);
                // Request code 100 is matched in onActivityResult to reload the list after
                // AddEventActivity finishes with RESULT_OK.
                startActivityForResult(intent,100);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The parameter named data hides the list field, hence this.data below. Only a RESULT_OK
        // return for code 100 triggers a reload; a cancelled add keeps the current list.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            this.data.clear();
            adapter.notifyDataSetChanged();
            if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                GetEventCalendar();
            } else {
                AppUtils.toast(PrincipleEventActivity.this, "No internet connection");
            }
        }
    }

    private void GetEventCalendar() {
        try {
            progressbar.setVisibility(View.VISIBLE);
            // Calendar.MONTH is zero-based, so the month sent is shifted by one: in March get
            // returns 2 and the request carries Month 3.
            Calendar cal = Calendar.getInstance();//call the calendar instance

            JSONObject jsonObject = new JSONObject();
            // On a fresh object accumulate behaves like put, since each key is added only once.
            jsonObject.accumulate("UUID", AppUtils.getdeviceID(this));
            jsonObject.accumulate("SBranchID", AppPreferences.getSBranchID(this));
            jsonObject.accumulate("Month", cal.get(Calendar.MONTH) + 1);
            jsonObject.accumulate("Year", cal.get(Calendar.YEAR));

            String urlParameters = jsonObject.toString();
            Log.d("", "urlParameters " + urlParameters);
            // The JSON string goes to the constructor; execute below receives only the
            // GetSchoolEvents endpoint constant.
            ServerConnector runner = new ServerConnector(PrincipleEventActivity.this, urlParameters);
            runner.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {
                    progressbar.setVisibility(View.GONE);
                    // Stops the swipe spinner whether this load came from a refresh, from init or
                    // from onActivityResult.
                    if (swiperefresh != null) {
                        swiperefresh.setRefreshing(false);
                    }
                    parse(result);
                }
            });
            runner.execute(AppUtils.GetSchoolEvents);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parse(String result) {
        Log.d("", "result GetEventCalendar " + result);
        // The raw response is handed to AppUtils.setData under the key "eventschool" before any
        // parsing, so this happens even when the Code is not 200 or the JSON cannot be read.
        AppUtils.setData(PrincipleEventActivity.this, "eventschool", result);
        try {

            progressbar.setVisibility(View.GONE);
            JSONObject jsonObject = new JSONObject(result);
            int Code = jsonObject.getInt("Code");
            if (Code == 200) {
                JSONArray array = jsonObject.getJSONObject("Data").getJSONArray("Events");
                // Clearing again here makes each successful response replace the list rather than
                // append to it, for instance when two reloads finish one after another.
                data.clear();
                for (int j = 0; j < array.length(); j++) {
                    // getString throws when a key is missing, so one event lacking any of these
                    // keys ends the parse through the catch below, leaving the events added before
                    // it in the list without a notify.
                    String Year = array.getJSONObject(j).getString("Year");
                    String Month = array.getJSONObject(j).getString("Month");
                    String Title = array.getJSONObject(j).getString("Title");
                    String Description = array.getJSONObject(j).getString("Description");
                    String StartDate = array.getJSONObject(j).getString("StartDate");
                    String EndDate = array.getJSONObject(j).getString("EndDate");
                    String ClassNames = array.getJSONObject(j).getString("ClassNames");
                    String textColor = array.getJSONObject(j).getString("textColor");
                    String backgroundColor = array.getJSONObject(j).getString("backgroundColor");
                    // The server's EventTypeName value is stored in the bean's HolidayTypeName
                    // field.
                    String HolidayTypeName = array.getJSONObject(j).getString("EventTypeName");

                    EventBean bean = new EventBean();
                    bean.setYear(Year);
                    bean.HolidayTypeName = HolidayTypeName;
                    bean.setMonth(Month);
                    bean.setTitle(Title);
                    bean.setDescription(Description);
                    // Only the start and end dates go through AppUtils.parseDate; every other
                    // value is stored as received.
                    bean.setStartDate(AppUtils.parseDate(StartDate));
                    bean.setEndDate(AppUtils.parseDate(EndDate));
                    bean.setClassNames(ClassNames);
                    bean.setTextColor(textColor);
                    bean.setBackgroundColor(backgroundColor);
                    data.add(bean);
                }
                adapter.notifyDataSetChanged();
            }else if (Code == 101) {
                AppUtils.toast(PrincipleEventActivity.this, jsonObject.getString("Message"));
                AppPreferences.Logout(PrincipleEventActivity.this);
                startActivity(new Intent(PrincipleEventActivity.this, LoginActivity.class));
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

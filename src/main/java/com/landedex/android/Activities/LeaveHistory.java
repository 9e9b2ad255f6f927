/*
 * Shows the leave records for the ID passed in the launching intent. On start it shows any cached
 * response stored under "leavehistory" straight away, then asks the server for a fresh list.
 * Pull-to-refresh and a successful return from the apply-leave screen repeat that request. Cached
 * and fresh responses both go through parse, which empties and refills the shared data list shown
 * by the adapter and caches replies with code 200 or 404. A code of 101 logs the user out and
 * opens the login screen.
 */
package com.landedex.android.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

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

public class LeaveHistory extends AppCompatActivity {
    RecyclerView recylerview;
    LeaveHistoryAdapter adapter;
    Toolbar toolbar;
    ProgressBar progressbar;
    Button applyleave;
    SwipeRefreshLayout swiperefresh;
    /**
     * parse clears and refills this one instance rather than assigning a new list, then notifies
     * the adapter that was built with it.
     */
    ArrayList<LeaveHistoryBean> data = new ArrayList<>();
    /**
     * Sent as "ID" in every leave-history request body.
     */
    String ID;
    TextView txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_history);

        // Read before init because init may send a request at once, and that request includes ID.
        ID = getIntent().getStringExtra("ID");
        init();
    }

    private void init() {
        txt = findViewById(R.id.txt);
        swiperefresh = findViewById(R.id.swiperefresh);
        // On success the spinner is stopped in parse. When offline no request is made, so it has
        // to be stopped here or it would keep spinning.
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                    GetLeaveHistory();
                } else {
                    swiperefresh.setRefreshing(false);
                    AppUtils.toast(LeaveHistory.this, "No internet connection");
                }
            }
        });
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Leave History");
        }
        // The toolbar's up arrow closes the screen instead of navigating to a parent.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recylerview = findViewById(R.id.recylerview);
        LinearLayoutManager manager = new LinearLayoutManager(LeaveHistory.this);
        recylerview.setLayoutManager(manager);
        progressbar = findViewById(R.id.progressbar);
        // The adapter must exist before the cached data is parsed below, because parse calls
        // notifyDataSetChanged on it.
        adapter = new LeaveHistoryAdapter(this, data);
        recylerview.setAdapter(adapter);

        applyleave = findViewById(R.id.applyleave);

        applyleave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(LeaveHistory.this, ApplyLeaveActivity.class);
                // Request code 10 is the one onActivityResult checks before it reloads.
                startActivityForResult(in, 10);
            }
        });


        // Show the cached list first, then refresh from the server
        if (!AppUtils.getData(LeaveHistory.this, "leavehistory").equals("")) {
            // Parsing the cache happens synchronously, so the list appears before any network
            // reply. The progress bar is shown only when there is no cache, and parse hides it.
            String result = AppUtils.getData(LeaveHistory.this, "leavehistory");
            parse(result);
        } else {
            progressbar.setVisibility(View.VISIBLE);
        }

        // The server is asked even after cached data was shown, so that data is replaced once the
        // reply arrives.
        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            GetLeaveHistory();
        } else {
            AppUtils.toast(LeaveHistory.this, "No internet connection");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 10 with RESULT_OK reloads, so cancelling the apply screen leaves the list as
        // it is.
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                    GetLeaveHistory();
                } else {
                    AppUtils.toast(LeaveHistory.this, "No internet connection");
                }
            }
        }
    }

    /**
     * Builds a JSON body from the device UUID and ID and posts it through ServerConnector to
     * AppUtils.GetStudentLeaves. The reply goes to parse. If building the body throws, the trace
     * is printed and nothing is sent.
     */
    private void GetLeaveHistory() {
        try {
            JSONObject obj = new JSONObject();
            obj.accumulate("UUID", AppUtils.getdeviceID(LeaveHistory.this));
            obj.accumulate("ID", ID);
            String urlParameters = obj.toString();
            Log.d("", "urlParameters " + urlParameters);
            ServerConnector connector = new ServerConnector(LeaveHistory.this, urlParameters);
            connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {
                    parse(result);
                }
            });
            connector.execute(AppUtils.GetStudentLeaves);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the empty-state text, the refresh spinner and the progress bar first, so they are
     * reset even if the JSON below fails to parse.
     */
    private void parse(String result) {
        Log.d("", "result GetHolidayList " + result);
        try {
            txt.setVisibility(View.GONE);
            swiperefresh.setRefreshing(false);
            progressbar.setVisibility(View.GONE);
            JSONObject obj = new JSONObject(result);
            // getInt throws if "Code" is absent or not numeric. The catch then only notifies the
            // adapter, and the list keeps its current contents.
            int Code = obj.getInt("Code");
            // Only 200 and 404 replies overwrite the cache, so a 101 or any other code keeps the
            // previous copy. Caching 404 lets the empty state show offline on the next launch.
            if (Code == 200 || Code == 404) {
                AppUtils.setData(LeaveHistory.this, "leavehistory", result);
            }
            if (Code == 200) {
                // Cleared before reading. If one entry throws partway through, the list keeps only
                // the entries read before it, and the catch notifies the adapter to show them.
                data.clear();
                JSONArray jarray = obj.getJSONArray("List");
                if (jarray.length() > 0) {
                    for (int i = 0; i < jarray.length(); i++) {
                        String LeaveID = jarray.getJSONObject(i).getString("LeaveID");
                        String StartDate = jarray.getJSONObject(i).getString("StartDate");
                        String EndDate = jarray.getJSONObject(i).getString("EndDate");
                        int LeaveType = jarray.getJSONObject(i).getInt("LeaveType");
                        String LeaveReason = jarray.getJSONObject(i).getString("LeaveReason");
                        String StudentSID = jarray.getJSONObject(i).getString("StudentSID");
                        String StudentName = jarray.getJSONObject(i).getString("StudentName");
                        String ClassSection = jarray.getJSONObject(i).getString("ClassSection");
                        String RollNo = jarray.getJSONObject(i).getString("RollNo");
                        String IsApproved = jarray.getJSONObject(i).getString("IsApproved");
                        String Photo = jarray.getJSONObject(i).getString("Photo");
                        // The server sends a relative photo path, which is prefixed with the base
                        // URL stored in preferences.
                        Photo = AppPreferences.getBaseUrl(this) + Photo;

                        String parsedStartDate = AppUtils.parseDate(StartDate);
                        Calendar calendar = Calendar.getInstance();
                        // This works only if AppUtils.parseDate returns text in the "dd MMM yyyy"
                        // pattern. Any other output throws ParseException and stops the loop.
                        // Month names are read in the default locale.
                        Date mDate = new SimpleDateFormat("dd MMM yyyy").parse(parsedStartDate);
                        calendar.setTime(mDate);
                        // Gives the full weekday name of the start date in the device's default
                        // locale.
                        String dayOfTheWeek = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
                        LeaveHistoryBean bean = new LeaveHistoryBean();
                        bean.setLeaveID(LeaveID);
                        bean.setWeekday(dayOfTheWeek);
                        bean.setStartDate(AppUtils.parseDate(StartDate));
                        bean.setEndDate(AppUtils.parseDate(EndDate));
                        bean.setLeaveType(LeaveType);
                        bean.setLeaveReason(LeaveReason);
                        bean.setStudentSID(StudentSID);
                        bean.setClassSection(ClassSection);
                        bean.setStudentName(StudentName);
                        bean.setRollNo(RollNo);
                        bean.setIsApproved(IsApproved);
                        bean.LeaveTypeName = jarray.getJSONObject(i).getString("LeaveTypeName");
                        bean.setStatusText(jarray.getJSONObject(i).getString("StatusText"));
                        bean.setStatusColor(jarray.getJSONObject(i).getString("StatusColor"));
                        bean.setPhoto(Photo);
                        data.add(bean);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // A 200 reply with an empty array leaves the already-cleared list empty and
                    // shows the empty-state text.
                    adapter.notifyDataSetChanged();
                    txt.setVisibility(View.VISIBLE);
                }
            } else if (Code == 101) {
                String Message = obj.getString("Message");
                AppUtils.toast(LeaveHistory.this, Message);
                AppPreferences.Logout(LeaveHistory.this);
                startActivity(new Intent(LeaveHistory.this, LoginActivity.class));
                finish();
            } else if (Code == 404) {
                data.clear();
                adapter.notifyDataSetChanged();
                txt.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            adapter.notifyDataSetChanged();
        }

    }
}

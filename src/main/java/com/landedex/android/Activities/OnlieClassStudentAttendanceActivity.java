/*
 * Shows the attendance list of one online class, identified by the OCID string extra from the
 * launching intent. init sets up the toolbar, the list and pull-to-refresh, then loads once if the
 * device is online. Each load builds a JSON body of device ID and OCID, posts it through
 * ServerConnector, and the completion callback refills the studentdata list that the adapter
 * renders. When nothing usable comes back, the callback sets the empty-state text instead.
 */
package com.landedex.android.Activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landedex.android.Adapters.OnlineClassAttendanceAdapter;
import com.landedex.android.Models.OnlineClassStudentAttendance;
import com.landedex.android.R;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlieClassStudentAttendanceActivity extends AppCompatActivity {
    /**
     * Backing list owned by this activity and handed to the adapter, so every change here must be
     * followed by notifyDataSetChanged for the rows to update.
     */
    ArrayList<OnlineClassStudentAttendance> studentdata = new ArrayList<>();
    ProgressBar progressbar;
    RecyclerView recylerview;
    OnlineClassAttendanceAdapter adapter;
    SwipeRefreshLayout swiperefresh;
    TextView nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onlie_class_student_attendance);
        init();
    }

    private void init() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Student Attendance");
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressbar = findViewById(R.id.progressbar);
        recylerview = findViewById(R.id.recylerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recylerview.setLayoutManager(linearLayoutManager);
        swiperefresh = findViewById(R.id.swiperefresh);
        nodata = findViewById(R.id.nodata);
        adapter = new OnlineClassAttendanceAdapter(this, studentdata);
        recylerview.setAdapter(adapter);
        // A swipe re-runs the load. When offline, the spinner is stopped at once, since no server
        // callback will arrive to stop it.
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (AppUtils.isConnectingToInternet(OnlieClassStudentAttendanceActivity.this)) {
                    GetOnlineClassAttendees();
                } else {
                    swiperefresh.setRefreshing(false);
                    AppUtils.toast(OnlieClassStudentAttendanceActivity.this, "No internet connection");
                }
            }
        });

        if (AppUtils.isConnectingToInternet(this)) {
            GetOnlineClassAttendees();
        } else
            AppUtils.toast(this, "No internet connection");
    }

    private void GetOnlineClassAttendees() {
        // Shown here and hidden only in the success callback, so it stays visible if building or
        // starting the request throws.
        progressbar.setVisibility(View.VISIBLE);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UUID", AppUtils.getdeviceID(this));
            // Read from the launching intent on every load. If the extra is absent the value is
            // null, and JSONObject.put then leaves the key out.
            jsonObject.put("OCID", getIntent().getStringExtra("OCID"));
            String urlParameters = jsonObject.toString();
            Log.d("", "urlParameters " + urlParameters);
            ServerConnector serverconnector = new ServerConnector(this, urlParameters);
            serverconnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {
                    swiperefresh.setRefreshing(false);
                    progressbar.setVisibility(View.GONE);
                    // The list is emptied before parsing. A non-200 Code or a failed parse
                    // therefore leaves no rows from the previous load.
                    studentdata.clear();
                    adapter.notifyDataSetChanged();
                    try {
                        JSONObject object = new JSONObject(result);
                        int code = object.getInt("Code");
                        // Rows are filled only for Code 200 with a non-empty List. A 200 with an
                        // empty List and any other code both show the same message.
                        if (code == 200) {
                            JSONArray jsonArray = object.getJSONArray("List");
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    OnlineClassStudentAttendance model = new OnlineClassStudentAttendance();
                                    // getString throws if a row lacks any of these four keys.
                                    // Parsing then ends in the catch below.
                                    model.StudentID = jsonArray.getJSONObject(i).getString("StudentID");
                                    model.StudentName = jsonArray.getJSONObject(i).getString("StudentName");
                                    model.EndTime = jsonArray.getJSONObject(i).getString("EndTime");
                                    model.StartTime = jsonArray.getJSONObject(i).getString("StartTime");
                                    studentdata.add(model);
                                }
                                adapter.notifyDataSetChanged();
                                // Clears a message left by an earlier empty load.
                                nodata.setText("");
                            } else {
                                nodata.setText("No data found");
                            }
                        } else {
                            nodata.setText("No data found");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The endpoint comes from AppUtils. The reply arrives later in OnSucess.
            serverconnector.execute(new String[]{AppUtils.GetOnlineClassAttendees});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Lists the online classes for a chosen date in principal mode and lets the user join a class,
 * view its attendance or add a new one. The date picker, pull-to-refresh, the first load, a
 * returning child screen and a local "videocall" broadcast all lead to
 * GetSubjectsOnlineClassSection. That method posts the device ID and selecteddate, then hands the
 * reply to parseVideos to rebuild videosdata. A row tap records selectedpos, so the permission
 * callback can reopen the same class once access is granted. The broadcast receiver is registered
 * in onCreate and unregistered in onDestroy.
 */
package com.landedex.android.Activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.landedex.android.Adapters.OnlineClassScheduleAdapter;
import com.landedex.android.Models.OnlineClassScheduleModel;
import com.landedex.android.Models.RecordingModel;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineClassPrincipalScheduleActivity extends AppCompatActivity {
    ArrayList<OnlineClassScheduleModel> videosdata = new ArrayList<>();
    OnlineClassScheduleAdapter adapter;
    ProgressBar progressbar;
    RecyclerView recylerview;
    SwipeRefreshLayout swiperefresh;
    TextView nodata, datetv;
    URL serverURL = null;
    FloatingActionButton addschedule;
    RelativeLayout addlay;
    /**
     * Date sent as RDate, in year-month-day form without zero padding. It stays null until the
     * picker is used.
     */
    String selecteddate;
    /**
     * Index of the last tapped row. onRequestPermissionsResult reads it again to reopen that row's
     * class.
     */
    int selectedpos = 0;
    /**
     * Seeds the picker with today's date. It is never updated from a pick, so the dialog always
     * opens on the current date.
     */
    Calendar myCalendar = Calendar.getInstance();
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // DatePicker months are zero-based. For example, month index 2 and day 5 give
            // ClassDate 3/5/<year> for display and selecteddate <year>-3-5 for the request.
            monthOfYear = monthOfYear + 1;
            ClassDate = (monthOfYear + "/" + dayOfMonth + "/" + year);
            datetv.setText(ClassDate);
            selecteddate = year + "-" + monthOfYear + "-" + dayOfMonth;
            if (AppUtils.isConnectingToInternet(OnlineClassPrincipalScheduleActivity.this)) {
                GetSubjectsOnlineClassSection(selecteddate);
            } else
                AppUtils.toast(OnlineClassPrincipalScheduleActivity.this, "No internet connection");
        }

    };
    /**
     * Display form of the picked date, month/day/year. Only the date listener writes it.
     */
    String ClassDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_class_schedule);
        init();
        // Any "videocall" broadcast sent through LocalBroadcastManager while this activity exists
        // reaches mMessageReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("videocall"));
    }

    // Asks for the audio and camera permissions needed to join a class, then opens its page
    private void open(String meetingId, String SubjectName, String OCID) {
        // Runtime checks apply only from API 23. Below that the class opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.MODIFY_AUDIO_SETTINGS) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.CAMERA}, 101);
                // Opening waits for onRequestPermissionsResult, which calls this method again for
                // the row at selectedpos.
                return;
            }
        }
        Intent intent = new Intent(this, CommonWebActivity.class);
        // MeetingID already carries the Data prefix added in parseVideos, so it is passed as the
        // page url. SubjectName is not forwarded.
        intent.putExtra("url", meetingId);
        intent.putExtra("OCID", OCID);
        // Request code 100 is shared with the add-class screen. A RESULT_OK from either one
        // reloads the list in onActivityResult.
        startActivityForResult(intent, 100);
    }

    /**
     * This overload only shows the date picker. The load itself starts in the date listener once a
     * date is set.
     */
    private void open() {
        new DatePickerDialog(this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void init() {

        datetv = findViewById(R.id.datetv);

        findViewById(R.id.datetvlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open();
            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Online Classes");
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
        adapter = new OnlineClassScheduleAdapter(this, videosdata);
        // Puts the shared adapter into principal mode. What that changes in the rows is decided
        // inside the adapter.
        adapter.setIsPrincipal(true);
        adapter.setListner(new OnlineClassScheduleAdapter.Onclick() {
            @Override
            public void onclick(View view, int pos) {
                // Stored before branching, so the permission callback can find the tapped row.
                selectedpos = pos;
                if (view.getId() == R.id.joinlay) {
                    open(videosdata.get(pos).MeetingID, videosdata.get(pos).SubjectName, videosdata.get(pos).OCID);
                } else if (view.getId() == R.id.viewattendance) {
                    // Attendance opens only for rows whose Status is "2". A tap on this view in
                    // any other row does nothing.
                    if (videosdata.get(pos).Status.equalsIgnoreCase("2")) {
                        Intent intent = new Intent(getApplicationContext(), OnlieClassStudentAttendanceActivity.class);
                        intent.putExtra("OCID", videosdata.get(pos).OCID);
                        startActivity(intent);
                    }
                }
            }
        });
        recylerview.setAdapter(adapter);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (AppUtils.isConnectingToInternet(OnlineClassPrincipalScheduleActivity.this)) {
                    GetSubjectsOnlineClassSection(selecteddate);
                } else {
                    swiperefresh.setRefreshing(false);
                    AppUtils.toast(OnlineClassPrincipalScheduleActivity.this, "No internet connection");
                }
            }
        });

        if (AppUtils.isConnectingToInternet(this)) {
            // On the first load selecteddate is null, and JSONObject.put drops a null value, so
            // this request carries no RDate key.
            GetSubjectsOnlineClassSection(selecteddate);
        } else
            AppUtils.toast(this, "No internet connection");

        addschedule = findViewById(R.id.addschedule);
        addschedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), AddOnlineClassActivity.class);
                startActivityForResult(intent, 100);
            }
        });
        addlay = findViewById(R.id.addlay);
        // Hidden at start. Nothing in this activity shows it again.
        addlay.setVisibility(View.GONE);
    }

    private void GetSubjectsOnlineClassSection(String date) {
        // Hidden in parseVideos, which runs only from the success callback.
        progressbar.setVisibility(View.VISIBLE);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UUID", AppUtils.getdeviceID(this));
            jsonObject.put("RDate", date);
            String urlParameters = jsonObject.toString();
            Log.d("", "urlParameters " + urlParameters);
            ServerConnector serverconnector = new ServerConnector(this, urlParameters);
            serverconnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {
                    swiperefresh.setRefreshing(false);
                    parseVideos(result);
                }
            });
            serverconnector.execute(new String[]{AppUtils.GetOnlineClassList});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseVideos(String result) {
        Log.d("", "result " + result);
        progressbar.setVisibility(View.GONE);

        // Cleared first so that a 200 with rows, or a code other than 200 and 404, leaves no
        // message from an earlier load.
        nodata.setText("");
        try {
            JSONObject object = new JSONObject(result);
                int code = object.getInt("Code");
                if (code == 200) {
                    // The list is cleared when Code is 200 or 404. Any other code keeps the
                    // rows already shown.
                    videosdata.clear();
                    adapter.notifyDataSetChanged();
                    // Data is a prefix joined to each row's MeetingID below. The result is the
                    // link that open() passes to the web page.
                    String Data = object.getString("Data");
                    // getString, getInt and getJSONArray throw on a missing key. The catch at the
                    // end then stops parsing, keeping the rows added before the failure.
                    JSONArray jsonArray = object.getJSONArray("List");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            OnlineClassScheduleModel model = new OnlineClassScheduleModel();
                            model.TeacherName = jsonArray.getJSONObject(i).getString("TeacherName");
                            model.OCID = jsonArray.getJSONObject(i).getString("OCID");
                            model.ClassDate = jsonArray.getJSONObject(i).getString("ClassDate");
                            model.ClassSection = jsonArray.getJSONObject(i).getString("ClassSection");
                            model.EndTime = jsonArray.getJSONObject(i).getString("EndTime");
                            model.MeetingID = Data + jsonArray.getJSONObject(i).getString("MeetingID");
                            model.SectionID = jsonArray.getJSONObject(i).getString("SectionID");
                            model.StartTime = jsonArray.getJSONObject(i).getString("StartTime");
                            model.Status = jsonArray.getJSONObject(i).getString("Status");
                            model.SubjectID = jsonArray.getJSONObject(i).getString("SubjectID");
                            model.SubjectName = jsonArray.getJSONObject(i).getString("SubjectName");
                            ArrayList<RecordingModel> models = new ArrayList<>();

                            // Each class carries its own Recordings array, which may be empty. It
                            // is turned into the RecordingModel list stored on the row.
                            JSONArray recordings = jsonArray.getJSONObject(i).getJSONArray("Recordings");

                            for (int j = 0; j < recordings.length(); j++) {
                                RecordingModel recordingModel = new RecordingModel();
                                recordingModel.MeetingID = recordings.getJSONObject(j).getString("MeetingID");
                                recordingModel.PlaybackURL = recordings.getJSONObject(j).getString("PlaybackURL");
                                // getInt throws if RawRecordingSize is missing or not numeric.
                                recordingModel.RawRecordingSize = recordings.getJSONObject(j).getInt("RawRecordingSize");
                                recordingModel.RecordingState = recordings.getJSONObject(j).getString("RecordingState");
                                recordingModel.RecID = recordings.getJSONObject(j).getString("RecID");
                                models.add(recordingModel);
                            }
                            model.models = models;
                            videosdata.add(model);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        nodata.setText("No data found");
                    }
                } else if (code == 404) {
                    videosdata.clear();
                    adapter.notifyDataSetChanged();
                    nodata.setText("No data found");
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled returns from either child screen keep the current list. Only RESULT_OK reloads
        // it, for the same selecteddate.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            GetSubjectsOnlineClassSection(selecteddate);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) {
            // An empty result array, as when the prompt is cancelled, counts as denied. Otherwise
            // each of the three permissions must be granted.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted = granted && result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                // Reopens the row tapped before the prompt, whose index is still held in
                // selectedpos.
                open(videosdata.get(selectedpos).MeetingID, videosdata.get(selectedpos).SubjectName, videosdata.get(selectedpos).OCID);
            }
        }
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (c != null) {
                // Role IDs "3", "4", "8" and "9" reload on a "videocall" broadcast. Other roles
                // ignore it.
                if (AppPreferences.getRoleID(getApplicationContext()).matches("[3489]")) {
                    GetSubjectsOnlineClassSection(selecteddate);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        try {
            // Unregistered before super.onDestroy, so no later broadcast starts a load for a
            // finished activity. Any failure here is logged and ignored.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}

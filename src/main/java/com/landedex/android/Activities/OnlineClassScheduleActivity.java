/*
 * Shows the online class schedule for one chosen day and lets the user start a class, end it, view
 * its attendance or open an add screen. The day comes from a date picker or defaults to today.
 * GetTeacherSubjectsOnlineClassSection posts that day with the device ID, and parseVideos rebuilds
 * videosdata, which the adapter displays. Joining a row with status 0 or 1 passes a permission
 * check and then calls StartOnlineClass, which opens a web screen under request code 100; its
 * result feeds EndOnlineClass, whose success reloads the same day. selecteddate is the shared
 * state that every reload reads, and init sets it before the first fetch.
 */
package com.landedex.android.Activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.landedex.android.Adapters.OnlineClassScheduleAdapter;
import com.landedex.android.Models.OnlineClassScheduleModel;
import com.landedex.android.Models.OnlineClassStudentAttendance;
import com.landedex.android.Models.RecordingModel;
import com.landedex.android.R;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineClassScheduleActivity extends AppCompatActivity {


    ProgressBar progressbar;
    RecyclerView recylerview;
    SwipeRefreshLayout swiperefresh;
    TextView nodata;

    ArrayList<OnlineClassScheduleModel> videosdata = new ArrayList<>();
    ArrayList<OnlineClassStudentAttendance> studentdata = new ArrayList<>();
    OnlineClassScheduleAdapter adapter;
    RelativeLayout addlay;
    FloatingActionButton addschedule;
    /**
     * Row index of the last adapter tap; onRequestPermissionsResult reads it to know which class
     * to start once the permission dialog closes.
     */
    int selectedpos = 0;
    String ClassDate;
    TextView datetv;
    /**
     * Captured once at construction. It seeds today's date in init and the picker's starting day,
     * and onDateSet never updates it, so the picker reopens on that day rather than the last one
     * picked.
     */
    Calendar myCalendar = Calendar.getInstance();
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            // DatePicker months run 0 to 11, so one is added. Picking the fifth day of the third
            // month gives 2 + 1 = 3, the label 3/5/<year> and the request date <year>-3-5, both
            // without zero padding.
            monthOfYear = monthOfYear + 1;
            String date = monthOfYear + "/" + dayOfMonth + "/" + year;
            ClassDate = date;
            datetv.setText(date);

            // This unpadded form replaces the zero-padded yyyy-MM-dd that init set. Swipe refresh
            // and every reload after starting or ending a class reuse it.
            selecteddate = year + "-" + monthOfYear + "-" + dayOfMonth;
            // The label is set before this check, so when offline it already shows the new day
            // while the list still holds the previous day's rows.
            if (AppUtils.isConnectingToInternet(OnlineClassScheduleActivity.this)) {
                GetTeacherSubjectsOnlineClassSection(selecteddate);
            } else {

                AppUtils.toast(OnlineClassScheduleActivity.this, "No internet connection");
            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_class_schedule);
        init();
    }


    /**
     * Passes date as the callback, so choosing a day both relabels the screen and refetches the
     * schedule.
     */
    private void open() {
        final DatePickerDialog dialog = new DatePickerDialog(this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));

        dialog.show();

    }

    private void init() {

        datetv = (TextView) findViewById(R.id.datetv);

        findViewById(R.id.datetvlay).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                open();
            }
        });
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Online Classes");
        }

        // The up arrow finishes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        progressbar = (ProgressBar) findViewById(R.id.progressbar);


        recylerview = (RecyclerView) findViewById(R.id.recylerview);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recylerview.setLayoutManager(layoutManager);

        swiperefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        nodata = (TextView) findViewById(R.id.nodata);


        // parseVideos changes videosdata in place and then calls notifyDataSetChanged on this
        // adapter.
        adapter = new OnlineClassScheduleAdapter(this, videosdata);
        adapter.setListner(new OnlineClassScheduleAdapter.Onclick() {

            @Override
            public void onclick(View view, int position) {

                // Stored before any branch so the permission callback can find this row later.
                selectedpos = position;

                // Status is compared as text: 0 or 1 allows joining and 2 allows viewing
                // attendance. Taps on other views or rows with other statuses do nothing.
                if (view.getId() == R.id.joinlay && (videosdata.get(position).Status.equalsIgnoreCase("0") || videosdata.get(position).Status.equalsIgnoreCase("1"))) {

                    // Runtime permissions exist from API 23. Below that they are granted at
                    // install, so the class starts at once.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (checkSelfPermission(Manifest.permission.MODIFY_AUDIO_SETTINGS) != PackageManager.PERMISSION_GRANTED ||
                                checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED ||
                                checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            // Code 101 routes the answer to onRequestPermissionsResult.
                            // onActivityResult also checks 101, but the two callbacks are
                            // separate.
                            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.CAMERA}, 101);
                        } else {
                            StartOnlineClass(videosdata.get(position).OCID);
                        }
                    } else {
                        StartOnlineClass(videosdata.get(position).OCID);
                    }


                } else if (view.getId() == R.id.viewattendance && videosdata.get(position).Status.equalsIgnoreCase("2")) {

                    // The attendance screen receives the OCID of the tapped row.
                    Intent intent = new Intent(getApplicationContext(), OnlieClassStudentAttendanceActivity.class);
                    intent.putExtra("OCID", videosdata.get(position).OCID);
                    startActivity(intent);
                }
            }
        });
        recylerview.setAdapter(adapter);

        /**
         * To perform actions based on android swipe refresh
         */
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When online, the spinner is stopped in the fetch callback. When offline it is
                // stopped right here, since no callback will come.
                if (AppUtils.isConnectingToInternet(OnlineClassScheduleActivity.this)) {
                    GetTeacherSubjectsOnlineClassSection(selecteddate);
                } else {

                    swiperefresh.setRefreshing(false);
                    AppUtils.toast(OnlineClassScheduleActivity.this, "No internet connection");
                }
            }
        });


        // The first load uses today, with a zero-padded request date such as yyyy-MM-dd and a
        // label in the dd MMM yyyy form, both formatted in the device's default locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        selecteddate = format.format(myCalendar.getTime());
        SimpleDateFormat format10 = new SimpleDateFormat("dd MMM yyyy");
        datetv.setText(format10.format(myCalendar.getTime()));

        if (AppUtils.isConnectingToInternet(this)) {
            GetTeacherSubjectsOnlineClassSection(selecteddate);
        } else {

            AppUtils.toast(this, "No internet connection");
        }

        addschedule = (FloatingActionButton) findViewById(R.id.addschedule);

        addschedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), AddOnlineClassActivity.class);
                // Request code 102 makes onActivityResult reload the day whatever the add screen
                // returns.
                startActivityForResult(intent, 102);
            }

        });

        addlay = (RelativeLayout) findViewById(R.id.addlay);
    }

    String selecteddate = "";

    URL serverURL = null;

    /**
     * Shows the progress bar and posts {UUID, RDate} as JSON to GetOnlineClassSchedules;
     * parseVideos hides the bar. The swipe spinner is reset in the callback because a pull to
     * refresh can also start this request.
     */
    private void GetTeacherSubjectsOnlineClassSection(String date) {

        progressbar.setVisibility(View.VISIBLE);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UUID", AppUtils.getdeviceID(this));
            jsonObject.put("RDate", date);

            String urlParameters = jsonObject.toString();

            Log.d("", "urlParameters " + urlParameters);

            ServerConnector serverConnector = new ServerConnector(this, urlParameters);
            serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {

                    swiperefresh.setRefreshing(false);

                    parseVideos(result);
                }
            });
            // ServerConnector gets the JSON body at construction and the endpoint here, and hands
            // the reply text to OnSucess.
            serverConnector.execute(new String[]{AppUtils.GetOnlineClassSchedules});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds videosdata from the server reply. Code 200 replaces the rows. Code 404 clears the
     * rows and shows the empty message. Any other code, or unparseable text, leaves the list untouched.
     */
    private void parseVideos(String result) {

        Log.d("", "result " + result);

        // Hidden before any parsing, so a reply that fails to parse still removes the bar.
        progressbar.setVisibility(View.GONE);

        // Cleared so an earlier empty message does not linger over new rows.
        nodata.setText("");

        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("Code");

            if (code == 200) {

                // Rows are cleared before parsing. A row missing any key or its Recordings array
                // stops the loop with only the earlier rows stored, and the catch then skips the
                // final notify.
                videosdata.clear();
                adapter.notifyDataSetChanged();

                // Data is a prefix joined in front of each MeetingID; for example, Data "X" and
                // MeetingID "7" give "X7".
                String url = jsonObject.getString("Data");
                JSONArray jsonArray = jsonObject.getJSONArray("List");

                if (jsonArray.length() > 0) {


                    for (int i = 0; i < jsonArray.length(); i++) {

                        OnlineClassScheduleModel model = new OnlineClassScheduleModel();

                        model.OCID = (jsonArray.getJSONObject(i).getString("OCID"));
                        model.ClassDate = (jsonArray.getJSONObject(i).getString("ClassDate"));
                        model.ClassSection = (jsonArray.getJSONObject(i).getString("ClassSection"));
                        model.EndTime = (jsonArray.getJSONObject(i).getString("EndTime"));
                        model.MeetingID = (url + jsonArray.getJSONObject(i).getString("MeetingID"));
                        model.SectionID = (jsonArray.getJSONObject(i).getString("SectionID"));
                        model.StartTime = (jsonArray.getJSONObject(i).getString("StartTime"));
                        model.Status = (jsonArray.getJSONObject(i).getString("Status"));
                        model.SubjectID = (jsonArray.getJSONObject(i).getString("SubjectID"));
                        model.SubjectName = (jsonArray.getJSONObject(i).getString("SubjectName"));

                        ArrayList<RecordingModel> models = new ArrayList<>();

                        // Each row must carry a Recordings array. An empty one leaves the row with
                        // an empty models list.
                        JSONArray recordings = jsonArray.getJSONObject(i).getJSONArray("Recordings");

                        for (int j = 0; j < recordings.length(); j++) {

                            RecordingModel model1 = new RecordingModel();
                            model1.MeetingID = recordings.getJSONObject(j).getString("MeetingID");
                            model1.PlaybackURL = recordings.getJSONObject(j).getString("PlaybackURL");
                            // Read with getInt, so a value that is not a number fails the whole
                            // parse.
                            model1.RawRecordingSize = recordings.getJSONObject(j).getInt("RawRecordingSize");
                            model1.RecordingState = recordings.getJSONObject(j).getString("RecordingState");
                            model1.RecID = recordings.getJSONObject(j).getString("RecID");
                            models.add(model1);
                        }

                        model.models = models;
                        videosdata.add(model);
                    }

                    adapter.notifyDataSetChanged();

                } else {
                    // Code 200 with an empty List shows the same message as code 404.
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

        // Request code 100 returns from the web screen that StartOnlineClass opens. RESULT_OK ends
        // the class named by the OCID extra, and any other result just reloads the day.
        if (requestCode == 100) {

            if (resultCode == RESULT_OK) {

                String ocid = data.getStringExtra("OCID");
                EndOnlineClass(ocid);
            } else {
                GetTeacherSubjectsOnlineClassSection(selecteddate);
            }

        } else if (requestCode == 101) {

            // For request code 101 the class is ended only when the result is OK, data is present
            // and its isValid extra is true; otherwise nothing reloads.
            if (resultCode == RESULT_OK) {

                if (data != null) {

                    String ocid = data.getStringExtra("OCID");
                    boolean isValid = data.getBooleanExtra("isValid", false);

                    if (isValid) {

                        EndOnlineClass(ocid);
                    }
                }


            }

        } else if (requestCode == 102) {
            // This reloads whatever the result, so cancelling the add screen also refetches.
            GetTeacherSubjectsOnlineClassSection(selecteddate);
        }
    }

    /**
     * Posts {UUID, ID} to StartOnlineClass. On Code 200 the Data string is opened as a url in
     * CommonWebActivity along with the same OCID, under request 100, so its return ends the class
     * or reloads the day. Any other code or an unparseable reply only hides the progress bar.
     */
    private void StartOnlineClass(String OCID) {

        progressbar.setVisibility(View.VISIBLE);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UUID", AppUtils.getdeviceID(this));
            jsonObject.put("ID", OCID);

            String urlParameters = jsonObject.toString();

            Log.d("", "urlParameters " + urlParameters);

            ServerConnector serverConnector = new ServerConnector(this, urlParameters);
            serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {

                    progressbar.setVisibility(View.GONE);

                    try {
                        JSONObject jsonObject1 = new JSONObject(result);
                        if (jsonObject1.getInt("Code") == 200) {

                            String url = jsonObject1.getString("Data");
                            Intent intent = new Intent(OnlineClassScheduleActivity.this, CommonWebActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("OCID", OCID);
                            startActivityForResult(intent, 100);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            serverConnector.execute(new String[]{AppUtils.StartOnlineClass});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts {UUID, OCID} to EndOnlineClass and, on Code 200, reloads selecteddate so the row's new
     * status shows. The class key is sent as OCID here, while StartOnlineClass sends it as ID.
     */
    private void EndOnlineClass(String OCID) {

        progressbar.setVisibility(View.VISIBLE);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UUID", AppUtils.getdeviceID(this));
            jsonObject.put("OCID", OCID);

            String urlParameters = jsonObject.toString();

            Log.d("", "urlParameters " + urlParameters);

            ServerConnector serverConnector = new ServerConnector(this, urlParameters);
            serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {

                    progressbar.setVisibility(View.GONE);

                    try {
                        JSONObject jsonObject1 = new JSONObject(result);
                        if (jsonObject1.getInt("Code") == 200) {

                            GetTeacherSubjectsOnlineClassSection(selecteddate);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            serverConnector.execute(new String[]{AppUtils.EndOnlineClass});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 101) {

            // Only the array length is checked, not each grant, so any answer that returns results
            // leads to the class start. An empty array, which Android gives when the request is
            // interrupted, does nothing.
            if (grantResults.length > 0) {

                StartOnlineClass(videosdata.get(selectedpos).OCID);

            }
        }
    }
}

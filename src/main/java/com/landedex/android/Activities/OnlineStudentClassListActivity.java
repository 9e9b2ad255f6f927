/*
 * Shows a student's online classes for one chosen date and lets the student join one. init builds
 * the views and fetches today's schedule. The date picker, swipe-to-refresh and the return from a
 * class all call GetTeacherSubjectsOnlineClassSection again with the date held in selecteddate,
 * and parseVideos refills videosdata, the list handed to the adapter. Tapping a row checks audio
 * and camera permissions, then StartOnlineClass asks the server to join and opens
 * CommonWebActivity with the returned URL under request code 100. When that screen returns,
 * onActivityResult either calls EndOnlineClass, which reloads the list on success, or reloads the
 * list directly.
 */
package com.landedex.android.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landedex.android.Adapters.OnlineClassStudentScheduleAdapter;
import com.landedex.android.Models.OnlineClassScheduleModel;
import com.landedex.android.Models.RecordingModel;
import com.landedex.android.R;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineStudentClassListActivity extends AppCompatActivity {

    RecyclerView recylerview;
    /**
     * Rows shown by the adapter. parseVideos clears and refills this same list in place and then
     * calls notifyDataSetChanged, rather than assigning a new list.
     */
    ArrayList<OnlineClassScheduleModel> videosdata = new ArrayList<>();
    OnlineClassStudentScheduleAdapter adapter;
    TextView nodata;
    ProgressBar progressbar;

    SwipeRefreshLayout swiperefresh;

    /**
     * Date sent to the server as RDate. init formats it as yyyy-MM-dd with zero padding, but the
     * picker builds it without padding, so month 3 day 5 ends in "-3-5" rather than "-03-05".
     */
    String selecteddate;

    /**
     * Display text month/day/year built by the picker; it is only written to datetv.
     */
    String ClassDate;
    TextView datetv;
    /**
     * Index of the row last tapped, kept so onRequestPermissionsResult can join that same class
     * after the permission dialog closes.
     */
    int selectedpos = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_student_online_class_schedule);
        init();

        try{
            // A "typeid" extra is taken as an OCID and joined at once. init has already started
            // the schedule fetch, so both requests are in flight together.
            if(getIntent()!=null&&getIntent().hasExtra("typeid")){
                StartOnlineClass(getIntent().getStringExtra("typeid"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Captured when the activity is created. It sets the first selecteddate and the picker's
     * default day, and onDateSet never updates it, so the picker always reopens on the creation
     * date.
     */
    Calendar myCalendar = Calendar.getInstance();

    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // monthOfYear is zero-based, hence the +1.
            String time=(monthOfYear + 1)+"/"+dayOfMonth+"/"+year;
            ClassDate=time;
            datetv.setText(ClassDate);
            selecteddate=year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
            if (AppUtils.isConnectingToInternet(OnlineStudentClassListActivity.this)) {
                GetTeacherSubjectsOnlineClassSection(selecteddate);
            } else {
                AppUtils.toast(OnlineStudentClassListActivity.this,"No internet connection");
            }
        }
    };

    private void open(){
        DatePickerDialog datePickerDialog=new DatePickerDialog(OnlineStudentClassListActivity.this,date, myCalendar.get(Calendar.YEAR),myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    private void init() {

        datetv = findViewById(R.id.datetv);
        // The whole datetvlay row opens the picker, not only the text view inside it.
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
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        recylerview = findViewById(R.id.recylerview);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recylerview.setLayoutManager(manager);

        swiperefresh = findViewById(R.id.swiperefresh);
        nodata = findViewById(R.id.nodata);

        adapter = new OnlineClassStudentScheduleAdapter(this, videosdata);
        adapter.setListner(new OnlineClassStudentScheduleAdapter.Onclick() {
            @Override
            public void onclick(View v, int pos) {
                // On API 23 and above, if any one of the three permissions is missing, all three
                // are requested under code 101 and the join waits for onRequestPermissionsResult.
                // Below API 23 the class is joined straight away.
                selectedpos=pos;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if(checkSelfPermission(android.Manifest.permission.MODIFY_AUDIO_SETTINGS)!= PackageManager.PERMISSION_GRANTED||
                            checkSelfPermission(android.Manifest.permission.RECORD_AUDIO)!= PackageManager.PERMISSION_GRANTED||
                            checkSelfPermission(android.Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED){
                        requestPermissions(new String[]{android.Manifest.permission.RECORD_AUDIO,Manifest.permission.MODIFY_AUDIO_SETTINGS,Manifest.permission.CAMERA},101);
                        return;
                    }

                }
                StartOnlineClass(videosdata.get(pos).OCID);
            }
        });
        recylerview.setAdapter(adapter);

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (AppUtils.isConnectingToInternet(OnlineStudentClassListActivity.this)) {
                    GetTeacherSubjectsOnlineClassSection(selecteddate);
                } else {
                    // No request is sent here, so no response will arrive to stop the spinner; it
                    // has to be stopped now.
                    swiperefresh.setRefreshing(false);
                    AppUtils.toast(OnlineStudentClassListActivity.this,"No internet connection");
                }

            }
        });

        // The first load is for today, taken from myCalendar.
        selecteddate=new SimpleDateFormat("yyyy-MM-dd").format(myCalendar.getTime());
        SimpleDateFormat sdf=new SimpleDateFormat("dd MMM yyyy");
        datetv.setText(sdf.format(myCalendar.getTime()));

        if (AppUtils.isConnectingToInternet(OnlineStudentClassListActivity.this)) {
            GetTeacherSubjectsOnlineClassSection(selecteddate);
        } else {
            AppUtils.toast(OnlineStudentClassListActivity.this,"No internet connection");
        }
    }

    /**
     * Posts UUID, student ID and RDate to the GetOnlineClassList endpoint. The student ID falls
     * back to "0" when the intent has no "studentid". The success callback stops the swipe
     * spinner, and parseVideos hides the progress bar.
     */
    private void GetTeacherSubjectsOnlineClassSection(String date) {

        progressbar.setVisibility(View.VISIBLE);

        try {

            String id = "0";
            if (getIntent() != null && getIntent().hasExtra("studentid")) {
                id = getIntent().getStringExtra("studentid");
            }


            JSONObject parent = new JSONObject();
            parent.put("UUID", AppUtils.getdeviceID(this));
            parent.put("ID", id);
            parent.put("RDate", date);


            String urlParameters = parent.toString();
            Log.d("", "urlParameters " + urlParameters);

            ServerConnector serverConnector = new ServerConnector(this, urlParameters);
            serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {
                    swiperefresh.setRefreshing(false);
                    parseVideos(result);
                }
            });
            serverConnector.execute(new String[]{AppUtils.GetOnlineClassList});


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds videosdata from the "List" array. Code 200 replaces the rows. Code 404 clears the
     * previous rows and shows "No data found".
     */
    private void parseVideos(String result) {

        Log.d("", "result " + result);

        // The progress bar and the message are reset before parsing, so they are reset even if
        // parsing throws.
        progressbar.setVisibility(View.GONE);
        nodata.setText("");

        try {
            JSONObject parent = new JSONObject(result);
            int Code = parent.getInt("Code");

            if(Code==200){

                videosdata.clear();adapter.notifyDataSetChanged();

                // Data is a prefix that is put in front of each row's MeetingID below.
                String Data=parent.getString("Data");

                JSONArray jsonArray = parent.getJSONArray("List");
                // A 200 response with an empty List leaves the just-cleared list empty and shows
                // the message.
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {

                        OnlineClassScheduleModel model = new OnlineClassScheduleModel();
                        model.TeacherName = jsonArray.getJSONObject(i).getString("TeacherName");
                        model.OCID = jsonArray.getJSONObject(i).getString("OCID");
                        model.ClassDate = jsonArray.getJSONObject(i).getString("ClassDate");
                        model.ClassSection = jsonArray.getJSONObject(i).getString("ClassSection");
                        model.EndTime = jsonArray.getJSONObject(i).getString("EndTime");
                        model.MeetingID = Data+jsonArray.getJSONObject(i).getString("MeetingID");
                        model.SectionID = jsonArray.getJSONObject(i).getString("SectionID");
                        model.StartTime = jsonArray.getJSONObject(i).getString("StartTime");
                        model.Status = jsonArray.getJSONObject(i).getString("Status");
                        model.SubjectID = jsonArray.getJSONObject(i).getString("SubjectID");
                        model.SubjectName = jsonArray.getJSONObject(i).getString("SubjectName");

                        ArrayList<RecordingModel> list=new ArrayList<>();

                        // Each row must carry a Recordings array. A missing key throws, the catch
                        // below ends parsing, and any rows already added stay in videosdata.
                        JSONArray jsonArray1 = jsonArray.getJSONObject(i).getJSONArray("Recordings");
                        for (int j = 0; j < jsonArray1.length(); j++) {
                            RecordingModel recordingModel=new RecordingModel();

                            recordingModel.MeetingID=jsonArray1.getJSONObject(j).getString("MeetingID");
                            recordingModel.PlaybackURL=jsonArray1.getJSONObject(j).getString("PlaybackURL");
                            // RawRecordingSize is read as an int, unlike the other fields, which
                            // are strings.
                            recordingModel.RawRecordingSize=jsonArray1.getJSONObject(j).getInt("RawRecordingSize");
                            recordingModel.RecordingState=jsonArray1.getJSONObject(j).getString("RecordingState");
                            recordingModel.RecID=jsonArray1.getJSONObject(j).getString("RecID");

                            list.add(recordingModel);
                        }
                        model.models=list;

                        videosdata.add(model);
                    }

                    adapter.notifyDataSetChanged();

                } else {
                    nodata.setText("No data found");
                }

            }else if(Code==404){
                videosdata.clear();adapter.notifyDataSetChanged();
                nodata.setText("No data found");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 comes from CommonWebActivity. RESULT_OK ends the class whose OCID that screen
        // returns. Any other result only reloads the schedule.
        if(requestCode==100&&resultCode==Activity.RESULT_OK){
            EndOnlineClass(data.getStringExtra("OCID"));
        }else if(requestCode==100){
            GetTeacherSubjectsOnlineClassSection(selecteddate);
        }else if(requestCode==101&&resultCode==Activity.RESULT_OK){
            if(data!=null)
            EndOnlineClass(data.getStringExtra("OCID"));
        }
    }

    /**
     * Posts UUID, OCID and student ID to JoinOnlineClass. On Code 200, the Data field is the URL
     * opened in CommonWebActivity, together with the OCID. It is started for result 100 so that
     * onActivityResult can end the class. Other codes only hide the progress bar.
     */
    private void StartOnlineClass(String OCID) {

        progressbar.setVisibility(View.VISIBLE);

        try {

            JSONObject parent = new JSONObject();
            parent.put("UUID", AppUtils.getdeviceID(this));
            parent.put("OCID", OCID);
            parent.put("ID", getIntent().getStringExtra("studentid"));


            String urlParameters = parent.toString();
            Log.d("", "urlParameters " + urlParameters);

            ServerConnector serverConnector = new ServerConnector(this, urlParameters);
            serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {
                    progressbar.setVisibility(View.GONE);
                    try {
                        JSONObject parent = new JSONObject(result);
                        int Code = parent.getInt("Code");
                        if(Code==200){
                            String Data=parent.getString("Data");
                            Intent intent=new Intent(OnlineStudentClassListActivity.this,CommonWebActivity.class);
                            intent.putExtra("OCID",OCID);
                            intent.putExtra("url",Data);
                            startActivityForResult(intent,100);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
            serverConnector.execute(new String[]{AppUtils.JoinOnlineClass});


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the class id as ID2, not OCID, to LeaveOnlineClass. A 200 reply reloads the current
     * date's schedule so the row's status is refreshed.
     */
    private void EndOnlineClass(String OCID) {

        progressbar.setVisibility(View.VISIBLE);

        try {

            JSONObject parent = new JSONObject();
            parent.put("UUID", AppUtils.getdeviceID(this));
            parent.put("ID2", OCID);
            parent.put("ID", getIntent().getStringExtra("studentid"));


            String urlParameters = parent.toString();
            Log.d("", "urlParameters " + urlParameters);

            ServerConnector serverConnector = new ServerConnector(this, urlParameters);
            serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {
                    progressbar.setVisibility(View.GONE);
                    try {
                        JSONObject parent = new JSONObject(result);
                        int Code = parent.getInt("Code");
                        if(Code==200){
                            GetTeacherSubjectsOnlineClassSection(selecteddate);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
            serverConnector.execute(new String[]{AppUtils.LeaveOnlineClass});


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs the join for the row saved in selectedpos once the code-101 request returns a
        // non-empty result array.
        if(requestCode==101&&grantResults.length>0){
            StartOnlineClass(videosdata.get(selectedpos).OCID);
        }
    }


}

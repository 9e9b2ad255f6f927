/*
 * Lists staff meetings from the server and lets the user join one in a web page. A principal
 * (isprincipal "1") also sees an add button and starts or ends meetings. A tap stores selectedpos
 * and calls open, which first checks permissions (retried through onRequestPermissionsResult under
 * code 101). For a principal whose meeting is not yet live, open goes through StartOnlineClass
 * with status "1", whose callback reopens it. Otherwise open launches CommonWebActivity under code
 * 101, and on return onActivityResult either sends status "2" (principal) or reloads. selectedpos
 * is the shared state that links a tap to these later callbacks.
 */
package com.landedex.android.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landedex.android.Adapters.OnlineMeetingAdapter;
import com.landedex.android.Models.MeetingModel;
import com.landedex.android.R;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineMeetingActivity extends AppCompatActivity {


    ProgressBar progressbar;
    RecyclerView recylerview;
    SwipeRefreshLayout swiperefresh;
    TextView nodata;
    ArrayList<MeetingModel> videosdata = new ArrayList<>();
    OnlineMeetingAdapter adapter;
    /**
     * This is the index of the last tapped row, read later by onRequestPermissionsResult and by
     * the StartOnlineClass callback. It indexes videosdata, which GetOnlineMeeting clears and
     * refills.
     */
    int selectedpos = 0;
    RelativeLayout addlay;
    /**
     * "1" marks a principal; onCreate overwrites this default with the "isprincipal" intent extra.
     */
    String isprincipal = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_meeting);
        isprincipal = getIntent().getStringExtra("isprincipal");
        init();
    }


    private void init() {
        addlay = findViewById(R.id.addlay);
        // Only a principal gets the add button; every later principal check compares against "1"
        // ignoring case.
        if (isprincipal.equalsIgnoreCase("1")) {
            addlay.setVisibility(View.VISIBLE);
        } else {
            addlay.setVisibility(View.GONE);
        }
        addlay.setOnClickListener(v -> {
            Intent i = new Intent(OnlineMeetingActivity.this, com.landedex.android.Activities.AddOnlineMeetingActivity.class);
            // Code 100 routes the add screen's RESULT_OK to the reload branch of onActivityResult.
            startActivityForResult(i, 100);
        });
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Staff Meeting");
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        recylerview = (RecyclerView) findViewById(R.id.recylerview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recylerview.setLayoutManager(mLayoutManager);
        swiperefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        nodata = (TextView) findViewById(R.id.nodata);
        adapter = new OnlineMeetingAdapter(this, videosdata);
        adapter.setPrincipal(isprincipal.equalsIgnoreCase("1") ? true : false);
        adapter.setListner(new OnlineMeetingAdapter.Onclick() {
            @Override
            public void onclick(View view, int pos) {
                // This must be stored before open runs, because open may return early into a
                // permission request or StartOnlineClass, and both of those callbacks read
                // selectedpos rather than these arguments.
                selectedpos = pos;
                open(videosdata.get(pos).getJitsiMeetingID(), videosdata.get(pos).getMeetingTitle(), videosdata.get(pos).getMeetingID());
            }
        });
        recylerview.setAdapter(adapter);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (AppUtils.isConnectingToInternet(OnlineMeetingActivity.this)) {
                    GetOnlineMeeting();
                } else {
                    swiperefresh.setRefreshing(false);
                    AppUtils.toast(OnlineMeetingActivity.this, "No internet connection");
                }
            }
        });
        if (AppUtils.isConnectingToInternet(this)) {
            GetOnlineMeeting();
        } else {
            AppUtils.toast(this, "No internet connection");
        }
    }

    private void GetOnlineMeeting() {
        progressbar.setVisibility(View.VISIBLE);
        try {

            // Meetings are requested with only the device UUID, e.g. {"UUID":...}.
            JSONObject url = new JSONObject()
                    .put("UUID", AppUtils.getdeviceID(this));


            String urlParameters = url.toString();
            Log.d("", "urlParameters " + urlParameters);
            ServerConnector serverConnector = new ServerConnector(this, urlParameters);
            serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {
                    swiperefresh.setRefreshing(false);
                    parseVideos(result);

                }
            });
            serverConnector.execute(AppUtils.GetOnlineMeetings);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void parseVideos(String result) {
        Log.d("", "result " + result);
        progressbar.setVisibility(View.GONE);
        nodata.setText("");
        try {
            JSONObject object = new JSONObject(result);

            int Code = object.getInt("Code");
            if (Code == 200) {
                videosdata.clear();
                adapter.notifyDataSetChanged();
                // Data is prefixed to every row's JitsiMeetingID. With Data "abc/" and ID "x1",
                // the stored value is "abc/x1", which open later sends as the "url" extra.
                String Data = object.getString("Data");
                JSONArray list = object.getJSONArray("List");
                if (list.length() > 0) {
                    for (int i = 0; i < list.length(); i++) {
                        MeetingModel meetingModel = new MeetingModel();
                        meetingModel.setEndTime(list.getJSONObject(i).getString("EndTime"));
                        meetingModel.setJitsiMeetingID(Data + list.getJSONObject(i).getString("JitsiMeetingID"));
                        meetingModel.setMeetingDate(list.getJSONObject(i).getString("MeetingDate"));
                        meetingModel.setMeetingID(list.getJSONObject(i).getString("MeetingID"));
                        meetingModel.setEndTime(list.getJSONObject(i).getString("EndTime"));
                        meetingModel.setMeetingTitle(list.getJSONObject(i).getString("MeetingTitle"));
                        meetingModel.setStartTime(list.getJSONObject(i).getString("StartTime"));
                        meetingModel.setStatus(list.getJSONObject(i).getString("Status"));
                        videosdata.add(meetingModel);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    nodata.setText("No data found");
                }

            } else if (Code == 404) {
                nodata.setText("No data found");
                videosdata.clear();
                adapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 is the add screen, and an OK result reloads the list. Code 101 is the meeting
        // page: a principal sends status "2" for the meeting named by the returned "OCID" extra,
        // and anyone else reloads. A null intent or any other result does nothing.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            GetOnlineMeeting();
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            if (data != null) {
                if (isprincipal.equalsIgnoreCase("1")) {
                    StartOnlineClass(data.getStringExtra("OCID"), "2");
                } else {
                    GetOnlineMeeting();
                }
            }
        }
    }


    /**
     * The JSON holding MeetingID and Status goes to the UpdateOnlineMeeting endpoint. Only a reply
     * with Code 200 acts: status "1" reopens the selected meeting and then reloads, and any other
     * status just reloads. Other codes or unparsable replies only hide the progress bar.
     */
    private void StartOnlineClass(String id, String status) {
        progressbar.setVisibility(View.VISIBLE);
        try {

            JSONObject url = new JSONObject()
                    .put("UUID", AppUtils.getdeviceID(this))
                    .put("MeetingID", id)
                    .put("Status", status);

            String urlParameters = url.toString();
            Log.d("", "urlParameters " + urlParameters);
            ServerConnector serverConnector = new ServerConnector(this, urlParameters);
            serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {
                    progressbar.setVisibility(View.GONE);
                    try {
                        JSONObject object = new JSONObject(result);
                        int Code = object.getInt("Code");
                        if (Code == 200) {
                            if (status.equalsIgnoreCase("1")) {
                                // The local status is set to "1" before reopening, so the check in
                                // open sees a live meeting and goes on to the web page instead of
                                // calling StartOnlineClass again.
                                videosdata.get(selectedpos).setStatus("1");
                                open(videosdata.get(selectedpos).getJitsiMeetingID(), videosdata.get(selectedpos).getMeetingTitle(), videosdata.get(selectedpos).getMeetingID());
                            }
                            // The reload runs after open has started the web page, and it rebuilds
                            // videosdata from the server reply.
                            GetOnlineMeeting();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            serverConnector.execute(AppUtils.UpdateOnlineMeeting);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 101 is the code open() uses. An empty grantResults means the request was interrupted, so
        // nothing is done. If any permission was refused, nothing is done either, so the request
        // is not repeated.
        if (requestCode == 101 && grantResults.length > 0) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            // Once all three permissions are granted, the tapped row is opened again with values
            // read afresh from videosdata at selectedpos.
            open(videosdata.get(selectedpos).getJitsiMeetingID(), videosdata.get(selectedpos).getMeetingTitle(), videosdata.get(selectedpos).getMeetingID());
        }
    }

    /**
     * Before anything else, makes sure microphone, audio-settings and camera permissions are held.
     * If any one is missing, all three are requested together under code 101. A principal first
     * starts a meeting that is not live (status "1"); then the meeting page opens under code 101.
     */
    private void open(String OCID, String username, String mid) {


        // Below API 23 these permissions are granted at install time, so the runtime check is
        // skipped.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.MODIFY_AUDIO_SETTINGS) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                //ask for permission.
                String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.CAMERA};
                requestPermissions(permissions, 101);
                return;
            }
        }
        // A principal tapping a meeting whose status is not "1" starts it first. The
        // StartOnlineClass callback then calls open again.
        if (isprincipal.equalsIgnoreCase("1") && !videosdata.get(selectedpos).getStatus().equalsIgnoreCase("1")) {
            StartOnlineClass(mid, "1");
            return;
        }
        Intent intent = new Intent(this, CommonWebActivity.class);
        intent.putExtra("url", OCID);
        intent.putExtra("OCID", mid);
        // Code 101 is also the permission request code, but results arrive in different callbacks:
        // the page's result in onActivityResult and the permissions in onRequestPermissionsResult.
        startActivityForResult(intent, 101);
    }

}

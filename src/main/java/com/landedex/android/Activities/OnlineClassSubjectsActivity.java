/*
 * Shows the subjects of one class section, fetched from the server, and opens the schedule screen
 * for the subject the user taps. init binds the views, attaches the adapter to the shared
 * videosdata list and starts the first fetch. GetTeacherSubjectsOnlineClassSection sends the
 * device UUID with the SectionID and ClassID from the launching intent, and its callback hands the
 * reply to parseVideos, which rebuilds videosdata in place. A tap passes the same SectionID and
 * ClassID on unchanged, together with the chosen SubjectID.
 */
package com.landedex.android.Activities;

import android.content.Intent;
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

import com.landedex.android.Adapters.OnlineClassStudentsSubjectAdapter;
import com.landedex.android.Models.SubjectBean;
import com.landedex.android.R;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineClassSubjectsActivity extends AppCompatActivity {


    ProgressBar progressbar;
    RecyclerView recylerview;
    SwipeRefreshLayout swiperefresh;
    TextView nodata;
    /**
     * parseVideos clears and refills this same list object and then notifies the adapter that was
     * built with it, so tap positions always index the rows the adapter was last told about.
     */
    ArrayList<SubjectBean> videosdata = new ArrayList<>();
    OnlineClassStudentsSubjectAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_subjects);
        init();
    }


    /**
     * Views must be bound and the adapter set before the first fetch at the end, because
     * parseVideos writes to progressbar, nodata and adapter.
     */
    private void init() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Select Subjects");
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
        adapter = new OnlineClassStudentsSubjectAdapter(this, videosdata);
        adapter.setListner(new OnlineClassStudentsSubjectAdapter.Onclick() {
            @Override
            public void onclick(View view, int pos) {
                // pos indexes videosdata, so row 2 sends the SubjectID of the third parsed
                // subject.
                Intent i = new Intent(getApplicationContext(), com.landedex.android.Activities.OnlineClassScheduleActivity.class);
                i.putExtra("SectionID", getIntent().getStringExtra("SectionID"));
                i.putExtra("ClassID", getIntent().getStringExtra("ClassID"));
                i.putExtra("SubjectID", videosdata.get(pos).SubjectID);
                startActivity(i);

            }
        });
        recylerview.setAdapter(adapter);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, the spinner is stopped here, because no reply will arrive to stop
                // it in OnSucess.
                if (AppUtils.isConnectingToInternet(OnlineClassSubjectsActivity.this)) {
                    GetTeacherSubjectsOnlineClassSection();
                } else {
                    swiperefresh.setRefreshing(false);
                    AppUtils.toast(OnlineClassSubjectsActivity.this, "No internet connection");
                }
            }
        });
        if (AppUtils.isConnectingToInternet(this)) {
            GetTeacherSubjectsOnlineClassSection();
        } else {
            // On the first load offline only a toast appears, the list stays empty, and a swipe
            // retries.
            AppUtils.toast(this, "No internet connection");
        }
    }

    private void GetTeacherSubjectsOnlineClassSection() {
        progressbar.setVisibility(View.VISIBLE);
        try {

            // The body sent is a JSON object such as {"UUID":..., "SectionID":..., "ClassID":...},
            // with the last two copied from this activity's intent extras.
            JSONObject url = new JSONObject()
                    .put("UUID", AppUtils.getdeviceID(this))
                    .put("SectionID", getIntent().getStringExtra("SectionID"))
                    .put("ClassID", getIntent().getStringExtra("ClassID"));


            String urlParameters = url.toString();
            Log.d("", "urlParameters " + urlParameters);
            ServerConnector serverConnector = new ServerConnector(this, urlParameters);
            serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {
                    // Only the swipe spinner is stopped here; parseVideos hides the progress bar.
                    swiperefresh.setRefreshing(false);
                    parseVideos(result);

                }
            });
            serverConnector.execute(AppUtils.GetTeacherSubjectsOnlineClassSection);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Code 200 replaces the list with one SubjectBean per entry of "List", mapping "Name" to
     * SubjectName and "ID" to SubjectID. A 200 with an empty "List", or a 404, shows "No data
     * found". Any other code leaves the list as it was.
     */
    private void parseVideos(String result) {
        Log.d("", "result " + result);
        progressbar.setVisibility(View.GONE);
        // A message left over from an earlier load is blanked first, so it does not stay beside
        // freshly loaded rows.
        nodata.setText("");
        try {
            JSONObject object = new JSONObject(result);


            int Code = object.getInt("Code");
            if (Code == 200) {
                videosdata.clear();
                adapter.notifyDataSetChanged();

                JSONArray data = object.getJSONArray("List");
                if (data.length() > 0) {
                    // If an entry lacks "Name" or "ID", getString throws and the loop stops, so
                    // with three entries and a bad third one, two beans stay in videosdata.
                    for (int i = 0; i < data.length(); i++) {
                        SubjectBean subjectBean = new SubjectBean();
                        subjectBean.SubjectName = data.getJSONObject(i).getString("Name");
                        subjectBean.SubjectID = data.getJSONObject(i).getString("ID");
                        videosdata.add(subjectBean);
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


}

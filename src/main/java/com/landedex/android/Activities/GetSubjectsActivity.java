/*
 * Shows the subjects for the student id passed in the launching intent's "StudentID" extra and
 * opens a follow-up screen for the tapped subject. onCreate reads two boolean extras that pick
 * that screen, and init wires the toolbar, list, swipe refresh and item clicks, then starts the
 * first load. GetBlackBoard posts the device id and student id as JSON through ServerConnector to
 * AppUtils.GetSubjects. Its callback stops the refresh spinner and hands the response to
 * parseVideos, which refills the videosdata list that the adapter reads.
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

import com.landedex.android.Adapters.StudentsSubjectAdapter;
import com.landedex.android.Models.SubjectBean;
import com.landedex.android.R;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSubjectsActivity extends AppCompatActivity {

    /**
     * The adapter holds the same videosdata list, so parseVideos changes that list in place and
     * calls notify instead of assigning a new list.
     */
    StudentsSubjectAdapter videosAdapter;
    ArrayList<SubjectBean> videosdata = new ArrayList<>();
    RecyclerView recylerview;
    SwipeRefreshLayout swiperefresh;
    TextView nodata;
    ProgressBar progressbar;
    /**
     * Together with isHomeWork this picks the screen a tapped subject opens; isHomeWork is checked
     * first, so if both are true the homework screen wins.
     */
    boolean isblackboard = false;
    boolean isHomeWork = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_subjects);
        isblackboard = getIntent().getBooleanExtra("isblackboard", false);
        isHomeWork = getIntent().getBooleanExtra("isHomeWork", false);
        init();

    }

    private void init() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Select Subjects");
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        progressbar = findViewById(R.id.progressbar);
        recylerview = findViewById(R.id.recylerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recylerview.setLayoutManager(layoutManager);
        swiperefresh = findViewById(R.id.swiperefresh);
        nodata = findViewById(R.id.nodata);

        videosAdapter = new StudentsSubjectAdapter(this, videosdata);
        recylerview.setAdapter(videosAdapter);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline, the spinner is stopped here because no server callback will arrive to
                // stop it.
                if (AppUtils.isConnectingToInternet(GetSubjectsActivity.this)) {
                    GetBlackBoard();
                } else {
                    swiperefresh.setRefreshing(false);
                    AppUtils.toast(GetSubjectsActivity.this, "No internet connection");
                }
            }
        });
        videosAdapter.setListner(new StudentsSubjectAdapter.Onclick() {
            @Override
            public void onclick(View view, int position) {
                if (isHomeWork) {
                    Intent intent = new Intent(GetSubjectsActivity.this, HomeWorkActivity.class);
                    // HomeWorkActivity reads the student id from the "id" extra, while the other
                    // two targets receive it as "StudentID".
                    intent.putExtra("id", getIntent().getStringExtra("StudentID"));
                    intent.putExtra("SubjectID", videosdata.get(position).SubjectID);
                    intent.putExtra("title", videosdata.get(position).SubjectName);
                    startActivity(intent);
                } else if (isblackboard) {
                    Intent intent = new Intent(GetSubjectsActivity.this, StudentBlackBoardListActivity.class);
                    intent.putExtra("StudentID", getIntent().getStringExtra("StudentID"));
                    intent.putExtra("SubjectID", videosdata.get(position).SubjectID);
                    intent.putExtra("title", videosdata.get(position).SubjectName);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(GetSubjectsActivity.this, TeacherVideosActivity.class);
                    intent.putExtra("StudentID", getIntent().getStringExtra("StudentID"));
                    intent.putExtra("SubjectID", videosdata.get(position).SubjectID);
                    intent.putExtra("title", videosdata.get(position).SubjectName);
                    startActivity(intent);
                }
            }
        });
        // When offline at start, only a toast is shown; the list stays empty and the no-data text
        // is left as laid out.
        if (AppUtils.isConnectingToInternet(this)) {
            GetBlackBoard();
        } else {
            AppUtils.toast(this, "No internet connection");

        }
    }

    private void GetBlackBoard() {
        // Hidden again at the start of parseVideos, once the server answers.
        progressbar.setVisibility(View.VISIBLE);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UUID", AppUtils.getdeviceID(this));
            // "ID2" carries the student id received from the caller.
            jsonObject.put("ID2", getIntent().getStringExtra("StudentID"));

            String urlParameters = jsonObject.toString();
            Log.d("", "urlParameters " + urlParameters);
            ServerConnector mAuthTask = new ServerConnector(this, urlParameters);
            mAuthTask.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {
                    // Ends a pull-to-refresh spinner; on the initial load it was never started, so
                    // this has no visible effect then.
                    swiperefresh.setRefreshing(false);
                    parseVideos(result);
                }
            });
            mAuthTask.execute(AppUtils.GetSubjects);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the subjects when a result with request code 100 and RESULT_OK comes back.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            GetBlackBoard();
        }

    }


    private void parseVideos(String result) {
        Log.d("", "result " + result);
        progressbar.setVisibility(View.GONE);
        // Clears any earlier "No data found" text so it does not stay over a fresh result.
        nodata.setText("");
        try {
            JSONObject object = new JSONObject(result);
            int Code = object.getInt("Code");
            // Code 200 replaces the whole list: a "List" of two objects yields two SubjectBean
            // entries, and an empty "List" shows "No data found". Codes other than 200 and 404
            // leave the current list and text untouched.
            if (Code == 200) {
                videosdata.clear();
                videosAdapter.notifyDataSetChanged();
                JSONArray array = object.getJSONArray("List");

                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        SubjectBean bean = new SubjectBean();
                        bean.SubjectName = array.getJSONObject(i).getString("Name");
                        bean.SubjectID = array.getJSONObject(i).getString("ID");
                        videosdata.add(bean);
                    }
                    videosAdapter.notifyDataSetChanged();
                } else {
                    nodata.setText("No data found");
                }

            } else if (Code == 404) {
                // A 404 empties the list and shows the no-data message.
                videosdata.clear();
                videosAdapter.notifyDataSetChanged();
                nodata.setText("No data found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure in the middle of the loop keeps the beans already added, so notify makes
            // the adapter show that partial list.
            videosAdapter.notifyDataSetChanged();
            AppUtils.toast(this, "Unable to load subjects");
        }
    }
}

/*
 * Shows a list of YouTube videos and lets the user add, delete and play them. The intent sets the
 * mode. A title extra sets the toolbar title and hides addlay. A ClassID extra makes GetBlackBoard
 * send class, section, subject and teacher IDs instead of a student and subject ID. GetBlackBoard
 * sends that body and passes the reply to parseVideos, which rebuilds videosdata for Code 200,
 * shows No data found for an empty list or 404, and logs out on 101. Tapping a row plays it in
 * PlayActivity; tapping its editicon asks for confirmation and calls deleteVideo, which reloads
 * the list after a 200 reply.
 */
package com.landedex.android.Activities;

import android.content.Intent;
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.landedex.android.Adapters.VideosAdapter;
import com.landedex.android.Models.VideosBean;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;
import com.landedex.android.youtube.PlayActivity;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherVideosActivity extends AppCompatActivity {

    RecyclerView recylerview;
    ProgressBar progressbar;
    SwipeRefreshLayout swiperefresh;
    /**
     * Backing list handed to VideosAdapter. Click positions index into it, so each change is
     * followed by notifyDataSetChanged to keep rows and positions in step.
     */
    ArrayList<VideosBean> videosdata = new ArrayList<>();
    VideosAdapter videosAdapter;
    /**
     * Empty-state label. parseVideos clears its text on every reply and sets No data found only
     * for an empty 200 list or a 404.
     */
    TextView nodata;
    /**
     * Layout hidden when the intent carries a title extra.
     */
    RelativeLayout addlay;
    FloatingActionButton addblackboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_videos);

        init();
    }

    private void init() {

        addlay = (RelativeLayout)findViewById(R.id.addlay);
        addblackboard = (FloatingActionButton)findViewById(R.id.addblackboard);
        addblackboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TeacherVideosActivity.this, AddVideosDetailsActivity.class);
                // Every extra of this screen's intent, such as ClassID, SectionID and SubjectID
                // when present, is copied onto the add screen's intent.
                intent.putExtras(getIntent());
                // Request code 100 is matched in onActivityResult, which reloads the list when the
                // add screen returns RESULT_OK.
                startActivityForResult(intent, 100);
            }
        });

        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            // With a title extra, the given title is shown and addlay is hidden; otherwise the
            // title is My Videos.
            if (getIntent().hasExtra("title")) {
                getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
                addlay.setVisibility(View.GONE);
            } else {
                getSupportActionBar().setTitle("My Videos");
            }
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        progressbar =(ProgressBar)findViewById(R.id.progressbar);
        recylerview =(RecyclerView)findViewById(R.id.recylerview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recylerview.setLayoutManager(mLayoutManager);

        swiperefresh = (SwipeRefreshLayout)findViewById(R.id.swiperefresh);
        nodata = (TextView)findViewById(R.id.nodata);

        videosAdapter = new VideosAdapter(TeacherVideosActivity.this, videosdata);
        recylerview.setAdapter(videosAdapter);

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When online, GetBlackBoard's callback stops the indicator. Offline, it is
                // stopped right away.
                if (AppUtils.isConnectingToInternet(TeacherVideosActivity.this)) {
                    GetBlackBoard();
                } else {
                    swiperefresh.setRefreshing(false);
                    AppUtils.toast(TeacherVideosActivity.this, "No internet connection");
                }
            }
        });

        videosAdapter.setListner(new VideosAdapter.Onclick() {
            @Override
            public void onclick(View v, int postion) {
                // Only a tap on editicon leads to a delete; a tap on any other view in the row
                // opens the player.
                if (v.getId() == R.id.editicon) {
                    // The delete request is sent only after the user confirms in
                    // AppUtils.showalert. The VideoID is read from videosdata at the moment of
                    // confirming.
                    AppUtils.showalert(TeacherVideosActivity.this, "Are you sure want to delete video?", new AppUtils.onClick() {
                        @Override
                        public void onClick() {
                            deleteVideo(videosdata.get(postion).VideoID);
                        }
                    });
                } else {
                    Intent i = new Intent(TeacherVideosActivity.this, PlayActivity.class);
                    // extractYTId returns null when the stored value does not match its pattern,
                    // and that null then becomes the youtubeId extra.
                    i.putExtra("youtubeId", extractYTId(videosdata.get(postion).YouTubeID));
                    startActivity(i);
                }
            }
        });

        // No stored reply is read on this screen, so the list stays empty until the first reply
        // arrives.
        if (AppUtils.isConnectingToInternet(this)) {
            GetBlackBoard();
        } else {
            AppUtils.toast(this, "No internet connection");
        }


        // Sets the navigation listener again, replacing the one set earlier; both finish the
        // activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void deleteVideo(String videoid) {
        // Hidden in OnSucess, and shown again by GetBlackBoard when a reload follows.
        progressbar.setVisibility(View.VISIBLE);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("UUID", AppUtils.getdeviceID(TeacherVideosActivity.this));
            jsonObject.accumulate("VideoID", videoid);

            String urlParameters = jsonObject.toString();
            Log.d("", "urlParameters " + urlParameters);
            ServerConnector userFeedbackAsync = new ServerConnector(TeacherVideosActivity.this, urlParameters);
            userFeedbackAsync.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String output) {
                    try {
                        progressbar.setVisibility(View.GONE);
                        JSONObject object = new JSONObject(output);
                        int reponsecode = object.getInt("Code");
                        String message = object.getString("Message");
                        // The server's Message is shown for every code, but only 200 triggers a
                        // reload, so a refused delete leaves the list unchanged.
                        AppUtils.toast(TeacherVideosActivity.this, message);
                        if (reponsecode == 200) {
                            GetBlackBoard();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            userFeedbackAsync.execute(AppUtils.DeleteYouTubeVideo);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static String extractYTId(String ytUrl) {
        String vId = null;
        Pattern pattern = Pattern.compile("^https?://.*(?:youtu.be/|v/|u/\\w/|embed/|watch\\?v=)([^#&?]*).*$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(ytUrl);
        // For .../watch?v=abc123&t=10 group 1 is abc123. A string with no marker does not match,
        // and the method returns null.
        if (matcher.matches()){
            vId = matcher.group(1);
        }
        return vId;
    }


    private void GetBlackBoard() {
        // Shown on every call, including refreshes and reloads after an add or delete; parseVideos
        // hides it.
        progressbar.setVisibility(View.VISIBLE);
        try{
            JSONObject jsonObject =  new JSONObject();
            jsonObject.put("UUID", AppUtils.getdeviceID(this));
            // With ClassID, the body holds class, section and subject from the intent plus the
            // stored ID as TeacherID. Without it, StudentID and SubjectID come from the intent.
            // getStringExtra returns null for a missing extra, and JSONObject.put with a null
            // value drops the key, so absent extras are left out of the body.
            if (getIntent().hasExtra("ClassID")) {
                jsonObject.put("ClassID", getIntent().getStringExtra("ClassID"));
                jsonObject.put("SectionID", getIntent().getStringExtra("SectionID"));
                jsonObject.put("SubjectID", getIntent().getStringExtra("SubjectID"));
                jsonObject.put("TeacherID", AppPreferences.getID(getApplicationContext()));
            } else {
                jsonObject.put("StudentID", getIntent().getStringExtra("StudentID"));
                jsonObject.put("SubjectID", getIntent().getStringExtra("SubjectID"));
            }
            String urlParameters = jsonObject.toString();
            Log.d("", "urlParameters " + urlParameters);
            ServerConnector scAsync = new ServerConnector(this, urlParameters);
            scAsync.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String output) {
                    // The refresh indicator is stopped here for every reply, before parsing.
                    swiperefresh.setRefreshing(false);
                    parseVideos(output);
                }
            });
            scAsync.execute(AppUtils.GetYouTubeVideos);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // Reloads without the connectivity check used by the other calls to GetBlackBoard.
            GetBlackBoard();
        }
    }

    private void parseVideos(String output) {

        Log.d("", "result " + output);
        progressbar.setVisibility(View.GONE);
        // Cleared first, so a label from an earlier empty reply disappears when rows arrive.
        nodata.setText("");

        try {
            JSONObject object = new JSONObject(output);
            int reponsecode = object.getInt("Code");
            if (reponsecode == 200) {
                // Cleared and the adapter notified at once, so the old rows vanish even if reading
                // the new list throws partway.
                videosdata.clear();
                videosAdapter.notifyDataSetChanged();

                JSONArray BlackBoardList = object.getJSONArray("List");
                // An empty List under Code 200 is treated like a 404: the label is shown and the
                // list is empty.
                if (BlackBoardList.length() > 0) {

                    for (int i = 0; i < BlackBoardList.length(); i++) {
                        VideosBean bean = new VideosBean();
                        // Each item needs all seven keys. A missing key throws into the catch
                        // below, which only prints the trace.
                        bean.YouTubeID = BlackBoardList.getJSONObject(i).getString("YouTubeID");
                        bean.VideoID = BlackBoardList.getJSONObject(i).getString("VideoID");
                        bean.SequenceNo = BlackBoardList.getJSONObject(i).getString("SequenceNo");
                        // Only VideoDate is reformatted, through AppUtils.parseDate. YouTubeID is
                        // stored raw and turned into an ID by extractYTId when the row is tapped.
                        bean.VideoDate = AppUtils.parseDate(BlackBoardList.getJSONObject(i).getString("VideoDate"));
                        bean.Title = BlackBoardList.getJSONObject(i).getString("Title");
                        bean.Description = BlackBoardList.getJSONObject(i).getString("Description");
                        bean.TeacherID = BlackBoardList.getJSONObject(i).getString("TeacherID");

                        videosdata.add(bean);
                    }
                    if (videosAdapter != null) {
                        videosAdapter.notifyDataSetChanged();
                    }
                } else {
                    nodata.setText("No data found");
                    if (videosdata != null) {
                        videosdata.clear();
                    }
                    if (videosAdapter != null) {
                        videosAdapter.notifyDataSetChanged();
                    }
                }
            } else if (reponsecode == 404) {
                nodata.setText("No data found");
                if (videosdata != null) {
                    videosdata.clear();
                }
                if (videosAdapter != null) {
                    videosAdapter.notifyDataSetChanged();
                }
            } else if(reponsecode == 101){
                AppUtils.toast(TeacherVideosActivity.this, object.getString("Message"));
                AppPreferences.Logout(TeacherVideosActivity.this);
                startActivity(new Intent(TeacherVideosActivity.this, LoginActivity.class));
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Shows one blackboard entry and its images, and lets the user add, re-upload, delete or open an
 * image. init binds the views, reads the entry and selected date from the intent, wires the
 * adapter callbacks and then calls GetBlackBoardList. The server reply arrives in OnSucess, which
 * fills the header text views and rebuilds the shared data list that the adapter displays. Add and
 * re-upload open AddBlackBoardActivity with request code 200, and an OK result fetches the list
 * again. Delete posts the image ID and fetches the list again when the server answers with code
 * 200.
 */
package com.landedex.android.Activities;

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

import com.landedex.android.Adapters.BlackBoardImagesAdapter;
import com.landedex.android.Models.BlackBoardEntriesBean;
import com.landedex.android.Models.BlackBoardImagesBean;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fetch request names this activity as its listener, so its reply goes to OnSucess here; the
 * delete request uses its own anonymous listener instead.
 */
public class BlackBoardDetailsActivity extends AppCompatActivity implements ServerConnector.onAsyncTaskComplete {

    Toolbar toolbar;

    RecyclerView branchlist;
    BlackBoardImagesAdapter adapter;
    /**
     * Only one list instance is ever used, and the adapter holds a reference to it, so it is
     * cleared and refilled in place rather than replaced.
     */
    ArrayList<BlackBoardImagesBean> data = new ArrayList<>();
    TextView nodata;
    /**
     * Title stays null until the first successful fetch, which also passes it to the editor and
     * viewer screens.
     */
    String Title;
    /**
     * Sent as EntryDate in every fetch request.
     */
    String selecteddate;
    ProgressBar progressbar;
    Button addimages;
    /**
     * Its BlackBoardID goes into the fetch request and into every editor intent, so the "data"
     * extra must be present.
     */
    BlackBoardEntriesBean datas;
    TextView titletv,postedby,classtv,periodtv,datetv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_board_details);
        init();
    }

    private void init()
    {
        titletv = (TextView) findViewById(R.id.titletv);
        postedby = (TextView) findViewById(R.id.postedby);
        classtv = (TextView) findViewById(R.id.classtv);
        periodtv = (TextView) findViewById(R.id.periodtv);
        datetv = (TextView) findViewById(R.id.datetv);

        datas = (BlackBoardEntriesBean) getIntent().getSerializableExtra("data");

        addimages = (Button) findViewById(R.id.addimages);
        // Opens the editor in create mode (isedit false) with request code 200, so
        // onActivityResult refreshes the list when it returns OK.
        addimages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BlackBoardDetailsActivity.this, AddBlackBoardActivity.class);
                intent.putExtra("BlackBoardID",datas.BlackBoardID);
                intent.putExtra("BlackBoardID",datas.BlackBoardID);
                intent.putExtra("isedit",false);
                intent.putExtra("title",Title);
                startActivityForResult(intent,200);
            }
        });
        adapter = new BlackBoardImagesAdapter(BlackBoardDetailsActivity.this,data);
        // Picks the action from the id of the clicked view: the re-upload button opens the editor
        // in edit mode, the edit icon asks before deleting, and any other view opens the image
        // viewer.
        adapter.setListner(new BlackBoardImagesAdapter.Onclick() {
            @Override
            public void onclick(View v, int position) {
                if (v.getId()==R.id.reuploadbtn){
                    Intent intent = new Intent(BlackBoardDetailsActivity.this, AddBlackBoardActivity.class);
                    intent.putExtra("BlackBoardID",datas.BlackBoardID);
                    // PhotoName is the bare file name from the response, unlike Photo, which holds
                    // the full built URL.
                    intent.putExtra("filename",data.get(position).PhotoName);
                    intent.putExtra("isedit",true);
                    intent.putExtra("title", Title);
                    startActivityForResult(intent,200);
                }
                else if (v.getId()==R.id.editicon)
                {
                    // The delete runs only from the confirm callback, so dismissing the alert
                    // leaves the image in place.
                    AppUtils.showalert(BlackBoardDetailsActivity.this, "Are you sure to want delete blackboard detail?", new AppUtils.onClick() {
                        @Override
                        public void onClick() {
                            deleteBlackBoard(data.get(position).BBMIID);
                        }
                    });
                }
                else {
                    Intent intent = new Intent(BlackBoardDetailsActivity.this, BlackBoardDetailImageActivity.class);
                    // The viewer gets the full URL built in OnSucess.
                    intent.putExtra("photo", data.get(position).Photo);
                    intent.putExtra("title", Title);
                    startActivity(intent);
                }
            }
        });

        branchlist = (RecyclerView) findViewById(R.id.branchlist);
        branchlist.setLayoutManager(new LinearLayoutManager(BlackBoardDetailsActivity.this));
        branchlist.setAdapter(adapter);

        nodata = (TextView) findViewById(R.id.nodata);
        selecteddate = getIntent().getStringExtra("selecteddate");
        progressbar = (ProgressBar) findViewById(R.id.progressbar);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("BlackBoard Detail");
        }
        // The navigation icon just finishes this activity and returns to the screen that started
        // it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // This runs last because the request and its reply use progressbar, nodata and the
        // adapter, and all of them are set up above.
        GetBlackBoardList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from one of the editor launches (code 200) triggers a refetch; a
        // cancelled editor leaves the list as it is.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            GetBlackBoardList();
        }
    }

    /**
     * Sends the device UUID and the image's BBMIID to the delete endpoint. The server message is
     * always shown as a toast. On code 200 the whole list is fetched again rather than the row
     * being removed locally.
     */
    private void deleteBlackBoard(String bbmiid) {
        progressbar.setVisibility(View.VISIBLE);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("UUID", AppUtils.getdeviceID(BlackBoardDetailsActivity.this));
            jsonObject.accumulate("BBMIID", bbmiid);
            String urlParameters = jsonObject.toString();
            Log.d("", "urlParameters " + urlParameters);

            ServerConnector connector = new ServerConnector(BlackBoardDetailsActivity.this, urlParameters);
            connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {
                    try {
                        // Hidden before parsing, so the spinner goes away even if the reply cannot
                        // be parsed; a refetch on success shows it again.
                        progressbar.setVisibility(View.GONE);
                        JSONObject jObject = new JSONObject(result);
                        int code = jObject.getInt("Code");
                        String msg = jObject.getString("Message");
                        AppUtils.toast(BlackBoardDetailsActivity.this,msg);
                        if (code == 200) {
                            GetBlackBoardList();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
            connector.execute(AppUtils.DeleteBlackBoardImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the device UUID, the selected date and the entry's BlackBoardID; the reply is handled
     * by this activity's OnSucess.
     */
    private void GetBlackBoardList() {
        progressbar.setVisibility(View.VISIBLE);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("UUID", AppUtils.getdeviceID(BlackBoardDetailsActivity.this));
            jsonObject.accumulate("EntryDate", selecteddate);
            jsonObject.accumulate("BlackBoardID", datas.BlackBoardID);
            String urlParameters = jsonObject.toString();
            Log.d("", "urlParameters " + urlParameters);

            ServerConnector connector = new ServerConnector(BlackBoardDetailsActivity.this, urlParameters);
            connector.setDataDowmloadListner(BlackBoardDetailsActivity.this);
            connector.execute(AppUtils.GetBlackBoardDetails);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the spinner and clears the empty-list message first. Code 200 rebuilds the header and
     * image list, code 101 ends the session, and any other code leaves the screen unchanged.
     */
    @Override
    public void OnSucess(String result) {
        Log.d("", "result " + result);
        progressbar.setVisibility(View.GONE);
        nodata.setText("");
        try {
            JSONObject jObject = new JSONObject(result);
            int code = jObject.getInt("Code");

            if (code == 200) {
                // Clearing and notifying before parsing means that if parsing fails partway, the
                // list shows empty rather than stale rows.
                data.clear();
                if (adapter != null)
                    adapter.notifyDataSetChanged();


                JSONObject jsonObject = jObject.getJSONObject("Data");
                String ImageBaseURL = jsonObject.getString("ImageBaseURL");
                String BlackBoardID = jsonObject.getString("BlackBoardID");
                String TeacherID = jsonObject.getString("TeacherID");
                String SBranchID = jsonObject.getString("SBranchID");
                String ClassID = jsonObject.getString("ClassID");
                String SectionID = jsonObject.getString("SectionID");
                String PeriodName = jsonObject.getString("PeriodName");
                String SectionName = jsonObject.getString("SectionName");
                // Kept in the field because later editor and viewer intents send it as their
                // title.
                Title = jsonObject.getString("Title");
                String BDate = jsonObject.getString("BDate");
                String SBranchID2 = jsonObject.getString("SBranchID");
                String TeacherName = jsonObject.getString("TeacherName");
                String ClassName = jsonObject.getString("ClassName");

                titletv.setText(Title);
                postedby.setText("Posted by : "+TeacherName);
                classtv.setText(ClassName+" ("+SectionName+")");
                periodtv.setText(PeriodName);
                // BDate is formatted by AppUtils.parseDate before it is shown.
                datetv.setText(AppUtils.parseDate(BDate));

                JSONArray jsonArray = jsonObject.getJSONArray("BBImages");
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        BlackBoardImagesBean bbeans = new BlackBoardImagesBean();
                        bbeans.BBMIID = jsonArray.getJSONObject(i).getString("BBMIID");
                        bbeans.Detail = jsonArray.getJSONObject(i).getString("Detail");
                        bbeans.PhotoName = jsonArray.getJSONObject(i).getString("Photo");
                        // Plain concatenation with no separator added, so each part must carry its
                        // own slashes: a base "X/", ImageBaseURL "uploads/" and Photo "p1.jpg"
                        // give "X/uploads/p1.jpg".
                        bbeans.Photo = AppPreferences.getBaseUrl(BlackBoardDetailsActivity.this)+ImageBaseURL+jsonArray.getJSONObject(i).getString("Photo");
                        data.add(bbeans);
                    }
                    // The adapter is notified once, after all rows are added.
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty BBImages array leaves the already cleared list empty and shows the
                    // message instead.
                    nodata.setText("No data found");
                }
            }

            else if (code == 101)
            {
                AppUtils.toast(BlackBoardDetailsActivity.this,jObject.getString("Message"));
                // For code 101 the stored login is cleared and the login screen opened; finish
                // stops Back from returning to this screen.
                AppPreferences.Logout(BlackBoardDetailsActivity.this);
                startActivity(new Intent(BlackBoardDetailsActivity.this,LoginActivity.class));
                finish();
            }

        } catch (Exception e) {
            // Parse errors are only printed, so whatever the views held before the exception stays
            // on screen.
            e.printStackTrace();
        }
    }
}

/*
 * Read-only version of the blackboard detail screen, driven by the entry passed in the intent as
 * "data". init binds the views, makes every list tap open the image viewer, and then calls
 * GetBlackBoardList. That request uses the entry's own BDate and BlackBoardID. Its reply comes to
 * OnSucess, which fills the header and rebuilds the shared image list. There is no add, re-upload
 * or delete path here.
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
 * Receives the detail fetch reply through OnSucess, the only server call made here.
 */
public class BlackBoardDetailsStudentActivity extends AppCompatActivity implements ServerConnector.onAsyncTaskComplete {

    Toolbar toolbar;

    RecyclerView branchlist;
    BlackBoardImagesAdapter adapter;
    /**
     * The same instance is handed to the adapter and refilled in place on each successful fetch.
     */
    ArrayList<BlackBoardImagesBean> data = new ArrayList<>();
    TextView nodata;
    /**
     * Starts empty and is replaced by the title from the response; it is passed to the image
     * viewer.
     */
    String Title = "";
    ProgressBar progressbar;
    BlackBoardEntriesBean datas;
    TextView titletv,postedby,classtv,periodtv,datetv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_board_student_details);
        init();
    }

    private void init()
    {
        titletv = (TextView) findViewById(R.id.titletv);
        postedby = (TextView) findViewById(R.id.postedby);
        classtv = (TextView) findViewById(R.id.classtv);
        periodtv = (TextView) findViewById(R.id.periodtv);
        datetv = (TextView) findViewById(R.id.datetv);
        // Must be present: GetBlackBoardList reads both BDate and BlackBoardID from it.
        datas = (BlackBoardEntriesBean) getIntent().getSerializableExtra("data");
        adapter = new BlackBoardImagesAdapter(BlackBoardDetailsStudentActivity.this,data);
        // Every tap opens the viewer, whichever view in the row was clicked, since no view ids are
        // checked.
        adapter.setListner(new BlackBoardImagesAdapter.Onclick() {
            @Override
            public void onclick(View v, int position) {
                Intent intent = new Intent(BlackBoardDetailsStudentActivity.this, BlackBoardDetailImageActivity.class);
                intent.putExtra("photo",data.get(position).Photo);
                intent.putExtra("title",Title);
                startActivity(intent);
            }
        });
        branchlist = (RecyclerView) findViewById(R.id.branchlist);
        branchlist.setLayoutManager(new LinearLayoutManager(BlackBoardDetailsStudentActivity.this));
        branchlist.setAdapter(adapter);

        nodata = (TextView) findViewById(R.id.nodata);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("BlackBoard Detail");
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        GetBlackBoardList();
    }

    /**
     * The date sent as EntryDate comes from the entry itself rather than from a separate intent
     * extra.
     */
    private void GetBlackBoardList() {
        progressbar.setVisibility(View.VISIBLE);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("UUID", AppUtils.getdeviceID(BlackBoardDetailsStudentActivity.this));
            jsonObject.accumulate("EntryDate", datas.BDate);
            jsonObject.accumulate("BlackBoardID", datas.BlackBoardID);
            String urlParameters = jsonObject.toString();
            Log.d("", "urlParameters " + urlParameters);

            ServerConnector connector = new ServerConnector(BlackBoardDetailsStudentActivity.this, urlParameters);
            connector.setDataDowmloadListner(BlackBoardDetailsStudentActivity.this);
            connector.execute(AppUtils.GetBlackBoardDetails);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the spinner and clears the message first. Code 200 refills the header and list, code
     * 101 ends the session, and any other code changes nothing else.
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
                // Cleared on each success, so a repeated fetch does not duplicate rows.
                data.clear();
                JSONObject jsonObject = jObject.getJSONObject("Data");
                String ImageBaseURL = jsonObject.getString("ImageBaseURL");
                String BlackBoardID = jsonObject.getString("BlackBoardID");
                String TeacherID = jsonObject.getString("TeacherID");
                String SBranchID = jsonObject.getString("SBranchID");
                String ClassID = jsonObject.getString("ClassID");
                String SectionID = jsonObject.getString("SectionID");
                String PeriodName = jsonObject.getString("PeriodName");
                String SectionName = jsonObject.getString("SectionName");
                // Stored in the field so later viewer intents carry the fetched title.
                Title = jsonObject.getString("Title");
                String BDate = jsonObject.getString("BDate");
                String SBranchID2 = jsonObject.getString("SBranchID");
                String TeacherName = jsonObject.getString("TeacherName");
                String ClassName = jsonObject.getString("ClassName");

                titletv.setText(Title);
                postedby.setText("Posted by : "+TeacherName);
                classtv.setText(ClassName+" ("+SectionName+")");
                periodtv.setText(PeriodName);
                datetv.setText(AppUtils.parseDate(BDate));

                JSONArray jsonArray = jsonObject.getJSONArray("BBImages");
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        BlackBoardImagesBean bbeans = new BlackBoardImagesBean();
                        bbeans.BBMIID = jsonArray.getJSONObject(i).getString("BBMIID");
                        bbeans.Detail = jsonArray.getJSONObject(i).getString("Detail");
                        // Base URL from preferences, then ImageBaseURL, then the file name, joined
                        // with no separator added. Only the full URL is kept, because this screen
                        // never re-uploads.
                        bbeans.Photo = AppPreferences.getBaseUrl(BlackBoardDetailsStudentActivity.this)+ImageBaseURL+jsonArray.getJSONObject(i).getString("Photo");
                        data.add(bbeans);
                    }
                    // The adapter is notified once, after the whole array is read.
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty BBImages array shows this message instead of rows.
                    nodata.setText("No data found");
                }
            }

            else if (code == 101)
            {
                AppUtils.toast(BlackBoardDetailsStudentActivity.this,jObject.getString("Message"));
                // The stored login is cleared, the login screen opened, and this activity finished
                // so Back cannot return here.
                AppPreferences.Logout(BlackBoardDetailsStudentActivity.this);
                startActivity(new Intent(BlackBoardDetailsStudentActivity.this,LoginActivity.class));
                finish();
            }

        } catch (Exception e) {
            // Parse errors are only printed; the views keep whatever was set before the failure.
            e.printStackTrace();
        }
    }
}

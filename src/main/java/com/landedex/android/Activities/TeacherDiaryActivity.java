/*
 * Lists diary entries for one class and section, narrowed to one subject when the type extra is
 * "subject". The list is fetched from the server on start, on swipe refresh, after a delete, and
 * after AddDiary returns RESULT_OK. Fetch responses go to this activity's own OnSucess, which
 * resets the progress, no-data and refresh indicators and hands the JSON to parse; deletes use a
 * separate callback. parse rebuilds the shared data list that the adapter shows, or handles the
 * no-data and logged-out codes. Row taps open DiaryDetailActivity, and the edit icon asks for
 * confirmation before deleting that entry.
 */
package com.landedex.android.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landedex.android.Adapters.ParentDiaryAdapter;
import com.landedex.android.Adapters.TeacherDiaryAdapter;
import com.landedex.android.Models.ParentdiaryBeans;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherDiaryActivity extends AppCompatActivity implements ServerConnector.onAsyncTaskComplete, View.OnClickListener {
    Toolbar toolbar;
    RelativeLayout topmainlay;
    ImageView logo;
    TextView nodata;
    ProgressBar progressbar;
    RecyclerView recylerview;
    TeacherDiaryAdapter adapters;
    SwipeRefreshLayout swiperefresh;
    /**
     * Backing list shared with the adapter. It is changed in place and then followed by
     * notifyDataSetChanged, so the adapter keeps seeing the same object.
     */
    ArrayList<ParentdiaryBeans> data = new ArrayList<>();
    /**
     * Base value for the header heights that init computes.
     */
    int height = 0;
    Button add;
    /**
     * SubjectID stays empty unless type is "subject". It is passed to AddDiary in either case.
     */
    String SubjectID="";
    String classId="";
    String sectionId="";
    String type="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_diary);
        init();
    }

    private void init() {
        add=findViewById(R.id.add);
        add.setOnClickListener(this);
        // The "type" extra is required, because type.equals is called on it below with no null
        // check.
        type=getIntent().getStringExtra("type");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        classId=getIntent().getStringExtra("ClassID");
        sectionId=getIntent().getStringExtra("SectionID");
        if (type.equals("subject"))
        {
            SubjectID=getIntent().getStringExtra("SubjectID");
        }

        // The heights are fractions of height, truncated to int: height 1000 gives 200 for the top
        // layout and 190 for the logo.
        LinearLayout.LayoutParams topmainlaylay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height * .20));

        LinearLayout.LayoutParams loglay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height * .19));


        topmainlay = (RelativeLayout) findViewById(R.id.topmainlay);
        topmainlay.setLayoutParams(topmainlaylay);

        logo = (ImageView) findViewById(R.id.logo);
        logo.setLayoutParams(loglay);


        nodata = (TextView) findViewById(R.id.nodata);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        recylerview = (RecyclerView) findViewById(R.id.recylerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recylerview.setLayoutManager(layoutManager);


        swiperefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a connection the spinner is stopped here, since no response will arrive
                // to stop it.
                if (AppUtils.isConnectingToInternet(TeacherDiaryActivity.this))
                {
                    GetChildDiary(classId,sectionId);
                }
                else
                {
                    AppUtils.toast(TeacherDiaryActivity.this,"No internet connection");
                    swiperefresh.setRefreshing(false);
                }
            }
        });

        // The adapter gets the data list itself, so later clears and adds show up after
        // notifyDataSetChanged.
        adapters = new TeacherDiaryAdapter(this, data);
        adapters.setListner(listner);
        recylerview.setAdapter(adapters);


        if (AppUtils.isConnectingToInternet(this)) {
            GetChildDiary(classId,sectionId);
        } else {
            AppUtils.toast(this, "No internet connection");
        }

    }

    /**
     * postion is final because the delete confirmation reads it later, when the user accepts the
     * dialog.
     */
    ParentDiaryAdapter.Onclick listner = new ParentDiaryAdapter.Onclick() {
        @Override
        public void onclick(View v, final int postion) {

            if (v.getId()==R.id.mainlay || v.getId()==R.id.detail)
            {
                Intent intent=new Intent(TeacherDiaryActivity.this,DiaryDetailActivity.class);
                // Passing the bean as an extra needs ParentdiaryBeans to be Serializable or
                // Parcelable.
                intent.putExtra("data",data.get(postion));
                intent.putExtra("from", "diary");
                startActivity(intent);
            }
            else if (v.getId()==R.id.editicon)
            {
                AppUtils.showalert(TeacherDiaryActivity.this, "Are you sure to want delete diary?", new AppUtils.onClick() {
                    @Override
                    public void onClick() {
                        // Deletes by the entry's PBID, which is looked up in data at the moment
                        // the user confirms.
                        deleteDiary(data.get(postion).PBID);
                    }
                });
            }
        }
    };

    /**
     * Sends the ID to the delete endpoint with its own callback, so this response does not go
     * through parse. On code 200 the list is fetched again, which drops the removed row.
     */
    private void deleteDiary(String pBID) {
        progressbar.setVisibility(View.VISIBLE);

        try {
            JSONObject object = new JSONObject();
            object.accumulate("UUID", AppUtils.getdeviceID(this));
            object.accumulate("ID", pBID);

            String urlParameters = object.toString();
            Log.d("", "urlParameters " + urlParameters);

            ServerConnector connector = new ServerConnector(this, urlParameters);
            connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {
                    try {
                        // The bar is hidden before parsing, so it also disappears when the
                        // response is malformed.
                        progressbar.setVisibility(View.GONE);
                        JSONObject object = new JSONObject(result);
                        int code = object.getInt("Code");
                        String Message = object.getString("Message");
                        AppUtils.toast(TeacherDiaryActivity.this, Message);

                        if (code == 200) {
                            GetChildDiary(classId, sectionId);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            connector.execute(AppUtils.DeleteParentDiaryEntry);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The response goes to this activity's OnSucess. The SubjectID key is added only in subject
     * mode, so the same endpoint serves both class and subject diaries.
     */
    private void GetChildDiary(String classID,String sectionID) {
        try {
            JSONObject object = new JSONObject();
            object.accumulate("UUID", AppUtils.getdeviceID(this));

            object.accumulate("ClassID", classID);
            object.accumulate("SectionID",sectionID);

            if (type.equals("subject"))
            {
                object.accumulate("SubjectID", SubjectID);
            }

            String urlParameters = object.toString();
            Log.d("", "urlParameters " + urlParameters);

            ServerConnector connector = new ServerConnector(this, urlParameters);
            connector.setDataDowmloadListner(this);
            connector.execute(AppUtils.GetTeacherParentDiaryList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnSucess(String result) {
        Log.d("", "result diary " + result);
        // The indicators are reset before parsing so they clear even if parse fails. nodata is
        // emptied here and set again only on a 404.
        progressbar.setVisibility(View.GONE);
        nodata.setText("");
        if (swiperefresh != null)
            swiperefresh.setRefreshing(false);

        parse(result);

    }

    private void parse(String result) {

        try {
            JSONObject object = new JSONObject(result);

            int code = object.getInt("Code");

            if (code ==200) {

                // The raw 200 response is stored under the key "parentdiary" through
                // AppUtils.setData before the list is rebuilt.
                AppUtils.setData(this,"parentdiary",result);
                // Clearing before refilling makes a refresh replace the list. A 404 also clears
                // the list, so no old rows stay visible behind the no-data text.
                data.clear();
                JSONArray array = object.getJSONArray("List");

                for (int a = 0; a < array.length(); a++) {
                    String PBID = array.getJSONObject(a).getString("PBID");
                    String Title = array.getJSONObject(a).getString("Title");
                    String TeacherName = array.getJSONObject(a).getString("TeacherName");
                    String StudentName = array.getJSONObject(a).getString("StudentName");
                    String PBDate = array.getJSONObject(a).getString("PBDate");
                    String EntryDate = array.getJSONObject(a).getString("EntryDate");
                    String subject = array.getJSONObject(a).getString("SubjectName");
                    String Description = array.getJSONObject(a).getString("Description");

                    ParentdiaryBeans diaryBeans = new ParentdiaryBeans();
                    diaryBeans.setTitle(Title);
                    diaryBeans.PBID=PBID;
                    diaryBeans.setTeacherName(TeacherName);
                    // Both dates pass through AppUtils.parseDate before they are stored on the
                    // bean.
                    diaryBeans.setEntryDate(AppUtils.parseDate(EntryDate));
                    diaryBeans.setStudentName(StudentName);
                    diaryBeans.setPBDate(AppUtils.parseDate(PBDate));
                    diaryBeans.setSubjectName(subject);
                    diaryBeans.setDescription(Description);
                    data.add(diaryBeans);
                }

                adapters.notifyDataSetChanged();

            }
            else if (code ==404)
            {
                nodata.setText("No data Found");
                data.clear();
                adapters.notifyDataSetChanged();


            }
            else if(code==101)
            {
                // Code 101 logs the user out, opens LoginActivity and closes this screen, so
                // pressing back does not return here.
                AppUtils.toast(this,object.getString("Message"));
                AppPreferences.Logout(this);
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }

        } catch (Exception e) {
            // A missing key in any entry stops the loop here. Entries added before it stay in
            // data, but notifyDataSetChanged is skipped.
            e.printStackTrace();
        }


    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.add)
        {
            Intent intent=new Intent(this,AddDiary.class);
            intent.putExtra("ClassID",classId);
            intent.putExtra("SectionID",sectionId);
            intent.putExtra("SubjectID",SubjectID);
            intent.putExtra("type",type);
            // Request code 10 is matched in onActivityResult to reload the list after an entry is
            // added.
            startActivityForResult(intent,10);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from AddDiary triggers a reload; cancelling leaves the list as it was.
        if (requestCode==10&&resultCode== Activity.RESULT_OK)
        {
            if (AppUtils.isConnectingToInternet(this))
            {
                GetChildDiary(classId,sectionId);
            }
            else
            {
                AppUtils.toast(this,"No internet connection");
            }
        }

    }
}

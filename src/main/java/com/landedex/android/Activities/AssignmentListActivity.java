/*
 * Shows the assignments for one class, section and subject, which it reads from the launching
 * intent, and lets the user add, open and delete them. Each load sends a JSON request through
 * ServerConnector. The response comes back in OnSucess, which hands it to parse, and parse refills
 * the list shared with TeacherHomeWorkAdapter. A reload happens on start, on swipe-to-refresh,
 * when the add screen returns RESULT_OK and after a delete the server confirms with Code 200.
 * Delete requests use their own listener, so their responses never reach parse.
 */
package com.landedex.android.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landedex.android.Adapters.TeacherHomeWorkAdapter;
import com.landedex.android.Models.HomeWorkBean;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Only assignment fetches report to this activity's OnSucess; the delete call sets a separate
 * anonymous listener.
 */
public class AssignmentListActivity extends AppCompatActivity implements ServerConnector.onAsyncTaskComplete{
     Toolbar toolbar;
    TextView nodata;
    ProgressBar progressbar;
    SwipeRefreshLayout swiperefresh;
    RecyclerView recylerview;
    /**
     * The adapter holds this same list instance, so parse clears and refills it in place.
     * Assigning a new list here would leave the adapter showing the old one.
     */
    ArrayList<HomeWorkBean>homeWorkBeen=new ArrayList<>();
    /**
     * Set once in init from the intent extras; they are null if the caller did not supply them.
     */
    String ClassID, SectionID, SubjectID;
    TeacherHomeWorkAdapter homeWorkAdapter;
    Button addassignment;
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_list);
        init();
        addassignment=findViewById(R.id.addassignment);
        addassignment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards the caller's three extras unchanged; request code 100 is the one
                // onActivityResult checks for before reloading.
                Intent intent = new Intent(getApplicationContext(), AddHomeWorkAssignmentActivity.class);
                intent.putExtra("ClassID", getIntent().getStringExtra("ClassID"));
                intent.putExtra("SectionID", getIntent().getStringExtra("SectionID"));
                intent.putExtra("SubjectID", getIntent().getStringExtra("SubjectID"));
                startActivityForResult(intent, 100);
            }
        });


        int height=getWindowManager().getDefaultDisplay().getHeight();
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int) (height*.2));
        // The logo gets full width and 19% of the display height, e.g. a 2000 px display gives
        // (int)(2000*.19) = 380 px.
        LinearLayout.LayoutParams layoutParams1=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int) (height*.19));
        ImageView imageView=findViewById(R.id.logo);
        imageView.setLayoutParams(layoutParams1);
        // Picasso is called only when a branch image is stored, so the logo keeps its layout image
        // otherwise.
        if(!TextUtils.isEmpty(AppPreferences.getSBranchImage(getApplicationContext())))
        {
            Picasso.with(getApplicationContext()).load(AppPreferences.getSBranchImage(getApplicationContext())).into(imageView);
        }
    }
    /**
     * Reads the IDs, wires the toolbar, list and refresh gesture, and only then starts the first
     * load, so the adapter exists before a response can arrive and parse notifies it.
     */
    private void init() {

        ClassID=getIntent().getStringExtra("ClassID");
        SectionID=getIntent().getStringExtra("SectionID");
        SubjectID=getIntent().getStringExtra("SubjectID");
        nodata=findViewById(R.id.nodata);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The toolbar's up arrow closes this screen instead of navigating to a parent activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressbar=findViewById(R.id.progressbar);
        recylerview=findViewById(R.id.recylerview);
        RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(this);
        recylerview.setLayoutManager(layoutManager);
        swiperefresh=findViewById(R.id.swiperefresh);
        title=findViewById(R.id.title);
        homeWorkAdapter=new TeacherHomeWorkAdapter(this,homeWorkBeen);
        homeWorkAdapter.setListner(listner);
        recylerview.setAdapter(homeWorkAdapter);
        // Pull-to-refresh reloads with the same IDs; without a connection it stops the spinner
        // itself, because no response will come to stop it.
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                if(AppUtils.isConnectingToInternet(getApplicationContext()))
                {
                    GetAssignment(ClassID,SectionID,SubjectID);
                }
                else
                {
                    AppUtils.toast(AssignmentListActivity.this,"No internet connection");
                    swiperefresh.setRefreshing(false);
                }
            }
        });
        // When offline at start nothing is requested, so the list and the no-data text stay empty
        // until a refresh succeeds.
        if(AppUtils.isConnectingToInternet(this)) {
            GetAssignment(ClassID,SectionID,SubjectID);
        }
        else {
            AppUtils.toast(this,"No internet connection");
        }
    }
    /**
     * Builds a JSON body with the device UUID and the three IDs and posts it to
     * AppUtils.GetAssignments. The progress bar shown here is hidden in OnSucess.
     */
    private void GetAssignment(String classID, String sectionID, String subjectID)
    {
        progressbar.setVisibility(View.VISIBLE);
        try {
            JSONObject parameters=new JSONObject();
            parameters.accumulate("UUID", AppUtils.getdeviceID(this));
            parameters.accumulate("ClassID",classID);
            parameters.accumulate("SectionID",sectionID);
            parameters.accumulate("SubjectID",subjectID);
            // The JSON text itself is what ServerConnector sends as its parameters.
            String urlParameters=parameters.toString();
            Log.d("","urlParameters "+urlParameters);
            ServerConnector connector = new ServerConnector(this,urlParameters);
            connector.setDataDowmloadListner(this);
            connector.execute(AppUtils.GetAssignments);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Handles fetch responses. It clears both loading indicators first, caches the raw text under
     * "homework" through AppUtils.setData, and then parses it.
     */
    @Override
    public void OnSucess(String result) {
        Log.d("","result homework "+result);
        progressbar.setVisibility(View.GONE);
        if(swiperefresh!=null)
        {
            swiperefresh.setRefreshing(false);
        }
        AppUtils.setData(this,"homework",result);
        parse(result);
    }

    /**
     * Only a completed add (request 100 with RESULT_OK) triggers a reload; a cancelled add leaves
     * the list as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 100) && (resultCode == RESULT_OK)) {
            if (AppUtils.isConnectingToInternet(this)) {
                GetAssignment(ClassID, SectionID, SubjectID);
            } else {
                AppUtils.toast(this, "No internet connection");
            }
        }

    }

    /**
     * The position indexes homeWorkBeen directly, which matches the adapter rows because both use
     * the same list.
     */
    TeacherHomeWorkAdapter.Onclick listner=new TeacherHomeWorkAdapter.Onclick() {
        @Override
        public void onclick(View view, int postion) {
            // A tap on the editicon view starts a delete after confirmation; a tap anywhere else
            // opens the detail screen.
            if (view.getId()==R.id.editicon){
                AppUtils.showalert(AssignmentListActivity.this,"Are you sure to want delete assignment?", new AppUtils.onClick() {
                    @Override
                    public void onClick() {
                        // The item is read when the user confirms, using the position captured at
                        // tap time.
                        deleteAssignment(homeWorkBeen.get(postion).getID());
                    }
                });
            }
            else {
                Intent intent=new Intent(getApplicationContext(), DiaryDetailActivity.class);
                // The whole bean goes in as an extra, which requires HomeWorkBean to be
                // Serializable or Parcelable.
                intent.putExtra("data",homeWorkBeen.get(postion));
                startActivity(intent);
            }
        }
    };
    /**
     * Posts the device UUID and assignment ID to AppUtils.DeleteAssignment. The reply's Message is
     * always toasted, and the list is re-fetched only when Code is 200.
     */
    private void deleteAssignment(String id) {
        progressbar.setVisibility(View.VISIBLE);
        try {

            JSONObject parameters=new JSONObject();
            parameters.accumulate("UUID",AppUtils.getdeviceID(this));
            parameters.accumulate("ID",id);
            String urlParameters=parameters.toString();
            Log.d("","urlParameters "+urlParameters);

            ServerConnector connector = new ServerConnector(this,urlParameters);
            connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {

                    try
                    {
                        progressbar.setVisibility(View.GONE);
                        // A reply that is not JSON, or that lacks Code or Message, throws into the
                        // catch below; the progress bar has already been hidden at that point.
                        JSONObject object=new JSONObject(result);
                        int Code=object.getInt("Code");
                        String Message=object.getString("Message");
                        AppUtils.toast(AssignmentListActivity.this,Message);
                        if(Code==200)
                        {
                            GetAssignment(ClassID,SectionID,SubjectID);
                        }

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            });
            connector.execute(AppUtils.DeleteAssignment);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Rebuilds the list from a response. Code 200 fills it from "List", 404 shows "No data Found",
     * and 101 logs out and goes to the login screen. Any other code leaves the list empty with no
     * message.
     */
    private void parse(String result) {
        try {
            // Clearing and notifying first makes old rows disappear even when the new response is
            // an error or fails to parse.
            homeWorkBeen.clear();
            homeWorkAdapter.notifyDataSetChanged();
            nodata.setText("");
            JSONObject object=new JSONObject(result);
            int Code=object.getInt("Code");
            if(Code==200)
            {
                JSONArray list=object.getJSONArray("List");
                for(int i=0;i<list.length();i++)
                {

                    // getString throws if any of these keys is missing. The catch then skips the
                    // remaining items and the final notify, while beans already added stay in the
                    // list.
                    String ID=list.getJSONObject(i).getString("ID");
                    String Submissions=list.getJSONObject(i).getString("Submissions");
                    String Title=list.getJSONObject(i).getString("Title");
                    String TeacherName=list.getJSONObject(i).getString("TeacherName");
                    String SubjectName=list.getJSONObject(i).getString("SubjectName");
                    String OperationDate=list.getJSONObject(i).getString("OperationDate");
                    String StudentName=list.getJSONObject(i).getString("StudentName");
                    String Detail=list.getJSONObject(i).getString("Detail");
                    String EndDate=list.getJSONObject(i).getString("EndDate");
                    String StartDate=list.getJSONObject(i).getString("StartDate");
                    String TaskType=list.getJSONObject(i).getString("TaskType");
                    String Attachments=list.getJSONObject(i).getString("Attachments");
                    HomeWorkBean homeWorkBean=new HomeWorkBean();
                    homeWorkBean.Submissions=Submissions;
                    homeWorkBean.setAttachments(Attachments);
                    // Attachments is a semicolon-separated string, e.g. "a.pdf;b.jpg" gives
                    // ["a.pdf", "b.jpg"]. The text "null" is skipped, so such beans get no attach
                    // list set.
                    if(!TextUtils.isEmpty(Attachments)&&!Attachments.equalsIgnoreCase("null")&&Attachments.split(";")!=null&&Attachments.split(";").length>0)
                    {
                        ArrayList<String>data=new ArrayList<>(Arrays.asList(Attachments.split(";")));
                        homeWorkBean.setAttach(data);
                    }
                    homeWorkBean.setID(ID);
                    homeWorkBean.setTitle(Title);
                    homeWorkBean.setTeacherName(TeacherName);
                    homeWorkBean.setStudentName(SubjectName);
                    homeWorkBean.setStudentName(StudentName);
                    homeWorkBean.TaskType=TaskType;
                    // The three date fields are stored after conversion by AppUtils.parseDate, not
                    // as the raw server text.
                    homeWorkBean.setOperationDate(AppUtils.parseDate(OperationDate));
                    homeWorkBean.setSubjectName(SubjectName);
                    homeWorkBean.setDescription(Detail);
                    homeWorkBean.setStartDate(AppUtils.parseDate(StartDate));
                    homeWorkBean.setEndDate(AppUtils.parseDate(EndDate));
                    homeWorkBeen.add(homeWorkBean);
                }
                // One notify after the loop redraws all rows added in this pass.
                homeWorkAdapter.notifyDataSetChanged();
            }
            else if(Code==404)
            {
                nodata.setText("No data Found");
            }
            else if(Code==101)
            {
                AppUtils.toast(AssignmentListActivity.this,object.getString("Message"));
                // Code 101 ends the session: it logs out, opens the login screen and finishes this
                // activity so Back cannot return to it.
                AppPreferences.Logout(AssignmentListActivity.this);
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
            }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}

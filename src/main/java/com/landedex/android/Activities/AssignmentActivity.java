/*
 * Shows the classes and sections the teacher teaches, fetched with the device ID. Picking a class
 * sends a second request for that class and section, and a non-empty subject list is shown in a
 * dialog. Picking a subject opens TeacherVideosActivity when the "type" extra is "2", and
 * AssignmentListActivity otherwise, passing the class, section and subject IDs. The "title" extra
 * sets the header and the adapter's action type, while "type" decides which screen opens.
 */
package com.landedex.android.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Adapters.AssignmentSubject;
import com.landedex.android.Adapters.SelectClassAdapter;
import com.landedex.android.Models.SelectClassBean;
import com.landedex.android.Models.TeacherSubject;
import com.landedex.android.R;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssignmentActivity extends AppCompatActivity {
    RecyclerView recyclerview;
    SelectClassAdapter selectClassAdapter;
    ProgressBar progressbar;

    /**
     * Classes in the order the server sends them; listener positions index straight into this
     * list.
     */
    ArrayList<SelectClassBean> data = new ArrayList<>();
    /**
     * Holds the latest subject dialog so a subject tap can dismiss it before starting the next
     * screen.
     */
    AlertDialog alertDialog;
    TextView title;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment);
        init();
    }

    private void init() {
        title = findViewById(R.id.title);
        if (getIntent() != null && getIntent().hasExtra("title")) {
            title.setText(getIntent().getStringExtra("title"));
        }
        progressbar = findViewById(R.id.progressbar);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Select class");
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerview = findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(linearLayoutManager);
        selectClassAdapter = new SelectClassAdapter(this, data);
        selectClassAdapter.setListner(listner);
        selectClassAdapter.setIsassignment(false);
        // The action type is "video" for any title other than "Select Class for Home Work" (case
        // ignored); with no title extra it falls to "homework".
        if (getIntent() != null && getIntent().hasExtra("title") && !getIntent().getStringExtra("title").equalsIgnoreCase("Select Class for Home Work")) {
            selectClassAdapter.setAction_type("video");
        } else {
            selectClassAdapter.setAction_type("homework");
        }
        recyclerview.setAdapter(selectClassAdapter);
        // Without a connection no request is sent and the class list stays empty.
        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            GetTeacherClass();
        } else {
            AppUtils.toast(this, "No internet connection");
        }
    }

    private void GetTeacherClass() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("UUID", AppUtils.getdeviceID(this));
            String urlParameters = jsonObject.toString();
            Log.d("", "urlParameters " + urlParameters);
            ServerConnector dataParser = new ServerConnector(this, urlParameters);
            dataParser.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {
                    Log.d("", "GetTeacherTeachingClassesSections response " + result);
                    // Parsing runs in the callback, so the list fills only after the server
                    // replies.
                    parseClass(result);
                }
            });
            dataParser.execute(AppUtils.GetTeacherTeachingClassesSections);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the progress bar before parsing, so it disappears even on a parse error or a non-200
     * Code. Entries are appended without clearing, so a second reply would add to what is already
     * in data.
     */
    private void parseClass(String data) {
        try {
            progressbar.setVisibility(View.GONE);
            JSONObject jb = new JSONObject(data);
            if (jb.getInt("Code") == 200) {
                JSONArray jsonArray = jb.getJSONArray("List");
                for (int i = 0; i < jsonArray.length(); i++) {
                    String ClassID, SectionID, ClassName, SectionName, Status;
                    ClassID = jsonArray.getJSONObject(i).getString("ClassID");
                    SectionID = jsonArray.getJSONObject(i).getString("SectionID");
                    ClassName = jsonArray.getJSONObject(i).getString("ClassName");
                    SectionName = jsonArray.getJSONObject(i).getString("SectionName");
                    Status = jsonArray.getJSONObject(i).getString("Status");
                    SelectClassBean classBean = new SelectClassBean();
                    classBean.setClassID(ClassID);
                    classBean.setSectionID(SectionID);
                    classBean.setClassName(ClassName);
                    classBean.setStatus(Status);
                    classBean.setSectionName(SectionName);
                    this.data.add(classBean);
                }
                selectClassAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the class and section IDs and the tapped bean on to the subject request, so the
     * dialog can later forward them.
     */
    SelectClassAdapter.Onclick listner = new SelectClassAdapter.Onclick() {
        @Override
        public void onclick(View v,int pos) {
            if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                GetTeacherSubject(data.get(pos).getClassID(), data.get(pos).getSectionID(),data.get(pos));
            } else {
                AppUtils.toast(AssignmentActivity.this, "No internet connection");
            }
        }
    };

    /**
     * Builds a new dialog on each call, with list positions mapping directly into teachersubject.
     */
    private void SubjectPopup(ArrayList<TeacherSubject> teachersubject, SelectClassBean bean) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        alertDialogBuilder.setTitle("Select Subject");
        View pview = inflater.inflate(R.layout.selectassignmentsubject, null);
        ListView listview = pview.findViewById(R.id.listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                // Decided by the "type" extra, not the title; "2" in either case opens the videos
                // screen.
                if (getIntent() != null && getIntent().getStringExtra("type").equalsIgnoreCase("2")) {
                    Intent intent = new Intent(AssignmentActivity.this, TeacherVideosActivity.class);
                    intent.putExtra("ClassID", bean.getClassID());
                    intent.putExtra("SectionID", bean.getSectionID());
                    intent.putExtra("SubjectID", teachersubject.get(pos).getID());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(AssignmentActivity.this, AssignmentListActivity.class);
                    // The videos branch reads the bean directly, while this branch skips the class
                    // and section extras when the bean is null.
                    if (bean!=null){
                        intent.putExtra("ClassID", bean.getClassID());
                        intent.putExtra("SectionID", bean.getSectionID());
                    }
                    intent.putExtra("SubjectID", teachersubject.get(pos).getID());
                    startActivity(intent);
                }
            }
        });
        AssignmentSubject adapter = new AssignmentSubject(this, teachersubject);
        listview.setAdapter(adapter);
        alertDialogBuilder.setView(pview);
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void GetTeacherSubject(String ClassID, String SectionID,SelectClassBean bean) {
        // Shown before the request; the callback hides it again once the server replies.
        progressbar.setVisibility(View.VISIBLE);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("UUID", AppUtils.getdeviceID(this));
            jsonObject.accumulate("ClassID", ClassID);
            jsonObject.accumulate("SectionID", SectionID);
            String urlParameters = jsonObject.toString();
            Log.d("", "urlParameters " + urlParameters);
            ServerConnector dataParser = new ServerConnector(this, urlParameters);
            dataParser.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {
                    progressbar.setVisibility(View.GONE);
                    Log.d("", "GetTeacherSubject response " + result);
                    parseSubject(result,bean);
                }
            });
            dataParser.execute(AppUtils.GetTeacherSubjectsOnClassSection);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Subjects go into a new list on each call, so earlier replies do not pile up. A Code other
     * than 200 shows nothing, while a 200 with an empty list shows a toast.
     */
    private void parseSubject(String data, SelectClassBean bean) {
        ArrayList<TeacherSubject> teacherSubjects = new ArrayList<>();
        try {
            JSONObject jb = new JSONObject(data);
            if (jb.getInt("Code") == 200) {
                JSONArray jsonArray = jb.getJSONArray("List");
                for (int i = 0; i < jsonArray.length(); i++) {
                    String ID, Name;
                    ID = jsonArray.getJSONObject(i).getString("ID");
                    Name = jsonArray.getJSONObject(i).getString("Name");
                    TeacherSubject subjectsbean = new TeacherSubject();
                    subjectsbean.setID(ID);
                    subjectsbean.setName(Name);
                    teacherSubjects.add(subjectsbean);
                }
                // A reply with Code 200 and two list entries opens the dialog with two rows; with
                // zero entries only the toast appears.
                if (teacherSubjects.size() > 0) {
                    SubjectPopup(teacherSubjects,bean);
                } else {
                    Toast.makeText(getApplicationContext(), "No subject found!", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Lists the teacher's classes and sends a tap to either attendance or the diary, based on the
 * "action_type" and "type" extras read at start. GetClass posts the device UUID and the stored
 * user ID through ServerConnector, and parse refills the shared data list that backs
 * SelectClassAdapter. In diary mode with type "subject", a tap first fetches that class-section's
 * subjects and shows them in a dialog before TeacherDiaryActivity opens. In attendance mode the
 * row's Status chooses between an edit prompt, a holiday notice or AttendanceActivity, and an OK
 * result from AttendanceActivity triggers a reload.
 */
package com.landedex.android.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Adapters.SectionSubjectAdapter;
import com.landedex.android.Adapters.SelectClassAdapter;
import com.landedex.android.Models.SectionSubjectBean;
import com.landedex.android.Models.SelectClassBean;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectClassActivity extends AppCompatActivity {

    Toolbar toolbar;
    AlertDialog alertDialog;
    ProgressBar progressbar;
    RecyclerView recyclerview;
    /**
     * The adapter and every click handler share this list, and row positions index into it, so it
     * should change only through parse, which notifies the adapter.
     */
    ArrayList<SelectClassBean> data = new ArrayList<>();
    SelectClassAdapter selectClassAdapter;
    /**
     * Both stay empty unless the launching intent carries "action_type", so a plain launch falls
     * through to the attendance branches wherever they are compared.
     */
    String type = "", action_type = "";

    /**
     * Tap dispatcher installed on the adapter in init; the position it receives is an index into
     * data.
     */
    SelectClassAdapter.Onclick listner = new SelectClassAdapter.Onclick() {
        @Override
        public void onclick(View V, int poition) {

            // A class-level diary needs no subject, so the diary opens straight away with the
            // row's IDs.
            if (action_type.equals("diary") && type.equals("class")) {
                Intent intent = new Intent(SelectClassActivity.this, TeacherDiaryActivity.class);
                intent.putExtra("ClassID", data.get(poition).getClassID());
                intent.putExtra("SectionID", data.get(poition).getSectionID());
                intent.putExtra("type", type);
                startActivity(intent);

            } else if (action_type.equals("diary") && type.equals("subject")) {
                // The position is passed along so the subject dialog can later read this row's
                // class and section names for the diary title.
                GetClassSectionSubjects(data.get(poition).getClassID(), data.get(poition).getSectionID(), poition);

            } else {
                // Status "0" leads to the edit prompt and "-1" to the holiday notice; any other
                // value opens a new attendance entry.
                if (data.get(poition).getStatus().equals("0")) {
                    showalert("Attendance for this class already taken. Do you want to edit attendance?", poition);

                } else if (data.get(poition).getStatus().equals("-1")) {
                    showalert("Today is Holiday. Attendance is not required");
                } else {
                    Intent intent = new Intent(SelectClassActivity.this, AttendanceActivity.class);
                    intent.putExtra("data", data.get(poition));
                    // Request code 100 is matched in onActivityResult so that a successful save
                    // reloads the statuses.
                    startActivityForResult(intent, 100);
                }
            }


        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the attendance screen reloads; cancelling leaves the list as it
        // was.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                GetClass();
            } else
                AppUtils.toast(SelectClassActivity.this, "No internet connection");

        }
    }

    /**
     * Overload with a position: Proceed opens AttendanceActivity for that row so its attendance
     * can be edited.
     */
    public void showalert(String msg, final int poition) {
        new AlertDialog.Builder(this)
                .setMessage(msg)

                .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        // Started with startActivity rather than for a result, so returning from
                        // an edit made here does not trigger the reload in onActivityResult.
                        Intent intent = new Intent(SelectClassActivity.this, AttendanceActivity.class);
                        intent.putExtra("data", data.get(poition));
                        startActivity(intent);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                })

                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Single-button notice; the empty handler relies on the dialog closing itself when its button
     * is pressed.
     */
    public void showalert(String msg) {
        new AlertDialog.Builder(this)
                .setMessage(msg)

                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })


                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_class);

        init();
    }

    private void init() {

        // Both extras are read only when "action_type" is present; "type" is taken from the same
        // intent without a check of its own.
        if (getIntent().hasExtra("action_type")) {
            type = getIntent().getStringExtra("type");
            action_type = getIntent().getStringExtra("action_type");
        }
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Select class");
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(manager);
        selectClassAdapter = new SelectClassAdapter(this, data);
        selectClassAdapter.setListner(listner);
        // The adapter is given the same action type that the click dispatcher uses.
        selectClassAdapter.setAction_type(action_type);
        recyclerview.setAdapter(selectClassAdapter);

        // The first load happens only with connectivity; otherwise the list stays empty and only a
        // toast appears.
        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            GetClass();
        } else
            AppUtils.toast(SelectClassActivity.this, "No internet connection");


    }

    /**
     * The request body is JSON even though the variable is named urlParameters; ServerConnector
     * receives it together with the endpoint chosen below.
     */
    private void GetClass() {

        try {
            // Shown before the request and hidden only in the success callback.
            progressbar.setVisibility(View.VISIBLE);
            JSONObject object = new JSONObject();
            object.accumulate("UUID", AppUtils.getdeviceID(this));
            object.accumulate("ID", AppPreferences.getID(this));


            String urlParameters = object.toString();
            Log.d("", "urlParameters " + urlParameters);
            ServerConnector asyncTask =
                    new ServerConnector(this, urlParameters);

            asyncTask.setDataDowmloadListner
                    (new ServerConnector.onAsyncTaskComplete() {
                        @Override
                        public void OnSucess(String response) {
                            progressbar.setVisibility(View.GONE);
                            Log.d("", "response get class " + response);
                            parse(response);
                        }
                    });

            // Only the subject-level diary uses its own endpoint; the class-level diary and
            // attendance share GETClassLIST.
            if (action_type.equals("diary") && type.equals("subject")) {
                asyncTask.execute(new String[]{AppUtils.GETClassLISTForSubject});
            } else if (action_type.equals("diary") && type.equals("class")) {
                asyncTask.execute(new String[]{AppUtils.GETClassLIST});
            } else {
                asyncTask.execute(new String[]{AppUtils.GETClassLIST});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds data from a response shaped as
     * {"Code":200,"List":[{ClassID,SectionID,ClassName,SectionName,Status},...]}.
     */
    private void parse(String response) {

        try {
            // Clearing and notifying first means that any code other than 200, or a response that
            // fails to parse before the loop, leaves an empty list rather than stale rows.
            data.clear();
            selectClassAdapter.notifyDataSetChanged();

            JSONObject jobj = new JSONObject(response);


            if (jobj.getInt("Code") == 200) {

                JSONArray list = jobj.getJSONArray("List");
                // Each element must have all five string keys; a missing key throws JSONException,
                // which stops the loop and skips the closing notify.
                for (int i = 0; i < list.length(); i++) {
                    String ClassID = list.getJSONObject(i).getString("ClassID");
                    String SectionID = list.getJSONObject(i).getString("SectionID");
                    String ClassName = list.getJSONObject(i).getString("ClassName");
                    String SectionName = list.getJSONObject(i).getString("SectionName");
                    String Status = list.getJSONObject(i).getString("Status");
                    SelectClassBean bean = new SelectClassBean();
                    bean.setClassID(ClassID);
                    bean.setSectionID(SectionID);
                    bean.setClassName(ClassName);
                    bean.setStatus(Status);
                    bean.setSectionName(SectionName);
                    data.add(bean);
                }
                selectClassAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Fetches the subjects for one class and section, keyed by UUID, ClassID and SectionID, and
     * opens the picker when at least one comes back.
     */
    private void GetClassSectionSubjects(String ClassID, String SectionID, int poition) {

        // A new list is made for each call and filled only inside the callback, so results from
        // separate taps never mix.
        final ArrayList<SectionSubjectBean> subjectBeen = new ArrayList<>();
        try {
            progressbar.setVisibility(View.VISIBLE);
            JSONObject object = new JSONObject();
            object.accumulate("UUID", AppUtils.getdeviceID(this));
            object.accumulate("ClassID", ClassID);
            object.accumulate("SectionID", SectionID);


            String urlParameters = object.toString();
            Log.d("", "urlParameters " + urlParameters);
            ServerConnector asyncTask =
                    new ServerConnector(this, urlParameters);

            asyncTask.setDataDowmloadListner
                    (new ServerConnector.onAsyncTaskComplete() {
                        @Override
                        public void OnSucess(String response) {
                            progressbar.setVisibility(View.GONE);
                            Log.d("", "response get class " + response);

                            try {

                                JSONObject jobj = new JSONObject(response);


                                if (jobj.getInt("Code") == 200) {

                                    JSONArray list = jobj.getJSONArray("List");
                                    for (int i = 0; i < list.length(); i++) {
                                        String ID = list.getJSONObject(i).getString("ID");
                                        String Name = list.getJSONObject(i).getString("Name");
                                        SectionSubjectBean bean = new SectionSubjectBean();
                                        bean.setID(ID);
                                        bean.setName(Name);
                                        subjectBeen.add(bean);
                                    }
                                    // A 200 reply with an empty List shows the toast; a reply with
                                    // any other code shows nothing at all.
                                    if (subjectBeen.size() > 0) {

                                        SectionSubjectPopup(subjectBeen, poition);

                                    } else
                                        Toast.makeText(getApplicationContext(), "No Subjects found!", Toast.LENGTH_SHORT).show();

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    });

            asyncTask.execute(new String[]{AppUtils.GetTeacherSubjectsOnClassSection});

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the subjects in a ListView inside a dialog; choosing one opens the diary for the row
     * at poition with that subject.
     */
    private void SectionSubjectPopup(final ArrayList<SectionSubjectBean> subjectBeen, final int poition) {

        AlertDialog.Builder materialDesignAlertDialogBuilder = new AlertDialog.Builder(SelectClassActivity.this);

        LayoutInflater inflater = getLayoutInflater();
        // Inflated with a null parent because the dialog supplies the container when it is shown.
        View convertView = inflater.inflate(R.layout.section_subject, null);
        materialDesignAlertDialogBuilder.setView(convertView);


        SectionSubjectAdapter adapter = new SectionSubjectAdapter
                (SelectClassActivity.this, R.layout.items_list_item, subjectBeen);
        ListView listview = (ListView) convertView.findViewById(R.id.listview);

        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {

                    Intent intent = new Intent(SelectClassActivity.this, TeacherDiaryActivity.class);
                    intent.putExtra("ClassID", data.get(poition).getClassID());
                    intent.putExtra("SectionID", data.get(poition).getSectionID());
                    intent.putExtra("type", type);
                    intent.putExtra("SubjectID", subjectBeen.get(i).getID());
                    // The title combines class, section and subject; for example, ClassName "5",
                    // SectionName "A" and subject "Maths" give "5(A) - Maths".
                    intent.putExtra("title", data.get(poition).getClassName()+"("+data.get(poition).getSectionName()+") - "+subjectBeen.get(i).getName());
                    startActivity(intent);
                    // alertDialog holds the dialog created below, and it is assigned before any
                    // item can be tapped.
                    if (alertDialog != null)
                        alertDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Kept in a field so the item click handler, which is defined before the dialog exists,
        // can dismiss it.
        alertDialog = materialDesignAlertDialogBuilder.create();
        alertDialog.show();

    }
}

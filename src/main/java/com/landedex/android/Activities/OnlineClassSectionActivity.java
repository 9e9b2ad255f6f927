/*
 * Lists the class and section pairs returned for the stored user ID and opens a subjects screen
 * for the tapped row. init builds the RecyclerView over data, then GetClass posts the device ID
 * and stored ID, and parse fills data from the reply. A second pair of methods fetches one
 * section's subjects and shows them in a dialog; picking one opens a diary screen for that class,
 * section and subject. The dialog path indexes data by the row position it was given, so data must
 * still hold that row.
 */
package com.landedex.android.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

import com.landedex.android.Adapters.OnlineClassSectionAdapter;
import com.landedex.android.Adapters.SectionSubjectAdapter;
import com.landedex.android.Models.SectionSubjectBean;
import com.landedex.android.Models.SelectClassBean;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineClassSectionActivity extends AppCompatActivity {

    /**
     * Shared by the adapter and both click paths; positions from the adapter and from the dialog
     * are indexes into this list.
     */
    ArrayList<SelectClassBean> data = new ArrayList<>();

    ProgressBar progressbar;
    TextView text;
    OnlineClassSectionAdapter selectClassAdapter;
    RecyclerView recyclerview;

    /**
     * Kept as a field so the list click listener, built before the dialog exists, can dismiss it
     * after create() assigns it.
     */
    AlertDialog alertDialog;

    /**
     * Sent as the type extra to the diary screen; this class leaves it empty.
     */
    String type = "";

    Toolbar toolbar;

    String action_type = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_class);
        init();
    }

    private void init() {
        text = (TextView) findViewById(R.id.text);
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
            public void onClick(View v) {

                finish();
            }
        });


        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(layoutManager);

        selectClassAdapter = new OnlineClassSectionAdapter(this, data);
        selectClassAdapter.setListner(listner);
        recyclerview.setAdapter(selectClassAdapter);

        // One fetch runs per creation. When offline the list stays empty, with a toast and no
        // retry.
        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            GetClass();
        } else {
            AppUtils.toast(this, "No internet connection");
        }
    }

    /**
     * Tapping a row opens the subjects screen with that row's ClassID and SectionID.
     */
    OnlineClassSectionAdapter.Onclick listner = new OnlineClassSectionAdapter.Onclick() {

        @Override
        public void onclick(View view, int position) {

            Intent intent = new Intent(getApplicationContext(), OnlineClassSubjectsActivity.class);
            intent.putExtra("ClassID", data.get(position).getClassID());
            intent.putExtra("SectionID", data.get(position).getSectionID());
            startActivity(intent);

        }

    };

    /**
     * accumulate on a fresh key acts like put, so the body is a flat object {UUID, ID}. The bar is
     * hidden in the callback, and the reply goes to parse.
     */
    private void GetClass() {
        try {

            progressbar.setVisibility(View.VISIBLE);

            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("UUID", AppUtils.getdeviceID(this));
            jsonObject.accumulate("ID", AppPreferences.getID(this));


            String urlParameters = jsonObject.toString();

            Log.d("", "urlParameters " + urlParameters);

            // ServerConnector gets the JSON body at construction and the endpoint at execute.
            ServerConnector serverConnector = new ServerConnector(this, urlParameters);
            serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {

                @Override
                public void OnSucess(String result) {

                    progressbar.setVisibility(View.GONE);

                    Log.d("", "response get class " + result);
                    parse(result);
                }
            });
            serverConnector.execute(new String[]{AppUtils.GetTeacherOnlineClassesSections});


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parse(String content) {
        try {

            JSONObject jsonObject = new JSONObject(content);

            int code = jsonObject.getInt("Code");

            // Each row needs all five keys. A missing one stops the loop, adds none of the rows,
            // and shows an error.
            if (code == 200) {

                JSONArray jsonArray = jsonObject.getJSONArray("List");
                ArrayList<SelectClassBean> rows = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++) {

                    String classid = jsonArray.getJSONObject(i).getString("ClassID");
                    String sectionid = jsonArray.getJSONObject(i).getString("SectionID");
                    String classname = jsonArray.getJSONObject(i).getString("ClassName");
                    String sectionname = jsonArray.getJSONObject(i).getString("SectionName");
                    String status = jsonArray.getJSONObject(i).getString("Status");

                    SelectClassBean classBean = new SelectClassBean();
                    classBean.setClassID(classid);
                    classBean.setSectionID(sectionid);
                    classBean.setClassName(classname);
                    classBean.setStatus(status);
                    classBean.setSectionName(sectionname);
                    rows.add(classBean);
                }

                // addAll appends rather than replaces. GetClass runs only from init, so data is
                // filled once per creation. A code other than 200 leaves the list empty with no
                // message.
                data.addAll(rows);
                selectClassAdapter.notifyDataSetChanged();

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Bad JSON, a missing Code or List, or a row missing a key lands here; a non-200 code
            // does not.
            AppUtils.toast(this, "Could not load classes");
        }
    }

    /**
     * Builds beans before the request and fills it in the callback. position is the data row whose
     * class and section are sent, and it is passed on to the dialog to build the diary title.
     */
    private void GetClassSectionSubjects(String classid, String sectionid, int position) {
        ArrayList<SectionSubjectBean> beans = new ArrayList<>();

        try {

            progressbar.setVisibility(View.VISIBLE);

            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("UUID", AppUtils.getdeviceID(this));
            jsonObject.accumulate("ClassID", classid);
            jsonObject.accumulate("SectionID", sectionid);


            String urlParameters = jsonObject.toString();

            Log.d("", "urlParameters " + urlParameters);

            ServerConnector serverConnector = new ServerConnector(this, urlParameters);
            serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {

                @Override
                public void OnSucess(String result) {

                    progressbar.setVisibility(View.GONE);

                    Log.d("", "response get class " + result);

                    try {

                        JSONObject jsonObject = new JSONObject(result);

                        int code = jsonObject.getInt("Code");

                        if (code == 200) {

                            JSONArray jsonArray = jsonObject.getJSONArray("List");

                            // Each subject needs ID and Name. A missing key goes to the catch, and
                            // then neither the dialog nor the toast appears.
                            for (int i = 0; i < jsonArray.length(); i++) {

                                String subjectid = jsonArray.getJSONObject(i).getString("ID");
                                String subjectname = jsonArray.getJSONObject(i).getString("Name");

                                SectionSubjectBean classBean = new SectionSubjectBean();
                                classBean.setID(subjectid);
                                classBean.setName(subjectname);
                                beans.add(classBean);
                            }
                            // An empty List gives the toast, while a code other than 200 shows
                            // nothing at all.
                            if (beans.size() > 0) {
                                SectionSubjectPopup(beans, position);
                            } else {
                                Toast.makeText(getApplicationContext(), "No Subjects found!", Toast.LENGTH_SHORT).show();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            });
            serverConnector.execute(new String[]{AppUtils.GetTeacherSubjectsOnClassSection});


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Lists beans in a dialog. Tapping one opens the diary screen with the class and section of
     * data row selectedpostion plus that subject's ID. For ClassName 5, SectionName A and subject
     * Maths, the title extra is 5(A) - Maths.
     */
    private void SectionSubjectPopup(final ArrayList<SectionSubjectBean> beans, final int selectedpostion) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        View dialogview = getLayoutInflater().inflate(R.layout.section_subject, null);
        alertDialogBuilder.setView(dialogview);

        SectionSubjectAdapter adapter = new SectionSubjectAdapter(this, R.layout.items_list_item, beans);


        ListView listview = (ListView) dialogview.findViewById(R.id.listview);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                try {

                    Intent intent = new Intent(OnlineClassSectionActivity.this, TeacherDiaryActivity.class);
                    intent.putExtra("ClassID", data.get(selectedpostion).getClassID());
                    intent.putExtra("SectionID", data.get(selectedpostion).getSectionID());
                    intent.putExtra("type", type);
                    intent.putExtra("SubjectID", beans.get(position).getID());
                    intent.putExtra("title", data.get(selectedpostion).getClassName() + "(" + data.get(selectedpostion).getSectionName() + ") - " +
                            beans.get(position).getName());


                    startActivity(intent);

                    // Closed after launching, so the dialog is gone when the user comes back.
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }

                } catch (Exception e) {
                    // Any failure while building the intent is only logged, and the dialog stays
                    // open.
                    e.printStackTrace();
                }

            }
        });


        // Each call replaces the field, so a click dismisses only the most recently shown dialog.
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


}

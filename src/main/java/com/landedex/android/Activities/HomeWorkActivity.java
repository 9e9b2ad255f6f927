/*
 * Lists homework for one child and one subject. init places a spinner in the toolbar, sets up the
 * list and refresh, and then calls GetChilds. GetChilds loads the children for the id stored in
 * AppPreferences and preselects the child whose id matches the "id" extra. Each spinner selection
 * stores selectedid and calls GetHomeWork, which posts that id with the "SubjectID" extra; this
 * activity is the callback. OnSucess caches the raw response and parse rebuilds homeWorkBeen for
 * the adapter. Code 101 in either response logs out and goes to the login screen. Tapping an item
 * opens DiaryDetailActivity.
 */
package com.landedex.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landedex.android.Adapters.HomeWorkAdapter;
import com.landedex.android.Adapters.StudentSpinnerAdapter;
import com.landedex.android.Models.HomeWorkBean;
import com.landedex.android.Models.ParentChildBeans;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeWorkActivity extends AppCompatActivity implements ServerConnector.onAsyncTaskComplete {

    RecyclerView recylerview;
    SwipeRefreshLayout swiperefresh;
    ArrayList<HomeWorkBean> homeWorkBeen = new ArrayList<>();
    HomeWorkAdapter homeWorkAdapter;
    TextView nodata;
    ProgressBar progressbar;
    /**
     * Student id of the current spinner choice. It is used by refresh and item taps, and it stays
     * "" until the first selection.
     */
    String selectedid = "";
    Spinner childspinner;
    /**
     * Backs the spinner adapter; GetChilds clears and refills it in place, so the adapter keeps
     * seeing the same list.
     */
    ArrayList<ParentChildBeans> data = new ArrayList<>();
    StudentSpinnerAdapter adapter;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_work);
        // Installs a VM policy built with no detections enabled, which replaces whatever VM policy
        // was set before.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        init();
    }

    private void init() {
        nodata = findViewById(R.id.nodata);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Inflated without a parent and attached right-aligned to the toolbar; the spinner inside
        // it is made visible explicitly.
        View view = getLayoutInflater().inflate(R.layout.toolbarcustom, null);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(
                Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.WRAP_CONTENT);

        layoutParams.gravity = Gravity.RIGHT;
        toolbar.addView(view, layoutParams);
        childspinner = view.findViewById(R.id.spinner);
        childspinner.setVisibility(View.VISIBLE);
        setTitle(getIntent().getStringExtra("title"));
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
        homeWorkAdapter = new HomeWorkAdapter(this, homeWorkBeen);
        homeWorkAdapter.setListner(listner);
        recylerview.setAdapter(homeWorkAdapter);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Refresh reuses the last selected student; before any selection it sends the
                // empty string as the id.
                if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                    GetHomeWork(selectedid);

                } else {
                    swiperefresh.setRefreshing(false);
                    AppUtils.toast(HomeWorkActivity.this, "No internet connection");
                }
            }
        });

        adapter = new StudentSpinnerAdapter(this, R.layout.student_spinner_adapter, data, getResources());
        childspinner.setAdapter(adapter);
        // Each selection change, including the one set programmatically in GetChilds, triggers a
        // homework load for that child.
        childspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes into data, the same list the spinner adapter displays.
                selectedid = data.get(i).getStudentID();

                if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                    GetHomeWork(selectedid);

                } else {
                    AppUtils.toast(HomeWorkActivity.this, "No internet connection");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Only the children are loaded here; homework loads later, through a spinner selection.
        if (AppUtils.isConnectingToInternet(this)) {
            GetChilds();
        } else {
            AppUtils.toast(this, "No internet connection");

        }

    }

    /**
     * Passes the currently selected student and the tapped HomeWorkBean on to the detail screen.
     */
    HomeWorkAdapter.Onclick listner = new HomeWorkAdapter.Onclick() {
        @Override
        public void onclick(View view, int position) {
            Intent homeworkdetail = new Intent(HomeWorkActivity.this, DiaryDetailActivity.class);
            homeworkdetail.putExtra("StudentID", selectedid);
            homeworkdetail.putExtra("data", homeWorkBeen.get(position));
            startActivity(homeworkdetail);
        }

    };

    /**
     * The parameter shadows the selectedid field, and this value is the one sent.
     */
    private void GetHomeWork(String selectedid) {


        progressbar.setVisibility(View.VISIBLE);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UUID", AppUtils.getdeviceID(this));
            // "ID" is the chosen student and "ID2" is the subject id received from the caller.
            jsonObject.put("ID", selectedid);
            jsonObject.put("ID2", getIntent().getStringExtra("SubjectID"));

            String urlParameters = jsonObject.toString();
            Log.d("", "urlParameters " + urlParameters);
            ServerConnector mAuthTask = new ServerConnector(this, urlParameters);
            mAuthTask.setDataDowmloadListner(this);
            mAuthTask.execute(AppUtils.GetHomeWork);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives only the GetHomeWork response, since GetChilds registers its own listener. The raw
     * response is cached under "homework" before parsing, so error responses are cached too.
     */
    @Override
    public void OnSucess(String result) {
        Log.d("", "result homework " + result);
        progressbar.setVisibility(View.GONE);
        if (swiperefresh != null) {
            swiperefresh.setRefreshing(false);
        }
        AppUtils.setData(HomeWorkActivity.this, "homework", result);

        parse(result);
    }

    private void GetChilds() {
        try {
            JSONObject jsonObject = new JSONObject();
            // accumulate on a fresh object stores a plain value, the same as put, because each key
            // is new.
            jsonObject.accumulate("UUID", AppUtils.getdeviceID(this));
            jsonObject.accumulate("ID", AppPreferences.getID(this));

            String urlParameters = jsonObject.toString();
            Log.d("", "urlParameters " + urlParameters);
            ServerConnector mAuthTask = new ServerConnector(this, urlParameters);
            mAuthTask.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {
                    Log.d("", "result ");
                    try {
                        JSONObject object = new JSONObject(result);
                        int Code = object.getInt("Code");
                        if (Code == 200) {
                            data.clear();
                            JSONArray array = object.getJSONArray("List");
                            for (int i = 0; i < array.length(); i++) {
                                String name = array.getJSONObject(i).getString("Name");
                                String RollNo = array.getJSONObject(i).getString("RollNo");
                                String SectionName = array.getJSONObject(i).getString("SectionName");
                                String ClassName = array.getJSONObject(i).getString("ClassName");
                                String Photo = array.getJSONObject(i).getString("Photo");
                                String StudentID = array.getJSONObject(i).getString("StudentID");
                                String FatherName = array.getJSONObject(i).getString("FatherName");
                                String MotherName = array.getJSONObject(i).getString("MotherName");
                                String Gender = array.getJSONObject(i).getString("Gender");
                                ParentChildBeans parentBeans = new ParentChildBeans();
                                parentBeans.setName(name);
                                parentBeans.setRollNo(RollNo);
                                // Removes the word "Section" wherever it appears, so "Section A"
                                // becomes " A", keeping the leading space.
                                parentBeans.setSectionName(SectionName.replace("Section", ""));
                                parentBeans.setStudentID(StudentID);
                                parentBeans.setClassName(ClassName);
                                parentBeans.setGender(Gender);
                                parentBeans.setFatherName(FatherName);
                                parentBeans.setMotherName(MotherName);
                                parentBeans.setPhoto(Photo);
                                data.add(parentBeans);
                            }
                            // The spinner is refreshed only after the full list is built, so it
                            // sees all the children at once.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            // preselect the student passed in by the caller
                            for (int i = 0; i < data.size(); i++) {
                                // The loop does not break, so when several ids match, the last
                                // match is selected. If the "id" extra is absent,
                                // equalsIgnoreCase(null) is false for every entry and no selection
                                // is made here.
                                if (data.get(i).getStudentID().equalsIgnoreCase(getIntent().getStringExtra("id"))) {
                                    childspinner.setSelection(i);
                                }
                            }
                        } else if (Code == 101) {

                            // Code 101 is handled as a logout: it shows the server's Message,
                            // calls AppPreferences.Logout, opens LoginActivity and closes this
                            // screen.
                            String Message = object.getString("Message");
                            AppUtils.toast(HomeWorkActivity.this, Message);
                            AppPreferences.Logout(HomeWorkActivity.this);
                            Intent intent = new Intent(HomeWorkActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }

                    } catch (Exception e) {
                        // On a parse error nothing is shown to the user, and data may hold only
                        // the entries added before the error.
                        e.printStackTrace();
                    }


                }
            });
            mAuthTask.execute(AppUtils.GETPARENTCHILDLIST);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parse(String result) {
        try {
            // The list and message are reset before the code is checked. Any code other than 200
            // leaves an empty list, and codes other than 404 and 101 also leave no message.
            nodata.setText("");
            homeWorkBeen.clear();
            homeWorkAdapter.notifyDataSetChanged();
            JSONObject jsonObject = new JSONObject(result);
            int Code = jsonObject.getInt("Code");
            if (Code == 200) {
                JSONArray array = jsonObject.getJSONArray("List");
                for (int i = 0; i < array.length(); i++) {
                    String StatusText = array.getJSONObject(i).getString("StatusText");
                    String StatusColor = array.getJSONObject(i).getString("StatusColor");
                    String Title = array.getJSONObject(i).getString("Title");
                    String TeacherName = array.getJSONObject(i).getString("TeacherName");
                    String ID = array.getJSONObject(i).getString("ID");
                    String StudentName = array.getJSONObject(i).getString("StudentName");
                    String OperationDate = array.getJSONObject(i).getString("OperationDate");
                    String SubjectName = array.getJSONObject(i).getString("SubjectName");
                    String Detail = array.getJSONObject(i).getString("Detail");
                    String EndDate = array.getJSONObject(i).getString("EndDate");
                    String StartDate = array.getJSONObject(i).getString("StartDate");
                    String Attachments = array.getJSONObject(i).getString("Attachments");
                    HomeWorkBean homeWorkBean = new HomeWorkBean();
                    homeWorkBean.StatusColor = StatusColor;
                    homeWorkBean.StatusText = StatusText;
                    homeWorkBean.setTitle(Title);
                    // Splits a non-empty attachment string on ";", so "a.pdf;b.jpg" becomes
                    // [a.pdf, b.jpg]. An empty string or the literal "null" leaves the attach list
                    // unset.
                    if (!TextUtils.isEmpty(Attachments) && !Attachments.equalsIgnoreCase("null") && Attachments.split(";") != null && Attachments.split(";").length > 0) {
                        homeWorkBean.setAttach(new ArrayList<>(Arrays.asList(Attachments.split(";"))));
                    }
                    // The raw string is stored as well, alongside the split list.
                    homeWorkBean.setAttachments(Attachments);
                    homeWorkBean.setTeacherName(TeacherName);
                    homeWorkBean.setID(ID);
                    homeWorkBean.setStudentName(StudentName);
                    // The three date fields are converted through AppUtils.parseDate before being
                    // stored on the bean.
                    homeWorkBean.setOperationDate(AppUtils.parseDate(OperationDate));
                    homeWorkBean.setSubjectName(SubjectName);
                    homeWorkBean.setDescription(Detail);
                    homeWorkBean.setStartDate(AppUtils.parseDate(StartDate));
                    homeWorkBean.setEndDate(AppUtils.parseDate(EndDate));
                    homeWorkBeen.add(homeWorkBean);

                }
                // Notified only after all items are added. An exception partway through skips
                // this, leaving the cleared list as last notified.
                homeWorkAdapter.notifyDataSetChanged();
            } else if (Code == 404) {
                nodata.setText("No data Found");
            } else if (Code == 101) {
                AppUtils.toast(HomeWorkActivity.this, jsonObject.getString("Message"));
                AppPreferences.Logout(HomeWorkActivity.this);
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a File named photoname inside a folder named after the app_name string under the
     * app's private files directory. It creates that one folder level when missing but does not
     * create the file itself.
     */
    public File getInternalStorage(Context context, String photoname, String foldername) {
        File directory = new File(context.getFilesDir(), getResources().getString(R.string.app_name));
        if (!directory.exists())
            directory.mkdir();
        return new File(directory, photoname);
    }
}

/*
 * Shows one assignment or diary entry passed in the launching intent, and handles the work around
 * it: listing submissions, sending a student response with attachments, skipping with a reason,
 * and grading a submission. init wires every view and must run before load, which picks
 * GetSubmittedAssigment or GetAssignmentSubmissions by role; both fill the shared data list that
 * the adapter renders. A response goes through execute, AddHomeWork and post(JSONObject), then one
 * imageUpload per entry in images; pendingUploads is counted down by uploadDone until the list can
 * be reloaded. Skips and grades go through post(JSONObject, String), which reloads the list when
 * the reply code is 200. The grade and status fields carry the feedback dialog's choices into
 * submitFeedback.
 */
package com.landedex.android.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.request.SimpleMultiPartRequest;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.landedex.android.Adapters.AssignmentSubmitAdapter;
import com.landedex.android.Models.AssignmentSubmitBean;
import com.landedex.android.Models.HomeWorkBean;
import com.landedex.android.Models.ParentdiaryBeans;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.Utils.ExpandableLayout;
import com.landedex.android.Utils.Mailer;
import com.landedex.android.Utils.MyApplication;
import com.landedex.android.Utils.PathUtil;
import com.landedex.android.async.ServerConnector;
import com.squareup.picasso.Picasso;
import com.vincent.filepicker.activity.ImagePickActivity;
import com.vincent.filepicker.activity.NormalFilePickActivity;
import com.vincent.filepicker.filter.entity.ImageFile;
import com.vincent.filepicker.filter.entity.NormalFile;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiaryDetailActivity extends AppCompatActivity {

    /**
     * Set only when the intent's "data" extra is a HomeWorkBean; it stays null for a
     * ParentdiaryBeans entry. Its getID value goes into every request body built here.
     */
    HomeWorkBean bean;
    TextView title, description, nodata;
    Toolbar toolbar;
    RecyclerView recylerview;
    AssignmentSubmitAdapter adapter;
    SwipeRefreshLayout swiperefresh;
    ProgressBar progressbar;
    /**
     * Display height in pixels, captured in init and used only to size the header and logo there.
     */
    int height = 0;
    /**
     * The adapter holds this same list, so the loaders clear and add in place and then call
     * notifyDataSetChanged; assigning a new list would leave the adapter showing the old one.
     */
    ArrayList<AssignmentSubmitBean> data = new ArrayList<>();
    RelativeLayout topmainlay;
    ImageView logo;
    /**
     * Filled by the feedback dialog's radio groups and read by submitFeedback when it builds the
     * request; both are reset to empty each time the dialog opens.
     */
    String grade = "", status = "";
    EditText descriptionet;
    Button submitassigment, choose;
    /**
     * Held in a field because the dialog's button listeners are created before builder.create()
     * returns; they read the field when clicked, by which time it has been assigned.
     */
    AlertDialog alertDialog = null;
    LinearLayout imglay;
    /**
     * Full paths of the chosen attachments, in display order. execute sends only their file names,
     * and post(JSONObject) later uploads each path.
     */
    ArrayList<String> images = new ArrayList<>();
    /**
     * One dialog shared by post(JSONObject) and uploadDone, so it stays on screen from the
     * response request until the last attachment upload answers.
     */
    ProgressDialog progressDialog;
    ExpandableLayout expandablelayout, expandablelayoutskip;
    LinearLayout submitassigmentlay, skipassigmentlay;

    CardView skipcardlay, submitcardlay;

    EditText reason;
    Button submitskip;

    /**
     * Read as a Uri string when a result arrives with request code 102.
     */
    String mCurrentPhotoPath;
    String AssResponseID = "";
    /**
     * Number of attachment uploads still waiting for a reply. post(JSONObject) sets it to
     * images.size() before sending them, and uploadDone decrements it.
     */
    int pendingUploads = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_detail);
        // init has to come first because load's branches use swiperefresh, progressbar, adapter
        // and bean, which init assigns.
        init();
        if (getIntent() != null) {
            load();
        }
    }

    /** Opening and a pull ask the same: nothing for a diary entry, the parent's response for role 4, else the submissions. */
    private void load() {
        //Dont call any api
        if (getIntent().hasExtra("from")) {
            // No request runs in this case, so the spinner started by a pull-to-refresh is stopped
            // here; otherwise it would keep spinning.
            swiperefresh.setRefreshing(false);
        } else {
            if (AppPreferences.getRoleID(getApplicationContext()).equalsIgnoreCase("4")) {
                GetSubmittedAssigment();
            } else {
                //Teacher Assignment
                GetAssignmentSubmissions();
            }
        }
    }

    private void feedbacklay(final String AssResponseID) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = getLayoutInflater().inflate(R.layout.feedbacklay, null);
        // Cleared so that picks from an earlier dialog cannot pass this dialog's validation.
        grade = "";
        status = "";


        final EditText marks = view.findViewById(R.id.marks);
        final EditText comment = view.findViewById(R.id.comment);

        RadioGroup rggrade = view.findViewById(R.id.rggrade);
        rggrade.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Each radio button maps to the single letter sent as "Grade". An unmatched id
                // leaves the previous value in place.
                if (checkedId == R.id.rba) {
                    grade = "A";
                } else if (checkedId == R.id.rbb) {
                    grade = "B";
                } else if (checkedId == R.id.rbc) {
                    grade = "C";
                } else if (checkedId == R.id.rbd) {
                    grade = "D";
                } else if (checkedId == R.id.rbe) {
                    grade = "E";
                }
            }
        });

        RadioGroup rgstatus = view.findViewById(R.id.rgstatus);
        rgstatus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // "3" for accept and "4" for reject are the values sent as "Status" to
                // UpdateAssSubmissionStatus.
                if (checkedId == R.id.rbaccept) {
                    status = "3";
                } else if (checkedId == R.id.rbreject) {
                    status = "4";
                }
            }
        });

        Button cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        Button submitbtn = view.findViewById(R.id.submitbtn);
        submitbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String mark = marks.getText().toString();
                String comments = comment.getText().toString();

                // Fields are checked in a fixed order: status, grade, marks, comment. Only the
                // first problem is reported on each tap.
                if (TextUtils.isEmpty(status)) {
                    Toast.makeText(getApplicationContext(), "Select status", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(grade)) {
                    Toast.makeText(getApplicationContext(), "Select grade", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mark)) {
                    marks.setError("Please enter marks");
                    marks.requestFocus();
                } else if (TextUtils.isEmpty(comments)) {
                    comment.setError("Please enter comment");
                    comment.requestFocus();
                } else {
                    // The dialog is dismissed before the connectivity check. When offline, the
                    // entered marks and comment are lost and the dialog has to be filled in again.
                    alertDialog.dismiss();

                    if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                        submitFeedback(AssResponseID, comments, mark);
                    } else {
                        Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        builder.setView(view);
        // Back and outside touches do not close the dialog; only Cancel or a valid submit
        // dismisses it.
        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.show();
    }

    private void init() {
        skipcardlay = findViewById(R.id.skipcardlay);
        submitcardlay = findViewById(R.id.submitcardlay);
        reason = findViewById(R.id.reason);
        submitskip = findViewById(R.id.submitskip);
        submitskip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Reason = reason.getText().toString();
                // TextUtils.isEmpty checks only length, so a reason of spaces passes and is posted
                // as a skip with Status "2".
                if (TextUtils.isEmpty(Reason)) {
                    reason.setError("Please enter your reason");
                    reason.requestFocus();
                } else {
                    submitAssignment(Reason);
                }
            }
        });
        expandablelayoutskip = findViewById(R.id.expandablelayoutskip);
        skipassigmentlay = findViewById(R.id.skipassigmentlay);
        skipassigmentlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header toggles the skip section with animation; the submit section
                // below works the same way.
                if (expandablelayoutskip.isExpanded()) {
                    expandablelayoutskip.setExpanded(false, true);
                } else {
                    expandablelayoutskip.setExpanded(true, true);
                }
            }
        });
        expandablelayout = findViewById(R.id.expandablelayout);
        submitassigmentlay = findViewById(R.id.submitassigmentlay);
        submitassigmentlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandablelayout.isExpanded()) {
                    expandablelayout.setExpanded(false, true);
                } else {
                    expandablelayout.setExpanded(true, true);
                }
            }
        });

        // The submit section starts open; the skip section keeps whatever state the layout gives
        // it.
        expandablelayout.setExpanded(true, true);
        descriptionet = findViewById(R.id.descriptionet);
        progressDialog = new ProgressDialog(this);
        imglay = findViewById(R.id.imglay);
        submitassigment = findViewById(R.id.submitassigment);
        choose = findViewById(R.id.choose);
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showalert();
            }
        });
        submitassigment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                execute();
            }
        });
        swiperefresh = findViewById(R.id.swiperefresh);
        nodata = findViewById(R.id.nodata);
        progressbar = findViewById(R.id.progressbar);
        recylerview = findViewById(R.id.recylerview);
        adapter = new AssignmentSubmitAdapter(DiaryDetailActivity.this, data);
        adapter.setListner(new AssignmentSubmitAdapter.Onclick() {
            @Override
            public void onclick(View v, int Position) {
                // Only taps on the row's feedbacklay view open the grading dialog, keyed by that
                // row's AssResponseID.
                if (v.getId() == R.id.feedbacklay) {
                    feedbacklay(data.get(Position).AssResponseID);
                }
            }
        });
        recylerview.setAdapter(adapter);
        recylerview.setLayoutManager(new LinearLayoutManager(DiaryDetailActivity.this));

        height = getWindowManager().getDefaultDisplay().getHeight();
        // With a 2000 px display, the header is 400 px tall with a 180 px top margin, and the logo
        // below is 380 px tall.
        CollapsingToolbarLayout.LayoutParams params = new CollapsingToolbarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (height * 0.2));
        params.setMargins(0, (int) (height * 0.09), 0, 0);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (height * 0.19));
        topmainlay = findViewById(R.id.topmainlay);
        topmainlay.setLayoutParams(params);
        logo = findViewById(R.id.logo);
        logo.setLayoutParams(params1);

        // The branch logo is fetched only when a URL has been stored; otherwise the layout's
        // default image remains.
        if (!TextUtils.isEmpty(AppPreferences.getSBranchImage(DiaryDetailActivity.this))) {
            Picasso.with(DiaryDetailActivity.this).load(AppPreferences.getSBranchImage(DiaryDetailActivity.this)).into(logo);
        }

        title = findViewById(R.id.title);
        description = findViewById(R.id.description);

        // A HomeWorkBean also becomes the bean used by the network calls. Anything else is treated
        // as a diary entry and leaves bean null.
        if (getIntent().getSerializableExtra("data") instanceof HomeWorkBean) {
            bean = (HomeWorkBean) getIntent().getSerializableExtra("data");
            if (bean != null) {
                title.setText(bean.getTitle());
                description.setText(Html.fromHtml(bean.getDescription()));
            }
        } else {
            // A missing extra also reaches this branch; casting null succeeds and the null check
            // then skips setting the texts.
            ParentdiaryBeans parentdiaryBeans = (ParentdiaryBeans) getIntent().getSerializableExtra("data");
            if (parentdiaryBeans != null) {
                title.setText(parentdiaryBeans.getTitle());
                description.setText(Html.fromHtml(parentdiaryBeans.getDescription()));
            }
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Clears the action bar title so only the header texts and the custom toolbar view show.
        setTitle("");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        View views = getLayoutInflater().inflate(R.layout.toolbarcustom, null);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT;
        toolbar.addView(views, layoutParams);
        Spinner spinner = views.findViewById(R.id.spinner);
        // The custom toolbar view comes with a spinner that this screen does not use, so it is
        // hidden.
        spinner.setVisibility(View.GONE);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh repeats the same branch choice as opening the screen.
                load();
            }
        });
    }

    /**
     * Records a skip: Status "2" with the given reason and empty description and attachments. The
     * body is sent through the URL-taking post, which reloads the list on success.
     */
    private void submitAssignment(String Reason) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UUID", AppUtils.getdeviceID(DiaryDetailActivity.this));
            jsonObject.put("Description", "");
            // For a diary entry bean is null, so this throws; the catch below logs it and nothing
            // is sent.
            jsonObject.put("AssignmentID", bean.getID());
            jsonObject.put("StudentID", getIntent().getStringExtra("StudentID"));
            jsonObject.put("Status", "2");
            jsonObject.put("Reason", Reason);
            jsonObject.put("Attachments", "");
            post(jsonObject, "api/ParentApi/" + AppUtils.SubmitAssignmentResponse);
            Log.d("", "urlParameters " + jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the teacher's verdict for one response. status and grade come from the dialog fields,
     * and comments and marks are passed in.
     */
    private void submitFeedback(String AssResponseID, String Comments, String Marks) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UUID", AppUtils.getdeviceID(DiaryDetailActivity.this));
            jsonObject.put("AssResponseID", AssResponseID);
            jsonObject.put("Status", status);
            jsonObject.put("Comments", Comments);
            jsonObject.put("Grade", grade);
            jsonObject.put("Marks", Marks);
            post(jsonObject, "api/TeacherApi/" + AppUtils.UpdateAssSubmissionStatus);
            Log.d("", "urlParameters " + jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a JSON body to the base URL plus the given path and shows the server's message. On
     * code 200 it reloads the list for the current role.
     */
    private void post(JSONObject jsonObject, String URL) {
        // This dialog is local, unlike the shared field used by the response flow, so the two
        // kinds of post never dismiss each other's dialog.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        try {

            String url = AppPreferences.getBaseUrl(this) + URL;
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject job) {
                            progressDialog.dismiss();
                            try {
                                // A reply without "Message" or "Code" throws here. The catch only
                                // logs it; the dialog was already dismissed above.
                                String message = job.getString("Message");
                                AppUtils.toast(DiaryDetailActivity.this, message);
                                // Same role split as load, but without the "from" check, so a
                                // successful post always triggers a fetch.
                                if (job.getInt("Code") == 200) {
                                    if (AppPreferences.getRoleID(getApplicationContext()).equalsIgnoreCase("4")) {
                                        GetSubmittedAssigment();
                                    } else {
                                        //Teacher Assignment
                                        GetAssignmentSubmissions();
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or HTTP failures only dismiss the dialog; the user gets no message.
                    VolleyLog.e("Error: ", error.getMessage());
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            });
            MyApplication.getInstance().addToRequestQueue(jsObjRequest);
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }

    /**
     * Fetches the one response this student gave to this assignment. It also sets which of the
     * submit and skip cards are shown.
     */
    private void GetSubmittedAssigment() {
        progressbar.setVisibility(View.VISIBLE);
        nodata.setVisibility(View.GONE);
        // The list is emptied before the request, so existing rows disappear while it loads.
        data.clear();
        adapter.notifyDataSetChanged();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UUID", AppUtils.getdeviceID(this));
            // "ID2" carries the assignment id and "ID" the student id from the intent.
            jsonObject.put("ID2", bean.getID());
            jsonObject.put("ID", getIntent().getStringExtra("StudentID"));

            String urlParameters = jsonObject.toString();
            Log.d("", "urlParameters " + urlParameters);
            ServerConnector dataDowmload = new ServerConnector(this, urlParameters);
            dataDowmload.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String response) {
                    swiperefresh.setRefreshing(false);
                    progressbar.setVisibility(View.GONE);
                    Log.d(DiaryDetailActivity.class.getName(), response);
                    try {
                        JSONObject object = new JSONObject(response);
                        if (object.getInt("Code") == 200) {
                            JSONObject jsonObject = object.getJSONObject("Data");
                            AssignmentSubmitBean bean = new AssignmentSubmitBean();
                            bean.Comments = jsonObject.getString("Comments");
                            bean.StudentName = jsonObject.getString("StudentName");
                            bean.Description = jsonObject.getString("Description");
                            // Grade falls back to "---" when the server sends an empty value or
                            // the literal text "null"; for example, "null" becomes "---" and "B"
                            // stays "B".
                            bean.Grade = !TextUtils.isEmpty(jsonObject.getString("Grade")) && !jsonObject.getString("Grade").equalsIgnoreCase("null") ? jsonObject.getString("Grade") : "---";
                            bean.Marks = jsonObject.getString("Marks");
                            bean.Attachments = jsonObject.getString("Attachments");
                            bean.AssResponseID = jsonObject.getString("AssResponseID");
                            // Copies the id into the activity field, which keeps the last response
                            // loaded.
                            AssResponseID = bean.AssResponseID;
                            bean.AssignmentID = jsonObject.getString("AssignmentID");
                            bean.StudentID = jsonObject.getString("StudentID");
                            bean.Photo = jsonObject.getString("Photo");
                            bean.SubmissionDate = AppUtils.parseDate(jsonObject.getString("SubmissionDate"));
                            bean.Status = jsonObject.getString("Status");

                            // For role "4", status "1" hides both cards and "2" shows only the
                            // submit card. Any other status leaves both cards as they were. Other
                            // roles see neither card.
                            if (AppPreferences.getRoleID(getApplicationContext()).equalsIgnoreCase("4")) {
                                if (bean.Status.equalsIgnoreCase("1")) {
                                    skipcardlay.setVisibility(View.GONE);
                                    submitcardlay.setVisibility(View.GONE);
                                } else if (bean.Status.equalsIgnoreCase("2")) {
                                    skipcardlay.setVisibility(View.GONE);
                                    submitcardlay.setVisibility(View.VISIBLE);
                                }
                            } else {
                                skipcardlay.setVisibility(View.GONE);
                                submitcardlay.setVisibility(View.GONE);
                            }

                            bean.StatusText = jsonObject.getString("StatusText");
                            bean.StatusColor = jsonObject.getString("StatusColor");
                            bean.Reason = jsonObject.getString("Reason");
                            bean.BasePath = jsonObject.getString("BasePath");
                            // String.split drops trailing empty strings, so "x.jpg,y.pdf," becomes
                            // [x.jpg, y.pdf]. Attachments built by execute, which end with a
                            // comma, therefore yield no empty entry.
                            if (!TextUtils.isEmpty(bean.Attachments) && !bean.Attachments.equalsIgnoreCase("null")) {
                                if (bean.Attachments.split(",") != null) {
                                    if (bean.Attachments.split(",").length > 0) {
                                        bean.setAttach(new ArrayList<String>(Arrays.asList(bean.Attachments.split(","))));
                                    }
                                }
                            }
                            data.add(bean);
                        } else {
                            // A non-200 code means no response row is added, and both the skip and
                            // submit cards are offered.
                            skipcardlay.setVisibility(View.VISIBLE);
                            submitcardlay.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On a parse error the already cleared list is still redrawn, so the
                        // screen shows no rows along with the toast.
                        adapter.notifyDataSetChanged();
                        AppUtils.toast(DiaryDetailActivity.this, "Unable to load data");
                    }

                }
            });
            // The endpoint name is passed at execute time; the JSON body was given to the
            // ServerConnector constructor.
            dataDowmload.execute(AppUtils.GetAssignmentResponse);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches every submission for this assignment and adds one row per entry. It does not change
     * the card visibility.
     */
    private void GetAssignmentSubmissions() {
        progressbar.setVisibility(View.VISIBLE);
        nodata.setVisibility(View.GONE);
        data.clear();
        adapter.notifyDataSetChanged();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UUID", AppUtils.getdeviceID(this));
            jsonObject.put("ID", bean.getID());
            String urlParameters = jsonObject.toString();
            Log.d("", "urlParameters " + urlParameters);
            ServerConnector dataDowmload = new ServerConnector(this, urlParameters);
            dataDowmload.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String response) {
                    swiperefresh.setRefreshing(false);
                    progressbar.setVisibility(View.GONE);
                    Log.d(DiaryDetailActivity.class.getName(), response);
                    try {
                        JSONObject object = new JSONObject(response);
                        if (object.getInt("Code") == 200) {
                            JSONObject jb = object.getJSONObject("Data");
                            // BasePath is read once from "Data" and copied into each row, since
                            // the entries in "Submissions" do not carry their own.
                            String BasePath = jb.getString("BasePath");
                            JSONArray jsonArray = jb.getJSONArray("Submissions");
                            // An empty "Submissions" array leaves the list empty. A missing key
                            // throws and is reported as "Unable to load data".
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                AssignmentSubmitBean bean = new AssignmentSubmitBean();
                                bean.Comments = jsonObject.getString("Comments");
                                bean.Grade = !TextUtils.isEmpty(jsonObject.getString("Grade")) && !jsonObject.getString("Grade").equalsIgnoreCase("null") ? jsonObject.getString("Grade") : "---";
                                bean.Marks = jsonObject.getString("Marks");
                                bean.StudentName = jsonObject.getString("StudentName");
                                bean.Description = jsonObject.getString("Description");
                                bean.Attachments = jsonObject.getString("Attachments");
                                bean.AssResponseID = jsonObject.getString("AssResponseID");
                                bean.AssignmentID = jsonObject.getString("AssignmentID");
                                bean.StudentID = jsonObject.getString("StudentID");
                                bean.Photo = jsonObject.getString("Photo");
                                bean.SubmissionDate = AppUtils.parseDate(jsonObject.getString("SubmissionDate"));
                                bean.Status = jsonObject.getString("Status");
                                bean.StatusText = jsonObject.getString("StatusText");
                                bean.StatusColor = jsonObject.getString("StatusColor");
                                bean.Reason = jsonObject.getString("Reason");
                                bean.BasePath = BasePath;
                                if (!TextUtils.isEmpty(bean.Attachments) && !bean.Attachments.equalsIgnoreCase("null")) {
                                    if (bean.Attachments.split(",") != null) {
                                        if (bean.Attachments.split(",").length > 0) {
                                            bean.setAttach(new ArrayList<String>(Arrays.asList(bean.Attachments.split(","))));
                                        }
                                    }
                                }
                                data.add(bean);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                        adapter.notifyDataSetChanged();
                        AppUtils.toast(DiaryDetailActivity.this, "Unable to load data");
                    }
                }
            });
            dataDowmload.execute(AppUtils.GetAssignmentSubmissions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Validates the description and turns the chosen attachment paths into a comma list of file
     * names before building the response.
     */
    private void execute() {
        String description = descriptionet.getText().toString();
        if (TextUtils.isEmpty(description)) {
            descriptionet.setError("Enter Description");
            descriptionet.requestFocus();
            return;
        }
        StringBuilder attach = new StringBuilder();
        for (int i = 0; i < images.size(); i++) {
            // Only the part after the last "/" is kept: ["/sd/a/x.jpg", "/sd/y.pdf"] becomes
            // "x.jpg,y.pdf,", with a trailing comma. With no attachments the value is "".
            attach.append(images.get(i).substring(images.get(i).lastIndexOf("/") + 1));
            attach.append(",");
        }

        AddHomeWork(description, attach.toString());
    }

    private void AddHomeWork(String description, String attach) {
        try {
            JSONObject jsonObject = new JSONObject();
            // On a fresh JSONObject, accumulate on a new key stores the value just as put does.
            jsonObject.accumulate("UUID", AppUtils.getdeviceID(DiaryDetailActivity.this));
            jsonObject.accumulate("Description", description);
            jsonObject.accumulate("AssignmentID", bean.getID());
            jsonObject.accumulate("StudentID", getIntent().getStringExtra("StudentID"));
            // Status "1" marks a real submission; the skip path sends "2".
            jsonObject.accumulate("Status", "1");
            jsonObject.accumulate("Reason", "");
            jsonObject.accumulate("Attachments", attach);
            // The response id is added only when the launching intent supplied one.
            if (getIntent().hasExtra("AssResponseID")) {
                jsonObject.put("AssResponseID", getIntent().getStringExtra("AssResponseID"));
            }
            post(jsonObject);

            Log.d("", "urlParameters " + jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads one file as multipart field "files", tied by the "ID" string parameter to the
     * response id the submit reply returned. Each reply, good or bad, goes through uploadDone.
     */
    private void imageUpload(String response, String path, final int index) {
        SimpleMultiPartRequest reqst = new SimpleMultiPartRequest(Request.Method.POST, AppPreferences.getBaseUrl(this) + AppUtils.UploadAttachment,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            final String message = object.getString("Message");
                            int Code = object.getInt("Code");
                            if (Code == 200) {
                                // Only the callback that brings the count to zero shows the
                                // message and reloads, so the reload happens once per batch.
                                if (uploadDone()) {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                    GetSubmittedAssigment();
                                }

                            } else {
                                // A rejected file still counts as finished, so the dialog can
                                // close even when some files failed.
                                uploadDone();
                                AppUtils.showalert(DiaryDetailActivity.this, message);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            uploadDone();
                            Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure also counts down. If it is the last reply, the dialog closes
                // but no reload happens, because the return value is ignored here.
                uploadDone();
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        reqst.addStringParam("ID", response);
        reqst.addFile("files", path);
        MyApplication.getInstance().addToRequestQueue(reqst);
    }

    /** Counts one attachment as finished; dismisses the dialog and returns true once none remain. */
    private boolean uploadDone() {
        // With 3 files, replies take the count 3→2→1→0. Only the third call dismisses the dialog
        // and returns true.
        pendingUploads--;
        if (pendingUploads == 0) {
            progressDialog.dismiss();
            return true;
        }
        return false;
    }

    private void addlay() {
        // Rebuilds the attachment rows from images each time, so row positions always match list
        // indices.
        imglay.removeAllViews();
        LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < images.size(); i++) {
            View inflate = layoutInflater.inflate(R.layout.tshirtimglay, null);
            TextView attachname = inflate.findViewById(R.id.tshirtfilename);
            attachname.setText(images.get(i).substring(images.get(i).lastIndexOf("/") + 1));
            ImageView delete = inflate.findViewById(R.id.delete);
            // The tag holds the index at build time. Because the whole list is rebuilt after each
            // removal, the tags never go stale.
            delete.setTag(i);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (int) v.getTag();
                    // Guards against a tag past the end of the list, so a fast repeated tap cannot
                    // remove the wrong entry.
                    if (images.size() > tag) {
                        images.remove(tag);
                        addlay();
                    }
                }
            });

            imglay.addView(inflate);
            // Checked once per row, so after a rebuild the button reflects the final count: below
            // 10 it is enabled, and at 10 or more it is disabled and dimmed.
            if (images.size() < 10) {
                choose.setEnabled(true);
                choose.setAlpha(1.0f);
            } else {
                choose.setEnabled(false);
                choose.setAlpha(0.5f);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 carries a single content Uri, which PathUtil resolves to a file path.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            Uri selectedImageUri = data.getData();
            try {
                final String path = PathUtil.getPath(this.getApplicationContext(), selectedImageUri);
                // The extension is taken after the last dot. With no dot, lastIndexOf returns -1,
                // the whole path becomes the "extension", and the file is rejected as an invalid
                // format.
                String extension = path.substring(path.lastIndexOf(".") + 1);
                if (!TextUtils.isEmpty(extension) && (extension.equalsIgnoreCase("jpeg") ||
                        extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg"))) {
                    if (!TextUtils.isEmpty(path)) {
                        File profile = new File(path);
                        // Images are compressed and the compressed copy's path is stored. pdf,
                        // doc, docx, xls and xlsx files are stored as they are.
                        File file = new Compressor(this).compressToFile(profile);
                        images.add(file.getPath());
                        addlay();
                    }
                } else if (!TextUtils.isEmpty(extension) && (extension.equalsIgnoreCase("pdf") ||
                        extension.equalsIgnoreCase("doc") || extension.equalsIgnoreCase("docx")
                        || extension.equalsIgnoreCase("xls") || extension.equalsIgnoreCase("xlsx"))) {
                    images.add(path);
                    addlay();
                } else {
                    AppUtils.showalert(DiaryDetailActivity.this, "Invalid file format");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            try {
                // Code 102 reads the path saved in mCurrentPhotoPath rather than anything in the
                // result intent, which may be null.
                Uri selectedImageUri = Uri.parse(mCurrentPhotoPath);
                final String path = PathUtil.getPath(this.getApplicationContext(), selectedImageUri);
                String extension = path.substring(path.lastIndexOf(".") + 1);
                if (!TextUtils.isEmpty(extension) && (extension.equalsIgnoreCase("jpeg") ||
                        extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg")
                        || extension.equalsIgnoreCase("pdf") || extension.equalsIgnoreCase("doc")
                        || extension.equalsIgnoreCase("docx")
                        || extension.equalsIgnoreCase("xls") || extension.equalsIgnoreCase("xlsx"))) {
                    if (!TextUtils.isEmpty(path)) {
                        if (extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg")) {
                            // Compression runs on a background thread. addlay runs in
                            // onPostExecute on the main thread, because only that thread may touch
                            // the views.
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... voids) {
                                    try {
                                        File profile = new File(path);
                                        File file = new Compressor(DiaryDetailActivity.this).compressToFile(profile);
                                        images.add(file.getPath());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    super.onPostExecute(aVoid);
                                    addlay();
                                }
                            }.execute();

                        } else {
                            images.add(path);
                            addlay();
                        }
                    }
                } else {
                    AppUtils.showalert(this, "Invalid file format");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1024) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // Code 1024 is the file picker opened by showalert. Each picked path is added
                    // and the rows are rebuilt after every file; the final layout is the same.
                    ArrayList<NormalFile> list = data.getParcelableArrayListExtra("ResultPickFILE");
                    if (list.size() > 0) {
                        for (NormalFile normalFile : list) {
                            images.add(normalFile.getPath());
                            addlay();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    final String error = AppUtils.getApplicationName(DiaryDetailActivity.this) + " Error: " + e.getMessage();
                    // A failure reading the picker result is reported through Mailer with the app
                    // name and the exception message.
                    Mailer.sendmail(AppPreferences.getBaseUrl(this), error);
                }
            }
        } else if (requestCode == 256) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // Code 256 is the image picker, which showalert limits to one image per pick.
                    ArrayList<ImageFile> list = data.getParcelableArrayListExtra("ResultPickImage");
                    if (list.size() > 0) {
                        for (ImageFile imageFile : list) {
                            images.add(imageFile.getPath());
                            addlay();
                        }
                    }
                } catch (Exception e) {
                    final String error = AppUtils.getApplicationName(DiaryDetailActivity.this) + " Error: " + e.getMessage();
                    Mailer.sendmail(AppPreferences.getBaseUrl(this), error);
                }
            }
        }
    }

    public void showalert() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage("Please choose option")
                .setPositiveButton("Photo", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // From API 23 on, all three permissions must already be granted. Otherwise
                        // they are requested with code 101, and the picker is not opened on that
                        // tap.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED ||
                                    checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            != PackageManager.PERMISSION_GRANTED ||
                                    checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                                requestPermissions(permissions, 101);
                            } else {
                                Intent intent = new Intent(DiaryDetailActivity.this, ImagePickActivity.class);
                                intent.putExtra("IsNeedCamera", true);
                                intent.putExtra("IsNeedImagePager", false);
                                intent.putExtra("IsTakenAutoSelected", true);
                                // One image per pick, with the camera available and a new photo
                                // selected automatically.
                                intent.putExtra("MaxNumber", 1);
                                startActivityForResult(intent, 256);
                            }
                        } else {
                            Intent intent = new Intent(DiaryDetailActivity.this, ImagePickActivity.class);
                            intent.putExtra("IsNeedCamera", true);
                            intent.putExtra("IsNeedImagePager", false);
                            intent.putExtra("IsTakenAutoSelected", true);
                            intent.putExtra("MaxNumber", 1);
                            startActivityForResult(intent, 256);
                        }

                    }
                }).setNeutralButton("File", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent1 = new Intent(DiaryDetailActivity.this, NormalFilePickActivity.class);
                // Up to 5 files per pick. The 10-attachment limit is enforced only through the
                // choose button state in addlay.
                intent1.putExtra("MaxNumber", 5);
                intent1.putExtra("isNeedFolderList", true);
                startActivityForResult(intent1, 1024);
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setIcon(android.R.drawable.ic_dialog_alert);
        builder.show();
    }

    /**
     * Sends the student response to the fixed SubmitAssignmentResponse endpoint. On success it
     * either finishes the screen or starts the attachment uploads.
     */
    private void post(JSONObject jsonObject) {
        // Uses the shared dialog, which stays up during uploads and is dismissed by uploadDone
        // once the last reply arrives.
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        try {

            String url = AppPreferences.getBaseUrl(this) + "api/ParentApi/" + AppUtils.SubmitAssignmentResponse;
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject job) {
                            try {
                                String message = job.getString("Message");
                                AppUtils.toast(DiaryDetailActivity.this, message);
                                int Code = job.getInt("Code");

                                if (Code == 200) {

                                    if (images.size() > 0) {
                                        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                                            // The counter is set to the full count before any
                                            // upload is queued, so early replies cannot bring it
                                            // to zero while files are still pending.
                                            pendingUploads = images.size();
                                            for (int i = 0; i < images.size(); i++) {
                                                // Every upload uses the "Data" value from this reply
                                                // as the response id for its file.
                                                imageUpload(job.getString("Data"), images.get(i), i);
                                            }
                                        } else {
                                            // Offline here means the response itself was saved but
                                            // none of its files were sent.
                                            progressDialog.dismiss();
                                            AppUtils.toast(DiaryDetailActivity.this, "No internet connection");
                                        }
                                    } else {
                                        // With no attachments the screen closes with RESULT_OK
                                        // right away; the dialog goes away with the activity.
                                        Intent i = new Intent();
                                        setResult(Activity.RESULT_OK, i);
                                        finish();
                                    }
                                } else {
                                    // rejected by the server: release the blocking dialog
                                    progressDialog.dismiss();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.e("Error: ", error.getMessage());
                    // Network errors only close the shared dialog. The entered description and
                    // attachments stay on screen for another try.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            });
            MyApplication.getInstance().addToRequestQueue(jsObjRequest);
        } catch (Exception e) {
            e.printStackTrace();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }
}

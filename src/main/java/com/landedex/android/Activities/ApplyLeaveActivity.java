/*
 * Lets a parent request leave for one of their children. The child list comes from JSON saved
 * under "parentchild" and fills a spinner, and two date pickers set the from and to dates as
 * month/day/year strings. The picker callback uses the shared pos field to know which date it is
 * setting. It compares dates through check, which reads the stored from date, so a from date must
 * be in place before a to date can be validated. On apply, execute checks the input and
 * connectivity, then ApplyLeave posts a JSON request and closes the screen with RESULT_OK when the
 * server answers with Code 200.
 */
package com.landedex.android.Activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.landedex.android.Adapters.ApplyLeaveStudentAdapter;
import com.landedex.android.Models.ParentChildBeans;
import com.landedex.android.R;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles clicks for both date rows, their labels and the apply button through one onClick.
 */
public class ApplyLeaveActivity extends AppCompatActivity implements View.OnClickListener {
    Spinner studentspinner;
    EditText reason;
    Toolbar toolbar;
    /**
     * Filled by parse and shared with the spinner adapter, so it is changed in place and followed
     * by notifyDataSetChanged rather than replaced.
     */
    ArrayList<ParentChildBeans> parentdata = new ArrayList<>();
    ApplyLeaveStudentAdapter adapter;
    /**
     * Empty until the spinner reports a selection; execute treats empty as no child chosen.
     */
    String student_id = "";
    LinearLayout fromlay;
    LinearLayout tolay;
    Button apply;
    TextView fromtv,totv;
    /**
     * From and to dates as month/day/year text without zero padding; an empty string means not
     * picked yet.
     */
    String leave = "";
    String to = "";
    /**
     * Tells the shared date listener which field the next picked date belongs to: 1 for from, 2
     * for to.
     */
    int pos = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_leave);
        init();
    }

    private void init() {
        fromlay = findViewById(R.id.fromlay);
        fromlay.setOnClickListener(this);
        tolay = findViewById(R.id.tolay);
        tolay.setOnClickListener(this);
        apply = findViewById(R.id.apply);
        apply.setOnClickListener(this);
        fromtv = findViewById(R.id.fromtv);
        fromtv.setOnClickListener(this);
        totv = findViewById(R.id.totv);
        totv.setOnClickListener(this);
        reason = findViewById(R.id.reason);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Leave Apply");
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        studentspinner = findViewById(R.id.studentspinner);
        adapter = new ApplyLeaveStudentAdapter(this,
                R.layout.applyleave_student_adapter, parentdata, getResources());
        studentspinner.setAdapter(adapter);
        studentspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Guards against a selection callback arriving while the list is still empty.
                if (parentdata.size() > 0) {
                    student_id = parentdata.get(i).getStudentID();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The stored child list is parsed only when something has been saved under that key.
        if (!AppUtils.getData(getApplicationContext(), "parentchild").equals("")) {
            parse(AppUtils.getData(getApplicationContext(), "parentchild"));
        }
    }

    /**
     * Rebuilds the child list only when Code is 200. If an entry lacks an expected key, getString
     * throws and the catch swallows it, so the children added before that entry stay in the list.
     */
    private void parse(String data) {
        try {
            JSONObject jb = new JSONObject(data);
            if (jb.getInt("Code") == 200) {
                parentdata.clear();
                JSONArray jsonArray = jb.getJSONArray("List");
                for (int i = 0; i < jsonArray.length(); i++) {
                    String name = jsonArray.getJSONObject(i).getString("Name");
                    String rollno = jsonArray.getJSONObject(i).getString("RollNo");
                    String sectionName = jsonArray.getJSONObject(i).getString("SectionName");
                    String className = jsonArray.getJSONObject(i).getString("ClassName");
                    String attadstatus = jsonArray.getJSONObject(i).getString("AttandanceStatus");
                    String photo = jsonArray.getJSONObject(i).getString("Photo");
                    String studentID = jsonArray.getJSONObject(i).getString("StudentID");
                    String fatherName = jsonArray.getJSONObject(i).getString("FatherName");
                    String motherName = jsonArray.getJSONObject(i).getString("MotherName");
                    String gender = jsonArray.getJSONObject(i).getString("Gender");
                    String studentSID = jsonArray.getJSONObject(i).getString("StudentSID");

                    ParentChildBeans parentChild = new ParentChildBeans();
                    parentChild.setName(name);
                    parentChild.setGender(gender);
                    parentChild.setRollNo(rollno);
                    parentChild.setAttandanceStatus(attadstatus);
                    parentChild.setStudentSID(studentSID);
                    // Removes the word "Section" from the name, so "Section A" becomes " A" with
                    // its leading space kept.
                    parentChild.setSectionName(sectionName.replace("Section",""));
                    parentChild.setStudentID(studentID);
                    parentChild.setClassName(className);
                    parentChild.setFatherName(fatherName);
                    parentChild.setMotherName(motherName);
                    parentChild.setPhoto(photo);
                    parentdata.add(parentChild);
                }
                // The adapter is created before parse runs in init, so this refreshes the spinner.
                if (adapter!=null){
                    adapter.notifyDataSetChanged();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        // A row and its label open the same picker and differ only in the pos value set before
        // open.
        if (view.getId()==R.id.fromtv||view.getId()==R.id.fromlay){
            pos = 1;
            open();
        }else if (view.getId()==R.id.totv||view.getId()==R.id.tolay){
            pos = 2;
            open();
        }else if (view.getId()==R.id.apply){
            execute();
        }
    }
    /**
     * Never changed here, so every picker opens on the date this activity was created.
     */
    Calendar myCalendar = Calendar.getInstance();
    private void open(){
        DatePickerDialog datePicker = new DatePickerDialog(this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        // Earliest selectable date is the first day of the current month
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int date = calendar.getActualMinimum(Calendar.DATE);
        calendar.set(Calendar.DATE, date);
        // The minimum keeps the current time of day; only the day of month is moved to the first.
        datePicker.getDatePicker().setMinDate(calendar.getTimeInMillis());
        datePicker.show();
    }

    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker datePicker, int pyear, int monthOfYear,
                              int dayOfMonth) {

            // DatePicker months start at zero, so month index 2 with day 5 gives "3/5/" followed
            // by the year.
            int month = monthOfYear + 1;
            String formattedDay = String.valueOf(dayOfMonth);
            String formattedMonth = String.valueOf(month);

            String startTime = formattedMonth + "/" + formattedDay + "/" + pyear;
            if (pos==1){
                // leave is set before check because check reads that field. If the new from date
                // falls after the chosen to date, the previous value is restored and the label is
                // left unchanged.
                String previous = leave;
                leave = startTime;
                if (!to.equals("") && check(to) < 0) {
                    leave = previous;
                    AppUtils.showalert(ApplyLeaveActivity.this, "Invalid date. Please choose valid date");
                } else {
                    fromtv.setText(startTime);
                }
            }
            if (pos==2){
                // A negative day difference means the to date lies before the from date. If no
                // from date is set yet, parsing fails, check returns 0 and the to date is
                // accepted.
                long reslt = check(startTime);
                if(reslt>=0){
                    to = startTime;
                    totv.setText(startTime);
                }else {
                    AppUtils.showalert(ApplyLeaveActivity.this, "Invalid date. Please choose valid date");
                }
            }

        }

    };
    /**
     * Returns the day difference from the current from date to the given date, as computed by
     * AppUtils.daysdiff; a parse failure yields 0.
     */
    private long check(String todate) {
        SimpleDateFormat dates = new SimpleDateFormat("MM/dd/yyyy");
        long datedifference = 0;

        try {
            Date date1 = dates.parse(leave);
            Date date2 = dates.parse(todate);
            datedifference = AppUtils.daysdiff(date1,date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return datedifference;
    }

    /**
     * The checks run in the order child, from date, to date, reason, connectivity, and only the
     * first failing one is reported.
     */
    private void execute(){
        String comment = reason.getText().toString();
        if(student_id.equals("")){
            AppUtils.toast(this,"Select Child");
        }
        else if(leave.equals("")){
            AppUtils.toast(this,"Select From date");
        }else if(to.equals("")){
            AppUtils.toast(this,"Select To date");
        }else if(comment.equals("")){
            // An empty reason is shown as an error on the field instead of a toast, and focus
            // moves to it.
            reason.setError("Enter reason");
            reason.requestFocus();
        }  else if (AppUtils.isConnectingToInternet(getApplicationContext())){
            ApplyLeave(leave,to,comment);
        }else {
            AppUtils.toast(this,"No internet connection");
        }
    }

    /**
     * Posts the leave request with the device ID and the selected student. The non-cancelable
     * progress dialog is dismissed inside the success callback.
     */
    private void ApplyLeave(String leave, String todate, String reason) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("UUID", AppUtils.getdeviceID(this));
            jsonObject.accumulate("StartDate", leave);
            jsonObject.accumulate("EndDate", todate);
            jsonObject.accumulate("LeaveReason", reason);
            jsonObject.accumulate("StudentID", student_id);
            String urlParameters = jsonObject.toString();
            Log.d("", "urlParameters " + urlParameters);
            ServerConnector dataParser = new ServerConnector(this, urlParameters);
            dataParser.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {
                    Log.d("", "ApplyLeave " + result);
                    try {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        JSONObject jsonObject = new JSONObject(result);
                        // The Message text is toasted for each reply that has one. Only Code 200
                        // returns RESULT_OK to the caller and closes the screen; otherwise the
                        // user stays on the form.
                        String message = jsonObject.getString("Message");
                        AppUtils.toast(ApplyLeaveActivity.this, message);
                        if (jsonObject.getInt("Code") == 200) {
                            Intent returnIntent = new Intent();
                            setResult(RESULT_OK, returnIntent);
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            dataParser.execute(AppUtils.AddStudentLeave);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}

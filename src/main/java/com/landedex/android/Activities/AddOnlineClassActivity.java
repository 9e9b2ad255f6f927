/*
 * Lets a teacher schedule an online class by choosing a class section, a subject, a date and a
 * start and end time, then posting them to the server. On creation it wires the views and then
 * fetches the teacher's class sections. Choosing a section fetches that section's subjects, which
 * replaces the subject list and resets the chosen subject. Picker callbacks and spinner selections
 * write into shared String fields (SectionID, SubjectID, ClassDate, StartTime, EndTime). The apply
 * button checks those fields before submitClass sends them. Each of the three requests shows a
 * progress dialog while it runs.
 */
package com.landedex.android.Activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import com.landedex.android.Adapters.SelectOnlineClassAdapter;
import com.landedex.android.Adapters.SelectSubjectClassAdapter;
import com.landedex.android.Models.SelectClassBean;
import com.landedex.android.Models.SubjectBean;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddOnlineClassActivity extends AppCompatActivity {
    TextView endtimetv, starttimetv, datetv;
    /**
     * Form state that the pickers and spinners fill and that the apply check and submitClass read.
     * Each starts null, which TextUtils.isEmpty treats as missing. StartTime and EndTime hold the
     * displayed text, such as "1:30 PM", and ClassDate holds "month/day/year".
     */
    String StartTime, EndTime, ClassDate, SectionID, SubjectID;
    /**
     * Class sections from the server, backing classSpinner through classadapter; spinner positions
     * index directly into this list.
     */
    ArrayList<SelectClassBean> data = new ArrayList<SelectClassBean>();
    /**
     * Subjects for the currently chosen section, backing subjectspinner; parseVideos replaces the
     * contents each time a section's subjects arrive.
     */
    ArrayList<SubjectBean> subjectdata = new ArrayList<SubjectBean>();
    AppCompatSpinner classSpinner, subjectspinner;
    SelectOnlineClassAdapter classadapter;
    SelectSubjectClassAdapter subjectadapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_online_class);
        init();
        // Runs after init, so the adapter that parse notifies already exists.
        GetClass();
    }

    /**
     * Opens a 12-hour time picker preset to the current time; type is passed through to
     * onTimeSetdata to choose which field the result fills.
     */
    private void timepicker(final int type) {
        final Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        TimePickerDialog timepickerdialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int i, int i1) {
                onTimeSetdata(i, i1, type);
            }

        }, hour, minute, false);
        timepickerdialog.setTitle("Select Time");
        timepickerdialog.show();
    }

    /**
     * Converts a 24-hour picker result into 12-hour text by letting Calendar split it into HOUR
     * and AM_PM. For example, hour 13 and minute 5 give HOUR 1 and PM, so "1:05 PM"; hour 0 and
     * minute 30 give HOUR 0 and AM, shown as "12:30 AM".
     */
    public void onTimeSetdata(int hour, int minute, int type) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        String amPm;
        if (cal.get(Calendar.AM_PM) == 0)
            amPm = "AM";
        else if (cal.get(Calendar.AM_PM) == 1)
            amPm = "PM";
        else
            amPm = "";

        String hourval = "";
        // Calendar.HOUR runs from 0 to 11, so midnight and noon both read 0 and are shown as 12.
        if (cal.get(Calendar.HOUR) == 0)
            hourval = "12";
        else
            hourval = "" + cal.get(Calendar.HOUR);

        // Minutes below 10 get a leading zero, while hours are never padded.
        String timeString = hourval + ":" + (cal.get(Calendar.MINUTE) < 10 ? "0" + cal.get(Calendar.MINUTE) : cal.get(Calendar.MINUTE));
        // type 1 is the start time, anything else the end time
        if (type == 1) {
            starttimetv.setText(timeString + " " + amPm);
            // Stores the displayed text, so the value sent to the server is exactly what the user
            // sees.
            StartTime = starttimetv.getText().toString();
        } else {
            endtimetv.setText(timeString + " " + amPm);
            EndTime = endtimetv.getText().toString();
        }
    }

    /**
     * Initialized once when the activity object is constructed, so the date picker always opens on
     * that day, not on a date picked earlier.
     */
    Calendar myCalendar = Calendar.getInstance();
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // monthOfYear is zero-based, hence the +1. No part is zero-padded, so month index 0
            // and day 5 become "1/5/" followed by the year.
            String date1 = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;
            ClassDate = date1;
            datetv.setText(date1);
        }
    };

    private void open() {
        DatePickerDialog dialog = new DatePickerDialog(this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        // Blocks days before today; today itself stays selectable.
        dialog.getDatePicker().setMinDate(System.currentTimeMillis());
        dialog.show();
    }

    private void init() {
        endtimetv = findViewById(R.id.endtimetv);
        starttimetv = findViewById(R.id.starttimetv);
        datetv = findViewById(R.id.datetv);
        subjectspinner = findViewById(R.id.subjectspinner);
        classSpinner = findViewById(R.id.classSpinner);
        // Choosing a section records its SectionID and fetches the subjects for that class and
        // section.
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a selection event that arrives while the list is still empty.
                if (data.size() > 0) {
                    SectionID = data.get(position).getSectionID();
                    GetTeacherSubjectsOnlineClassSection(data.get(position).getClassID(), data.get(position).getSectionID());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        subjectspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (subjectdata.size() > 0) {
                    SubjectID = subjectdata.get(position).getSubjectID();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The adapters hold the same data and subjectdata lists, so later changes to those lists
        // show up once notifyDataSetChanged is called.
        classadapter = new SelectOnlineClassAdapter(AddOnlineClassActivity.this, data);
        classSpinner.setAdapter(classadapter);

        subjectadapter = new SelectSubjectClassAdapter(AddOnlineClassActivity.this, subjectdata);
        subjectspinner.setAdapter(subjectadapter);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Add Video Class");
        }
        // The navigation arrow only finishes the activity, so the caller gets the default canceled
        // result.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.datetvlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open();
            }
        });
        findViewById(R.id.starttimelay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timepicker(1);
            }
        });
        findViewById(R.id.endtimelay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timepicker(2);
            }
        });
        findViewById(R.id.apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order and stop at the first missing value, each with its own
                // alert. They only test that each value is present, not how the date and times
                // relate.
                if (TextUtils.isEmpty(SectionID)) {
                    AppUtils.showalert(AddOnlineClassActivity.this, "Please select class");
                    return;
                }
                if (TextUtils.isEmpty(SubjectID)) {
                    AppUtils.showalert(AddOnlineClassActivity.this, "Please select subject");
                    return;
                }
                if (TextUtils.isEmpty(ClassDate)) {
                    AppUtils.showalert(AddOnlineClassActivity.this, "Please select class date");
                    return;
                }
                if (TextUtils.isEmpty(StartTime)) {
                    AppUtils.showalert(AddOnlineClassActivity.this, "Please select start time");
                    return;
                }
                if (TextUtils.isEmpty(EndTime)) {
                    AppUtils.showalert(AddOnlineClassActivity.this, "Please select end time");
                    return;
                }
                submitClass();

            }
        });
    }

    /**
     * Requests the teacher's class sections, sending the device ID and the stored user ID; the
     * response goes to parse.
     */
    private void GetClass() {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Please wait...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        try {
            JSONObject obj = new JSONObject();
            // accumulate on a fresh object adds each key once, so here it behaves like put.
            obj.accumulate("UUID", AppUtils.getdeviceID(this));
            obj.accumulate("ID", AppPreferences.getID(this));
            String urlParameters = obj.toString();
            Log.d("", "urlParameters " + urlParameters);
            ServerConnector connect = new ServerConnector(this, urlParameters);
            connect.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {
                    // When the activity is already closing, the response is neither parsed nor
                    // shown.
                    if (!AddOnlineClassActivity.this.isFinishing()) {
                        if (null != dialog) {
                            dialog.dismiss();
                            Log.d("", "response get class " + result);
                            parse(result);
                        }
                    }
                }
            });
            String url = AppUtils.GetTeacherOnlineClassesSections;
            connect.execute(url);
        } catch (Exception e) {
            // If building or starting the request throws, the dialog is closed here and the class
            // list stays empty.
            dialog.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Appends one SelectClassBean per entry of List when Code is 200; any other code adds nothing.
     * A missing key or malformed JSON throws, is caught and printed, and leaves any entries
     * already added.
     */
    private void parse(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            int code = obj.getInt("Code");
            if (code == 200) {
                JSONArray arr = obj.getJSONArray("List");
                for (int i = 0; i < arr.length(); i++) {
                    String ClassID = arr.getJSONObject(i).getString("ClassID");
                    // This local SectionID hides the field only inside the loop body.
                    String SectionID = arr.getJSONObject(i).getString("SectionID");
                    String ClassName = arr.getJSONObject(i).getString("ClassName");
                    String SectionName = arr.getJSONObject(i).getString("SectionName");
                    String Status = arr.getJSONObject(i).getString("Status");
                    SelectClassBean selectclassbean = new SelectClassBean();
                    selectclassbean.setClassID(ClassID);
                    selectclassbean.setSectionID(SectionID);
                    selectclassbean.setClassName(ClassName);
                    selectclassbean.setStatus(Status);
                    selectclassbean.setSectionName(SectionName);

                    data.add(selectclassbean);
                }
                classadapter.notifyDataSetChanged();
                // Outside the loop the name refers to the field again, so the first section
                // becomes the default choice even before any selection event.
                if (data.size() > 0)
                    SectionID = data.get(0).getSectionID();
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches subjects for one class section. Its SectionID parameter hides the field, so this
     * method never changes the stored section.
     */
    private void GetTeacherSubjectsOnlineClassSection(String ClassID, String SectionID) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Please wait...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        try {
            JSONObject obj = new JSONObject();
            obj.put("UUID", AppUtils.getdeviceID(this));
            obj.put("SectionID", SectionID);
            obj.put("ClassID", ClassID);

            String urlParameters = obj.toString();
            Log.d("", "urlParameters " + urlParameters);
            ServerConnector connect = new ServerConnector(this, urlParameters);
            connect.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {
                    dialog.dismiss();
                    parseVideos(result);
                }
            });
            String url = AppUtils.GetTeacherSubjectsOnlineClassSection;
            connect.execute(url);
        } catch (Exception e) {
            dialog.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Replaces the subject list with the response. It clears the list and SubjectID first, so an
     * empty, failing or non-200 response leaves no subject chosen, and the apply check then blocks
     * submission.
     */
    private void parseVideos(String result) {
        Log.d("", "result " + result);
        try {
            subjectdata.clear();
            SubjectID = null;
            subjectadapter.notifyDataSetChanged();
            JSONObject obj = new JSONObject(result);
            int code = obj.getInt("Code");
            if (code == 200) {
                JSONArray arr = obj.getJSONArray("List");
                if (arr.length() > 0) {
                    for (int i = 0; i < arr.length(); i++) {
                        SubjectBean bean = new SubjectBean();
                        bean.SubjectName = arr.getJSONObject(i).getString("Name");
                        bean.SubjectID = arr.getJSONObject(i).getString("ID");
                        subjectdata.add(bean);
                    }
                    subjectadapter.notifyDataSetChanged();
                    if (subjectdata.size() > 0)
                        SubjectID = subjectdata.get(0).getSubjectID();
                } else {
                    // The code is appended to the message, so an empty list with Code 200 reads
                    // "No subjects found 200".
                    Toast.makeText(getApplicationContext(), "No subjects found " + code, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "No subjects found " + code, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts the validated form to the scheduling endpoint, together with the branch ID from
     * preferences and a fixed Status of "0".
     */
    private void submitClass() {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Please wait...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        try {
            JSONObject obj = new JSONObject();
            obj.put("UUID", AppUtils.getdeviceID(this));
            obj.put("SectionID", SectionID);
            obj.put("SubjectID", SubjectID);
            obj.put("ClassDate", ClassDate);
            obj.put("StartTime", StartTime);
            obj.put("EndTime", EndTime);
            obj.put("SBranchID", AppPreferences.getSBranchID(this));
            obj.put("Status", "0");

            String urlParameters = obj.toString();
            Log.d("", "urlParameters " + urlParameters);
            ServerConnector connect = new ServerConnector(this, urlParameters);
            connect.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {
                    dialog.dismiss();
                    Log.d("", "response get class " + result);
                    try {
                        JSONObject obj = new JSONObject(result);
                        int code = obj.getInt("Code");
                        // Only Code 200 closes the screen with RESULT_OK. Any other code leaves
                        // the form open with a message.
                        if (code == 200) {
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            // The server's Message is shown as given. If Message is absent,
                            // getString throws and the generic alert below appears instead.
                            AppUtils.showalert(AddOnlineClassActivity.this, obj.getString("Message"));
                        }
                    } catch (Exception e) {
                        // Reached when the response is not JSON or lacks Code or Message.
                        e.printStackTrace();
                        AppUtils.showalert(AddOnlineClassActivity.this, "Could not schedule class");
                    }
                }
            });
            String url = AppUtils.ScheduleOnlineClassV2;
            connect.execute(url);
        } catch (Exception e) {
            dialog.dismiss();
            e.printStackTrace();
        }
    }
}

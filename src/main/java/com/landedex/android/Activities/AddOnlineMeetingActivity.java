/*
 * Lets the user schedule an online meeting from a title, a date and a start and end time, then
 * posts them to the server. Picker callbacks write the date and times into shared String fields,
 * while the title is read from its EditText at click time. The apply button checks all four values
 * before submitClass sends them. No list data is loaded beforehand; the submission is the only
 * request.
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.landedex.android.R;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import java.util.Calendar;

import org.json.JSONObject;

public class AddOnlineMeetingActivity extends AppCompatActivity {
    TextView endtimetv, starttimetv, datetv;
    /**
     * ClassDate holds the meeting date as "month/day/year" and is sent as MeetingDate. The times
     * hold displayed text such as "9:00 AM". Each starts null, which the apply check treats as
     * missing.
     */
    String StartTime, EndTime, ClassDate;
    EditText title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_online_meeting);
        init();
    }

    /**
     * Preset to the current time in 12-hour mode; type decides which field the result fills.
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
     * Turns the 24-hour result into 12-hour text through Calendar.HOUR and AM_PM. Hour 12 and
     * minute 0 give HOUR 0 and PM, shown as "12:00 PM"; hour 9 and minute 7 give "9:07 AM".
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
        if (cal.get(Calendar.HOUR) == 0)
            hourval = "12";
        else
            hourval = "" + cal.get(Calendar.HOUR);

        // Only minutes are padded to two digits.
        String timeString = hourval + ":" + (cal.get(Calendar.MINUTE) < 10 ? "0" + cal.get(Calendar.MINUTE) : cal.get(Calendar.MINUTE));
        // type 1 is the start time, anything else the end time
        if (type == 1) {
            starttimetv.setText(timeString + " " + amPm);
            StartTime = starttimetv.getText().toString();
        } else {
            endtimetv.setText(timeString + " " + amPm);
            EndTime = endtimetv.getText().toString();
        }
    }

    /**
     * Set once when the activity object is constructed, so the picker always opens on that day.
     */
    Calendar myCalendar = Calendar.getInstance();
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // monthOfYear counts from 0, so month index 11 becomes "12/", and days are not padded.
            String date1 = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;
            ClassDate = date1;
            datetv.setText(date1);
        }
    };

    private void open() {
        DatePickerDialog dialog = new DatePickerDialog(this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        // Disallows past days, while today remains allowed.
        dialog.getDatePicker().setMinDate(System.currentTimeMillis());
        dialog.show();
    }

    private void init() {
        title = findViewById(R.id.title);
        endtimetv = findViewById(R.id.endtimetv);
        starttimetv = findViewById(R.id.starttimetv);
        datetv = findViewById(R.id.datetv);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Add Meeting");
        }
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
                // The title is read at click time and sent untrimmed; a title made only of spaces
                // is not empty and passes the check.
                String Title = title.getText().toString();
                // Checks run in this order and stop at the first missing value, each showing its
                // own alert.
                if (TextUtils.isEmpty(Title)) {
                    AppUtils.showalert(AddOnlineMeetingActivity.this, "Please enter title");
                    return;
                }
                if (TextUtils.isEmpty(ClassDate)) {
                    AppUtils.showalert(AddOnlineMeetingActivity.this, "Please select meeting date");
                    return;
                }
                if (TextUtils.isEmpty(StartTime)) {
                    AppUtils.showalert(AddOnlineMeetingActivity.this, "Please select start time");
                    return;
                }
                if (TextUtils.isEmpty(EndTime)) {
                    AppUtils.showalert(AddOnlineMeetingActivity.this, "Please select end time");
                    return;
                }
                submitClass(Title);

            }
        });
    }

    /**
     * Sends the title with the stored date and times, plus the device ID.
     */
    private void submitClass(String Title) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Please wait...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        try {
            JSONObject obj = new JSONObject();
            obj.put("UUID", AppUtils.getdeviceID(this));
            obj.put("MeetingTitle", Title);
            obj.put("MeetingDate", ClassDate);
            obj.put("StartTime", StartTime);
            obj.put("EndTime", EndTime);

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
                        // Only Code 200 returns RESULT_OK to the caller and closes the screen.
                        // Other codes keep the form open with a message.
                        if (code == 200) {
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            // The server's Message is shown as given. A reply without Message
                            // throws and falls through to the generic alert.
                            AppUtils.showalert(AddOnlineMeetingActivity.this, obj.getString("Message"));
                        }
                    } catch (Exception e) {
                        // Reached when the reply is not JSON or lacks Code.
                        e.printStackTrace();
                        AppUtils.showalert(AddOnlineMeetingActivity.this, "Could not schedule meeting");
                    }
                }
            });
            String url = AppUtils.ScheduleOnlineMeeting;
            connect.execute(url);
        } catch (Exception e) {
            dialog.dismiss();
            e.printStackTrace();
        }
    }
}

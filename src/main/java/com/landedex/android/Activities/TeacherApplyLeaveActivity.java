/*
 * Lets a teacher submit a leave request. On start it fetches this month's leave balances and adds
 * one radio button per leave type to rg, enabling only the types that have monthly quota left.
 * Taps on the two date rows set pos and open a shared date picker, whose listener writes leave or
 * to depending on pos and rejects a range that check reports as negative. The day-portion group
 * fills type, and the checked leave-type button fills leavetypeid. Apply runs execute, which
 * checks each field in turn before ApplyLeave posts them and, on code 200, closes the screen with
 * RESULT_OK.
 */
package com.landedex.android.Activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.landedex.android.Models.LeaveTypes;
import com.landedex.android.R;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherApplyLeaveActivity extends AppCompatActivity implements View.OnClickListener {
    Toolbar toolbar;
    LinearLayout fromlay, tolay;
    TextView fromtv, totv, cl_status, el_status, sl_status;
    /**
     * leave holds the from date and to holds the to date, both as the picker's M/d/yyyy text. An
     * empty string means the date is not chosen yet, and both execute and the date listener test
     * for that.
     */
    String leave = "", to = "";
    /**
     * Tells the shared date listener which field to fill: 1 for the from date, 2 for the to date.
     * onClick sets it just before calling open.
     */
    int pos = 1;
    /**
     * The day portion sent as LeaveType: "1" for a full day, "2" for the first half, "3" for the
     * second half. It stays empty until the user makes a choice.
     */
    String type = "";
    RadioGroup typerg, rg;
    Button apply;
    EditText reason;

    /**
     * Sets the picker's starting date. It is read at each open but never moved, so the picker
     * always starts on the date this activity was created.
     */
    Calendar myCalendar = Calendar.getInstance();
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {

            // monthOfYear is zero-based, so 1 is added. There is no zero padding: monthOfYear 2
            // and dayOfMonth 5 give "3/5/" followed by the year, and the MM/dd/yyyy parse in check
            // still accepts that.
            String datestring = monthOfYear + 1 + "/" + dayOfMonth + "/" + year;

            // leave is set before the check because check reads the from date from that field. If
            // a to date exists and now comes out negative, the previous value is put back, so the
            // field and the shown text stay in step.
            if (pos == 1) {
                String previous = leave;
                leave = datestring;
                if (!to.equals("") && check(to) < 0) {
                    leave = previous;
                    AppUtils.showalert(TeacherApplyLeaveActivity.this, "Invalid date. Please choose valid date");
                } else {
                    fromtv.setText(datestring);
                }
            } else if (pos == 2) {
                // If no from date is set yet, parsing the empty leave fails, check returns 0 and
                // the to date is accepted.
                long diff = check(datestring);


                if (diff >= 0) {
                    to = datestring;
                    totv.setText(datestring);
                } else {
                    AppUtils.showalert(TeacherApplyLeaveActivity.this, "Invalid date. Please choose valid date");
                }
            }
        }

    };

    /**
     * Parses leave and the given date with MM/dd/yyyy and returns AppUtils.daysdiff of the two;
     * both callers reject a negative result. On a parse failure it logs the error and returns 0,
     * which callers accept as valid.
     */
    private long check(String todate) {

        String myFormat = "MM/dd/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);

        long days = 0;
        try {
            Date leaveDate = sdf.parse(leave);
            Date toDate = sdf.parse(todate);

            days = AppUtils.daysdiff(leaveDate,toDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }


        return days;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_activity_apply_leave);
        // init must run first because GetLeaveDetail adds its buttons to rg, which init looks up.
        init();

        if (AppUtils.isConnectingToInternet(getApplicationContext()))
        {
            // Without a connection no leave-type buttons are built, so leavetypeid stays -1 and
            // execute refuses to submit.
            GetLeaveDetail();
        }
        else
        {
            AppUtils.toast(this,"No internet connection");
        }
    }

    private void init() {


        rg=(RadioGroup)findViewById(R.id.rg);
        fromlay = (LinearLayout) findViewById(R.id.fromlay);
        fromlay.setOnClickListener(this);
        tolay = (LinearLayout) findViewById(R.id.tolay);
        tolay.setOnClickListener(this);
        typerg = (RadioGroup) findViewById(R.id.typerg);
        typerg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The first two tests form an else-if chain and the third is a separate if. The
                // IDs are distinct, so each checked ID sets at most one value, and any other ID
                // leaves type unchanged.
                if (checkedId == R.id.fullday) {
                    type = "1";

                } else if (checkedId == R.id.firsthalf) {
                    type = "2";
                }
                if (checkedId == R.id.secondhalf) {
                    type = "3";
                }
            }
        });

        cl_status = (TextView) findViewById(R.id.cl_status);
        el_status = (TextView) findViewById(R.id.el_status);
        sl_status = (TextView) findViewById(R.id.sl_status);


        apply = (Button) findViewById(R.id.apply);
        apply.setOnClickListener(this);
        fromtv = (TextView) findViewById(R.id.fromtv);
        totv = (TextView) findViewById(R.id.totv);

        reason = (EditText) findViewById(R.id.reason);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Leave Apply");
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {


        // pos must be set before open, because the date listener reads it only when the user
        // confirms a date.
        if (v.getId() == R.id.fromlay) {
            pos = 1;
            open();
        }else if (v.getId() == R.id.tolay) {
            pos = 2;
            open();
        }
        else if (v.getId() == R.id.apply)
        {
            execute();
        }

    }

    private void open() {
        DatePickerDialog dialog = new DatePickerDialog(this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        // The earliest selectable date is day 1 of the current month (getActualMinimum of DATE).
        // Earlier days of this month stay pickable, but past months do not.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        c.set(Calendar.DATE, c.getActualMinimum(Calendar.DATE));
        dialog.getDatePicker().setMinDate(c.getTimeInMillis());
        dialog.show();

    }



    private void execute() {
        String reas = reason.getText().toString();

        // The checks run in this order and stop at the first gap, so one tap shows only one
        // message. type is the day portion; leavetypeid is the server leave-type button and stays
        // -1 until one is checked.
        if (leave.equals("")) {
            AppUtils.toast(this, "Select From date");
        } else if (to.equals("")) {
            AppUtils.toast(this, "Select To date");

        }
        else if (type.equals(""))
            {
                AppUtils.toast(this, "Select Leave Type");

            }
        else if (leavetypeid==-1)
        {
            AppUtils.toast(this, "Select Leave Type");
        }
        else if (reas.equals("")) {
            reason.setError("Enter reason");
            reason.requestFocus();

        } else {
            if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                // The three empty strings and "0" fill CLApplied, ELApplied, PLApplied and
                // LWPApplied. The selected leave type travels separately, in LeaveTypeApplied.
                ApplyLeave(leave,to,reas,type,"","","","0");

            } else {
                AppUtils.toast(this, "No internet connection");
            }
        }
    }
    /**
     * ID of the checked leave-type radio button, which equals the server LeaveTypeID; -1 means
     * none is chosen.
     */
    int leavetypeid=-1;

    private void GetLeaveDetail() {
        try {
            // The dialog cannot be cancelled and is dismissed only inside the success callback.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();

            Calendar c= Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());

            JSONObject object = new JSONObject();
            object.accumulate("UUID", AppUtils.getdeviceID(this));
            // Calendar.MONTH is zero-based, so 1 is added: January is sent as 1.
            object.accumulate("Month", c.get(Calendar.MONTH) + 1);
            object.accumulate("Year", c.get(Calendar.YEAR));


            String urlParameters = object.toString();
            Log.d("", "urlParameters " + urlParameters);

            // The request is sent by execute at the end, after the listener is registered, so the
            // response reaches it.
            ServerConnector connector = new ServerConnector(this, urlParameters);
            connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {
                    Log.d("", "GetLeaveDetail string " + result);

                    try {

                        if (progressDialog != null)
                            progressDialog.dismiss();

                        JSONObject object = new JSONObject(result);
                        String Message = object.getString("Message");
                        int code = object.getInt("Code");

                        // Only code 200 builds buttons; any other code leaves rg as it is.
                        if (code==200)
                        {
                            JSONArray array=object.getJSONArray("List");

                            for (int a=0;a<array.length();a++)
                            {
                                int LeaveTypeID=array.getJSONObject(a).getInt("LeaveTypeID");
                                String LeaveTypeName=array.getJSONObject(a).getString("LeaveTypeName");
                                int YearlyQuota=array.getJSONObject(a).getInt("YearlyQuota");
                                int MonthlyQuota=array.getJSONObject(a).getInt("MonthlyQuota");
                                int IsSalaryDeduct=array.getJSONObject(a).getInt("IsSalaryDeduct");
                                int YearlyApplied=array.getJSONObject(a).getInt("YearlyApplied");
                                int MonthlyApplied=array.getJSONObject(a).getInt("MonthlyApplied");
                                int Applied=array.getJSONObject(a).getInt("Applied");

                                LeaveTypes leaveTypes=new LeaveTypes();
                                leaveTypes.setLeaveTypeID(LeaveTypeID);
                                leaveTypes.setLeaveTypeName(LeaveTypeName);
                                leaveTypes.setYearlyApplied(YearlyApplied);
                                leaveTypes.setMonthlyQuota(MonthlyQuota);
                                leaveTypes.setIsSalaryDeduct(IsSalaryDeduct);
                                leaveTypes.setYearlyQuota(YearlyQuota);
                                leaveTypes.setMonthlyApplied(MonthlyApplied);
                                leaveTypes.setApplied(Applied);
                                // remaining is this month's quota left. MonthlyQuota 2 with
                                // MonthlyApplied 2 gives 0, which disables the button below, while
                                // 3 and 1 give 2 and enable it. The yearly figure is stored on the
                                // model but does not affect enabling.
                                leaveTypes.remaining = MonthlyQuota-MonthlyApplied;
                                leaveTypes.yearlyremainig = YearlyQuota-YearlyApplied;


                                RadioButton radioButton=new RadioButton(TeacherApplyLeaveActivity.this);
                                radioButton.setPadding(0,0,10,0);
                                // The button ID is the server LeaveTypeID, so the listener can
                                // copy it straight into leavetypeid, and rg can keep one button
                                // checked at a time.
                                radioButton.setId(LeaveTypeID);
                                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        // the previously selected button also reports here when it is unchecked
                                        if (isChecked) {
                                            leavetypeid=buttonView.getId();
                                        }
                                    }
                                });
                                radioButton.setText(LeaveTypeName);
                                if (leaveTypes.remaining>0)
                                {
                                    radioButton.setEnabled(true);
                                }
                                else
                                {
                                    radioButton.setEnabled(false);
                                }

                                rg.addView(radioButton);
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        // A missing key or malformed JSON in the response ends up here. Buttons
                        // added before the failure stay in rg.
                        AppUtils.toast(TeacherApplyLeaveActivity.this, "Unable to load leave types");
                    }
                }
            });
            connector.execute(AppUtils.GETLeaveDetail);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void ApplyLeave(String leave, String to, String reas, String type, String s, String s1, String s2,String leavetypeap) {


        // Shown before the request is built and dismissed only when a response arrives.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        try {
            JSONObject object = new JSONObject();
            object.accumulate("UUID", AppUtils.getdeviceID(this));
            object.accumulate("StartDate", leave);
            object.accumulate("EndDate", to);
            object.accumulate("LeaveReason", reas);
            object.accumulate("LeaveType", type);
            object.accumulate("CLApplied",s);
            object.accumulate("ELApplied", s1);
            object.accumulate("PLApplied", s2);
            object.accumulate("LWPApplied", leavetypeap);
            // put writes the leavetypeid field, not a parameter. accumulate acts like put here
            // because each key is added only once.
            object.put("LeaveTypeApplied", leavetypeid);



            String urlParameters = object.toString();
            Log.d("", "urlParameters " + urlParameters);

            ServerConnector connector = new ServerConnector(this, urlParameters);
            connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {
                    Log.d("", "ApplyLeave " + result);

                    try {

                        if (progressDialog != null)
                            progressDialog.dismiss();

                        JSONObject object = new JSONObject(result);
                        String Message = object.getString("Message");
                        // The server message is shown for every response code, not only for
                        // success.
                        AppUtils.toast(TeacherApplyLeaveActivity.this, Message);
                        int code = object.getInt("Code");

                        if (code == 200) {
                            // RESULT_OK with an empty intent tells a caller that started this
                            // screen for a result that the leave was accepted.
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            connector.execute(AppUtils.ApplyLeave);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

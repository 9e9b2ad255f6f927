/*
 * Shows a selected student's attendance for one month as marks on a calendar view, with per-status
 * totals beside it. The student list comes from saved JSON parsed into the student spinner. The
 * month list runs from January to the current month. Picking either a student or a month clears
 * the calendar and posts the student ID, month and year to the attendance endpoint. The reply is
 * parsed into day/status pairs, which are replayed onto the calendar and counted. The selected
 * month, year, student ID and month length are held in fields that the listeners and the request
 * share.
 */
package com.landedex.android.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.landedex.android.Activities.LoginActivity;
import com.landedex.android.Adapters.StudentSpinnerAdapter;
import com.landedex.android.HomeActivity;
import com.landedex.android.Models.AttendanceBean;
import com.landedex.android.Models.ParentChildBeans;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.Utils.RobotoCalendarView;
import com.landedex.android.async.ServerConnector;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttendanceFragmnet extends Fragment {
    private RobotoCalendarView robotoCalendarView;
    RelativeLayout topmainlay;
    TextView totalworkingday, totalnotmarked;
    TextView presenttv, absenttv, leavetv, delcaredholidaytv, holidaytv, haldaytv;
    LinearLayout mainlay;
    ImageView logo;
    Spinner studentspinner, monthspinner;
    TextView nodata;
    StudentSpinnerAdapter adapter;
    /**
     * Students parsed from the saved parent-child JSON; the student spinner's adapter is built
     * over this same list, so refilling it and calling notifyDataSetChanged updates the spinner.
     */
    ArrayList<ParentChildBeans> data = new ArrayList<>();
    /**
     * Day/status entries from the latest attendance reply; cleared on each reply before refilling.
     */
    ArrayList<AttendanceBean> attendanceBeanArrayList = new ArrayList<>();
    Calendar calendar;
    /**
     * year is taken once from the current date, so months are always requested for the current
     * year; maxDay is the length of the selected month and caps how many reply entries are kept.
     */
    int year, maxDay;
    /**
     * Running totals per attendance status, zeroed at the start of each reply and raised one by
     * one as days are marked.
     */
    int present_count = 0, absent_count = 0, leave_count = 0, declared_holiday_count = 0, holiday_count = 0, halday_count = 0, not_marked = 0;
    ArrayList<String> spinnerArray = new ArrayList<>();
    /**
     * selected_month is the 1-based month number as text, sent in the request; selected_studentid
     * stays empty until a student is picked, and the month listener only fetches once it is set.
     */
    String selected_month = "", selected_studentid = "";
    /**
     * Holds the 0-based month index when set from the month spinner, and is the month used to
     * build the calendars for marked days.
     */
    int selectedmon = 0;
    /**
     * Display height in pixels, used to size the header and logo as fractions of the screen.
     */
    int height = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.attendance_fragment, container, false);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Attendance");
        haldaytv = view.findViewById(R.id.haldaytv);
        delcaredholidaytv = view.findViewById(R.id.delcaredholidaytv);

        height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        selectedmon = calendar.get(Calendar.MONTH);
        Calendar calendar1 = Calendar.getInstance();
        Log.d("", "current month " + calendar1.get(Calendar.MONTH) + " i " + selectedmon);
        calendar1.set(Calendar.MONTH, selectedmon);
        // On a first call this field is still unset, because init assigns it further down, so this
        // block is skipped then.
        if (robotoCalendarView != null) {
            robotoCalendarView.setCalendar(calendar1);
            robotoCalendarView.updateView();
        }
        // From here selected_month is the 1-based month number, for example March gives MONTH 2
        // and sends "3"; the month spinner listener later replaces both values with its own
        // position.
        selectedmon = selectedmon + 1;
        selected_month = String.valueOf(selectedmon);
        // Length of the current month, for example 30 for April; the month listener recomputes it
        // when another month is picked.
        maxDay = calendar1.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Any exception during view setup is only printed, so the fragment still returns its view,
        // possibly half set up.
        try {
            init(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private void setSpinnerArraydata() {
        // One entry per month from January to now: in March getmon is 2, the loop runs i = 1..3
        // and adds three entries. Position p in the list therefore stands for month p + 1.
        int getmon = calendar.get(Calendar.MONTH);

        for (int i = 1; i <= getmon + 1; i++) {
            spinnerArray.add(AppUtils.monthsdata.get(i) + " " + year);
        }
        monthadapter();
        // Index getmon is the last entry added, so the current month starts out selected.
        monthspinner.setSelection(calendar.get(Calendar.MONTH));
    }

    private void init(View view) {
        totalnotmarked = view.findViewById(R.id.totalnotmarked);
        // When the host toolbar's first child exists, its spinner is used as the student spinner,
        // and the one in this layout is used only as a fallback.
        Toolbar toolbar = ((HomeActivity) getActivity()).toolbar;

        if (toolbar != null) {

            View v = toolbar.getChildAt(0);
            if (v != null) {
                v.setVisibility(View.VISIBLE);
                studentspinner = v.findViewById(R.id.spinner);
                studentspinner.setVisibility(View.VISIBLE);
            }
        }
        // Header takes 20% and the logo 19% of the screen height; on a 1920 px display that is 384
        // px and 364 px.
        LinearLayout.LayoutParams toplayparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height * 0.2));
        LinearLayout.LayoutParams applogoparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height * 0.19));
        topmainlay = view.findViewById(R.id.topmainlay);
        topmainlay.setLayoutParams(toplayparam);

        logo = view.findViewById(R.id.logo);
        logo.setLayoutParams(applogoparam);
        if (!TextUtils.isEmpty(AppPreferences.getSBranchImage(getActivity())))
            Picasso.with(getActivity()).load(AppPreferences.getSBranchImage(getActivity())).into(logo);

        totalworkingday = view.findViewById(R.id.totalworkingday);
        holidaytv = view.findViewById(R.id.holidaytv);
        monthspinner = view.findViewById(R.id.monthspinner);
        nodata = view.findViewById(R.id.nodata);
        mainlay = view.findViewById(R.id.mainlay);
        presenttv = view.findViewById(R.id.presenttv);
        absenttv = view.findViewById(R.id.absenttv);
        leavetv = view.findViewById(R.id.leavetv);
        robotoCalendarView = view.findViewById(R.id.robotoCalendarPicker);

        if (studentspinner == null)
            studentspinner = view.findViewById(R.id.studentspinner);


        // The adapter wraps the data list itself, which parsechild fills later.
        adapter = new StudentSpinnerAdapter(getActivity(), R.layout.student_spinner_adapter, data, getResources());
        studentspinner.setAdapter(adapter);

        // The month list is built before the students are parsed, so selected_month already has a
        // value when a student selection arrives.
        setSpinnerArraydata();
        // Student JSON is read from local storage; an empty value leaves the spinner with no
        // students and no request is made.
        if (!AppUtils.getData(getActivity(), "parentchild").equals("")) {
            parsechild(AppUtils.getData(getActivity(), "parentchild"));
        }


        studentspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Each guard must pass before fetching: attached activity, at least one student,
                // and a month chosen.
                if (getActivity() != null) {
                    if (data.size() > 0) {
                        if (!TextUtils.isEmpty(selected_month)) {
                            if (robotoCalendarView != null)
                                robotoCalendarView.clearCalendar();
                            selected_studentid = data.get(position).getStudentID();
                            if (AppUtils.isConnectingToInternet(getActivity()))
                                GetAttendance(selected_studentid);
                            else
                                AppUtils.toast(getActivity(), "No internet connection");
                        }

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        robotoCalendarView.setShortWeekDays(false);
        robotoCalendarView.showDateTitle(true);
        robotoCalendarView.updateView();
    }

    /**
     * Builds a calendar for the given day in the stored year and month, keeping the current time
     * of day.
     */
    private Calendar getclaendar(int date) {

        Calendar calendar1 = Calendar.getInstance();
        calendar1.set(Calendar.DAY_OF_MONTH, date);
        calendar1.set(Calendar.YEAR, year);
        calendar1.set(Calendar.MONTH, selectedmon);
        return calendar1;
    }

    /**
     * Maps a numeric status to a calendar mark and its counter: 0.5 half day, 1 present, 0 absent,
     * -1 leave, 2 declared holiday, -2 holiday, 3 not marked. Any other value is ignored. Exact
     * double comparison works here because these values survive the String and double round trip
     * unchanged. Nothing is counted while the calendar view is missing.
     */
    private void setSelecteddate(int date, double type) {
        Log.d(AttendanceFragmnet.class.getName(), "daySelected " + date + " type " + type);
        if (type == 0.5) {
            if (robotoCalendarView != null) {
                robotoCalendarView.markDayAsHalfday(getclaendar(date));
                halday_count++;
                haldaytv.setText(String.valueOf(halday_count));
            }
        } else if (type == 1) {
            if (robotoCalendarView != null) {
                robotoCalendarView.markDayAsPresent(getclaendar(date));
                present_count++;
                presenttv.setText(String.valueOf(present_count));
            }
        } else if (type == 0) {
            if (robotoCalendarView != null) {
                robotoCalendarView.markDayAsSelectedDay(getclaendar(date));
                absent_count++;
                absenttv.setText(String.valueOf(absent_count));
            }

        } else if (type == -1) {
            if (robotoCalendarView != null) {
                Calendar calendar1 = getclaendar(date);
                robotoCalendarView.markDayAsLeave(calendar1);
                leave_count++;
                leavetv.setText(String.valueOf(leave_count));
            }
        } else if (type == 2) {
            if (robotoCalendarView != null) {
                declared_holiday_count++;
                robotoCalendarView.markDayAsDeclaredHoliday(getclaendar(date));
                delcaredholidaytv.setText(String.valueOf(declared_holiday_count));
            }
        } else if (type == -2) {
            if (robotoCalendarView != null) {
                holiday_count++;
                robotoCalendarView.markDayAsHoliday(getclaendar(date));
                holidaytv.setText(String.valueOf(holiday_count));
            }
        } else if (type == 3) {
            if (robotoCalendarView != null) {
                robotoCalendarView.markCircleImage2(getclaendar(date));
                not_marked++;
                totalnotmarked.setText("   Not Marked " + String.valueOf(not_marked));
            }

        }
    }

    /**
     * Replays every kept entry onto the calendar. A DayID that is not an integer throws
     * NumberFormatException, which ends the loop early and is caught by the reply handler.
     */
    private void setdate() {
        for (int i = 0; i < attendanceBeanArrayList.size(); i++) {
            setSelecteddate(Integer.parseInt(attendanceBeanArrayList.get(i).getDayID()),
                    Double.parseDouble(attendanceBeanArrayList.get(i).getStatus()));

        }
    }

    private void monthadapter() {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, spinnerArray);
        dataAdapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        monthspinner.setAdapter(dataAdapter);
        monthspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int i, long id) {
                // Position i doubles as the 0-based month, because the list starts at January.
                if (getActivity() != null) {
                    Calendar calendar1 = Calendar.getInstance();
                    Log.d("", "current month " + calendar1.get(Calendar.MONTH) + " i " + i);
                    // The day is set to 1 before the month so a date such as the 31st cannot roll
                    // over into the next month when a shorter month is chosen. For example,
                    // picking position 1 in a non-leap year gives maxDay 28.
                    calendar1.set(Calendar.DAY_OF_MONTH, 1);
                    calendar1.set(Calendar.MONTH, i);
                    maxDay = calendar1.getActualMaximum(Calendar.DAY_OF_MONTH);
                    if (robotoCalendarView != null) {
                        robotoCalendarView.setCalendar(calendar1);
                        robotoCalendarView.updateView();
                    }
                    selectedmon = i;
                    selected_month = String.valueOf(i + 1);
                    // Changing the month fetches only after a student has been chosen; before
                    // that, only the calendar page moves.
                    if (!selected_studentid.equals("")) {
                        if (AppUtils.isConnectingToInternet(getActivity())) {
                            if (robotoCalendarView != null)
                                robotoCalendarView.clearCalendar();
                            GetAttendance(selected_studentid);
                        } else
                            AppUtils.toast(getActivity(), "No internet connection");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    /**
     * Posts a JSON request built from the device ID, the student ID, the 1-based month and the
     * year, with a dialog shown that cannot be cancelled. The dialog is dismissed only in the
     * success callback.
     */
    private void GetAttendance(String studentid) {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        try {
            JSONObject jsonObject = new JSONObject();
            // accumulate on a new key stores the value as put would; Year goes in as a number and
            // Month as text.
            jsonObject.accumulate("UUID", AppUtils.getdeviceID(getActivity()));
            jsonObject.accumulate("ID", studentid);
            jsonObject.accumulate("Month", selected_month);
            jsonObject.accumulate("Year", year);

            String urlParameters = jsonObject.toString();
            Log.d("", "urlParameters " + urlParameters);
            ServerConnector connector = new ServerConnector(getActivity(), urlParameters);
            connector.setDataDowmloadListner(new ServerConnector. onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    Log.d("", "attendance response " + result);
                    attendanceBeanArrayList.clear();
                    if (robotoCalendarView != null)
                        robotoCalendarView.clearCalendar();

                    // Totals and labels are zeroed before parsing, so reloading a month or
                    // switching student does not add onto the previous figures. If parsing then
                    // fails they stay at zero.
                    present_count = 0;
                    absent_count = 0;
                    leave_count = 0;
                    holiday_count = 0;
                    halday_count = 0;
                    not_marked = 0;
                    declared_holiday_count = 0;
                    presenttv.setText("0");
                    absenttv.setText("0");
                    leavetv.setText("0");
                    holidaytv.setText("0");
                    haldaytv.setText("0");
                    delcaredholidaytv.setText("0");
                    totalnotmarked.setText("   Not Marked 0");
                    try {
                        JSONObject jsonObject1 = new JSONObject(result);
                        int code = jsonObject1.getInt("Code");
                        // Any code other than 200 hides the attendance layout and shows the
                        // no-data view instead.
                        if (code == 200) {
                            JSONArray jsonArray = jsonObject1.getJSONArray("List");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String dayid = jsonArray.getJSONObject(i).getString("DayID");
                                // kept as double so half days (0.5) are not truncated to absent
                                double status = jsonArray.getJSONObject(i).getDouble("Status");
                                AttendanceBean attendanceBean = new AttendanceBean();
                                attendanceBean.setDayID(dayid);
                                attendanceBean.setStatus(String.valueOf(status));
                                // At most maxDay entries are kept, counted by position and not by
                                // DayID. maxDay is the length of the selected month, so a 31-day
                                // month allows 31 entries.
                                if (i < maxDay)
                                    attendanceBeanArrayList.add(attendanceBean);

                            }
                            // Working days is the number of kept entries, so holiday and
                            // not-marked entries are counted in it too.
                            totalworkingday.setText(String.valueOf(attendanceBeanArrayList.size()));
                            setdate();
                            mainlay.setVisibility(View.VISIBLE);
                            nodata.setVisibility(View.GONE);
                        } else {
                            mainlay.setVisibility(View.GONE);
                            nodata.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            connector.execute(AppUtils.GetAttendance);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the student list from a JSON reply and selects the student whose ID matches the
     * fragment's "id" argument. Code 200 fills the list. Code 101 shows the server message, clears
     * the login, opens the login screen and finishes the host activity. Other codes change
     * nothing, and parse errors are only printed.
     */
    public void parsechild(String result) {
        Log.d("", "result " + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("Code");
            if (code == 200) {
                data.clear();
                JSONArray jsonArray = jsonObject.getJSONArray("List");
                for (int i = 0; i < jsonArray.length(); i++) {
                    String name = jsonArray.getJSONObject(i).getString("Name");
                    String rollno = jsonArray.getJSONObject(i).getString("RollNo");
                    String sectionname = jsonArray.getJSONObject(i).getString("SectionName");
                    String classname = jsonArray.getJSONObject(i).getString("ClassName");
                    String status = jsonArray.getJSONObject(i).getString("AttandanceStatus");
                    String photo = jsonArray.getJSONObject(i).getString("Photo");
                    String studentid = jsonArray.getJSONObject(i).getString("StudentID");
                    String fathername = jsonArray.getJSONObject(i).getString("FatherName");
                    String mothername = jsonArray.getJSONObject(i).getString("MotherName");
                    String gender = jsonArray.getJSONObject(i).getString("Gender");
                    String studentsid = jsonArray.getJSONObject(i).getString("StudentSID");

                    ParentChildBeans parentChildBeans = new ParentChildBeans();
                    parentChildBeans.setName(name);
                    parentChildBeans.setGender(gender);
                    parentChildBeans.setAttandanceStatus(status);
                    parentChildBeans.setStudentSID(studentsid);
                    parentChildBeans.setRollNo(rollno);
                    // Removes the word "Section" from the name, so "Section A" is stored as " A"
                    // with its leading space.
                    parentChildBeans.setSectionName(sectionname.replace("Section", ""));
                    parentChildBeans.setStudentID(studentid);
                    parentChildBeans.setClassName(classname);
                    parentChildBeans.setFatherName(fathername);
                    parentChildBeans.setMotherName(mothername);
                    parentChildBeans.setPhoto(photo);
                    data.add(parentChildBeans);
                }
                adapter.notifyDataSetChanged();

                // The match ignores case. If several students match, the last one stays selected.
                // Missing arguments throw here and are caught below after the list has already
                // been filled.
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getStudentID().
                            equalsIgnoreCase(getArguments().getString("id"))) {
                        studentspinner.setSelection(i);
                    }
                }

            } else if (code == 101) {
                String message = jsonObject.getString("Message");
                AppUtils.toast(getActivity(), message);
                AppPreferences.Logout(getActivity());
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}

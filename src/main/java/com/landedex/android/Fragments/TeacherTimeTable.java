/*
 * Shows a weekly timetable as a list of days, loads each day's periods from the server the first
 * time the day is tapped and, for a teacher's timetable, lets the user assign a substitute for one
 * period. init reads the fragment arguments, builds the day rows with setData and attaches the
 * adapter; the adapter's click listener drives everything else. A day tap calls GetTimeTable,
 * whose listener sets selectedpos to the requested day before OnSucess parses the periods into
 * that row and expands it. A period tap in teacher mode calls GetSubstituteDetail, which fills the
 * lists that Substitutepopup shows as chips. Submitting the popup calls UpdateSubstitute, which
 * then reloads the edited day.
 */
package com.landedex.android.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.landedex.android.Activities.LoginActivity;
import com.landedex.android.Adapters.StudentSpinnerAdapter;
import com.landedex.android.Adapters.TeacherTimeTableAdapter;
import com.landedex.android.HomeActivity;
import com.landedex.android.Models.ParentChildBeans;
import com.landedex.android.Models.SubjectBean;
import com.landedex.android.Models.TeacherListBean;
import com.landedex.android.Models.TimeTableBean;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.Utils.ChipCloud;
import com.landedex.android.Utils.ChipCloudConfig;
import com.landedex.android.Utils.ChipListener;
import com.landedex.android.async.ServerConnector;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the async callback itself so that OnSucess below handles every timetable response.
 * Calls from GetTimeTable, including the reload after a substitution, reach it through a wrapper
 * that first sets selectedpos.
 */
public class TeacherTimeTable extends Fragment implements ServerConnector.onAsyncTaskComplete
{

    RecyclerView recylerview;
    RelativeLayout topmainlay;
    ImageView logo;
    ProgressBar progressbar;

    /**
     * One row per day from AppUtils.days; each row later holds that day's periods and its expand
     * flag.
     */
    ArrayList<TimeTableBean> data = new ArrayList<>();
    ArrayList<TeacherListBean> teacherListBeen = new ArrayList<>();
    StudentSpinnerAdapter adapter;
    /**
     * Index into data where the next timetable response is stored and expanded. It must match the
     * requested day before OnSucess runs.
     */
    int selectedpos=0;
    TeacherTimeTableAdapter timeTableAdapter;
    Spinner studentspinner;
    ArrayList<ParentChildBeans> parentdata=new ArrayList<>();
    String student_id="";
    AlertDialog alertDialog;
    /**
     * Holds "1" or "0" for the SendSMS field. The popup's submit button sets it just before it
     * calls UpdateSubstitute.
     */
    String sendsms="0";

    /**
     * Expected values are "classtype" and "teachertype". Anything else, including "", falls back
     * to the generic periods endpoint with no ID in the request.
     */
    String type="";
    TextView date,teachername;
    /**
     * The teachers and subjects arrays hold chip labels at the same indexes as teacherListBeen and
     * subjectBeen, so a chip index can be used directly to look up the bean's id.
     */
    String[] teachers;
    String[] subjects;

    /**
     * Screen height in pixels, captured in onCreateView before init uses it to size the header.
     */
    int height=0;
    String SectionID="";
    String EmployeeID="";
    String EmployeeName;
    ArrayList<SubjectBean>subjectBeen=new ArrayList<>();
    /**
     * Subject chosen for the substitution. GetSubstituteDetail preselects the period's current
     * subject here, and the subject chip listener overwrites it.
     */
    String replacesubid="";
    int selectedsubjectpos,selectedteacherpos;
    /**
     * Teacher chosen as the substitute. GetSubstituteDetail clears it, so the user must tap a
     * teacher chip before submitting.
     */
    String replaceteacherid="";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.teachet_time_table,container,false);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Time Table");
        // Read before init runs, because init sizes the header and logo as fractions of this
        // value.
        height=getActivity().getWindowManager().getDefaultDisplay().getHeight();
        init(view);
        return view;
    }

    /**
     * Reads the arguments, hides the toolbar spinner, sizes the header, then builds the day rows
     * and attaches the adapter. The adapter gets the listener field, so it must be created after
     * that field is initialised, which holds because fields initialise before onCreateView.
     */
    private void init(View view)
    {

        teachername=(TextView)view.findViewById(R.id.teachername);
        if (getArguments()!=null)
        {


            if (getArguments().containsKey("SectionID")) {
                SectionID = getArguments().getString("SectionID");
            }

            // Assigns type and replaces a missing or empty value with "", so the later type.equals
            // calls never run on null.
            if(TextUtils.isEmpty(type=getArguments().getString("type")))
            {
                type="";
            }

            if (getArguments().containsKey("EmployeeID")) {
                EmployeeID = getArguments().getString("EmployeeID");
            }


            if (getArguments().containsKey("EmployeeName"))
            {
                EmployeeName=getArguments().getString("EmployeeName");
                // Only EmployeeName, the text up to its length, is made bold; the "EmpID" line
                // after it stays in normal weight.
                String explaination = EmployeeName + "\nEmpID: " + getArguments().getString("EmployeeSID");
                SpannableString span = new SpannableString(explaination);
                span.setSpan(new StyleSpan(Typeface.BOLD), 0, EmployeeName.length(), 0);

                teachername.setMovementMethod(LinkMovementMethod.getInstance());
                teachername.setText(span);
                teachername.setVisibility(View.VISIBLE);
            }

            // This runs after the EmployeeName block, so when both keys are present the class name
            // replaces the teacher text.
            if (getArguments().containsKey("classname"))
            {
                String explaination = getArguments().getString("classname");
                SpannableString span = new SpannableString(explaination);
                span.setSpan(new StyleSpan(Typeface.BOLD), 0, span.length(), 0);
                teachername.setMovementMethod(LinkMovementMethod.getInstance());
                teachername.setText(span);
                teachername.setVisibility(View.VISIBLE);
            }
        }




        // The spinner in the toolbar's first child belongs to the host activity, and this screen
        // hides it.
        Toolbar toolbar= ((HomeActivity)getActivity()).toolbar;
        if (toolbar!=null)
        {
            View view1 = toolbar.getChildAt(0);
            view1.setVisibility(View.VISIBLE);
            if (view1 != null) {

                studentspinner=(Spinner) view1.findViewById(R.id.spinner);
                studentspinner.setVisibility(View.GONE);
            }
        }


        // With a screen height of 1920 the header gets 384 px and the logo 364 px, since the
        // fractional part is dropped by the int cast.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)(height*0.2));
        LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,(int)(height*0.19));
        topmainlay=(RelativeLayout)view.findViewById(R.id.topmainlay);
        topmainlay.setLayoutParams(params);
        logo=(ImageView)view.findViewById(R.id.logo);
        logo.setLayoutParams(params2);


        // Loads the branch logo only when a stored image value is present; otherwise the ImageView
        // keeps its layout default.
        if(!TextUtils.isEmpty(AppPreferences.getSBranchImage(getActivity())))
            Picasso.with(getActivity()).load(AppPreferences.getSBranchImage(getActivity())).into(logo);


        progressbar=(ProgressBar)view.findViewById(R.id.progressbar);
        recylerview=(RecyclerView)view.findViewById(R.id.recylerview);

        LinearLayoutManager manager=new LinearLayoutManager(getActivity());
        recylerview.setLayoutManager(manager);


        // Rows must exist before the adapter is created, since the adapter is built on the same
        // data list.
        setData();

        timeTableAdapter=new TeacherTimeTableAdapter(getActivity(),data);
        timeTableAdapter.setListner(listner);
        recylerview.setAdapter(timeTableAdapter);
    }


    /**
     * Rebuilds the day rows with day ids "1" upward in AppUtils.days order and marks today's row
     * as selected.
     */
    private void setData()
    {
        data.clear();

        Calendar calendar=Calendar.getInstance();
        int todaydayofweek=calendar.get(Calendar.DAY_OF_WEEK);

        // On Sunday no day of the list is marked as today
        if (todaydayofweek==1)
            todaydayofweek=-1;


        for (int i=0;i<AppUtils.days.length;i++)
        {
            TimeTableBean bean=new TimeTableBean();
            bean.setDayid(String.valueOf(i+1));
            bean.setDayname(AppUtils.days[i]);
            // Calendar counts Sunday as 1, so Monday (2) matches index 0; on a Wednesday (4) the
            // row at index 2, day id "3", is marked.
            if (i==todaydayofweek-2)
            bean.setSelectedday(true);
            else
             bean.setSelectedday(false);


            data.add(bean);
        }

    }

    /**
     * Requests the periods for the given day id. The ID field and the endpoint both depend on
     * type, matched here with case-sensitive equals.
     */
    private void GetTimeTable(final String pos)
    {
        progressbar.setVisibility(View.VISIBLE);
        String urlParameters;

        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.accumulate("UUID", AppUtils.getdeviceID(getActivity()));


            if(!TextUtils.isEmpty(type))
            {
                if(type.equals("classtype"))
                    jsonParam.accumulate("ID", SectionID);
                else if(type.equals("teachertype"))
                    jsonParam.accumulate("ID", EmployeeID);
            }

            jsonParam.accumulate("DayID", pos);

            urlParameters = jsonParam.toString();
            Log.d("", "urlParameters GetTimeTable " + urlParameters);
            ServerConnector task = new ServerConnector(getActivity(), urlParameters);
            task.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {
                    // Finds the row whose day id equals the requested one and stores its index.
                    // The response therefore lands on that day even when the request came from
                    // UpdateSubstitute rather than a tap.
                    for (int i=0;i<data.size();i++)
                        if (data.get(i).getDayid().equals(pos))
                            selectedpos=i;
                    TeacherTimeTable.this.OnSucess(result);
                }
            });


            if(type.equals("classtype"))
                task.execute(AppUtils.GetClassDayPeriods);
            else if(type.equals("teachertype"))
                task.execute(AppUtils.GetTeacherDayPeriods);
            else
                task.execute(AppUtils.GetDayPeriods);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }


    }

    /**
     * Sends one substitution to the server and then reloads the affected day. The replaced teacher
     * is always the field EmployeeID, the teacher whose timetable is shown, while
     * replacingteacherid is the substitute picked in the popup.
     */
    private void UpdateSubstitute(String fromdate,String classname,String sectionname,String replacingteacherid,String periodid,final String dayid,String subjectid,String newsubjectid,String classid,String sectionid,String educationlevelid)
    {
        // A non-cancelable dialog blocks the screen until the response arrives; it is dismissed
        // first thing in the callback.
        final ProgressDialog dialog=new ProgressDialog(getActivity());
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();

        String urlParameters;

        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.accumulate("UUID", AppUtils.getdeviceID(getActivity()));
            jsonParam.accumulate("FromDate", fromdate);
            jsonParam.accumulate("SBranchID", AppPreferences.getSBranchID(getActivity()));
            jsonParam.accumulate("ClassName", classname);
            jsonParam.accumulate("SectionName", sectionname);
            jsonParam.accumulate("SubstitutionID", "");
            jsonParam.accumulate("ReplacedTeacherID", EmployeeID);
            jsonParam.accumulate("PeriodID", periodid);
            jsonParam.accumulate("DayID", dayid);
            jsonParam.accumulate("SubjectID", subjectid);
            jsonParam.accumulate("NewSubjectID", newsubjectid);
            jsonParam.accumulate("ClassID", classid);
            jsonParam.accumulate("SectionID", sectionid);
            jsonParam.accumulate("EducationLevelID", educationlevelid);
            jsonParam.accumulate("ReplacingTeacherID", replacingteacherid);
            // sendsms is read from the field, so the popup must set it before calling this method.
            jsonParam.accumulate("SendSMS", sendsms);

            urlParameters = jsonParam.toString();
            Log.d("", "urlParameters UpdateSubstitute " + urlParameters);
            ServerConnector task = new ServerConnector(getActivity(), urlParameters);
            task.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {


                    if (dialog!=null)
                        dialog.dismiss();

                    Log.d("", "UpdateSubstitute " + result);

                    try
                    {
                        JSONObject object=new JSONObject(result);
                        int code=object.getInt("Code");
                        String msg=object.getString("Message");
                        // The server's message is shown whatever Code holds, and the reload below
                        // runs in either case.
                        AppUtils.showalert(getActivity(),msg);

                        // The refresh reloads the edited day. The response comes back
                        // through this fragment's own OnSucess and replaces that day's periods.
                        if (AppUtils.isConnectingToInternet(getActivity()))
                            GetTimeTable(dayid);
                        else
                            AppUtils.toast(getActivity(),"No internet connection");

                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            });
            task.execute(AppUtils.UpdateTeacherSubstitution);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }


    }

    /**
     * Asks the server which subjects and teachers can cover this period, rebuilds the parallel
     * bean and label arrays from the reply, then opens the popup. The popup reads these fields, so
     * it is opened only after both loops finish.
     */
    private void GetSubstituteDetail(String day,TimeTableBean bean)
    {
        progressbar.setVisibility(View.VISIBLE);
        String urlParameters;

        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.accumulate("UUID", AppUtils.getdeviceID(getActivity()));
            jsonParam.accumulate("TeacherID", EmployeeID);
            jsonParam.accumulate("SBranchID", AppPreferences.getSBranchID(getActivity()));
            jsonParam.accumulate("PeriodID", bean.getPeriodID());
            jsonParam.accumulate("EducationLevelID", bean.getEducationLevelID());
            jsonParam.accumulate("DayID", day);
            jsonParam.accumulate("ClassID", bean.getClassID());
            jsonParam.accumulate("SectionID", bean.getSectionID());
            jsonParam.accumulate("SubjectID", bean.getSubjectID());


            urlParameters = jsonParam.toString();
            Log.d("", "urlParameters GetTimeTable " + urlParameters);
            ServerConnector task = new ServerConnector(getActivity(), urlParameters);
            task.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete()
            {
                @Override
                public void OnSucess(String result) {
                    Log.d("", "GetSubstituteDetail " + result);

                    try
                    {
                        // The spinner is hidden before parsing, so it also disappears when the
                        // reply fails to parse and no popup opens.
                        progressbar.setVisibility(View.GONE);
                        JSONObject mainobject=new JSONObject(result);
                        JSONObject object=mainobject.getJSONObject("Data");

                        JSONArray subjectarray=object.getJSONArray("Subjects");
                        JSONArray teacherarray=object.getJSONArray("Teachers");

                        subjectBeen.clear();
                        replacesubid="";
                        selectedsubjectpos=0;
                        // Sized to the reply so that subjects[i] and subjectBeen.get(i) describe
                        // the same entry.
                        subjects=new String[subjectarray.length()];

                        for (int i=0;i<subjectarray.length();i++)
                        {
                            String SubjectID = subjectarray.getJSONObject(i).getString("SubjectID");
                            String Subject = subjectarray.getJSONObject(i).getString("SubjectName");
                            String IsOptionalsubject   = subjectarray.getJSONObject(i).getString("IsOptionalsubject");
                            String Status   = subjectarray.getJSONObject(i).getString("Status");
                            String GroupID   = subjectarray.getJSONObject(i).getString("GroupID");
                            String OpType   = subjectarray.getJSONObject(i).getString("OpType");
                            String MainSubID   = subjectarray.getJSONObject(i).getString("MainSubID");
                            String SubSubjectCount   = subjectarray.getJSONObject(i).getString("SubSubjectCount");
                            String EducationLevelID   = subjectarray.getJSONObject(i).getString("EducationLevelID");


                            SubjectBean subjectBean=new SubjectBean();
                            subjectBean.setSubjectID(SubjectID);
                            subjectBean.setEducationLevelID(EducationLevelID);
                            subjectBean.setGroupID(GroupID);
                            subjectBean.setIsOptionalsubject(IsOptionalsubject);
                            subjectBean.setSubjectName(Subject);
                            subjectBean.setOpType(OpType);
                            subjectBean.setMainSubID(MainSubID);
                            subjectBean.setStatus(Status);
                            subjectBean.setSubSubjectCount(SubSubjectCount);


                            subjectBeen.add(subjectBean);
                            subjects[i]=Subject;

                            // Preselects the period's current subject. If several entries share
                            // its id, the last one wins, and if none does, replacesubid stays ""
                            // and the chip at index 0 is checked.
                            if(bean.getSubjectID().equalsIgnoreCase(SubjectID))
                            {
                                selectedsubjectpos = i;
                                replacesubid=SubjectID;
                            }



                        }

                        teacherListBeen.clear();
                        replaceteacherid="";
                        teachers=new String[teacherarray.length()];

                        for (int i=0;i<teacherarray.length();i++)
                        {
                            // These locals shadow the fields EmployeeName and EmployeeID, so the
                            // fields keep the shown teacher's values for UpdateSubstitute.
                            String EmployeeName = teacherarray.getJSONObject(i).getString("EmployeeName");
                            String EmployeeID = teacherarray.getJSONObject(i).getString("EmployeeID");
                            String EmployeeType = teacherarray.getJSONObject(i).getString("EmployeeType");
                            String EmployeeSID = teacherarray.getJSONObject(i).getString("EmployeeSID");
                            String Status   = teacherarray.getJSONObject(i).getString("Status");


                            TeacherListBean teacherBean=new TeacherListBean();
                            teacherBean.setEmployeeName(EmployeeName);
                            teacherBean.setEmployeeID(EmployeeID);
                            teacherBean.setEmployeeType(EmployeeType);
                            teacherBean.setStatus(Status);
                            teacherBean.setEmployeeSID(EmployeeSID);


                            teacherListBeen.add(teacherBean);
                            teachers[i]=EmployeeName;
                        }

                        Substitutepopup(day,bean);


                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }

                }
            });
            task.execute(AppUtils.GetTeacherSubstitutionDetails);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }


    }

    /**
     * Day taps load periods or toggle a day open; period taps open the substitute flow, and only
     * in teacher mode.
     */
    TeacherTimeTableAdapter.Onclick listner=new TeacherTimeTableAdapter.Onclick()
    {
        @Override
        public void onclick(View view, int pos)
        {
            // A day with no loaded periods is fetched instead of toggled. A day whose reply had
            // zero periods therefore fetches again on every tap.
            if (data.get(pos).getTimeTableBeen().size()==0)
            {
                selectedpos=pos;

                if (AppUtils.isConnectingToInternet(getActivity()))
                    GetTimeTable(data.get(pos).getDayid());
                else
                    AppUtils.toast(getActivity(),"No internet connection");
            }
            else
            {
                expandpos(pos);
            }

        }

        @Override
        public void onSubClick(String day, TimeTableBean bean)
        {
            // Compared without case here, unlike the exact matching in GetTimeTable.
            if (type.equalsIgnoreCase("teachertype"))
                GetSubstituteDetail(day,bean);
        }
    };


    @Override
    public void OnSucess(String result) {
        Log.d("", "result "+result);

        progressbar.setVisibility(View.GONE);
        try
        {
            JSONObject object=new JSONObject(result);
            int code=object.getInt("Code");
            if (code==200)
            {
                JSONObject dataobject=object.getJSONObject("Data");
                JSONArray periodsarray=dataobject.getJSONArray("Periods");


                ArrayList<TimeTableBean> list=new ArrayList<>();
                for (int i=0;i<periodsarray.length();i++)
                {
                    String PeriodID = periodsarray.getJSONObject(i).getString("PeriodID");
                    String Name = periodsarray.getJSONObject(i).getString("Name");
                    String StartTime   = periodsarray.getJSONObject(i).getString("StartTime");
                    String EndTime   = periodsarray.getJSONObject(i).getString("EndTime");
                    String SubjectName   = periodsarray.getJSONObject(i).getString("SubjectName");
                    String TeacherName   = periodsarray.getJSONObject(i).getString("TeacherName");

                    String EducationLevelName= periodsarray.getJSONObject(i).getString("EducationLevelName");
                    // org.json turns a JSON null into the text "null" here, so that text is
                    // blanked before the value is displayed.
                    if (EducationLevelName!=null)
                    {
                        if (EducationLevelName.equalsIgnoreCase("null"))
                            EducationLevelName="";
                    }

                    String PeriodTypeName   = periodsarray.getJSONObject(i).getString("PeriodTypeName");
                    String ClassSection   = periodsarray.getJSONObject(i).getString("ClassSection");
                    String EducationLevelID   = periodsarray.getJSONObject(i).getString("EducationLevelID");
                    String ClassID   = periodsarray.getJSONObject(i).getString("ClassID");
                    String SectionID   = periodsarray.getJSONObject(i).getString("SectionID");
                    String SubjectID= periodsarray.getJSONObject(i).getString("SubjectID");
                    String TeacherID   = periodsarray.getJSONObject(i).getString("TeacherID");

                    TimeTableBean bean=new TimeTableBean();

                    bean.setClassID(ClassID);
                    bean.setSectionID(SectionID);
                    bean.setSubjectID(SubjectID);

                    // Times arrive as "HH:mm:ss" and are stored as "HH:mm"; for example "13:45:00"
                    // becomes "13:45".
                    bean.setEndTime(format(EndTime));
                    bean.setEducationLevelName(EducationLevelName);
                    bean.setPeriodTypeName(PeriodTypeName);
                    bean.setTeacherID(TeacherID);
                    bean.setClassSection(ClassSection);
                    bean.setEducationLevelID(EducationLevelID);

                    bean.setStartTime(format(StartTime));
                    bean.setSubjectName(SubjectName);
                    bean.setTeacherName(TeacherName);
                    bean.setName(Name);
                    bean.setPeriodID(PeriodID);
                    list.add(bean);
                }

                // The periods are stored under the day at selectedpos, which the request's
                // listener sets to the requested day before this runs.
                data.get(selectedpos).setTimeTableBeen(list);

                timeTableAdapter.notifyDataSetChanged();
                // expandpos toggles, so a reload of a day that was already open collapses it.
                expandpos(selectedpos);
            }
            else if (code==101)
            {
                String Message=object.getString("Message");
                AppUtils.toast(getActivity(),Message);

                AppPreferences.Logout(getActivity());
                Intent intent=new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Converts "HH:mm:ss" to "HH:mm". Input that does not parse, null included, yields "" rather
     * than an exception.
     */
    private String format(String time)
    {
        String formattedTime="";
        try
        {
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
            Date dt = dateFormat.parse(time);
            formattedTime = new SimpleDateFormat("HH:mm").format(dt);

        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return formattedTime;
    }

    /**
     * Toggles the row at pos and collapses every other row, so at most one day is open. A pos
     * outside the list collapses all rows.
     */
    private void expandpos(int pos)
    {
        for (int i=0;i<data.size();i++)
        {
            if (i==pos)
            {
                if (data.get(i).isExpand())
                    data.get(i).setExpand(false);
                else
                    data.get(i).setExpand(true);
            }
            else
                data.get(i).setExpand(false);
        }


        timeTableAdapter.notifyDataSetChanged();
    }


    /**
     * Writes the picked date into the popup's date view. date is assigned only in Substitutepopup,
     * so this works only while a popup has been built.
     */
    SelectDateFragment.onSelected onSelected=new SelectDateFragment.onSelected() {
        @Override
        public void populateSetDate(int year, int month, int day) {

            date.setText(month + "/" + day + "/" + year);
        }
    };

    /**
     * Builds the substitution dialog from the subjects, teachers and selectedsubjectpos filled by
     * GetSubstituteDetail. It keeps the dialog in alertDialog so that the buttons can dismiss it.
     */
    private void Substitutepopup( String dayid,TimeTableBean bean) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View subview = inflater.inflate(R.layout.substitutepopup, null);
        alert.setView(subview);
        alert.setCancelable(false);

        TextView sectiontv=subview.findViewById(R.id.sectiontv);
        TextView noteachers=subview.findViewById(R.id.noteachers);
        TextView nosubjects=subview.findViewById(R.id.nosubjects);
        sectiontv.setText("Substitute for "+bean.getClassSection());

        Button cancelbtn = subview.findViewById(R.id.cancel);
        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (alertDialog != null)
                    alertDialog.dismiss();
            }
        });


        FlexboxLayout layout1 = (FlexboxLayout) subview.findViewById(R.id.chip_cloud_subject);
        FlexboxLayout layout2 = (FlexboxLayout) subview.findViewById(R.id.chip_cloud_teacher);
        // Single-select mode leaves at most one subject chip and one teacher chip checked at a
        // time.
        ChipCloudConfig chipconfig= new ChipCloudConfig()
                .selectMode(ChipCloud.SelectMode.single)
                .checkedChipColor(getResources().getColor(R.color.appcolor))
                .checkedTextColor(Color.parseColor("#ffffff"))
                .uncheckedTextColor(Color.parseColor("#000000"));

        ChipCloud subjectdata = new ChipCloud(getActivity(), layout1, chipconfig);
        for (String s:subjects)
        {
            subjectdata.addChip(s);
        }

        ChipCloud teacherdata = new ChipCloud(getActivity(), layout2, chipconfig);
        for (String s:teachers)
        {
            teacherdata.addChip(s);
        }

        // Checks the period's current subject chip. Only taps then change replacesubid, through
        // the listener attached after this line.
        subjectdata.setChecked(selectedsubjectpos);
        subjectdata.setListener(new ChipListener() {
            @Override
            public void chipCheckedChange(int index, boolean checked, boolean userClick)
            {
                // The chip index maps straight into subjectBeen because both were filled in the
                // same loop order.
                replacesubid=subjectBeen.get(index).getSubjectID();
            }
        });


        if (subjects.length==0)
            nosubjects.setVisibility(View.VISIBLE);
        else
            nosubjects.setVisibility(View.GONE);

        if (teachers.length==0)
            noteachers.setVisibility(View.VISIBLE);
        else
            noteachers.setVisibility(View.GONE);



        teacherdata.setListener(new ChipListener() {
            @Override
            public void chipCheckedChange(int index, boolean checked, boolean userClick)
            {
                replaceteacherid=teacherListBeen.get(index).getEmployeeID();
            }
        });





        date = subview.findViewById(R.id.date);
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        int selectedYear = mCalendar.get(Calendar.YEAR);
        // Calendar months start at 0, hence the +1; the default text is today's date as
        // month/day/year without leading zeros.
        int selectedMonth = mCalendar.get(Calendar.MONTH) + 1;
        int selectedDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        date.setText(selectedMonth + "/" + selectedDay + "/" + selectedYear);

        CheckBox smscb=subview.findViewById(R.id.smscb);

        LinearLayout datelay=(LinearLayout)subview.findViewById(R.id.datelay);
        datelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // This local date shadows the date field; the picker reports back through
                // onSelected, which writes to the field.
                SelectDateFragment date = new SelectDateFragment();
                date.setListner(onSelected);
                date.show(getFragmentManager(), "DatePicker");
            }
        });


        Button profilebtn = subview.findViewById(R.id.substitute);
        profilebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String issms="0";

                // The checkbox state is copied into sendsms only on submit; UpdateSubstitute reads
                // it from there.
                if (smscb.isChecked())
                    issms="1";
                else
                    issms="0";


                sendsms=issms;

                String currentdate=date.getText().toString();

                // Checks subject first, then teacher, then date, and shows only the first missing
                // one.
                if(replacesubid.equals(""))
                    AppUtils.showalert(getActivity(),"Select Subject");
                else if(replaceteacherid.equals(""))
                    AppUtils.showalert(getActivity(),"Select Teacher");
                else if(currentdate.equals(""))
                    AppUtils.showalert(getActivity(),"Select Date");
                else
                {
                    if (alertDialog != null)
                        alertDialog.dismiss();


                    if (AppUtils.isConnectingToInternet(getActivity()))
                    {


                        // ClassSection is split on "/" into class name and section name; for
                        // example "5/A" gives "5" and "A".
                        String classsectionvalues[]=bean.getClassSection().split("/");

                        UpdateSubstitute(currentdate,classsectionvalues[0],classsectionvalues[1],replaceteacherid,bean.getPeriodID(),dayid,bean.getSubjectID(),replacesubid,bean.getClassID(),bean.getSectionID(),bean.getEducationLevelID());



                    }
                    else
                    {
                        AppUtils.showalert(getActivity(),"No internet connection");
                    }

                }




            }
        });


        // The reference is stored so that the cancel and submit handlers, created earlier, can
        // dismiss this dialog.
        alertDialog = alert.create();
        alertDialog.show();
    }




}

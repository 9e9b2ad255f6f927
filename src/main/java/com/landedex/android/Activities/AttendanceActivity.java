/*
 * Loads the students of one class section from the server and lets the user mark their attendance,
 * then posts the marks back. The parsed students are split in two: those the server reports with
 * IsExist 0 go onto a swipe card stack (carddata), and the rest go into a RecyclerView list
 * (data). A left swipe marks the head card absent and a right swipe marks it present; either way
 * the student moves into data. Once the stack is empty, the list and submit button appear. Tapping
 * a row opens a popup that edits the shared bean, and submit sends only what is in data. The
 * isStartup flag keeps the stack's empty callback from switching views before parse has run.
 */
package com.landedex.android.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.landedex.android.Adapters.AttendanceAdapter;
import com.landedex.android.Adapters.CardAdapter;
import com.landedex.android.Models.AttendanceBean;
import com.landedex.android.Models.SelectClassBean;
import com.landedex.android.R;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttendanceActivity extends AppCompatActivity implements View.OnClickListener {
    SwipeFlingAdapterView frame;
    /**
     * Students that already have a status. This list backs the RecyclerView through
     * attendanceAdapter, and it is the only list serialized on submit, so cards not yet swiped are
     * never sent.
     */
    ArrayList<AttendanceBean>data=new ArrayList<>();
    /**
     * Students with IsExist 0, backing the swipe stack. Index 0 is always the card currently on
     * top.
     */
    ArrayList<AttendanceBean>carddata=new ArrayList<>();
    RecyclerView recyclerview;
    ProgressBar progressbar;
    AttendanceAdapter attendanceAdapter;
    TextView classname,sectionname,attendancestatus,info;
    ImageView attendanceimg;
    Toolbar toolbar;
    SelectClassBean classbean;
    Button submit;
    AlertDialog alertDialog;
    /**
     * The student the popup is editing. It is set by listner, then read by Detailpopup and
     * listners. It is the same object held in data, so a status change shows in the list once
     * attendanceAdapter is notified.
     */
    AttendanceBean bean;
    TextView presenttv,absenttv;
    CardAdapter cardAdapter;
    /**
     * Stays true until parse finishes, so onAdapterAboutToEmpty calls made while the stack is
     * still empty at launch do not switch to the list view.
     */
    boolean isStartup=true;
    View bgview;
    /**
     * Latest swipe progress from onScroll. Negative means a drag to the left, positive a drag to
     * the right, and zero is centred.
     */
    public static float mov=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        init();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void init() {
        info=(TextView)findViewById(R.id.info);
        presenttv=(TextView)findViewById(R.id.presenttv);
        absenttv=(TextView)findViewById(R.id.absenttv);
         bgview=findViewById(R.id.bgview);
         // When the extra is absent, classbean is null and the fetch below is skipped.
         classbean=(SelectClassBean) getIntent().getSerializableExtra("data");
         submit=(Button)findViewById(R.id.submit);
        frame = (SwipeFlingAdapterView) findViewById(R.id.frame);
        // The card adapter is built from carddata, and each fling callback below notifies it after
        // changing that list.
        cardAdapter=new CardAdapter(carddata,getApplicationContext());
        frame.setAdapter(cardAdapter);
        frame.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {
                Log.d("","removeFirstObjectInAdapter called ");
            }
            @Override
            public void onLeftCardExit(Object dataObject) {
                // Left swipe marks the student absent
                if(carddata.size()>0) {
                    // The swiped card is always the head of carddata, so index 0 is used rather
                    // than dataObject. The string "0.0" parses to 0 in Detailpopup, which reads as
                    // Absent.
                    carddata.get(0).setStatus("0.0");
                    // Add before remove: the bean must be read from carddata before it leaves, and
                    // it joins data so it will be submitted.
                    data.add(carddata.get(0));
                    carddata.remove(0);
                    cardAdapter.notifyDataSetChanged();
                    recyclerview.setVisibility(View.GONE);
                    frame.setVisibility(View.VISIBLE);
                    presenttv.setVisibility(View.GONE);
                    absenttv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRightCardExit(Object dataObject) {
                // Right swipe marks the student present
                if(carddata.size()>0) {
                    // Same move as a left swipe, but "1.0" parses to 1, which reads as Present.
                    carddata.get(0).setStatus("1.0");
                    data.add(carddata.get(0));
                    carddata.remove(0);
                    cardAdapter.notifyDataSetChanged();
                    recyclerview.setVisibility(View.GONE);
                    frame.setVisibility(View.VISIBLE);
                    presenttv.setVisibility(View.GONE);
                    absenttv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
                Log.d("","onAdapterAboutToEmpty called "
                        + itemsInAdapter);
                // Ignored until parse has run, because the stack is legitimately empty before the
                // response arrives.
                if(!isStartup){
                // Only when the last card has gone does the screen switch to the list of every
                // marked student and reveal submit.
                if(itemsInAdapter==0) {
                    recyclerview.setVisibility(View.VISIBLE);
                    frame.setVisibility(View.GONE);
                    attendanceAdapter.notifyDataSetChanged();
                    submit.setVisibility(View.VISIBLE);
                    bgview.setVisibility(View.GONE);
                    presenttv.setVisibility(View.GONE);
                    absenttv.setVisibility(View.GONE);
                }
                }
            }

            @Override
            public void onScroll(float scrollProgressPercent) {

                // The sign of the progress picks the hint label: for example -0.4 shows absenttv,
                // 0.3 shows presenttv, and 0 hides both.
                mov=scrollProgressPercent;
                cardAdapter.notifyDataSetChanged();
                if(mov<0) {
                    presenttv.setVisibility(View.GONE);
                    absenttv.setVisibility(View.VISIBLE);
                }
                else if(mov>0) {
                    presenttv.setVisibility(View.VISIBLE);
                    absenttv.setVisibility(View.GONE);
                }
                else {
                    presenttv.setVisibility(View.GONE);
                    absenttv.setVisibility(View.GONE);
                }
            }
        });

         // GetAttendance shows this bar, so the lookup has to happen before the fetch further
         // down.
         progressbar=(ProgressBar)findViewById(R.id.progressbar);
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Attendance");
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View p1)
            {
                onBackPressed();


            }
        });
         recyclerview=(RecyclerView)findViewById(R.id.recyclerview);
        LinearLayoutManager layoutmanager=new LinearLayoutManager(this);
        recyclerview.setLayoutManager(layoutmanager);
        recyclerview.setVisibility(View.GONE);
         // The row listener is a field initializer, so it is already set when init runs. The
         // position it receives indexes data.
         attendanceAdapter=new AttendanceAdapter(this,data);
         attendanceAdapter.setListner(listner);
         recyclerview.setAdapter(attendanceAdapter);


        classname=(TextView)findViewById(R.id.classname);
         sectionname=(TextView)findViewById(R.id.sectionname);
        if(classbean!=null){
            classname.setText(classbean.getClassName());
            sectionname.setText(classbean.getSectionName());
            // Without a connection the user only gets a toast, and both lists stay empty.
            if (AppUtils.isConnectingToInternet(getApplicationContext())){
                GetAttendance(classbean.getClassID(),classbean.getSectionID());
            }
            else {
                AppUtils.toast(this,"No internet connection");
            }
        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Builds one object per entry in data, holding StudentID and the Status
                    // string. For example, two students give
                    // [{"StudentID":…,"Status":"1.0"},{"StudentID":…,"Status":"0.0"}]. On a fresh
                    // JSONObject, accumulate behaves like put.
                    JSONArray jsonarray=new JSONArray();
                    for (int i=0;i<data.size();i++){
                        JSONObject jsonobject=new JSONObject();
                        jsonobject.accumulate("StudentID",data.get(i).getStudentID());
                        jsonobject.accumulate("Status",data.get(i).getStatus());
                        jsonarray.put(jsonobject);
                    }
                    if (AppUtils.isConnectingToInternet(getApplicationContext())){
                        UploadAttendance(classbean.getClassID(),classbean.getSectionID(),jsonarray);
                    }
                    else {
                        AppUtils.toast(AttendanceActivity.this,"No internet connection");
                    }
                }
                catch (Exception e){
                    // Any exception while building the array is only printed, and nothing is
                    // uploaded.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Wraps the per-student array with UUID, ClassID and SectionID and posts it through
     * ServerConnector to UpdateStudentAttandance. A modal progress dialog stays up until OnSucess
     * dismisses it. A Code of 200 leads to showalert, which closes this screen; any other code
     * shows AppUtils.showalert and keeps the screen open.
     */
    private void UploadAttendance(String classID, String sectionID,JSONArray studentAttandances) {
        final ProgressDialog pd=new ProgressDialog(AttendanceActivity.this);
        pd.setMessage("Please wait...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();

        ServerConnector async=null;
        try {
            JSONObject jsonobject = new JSONObject();
            jsonobject.accumulate("UUID", AppUtils.getdeviceID(AttendanceActivity.this));
            jsonobject.accumulate("ClassID", classID);
            jsonobject.accumulate("SectionID", sectionID);
            jsonobject.accumulate("StudentAttandances", studentAttandances);
            String urlParameters=jsonobject.toString();
            Log.d("","urlParameters "+urlParameters);
             async = new ServerConnector(AttendanceActivity.this, urlParameters);
            async.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String response) {
                    if(pd!=null){
                        pd.dismiss();
                    }
                    Log.d("","response set attendance "+response);
                    try {
                        // The response must carry an int Code and a string Message. If it doesn't,
                        // the exception is printed, and the dialog has already been dismissed.
                        JSONObject jsonobject = new JSONObject(response);
                        int code = jsonobject.getInt("Code");
                        String message = jsonobject.getString("Message");
                        if (code==200){
                            showalert(AttendanceActivity.this,message);
                        }
                        else {
                            AppUtils.showalert(AttendanceActivity.this,message);
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            async.execute(AppUtils.UpdateStudentAttandance);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Pressing ok returns RESULT_OK with an empty Intent to whatever started this activity, then
     * finishes it.
     */
    public void showalert(final Activity act,String msg){
        new android.app.AlertDialog.Builder(act)
                .setMessage(msg)
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent in=new Intent();
                        setResult(Activity.RESULT_OK,in);
                        finish();
                    }

                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Shows the progress bar and posts UUID, ClassID and SectionID to GETClassSectionAttendance.
     * OnSucess hides the bar and hands the raw response to parse.
     */
    private void GetAttendance(String classID, String sectionID) {
        try {
            progressbar.setVisibility(View.VISIBLE);
            JSONObject jsonobject = new JSONObject();
            jsonobject.accumulate("UUID", AppUtils.getdeviceID(AttendanceActivity.this));
            jsonobject.accumulate("ClassID",classID);
            jsonobject.accumulate("SectionID",sectionID);
            String urlParameters=jsonobject.toString();
            Log.d("","urlParameters "+urlParameters);
            ServerConnector async = new ServerConnector(AttendanceActivity.this, urlParameters);
            async.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String response) {
                    progressbar.setVisibility(View.GONE);
                    Log.d("","response get attendance "+response);
                    parse(response);
                }
            });
            async.execute(AppUtils.GETClassSectionAttendance);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Acts only when Code is 200; otherwise both lists stay empty and isStartup stays true. Every
     * list entry needs all nine keys. A missing key throws out of the loop, which keeps the
     * entries already added but skips the isStartup change and the view switch below.
     */
    private void parse(String response) {
        try {
            JSONObject jsonobject = new JSONObject(response);
            int code = jsonobject.getInt("Code");
            if (code==200){
                JSONArray list=jsonobject.getJSONArray("List");
                for (int i=0;i<list.length();i++){
                    String gender=list.getJSONObject(i).getString("Gender");
                    String studentID=list.getJSONObject(i).getString("StudentID");
                    String name=list.getJSONObject(i).getString("Name");
                    String photo=list.getJSONObject(i).getString("Photo");
                    // A literal "null" photo, in any letter case, becomes an empty string.
                    if (photo.equalsIgnoreCase("null")) {
                        photo="";
                    }
                    String studentSID=list.getJSONObject(i).getString("StudentSID");
                    String rollNo=list.getJSONObject(i).getString("RollNo");
                    String leaveID=list.getJSONObject(i).getString("LeaveID");
                    String status=list.getJSONObject(i).getString("Status");
                    String IsExist=list.getJSONObject(i).getString("IsExist");
                    AttendanceBean bean=new AttendanceBean();
                    bean.setGender(gender);
                    bean.setStudentSID(studentSID);
                    bean.setName(name);
                    bean.setStudentID(studentID);
                    bean.setPhoto(photo);
                    bean.setRollNo(rollNo);
                    bean.setLeaveID(leaveID);
                    bean.setStatus(status);
                    bean.setIsExist(IsExist);
                    // Students without a stored attendance go to the swipe cards
                    if (Double.parseDouble(IsExist)== 0){
                        carddata.add(bean);
                    }
                    else {
                        data.add(bean);
                    }
                }
                // Cleared before the adapters are notified, so any later empty-stack callback is
                // allowed to switch to the list.
                isStartup=false;
                // When any cards exist, the stack is shown and submit stays hidden until every
                // card is swiped. Otherwise the list and submit are shown at once.
                if (carddata.size()>0){
                    frame.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.GONE);
                    cardAdapter.notifyDataSetInvalidated();
                    submit.setVisibility(View.GONE);
                    info.setVisibility(View.VISIBLE);
                }
                else {
                    frame.setVisibility(View.GONE);
                    recyclerview.setVisibility(View.VISIBLE);
                    attendanceAdapter.notifyDataSetChanged();
                    submit.setVisibility(View.VISIBLE);
                    info.setVisibility(View.GONE);
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    AttendanceAdapter.Onclick listner=new AttendanceAdapter.Onclick() {
        @Override
        public void onclick(View v, int position) {
            // position indexes data, which holds only the listed students, and the chosen bean
            // becomes the one the popup edits.
            bean=data.get(position);
            if (bean!=null) {
                Detailpopup();
            }
        }
    };


    @Override
    public void onClick(View view) {
        attendanceAdapter.notifyDataSetChanged();
    }
    /**
     * Inflates student_popup with the student's roll number and name, and routes all three choice
     * rows to listners. The current status string is parsed and mapped: 1 is Present, 0 Absent, -1
     * On Leave, 0.5 Half Day and 2 Weekly Off. Any other value leaves the layout's default text
     * and image. Exact double comparison works because these values parse exactly.
     */
    private void Detailpopup() {

        AlertDialog.Builder   alertDialogBuilderUserInput = new AlertDialog.Builder(this);
        LayoutInflater layoutInflaterAndroid = AttendanceActivity.this.getLayoutInflater();
        View view = layoutInflaterAndroid.inflate(R.layout.student_popup, null);
        TextView name=(TextView)view.findViewById(R.id.name);
        LinearLayout presentlay=(LinearLayout)view.findViewById(R.id.presentlay);
        presentlay.setOnClickListener(listners);
        LinearLayout absentlay=(LinearLayout)view.findViewById(R.id.absentlay);
        absentlay.setOnClickListener(listners);
        LinearLayout leavelay=(LinearLayout)view.findViewById(R.id.leavelay);
        leavelay.setOnClickListener(listners);
        // Stored in fields so that listners can update the popup that is already open.
        attendanceimg=(ImageView)view.findViewById(R.id.attendanceimg);
        attendancestatus=(TextView)view.findViewById(R.id.attendancestatus);
        TextView rollno=(TextView)view.findViewById(R.id.rollno);
        rollno.setText(bean.getRollNo());
        name.setText(bean.getName());
        double status=Double.parseDouble(bean.getStatus());
        if(status== 1){
            attendancestatus.setText("Present");
            attendanceimg.setImageResource(R.drawable.leave);
        }
        else if(status== 0){
            attendancestatus.setText("Absent");
            attendanceimg.setImageResource(R.drawable.circle);
        }
        else if(status== -1){
            attendancestatus.setText("On Leave");
            attendanceimg.setImageResource(R.drawable.leave_circle);
        }
        else if(status== 0.5){
            attendancestatus.setText("Half Day");
            attendanceimg.setImageResource(R.drawable.leave_circle);
        }
        else if(status== 2){
            attendancestatus.setText("Weekly Off");
            attendanceimg.setImageResource(R.drawable.leave);
        }

        alertDialogBuilderUserInput.setView(view);
        alertDialogBuilderUserInput.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface alertDialog, int which) {
                // The field alertDialog is assigned just below, before the dialog is shown, so it
                // is set by the time Done can be pressed.
                if (AttendanceActivity.this.alertDialog!=null){
                    AttendanceActivity.this.alertDialog.dismiss();
                }
            }
        });

        alertDialog = alertDialogBuilderUserInput.create();

        alertDialog.show();

    }
    /**
     * Writes the tapped choice into bean as "1.0", "0.0" or "-1.0" and redraws the open popup with
     * the same status mapping as Detailpopup. After a tap, only the Present, Absent and On Leave
     * branches can match.
     */
    View.OnClickListener listners=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId()== R.id.presentlay){
                bean.setStatus("1.0");
            }
            else if (view.getId()== R.id.absentlay){
                bean.setStatus("0.0");
            }
            else if (view.getId()== R.id.leavelay){
                bean.setStatus("-1.0");
            }

            double status=Double.parseDouble(bean.getStatus());
            if(status== 1){
                attendancestatus.setText("Present");
                attendanceimg.setImageResource(R.drawable.leave);
            }
            else if(status== 0){
                attendancestatus.setText("Absent");
                attendanceimg.setImageResource(R.drawable.circle);
            }
            else if(status== -1){
                attendancestatus.setText("On Leave");
                attendanceimg.setImageResource(R.drawable.leave_circle);
            }
            else if(status== 0.5){
                attendancestatus.setText("Half Day");
                attendanceimg.setImageResource(R.drawable.leave_circle);
                }
            else if(status== 2){
                attendancestatus.setText("Weekly Off");
                attendanceimg.setImageResource(R.drawable.leave);
            }
            // The row for bean lives in data, so this refresh makes the list show the new status.
            attendanceAdapter.notifyDataSetChanged();
        }
    };
}

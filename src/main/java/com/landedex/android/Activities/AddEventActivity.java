/*
 * Collects a new event on one screen and posts it to the server. Opening the screen shows a
 * progress dialog and makes one request whose reply fills both the event-type spinner and the
 * horizontal class list. The two date rows share one picker callback, and the `pos` field tells it
 * which row opened it. Each date is checked against the other date. The Add button checks the
 * fields in order, joins the selected class IDs and posts the event. It then shows the server's
 * message and, on code 200, returns RESULT_OK and closes.
 */
package com.landedex.android.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Adapters.ClassAdapter;
import com.landedex.android.Adapters.EventTypeAdapter;
import com.landedex.android.Fragments.SelectDateFragment;
import com.landedex.android.Models.EventTypeBean;
import com.landedex.android.Models.SelectClassBean;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddEventActivity extends AppCompatActivity {

    TextView todate,enddate;
    EventTypeAdapter eventTypeAdapter;
    Spinner eventtype;
    LinearLayout todatelay,enddatelay;
    RecyclerView classrecycler;
    Button add;
    EditText title,desc;
    CheckBox sendsms,cball;
    ProgressDialog pd;
    Toolbar toolbar;
    ClassAdapter selectClassAdapter;
    /**
     * Backs the class list. Selection state is kept on each bean, so `execute` reads the picks
     * from here and not from the adapter.
     */
    ArrayList<SelectClassBean> data=new ArrayList<>();
    /**
     * Filled only by `parse`. The spinner position indexes straight into this list.
     */
    ArrayList<EventTypeBean> typedata=new ArrayList<>();
    /**
     * ID of the chosen event type. It stays empty until the spinner reports a selection, and
     * `execute` refuses to submit while it is empty.
     */
    String type="";
    /**
     * Flips the clicked bean's selected flag, then redraws the whole list so the change shows.
     */
    ClassAdapter.Onclick listner=new ClassAdapter.Onclick() {
        @Override
        public void onclick(View view, int position) {
            SelectClassBean bean=data.get(position);
            if (bean.isSelected()){
                bean.setSelected(false);
            }else{
                bean.setSelected(true);
            }
            if (selectClassAdapter!=null)
            selectClassAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Holds 0 when the start-date row opened the picker and 1 for the end-date row. It is set just
     * before the dialog is shown and read when the date comes back.
     */
    int pos;
    SelectDateFragment.onSelected onSelected=new SelectDateFragment.onSelected() {
        @Override
        public void populateSetDate(int year, int month, int day) {
            // Joins the numbers as month/day/year without zero padding. For example, month 3 and
            // day 5 give "3/5/" followed by the year. The `MM/dd/yyyy` pattern in `check` still
            // parses this.
            String date=month+"/"+day+"/"+year;
            if (pos==0){
                // A start date is rejected only when `check` finds the end date earlier than it.
                // If the end text is empty or cannot be parsed, `check` returns 0, so the start
                // date is accepted.
                if (check(date,enddate.getText().toString())<0)
                    AppUtils.showalert(AddEventActivity.this,"Invalid date. Please choose valid date");
                else
                    todate.setText(date);
            }else if (pos==1){
                // An end date needs some start text first. The start date is the reference that
                // the end date is measured against.
                if (TextUtils.isEmpty(todate.getText().toString())){
                    AppUtils.showalert(AddEventActivity.this,"Please choose start date");
                }else {

                    // Zero is accepted, so an end date on the same day as the start is valid.
                    long check=check(todate.getText().toString(),date);
                    if (check>=0)
                    enddate.setText(month+"/"+day+"/"+year);
                    else
                        AppUtils.showalert(AddEventActivity.this,"Invalid date. Please choose valid date");
                }
            }

        }
    };

    /**
     * Parses both strings as MM/dd/yyyy and returns `AppUtils.daysdiff` of the first and second
     * date. Callers treat a negative value as invalid. If either string fails to parse, the error
     * is logged and 0 is returned, which callers accept.
     */
    private long check(String text, String date) {
        SimpleDateFormat sdf=new SimpleDateFormat("MM/dd/yyyy");
        long diff = 0;
        try {
            Date firstDate = sdf.parse(text);
            Date secondDate = sdf.parse(date);
            diff = AppUtils.daysdiff(firstDate, secondDate);
        }catch (ParseException e){
            e.printStackTrace();
        }
        return diff;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_event);
        init();
    }

    /**
     * Binds the views, wires the listeners and attaches both adapters before starting the request.
     * This order lets `parse` notify adapters that already exist.
     */
    private void init() {
        cball=(CheckBox)findViewById(R.id.cball);
        pd=new ProgressDialog(AddEventActivity.this);
        pd.setMessage("Please wait...");
        pd.setCanceledOnTouchOutside(false);
        // Stays visible until the `GetClass` reply arrives. If building the request throws, it is
        // never dismissed.
        pd.show();
        eventtype=(Spinner)findViewById(R.id.eventtype);
        eventTypeAdapter=new EventTypeAdapter(AddEventActivity.this,R.layout.branchspinneradapter,typedata,getResources());
        eventtype.setAdapter(eventTypeAdapter);
        eventtype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the ID of the bean at the chosen position for the submit step.
                type=typedata.get(position).getID();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Add Event");
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without calling `setResult`, so the caller gets no RESULT_OK.
                finish();
            }
        });
        add=(Button)findViewById(R.id.add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                execute();
            }
        });
        todatelay=(LinearLayout)findViewById(R.id.todatelay);
        todatelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Must be set before the dialog is shown, because the shared callback decides
                // start or end from this value alone.
                pos=0;
                SelectDateFragment newFragment = new SelectDateFragment();
                newFragment.setListner(onSelected);
                newFragment.show(getSupportFragmentManager(),"DatePicker");
                // `show` commits the fragment asynchronously, so the dialog may not exist yet.
                // When it is null, no minimum date is set and past dates stay selectable.
                if (newFragment.getDialog()!=null)
                    newFragment.getDialog().getDatePicker().setMinDate(System.currentTimeMillis());
            }
        });
        enddatelay=(LinearLayout)findViewById(R.id.enddatelay);
        enddatelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks this pick as the end date for the shared callback.
                pos=1;
                SelectDateFragment newFragment = new SelectDateFragment();
                newFragment.setListner(onSelected);
                newFragment.show(getSupportFragmentManager(),"DatePicker");
                if (newFragment.getDialog()!=null)
                    newFragment.getDialog().getDatePicker().setMinDate(System.currentTimeMillis());

            }
        });
        todate=(TextView)findViewById(R.id.todate);
        enddate=(TextView)findViewById(R.id.enddate);

        title=(EditText)findViewById(R.id.title);
        desc=(EditText)findViewById(R.id.desc);
        sendsms=(CheckBox)findViewById(R.id.sendsms);
        classrecycler=(RecyclerView)findViewById(R.id.classrecycler);
        LinearLayoutManager manager=new LinearLayoutManager(this);
        // Lays the classes out in one horizontal row.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        classrecycler.setLayoutManager(manager);
        selectClassAdapter=new ClassAdapter(this,data);
        selectClassAdapter.setListner(listner);
        classrecycler.setAdapter(selectClassAdapter);
        // Starts the single request that loads both the event types and the classes.
        GetClass();
        cball.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selectallclass(isChecked);
            }
        });
    }

    /**
     * Sets every class to the checkbox state. Unticking therefore clears individual picks as well,
     * not just the ones the checkbox set.
     */
    private void selectallclass(boolean checked) {
        for (int i=0;i<data.size();i++){
            data.get(i).setSelected(checked);
        }
        if (selectClassAdapter!=null)
            selectClassAdapter.notifyDataSetChanged();

    }

    /**
     * Sends the device ID and the stored branch ID as JSON to the event-types-and-classes
     * endpoint. The reply callback dismisses the opening progress dialog and hands the body to
     * `parse`.
     */
    private void GetClass() {
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.accumulate("UUID",AppUtils.getdeviceID(this));
            jsonObject.accumulate("SBranchID", AppPreferences.getSBranchID(this));
            String urlParameters=jsonObject.toString();
            Log.d("","urlParameters "+urlParameters);
            ServerConnector connector=new ServerConnector(this,urlParameters);

            connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {
                    Log.d("","response get class "+result);
                    if (pd!=null)
                        pd.dismiss();
                    parse(result);
                }
            });
            connector.execute(AppUtils.GetEventTypesClass);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Handles only a reply whose Code is 200. Any other code leaves both lists empty. The method
     * appends without clearing, so each call adds to the existing entries.
     */
    private void parse(String result) {
        try {
            JSONObject jsonObject=new JSONObject(result);
            int Code=jsonObject.getInt("Code");
            if (Code==200){
              JSONObject jsonObject1=  jsonObject.getJSONObject("Data");
              // Every event-type entry must have ID, Name, SBranchID, Count and OpType. A missing
              // key throws, which stops the loop and skips the classes, but keeps the entries
              // already added.
              JSONArray jsonArray=jsonObject1.getJSONArray("EventTypes");
              for (int i=0;i<jsonArray.length();i++){
                  String ID=jsonArray.getJSONObject(i).getString("ID");
                  String Name=jsonArray.getJSONObject(i).getString("Name");
                  String SBranchID=jsonArray.getJSONObject(i).getString("SBranchID");
                  String Count=jsonArray.getJSONObject(i).getString("Count");
                  String OpType=jsonArray.getJSONObject(i).getString("OpType");
                  EventTypeBean bean=new EventTypeBean();
                  bean.setID(ID);
                  bean.setName(Name);
                  bean.setSBranchID(SBranchID);
                  bean.setCount(Count);
                  bean.setOpType(OpType);
                  typedata.add(bean);
              }
              // The spinner is refreshed before the classes are read. A failure in the classes
              // part still leaves the event types usable.
              if (eventTypeAdapter!=null)
                  eventTypeAdapter.notifyDataSetChanged();
              JSONArray jsonArray1=jsonObject1.getJSONArray("Classes");
              for (int j=0;j<jsonArray1.length();j++){
                  String ClassID=  jsonArray1.getJSONObject(j).getString("ClassID");
                  String ClassName=  jsonArray1.getJSONObject(j).getString("ClassName");
                  String Status=  jsonArray1.getJSONObject(j).getString("Status");
                  SelectClassBean list=new SelectClassBean();
                  list.setClassID(ClassID);
                  // Class entries from this reply carry no section, so the section name is set
                  // blank.
                  list.setSectionName("");
                  list.setClassName(ClassName);
                  list.setStatus(Status);
                  data.add(list);
              }
              if (selectClassAdapter!=null)
                  selectClassAdapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Checks the fields in a fixed order and shows a toast only for the first failure. The order
     * is event type, start date, end date, title, then description.
     */
    private void execute() {
        String title_e=title.getText().toString();
        String desc_e=desc.getText().toString();
        int sendsms_e=sendsms.isChecked()?1:0;
        String todate_e=todate.getText().toString();
        String enddate_e=enddate.getText().toString();
        if (type.equals("")){
            AppUtils.toast(AddEventActivity.this,"Select Event type");
        }else if (todate_e.equals("")||todate_e.equals("Date")){
            AppUtils.toast(AddEventActivity.this,"Select start date");
        }else if (enddate_e.equals("")||enddate_e.equals("Date")){
            AppUtils.toast(AddEventActivity.this,"Select end date");
        }else if (title_e.equals("")){
            AppUtils.toast(AddEventActivity.this,"Enter title");
        }else if (desc_e.equals("")){
            AppUtils.toast(AddEventActivity.this,"Enter description");
        }else {
            // Joins the selected class IDs with commas. For example, selected IDs 4 and 9 give
            // "4,9". With no class selected the string stays empty and is still sent.
            String classids="";
            for (int i=0;i<data.size();i++){
                if (data.get(i).isSelected()){
                    classids= classids+(classids.isEmpty()?"":",")+data.get(i).getClassID();
                }
            }
            AppUtils.hidekeyboard(AddEventActivity.this,title);
            // Only posts when `AppUtils` reports a connection. Otherwise a toast is shown and
            // nothing is sent.
            if (AppUtils.isConnectingToInternet(this)){
                AddEvent(title_e,desc_e,todate_e,enddate_e,classids,sendsms_e);
            }else {
                AppUtils.toast(AddEventActivity.this,"No internet connection");
            }
        }
    }

    private void AddEvent(final String title_e, final String desc_e, final String todate_e,
                          final String enddate_e, final String classids, final int sendsms_e) {
        // A local progress dialog that hides the field of the same name. This callback dismisses
        // only this one.
        final ProgressDialog pd=new ProgressDialog(AddEventActivity.this);
        pd.setMessage("Please wait...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.accumulate("UUID",AppUtils.getdeviceID(this));
            jsonObject.accumulate("title",title_e);
            jsonObject.accumulate("Description",desc_e);
            jsonObject.accumulate("start",todate_e);
            jsonObject.accumulate("end",enddate_e);
            jsonObject.accumulate("EventTypeID",type);
            // The SMS checkbox is sent as 1 or 0 under the key IsApproved.
            jsonObject.accumulate("IsApproved",sendsms_e);
            jsonObject.accumulate("ClassesIncluded",classids);
            // The key includes a trailing space exactly as written. The server receives it that
            // way.
            jsonObject.accumulate("id ","0");
            jsonObject.accumulate("SBranchID",AppPreferences.getSBranchID(getApplicationContext()));
            jsonObject.accumulate("OpType","1");
            String urlParameters=jsonObject.toString();
            Log.d("","urlParameters "+urlParameters);
            ServerConnector connector=new ServerConnector(AddEventActivity.this,urlParameters);
            connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {
                    try {
                        if (pd!=null)
                            pd.dismiss();
                        // Reads Code and Message from the reply. If either key is missing, the
                        // dialog is already dismissed but no alert appears.
                        JSONObject jsonObject1=new JSONObject(result);
                        int Code=jsonObject1.getInt("Code");
                        String message=jsonObject1.getString("Message");
                        showalert(Code,AddEventActivity.this,message);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            connector.execute(AppUtils.InsertUpdateEvent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the server message with one OK button. Only code 200 sets RESULT_OK and closes the
     * screen. Any other code leaves the form filled in so it can be corrected and sent again.
     */
    public void showalert(final int Code, Activity activity, String message) {
        AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(activity);
        alertDialogBuilder.setMessage(message).setPositiveButton("ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                dialog.dismiss();
                if (Code==200) {
                    Intent intent=new Intent();
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        }).setIcon(android.R.drawable.ic_dialog_alert);
        AlertDialog alert=alertDialogBuilder.create();
        alert.show();
    }
}

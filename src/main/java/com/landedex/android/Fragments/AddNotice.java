/*
 * Fragment form that creates a notice. At start it loads the branch's classes from the server into
 * a horizontal list, with an "All Classes" row added first. The user picks an audience type, start
 * and end dates through a shared date-picker callback, title, description, classes and an SMS
 * flag. The add button checks the fields in a fixed order, joins the selected class IDs with
 * commas and posts everything as JSON to InsertUpdateNotice. The server's Code and Message are
 * then shown in an alert, and Code 200 leaves the screen once it is dismissed. The fields type,
 * pos and data hold the form's state between callbacks.
 */
package com.landedex.android.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Adapters.ClassAdapter;
import com.landedex.android.Models.SelectClassBean;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddNotice extends Fragment {

    Button add;
    RadioGroup radiogr;
    LinearLayout todatelay,enddatelay;
    TextView todate,enddate;
    CheckBox sendsms;
    EditText title,desc;
    /**
     * Stays "" until a radio button is chosen, and execute rejects the form while it is empty.
     */
    String type="";
    RecyclerView classrecycler;
    ClassAdapter selectClassAdapter;
    /**
     * Shared by the adapter, the click listener and execute; after a good parse, index 0 is the
     * "All Classes" row.
     */
    ArrayList<SelectClassBean> data=new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false lets the fragment manager attach the view instead of the inflater.
        View view=inflater.inflate(R.layout.addnotice,container,false);
        init(view);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Add Notice");
        return view;
    }

    private void init(View view) {
        add=view.findViewById(R.id.add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                execute();
            }
        });
        radiogr=view.findViewById(R.id.radiogr);
        radiogr.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Everyone maps to "0", staff to "1" and student to "3", and these codes go to the
                // server as ApplicableFor.
                if (checkedId==R.id.everyone){
                    type="0";
                } else if (checkedId==R.id.staff){
                    type="1";
                } else if (checkedId==R.id.student){
                    type="3";
                }
            }
        });

        todatelay=view.findViewById(R.id.todatelay);
        todatelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pos tells the shared onSelected callback which label to fill, so it must be set
                // before the picker is shown: 0 for the start date, 1 for the end date.
                pos=0;
                SelectDateFragment date = new SelectDateFragment();
                date.setListner(onSelected);
                date.show(getFragmentManager(), "DatePicker");
            }
        });


        enddatelay=view.findViewById(R.id.enddatelay);
        enddatelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pos=1;
                SelectDateFragment date = new SelectDateFragment();
                date.setListner(onSelected);
                date.show(getFragmentManager(), "DatePicker");
            }
        });

        todate=view.findViewById(R.id.todate);
        enddate=view.findViewById(R.id.enddate);
        title=view.findViewById(R.id.title);
        desc=view.findViewById(R.id.desc);
        sendsms=view.findViewById(R.id.sendsms);

        classrecycler=view.findViewById(R.id.classrecycler);
        LinearLayoutManager lm=new LinearLayoutManager(getActivity());
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        classrecycler.setLayoutManager(lm);

        // The adapter keeps this same list object, so parse and the click listener change data in
        // place and then call notifyDataSetChanged.
        selectClassAdapter=new ClassAdapter(getActivity(),data);
        selectClassAdapter.setListner(listner);
        classrecycler.setAdapter(selectClassAdapter);
        // The request is asynchronous, so the list stays empty until its response reaches parse.
        GetClass();
        
        
    }
    

    private void GetClass(){
        
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.accumulate("UUID",AppUtils.getdeviceID(getActivity()));
            jsonObject.accumulate("SBranchID", AppPreferences.getSBranchID(getActivity()));
            String urlParameters=jsonObject.toString();
            Log.d("","urlParameters "+urlParameters);

            // The JSON body goes to ServerConnector, execute is given the endpoint, and the
            // response string comes back through OnSucess.
            ServerConnector serverConnector=new ServerConnector(getActivity(), urlParameters);
            serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String response) {
                    Log.d("","response get class "+response);
                    parse(response);
                }
            });
            serverConnector.execute(AppUtils.GetClassSections);

        } catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * The list is cleared before rows are added. Any Code other than 200 leaves the list
     * unchanged.
     */
    private void parse(String response){

        try {
            JSONObject jsonObject=new JSONObject(response);
            int Code=jsonObject.getInt("Code");
            if (Code==200){
                JSONArray List=jsonObject.getJSONArray("List");
                // The list is cleared only after getJSONArray succeeds. If a row then lacks one of
                // the five keys, getString throws partway through, leaving the list cleared and
                // part-filled without a notifyDataSetChanged call.
                data.clear();

                // First entry selects or clears all classes
                SelectClassBean selectClassBean = new SelectClassBean();
                // ClassID "0" is what execute sends for this row once it is selected, for example
                // "0,5,9" when all are selected and the other IDs are 5 and 9.
                selectClassBean.setClassID("0");
                selectClassBean.setSectionID("0");
                selectClassBean.setClassName("All Classes");
                selectClassBean.setStatus("");
                selectClassBean.setSectionName("");
                data.add(selectClassBean);

                for (int i=0;i<List.length();i++){
                    String ClassID=List.getJSONObject(i).getString("ClassID");
                    String SectionID=List.getJSONObject(i).getString("SectionID");
                    String ClassName=List.getJSONObject(i).getString("ClassName");
                    String SectionName=List.getJSONObject(i).getString("SectionName");
                    String Status=List.getJSONObject(i).getString("Status");

                    SelectClassBean bean=new SelectClassBean();
                    bean.setClassID(ClassID);
                    bean.setSectionID(SectionID);
                    bean.setClassName(ClassName);
                    bean.setStatus(Status);
                    bean.setSectionName(SectionName);

                    data.add(bean);

                }
                if (selectClassAdapter!=null){
                    selectClassAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    ClassAdapter.Onclick listner=new ClassAdapter.Onclick() {
        @Override
        public void onclick(View v, int position) {
            SelectClassBean bean=data.get(position);
            // Tapping row 0 sets every row, itself included, to the opposite of row 0's state.
            // Other rows toggle alone and leave row 0 as it is. With rows All, A and B: tapping
            // All selects all three, tapping A clears only A while All stays selected, and tapping
            // All again clears every row.
            if (position==0){
                boolean b=bean.isSelected();

                for (int i=0;i<data.size();i++){
                    data.get(i).setSelected(!b);
                }
            } else {
                if (bean.isSelected()){
                    bean.setSelected(false);
                } else {
                    bean.setSelected(true);
                }
            }
            if (selectClassAdapter!=null){
                selectClassAdapter.notifyDataSetChanged();
            }
        }
    };


    private void AddNotice(String title,String description,String startdate,String enddate,String classid,boolean Sendsms) {
        // The dialog cannot be closed by touching outside it; it is dismissed only in the response
        // callback.
        final ProgressDialog pd=new ProgressDialog(getActivity());
        pd.setMessage("Please wait...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("UUID", AppUtils.getdeviceID(getActivity()));
            jsonObject.accumulate("NoticeTitle", title);
            jsonObject.accumulate("NoticeDescription", description);
            jsonObject.accumulate("NoticeStartDate",startdate);
            jsonObject.accumulate("NoticeEndDate",enddate);
            jsonObject.accumulate("SBranchID", AppPreferences.getSBranchID(getActivity()));
            jsonObject.accumulate("ApplicableFor",type);
            jsonObject.accumulate("ClassesIncludedIDs", classid);
            jsonObject.accumulate("NoticeID ","0");
            // The SMS box travels as 1 or 0 under IsApproved, as on the event form.
            jsonObject.accumulate("IsApproved",Sendsms?1:0);
            String urlParameters = jsonObject.toString();
            Log.d("", "urlParameters " + urlParameters);

            ServerConnector serverConnector = new ServerConnector(getActivity(), urlParameters);
            serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String response) {
                    try {
                        // Dismissing before parsing closes the dialog even when the response is
                        // not valid JSON.
                        if (pd!=null){
                            pd.dismiss();
                        }
                        JSONObject jsonObject=new JSONObject(response);
                        int Code = jsonObject.getInt("Code");
                        // A response without Message throws here, so no alert appears and the form
                        // stays open.
                        String Message = jsonObject.getString("Message");
                        showalert(Code,getActivity(),Message);

                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            serverConnector.execute(AppUtils.InsertUpdateNotice);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only Code 200 finishes the screen after OK; any other code just closes the alert and leaves
     * the form filled in for another try.
     */
    public void showalert( final int code, Activity activity, String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).setMessage(msg)
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (code==200){
                            getActivity().onBackPressed();
                        }
                    }
                }).setIcon(android.R.drawable.ic_dialog_alert).show();
    }


    SelectDateFragment.onSelected onSelected=new SelectDateFragment.onSelected() {
        @Override
        public void populateSetDate(int year, int month, int day) {
            if (pos==0) {
                // Written as month/day/year without zero padding, with the month printed exactly
                // as the picker passed it.
                todate.setText((month) + "/" + day + "/" + year);
            } else if (pos==1){
                enddate.setText((month) + "/" + day + "/" + year);
            }
        }
    };
    int pos;


    private void execute(){
        String Title=title.getText().toString();
        String Description=desc.getText().toString();
        boolean Sendsms=sendsms.isChecked();
        String todatee=todate.getText().toString();
        String enddatee=enddate.getText().toString();
        String classid="";

        // Checks run in this order and stop at the first failure, showing one toast. A date label
        // still reading "Date" counts as unset.
        if (type.equals("")){
            AppUtils.toast(getActivity(),"Select applicable type");
        } else if (todatee.equals("")||todatee.equals("Date")){
            AppUtils.toast(getActivity(),"Select start date");
        } else if (enddatee.equals("")||enddatee.equals("Date")){
            AppUtils.toast(getActivity(),"Select end date");
        }
        else if (Title.equals("")){
            AppUtils.toast(getActivity(),"Enter title");
        } else if (Description.equals("")){
            AppUtils.toast(getActivity(),"Enter description");
        } else {
            // Comma-separated IDs of the selected classes
            for (int i=0;i<data.size();i++){
                if (data.get(i).isSelected()){
                    classid=classid+(classid.isEmpty()?"":",") +data.get(i).getClassID();
                }
            }

            AppUtils.hidekeyboard(getActivity(),title);


                        // The connectivity check runs just before sending; without a connection
                        // only a toast is shown and the entered fields stay as they are.
                        if (AppUtils.isConnectingToInternet(getActivity())) {
                            AddNotice(Title, Description, todatee, enddatee, classid, Sendsms);
                        } else {
                            AppUtils.toast(getActivity(),"No internet connection");
                        }

        }

    }

}

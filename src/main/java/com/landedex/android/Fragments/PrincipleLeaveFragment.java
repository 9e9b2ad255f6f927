/*
 * Shows leave requests for the branch stored in preferences, filtered by a status spinner, and
 * lets the user approve or reject one. Choosing a spinner entry stores its offset in pos and calls
 * GetLeavesList, whose server reply parse turns into LeaveRequests rows in data for the adapter.
 * Tapping a row opens a popup whose buttons call UpdateLeaves, which posts the new status,
 * dismisses the popup and shows the server's message. When that message carries code 200, pressing
 * OK reloads the list for the same pos.
 */
package com.landedex.android.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Models.LeaveRequests;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrincipleLeaveFragment extends Fragment{

    RecyclerView recyclerview;
    LeavesRequestAdapter adapter;
    ProgressBar progressbar;
    /**
     * Passed to the adapter in init. parse clears and refills this same instance in place and then
     * calls notifyDataSetChanged.
     */
    ArrayList<LeaveRequests> data=new ArrayList<>();
    /**
     * Holds the popup for the request being answered, so UpdateLeaves can dismiss it when the
     * server replies.
     */
    AlertDialog alertDialog;
    TextView nodata;
    Spinner spinner;
    /**
     * Status code sent as ID by GetLeavesList. It is the spinner index minus one, so 0 is
     * Rejected, 1 Approved and 2 Pending. It is reused to reload the same filter after an update.
     */
    int pos;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.principleleavefrag,container,false);
        init(v);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Leaves");
        return v;
    }

    /**
     * Builds a dialog from leavereponsepopup for one request. Approve sends status "1" and reject
     * sends "0" with that request's LeaveID. The dialog is kept in alertDialog and stays open
     * until UpdateLeaves gets a reply.
     */
    private void showpopup(final LeaveRequests bean)
    {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.leavereponsepopup, null);
        builder.setView(dialogLayout);

        Button aprove = (Button) dialogLayout.findViewById(R.id.aprove);
        Button reject = (Button) dialogLayout.findViewById(R.id.reject);
        aprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateLeaves(bean.getLeaveID(),"1");
            }
        });

        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateLeaves(bean.getLeaveID(),"0");
            }
        });


        alertDialog = builder.create();
        alertDialog.show();
    }
    /**
     * Posts UUID, SBranchID, Status and ID to UpdateLeaveStatus behind a progress dialog that
     * touches outside cannot cancel. On a reply it dismisses both dialogs and then reads Code and
     * Message. A reply without that JSON shape shows a toast and reloads the current list instead.
     */
    private void UpdateLeaves(String LeaveId,String code)
    {
        try {
            final ProgressDialog pd=new ProgressDialog(getActivity());
            pd.setMessage("Please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            JSONObject jsonobj=new JSONObject();
            jsonobj.accumulate("UUID", AppUtils.getdeviceID(getActivity()));
            jsonobj.accumulate("SBranchID", AppPreferences.getSBranchID(getActivity()));
            jsonobj.accumulate("Status", code);
            jsonobj.accumulate("ID", LeaveId);
            String urlParameters = jsonobj.toString();

            Log.d("","urlParameters "+urlParameters);
            ServerConnector testcon=new ServerConnector(getActivity(), urlParameters);
            testcon.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String data) {
                    try{
                        if(pd!=null)
                        {
                            pd.dismiss();
                        }
                        if(alertDialog!=null)
                        {
                            alertDialog.dismiss();
                        }
                        JSONObject responsobj=new JSONObject(data);
                        int code=responsobj.getInt("Code");
                        String msg=responsobj.getString("Message");
                        // showalert reloads only when Code is 200. Any other code leaves the list
                        // as it is.
                        showalert(code,getActivity(),msg);

                    }catch (Exception e){
                        e.printStackTrace();
                        // getActivity() returns null once the fragment is detached, and then both
                        // the toast and the reload are skipped.
                        if (getActivity() != null) {
                            AppUtils.toast(getActivity(), "Unable to read the update result");
                            GetLeavesList(pos);
                        }
                    }
                }
            });
            testcon.execute(new String[] { AppUtils.UpdateLeaveStatus});
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Shows the server message with an OK button. The reload for pos happens only when OK is
     * pressed, and only for code 200.
     */
    public void showalert(final int code,Activity a, String message) {
        new android.app.AlertDialog.Builder(a)
                 .setMessage(message)
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                   public void onClick(DialogInterface dialog, int which) {
                       dialog.dismiss();
                       if (code==200){
                           GetLeavesList(pos);
                       }
                    }
               })
                  .setIcon(android.R.drawable.ic_dialog_alert).show();
    }
    private void init(View v)
    {
        // Entry 0 is a prompt. Entries 1 to 3 map to status codes 0 to 2 through i-1.
        ArrayList<String>list=new ArrayList<>();
        list.add("Select Leave Type");
        list.add("Rejected");
        list.add("Approved");
        list.add("Pending");

        spinner=(Spinner)v.findViewById(R.id.spinner);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Index 0 is the prompt and sends no request.
                if (i>0){
                    if (AppUtils.isConnectingToInternet(getActivity())){
                         // pos changes only when online, so a selection made offline keeps the
                         // previous filter for later reloads.
                         pos=i-1;
                        GetLeavesList(pos);
                    }else {
                        AppUtils.toast(getActivity(), "No internet connection");
                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Selecting index 3 (Pending) makes the listener fire when the spinner reports its first
        // selection, which loads pos 2 when the screen opens.
        spinner.setSelection(3);
        //recyclerview
        progressbar=(ProgressBar)v.findViewById(R.id.progressbar);
        recyclerview=(RecyclerView)v.findViewById(R.id.recyclerview);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerview.setLayoutManager(llm);
        nodata=(TextView)v.findViewById(R.id.nodata);
        adapter=new LeavesRequestAdapter(getActivity(),data);
        adapter.setListner(listner);
        recyclerview.setAdapter(adapter);


    }
    /**
     * A row tap opens the status popup for the item at that adapter position in data.
     */
    LeavesRequestAdapter.Onclick listner=new LeavesRequestAdapter.Onclick() {
        @Override
        public void onclick(View view, int position) {
            showpopup(data.get(position));
        }
    };

    /**
     * Posts UUID, SBranchID and the status code as ID to GetLeaveRequests. The progress bar shows
     * until parse runs. Code here is the spinner offset, not a response code.
     */
    private void GetLeavesList(int Code)
    {
        try {
            progressbar.setVisibility(View.VISIBLE);
            JSONObject jsonobj=new JSONObject();
            jsonobj.accumulate("UUID", AppUtils.getdeviceID(getActivity()));
            jsonobj.accumulate("SBranchID", AppPreferences.getSBranchID(getActivity()));
            jsonobj.accumulate("ID", Code);
            String urlParameters = jsonobj.toString();
            Log.d("","urlParameters "+urlParameters);
            ServerConnector testcon=new ServerConnector(getActivity(), urlParameters);
            testcon.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String data) {
                    parse(data);
                }
            });
            testcon.execute(new String[] { AppUtils.GetLeaveRequests});
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * The list is emptied and the adapter notified before the reply is read. As a result, a
     * non-200 code or malformed JSON leaves an empty list rather than the previous filter's rows.
     */
    private void parse(String data)
    {
        progressbar.setVisibility(View.GONE);
        try {
            if (this.data!=null){
                this.data.clear();
            }
            if (adapter!=null){
                adapter.notifyDataSetChanged();
            }
            nodata.setText("");
            JSONObject jsonobj=new JSONObject(data);
            int code=jsonobj.getInt("Code");
            if (code==200){
                nodata.setText("");
                JSONArray array=jsonobj.getJSONArray("List");
                for (int i=0;i<array.length();i++){
                    String LeaveID=array.getJSONObject(i).getString("LeaveID");
                    String ApplicantType=array.getJSONObject(i).getString("ApplicantType");
                    String LeaveType=array.getJSONObject(i).getString("LeaveType");
                    String StartDate=array.getJSONObject(i).getString("StartDate");
                    String EndDate=array.getJSONObject(i).getString("EndDate");
                    String LeaveReason=array.getJSONObject(i).getString("LeaveReason");
                    String IsApproved=array.getJSONObject(i).getString("IsApproved");
                    String SBranchID=array.getJSONObject(i).getString("SBranchID");
                    String ApplicantName=array.getJSONObject(i).getString("ApplicantName");
                    // The tilde is stripped and the base URL is prefixed. For example,
                    // "~/Photos/a.jpg" becomes the base URL followed by "/Photos/a.jpg".
                    String Photo=array.getJSONObject(i).getString("Photo").replace("~","");
                    String ApplicantID=array.getJSONObject(i).getString("ApplicantID");

                    LeaveRequests bean=new LeaveRequests();
                    bean.setLeaveID(LeaveID);
                    bean.setApplicantType(ApplicantType);
                    bean.setLeaveType(LeaveType);
                    bean.setStartDate(AppUtils.parseDate(StartDate));
                    bean.setPhoto(AppPreferences.getBaseUrl(getActivity())+Photo);
                    bean.setEndDate(AppUtils.parseDate(EndDate));
                    bean.setLeaveReason(LeaveReason);
                    bean.setIsApproved(IsApproved);
                    bean.setSBranchID(SBranchID);
                    bean.setApplicantName(ApplicantName);
                    this.data.add(bean);
                }
                if (adapter!=null){
                    adapter.notifyDataSetChanged();
                }
            }else {
                // data was cleared above, so this check always holds, and every non-200 reply
                // shows the no-data text.
                if (this.data.size()==0){
                    nodata.setText("No Leaves Found");
                }

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}

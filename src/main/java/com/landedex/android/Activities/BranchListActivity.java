/*
 * Lists the branches available to this device and stores the one the user picks as the current
 * branch. onCreate reads the fromhome flag and builds the list in init. getdeviceID then fetches
 * the device ID and, when online, GetBranch loads the branches into the shared branchBeans list
 * behind the adapter. On first entry a tap stores the branch and opens HomeActivity; when fromhome
 * is set, a tap asks for confirmation and on Ok stores the branch and closes this screen. A reply
 * with exactly one branch selects it and opens HomeActivity without showing the list.
 */
package com.landedex.android.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.HomeActivity;
import com.landedex.android.Models.BranchBean;
import com.landedex.android.Models.NewBranchAdapter;
import com.landedex.android.R;
import com.landedex.android.ServerUtils.GetServerConnector;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BranchListActivity extends AppCompatActivity {

    String deviceid;
    Toolbar toolbar;
    RecyclerView branchlist;
    NewBranchAdapter adapter;
    /**
     * Set from the "fromhome" extra; its default of false selects the store-and-open-home flow.
     */
    boolean fromhome = false;
    /**
     * Shared with the adapter; GetBranch appends to it without clearing, which works because only
     * one load runs, from onCreate.
     */
    ArrayList<BranchBean> branchBeans = new ArrayList<>();
    NewBranchAdapter.Onclick onclick = new NewBranchAdapter.Onclick() {
        @Override
        public void onclick(View v, int postion) {
            // Without fromhome, the tapped branch ID is saved and HomeActivity replaces this
            // screen; with it, the choice waits for the confirmation dialog.
            if(!fromhome) {
                AppPreferences.setSBranchID(getApplicationContext(), branchBeans.get(postion).getSBranchID());
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                startActivity(intent);
                finish();
            }else{
                showalert(BranchListActivity.this,"Do you Want to change Branch",branchBeans.get(postion).getSBranchID());
            }
        }
    };

    /**
     * Reads the device ID before GetBranch, which appends it to the request URL; with no
     * connection it only shows a toast and the list stays empty.
     */
    private void getdeviceID() {
        deviceid =AppUtils.getdeviceID(getApplicationContext());
        Log.d("","deviceid "+deviceid);
        if(AppUtils.isConnectingToInternet(getApplicationContext())){
            GetBranch();
        }else{
            AppUtils.toast(this,"No internet connection");
        }
    }

    /**
     * Ok saves branchid and finishes act, which closes the screen passed in; Cancel has an empty
     * handler, and AlertDialog buttons dismiss the dialog by default.
     */
    public void showalert(Activity act, String message, final String branchid) {
        new AlertDialog.Builder(act)
                .setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AppPreferences.setSBranchID(getApplicationContext(), branchid);
                        dialog.dismiss();
                        act.finish();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branch_list);
        // Read before init and the load, so the click handler uses the right mode from the first
        // tap.
        fromhome  = getIntent().getBooleanExtra("fromhome",false);
        init();
        // Has to run after init, since the reply of the load it starts notifies the adapter
        // created there.
        getdeviceID();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Select Branch");
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        branchlist = (RecyclerView) findViewById(R.id.branchlist);
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(this);
        branchlist.setLayoutManager(linearLayoutManager);
        DividerItemDecoration divider = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        branchlist.addItemDecoration(divider);
        adapter = new NewBranchAdapter(BranchListActivity.this, branchBeans);
        adapter.setListner(onclick);
        branchlist.setAdapter(adapter);
    }

    private void GetBranch() {
        // Not cancelable, so the user waits for the reply; it is dismissed at the start of
        // onSuccess.
        final  ProgressDialog p=new ProgressDialog(this);
        p.setMessage("Please wait...");
        p.setCancelable(false);
        p.show();
        try {
            GetServerConnector mTask = new GetServerConnector(BranchListActivity.this);
            mTask.setListner(new GetServerConnector.onResponse() {
                @Override
                public void onSuccess(String result) {
                    if(p!=null) p.dismiss();
                    Log.d("", "respose GetBranch " + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int Code = jsonObject.getInt("Code");
                        if (Code == 200) {
                            JSONArray List = jsonObject.getJSONArray("List");
                            boolean issingle=false;
                            // A Code 200 reply with an empty List neither shows a toast nor
                            // changes the screen.
                            if (List.length() > 0) {
                                // issingle depends only on the reply's length, so a single branch
                                // is chosen automatically even when fromhome is set.
                                if(List.length()==1){
                                    issingle = true;
                                }
                                for (int i = 0; i < List.length(); i++) {
                                    String BranchLogo = List.getJSONObject(i).getString("BranchLogo");
                                    String TagLine = List.getJSONObject(i).getString("TagLine");
                                    String SBranchID = List.getJSONObject(i).getString("SBranchID");
                                    String BranchName = List.getJSONObject(i).getString("BranchName");
                                    String Address = List.getJSONObject(i).getString("Address");
                                    String ContactNo = List.getJSONObject(i).getString("ContactNo");
                                    String EmailID = List.getJSONObject(i).getString("EmailID");

                                    BranchBean temp = new BranchBean();
                                    temp.setAddress(Address);
                                    // The logo path is the stored base URL with the reply's
                                    // BranchLogo appended directly.
                                    temp.setBranchLogo(AppPreferences.getBaseUrl(getApplicationContext()) + BranchLogo);
                                    temp.setBranchName(BranchName);
                                    temp.setContactNo(ContactNo);
                                    temp.setTagLine(TagLine);
                                    temp.setSBranchID(SBranchID);
                                    temp.setEmailID(EmailID);

                                    branchBeans.add(temp);
                                }
                                // With one branch the list is never shown: its ID is stored and
                                // HomeActivity replaces this screen.
                                if(issingle){
                                    AppPreferences.setSBranchID(getApplicationContext(),branchBeans.get(0).getSBranchID());
                                    Intent intent=new Intent(getApplicationContext(), HomeActivity.class);
                                    startActivity(intent);
                                    finish();
                                }else{
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } else {
                            // Any other Code, and any parse failure below, shows this same toast.
                            AppUtils.toast(BranchListActivity.this, "Unable to load branches");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.toast(BranchListActivity.this, "Unable to load branches");
                    }

                }
            });
            // The device ID is appended straight onto the GetBranchList endpoint, so deviceid has
            // to be set before this call.
            mTask.execute(new String[]{AppUtils.GetBranchList + deviceid});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

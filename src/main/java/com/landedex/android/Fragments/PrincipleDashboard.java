/*
 * Runs the principal's home screen: a profile header, a grid of tiles that open feature screens,
 * and, for some roles, a branch picker placed in the host activity's toolbar. The inflated view is
 * cached in layout_2, so init and the branch request run only on the first onCreateView, and later
 * visits reuse the populated layout. For role IDs "8", "9" and "0", GetBranchList fetches the
 * branches, and parseBranch fills branchBeen, which backs the spinner. Picking a branch shows its
 * name and stores its ID in preferences. A local broadcast receiver, registered in onCreateView
 * and unregistered in onDestroyView, shows or hides the staff meeting tile from a stored flag.
 */
package com.landedex.android.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.landedex.android.Activities.OnlineClassPrincipalScheduleActivity;
import com.landedex.android.Activities.OnlineMeetingActivity;
import com.landedex.android.Activities.PrincipleEventActivity;
import com.landedex.android.Adapters.BranchAdapter;
import com.landedex.android.HomeActivity;
import com.landedex.android.Models.BranchBean;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrincipleDashboard extends Fragment implements View.OnClickListener {
    ImageView profile_image;
    TextView name,role;
    RelativeLayout feecollection,attendance,timetable,event,notificationlay,holiday,leavehistory,onlineclasslay;
    /**
     * Cached root view, kept after onDestroyView so that coming back from the back stack skips
     * inflating and re-requesting.
     */
    View layout_2;
    /**
     * Kept in a field so the popup's buttons can dismiss the dialog; it is assigned in Choosepopup
     * before the dialog is shown.
     */
    AlertDialog alertDialog;
    Spinner branchspinner;
    TextView schoolname;
    /**
     * Backing list for the spinner adapter; spinner positions index into it, and parseBranch
     * replaces its contents.
     */
    ArrayList<BranchBean> branchBeen = new ArrayList<>();
    BranchAdapter branchAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (layout_2 == null) {
            layout_2 = inflater.inflate(R.layout.principledashboard, container, false);
            init(layout_2);
            // The branch list is only fetched for role IDs "8", "9" and "0"; other roles never
            // fill the spinner.
            if (getActivity()!=null && (AppPreferences.getRoleID(getActivity()).equals("8") || AppPreferences.getRoleID(getActivity()).equals("9") || AppPreferences.getRoleID(getActivity()).equals("0"))) {
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    GetBranchList();
                } else {
                    AppUtils.toast(getActivity(),"No internet connection");
                }
            }
        }
        // Registered on every onCreateView and paired with the unregister in onDestroyView, so the
        // receiver is live only while the view exists.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("onlineclassviewteacher"));
        return  layout_2;
    }

    private void init(View view){
        // Reaches the host's toolbar by casting to HomeActivity; the spinner is looked up inside
        // the toolbar's first child.
        Toolbar toolbar=((HomeActivity) getActivity()).toolbar;
        if(toolbar!=null) {
            View v = toolbar.getChildAt(0);
            if(v!=null) {
                v.setVisibility(View.VISIBLE);
                branchspinner=v.findViewById(R.id.spinner);
                // Only roles "9" and "0" can pick a branch; role "8" still loads the list, but
                // only to show its own branch name.
                if(AppPreferences.getRoleID(getActivity()).equals("9") || AppPreferences.getRoleID(getActivity()).equals("0")){
                    branchspinner.setVisibility(View.VISIBLE);
                }else{
                    branchspinner.setVisibility(View.GONE);
                }


                branchAdapter = new BranchAdapter(getActivity(), R.layout.branchspinneradapter, branchBeen, getResources());
                if (branchspinner != null) {
                    branchspinner.setAdapter(branchAdapter);
                }
                // The size check skips selection events while no branches are loaded; schoolname
                // is assigned later in init, and this callback fires only after init has returned.
                branchspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (branchBeen.size() > 0) {
                            schoolname.setText(branchBeen.get(position).getBranchName());
                            // The selected branch's ID is saved to preferences, where parseBranch
                            // reads it back for role "8".
                            AppPreferences.setSBranchID(getActivity(), branchBeen.get(position).getSBranchID());
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        }
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Dashboard");
        onlineclasslay=view.findViewById(R.id.onlineclasslay);
        profile_image=view.findViewById(R.id.profile_image);
        // Loads the stored user image location into the header avatar through Picasso.
        Picasso.with(getActivity()).load(AppPreferences.getUserImage(getActivity())).into(profile_image);
        name=view.findViewById(R.id.name);
        role=view.findViewById(R.id.role);
        schoolname=view.findViewById(R.id.schoolname);
        name.setText(AppPreferences.getName(getActivity()));
        role.setText(AppPreferences.getUserName(getActivity()));
        feecollection=view.findViewById(R.id.feecollection);
        attendance=view.findViewById(R.id.attendance);
        timetable=view.findViewById(R.id.timetable);
        event=view.findViewById(R.id.event);
        notificationlay=view.findViewById(R.id.notificationlay);
        holiday=view.findViewById(R.id.holiday);
        leavehistory=view.findViewById(R.id.leavehistory);
        feecollection.setOnClickListener(this);
        attendance.setOnClickListener(this);
        timetable.setOnClickListener(this);
        event.setOnClickListener(this);
        notificationlay.setOnClickListener(this);
        holiday.setOnClickListener(this);
        leavehistory.setOnClickListener(this);
        onlineclasslay.setOnClickListener(this);
        // The bus tracking tile is not kept in a field; onClick recognises it by its view ID.
        view.findViewById(R.id.bustrackinglay).setOnClickListener(this);
    }
    /**
     * Sends the same device-ID body as the other requests, to the GetBranches endpoint; the
     * success callback passes the raw response to parseBranch.
     */
    private void GetBranchList() {
        String urlParameters = null;
        try {
            JSONObject json = new JSONObject();
            json.accumulate("UUID", AppUtils.getdeviceID(getActivity()));
            urlParameters = json.toString();
            Log.d("", "urlParameters " + urlParameters);
            ServerConnector mReg = new ServerConnector(getActivity(), urlParameters);
            mReg.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String response) {
                    parseBranch(response);
                }
            });
            mReg.execute(AppUtils.GetBranches);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The list is cleared only when Code is 200, so a failed response leaves the previous branches
     * in the spinner.
     */
    private void parseBranch(String response) {
        Log.d("","GetBranchList "+response);
        try {
            JSONObject object = new JSONObject(response);
            if (object.getInt("Code") == 200) {
                branchBeen.clear();
                JSONArray array = object.getJSONArray("List");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject inerobj = array.getJSONObject(i);
                    String SBranchID = inerobj.getString("SBranchID");
                    String BranchName = inerobj.getString("BranchName");
                    // The response can arrive after the fragment has detached, when getActivity
                    // returns null and the preference lookup is skipped.
                    if(getActivity()!=null) {
                        // For role "8", the header shows the name of the branch whose ID matches
                        // the stored one; for example, a stored "12" and an item
                        // {"SBranchID":"12","BranchName":"North"} set schoolname to "North".
                        if (AppPreferences.getRoleID(getActivity()).equals("8") && AppPreferences.getSBranchID(getActivity()).equals(SBranchID)) {
                            schoolname.setText(BranchName);
                        }
                    }
                    BranchBean session = new BranchBean();
                    session.setBranchName(BranchName);
                    session.setSBranchID(SBranchID);
                    branchBeen.add(session);
                }
                if (branchAdapter != null) {
                    branchAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Dispatches on the tapped tile's ID; fragment screens go through loadfragmnet and onto the
     * back stack, while event, notification and online class start separate activities.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.feecollection){
            Fragment reg=new FeeCollection();
            String tag="FeeCollection";
            loadfragmnet(reg, tag);
        }else  if(v.getId()==R.id.attendance){

            Fragment reg=new PrincipleAttendance();
            String tag="PrincipleAttendance";
            loadfragmnet(reg, tag);

        }else if(v.getId()==R.id.event){
            Intent intent=new Intent(getActivity(), PrincipleEventActivity.class);
            startActivity(intent);

        }else if(v.getId()==R.id.timetable) {
            // The timetable tile does not navigate directly; it asks through a dialog whether to
            // show teachers or class times.
            Choosepopup();
        }else  if(v.getId()==R.id.holiday){

            Fragment reg=new HolidayList();
            String tag="HolidayList";
            loadfragmnet(reg, tag);
        }else if(v.getId()==R.id.bustrackinglay){

            Fragment reg=new PrincipleTrackFragment();
            String tag="PrincipleTrackFragment";
            loadfragmnet(reg, tag);
        }else if(v.getId()==R.id.leavehistory){
            Fragment reg=new PrincipleLeaveFragment();
            String tag="PrincipleLeaveFragment";
            loadfragmnet(reg, tag);
        }else if(v.getId()==R.id.notificationlay){
            // The extras mark the caller as the principal and pass the stored photo and name to
            // the meeting screen.
            Intent intent=new Intent(getActivity(), OnlineMeetingActivity.class);
            intent.putExtra("isprincipal","1");
            intent.putExtra("photo",AppPreferences.getUserImage(getActivity()));
            intent.putExtra("studentname",AppPreferences.getName(getActivity()));
            startActivity(intent);
        }else if(v.getId()==R.id.onlineclasslay){
            Intent intent=new Intent(getActivity(), OnlineClassPrincipalScheduleActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroyView();
    }

    /**
     * Replaces container_body with the given fragment and pushes it onto the back stack under tag,
     * so Back returns to the dashboard.
     */
    private void loadfragmnet(Fragment fragment,String tag) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container_body, fragment);
        transaction.addToBackStack(tag);
        transaction.commit();
    }
    /**
     * Builds a dialog from time_table_popup with two buttons; each dismisses the dialog and then
     * loads its fragment.
     */
    private void Choosepopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater
                .inflate(R.layout.time_table_popup, null);
        Button btn_teacher=dialogView.findViewById(R.id.teacher);
        Button btn_classtime=dialogView.findViewById(R.id.classtime);
        builder.setTitle("Choose");
        btn_teacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Fragment reg=new TeacherListFrag();
                String tag="PSchoolClass";
                loadfragmnet(reg, tag);
            }
        });
        btn_classtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Fragment reg=new PSchoolClass();
                String tag="PSchoolClass";
                loadfragmnet(reg, tag);
            }
        });

        builder.setView(dialogView);
        // The dialog is assigned here, before it is shown, and the button listeners read the field
        // only when clicked, so it is set by then.
        alertDialog = builder.create();
        alertDialog.show();
    }

    // Shows the staff meeting entry when an online class broadcast arrives
    private  BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(getActivity()!=null && notificationlay!=null) {
                if (!TextUtils.isEmpty(AppPreferences.getData(getActivity(), "IsStaffMeeting")) && AppPreferences.getData(getActivity(), "IsStaffMeeting").equalsIgnoreCase("1")) {
                    notificationlay.setVisibility(View.VISIBLE);
                } else {
                    notificationlay.setVisibility(View.INVISIBLE);
                }
            }
        }
    };
}

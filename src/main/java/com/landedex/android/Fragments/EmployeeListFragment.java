/*
 * Shows a staff attendance list for one employee type, lets the user set each person's status, and
 * uploads the result. Creating the view reads the type from the arguments, connects the list to an
 * adapter over the data list, and requests the list from the server when online; parse then
 * refills data from the reply. Tapping a row stores it in the bean field and opens a popup whose
 * present, absent and leave rows change that bean's status in place. Those changes stay in data
 * until Upload posts every row with today's date, and a reply with code 200 triggers the host's
 * back action.
 */
package com.landedex.android.Fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Adapters.EmployeeListAdapter;
import com.landedex.android.Models.EmployeeListBean;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmployeeListFragment extends Fragment {
    /**
     * Rows shown by the list and sent on upload; parse clears and refills this list in place, and
     * popup taps edit its beans' statuses directly.
     */
    ArrayList<EmployeeListBean> data = new ArrayList<EmployeeListBean>();
    /**
     * Stays empty unless the arguments carry an EmployeeType key; it is sent as ID when fetching
     * and as EmployeeType when uploading, and only the value "1" (in any case) shows the timetable
     * button.
     */
    String EmployeeType = "";
    TextView absenttv, presenttv, nodata;
    RecyclerView recyclerview;
    ProgressBar progressbar;
    EmployeeListAdapter adapter;
    Button upload;
    /**
     * Row last tapped in the list; the popup's status rows write to this field, which is the same
     * object Detailpopup received because listner sets it just before opening the popup.
     */
    EmployeeListBean bean;
    boolean isStartup = true;
    /**
     * Most recently built employee popup; its Close button dismisses it, and the timetable button
     * dismisses it before switching fragments.
     */
    AlertDialog alertDialog;
    /**
     * Point at views inside the most recently opened popup, so listners always updates the popup
     * inflated last.
     */
    ImageView attendanceimg;
    TextView attendancestatus;
    LinearLayout mainlay;
    View bgview;
    public static float mov;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot set to false, the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.employeelist, container, false);
        init(rootView);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Staff Listing");
        return rootView;

    }

    private void init(View rootView) {
        nodata = (TextView)rootView.findViewById(R.id.nodata);
        if (getArguments() != null && getArguments().containsKey("EmployeeType")) {
            EmployeeType = getArguments().getString("EmployeeType");
        }
        Log.d("","EmployeeType "+EmployeeType);
        upload = (Button)rootView.findViewById(R.id.upload);
        // Upload only posts when online; an offline tap just shows a toast, and statuses edited so
        // far stay in data for a later try.
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    UpdateAttendance();
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            }
        });
        mainlay = (LinearLayout)rootView.findViewById(R.id.mainlay);
        presenttv = (TextView)rootView.findViewById(R.id.presenttv);
        absenttv = (TextView)rootView.findViewById(R.id.absenttv);
        bgview = rootView.findViewById(R.id.bgview);
        progressbar = (ProgressBar) rootView.findViewById(R.id.progressbar);
        recyclerview = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerview.setLayoutManager(layoutManager);
        // The adapter is built over the same data list that parse refills and that
        // UpdateAttendance reads.
        adapter = new EmployeeListAdapter(getActivity(), data);
        adapter.setListner(listner);
        recyclerview.setAdapter(adapter);
        // Without a connection no request is made, so the list stays empty and nodata keeps
        // whatever visibility the layout gives it.
        if (AppUtils.isConnectingToInternet(getActivity())) {
            GetEmployeeList();
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }
    }

    private void GetEmployeeList() {
        // The bar is hidden only in the success callback below.
        progressbar.setVisibility(View.VISIBLE);
        try {
            JSONObject json = new JSONObject();
            // Request body: device ID, the employee type under the key ID, and the branch ID saved
            // in preferences.
            json.accumulate("UUID", AppUtils.getdeviceID(getActivity()));
            json.accumulate("ID", EmployeeType);
            json.accumulate("SBranchID",AppPreferences.getSBranchID(getActivity()));
            final String urlParameters = json.toString();
            Log.d("", "urlParameters " + urlParameters);
            ServerConnector connector = new ServerConnector(getActivity(), urlParameters);
            connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String code) {
                    Log.d("", "GetEmployeeList " + code);
                    progressbar.setVisibility(View.GONE);
                    parse(code);
                }
            });
            // The request JSON was given to the constructor; execute receives only the endpoint
            // constant from AppUtils.
            connector.execute(AppUtils.GetEmployeeAttandance);
        } catch (Exception ae) {
            ae.printStackTrace();
        }
    }

    private void UpdateAttendance() {
        // The date sent with the upload is read from the device clock at the moment Upload is
        // tapped.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        progressbar.setVisibility(View.VISIBLE);
        try {
            JSONObject json = new JSONObject();
            json.accumulate("UUID", AppUtils.getdeviceID(getActivity()));
            json.accumulate("EmployeeType", EmployeeType);
            json.accumulate("SBranchID",AppPreferences.getSBranchID(getActivity()));
            json.accumulate("Year",calendar.get(Calendar.YEAR));
            // Calendar months run from 0 to 11, so March reads as 2 and is sent as 3.
            json.accumulate("Month",calendar.get(Calendar.MONTH) + 1);
            json.accumulate("Day",calendar.get(Calendar.DAY_OF_MONTH));
            JSONArray ja = new JSONArray();
            // Every row is sent, edited or not, with its Status string as it stands: either the
            // server's value or "1", "0" or "-1" as set from the popup.
            for (int i = 0; i < data.size(); i++) {
                JSONObject js = new JSONObject();
                js.accumulate("EmployeeID",data.get(i).getEmployeeID());
                js.accumulate("Status",data.get(i).getStatus());
                js.accumulate("IsExist",data.get(i).getIsExist());
                ja.put(js);
            }
            json.accumulate("EmployeeAttandances",ja);
            final String urlParameters = json.toString();
            Log.d("", "urlParameters " + urlParameters);
            ServerConnector connector = new ServerConnector(getActivity(), urlParameters);
            connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String code) {
                    Log.d("", "GetEmployeeList " + code);
                    progressbar.setVisibility(View.GONE);
                    try {
                        JSONObject json = new JSONObject(code);
                        int Code = json.getInt("Code");
                        String Message = json.getString("Message");
                        // Code and Message from the reply go to showalert; a reply missing either
                        // key throws here, and no alert appears.
                        showalert(Code,getActivity(),Message);

                    } catch (Exception e) {
                        e.printStackTrace();
                    } }
            });
            connector.execute(AppUtils.UpdateEmployeeAttandance);
        } catch (Exception ae) {

            ae.printStackTrace();
        } }
    /**
     * Shows the server's message in a plain alert with a single ok button.
     */
    public void showalert(final int Code, Activity act, String message) {
        android.app.AlertDialog alert = new android.app.AlertDialog.Builder(act).setMessage(message).setPositiveButton("ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface thisDialog,
                                int which) {
                thisDialog.dismiss();
                // Only code 200 leaves the screen after the alert is dismissed; any other code
                // just closes the alert so the user can try again.
                if (Code == 200) {
                    getActivity().onBackPressed();
                }
            }
        }
        ).setIcon(android.R.drawable.ic_dialog_alert).show();
    }
            /**
             * Turns the list reply into beans: on code 200 it clears data, builds one bean per
             * element of Data.EmployeeAttandances, toggles nodata and notifies the adapter.
             */
            private void parse (String code){
                try {
                    JSONObject json = new JSONObject(code);
                    int Code = json.getInt("Code");
                    // A reply whose Code is not 200 leaves data, the adapter and nodata as they
                    // were.
                    if (Code == 200) {
                        data.clear();

                        JSONObject Data = json.getJSONObject("Data");
                        JSONArray EmployeeAttandances = Data.getJSONArray("EmployeeAttandances");
                        // An empty array shows nodata and leaves data empty after the clear above.
                        if (EmployeeAttandances.length() > 0) {
                            nodata.setVisibility(View.GONE);
                            for (int i = 0; i < EmployeeAttandances.length(); i++) {
                                // Every key is read with getString, so a missing key throws and
                                // ends the parse at that element; a numeric JSON value comes back
                                // as its string form.
                                String Gender = EmployeeAttandances.getJSONObject(i).getString("Gender");
                                String EmployeeID = EmployeeAttandances.getJSONObject(i).getString("EmployeeID");
                                String EmployeeName = EmployeeAttandances.getJSONObject(i).getString("EmployeeName");
                                // The server value is appended to the stored base URL with no
                                // separator added, so any slash between them has to come from one
                                // of the two strings.
                                String Photo = AppPreferences.getBaseUrl(getActivity()) + EmployeeAttandances.getJSONObject(i).getString("Photo");
                                Log.d("", "Photo " + Photo);
                                String EmployeeSID = EmployeeAttandances.getJSONObject(i).getString("EmployeeSID");
                                String LeaveID = EmployeeAttandances.getJSONObject(i).getString("LeaveID");
                                String Status = EmployeeAttandances.getJSONObject(i).getString("Status");
                                String IsExist = EmployeeAttandances.getJSONObject(i).getString("IsExist");
                                EmployeeListBean bean = new EmployeeListBean();
                                bean.setGender(Gender);
                                bean.setEmployeeName(EmployeeName);
                                bean.setPhoto(Photo);
                                bean.setEmployeeSID(EmployeeSID);
                                bean.setLeaveID(LeaveID);
                                bean.setStatus(Status);
                                bean.setIsExist(IsExist);
                                bean.setEmployeeID(EmployeeID);
                                data.add(bean);
                            }
                        } else {
                            nodata.setVisibility(View.VISIBLE);
                        }
                        isStartup = false;
                        // Without this call the list would keep drawing the rows it had before the
                        // refill.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }

                    }
                } catch (Exception ae) {
                    ae.printStackTrace();
                }

            }
    /**
     * Row tap handler from the adapter: pos indexes data, so it must come from the list currently
     * shown.
     */
    EmployeeListAdapter.Onclick listner = new EmployeeListAdapter.Onclick() {
        @Override
        public void onclick(View v, int pos) {
            bean = data.get(pos);
            // Taps on other views of the row only move bean to that row and open nothing.
            if (v.getId() == R.id.mainlay || v.getId() == R.id.viewattendance) {
                Detailpopup(bean);
            }
        }
    };
            /**
             * Replaces the content of container_body with the given fragment.
             */
            private void loadfragmnet (Fragment fragment, String title){
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // Adding to the back stack under title lets the back action return to this list.
                ft.replace(R.id.container_body, fragment);
                ft.addToBackStack(title);
                ft.commit();

            }
            /**
             * Builds and shows a popup for one employee with name, SID, current status and action
             * rows, and keeps it in alertDialog.
             */
            private void Detailpopup (final EmployeeListBean bean){
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = getActivity().getLayoutInflater();

                View dialogView = inflater.inflate(R.layout.employee_popup, null);
                TextView name = (TextView) dialogView.findViewById(R.id.name);
                LinearLayout presentlay = (LinearLayout)dialogView.findViewById(R.id.presentlay);
                // All six rows share listners; the call, message and mail rows only refresh the
                // status labels there.
                presentlay.setOnClickListener(listners);
                LinearLayout absentlay = (LinearLayout)dialogView.findViewById(R.id.absentlay);
                absentlay.setOnClickListener(listners);
                LinearLayout leavelay = (LinearLayout)dialogView.findViewById(R.id.leavelay);
                leavelay.setOnClickListener(listners);
                LinearLayout calllay = (LinearLayout)dialogView.findViewById(R.id.calllay);
                calllay.setOnClickListener(listners);
                LinearLayout messagelay = (LinearLayout)dialogView.findViewById(R.id.messagelay);
                messagelay.setOnClickListener(listners);
                LinearLayout maillay = (LinearLayout)dialogView.findViewById(R.id.maillay);
                maillay.setOnClickListener(listners);
                Button timetable = (Button)dialogView.findViewById(R.id.timetable);
                // The timetable button appears only for type "1".
                if (EmployeeType.equalsIgnoreCase("1")) {
                    timetable.setVisibility(View.VISIBLE);
                } else {
                    timetable.setVisibility(View.GONE);
                }
                timetable.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismisses the popup, then opens TeacherTimeTable with this bean's ID,
                        // SID and name and a type of teachertype.
                        if (bean != null) {
                            if (alertDialog != null) {
                                alertDialog.dismiss();
                            }
                            if (EmployeeType.equalsIgnoreCase("1")) {
                                Bundle bn = new Bundle();
                                bn.putString("EmployeeID", bean.getEmployeeID());
                                bn.putString("EmployeeSID", bean.getEmployeeSID());
                                bn.putString("type", "teachertype");
                                bn.putString("EmployeeName", bean.getEmployeeName());
                                TeacherTimeTable fragment = new TeacherTimeTable();
                                fragment.setArguments(bn);
                                loadfragmnet(fragment, "TeacherTimeTable");
                            }
                        }
                    }
                });
                attendanceimg = (ImageView) dialogView.findViewById(R.id.attendanceimg);
                attendancestatus = (TextView) dialogView.findViewById(R.id.attendancestatus);
                TextView rolnotv = (TextView) dialogView.findViewById(R.id.rollno);
                rolnotv.setText(bean.getEmployeeSID());
                name.setText(bean.getEmployeeName());
                // These branches match the status string exactly, so statuses are kept in their
                // shortest form ("1", not "1.0").
                if (bean.getStatus().equals("1")) {
                    attendancestatus.setText("Present");
                    attendanceimg.setImageResource(R.drawable.leave);
                } else if (bean.getStatus().equals("0")) {
                    attendancestatus.setText("Absent");
                    attendanceimg.setImageResource(R.drawable.circle);
                } else if (bean.getStatus().equals("-1")) {
                    attendancestatus.setText("On Leave");
                    attendanceimg.setImageResource(R.drawable.leave_circle);
                } else {
                    if (bean.getStatus().equals("0.5")) {
                        attendancestatus.setText("Half Day");
                        attendanceimg.setImageResource(R.drawable.leave_circle);
                    }
                    else if (bean.getStatus().equals("3")) {
                        attendancestatus.setText("Unknown");
                        attendanceimg.setImageResource(R.drawable.leave_circle);
                    } else if (bean.getStatus().equals("2")) {
                        attendancestatus.setText("Weekly off");
                        attendanceimg.setImageResource(R.drawable.leave_circle);
                    }
                    else if (bean.getStatus().equals("-2")) {
                        attendancestatus.setText("Weekly off");
                        attendanceimg.setImageResource(R.drawable.leave_circle);
                    } else {
                        attendancestatus.setText("Unknown");
                        attendanceimg.setImageResource(R.drawable.leave_circle);
                    }
                }


                builder.setView(dialogView);
                builder.setPositiveButton("Close",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (alertDialog != null) {
                                    alertDialog.dismiss();
                                }
                            }
                        });
                // Kept in alertDialog so the Close and timetable handlers can dismiss it later.
                alertDialog = builder.create();
                alertDialog.show();
            }
    /**
     * Handles taps on the popup's rows: sets the shared bean's status for present, absent or
     * leave, then redraws the popup labels and the list.
     */
    View.OnClickListener listners = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.presentlay) {
                // Statuses chosen here are written in the server's short form ("1", "0", "-1").
                // They are stored on the shared bean field, which is the row last tapped in the
                // list, and they stay in data until the upload sends them.
                bean.setStatus("1");
            } else if (view.getId() == R.id.absentlay) {
                bean.setStatus("0");
            } else if (view.getId() == R.id.leavelay) {
                bean.setStatus("-1");
            }
            // Status is compared numerically, so a server value such as "1" and "1.0" both show
            // as Present. The call, message and mail rows leave the status
            // unchanged. A status that is not a number (empty, say) stays Unknown, as the popup
            // showed it.
            double statusval = 3;
            // For "0.5", statusval becomes 0.5 and the Half Day branch runs; a number that matches
            // no branch, such as 4, leaves the labels as they were.
            try {
                statusval = Double.parseDouble(bean.getStatus());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (statusval == 1) {
                attendancestatus.setText("Present");
                attendanceimg.setImageResource(R.drawable.leave);
            } else if (statusval == 0) {
                attendancestatus.setText("Absent");
                attendanceimg.setImageResource(R.drawable.circle);
            } else if (statusval == -1) {
                attendancestatus.setText("On Leave");
                attendanceimg.setImageResource(R.drawable.leave_circle);
            } else if (statusval == 0.5) {
                attendancestatus.setText("Half Day");
                attendanceimg.setImageResource(R.drawable.leave_circle);
            }
            else if (statusval == 3) {
                attendancestatus.setText("Unknown");
                attendanceimg.setImageResource(R.drawable.leave_circle);

            } else if (statusval == 2) {
                attendancestatus.setText("Weekly Off");
                attendanceimg.setImageResource(R.drawable.leave_circle);
            } else if (statusval == -2) {
                attendancestatus.setText("Weekly Off");
                attendanceimg.setImageResource(R.drawable.leave_circle);

            }
            // Redraws the list so the edited row shows its new status behind the popup.
            adapter.notifyDataSetChanged();
        }
    };


}

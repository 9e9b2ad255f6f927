/*
 * Shows student fee records in a list, first from a locally cached server reply and then refreshed
 * from the server. init wires the adapter to the shared data list, replays any cached reply
 * through parse, and calls GetFees when online. The server reply arrives later in OnSucess, which
 * passes it to the same parse. parse is the one place that refills data, caches a successful
 * reply, or logs the user out on code 101. Tapping a row opens a detail screen for that row's
 * student.
 */
package com.landedex.android.Fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Activities.FeedetailsActivity;
import com.landedex.android.Activities.LoginActivity;
import com.landedex.android.Adapters.FeeAdapter;
import com.landedex.android.Models.FeeBean;
import com.landedex.android.Models.FeeDetailBean;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllFeeFragment extends Fragment implements ServerConnector.onAsyncTaskComplete {
    ProgressBar progressbar;
    RecyclerView recylerview;
    /**
     * Owned by this fragment and shared with the adapter; parse only clears and refills it in
     * place, so the adapter's reference to it stays valid.
     */
    ArrayList<FeeBean> data = new ArrayList<>();
    FeeAdapter feeAdapter;
    AlertDialog alertDialog;
    FeeFragment.onPay listnerpay;
    public void setListnerPay(FeeFragment.onPay listner) {
        this.listnerpay = listner;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.allfeefragment, container, false);
        init(v);
        return v;
    }

    private void init(View v) {
        progressbar = v.findViewById(R.id.progressbar);
        recylerview = v.findViewById(R.id.recylerview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recylerview.setLayoutManager(mLayoutManager);
        feeAdapter = new FeeAdapter(getActivity(), data);
        // listner is set by a field initializer, which runs when the fragment is constructed, so
        // it is already non-null when init runs.
        feeAdapter.setListner(listner);
        recylerview.setAdapter(feeAdapter);
        // A non-empty cached reply is shown at once. Without one, the spinner stays up until
        // OnSucess hides it, and if the device is also offline it is never hidden.
        if (!AppUtils.getData(getActivity(), "allfee").equals("")) {
            parse(AppUtils.getData(getActivity(), "allfee"));
        } else {
            progressbar.setVisibility(View.VISIBLE);
        }
        if (AppUtils.isConnectingToInternet(getActivity())) {
            GetFees();
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }
    }

    /**
     * Row taps index into data by adapter position, so positions must match the list the adapter
     * was last notified about. The row's student ID goes to the detail screen under the key
     * studentid.
     */
    FeeAdapter.Onclick listner = new FeeAdapter.Onclick() {
        @Override
        public void onclick(View v, int pos) {
            Intent in = new Intent(getActivity(), FeedetailsActivity.class);
            in.putExtra("studentid", data.get(pos).getStudentID());
            startActivity(in);


        }
    };

    private void GetFees() {
        try {
            JSONObject jo = new JSONObject();
            // The request body is a JSON object with the device ID and the stored user ID, sent to
            // the GetFees endpoint. Any exception is only logged, leaving the spinner and the
            // current list as they were.
            jo.accumulate("UUID", AppUtils.getdeviceID(getActivity()));
            jo.accumulate("ID", AppPreferences.getID(getActivity()));

            String urlParameters = jo.toString();

            Log.d("", "urlParameters allfee " + urlParameters);
            ServerConnector sc = new ServerConnector(getActivity(), urlParameters);
            sc.setDataDowmloadListner(this);
            sc.execute(AppUtils.GetFees);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void OnSucess(String result) {
        Log.d("", "result all " + result);
        // The reply can arrive after the fragment has been detached; returning here keeps it from
        // touching views or using a null context.
        if (getActivity() == null) {
            return;
        }
        progressbar.setVisibility(View.GONE);
        parse(result);
    }

    private void parse(String result) {
        try {
            // Any JSON error, such as a missing key in one item, is caught at the end. Items are
            // collected into a separate list first, so in that case data is left unchanged.
            JSONObject jo = new JSONObject(result);
            int code = jo.getInt("Code");
            // Codes other than 200 and 101 are ignored, and the current list stays on screen.
            if (code == 200) {
                // Only a list is cached. The next init parses the cached copy again before any
                // network reply arrives.
                AppUtils.setData(getActivity(), "allfee", result);
                ArrayList<FeeBean> parsed = new ArrayList<>();
                JSONArray ja = jo.getJSONArray("List");
                for (int i = 0; i < ja.length(); i++) {
                    String FeeAmount = ja.getJSONObject(i).getString("FeeAmount");
                    String StudentID = ja.getJSONObject(i).getString("StudentID");
                    String Gender = ja.getJSONObject(i).getString("Gender");
                    String Photo = ja.getJSONObject(i).getString("Photo");
                    String FeePaymentMode = ja.getJSONObject(i).getString("FeePaymentMode");
                    String Name = ja.getJSONObject(i).getString("Name");
                    String RollNo = ja.getJSONObject(i).getString("RollNo");
                    String PreviousDue = ja.getJSONObject(i).getString("PreviousDue");
                    String StudentSID = ja.getJSONObject(i).getString("StudentSID");
                    String FromDate = ja.getJSONObject(i).getString("FromDate");
                    String LateFee = ja.getJSONObject(i).getString("LateFee");
                    String ToDate = ja.getJSONObject(i).getString("ToDate");
                    String Discounts = ja.getJSONObject(i).getString("Discounts");
                    String Paid = ja.getJSONObject(i).getString("Paid");
                    String QuotaName = ja.getJSONObject(i).getString("QuotaName");
                    String MotherName = ja.getJSONObject(i).getString("MotherName");
                    String FatherName = ja.getJSONObject(i).getString("FatherName");
                    String ClassSection = ja.getJSONObject(i).getString("ClassSection");

                    FeeBean fb = new FeeBean();
                    fb.setFeeAmount(FeeAmount);
                    fb.setClassSection(ClassSection);
                    fb.setFatherName(FatherName);
                    fb.setMotherName(MotherName);
                    fb.setQuotaName(QuotaName);
                    fb.setPaid(Paid);
                    fb.setDiscounts(Discounts);
                    fb.setToDate(ToDate);
                    fb.setLateFee(LateFee);
                    fb.setFromDate(FromDate);
                    fb.setStudentSID(StudentSID);
                    fb.setStudentID(StudentID);
                    fb.setPreviousDue(PreviousDue);
                    fb.setRollNo(RollNo);
                    fb.setGender(Gender);
                    fb.setPhoto(Photo);
                    fb.setFeePaymentMode(FeePaymentMode);
                    fb.setName(Name);
                    fb.setStudentID(StudentID);
                    fb.setLateFee(LateFee);
                    parsed.add(fb);
                }
                // The list is replaced only after the whole array has parsed. For example, a reply
                // with three items leaves exactly three rows, whatever the cache showed before.
                data.clear();
                data.addAll(parsed);
                feeAdapter.notifyDataSetChanged();
            } else if (code == 101) {
                String msg = jo.getString("Message");
                AppUtils.toast(getActivity(), msg);
                AppPreferences.Logout(getActivity());
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Builds a dialog with one row per fee type and the sum of their net payable amounts. Each
     * amount is parsed as a double, and a row whose amount fails to parse is not added and adds
     * nothing to the total. So amounts 100 and 50.5 show 150.5, while 100 and abc show 100.0.
     */
    private void showAlert(ArrayList<FeeDetailBean> data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.custom_alertdialog_pay, null);
        builder.setView(dialogLayout);
        LinearLayout mainlay = dialogLayout.findViewById(R.id.mainlay);
        TextView totalfee = dialogLayout.findViewById(R.id.totalfee);
        double ta = 0d;
        for (int i = 0; i < data.size(); i++) {
            try {
                View v = inflater.inflate(R.layout.feedetail_row, null);
                TextView title = v.findViewById(R.id.title);
                title.setText(data.get(i).getFeeTypeName() + " :");
                TextView tv = v.findViewById(R.id.value);
                tv.setText(data.get(i).getNetApplicablePayment());
                ta = ta + Double.parseDouble(data.get(i).getNetApplicablePayment());
                mainlay.addView(v);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        totalfee.setText(String.valueOf(ta));

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        // The dialog is kept in the field, so it always refers to the last dialog shown.
        alertDialog = builder.create();
        alertDialog.show();
    }
}

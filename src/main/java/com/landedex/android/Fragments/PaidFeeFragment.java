/*
 * Shows the user's fee payment receipts, first from a response cached under "paidfee" and then
 * from the server when online. init builds the list and triggers GetFees; OnSucess receives the
 * reply and passes it to parse, which refills the shared data list on code 200 and logs the user
 * out on 101. Tapping a receipt opens FeePaymentdetailsActivity for its PaymentID. GetFeeDetail
 * and showAlert form a separate path, fetching a per-student fee breakdown into feeDetailBeen and
 * showing it in a dialog with a computed total.
 */
package com.landedex.android.Fragments;

import android.app.ProgressDialog;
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

import com.landedex.android.Activities.FeePaymentdetailsActivity;
import com.landedex.android.Activities.LoginActivity;
import com.landedex.android.Adapters.FeePaymentsAdapter;
import com.landedex.android.Models.FeeBean;
import com.landedex.android.Models.FeeDetailBean;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own listener for the receipts request started in GetFees.
 */
public class PaidFeeFragment extends Fragment implements ServerConnector.onAsyncTaskComplete {
    RecyclerView recylerview;
    ProgressBar progressbar;
    FeePaymentsAdapter feeAdapter;

    ArrayList<FeeBean> data = new ArrayList<>();
    FeeFragment.onPay listnerpay;
    /**
     * Fee breakdown filled by GetFeeDetail's callback and passed to showAlert; it is cleared at
     * the start of each reply.
     */
    ArrayList<FeeDetailBean> feeDetailBeen = new ArrayList<>();
    AlertDialog alertDialog;
    public void setListnerPay(FeeFragment.onPay listnerpay) {
        this.listnerpay = listnerpay;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.allfeefragment, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        progressbar = view.findViewById(R.id.progressbar);
        recylerview = view.findViewById(R.id.recylerview);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recylerview.setLayoutManager(manager);
        feeAdapter = new FeePaymentsAdapter(getActivity(), data);
        feeAdapter.setListner(listner);
        recylerview.setAdapter(feeAdapter);
        // A cached response is parsed at once so receipts show before the network reply; with no
        // cache the progress bar stays visible until OnSucess.
        if (!AppUtils.getData(getActivity(), "paidfee").equals("")) {
            parse(AppUtils.getData(getActivity(), "paidfee"));
        } else {
            progressbar.setVisibility(View.VISIBLE);
        }
        // The request goes out even when cached rows are shown; offline, only the toast appears.
        if (AppUtils.isConnectingToInternet(getActivity())) {
            GetFees();
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }
    }

    private void GetFees() {
        try {
            JSONObject jsonObject = new JSONObject();
            // put sets one value per key; the body carries the device ID and the stored user ID.
            jsonObject.put("UUID", AppUtils.getdeviceID(getActivity()));
            jsonObject.put("ID", AppPreferences.getID(getActivity()));

            String UrlParameters = jsonObject.toString();
            Log.d("", "urlParameters " + UrlParameters);
            //call asynctask for call service
            ServerConnector serverConnector = new ServerConnector(getActivity(), UrlParameters);
            //create interface object
            serverConnector.setDataDowmloadListner(this);
            serverConnector.execute(AppUtils.GetFeeReciepts);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //if here get the data to doing the parsing
    @Override
    public void OnSucess(String response) {
        Log.d("", "result paid" + response);
        // Returns early when the fragment is no longer attached, so neither the progress bar nor
        // parse is touched.
        if (getActivity() == null) {
            return;
        }
        // Hidden before parsing, regardless of the code returned.
        progressbar.setVisibility(View.GONE);
        parse(response);
    }

    private void parse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.getInt("Code");
            // Codes other than 200 and 101 fall through with no change to the list or the cache.
            if (code == 200) {
                // Only a list is cached, so a 101 reply leaves the stored receipts.
                AppUtils.setData(getActivity(), "paidfee", response);
                // Cleared only on 200, so other codes keep the rows already shown, including those
                // loaded from cache.
                data.clear();
                JSONArray jsonArray = jsonObject.getJSONArray("List");
                for (int i = 0; i < jsonArray.length(); i++) {
                    String PaymentID = jsonArray.getJSONObject(i).getString("PaymentID");
                    String PayeeName = jsonArray.getJSONObject(i).getString("PayeeName");
                    String PaymentAmount = jsonArray.getJSONObject(i).getString("PaymentAmount");
                    String PaymentStatus = jsonArray.getJSONObject(i).getString("PaymentStatus");
                    String PaymentDate = jsonArray.getJSONObject(i).getString("PaymentDate");
                    String PayMonths = jsonArray.getJSONObject(i).getString("PayMonths");

                    FeeBean bean = new FeeBean();
                    bean.PaymentID = PaymentID;
                    bean.PaymentDate = PaymentDate;
                    bean.PayMonths = PayMonths;
                    bean.PayeeName = PayeeName;
                    bean.PaymentAmount = PaymentAmount;
                    bean.PaymentStatus = PaymentStatus;
                    data.add(bean);
                }
                feeAdapter.notifyDataSetChanged();
            } else if (code == 101) {
                String Message = jsonObject.getString("Message");
                AppUtils.toast(getActivity(), Message);
                AppPreferences.Logout(getActivity());
                Intent i = new Intent(getActivity(), LoginActivity.class);
                startActivity(i);
                getActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a dialog with one inflated row per fee type and the sum of their amounts as the
     * total.
     */
    private void showAlert(ArrayList<FeeDetailBean> feeDetailBeen) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.custom_alertdialog_pay, null);
        alertDialogBuilder.setView(view);
        LinearLayout mainlay = (LinearLayout) view.findViewById(R.id.mainlay);
        TextView totalfee = view.findViewById(R.id.totalfee);
        double num = 0;
        for (int i = 0; i < feeDetailBeen.size(); i++) {
            try {
                View rowView = layoutInflater.inflate(R.layout.feedetail_row, null);
                TextView title = rowView.findViewById(R.id.title);
                title.setText(feeDetailBeen.get(i).getFeeTypeName() + " :");
                TextView value = rowView.findViewById(R.id.value);
                value.setText(feeDetailBeen.get(i).getNetApplicablePayment());
                // A row whose amount does not parse as a double throws before addView, so it is
                // neither shown nor counted; e.g. "100", "abc" and "50.5" give two rows and a
                // total of 150.5.
                num += Double.parseDouble(feeDetailBeen.get(i).getNetApplicablePayment());
                mainlay.addView(rowView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // String.valueOf of a double shows whole sums with a trailing ".0", e.g. 150 appears as
        // "150.0".
        totalfee.setText(String.valueOf(num));

        alertDialogBuilder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    FeePaymentsAdapter.Onclick listner = new FeePaymentsAdapter.Onclick() {
        @Override
        public void onclick(View view, int position) {
            Intent intent = new Intent(getActivity(), FeePaymentdetailsActivity.class);
            // position indexes the current data list, which parse fills in the same order as the
            // reply's List.
            intent.putExtra("PaymentID", data.get(position).PaymentID);
            startActivity(intent);
        }
    };

    private void GetFeeDetail(FeeBean feeBean) {
        // The dialog cannot be closed by touching outside it; the reply callback dismisses it.
        ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setMessage("Please wait...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("UUID", AppUtils.getdeviceID(getActivity()));
            // The student ID comes from the given bean rather than from stored preferences.
            jsonObject.accumulate("StudentID", feeBean.getStudentID());

            String UrlParameters = jsonObject.toString();
            Log.d("", "urlParameters allfee " + UrlParameters);
            //call asynctask for call service
            ServerConnector serverConnector = new ServerConnector(getActivity(), UrlParameters);
            //create interface object
            serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String response) {
                    // The dialog is dismissed before parsing, so it closes even when the reply
                    // fails to parse.
                    if (pd != null) {
                        pd.dismiss();
                    }
                    Log.d("", "result " + response);
                    // Cleared on every reply so a breakdown never mixes two requests; for any code
                    // other than 200 it stays empty and no dialog opens.
                    feeDetailBeen.clear();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("Code");
                        if (code == 200) {
                            JSONArray jsonArray = jsonObject.getJSONArray("List");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String FeeTypeID = jsonArray.getJSONObject(i).getString("FeeTypeID");
                                String FeeTypeName = jsonArray.getJSONObject(i).getString("FeeTypeName");
                                String NetApplicablePayment = jsonArray.getJSONObject(i).getString("NetApplicablePayment");
                                FeeDetailBean bean = new FeeDetailBean();
                                bean.setFeeTypeID(FeeTypeID);
                                bean.setFeeTypeName(FeeTypeName);
                                bean.setNetApplicablePayment(NetApplicablePayment);
                                feeDetailBeen.add(bean);
                            }
                            // A code 200 reply with an empty List also opens no dialog.
                            if (feeDetailBeen.size() > 0) {
                                showAlert(feeDetailBeen);

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            serverConnector.execute(AppUtils.GetFeeDetail);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Lists the student's fees and shows a per-student fee breakdown on demand. init binds FeeAdapter
 * to data, replays the last raw reply cached under "duefee" so rows can show before the network
 * answers, then calls GetFees. OnSucess caches each new reply and passes it to parse, which
 * updates data and the adapter. Tapping a row's detail view runs GetFeeDetail, whose reply fills
 * feeDetailBeen and, when it has entries, opens showAlert with each fee type and their summed
 * amount.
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

public class DueFeeFragmnet extends Fragment implements ServerConnector.onAsyncTaskComplete {
    RecyclerView recylerview;
    ProgressBar progressbar;
    /**
     * Holds the most recent dialog built by showAlert.
     */
    AlertDialog alertDialog;
    FeeAdapter feeAdapter;
    /**
     * Passed to FeeAdapter in init and afterwards only cleared and updated in place.
     */
    ArrayList<FeeBean> data = new ArrayList<>();
    FeeFragment.onPay listnerpay;
    /**
     * Shared by every detail request: each reply clears and refills it before showAlert reads it.
     */
    ArrayList<FeeDetailBean> feeDetailBeen = new ArrayList<>();

    public void setListnerPay(FeeFragment.onPay onPay) {
        listnerpay = onPay;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.allfeefragment, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        recylerview = (RecyclerView) view.findViewById(R.id.recylerview);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(getActivity());
        recylerview.setLayoutManager(layoutmanager);
        feeAdapter = new FeeAdapter(getActivity(), data);
        feeAdapter.setListner(listner);
        recylerview.setAdapter(feeAdapter);
        // A cached reply is parsed straight away and the spinner stays hidden; with no cache the
        // spinner shows until OnSucess. Either way a fresh request follows when online.
        if (!AppUtils.getData(getActivity(), "duefee").equals("")) {
            parse(AppUtils.getData(getActivity(), "duefee"));
        } else {
            progressbar.setVisibility(View.VISIBLE);
        }
        if (AppUtils.isConnectingToInternet(getActivity())) {
            GetFees();
        } else {
            // Offline with no cache leaves the spinner visible, since no reply will arrive to hide
            // it.
            AppUtils.toast(getActivity(), "No internet connection");
        }
    }

    /**
     * Only clicks on the detail view act; i indexes data, so it must match the rows the adapter
     * currently shows. Offline, only a toast is shown.
     */
    FeeAdapter.Onclick listner = new FeeAdapter.Onclick() {
        @Override
        public void onclick(View view, int i) {
            if (view.getId() == R.id.detail) {
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    GetFeeDetail(data.get(i));
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            }
        }
    };


    /**
     * Posts the device UUID and the stored ID from AppPreferences to AppUtils.GetFees, with this
     * fragment as listener so the reply arrives in OnSucess.
     */
    private void GetFees() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("UUID", AppUtils.getdeviceID(getActivity()));
            jsonObject.accumulate("ID", AppPreferences.getID(getActivity()));
            String data1 = jsonObject.toString();

            Log.d("", "urlParameters " + data1);
            ServerConnector connector = new ServerConnector(getActivity(), data1);
            connector.setDataDowmloadListner(this);
            connector.execute(AppUtils.GetFees);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnSucess(String result) {
        Log.d("", "result due " + result);
        progressbar.setVisibility(View.GONE);
        // The reply is cached only while the fragment has an activity; it is parsed either way.
        if (getActivity()!=null){
            AppUtils.setData(getActivity(), "duefee", result);

        }
        parse(result);
    }

    /**
     * Shared by the cached and the live path, so both must carry the same reply format. On code
     * 200 data is emptied and the adapter notified; other codes besides 101 change nothing, and
     * malformed JSON is caught and only logged.
     */
    private void parse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("Code");
            if (code == 200) {
                data.clear();
                JSONArray list = jsonObject.getJSONArray("List");
                for (int i = 0; i < list.length(); i++) {
                }
                feeAdapter.notifyDataSetChanged();

            } else if (code == 101) {

                // Code 101: the server's Message is toasted, AppPreferences.Logout runs, the login
                // screen opens and the host activity finishes.
                String msg = jsonObject.getString("Message");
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
     * Builds one row per fee detail and sums the amounts with Double.parseDouble; e.g. "100" and
     * "250.5" give a total shown as "350.5", while "100" and "200" show "300.0". A row whose
     * amount does not parse has its texts set but is neither added to the dialog nor counted,
     * because the exception comes before addView.
     */
    private void showAlert(ArrayList<FeeDetailBean> feeDetailBeen) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.custom_alertdialog_pay, null);
        builder.setView(view);
        LinearLayout mainlay = (LinearLayout) view.findViewById(R.id.mainlay);
        TextView totalfee = (TextView) view.findViewById(R.id.totalfee);
        double total = 0;
        for (int i = 0; i < feeDetailBeen.size(); i++) {
            try {
                View inflaterView = inflater.inflate(R.layout.feedetail_row, null);
                TextView title = (TextView) inflaterView.findViewById(R.id.title);
                TextView value = (TextView) inflaterView.findViewById(R.id.value);
                title.setText(feeDetailBeen.get(i).getFeeTypeName() + " :");
                value.setText(feeDetailBeen.get(i).getNetApplicablePayment());
                total = total + Double.parseDouble(feeDetailBeen.get(i).getNetApplicablePayment());
                mainlay.addView(inflaterView);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        totalfee.setText(String.valueOf(total));

        // The only button just closes the dialog.
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * Shows a blocking progress dialog, posts the device UUID and the fee's StudentID to
     * AppUtils.GetFeeDetail, and handles the reply in an inline listener rather than in OnSucess.
     */
    private void GetFeeDetail(FeeBean feeBean) {
        ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setMessage("Please wait...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("UUID", AppUtils.getdeviceID(getActivity()));
            jsonObject.accumulate("StudentID", feeBean.getStudentID());
            String data1 = jsonObject.toString();

            Log.d("", "urlParameters allfee " + data1);
            ServerConnector connector = new ServerConnector(getActivity(), data1);
            connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {
                    // The progress dialog is dismissed before parsing, so it closes for every
                    // reply that arrives, including error codes.
                    if (pd != null) {
                        pd.dismiss();
                    }
                    Log.d("", "result " + result);
                    // Cleared before the code check, so a non-200 reply leaves the list empty and
                    // opens no dialog; this path has no code-101 handling.
                    feeDetailBeen.clear();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("Code");
                        if (code == 200) {

                            JSONArray list = jsonObject.getJSONArray("List");
                            for (int i = 0; i < list.length(); i++) {
                                String FeeTypeID = list.getJSONObject(i).getString("FeeTypeID");
                                String FeeTypeName = list.getJSONObject(i).getString("FeeTypeName");
                                String NetApplicablePayment = list.getJSONObject(i).getString("NetApplicablePayment");

                                FeeDetailBean feeBean = new FeeDetailBean();
                                feeBean.setFeeTypeID(FeeTypeID);
                                feeBean.setFeeTypeName(FeeTypeName);
                                feeBean.setNetApplicablePayment(NetApplicablePayment);
                                feeDetailBeen.add(feeBean);
                            }
                            // An empty List opens nothing.
                            if (feeDetailBeen.size() > 0) {
                                showAlert(feeDetailBeen);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            connector.execute(AppUtils.GetFeeDetail);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

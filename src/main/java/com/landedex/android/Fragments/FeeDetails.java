/*
 * Shows one fee collection report as FeeReport rows in a RecyclerView, for the period type
 * received in the "type" argument. init binds the views, spinners and date pickers, reveals the
 * quarter picker for type 3 or the date range for type 4, and requests the report at once.
 * GetFeeDetail posts branch, payment mode and quarter or type to an endpoint chosen by type. Its
 * callback dismisses the dialog, and parse appends rows to data for the adapter to show. The show
 * button clears data and repeats the request with the current spinner choices, taking the date
 * fields only for type 4.
 */
package com.landedex.android.Fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Adapters.FeeListAdapter;
import com.landedex.android.Models.FeeReport;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeeDetails extends Fragment {
    /**
     * txt shows status messages: it is blank while loading and otherwise says that no record was
     * found or that loading failed.
     */
    TextView fromdate, todate, txt;
    RecyclerView recyclerview;
    Spinner mode;
    Spinner quatermode;
    LinearLayout quarterlay;
    LinearLayout rangelay;
    Button show;

    FeeListAdapter adapter;
    LinearLayout fromlay;
    /**
     * pos records which date field opened the picker, 0 for from and 1 for to; the shared
     * onSelected callback reads it to decide which field to update.
     */
    int pos = 0;
    /**
     * This is one-based: spinner position 0 is stored as quarter 1.
     */
    int selected_quarter = 1;
    /**
     * The payment mode spinner's position; 0 is All.
     */
    int selectedmode = 0;
    /**
     * This is the list passed to FeeListAdapter. parse appends to it, and the show button clears
     * it.
     */
    ArrayList<FeeReport> data = new ArrayList<>();
    /**
     * type stays 0 when no "type" argument is supplied.
     */
    int type = 0;
    /**
     * strFrom and strTo stay empty until show is pressed with type 4, and only type 4 sends them.
     */
    String strFrom = "";
    String strTo = "";
    LinearLayout todatelay;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fee_details, container, false);
        final Bundle bundle = getArguments();
        // A missing argument bundle or a missing key leaves type at 0.
        if (bundle != null) {
            if (bundle.containsKey("type")) {
                type = bundle.getInt("type");
            }
        }
        Log.d("", "type " + type);


        // init triggers the first fetch, so it must run after type is read; otherwise the request
        // would use 0.
        init(view);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Fee Detail");


        return view;
    }

    private void init(View view) {
        quarterlay = (LinearLayout) view.findViewById(R.id.quarterlay);
        rangelay = (LinearLayout) view.findViewById(R.id.rangelay);
        txt = (TextView) view.findViewById(R.id.txt);
        show = (Button) view.findViewById(R.id.show);
        quatermode = view.findViewById(R.id.quatermode);
        show.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Old rows are cleared and the adapter told before refetching, because
                        // parse appends and would otherwise add to the previous result.
                        if (data != null) {
                            data.clear();
                            adapter.notifyDataSetChanged();
                        }
                        // Only the range report reads the shown dates, in the d/m/y text form the
                        // fields hold.
                        if (type == 4) {
                            strFrom = fromdate.getText().toString();
                            strTo = todate.getText().toString();
                        }
                        txt.setText("");
                        if (AppUtils.isConnectingToInternet(getActivity())) {
                            GetFeeDetail(strFrom, strTo);
                        } else {
                            AppUtils.toast(getActivity(), "No internet connection");
                        }

                    }
                }
        );
        // The adapter is created before any click or the initial fetch can call
        // notifyDataSetChanged on it.
        adapter = new FeeListAdapter(getActivity(), data);
        fromlay = (LinearLayout) view.findViewById(R.id.fromlay);
        fromlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the from field as the target for the picker result.
                pos = 0;
                SelectDateFragment selectDateFragment = new SelectDateFragment();
                selectDateFragment.setPast(true);
                selectDateFragment.setListner(onSelected);
                selectDateFragment.show(getFragmentManager(), "DatePicker");

            }
        });
        todatelay = (LinearLayout) view.findViewById(R.id.todatelay);
        todatelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the to field as the target for the picker result.
                pos = 1;
                SelectDateFragment selectDateFragment = new SelectDateFragment();
                selectDateFragment.setPast(true);
                selectDateFragment.setListner(onSelected);
                selectDateFragment.show(getFragmentManager(), "DatePicker");

            }
        });
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerview.setLayoutManager(linearLayoutManager);

        mode = (Spinner) view.findViewById(R.id.mode);
        fromdate = (TextView) view.findViewById(R.id.fromdate);
        todate = (TextView) view.findViewById(R.id.todate);

        // The order of mode_array defines the number sent: the selected position goes out as
        // PaymentMode unchanged.
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.mode_array));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mode.setAdapter(dataAdapter);
        mode.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int groupPosition, long id) {
                        // Stores the spinner position, which GetFeeDetail sends as PaymentMode.
                        selectedmode = groupPosition;

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                }
        );
        List<String> quarterlist = Arrays.asList(getResources().getStringArray(R.array.quarter_array));

        ArrayAdapter<String> quarterdataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, quarterlist);
        quarterdataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        quatermode.setAdapter(quarterdataAdapter);
        quatermode.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int groupPosition, long id) {

                        // Adds one to the position, so the first entry sends QuarterID 1 and the
                        // fourth sends 4.
                        selected_quarter = groupPosition + 1;

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                }
        );
        recyclerview.setAdapter(adapter);

        // Both date fields start at today's date, without zero padding: day 5 of March
        // (Calendar.MONTH 2) shows as 5/3/ followed by the year.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int month = calendar.get(Calendar.MONTH);
        int date = calendar.get(Calendar.DATE);
        int yr = calendar.get(Calendar.YEAR);


        // Calendar.MONTH is zero-based
        fromdate.setText(date + "/" + (month + 1) + "/" + yr);
        todate.setText(date + "/" + (month + 1) + "/" + yr);
        // Only the quarterly report shows the quarter spinner.
        if (type == 3) {
            quarterlay.setVisibility(View.VISIBLE);
        }
        // Only the range report shows the from and to date pickers.
        if (type == 4) {
            rangelay.setVisibility(View.VISIBLE);
        }
        // The first fetch passes strFrom and strTo while they are still empty, so for type 4 it
        // sends empty dates, not the ones shown. The shown dates are used only after show is
        // pressed.
        if (AppUtils.isConnectingToInternet(getActivity())) {
            GetFeeDetail(strFrom, strTo);
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }
    }

    /**
     * Writes the picked day, intmonth and year into the field chosen by pos, in the same
     * day/month/year order as the initial text.
     */
    SelectDateFragment.onSelected onSelected = new SelectDateFragment.onSelected() {
        @Override
        public void populateSetDate(int year, int intmonth, int selectedday) {
            if (pos == 0) {
                fromdate.setText(selectedday + "/" + intmonth + "/" + year);
            } else if (pos == 1) {
                todate.setText(selectedday + "/" + intmonth + "/" + year);
            }
        }
    };

    /**
     * PaymentMode carries selectedmode. QuarterID carries the chosen quarter for type 3 and the
     * type itself otherwise, for example 4 for a range. Dates are sent only for type 4. The annual
     * type 5 asks the quarterly report with QuarterID 5, which covers the whole year.
     */
    private void GetFeeDetail(String FromDate, String Todate) {

        // The dialog cannot be dismissed by touching outside it; only the success callback closes
        // it.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UUID", AppUtils.getdeviceID(getActivity()));
            jsonObject.put("SBranchID", AppPreferences.getSBranchID(getActivity()));
            jsonObject.put("PaymentMode", selectedmode);
            // The dates are sent only for the range report.
            if (type == 4) {
                jsonObject.put("FromDate", FromDate);
                jsonObject.put("ToDate", Todate);
            }
            if (type == 3) {
                // accumulate on a key not yet present acts like put.
                jsonObject.accumulate("QuarterID", selected_quarter);
            } else {
                jsonObject.accumulate("QuarterID", type);
            }
            String urlParameters = jsonObject.toString();

            Log.d("", "urlParameters " + urlParameters);
            ServerConnector serverConnector = new ServerConnector(getActivity(), urlParameters);
            serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String response) {
                    Log.d("", "GetFeeDetail " + response);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    parse(response);

                }
            });

            // The endpoint follows type: 1 daily, 2 monthly, 3 and 5 quarterly, 4 between dates.
            if (type == 1) {
                serverConnector.execute(new String[]{AppUtils.GetDailyCollection});
            } else if (type == 2) {
                serverConnector.execute(new String[]{AppUtils.GetMonthlyCollection});
            } else if (type == 3 || type == 5) {
                serverConnector.execute(new String[]{AppUtils.GetQuarterlyCollection});
            } else if (type == 4) {
                serverConnector.execute(new String[]{AppUtils.GetBetweenDatesCollection});
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Only Code 200 is handled. Rows are appended to data, and an empty Report shows "No Record
     * Found". If a field is missing at some row, the exception stops the loop: earlier rows stay
     * in data and are shown, and a load error message is set.
     */
    private void parse(String response) {
        Log.d("", "Feedetail " + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            int Code = jsonObject.getInt("Code");
            // A response with any code other than 200 leaves data and txt unchanged, so the list
            // stays as it was cleared and the message stays blank.
            if (Code == 200) {

                // If Data or Report is missing, an exception is thrown and handled by the catch
                // below.
                JSONArray Report = jsonObject.getJSONObject("Data").getJSONArray("Report");

                if (Report.length() > 0) {
                    for (int j = 0; j < Report.length(); j++) {

                        String Name = Report.getJSONObject(j).getString("Name");
                        String SessionName = Report.getJSONObject(j).getString("SessionName");
                        String FeePaymentMode = Report.getJSONObject(j).getString("FeePaymentMode");
                        String PaymentDate = Report.getJSONObject(j).getString("PaymentDate");
                        String PayMonths = Report.getJSONObject(j).getString("PayMonths");
                        String CollectedBy = Report.getJSONObject(j).getString("CollectedBy");
                        String PaymentAmount = Report.getJSONObject(j).getString("PaymentAmount");

                        FeeReport feeReport = new FeeReport();
                        feeReport.setName(Name);
                        feeReport.setSessionName(SessionName);
                        feeReport.setFeePaymentMode(FeePaymentMode);
                        // Only PaymentDate goes through AppUtils.parseDate; the other fields are
                        // stored as the strings received.
                        feeReport.setPaymentDate(AppUtils.parseDate(PaymentDate));
                        feeReport.setPayMonths(PayMonths);
                        feeReport.setCollectedBy(CollectedBy);
                        feeReport.setPaymentAmount(PaymentAmount);
                        data.add(feeReport);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // An empty Report leaves the list empty, since show cleared it beforehand.
                    txt.setText("No Record Found");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            txt.setText("Could not load fee details");
        }
    }


}

/*
 * Loads a branch's fee dashboard and builds four collapsible sections (daily, monthly, quarterly
 * and annual), each listing an amount per payment mode plus a section total. onCreateView inflates
 * the layout only when rootView is null, binds views in init, then posts the device UUID and the
 * stored branch ID through ServerConnector. The success callback hides the progress bar and passes
 * the JSON to parseDashboard, which rebuilds the four CollectionBean lists and calls
 * addCollections once per period. addCollections inflates a section and appends it to
 * mainlinearlay. Tapping a section's detail or between area opens FeeDetails on the back stack
 * with a type code: 1, 2, 3 or 5 by section, and 4 for a date range.
 */
package com.landedex.android.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.landedex.android.Models.CollectionBean;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.Utils.ExpandableLayout;
import com.landedex.android.async.ServerConnector;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeeCollection extends Fragment {
    /**
     * The inflated view is cached for the fragment's life. When the user comes back from
     * FeeDetails, onCreateView finds it non-null and returns it as is, so the sections are neither
     * rebuilt nor fetched again.
     */
    View rootView;
    /**
     * There is one list per period. Each is cleared at the start of its block in parseDashboard,
     * so a later response replaces its entries instead of appending to them.
     */
    ArrayList<CollectionBean> dailycollectionBeen = new ArrayList<>();
    ArrayList<CollectionBean> monthlycollectionBeen = new ArrayList<>();
    ArrayList<CollectionBean> quarterlycollectionBeen = new ArrayList<>();
    ArrayList<CollectionBean> annualcollectionBeen = new ArrayList<>();
    LinearLayout mainlinearlay;
    ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating, binding and the network request all happen only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.feecollection, container, false);
            init(rootView);
            // The dashboard is requested only when a connection is available. Otherwise a toast
            // appears and mainlinearlay stays empty.
            if (AppUtils.isConnectingToInternet(getActivity())) {
                GetDashboardList(AppPreferences.getSBranchID(getActivity()));
            } else {
                AppUtils.toast(getActivity(), "No internet connection");
            }
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Fee Collection");

        }
        return rootView;
    }

    private void init(View view) {
        mainlinearlay = view.findViewById(R.id.mainlinearlay);
        progressBar = view.findViewById(R.id.progressbar);

    }

    /**
     * The lastmsgid argument is sent as SBranchID, and the only caller passes the stored branch
     * ID. The progress bar shown here is hidden only by the success callback.
     */
    private void GetDashboardList(String lastmsgid) {
        progressBar.setVisibility(View.VISIBLE);
        try {
            JSONObject jsonObject = new JSONObject();
            // On a new JSONObject, accumulate acts like put, because each key is added once and so
            // holds a single value, not an array.
            jsonObject.accumulate("UUID", AppUtils.getdeviceID(getActivity()));
            jsonObject.accumulate("SBranchID", lastmsgid);
            String urlParameters = jsonObject.toString();

            Log.d("", "urlParameters " + urlParameters);
            ServerConnector serverConnector = new ServerConnector(getActivity(), urlParameters);
            serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String response) {
                    // The bar is hidden before parsing, so it goes away even when the response is
                    // not Code 200 or fails to parse.
                    progressBar.setVisibility(View.GONE);
                    parseDashboard(response);
                }
            });
            // The request is sent to the GetDashboard endpoint, and the reply arrives in OnSucess
            // above.
            serverConnector.execute(new String[]{AppUtils.GetDashboard});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sections are built only for Code 200; any other code leaves the screen empty. All four
     * arrays are read before any section is built, so if one key is missing the exception skips
     * all four sections.
     */
    private void parseDashboard(String response) {
        Log.d("", " GetDashboardList " + response);

        try {
            JSONObject jsonObject = new JSONObject(response);
            int Code = jsonObject.getInt("Code");
            if (Code == 200) {
                JSONObject tempobj = jsonObject.getJSONObject("Data");
                JSONArray DailyFMCollection = tempobj.getJSONArray("DailyFMCollection");
                JSONArray MonthlyFMCollection = tempobj.getJSONArray("MonthlyFMCollection");
                JSONArray QuarterlyCollection = tempobj.getJSONArray("QuarterlyCollection");
                JSONArray AnnualCollection = tempobj.getJSONArray("AnnualCollection");

                // The list is emptied so that only this response's rows are kept.
                dailycollectionBeen.clear();
                // Amount is read as an exact decimal, so 150.75 and 49.5 give a total of 200.25.
                BigDecimal total = BigDecimal.ZERO;
                for (int j = 0; j < DailyFMCollection.length(); j++) {
                    String PaymentModeID = DailyFMCollection.getJSONObject(j).getString("PaymentModeID");
                    String PaymentModeName = DailyFMCollection.getJSONObject(j).getString("PaymentModeName");
                    // new BigDecimal(String) throws NumberFormatException on text that is not a
                    // number. The outer catch then ends parsing, but sections already added stay:
                    // a bad monthly amount leaves the daily section in place and drops monthly,
                    // quarterly and annual.
                    BigDecimal Amount = new BigDecimal(DailyFMCollection.getJSONObject(j).getString("Amount"));

                    CollectionBean collectionBean = new CollectionBean();
                    collectionBean.setPaymentModeID(PaymentModeID);
                    collectionBean.setPaymentModeName(PaymentModeName);
                    // String.valueOf keeps the BigDecimal's scale, so an Amount of "150.750" is
                    // shown with its trailing zero.
                    collectionBean.setAmount(String.valueOf(Amount));
                    total = total.add(Amount);
                    dailycollectionBeen.add(collectionBean);
                }
                // Type 1 becomes this section's detail tag, which FeeDetails receives as its
                // "type" argument.
                addCollections("Daily Collection", dailycollectionBeen, 1, total);

                monthlycollectionBeen.clear();
                // The total is reset for each period, so each section shows only its own sum.
                total = BigDecimal.ZERO;
                for (int j = 0; j < MonthlyFMCollection.length(); j++) {
                    String PaymentModeID = MonthlyFMCollection.getJSONObject(j).getString("PaymentModeID");
                    String PaymentModeName = MonthlyFMCollection.getJSONObject(j).getString("PaymentModeName");
                    BigDecimal Amount = new BigDecimal(MonthlyFMCollection.getJSONObject(j).getString("Amount"));

                    CollectionBean collectionBean = new CollectionBean();
                    collectionBean.setPaymentModeID(PaymentModeID);
                    collectionBean.setPaymentModeName(PaymentModeName);
                    collectionBean.setAmount(String.valueOf(Amount));
                    total = total.add(Amount);
                    monthlycollectionBeen.add(collectionBean);
                }
                // The monthly section carries type 2.
                addCollections("Monthly Collection", monthlycollectionBeen, 2, total);

                quarterlycollectionBeen.clear();
                total = BigDecimal.ZERO;
                for (int j = 0; j < QuarterlyCollection.length(); j++) {
                    String PaymentModeID = QuarterlyCollection.getJSONObject(j).getString("PaymentModeID");
                    String PaymentModeName = QuarterlyCollection.getJSONObject(j).getString("PaymentModeName");
                    BigDecimal Amount = new BigDecimal(QuarterlyCollection.getJSONObject(j).getString("Amount"));

                    CollectionBean collectionBean = new CollectionBean();
                    collectionBean.setPaymentModeID(PaymentModeID);
                    collectionBean.setPaymentModeName(PaymentModeName);
                    collectionBean.setAmount(String.valueOf(Amount));
                    total = total.add(Amount);
                    quarterlycollectionBeen.add(collectionBean);
                }
                // The quarterly section carries type 3, which makes FeeDetails show its quarter
                // picker.
                addCollections("Quarterly Collection", quarterlycollectionBeen, 3, total);

                annualcollectionBeen.clear();
                total = BigDecimal.ZERO;
                for (int j = 0; j < AnnualCollection.length(); j++) {
                    String PaymentModeID = AnnualCollection.getJSONObject(j).getString("PaymentModeID");
                    String PaymentModeName = AnnualCollection.getJSONObject(j).getString("PaymentModeName");
                    BigDecimal Amount = new BigDecimal(AnnualCollection.getJSONObject(j).getString("Amount"));

                    CollectionBean collectionBean = new CollectionBean();
                    collectionBean.setPaymentModeID(PaymentModeID);
                    collectionBean.setPaymentModeName(PaymentModeName);
                    collectionBean.setAmount(String.valueOf(Amount));
                    total = total.add(Amount);
                    annualcollectionBeen.add(collectionBean);
                }
                // The annual section uses 5, because 4 is the type that every section's between
                // area sends.
                addCollections("Annual Collection", annualcollectionBeen, 5, total);

            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Inflates a title/value row and appends it to mainlinearlay, after any sections already
     * there.
     */
    private void addCountLayout(String title, String value) {
        final View view = getActivity().getLayoutInflater().inflate(R.layout.principlecountbg, null);

        TextView title_tv = view.findViewById(R.id.title);
        TextView value_tv = view.findViewById(R.id.value);

        title_tv.setText(title);
        value_tv.setText(value);

        mainlinearlay.addView(view);
    }

    /**
     * Inflates one section, sets its title and total, wires the expand and navigation listeners,
     * adds one row per bean, and appends the whole section to mainlinearlay. Sections therefore
     * appear in the order of the calls.
     */
    private void addCollections(final String title, ArrayList<CollectionBean> collectionBeens, final int type, BigDecimal total) {
        View lay;
        lay = getActivity().getLayoutInflater().inflate(R.layout.principlecollectionbg, null);

        final ExpandableLayout expandablelayout = lay.findViewById(R.id.expandablelayout);

        final LinearLayout mainlay = lay.findViewById(R.id.mainlay);
        final TextView maintitle = lay.findViewById(R.id.maintitle);

        final TextView totaltv = lay.findViewById(R.id.total);
        final TextView totals = lay.findViewById(R.id.totaltv);

        // The BigDecimal is joined to the currency string through its toString. A section with no
        // beans shows the R.string.Rs text followed by 0, since BigDecimal.ZERO prints as "0".
        totaltv.setText(getString(R.string.Rs) + total);

        // The tag carries the collection type passed on to FeeDetails
        RelativeLayout detail = lay.findViewById(R.id.detail);
        // The int is autoboxed to Integer, which the detail click listener casts back for the
        // Bundle.
        detail.setTag(type);
        RelativeLayout between = lay.findViewById(R.id.between);

        maintitle.setText(title);
        LinearLayout component_lay = lay.findViewById(R.id.component_lay);

        // Recolours the header when the layout toggles: if the boolean is true, the app colour
        // with white text, otherwise the fee background with title-coloured text. The title and
        // both total views change together.
        expandablelayout.setOnExpandListener(new ExpandableLayout.OnExpandListener() {
            @Override
            public void onToggle(ExpandableLayout expandableLayout, View view, boolean b) {
                if (b) {
                    mainlay.setBackgroundColor(getResources().getColor(R.color.appcolor));
                    maintitle.setTextColor(getResources().getColor(R.color.white));
                    totaltv.setTextColor(getResources().getColor(R.color.white));
                    totals.setTextColor(getResources().getColor(R.color.white));
                } else {
                    mainlay.setBackgroundColor(getResources().getColor(R.color.fee_bg));
                    maintitle.setTextColor(getResources().getColor(R.color.title_color));
                    totaltv.setTextColor(getResources().getColor(R.color.title_color));
                    totals.setTextColor(getResources().getColor(R.color.title_color));

                }
            }

            @Override
            public void onExpandOffset(ExpandableLayout expandableLayout, View view, float v, boolean b) {
            }
        });

        detail.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("", "tag " + v.getTag());
                        Bundle bundle = new Bundle();
                        // The tag holds the type given to this section, so each section's detail
                        // area opens its own period's report.
                        bundle.putInt("type", (Integer) v.getTag());
                        FeeDetails fragobj = new FeeDetails();
                        fragobj.setArguments(bundle);
                        loadfragmnet(fragobj, "FeeDetails");
                    }
                }
        );

        // This listener ignores the section's type and always sends 4, so the between area of
        // every section opens the same date-range report.
        between.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 4);
                        FeeDetails fragobj = new FeeDetails();
                        fragobj.setArguments(bundle);
                        loadfragmnet(fragobj, "FeeDetails");
                    }
                }
        );

        // A tap on the header reverses the expandable area's current state.
        mainlay.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (expandablelayout.isExpanded()) {
                            expandablelayout.setExpanded(false, true);
                        } else {
                            expandablelayout.setExpanded(true, true);
                        }
                    }
                }
        );

        // Adds one payment-mode row per bean, in list order. An empty list yields a section with
        // only its header and total.
        for (int k = 0; k < collectionBeens.size(); k++) {

            final View view = getActivity().getLayoutInflater().inflate(R.layout.components, null);
            TextView title_txt = view.findViewById(R.id.title);
            TextView value_txt = view.findViewById(R.id.value);
            title_txt.setText(collectionBeens.get(k).getPaymentModeName());
            value_txt.setText(getString(R.string.Rs) + collectionBeens.get(k).getAmount());

            component_lay.addView(view);
        }
        // The section is added after earlier ones, so daily, monthly, quarterly and annual appear
        // top to bottom.
        mainlinearlay.addView(lay);
    }


    /**
     * Swaps FeeDetails into container_body and adds the transaction to the back stack under the
     * tag. Pressing back then pops it and restores this fragment with its cached rootView.
     */
    private void loadfragmnet(Fragment fragobj, String tag) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.container_body, fragobj);
        transaction.addToBackStack(tag);
        transaction.commit();
    }
}

/*
 * Lists fee payment records in a RecyclerView, one card per FeeReport with payee, collector,
 * months paid, payment date, amount, session and payment mode. The payment mode is stored as a
 * number and turned into a display name from a string array resource loaded when holders are
 * created. Only one view type exists, and item ids are positions.
 */
package com.landedex.android.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Models.FeeReport;
import com.landedex.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FeeListAdapter extends RecyclerView.Adapter<FeeListAdapter.ViewHolder> {


    ArrayList<FeeReport> data;
    List<String> list;

    private static final int TYPE_ITEM = 1;
    Activity activity;
    LayoutInflater inflater;
    int height;
    Context context;
    Resources r;

    public FeeListAdapter(Activity activity, ArrayList<FeeReport> data) {
        this.data = data;
        this.activity = activity;
    }

    /**
     * Taps are reported through FeeAdapter's callback type; this adapter's own Onclick is a
     * separate interface.
     */
    FeeAdapter.Onclick listner;

    public void setListner(FeeAdapter.Onclick listner) {
        this.listner = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // The mode names are reloaded on every holder creation and shared by all binds;
        // RecyclerView creates a holder before binding it, so list is set by the time
        // onBindViewHolder reads it.
        String[] array = context.getResources().getStringArray(R.array.mode_array_adapter);
        list = Arrays.asList(array);

        r = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        switch (viewType) {
            case TYPE_ITEM:
                View view = LayoutInflater.from(context).inflate(R.layout.fee_report, parent, false);
                return new ViewHolder(view);
        }
        throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            FeeReport bean = data.get(position);
            if (bean != null) {
                holder.payeename.setText(bean.getName());
                holder.collectedby.setText(bean.getCollectedBy());
                // Months and date are shown as the report's strings, unformatted.
                holder.feeperiod.setText(bean.getPayMonths());
                holder.repaymentdate.setText(bean.getPaymentDate());
                // Amount and total both show the same payment amount after the currency prefix
                // from the Rs string, so a payment of "500" shows in both as that prefix followed
                // by 500.
                holder.amount.setText(context.getString(R.string.Rs) + bean.getPaymentAmount());
                holder.total.setText(context.getString(R.string.Rs) + bean.getPaymentAmount());
                // The fee payment mode is an index into mode_array_adapter, so "1" selects the
                // second name. A non-numeric or out-of-range value throws, and the catch below
                // then leaves paymnetmode empty.
                holder.session_time.setText(bean.getSessionName());
                holder.paymnetmode.setText("");
                holder.paymnetmode.setText(list.get(Integer.parseInt(bean.getFeePaymentMode())));

            }
        } catch (Exception e) {
            // Errors are only printed; fields set before the failure keep their new text, and
            // those after it keep what the recycled holder showed.
            e.printStackTrace();
        }
    }

    public int getBasicItemCount() {

        return data.size();
    }

    @Override
    public int getItemViewType(int position) {

        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView session_time;
        TextView payeename;
        TextView paymnetmode;
        TextView feeperiod;
        TextView repaymentdate;
        TextView collectedby;
        TextView amount;
        TextView total;

        /**
         * The eight text views are looked up once per holder, so each bind only sets text.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            payeename = (TextView) itemView.findViewById(R.id.payeename);
            session_time = (TextView) itemView.findViewById(R.id.session_time);
            paymnetmode = (TextView) itemView.findViewById(R.id.paymnetmode);
            feeperiod = (TextView) itemView.findViewById(R.id.feeperiod);
            repaymentdate = (TextView) itemView.findViewById(R.id.repaymentdate);
            collectedby = (TextView) itemView.findViewById(R.id.collectedby);
            amount = (TextView) itemView.findViewById(R.id.amount);
            total = (TextView) itemView.findViewById(R.id.total);
        }

    }

    /**
     * Declared callback with the same shape as FeeAdapter.Onclick; the two are distinct types and
     * are not interchangeable.
     */
    public interface Onclick {
        void onclick(View v, int position);
    }

}

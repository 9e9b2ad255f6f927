/*
 * Shows a list of FeePaymentDetailsBean entries in a RecyclerView, one row per entry, copying five
 * string fields of each bean into the row's text views. The constructor keeps the caller's list
 * and activity by reference, and getItemCount reads the list's size on every call. The list must
 * therefore be non-null, and changes to it appear only after the owner notifies the adapter. Every
 * position maps to one row type, so onCreateViewHolder inflates a single layout and
 * onBindViewHolder fills the holder built there.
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

import com.landedex.android.Models.FeePaymentDetailsBean;
import com.landedex.android.R;

import java.util.ArrayList;

public class FeePaymentDetailsAdapter extends RecyclerView.Adapter<FeePaymentDetailsAdapter.ViewHolder> {

    private static final int TYPE_ITEM = 1;
    Context context;

    Resources resources;
    LayoutInflater inflater;

    ArrayList<FeePaymentDetailsBean> data;
    Activity activity;


    public FeePaymentDetailsAdapter(Activity activity, ArrayList<FeePaymentDetailsBean> data) {
        this.data = data;
        this.activity = activity;
    }


    public static interface Onclick {
        void onclick(View v, int position);
    }


    Onclick listner;

    public void setListner(Onclick listner) {
        this.listner = listner;
    }


    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Context, resources and inflater are reassigned from the parent each time a holder is
        // created, so they always reflect the most recent parent.
        context = parent.getContext();
        resources = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v;
        switch (viewType) {
            case TYPE_ITEM:
                v = LayoutInflater.from(context).inflate(R.layout.feedpaymentsetailsadapter, parent, false);
                return new ViewHolder(v);
            default:
                // getItemViewType returns TYPE_ITEM for every position, so this adapter's own
                // types never reach this branch; any other value fails fast.
                throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
        }


    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,final int position) {

        try{



            switch (holder.getItemViewType()) {
                case TYPE_ITEM:

                    // If the position is out of range, or any setter throws, the catch below
                    // prints the error and the row keeps whatever text was already set, including
                    // text from an earlier bind of a recycled holder.
                    final FeePaymentDetailsBean bean = data.get(position);
                    // A null entry is skipped entirely, so a recycled holder goes on showing the
                    // previous row's values.
                    if (bean != null) {


                        holder.paidtv.setText(bean.getPaymentRecieved());
                        holder.feetv.setText(bean.getFeeAmount());
                        holder.titletv.setText(bean.getFeeTypeName());
                        holder.netpaybletv.setText(bean.getNetApplicablePayment());
                        holder.discountv.setText(bean.getDiscAmt());

                    }
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();

        }


    }

    public int getBasicItemCount() {
        return data.size();
    }


    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }


    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an entry's id shifts whenever entries before it are
        // inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Both branches return the same type; position 0 gets no special row.
        if (position == 0) {

            return TYPE_ITEM;
        }
        return TYPE_ITEM;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {


        /**
         * Looked up once per holder, so binding does not search the view tree again.
         */
        TextView netpaybletv, discountv, titletv, feetv, paidtv;


        public ViewHolder(View itemView) {
            super(itemView);
            netpaybletv = (TextView) itemView.findViewById(R.id.netpaybletv);
            discountv = (TextView) itemView.findViewById(R.id.discountv);
            titletv = (TextView) itemView.findViewById(R.id.titletv);
            feetv = (TextView) itemView.findViewById(R.id.feetv);
            paidtv = (TextView) itemView.findViewById(R.id.paidtv);


        }


    }
}

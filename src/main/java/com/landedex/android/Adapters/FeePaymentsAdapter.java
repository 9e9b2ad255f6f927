/*
 * Lists FeeBean payments in a RecyclerView, showing payee name, amount, months and a status label
 * for each row, and reports row taps to a host callback. The host passes the list to the
 * constructor and may register an Onclick with setListner. On every bind, the row's two clickable
 * layouts forward the tapped view and the bound position to that callback. Item count follows the
 * list's size on each call, and every position uses one row layout, so onCreateViewHolder's single
 * case builds each holder that onBindViewHolder fills.
 */
package com.landedex.android.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Models.FeeBean;
import com.landedex.android.R;

import java.util.ArrayList;

public class FeePaymentsAdapter extends RecyclerView.Adapter<FeePaymentsAdapter.ViewHolder> {

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 2;
    private static final int TYPE_AD = 3;



    Context context;
    Display display;
    Resources resources;
    LayoutInflater inflater;
    int height;
    ArrayList<FeeBean> data;
    Activity activity;
    boolean isfollowed=false;

    public FeePaymentsAdapter(Activity activity, ArrayList<FeeBean> data) {
        this.data = data;
        this.activity = activity;
    }


    /**
     * Receives the tapped view (mainlay or detaillay) and the position the row was bound with; the
     * host can tell the two tap targets apart by the view.
     */
    public static interface Onclick {
        void onclick(View v, int position);
    }


    Onclick listner;

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        context = parent.getContext();
        resources = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        height = display.getHeight();
        View v;
        switch (viewType) {
            case TYPE_ITEM:
                v = LayoutInflater.from(context).inflate(R.layout.feepaymentsadapter, parent, false);
                return new ViewHolder(v);

            default:
                // getItemViewType returns TYPE_ITEM for every position, so only a foreign type
                // value reaches this branch and fails fast.
                throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
        }


    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,final int position) {

        try{



            switch (holder.getItemViewType()) {
                case TYPE_ITEM:

                    // Fields are read directly from the bean. A null PaymentStatus throws at the
                    // first equals call; the catch below prints it, and the click listeners
                    // further down are then not attached for that row.
                    FeeBean bean = data.get(position);
                    if (bean != null) {

                        holder.studentname.setText(bean.PayeeName);
                        holder.fee.setText(bean.PaymentAmount);
                        holder.monthname.setText(bean.PayMonths);

                        // Status codes map "1" to Paid, "2" to Due and "0" to Not Paid; Due and
                        // Not Paid share red, and Paid uses a fixed hex colour. Any other code
                        // sets neither text nor colour, so a recycled holder keeps the previous
                        // row's label and colour.
                        if(bean.PaymentStatus.equals("1")){
                            holder.status.setText("Paid");
                            holder.status.setTextColor(Color.parseColor("#2ECC71"));
                        }else if(bean.PaymentStatus.equals("2")){
                            holder.status.setText("Due");
                            holder.status.setTextColor(Color.RED);
                        }else if(bean.PaymentStatus.equals("0")){
                            holder.status.setText("Not Paid");
                            holder.status.setTextColor(Color.RED);

                        }

                        // A new listener replaces the previous one on every bind, so the captured
                        // position is that of this holder's latest bind; it matches the data only
                        // until the list changes without a rebind.
                        holder.mainlay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The listener is checked at tap time, so one set after the rows
                                // were bound still receives taps, and taps are ignored while none
                                // is set.
                                if (listner != null) {

                                    listner.onclick(v, position);
                                }
                            }
                        });
                        // detaillay reports through the same callback with the same position; only
                        // the View argument tells it apart from a mainlay tap.
                        holder.detaillay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (listner != null) {
                                    listner.onclick(v, position);

                                }
                            }
                        });



                    }
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();

        }


    }

    public int getBasicItemCount() {
        // Throws if data is null; the size is read fresh on every call, so the count tracks
        // additions once the owner notifies the adapter.
        return data.size();
    }


    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when earlier entries are inserted or
        // removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Both branches return TYPE_ITEM; position 0 gets no separate header row.
        if (position == 0) {

            return TYPE_ITEM;
        }
        return TYPE_ITEM;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {


        /**
         * Filled on every bind; mainlay and detaillay below carry the click listeners.
         */
        TextView monthname,fee,studentname,status;
        LinearLayout  detaillay,mainlay;


        public ViewHolder(View itemView) {
            super(itemView);

            monthname=(TextView)itemView.findViewById(R.id.monthname);
            fee=(TextView)itemView.findViewById(R.id.fee);
            studentname=(TextView)itemView.findViewById(R.id.studentname);
            status=(TextView) itemView.findViewById(R.id.status);
            detaillay=(LinearLayout) itemView.findViewById(R.id.detaillay);
            mainlay=(LinearLayout) itemView.findViewById(R.id.mainlay);
        }


    }
}

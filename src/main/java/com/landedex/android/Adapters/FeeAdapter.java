/*
 * Lists students' fee summaries in a RecyclerView, one card per FeeBean showing name, class and
 * section, fee amount, discounts, late fee and previous due. Taps on the card or on its detail
 * section both go to the Onclick listener with the row's position, so the receiver tells them
 * apart by the view it gets. The listener may be set at any time, and while it is null taps do
 * nothing. Only one view type is produced, and item ids are positions.
 */
package com.landedex.android.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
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

public class FeeAdapter extends RecyclerView.Adapter<FeeAdapter.ViewHolder> {


    boolean isfollowed = false;
    ArrayList<FeeBean> data;
    private static final int TYPE_HEADER = 2;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_AD = 3;

    Activity activity;
    LayoutInflater inflater;
    Display display;
    int height;
    Context context;
    Resources r;

    public FeeAdapter(Activity activity, ArrayList<FeeBean> data) {
        this.data = data;
        this.activity = activity;
    }

    Onclick listner;

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Context, resources, inflater and screen height are stored on each holder creation; any
        // view type other than TYPE_ITEM throws.
        context = parent.getContext();

        r = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        height = display.getHeight();
        switch (viewType) {
            case TYPE_ITEM:
                View view = LayoutInflater.from(context).inflate(R.layout.feeadapter, parent, false);
                return new ViewHolder(view);
        }
        throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            FeeBean bean = data.get(position);
            if (bean != null) {
                holder.studentname.setText(bean.getName());
                // Class and section are wrapped in brackets, so "5-A" shows as "(5-A)".
                holder.classsection.setText("(" + bean.getClassSection() + ")");
                holder.fee.setText(bean.getFeeAmount());
                holder.discounttv.setText(bean.getDiscounts());
                holder.latefeetv.setText(bean.getLateFee());
                holder.previousdue.setText(bean.getPreviousDue());
                // New click listeners are set on every bind, replacing those from the holder's
                // last use; position is the value captured at this bind.
                holder.mainlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener is read at tap time, not at bind time, so one set after
                        // binding still receives taps.
                        if (listner != null) {
                            listner.onclick(view, position);
                        }
                    }
                });
                holder.detaillay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listner != null) {
                            listner.onclick(view, position);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // A failure here, such as a bad index, is only printed; fields set before it keep
            // their new values and the rest keep their previous ones, including old click
            // listeners on a recycled holder.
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
        LinearLayout detaillay;
        TextView discounttv;
        LinearLayout mainlay;
        TextView studentname;
        TextView classsection;
        TextView fee;
        TextView latefeetv;
        TextView previousdue;
        TextView status;

        public ViewHolder(View itemView) {
            super(itemView);
            discounttv = (TextView) itemView.findViewById(R.id.discounttv);
            classsection = (TextView) itemView.findViewById(R.id.classsection);
            previousdue = (TextView) itemView.findViewById(R.id.previousdue);
            fee = (TextView) itemView.findViewById(R.id.fee);
            studentname = (TextView) itemView.findViewById(R.id.studentname);
            latefeetv = (TextView) itemView.findViewById(R.id.latefeetv);
            status = (TextView) itemView.findViewById(R.id.status);
            detaillay = (LinearLayout) itemView.findViewById(R.id.detaillay);
            mainlay = (LinearLayout) itemView.findViewById(R.id.mainlay);
        }

    }

    /**
     * Callback for taps on a fee card; v is the view tapped and position the adapter index at bind
     * time. FeeListAdapter also uses this type.
     */
    public interface Onclick {
        void onclick(View v, int position);
    }

}

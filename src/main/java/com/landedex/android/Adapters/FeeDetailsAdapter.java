/*
 * Shows a student's fees month by month in a RecyclerView, each row an expandable card with the
 * month name, payment received and applicable fee, and inside it one line per fee type from that
 * month's summary list. Tapping the card header toggles the expansion, and an expand listener
 * turns the drop-down icon to match. Inner lines are rebuilt on every bind through addfeeslay.
 * Only one view type exists, and item ids are positions.
 */
package com.landedex.android.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Models.FeeMonthDetail;
import com.landedex.android.Models.FeedetailSummary;
import com.landedex.android.R;
import com.landedex.android.Utils.ExpandableLayout;

import java.util.ArrayList;

public class FeeDetailsAdapter extends RecyclerView.Adapter<FeeDetailsAdapter.ViewHolder> {


    ArrayList<FeeMonthDetail> data;
    private static final int TYPE_ITEM = 1;

    Activity activity;
    LayoutInflater inflater;
    Context context;
    Resources r;

    public FeeDetailsAdapter(Activity activity, ArrayList<FeeMonthDetail> data) {
        this.data = data;
        this.activity = activity;
    }

    Onclick listner;

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Context, resources and inflater are stored on each holder creation; addfeeslay inflates
        // through the activity instead.
        context = parent.getContext();

        r = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        switch (viewType) {
            case TYPE_ITEM:
                View view = LayoutInflater.from(context).inflate(R.layout.feedetailsadapter, parent, false);
                return new ViewHolder(view);
        }
        throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");

    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        try {
            // A null entry skips the field updates but still gets its listeners and is collapsed,
            // so it shows whatever the recycled holder held before.
            FeeMonthDetail bean = data.get(position);
            if (bean != null) {
                viewHolder.monthname.setText(bean.getMonthName());
                // The summary lines are built before the totals and listeners; if that step
                // throws, the catch skips the rest of this bind and those fields keep what the
                // holder showed before.
                addfeeslay(viewHolder.innerlay, bean.Summery);
                viewHolder.recievedtv.setText(bean.getPaymentRecieved());
                viewHolder.applicablefee.setText(bean.getApplicableFee());

            }

            // The expand listener is replaced on every bind, and each one refers to this holder's
            // own icon.
            viewHolder.expandablelayout.setOnExpandListener(new ExpandableLayout.OnExpandListener() {
                @Override
                public void onToggle(ExpandableLayout view, View layout, boolean expanded) {
                    // Expanded shows the icon unrotated, and collapsed turns it by 180 degrees.
                    if (expanded) {
                        viewHolder.dropdownicon.setRotation(0);
                    } else {
                        viewHolder.dropdownicon.setRotation(180);
                    }
                }

                @Override
                public void onExpandOffset(ExpandableLayout view, View layout, float yoffset, boolean expanded) {

                }
            });
            // Each bind starts the month collapsed, so a recycled holder doesn't show this month
            // opened because the earlier one was.
            viewHolder.expandablelayout.setExpanded(false);

            // The header tap only toggles the expandable part.
            viewHolder.mainlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewHolder.expandablelayout.toggleExpansion();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Fills the layout with one row per fee summary entry
    private void addfeeslay(LinearLayout versionlay, ArrayList<FeedetailSummary> versionarr) {

        // Old rows are removed first so a recycled holder does not keep the previous month's
        // lines; an empty list leaves the section empty, and a null list throws before any row is
        // added.
        versionlay.removeAllViews();
        for (int i = 0; i < versionarr.size(); i++) {
            // With a null parent the row's root layout attributes from XML are dropped, so addView
            // gives it the LinearLayout's default layout parameters.
            View v = activity.getLayoutInflater().inflate(R.layout.feeinnerdetailsadapter, null, false);
            final TextView netpaybletv = (TextView) v.findViewById(R.id.netpaybletv);
            final TextView discountv = (TextView) v.findViewById(R.id.discountv);
            final TextView titletv = (TextView) v.findViewById(R.id.titletv);
            final TextView feetv = (TextView) v.findViewById(R.id.feetv);
            final TextView paidtv = (TextView) v.findViewById(R.id.paidtv);
            // Each value is shown exactly as the summary string holds it, with no formatting.
            paidtv.setText(versionarr.get(i).getPaidAmount());
            feetv.setText(versionarr.get(i).getApplicableFee());
            titletv.setText(versionarr.get(i).getFeeTypeName());
            netpaybletv.setText(versionarr.get(i).getNetPayable());
            discountv.setText(versionarr.get(i).getDiscount());

            // Rows are appended in list order, so the first summary entry comes first in the
            // layout.
            versionlay.addView(v);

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
        LinearLayout mainlay;
        TextView monthname;
        ImageView dropdownicon;
        LinearLayout innerlay;
        TextView recievedtv;

        com.landedex.android.Utils.ExpandableLayout expandablelayout;

        TextView applicablefee;
        TextView status;

        public ViewHolder(View itemView) {
            super(itemView);
            dropdownicon = (ImageView) itemView.findViewById(R.id.dropdownicon);
            applicablefee = (TextView) itemView.findViewById(R.id.applicablefee);
            recievedtv = (TextView) itemView.findViewById(R.id.recievedtv);
            monthname = (TextView) itemView.findViewById(R.id.monthname);
            status = (TextView) itemView.findViewById(R.id.status);
            innerlay = (LinearLayout) itemView.findViewById(R.id.innerlay);
            mainlay = (LinearLayout) itemView.findViewById(R.id.mainlay);
            expandablelayout = (com.landedex.android.Utils.ExpandableLayout) itemView.findViewById(R.id.expandablelayout);
        }

    }

    public interface Onclick {
        void onclick(View v, int position);
    }

}

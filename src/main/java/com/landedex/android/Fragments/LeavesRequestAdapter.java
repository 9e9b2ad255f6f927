/*
 * A RecyclerView adapter that renders leave requests, showing the applicant, date range, reason, a
 * status word derived from the IsApproved code, and a photo. It uses a single row type.
 * onCreateViewHolder captures the context that onBindViewHolder later uses for Picasso. A row
 * click reaches the Onclick listener only when the request's code is non-empty and neither "0" nor
 * "1". The list is held by reference, so callers must notify the adapter after changing it.
 */
package com.landedex.android.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Models.LeaveRequests;
import com.landedex.android.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class LeavesRequestAdapter extends RecyclerView.Adapter<LeavesRequestAdapter.ViewHolder> {

    /**
     * The only row type; getItemViewType always returns it, so the default branch in
     * onCreateViewHolder is not reached through this adapter.
     */
    private static final int TYPE_ITEM = 1;

    /**
     * The caller's list, assigned directly, so changes made by the caller show after a notify
     * call.
     */
    ArrayList<LeaveRequests> data;
    Activity activity;
    int height;
    Onclick listner;
    LayoutInflater inflater;
    Context context;
    Resources resources;
    Display display;


    public LeavesRequestAdapter(Activity activity, ArrayList<LeaveRequests> c) {
        data = c;
        this.activity = activity;

    }

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Stored in a field because onBindViewHolder reads it for Picasso; binding therefore
        // relies on at least one holder having been created.
        context = parent.getContext();

        resources = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        height = display.getHeight();

        switch (viewType) {
            case TYPE_ITEM:
                //inflate your layout and pass it to view holder
                View view = LayoutInflater.from(context).inflate(R.layout.leaverequestadapter, parent, false);
                return new ViewHolder(view);
            default:
                throw new RuntimeException("There is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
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
        // The ID is just the position, so IDs shift when items are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {
            final LeaveRequests bean = data.get(position);

            if (bean != null) {

                holder.name.setText(bean.getApplicantName());
                holder.date.setText("From " + bean.getStartDate() + " To " + bean.getEndDate());
                holder.message.setText(bean.getLeaveReason());

                // Maps "0" to Reject, "1" to Approved and "2" to Pending; any other code sets no
                // status text.
                if (bean.getIsApproved().equals("0")) {
                    holder.status.setText("Reject");
                } else if (bean.getIsApproved().equals("1")) {
                    holder.status.setText("Approved");
                } else if (bean.getIsApproved().equals("2")) {
                    holder.status.setText("Pending");
                }


                // The photo is loaded only when the URL is non-empty, with a placeholder shown
                // until it arrives.
                if (!bean.getPhoto().equals("")) {
                    Picasso.with(context)
                            .load(bean.getPhoto())
                            .placeholder(R.drawable.profile_placeholder)
                            .into(holder.empimg);
                }

                // The position is captured when the row is bound and passed unchanged to the
                // listener on click.
                holder.mainlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Only requests still open can be clicked. For example, "2" passes, while
                        // "0", "1" and an empty code are ignored.
                        if (listner != null && !TextUtils.isEmpty(bean.getIsApproved())
                                && !bean.getIsApproved().equals("0")
                                && !bean.getIsApproved().equals("1")) {
                            listner.onclick(view, position);
                        }


                    }
                });

            }
        } catch (Exception e) {
            // A null field on the bean stops binding partway and is only logged.
            e.printStackTrace();
        }

    }


    /**
     * Looks up the row's views once so binding does not search the hierarchy again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView name, date, status, message;

        LinearLayout mainlay;
        ImageView empimg;

        public ViewHolder(View itemView) {
            super(itemView);

            mainlay = (LinearLayout) itemView.findViewById(R.id.mainlay);
            name = (TextView) itemView.findViewById(R.id.name);
            date = (TextView) itemView.findViewById(R.id.date);
            status = (TextView) itemView.findViewById(R.id.status);
            message = (TextView) itemView.findViewById(R.id.message);
            empimg = (ImageView) itemView.findViewById(R.id.empimg);


        }

    }

    /**
     * Receives the clicked row view and the position it was bound at.
     */
    public interface Onclick {
        void onclick(View view, int position);
    }

}

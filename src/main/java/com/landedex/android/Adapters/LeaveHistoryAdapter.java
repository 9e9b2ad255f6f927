/*
 * Shows leave records in a RecyclerView, one card per bean. onCreateViewHolder inflates the card
 * and caches the context that onBindViewHolder uses. onBindViewHolder fills in the dates, reason,
 * weekday, status and leave type, and loads a photo with Picasso. Any exception while binding is
 * only printed.
 */
package com.landedex.android.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Models.LeaveHistoryBean;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class LeaveHistoryAdapter extends RecyclerView.Adapter<LeaveHistoryAdapter.ViewHolder> {
    private static final int TYPE_ITEM = 1;
    int count = 0;
    ArrayList<LeaveHistoryBean> data;
    Activity activity;
    Onclick listner;
    Context context;
    Display display;
    int height;
    LayoutInflater inflater;
    Resources r;

    public LeaveHistoryAdapter(Activity activity, ArrayList<LeaveHistoryBean> data) {
        this.data = data;
        this.activity = activity;
    }

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    @Override
    public LeaveHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // onBindViewHolder uses this cached context for Picasso and the base URL, so binding
        // relies on a holder having been created first.
        context = parent.getContext();
        r = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager wm = (WindowManager) parent.getContext().getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        height = display.getHeight();

        if (viewType == TYPE_ITEM) {

            View view = LayoutInflater.from(context).inflate(R.layout.leavehistoryadpter, parent, false);
            return new LeaveHistoryAdapter.ViewHolder(view);
        } else {
            throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
    }

    public interface Onclick {
        public void onclick(View v, int pos);
    }

    @Override
    public void onBindViewHolder(final LeaveHistoryAdapter.ViewHolder holder, final int pos) {

        try {
            final LeaveHistoryBean obj = data.get(pos);
            if (obj != null) {
                holder.weekname.setText(obj.getWeekday());
                holder.date.setText(obj.getStartDate());
                holder.reason.setText(obj.getLeaveReason());
                holder.enddate.setText(obj.getEndDate());
                holder.status.setText(obj.getStatusText());
                // An empty color keeps the previous text color; a malformed one makes parseColor
                // throw, which ends binding at this point.
                if (!TextUtils.isEmpty(obj.getStatusColor())) {
                    int color = Color.parseColor(obj.getStatusColor());
                    holder.status.setTextColor(color);

                }
                holder.studentname.setText("Leave Type: " + obj.LeaveTypeName);
                int lvltype = obj.getLeaveType();

                // Leave type 1 shows "Full Day", 2 shows "First Half", and any other value,
                // including 0, shows "Second Half".
                holder.leavetype.setText(lvltype == 1 ? "Full Day" : lvltype == 2 ? "First Half" : "Second Half");
                String imageurl = obj.getPhoto();
                if (!TextUtils.isEmpty(imageurl)) {
                    // Photo paths without "http" are treated as relative and get the base URL
                    // prepended, so "img/p.jpg" becomes "<base>img/p.jpg".
                    if (!imageurl.contains("http"))
                        imageurl = AppPreferences.getBaseUrl(context) + obj.getPhoto();
                    // If loading fails, Picasso shows the placeholder drawable instead.
                    Picasso.with(context).load(imageurl).error(R.drawable.profile_placeholder).into(holder.userimg);
                } else {
                    // With no photo, gender "0" picks the male default image and any other value
                    // picks the female one; a null gender throws and is caught below.
                    if (obj.getGender().equals("0")) {
                        Picasso.with(context).load(AppPreferences.getBaseUrl(context) + AppUtils.MaleImageBase).error(R.drawable.profile_placeholder).into(holder.userimg);
                    } else {
                        Picasso.with(context).load(AppPreferences.getBaseUrl(context) + AppUtils.FeMaleImageBase).error(R.drawable.profile_placeholder).into(holder.userimg);

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Ids equal positions, so they shift when items are inserted or removed.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {


        // Every row uses the single item layout.
        return TYPE_ITEM;
    }

    public int getBasicItemCount() {
        // Counts the list passed to the constructor, which is stored by reference, not copied.
        return data.size();
    }

    public int getItemCount() {
        return getBasicItemCount();
    }

    /**
     * Caches the card's views; img is looked up but not set during binding.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView weekname, date, reason, enddate, status, studentname, leavetype;
        ImageView userimg, img;

        public ViewHolder(final View itemView) {
            super(itemView);
            leavetype = (TextView) itemView.findViewById(R.id.leavetype);

            userimg = (ImageView) itemView.findViewById(R.id.userimg);
            studentname = (TextView) itemView.findViewById(R.id.studentname);
            enddate = (TextView) itemView.findViewById(R.id.enddate);
            status = (TextView) itemView.findViewById(R.id.status);
            weekname = (TextView) itemView.findViewById(R.id.weekname);
            date = (TextView) itemView.findViewById(R.id.date);
            reason = (TextView) itemView.findViewById(R.id.reason);
            img = (ImageView) itemView.findViewById(R.id.img);

        }

    }

}

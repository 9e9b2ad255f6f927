/*
 * Shows one row per student attendance record in a RecyclerView, with each row holding the
 * student's name and a "start - end" time range, inflated from onlineclassattendanceadapters. The
 * adapter reads straight from the list passed to its constructor, so the item count and the bound
 * rows follow that list's current contents, and callers that change the list must notify the
 * adapter.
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

import com.landedex.android.Models.OnlineClassStudentAttendance;
import com.landedex.android.R;

import java.util.ArrayList;

public class OnlineClassAttendanceAdapter extends RecyclerView.Adapter<OnlineClassAttendanceAdapter.ViewHolder> {
    Context context;
    LayoutInflater inflater;

    Onclick listner;

    Resources r;

    ArrayList<OnlineClassStudentAttendance> data;
    Activity activity;

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    public OnlineClassAttendanceAdapter(Activity mContext, ArrayList<OnlineClassStudentAttendance> data) {
        this.data = data;
        this.activity = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context, resources and inflater are captured from the parent here, so they are only
        // set once the first row has been created.
        context = parent.getContext();
        r = context.getResources();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = LayoutInflater.from(context).inflate(R.layout.onlineclassattendanceadapters, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int pos) {
        try {
            // The position comes from the holder rather than the argument; any exception from the
            // lookup or the text setters is printed by the catch below instead of stopping the
            // list.
            final int position = holder.getAdapterPosition();
            OnlineClassStudentAttendance model = data.get(position);
            if (model != null) {
                holder.studentname.setText(model.StudentName);
                // For example, StartTime "10:00" and EndTime "10:45" show as "10:00 - 10:45".
                holder.time.setText(model.StartTime+" - "+model.EndTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView time,studentname;

        public ViewHolder(View v) {
            super(v);
            time = v.findViewById(R.id.time);
            studentname = v.findViewById(R.id.studentname);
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
        // The row index serves as the id, so a row's id shifts when rows are inserted or removed
        // ahead of it.
        return position;
    }

    /**
     * Callback shape accepted by setListner; it receives the tapped view and the row position.
     */
    public interface Onclick {
        void onclick(View view, int position);
    }
}

/*
 * Shows a list of teachers in a RecyclerView, one row per TeacherListBean, using the
 * selectclassadapter layout. onCreateViewHolder inflates a row, and onBindViewHolder fills in the
 * employee name and a fixed label. Taps on the row's attendance area go to a
 * SelectClassAdapter.Onclick callback with the bound position. The list is kept by reference, so
 * the caller must notify the adapter after changing it.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Models.TeacherListBean;
import com.landedex.android.R;

import java.util.ArrayList;

public class TeacherListAdapter extends RecyclerView.Adapter<TeacherListAdapter.ViewHolder> {
    /**
     * The caller's own list object; row count and binding read it directly.
     */
    ArrayList<TeacherListBean> data;
    Activity activity;
    Context context;
    LayoutInflater inflater;
    Resources resources;
    Display display;
    private static final int TYPE_ITEM = 1;
    int height;
    /**
     * Set through setListner; taps are dropped while it is null.
     */
    SelectClassAdapter.Onclick listner;

    public void setDiary(boolean diary) {
        isDiary = diary;
    }

    boolean isDiary = false;

    public void setListner(SelectClassAdapter.Onclick onclick) {
        listner = onclick;
    }

    public TeacherListAdapter(Activity activity, ArrayList<TeacherListBean> data) {
        this.data = data;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Context, resources, inflater, display and height are reassigned each time a holder is
        // created, and come from the parent's context rather than from activity.
        context = parent.getContext();
        resources = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        height = display.getHeight();
        RecyclerView.ViewHolder holder = null;
        // getItemViewType always returns TYPE_ITEM, so the exception branch runs only if that
        // method starts returning other types.
        switch (viewType) {
            case TYPE_ITEM:
                final View vv2 = LayoutInflater.from(context).inflate(R.layout.selectclassadapter, parent, false);
                holder = new ViewHolder(vv2);
                break;

            default:
                throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
        }

        return (ViewHolder) holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            // An index outside the list throws here and is caught below, so the rest of this bind
            // is skipped and a recycled holder keeps its earlier text.
            final TeacherListBean bean = (TeacherListBean) data.get(position);
            if (bean != null) {
                holder.name.setText(bean.getEmployeeName() );
                holder.attendancelay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listner != null) {
                            // position is the value captured when this row was last bound.
                            listner.onclick(v, position);
                        }
                    }
                });
            }
            // Set even when the bean is null, so every bound row carries this label.
            holder.text.setText("Time Table");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public interface Onclick {
        void onclick(View v, int position);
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
        // Ids equal positions, so an id follows the slot and not the teacher in it.
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }


    /**
     * Holds the row views found by id; attendancelay takes the tap listener and name shows the
     * employee name.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout attendancelay, mainlay;
        TextView name, text;

        public ViewHolder(View itemView) {
            super(itemView);
            mainlay = itemView.findViewById(R.id.mainlay);
            text = itemView.findViewById(R.id.text);
            attendancelay = itemView.findViewById(R.id.attendancelay);
            name = itemView.findViewById(R.id.name);

        }
    }


}

/*
 * Lists classes from a caller-owned list, one row per SelectClassBean. Each row shows the class
 * and section names joined by a space, plus a fixed "Time Table" label. A tap on the row's
 * attendance area goes, with the row position, to a listener of type SelectClassAdapter.Onclick
 * set through setListner.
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

import com.landedex.android.Models.SelectClassBean;
import com.landedex.android.R;

import java.util.ArrayList;

public class PrincipleClassAdapter extends RecyclerView.Adapter<PrincipleClassAdapter.ViewHolder> {

    /**
     * Shared with the caller by reference, and its size drives getItemCount.
     */
    ArrayList<SelectClassBean> data;
    Activity activity;
    Context context;
    LayoutInflater inflater;
    Display display;
    int height;
    String action_type = "";
    /**
     * Typed as SelectClassAdapter.Onclick, so callers of setListner pass that interface and not
     * the Onclick declared in this class.
     */
    SelectClassAdapter.Onclick listner;
    boolean isassignment = false;
    boolean isDiary = false;
    private static final int TYPE_AD = 3;
    private static final int TYPE_ITEM = 1;
    Resources r;

    public void setDiary(boolean diary) {
        isDiary = diary;
    }

    public void setListner(SelectClassAdapter.Onclick listner) {
        this.listner = listner;
    }

    public PrincipleClassAdapter(Activity activity, ArrayList<SelectClassBean> data) {
        super();

        this.data = data;
        this.activity = activity;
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
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        r = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        height = display.getHeight();  // deprecated

        View v = null;
        // Inflate the layout according to view type

        switch (viewType) {
            // Only TYPE_ITEM gets a layout. getItemViewType returns it for every position, so any
            // other type ends in the RuntimeException.
            case TYPE_ITEM: {
                v = LayoutInflater.from(context)
                        .inflate(R.layout.selectclassadapter, parent, false);

                break;
            }
            default:
                throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {

            final SelectClassBean adapterData = data.get(position);

            if (adapterData != null) {
                // For class "X" and section "A" the row shows "X A", and a null part prints as
                // "null".
                holder.name.setText(adapterData.getClassName() + " " + adapterData.getSectionName());

                // The click reports the position passed to this bind, and does nothing while no
                // listener is set.
                holder.attendancelay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listner != null) {
                            listner.onclick(view, position);
                        }
                    }
                });
            }

            // Set outside the null check, so even a null entry shows "Time Table".
            holder.text.setText("Time Table");

        } catch (Exception e) {
            // An exception while binding is printed, and the row keeps its earlier content.
            e.printStackTrace();
        }
    }


    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    public interface Onclick {
        public void onclick(View view, int pos);
    }

    // data item
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView text;
        LinearLayout mainlay;

        /**
         * The clickable area that carries the row's tap listener.
         */
        LinearLayout attendancelay;

        public ViewHolder(View view) {
            super(view);

            this.mainlay = (LinearLayout) view.findViewById(R.id.mainlay);
            this.text = (TextView) view.findViewById(R.id.text);
            this.attendancelay = (LinearLayout) view.findViewById(R.id.attendancelay);
            this.name = (TextView) view.findViewById(R.id.name);


        }
    }
}

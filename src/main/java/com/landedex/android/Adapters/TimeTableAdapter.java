/*
 * Shows a timetable with one expandable row per day; each header carries the day name and an arrow
 * icon, and each body lists that day's periods. onBindViewHolder restores the expand state from
 * the bean, makes header taps toggle the body and notify Onclick, rebuilds the period rows through
 * addView, and bolds the selected day. Period rows here only display data. TeacherTimeTableAdapter
 * binds this class's ViewHolder too.
 */
package com.landedex.android.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Models.TimeTableBean;
import com.landedex.android.R;
import com.landedex.android.Utils.ExpandableLayout;

import java.util.ArrayList;

public class TimeTableAdapter extends RecyclerView.Adapter<TimeTableAdapter.ViewHolder> {
    ArrayList<TimeTableBean> data;
    Activity activity;
    Context context;
    LayoutInflater inflater;
    Resources resources;
    Display display;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 2;
    private static final int TYPE_AD = 3;
    int height;
    /**
     * While null, header taps only toggle the body.
     */
    Onclick listner;
    boolean isfollowed = false;

    public void setListner(Onclick onclick) {
        listner = onclick;
    }

    public TimeTableAdapter(Activity activity, ArrayList<TimeTableBean> data) {
        this.data = data;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // These fields are refreshed each time a holder is created; addView inflates period rows
        // with the inflater stored here.
        context = parent.getContext();
        resources = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        height = display.getHeight();
        RecyclerView.ViewHolder holder = null;
        // getItemViewType returns only TYPE_ITEM, so the default branch does not run as the code
        // stands.
        switch (viewType) {
            case TYPE_ITEM:
                final View vv2 = LayoutInflater.from(context).inflate(R.layout.time_table_adapter, parent, false);
                holder = new ViewHolder(vv2);
                break;

            default:
                throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
        }

        return (ViewHolder) holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {
        try {
            // An out-of-range index throws here; it and any later failure are caught at the end of
            // the method, which skips the remaining steps.
            final TimeTableBean bean = (TimeTableBean) data.get(position);

            viewHolder.mainlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the body before reporting the tap; bean.isExpand() is not updated
                    // here, so a rebind restores the bean's stored state.
                    viewHolder.expandablelayout.toggleExpansion();
                    if (listner != null) {
                        listner.onclick(v, position);
                    }
                }
            });
            // The icon follows the same pairing as onToggle: 0 for expanded, 180 for collapsed.
            if (bean.isExpand()) {
                viewHolder.dropdownicon.setRotation(0);
                viewHolder.expandablelayout.setExpanded(true, true);
            } else {
                viewHolder.expandablelayout.setExpanded(false, true);
                viewHolder.dropdownicon.setRotation(180);
            }
            // Replaced on every bind, so a recycled holder's icon follows its current row.
            viewHolder.expandablelayout.setOnExpandListener(new ExpandableLayout.OnExpandListener() {
                @Override
                public void onExpandOffset(ExpandableLayout expandableLayout, View v, float y, boolean expanded) {

                }

                @Override
                public void onToggle(ExpandableLayout expandableLayout, View v, boolean expanded) {
                    if (expanded) {
                        viewHolder.dropdownicon.setRotation(0);
                    } else {
                        viewHolder.dropdownicon.setRotation(180);
                    }
                }


            });
            // Runs before the day name and typeface are set, so a failure in addView leaves those
            // from an earlier bind.
            addView(viewHolder.contentlay, bean);
            viewHolder.dayname.setText(bean.getDayname());
            // Both branches are needed because holders are recycled; otherwise a holder last bound
            // to the selected day would stay bold.
            if (bean.isSelectedday()) {
                viewHolder.dayname.setTypeface(viewHolder.dayname.getTypeface(), Typeface.BOLD);
            } else {
                // Passing NORMAL together with a bold typeface would keep the bold face, so a
                // non-bold face is first derived with Typeface.create.
                viewHolder.dayname.setTypeface(Typeface.create(viewHolder.dayname.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the body of rows from an earlier bind, then appends one time_table_sub row per nested
     * period in list order; these rows have no click handler.
     */
    private void addView(final LinearLayout view, final TimeTableBean bean) {
        view.removeAllViews();
        for (int i = 0; i < bean.getTimeTableBeen().size(); i++) {
            final TimeTableBean beanin = bean.getTimeTableBeen().get(i);
            // Inflated without a parent, so the LinearLayout's default layout parameters apply
            // when the row is added.
            final View vv = inflater.inflate(R.layout.time_table_sub, null);
            TextView name = (TextView) vv.findViewById(R.id.periodname);
            TextView subjectname = (TextView) vv.findViewById(R.id.subjectname);
            TextView timetv = (TextView) vv.findViewById(R.id.periodtime);
            TextView sectionname = (TextView) vv.findViewById(R.id.sectionname);
            name.setText(beanin.getName());
            subjectname.setText(beanin.getSubjectName());
            // A start of "08:00" and an end of "08:40" show as "08:00 - 08:40".
            timetv.setText(beanin.getStartTime() + " - " + beanin.getEndTime());
            // Always the teacher name here, unlike the section fallback in
            // TeacherTimeTableAdapter.
            sectionname.setText(beanin.getTeacherName());
            view.addView(vv);
        }

    }

    /**
     * A single callback for header taps, given the position captured at bind time.
     */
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

    /**
     * Animates from the current rotation to angle around the view's center over 500 ms at constant
     * speed; the end pose is held, but the rotation property itself does not change.
     */
    private void rotate(ImageView imageView, int angle) {
        RotateAnimation rotate = new RotateAnimation(imageView.getRotation(), angle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(500);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setFillAfter(true);
        imageView.startAnimation(rotate);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, not item identities.
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }


    /**
     * Its fields are package-private, so TeacherTimeTableAdapter can bind them as well.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        ExpandableLayout expandablelayout;
        LinearLayout mainlay, contentlay;
        ImageView dropdownicon;
        TextView dayname;

        public ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView.findViewById(R.id.view);
            dayname = itemView.findViewById(R.id.dayname);
            expandablelayout = itemView.findViewById(R.id.expandablelayout);
            mainlay = itemView.findViewById(R.id.mainlay);
            contentlay = itemView.findViewById(R.id.contentlay);
            dropdownicon = itemView.findViewById(R.id.dropdownicon);

        }
    }


}

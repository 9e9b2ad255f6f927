/*
 * Shows a timetable with one expandable row per day, whose body lists that day's periods; this
 * variant also reports taps on single periods. It binds TimeTableAdapter's ViewHolder to the same
 * time_table_adapter layout. onBindViewHolder sets the expand state and the arrow icon from the
 * bean, then addView rebuilds the body from the day's nested period beans. Header taps toggle the
 * body and call Onclick.onclick, and period taps call Onclick.onSubClick with the day id and the
 * period bean.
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

/**
 * The holder type comes from TimeTableAdapter, and its package-private fields can be read here
 * because both classes share a package.
 */
public class TeacherTimeTableAdapter extends RecyclerView.Adapter<TimeTableAdapter.ViewHolder> {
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
     * Gets both header and period taps; while it is null, taps only toggle expansion.
     */
    Onclick listner;
    boolean isfollowed = false;

    public void setListner(Onclick onclick) {
        listner = onclick;
    }

    public TeacherTimeTableAdapter(Activity activity, ArrayList<TimeTableBean> data) {
        this.data = data;
        this.activity = activity;
    }

    @NonNull
    @Override
    public TimeTableAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // These fields are refreshed each time a holder is created; the inflater stored here is
        // the one addView uses, and binding always follows creation.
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
                holder = new TimeTableAdapter.ViewHolder(vv2);
                break;

            default:
                throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
        }

        return (TimeTableAdapter.ViewHolder) holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final TimeTableAdapter.ViewHolder viewHolder, int position) {
        try {
            // An out-of-range index throws here; this and any later failure are caught at the end
            // of the method, which skips the remaining steps for the row.
            final TimeTableBean bean = (TimeTableBean) data.get(position);

            // Set again on every bind because holders are reused; the listener captures this
            // bind's position.
            viewHolder.mainlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the body before reporting the tap. Toggling does not write back to
                    // bean.isExpand(), so a later rebind restores the bean's state unless the
                    // listener updates it.
                    viewHolder.expandablelayout.toggleExpansion();
                    if (listner != null) {
                        listner.onclick(v, position);
                    }
                }
            });
            // Rotation 0 marks an expanded body and 180 a collapsed one; onToggle keeps the same
            // pairing.
            if (bean.isExpand()) {
                viewHolder.dropdownicon.setRotation(0);
                viewHolder.expandablelayout.setExpanded(true);
            } else {
                viewHolder.expandablelayout.setExpanded(false);
                viewHolder.dropdownicon.setRotation(180);
            }
            // Replaces the listener left by the holder's previous bind, so the icon follows
            // toggles of the current row.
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
            // Runs before the day name is set, so a failure while building periods leaves the
            // header text from an earlier bind.
            addView(viewHolder.contentlay, bean.getDayid(), bean);
            viewHolder.dayname.setText(bean.getDayname());


        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Rebuilds one day's body. Views left by an earlier bind of a recycled holder are removed
     * first, then one time_table_sub row is inflated and appended for each nested period, in list
     * order.
     */
    private void addView(final LinearLayout view, final String dayId, final TimeTableBean bean) {
        view.removeAllViews();
        for (int i = 0; i < bean.getTimeTableBeen().size(); i++) {
            final TimeTableBean beanin = bean.getTimeTableBeen().get(i);
            // Inflated without a parent, so the root's layout_ attributes are dropped and the
            // LinearLayout's default parameters apply when the row is added.
            final View vv = inflater.inflate(R.layout.time_table_sub, null);
            TextView name = (TextView) vv.findViewById(R.id.periodname);
            TextView subjectname = (TextView) vv.findViewById(R.id.subjectname);
            TextView timetv = (TextView) vv.findViewById(R.id.periodtime);
            TextView sectionname = (TextView) vv.findViewById(R.id.sectionname);
            // An empty level name leaves just the period name; otherwise the two are joined by a
            // space, so level "Grade 5" and name "Period 2" give "Grade 5 Period 2". A null level
            // name throws and ends the bind.
            if (beanin.getEducationLevelName().equals("")) {
                name.setText(beanin.getName());
            } else {
                name.setText(beanin.getEducationLevelName() + " " + beanin.getName());
            }
            subjectname.setText(beanin.getSubjectName());
            // A start of "09:00" and an end of "09:45" show as "09:00 - 09:45".
            timetv.setText(beanin.getStartTime() + " - " + beanin.getEndTime());
            // Falls back to the teacher name when the section is null or is the literal text null
            // in any letter case.
            if (beanin.getClassSection() != null && !beanin.getClassSection().equalsIgnoreCase("null")) {
                sectionname.setText(beanin.getClassSection());
            } else {
                sectionname.setText(beanin.getTeacherName());

            }
            // The tag is the period's index within its day.
            vv.setTag(i);
            view.addView(vv);
            // dayId and beanin are captured for each row, so every period reports its own day id
            // and bean.
            vv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if (listner != null) {
                        listner.onSubClick(dayId, beanin);
                    }
                }
            });
            // A period type name of "-1" makes the subject and section red; any other value uses
            // two fixed colors parsed from hex strings. A null type name throws here.
            if (beanin.getPeriodTypeName().equals("-1"))
            {
                subjectname.setTextColor(Color.RED);
                sectionname.setTextColor(Color.RED);
            }
            else
            {
                subjectname.setTextColor(Color.parseColor("#27AE60"));
                sectionname.setTextColor(Color.parseColor("#0088df"));
            }
        }

    }

    /**
     * Two callbacks: header taps with the adapter position, and period taps with the day id and
     * the tapped period.
     */
    public interface Onclick {
        void onclick(View v, int position);

        void onSubClick(String dayid, TimeTableBean beanin);
    }

    public int getBasicItemCount() {
        return data.size();


    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    /**
     * Animates from the view's current rotation to angle around its center over 500 ms at constant
     * speed. setFillAfter holds the end pose, but the animation leaves the view's rotation
     * property unchanged.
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
     * Looks up the same view ids as TimeTableAdapter.ViewHolder; onCreateViewHolder here builds
     * the TimeTableAdapter type.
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

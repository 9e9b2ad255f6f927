/*
 * Shows diary entries from a caller-owned list, one card per entry. Each card has an HTML title
 * and description shown as styled text, the student name, the date and a "teacher(subject)" line.
 * Both the whole card and its detail button report taps, with the row position, to an optional
 * Onclick callback.
 */
package com.landedex.android.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Models.ParentdiaryBeans;
import com.landedex.android.R;

import java.util.ArrayList;

public class ParentDiaryAdapter extends RecyclerView.Adapter<ParentDiaryAdapter.ViewHolder> {

    /**
     * Shared with the caller by reference, and its size drives getItemCount.
     */
    ArrayList<ParentdiaryBeans> data;
    Activity activity;
    Context context;
    LayoutInflater inflater;
    Display display;
    int height;
    boolean isfollowed = false;
    Onclick listner;

    private static final int TYPE_HEADER = 2;
    private static final int TYPE_AD = 3;
    private static final int TYPE_ITEM = 1;
    Resources r;

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    public ParentDiaryAdapter(Activity activity, ArrayList<ParentdiaryBeans> data) {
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
                        .inflate(R.layout.parent_diary_adapter, parent, false);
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

            final ParentdiaryBeans adapterData = data.get(position);

            // A null entry leaves the row's views and click handlers as the recycled holder last
            // had them.
            if (adapterData != null) {
                // Html.fromHtml turns markup in the title into styled text, so tags such as <b>
                // show as formatting instead of literal text.
                holder.title.setText(Html.fromHtml(adapterData.getTitle()));
                holder.studenttv.setText(adapterData.getStudentName());
                holder.datetv.setText(adapterData.getPBDate());
                // Joins teacher and subject as "Teacher(Subject)" with no space between them, and
                // a null part prints as "null".
                holder.postedbytv.setText(adapterData.getTeacherName()+"("+adapterData.getSubjectName()+")");
                holder.desc.setText(Html.fromHtml(adapterData.getDescription()));
                // The card and the detail button call the same callback with the same position, so
                // the listener tells them apart by the view it receives.
                holder.mainlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listner != null) {
                            listner.onclick(view, position);
                        }
                    }
                });

                holder.detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listner != null) {
                            listner.onclick(view, position);
                        }
                    }
                });
            }


        } catch (Exception e) {
            // An exception while binding is printed, and the row keeps whatever was set before it.
            e.printStackTrace();
        }
    }

    /**
     * Every row uses TYPE_ITEM.
     */
    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    /**
     * Callback for card and button taps, given the tapped view and the position from when the row
     * was bound.
     */
    public interface Onclick {
        public void onclick(View view, int pos);
    }

    // data item
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView title, studenttv, datetv, postedbytv,desc;
        Button detail;
        LinearLayout mainlay;
        public ViewHolder(View view) {
            super(view);

            this.title = (TextView) view.findViewById(R.id.title);
            this.studenttv=(TextView)view.findViewById(R.id.studenttv);
            this.datetv=(TextView)view.findViewById(R.id.datetv);
            this.postedbytv=(TextView)view.findViewById(R.id.postedbytv);
            this.detail = (Button) view.findViewById(R.id.detail);
            this.mainlay = (LinearLayout) view.findViewById(R.id.mainlay);
            this.desc=(TextView)view.findViewById(R.id.desc);
        }
    }
}

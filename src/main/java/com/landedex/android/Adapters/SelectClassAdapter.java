/*
 * Lists SelectClassBean entries in a RecyclerView as selectclassadapter rows, each showing the
 * class name, the section name and an action label. The label and background depend on settings
 * made before binding. setAction_type selects "diary", "video" or "homework", and setIsassignment
 * selects "Assignment"; otherwise the label reads "Attendance". Only in that last mode does the
 * background follow the item's status: "0" gives selectclassrect_h and anything else gives
 * selectclassrect. Taps on the attendancelay area go to an Onclick listener set with setListner.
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

public class SelectClassAdapter extends
        RecyclerView.Adapter<SelectClassAdapter.ViewHolder> {

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 2;
    private static final int TYPE_AD = 3;
    Display display;
    Resources resources;
    int height;
    Context context;
    LayoutInflater inflater;
    Onclick listner;
    ArrayList<SelectClassBean> data;
    /**
     * The label chain below compares this value exactly, but the status check ignores case for
     * "homework". For example, "Homework" skips the status background and is still labelled
     * "Attendance", or "Assignment" when isassignment is set.
     */
    String action_type = "";
    Activity activity;
    boolean isassignment = false,isDiary=false;

    public SelectClassAdapter(Activity activity, ArrayList<SelectClassBean> data) {
        this.data = data;
        this.activity = activity;
    }

    public void setDiary(boolean diary) {
        isDiary = diary;
    }

    /**
     * The mode is read only inside onBindViewHolder. Set it before the list is first bound, or
     * call notifyDataSetChanged afterwards.
     */
    public void setAction_type(String action_type) {
        this.action_type = action_type;
    }

    /**
     * Consulted only when action_type is none of "diary", "video" or "homework".
     */
    public void setIsassignment(boolean isassignment) {
        this.isassignment = isassignment;
    }

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // These fields are refreshed from the parent each time a holder is created.
        context = parent.getContext();
        resources = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        height = display.getHeight();
        switch (viewType) {
            case TYPE_ITEM:

                View view = LayoutInflater.from(context).inflate(R.layout.selectclassadapter, parent, false);
                return new ViewHolder(view);
            default:
                throw new RuntimeException("There is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }

    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {
            final SelectClassBean item = data.get(position);
            if (item != null) {

                // The two parts are joined with one space: class "5" and section "A" show "5 A". A
                // null part prints as the text "null".
                holder.name.setText(item.getClassName()+" "+item.getSectionName());

                // Only the attendancelay area takes the tap, not the whole row. The listener field
                // is read when the tap happens.
                holder.attendancelay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listner != null) {
                            listner.onclick(view, position);
                        }
                    }
                });
            }
            // Diary and homework rows keep the plain background regardless of status
            if (action_type.equals("diary") || action_type .equalsIgnoreCase("homework")){

            }else {
                // In "video" and assignment modes this background is set here and then replaced
                // just below by selectclassrect.
                if (item.getStatus().equals("0")) {
                    holder.mainlay.setBackgroundResource(R.drawable.selectclassrect_h);
                } else {
                    holder.mainlay.setBackgroundResource(R.drawable.selectclassrect);
                }
            }
            // The chain runs in order, so action_type wins over isassignment. With action_type
            // "video" and isassignment true, the label is "Video".
            if(action_type.equals("diary")){
                holder.text.setText("Diary");
                holder.mainlay.setBackgroundResource(R.drawable.selectclassrect);
            }else if(action_type.equals("video")){
                holder.text.setText("Video");
                holder.mainlay.setBackgroundResource(R.drawable.selectclassrect);
            }else if (action_type.equals("homework")) {
                holder.text.setText("Home Work");
                holder.mainlay.setBackgroundResource(R.drawable.selectclassrect);
            }else if(isassignment){
                holder.mainlay.setBackgroundResource(R.drawable.selectclassrect);
                holder.text.setText("Assignment");
            }else {
                // This is the only branch that keeps the background chosen by the status check
                // above, so it is the only place where selectclassrect_h can stay visible.
                holder.text.setText("Attendance");
            }

        } catch (Exception e) {
            // Any exception during binding is printed and the row is left partly bound.
            e.printStackTrace();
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
        // Ids equal positions and do not follow items when the list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;

        // Always the single type that onCreateViewHolder accepts; any other value would make it
        // throw.
        viewType = TYPE_ITEM;

        return viewType;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mainlay;
        LinearLayout attendancelay;
        TextView name,text;

        public ViewHolder(View itemView) {
            super(itemView);
            mainlay = itemView.findViewById(R.id.mainlay);
            text = itemView.findViewById(R.id.text);
            attendancelay = (LinearLayout) itemView.findViewById(R.id.attendancelay);
            name = (TextView) itemView.findViewById(R.id.name);


        }

    }

    public interface Onclick {
        void onclick(View view, int position);
    }
}

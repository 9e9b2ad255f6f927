/*
 * Shows one row per AttendanceBean, with the photo, name, roll number and an attendance status
 * label and icon, plus one footer row after the last record when the list is not empty.
 * getItemCount reports size + 1 for a non-empty list, and getItemViewType marks the position equal
 * to the list size as the footer. onCreateViewHolder inflates a different layout for each of the
 * two types but uses the same ViewHolder for both. onBindViewHolder leaves the footer unbound,
 * fills item rows and sends row taps to the Onclick set through setListner. The context field is
 * set in onCreateViewHolder and used later by onBindViewHolder for Picasso and preferences.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Models.AttendanceBean;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.ViewHolder> {

    /**
     * View type codes. getItemViewType returns TYPE_ITEM for records and TYPE_Bottom for the
     * footer slot, and onCreateViewHolder throws for any other code.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 2;
    private static final int TYPE_Bottom = 3;
    boolean isfollowed = false;
    /**
     * Receives row taps. It is null until setListner is called, and taps are ignored while it is
     * null.
     */
    Onclick listner;

    /**
     * Held by reference from the constructor, so changes the caller makes appear after a notify
     * call. Its size decides both the row count and where the footer goes.
     */
    ArrayList<AttendanceBean> data;
    Resources r;
    Activity activity;
    Context context;

    Display display;
    int height;
    LayoutInflater inflater;

    public AttendanceAdapter(Activity activity, ArrayList<AttendanceBean> data)
    {
        this.data = data;
        this.activity = activity;
    }

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView childname;
        TextView rollno;
        LinearLayout mainlay;
        TextView attendancestatus;
        ImageView profileimage;
        ImageView attendanceimg;

        public ViewHolder(View view) {
            super(view);

            childname = (TextView) view.findViewById(R.id.childname);
            rollno = (TextView) view.findViewById(R.id.rollno);
            mainlay = (LinearLayout) view.findViewById(R.id.mainlay);

            attendancestatus = (TextView) view.findViewById(R.id.attendancestatus);
            profileimage = (ImageView) view.findViewById(R.id.profileimage);
            attendanceimg = (ImageView) view.findViewById(R.id.attendanceimg);
        }
    }

    /**
     * Callback for a tapped view, with the adapter position that was captured when the row was
     * bound.
     */
    public interface Onclick{
        public void onclick(View view, int pos);
    }

    @Override
    public AttendanceAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Kept for onBindViewHolder, which passes it to Picasso and AppPreferences.
        context = parent.getContext();

        r = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        WindowManager wm1 = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm1.getDefaultDisplay();
        // Reads the default display height into the height field on each holder creation.
        height = display.getHeight();

        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.attendanceadapter, parent, false);
            AttendanceAdapter.ViewHolder vh = new AttendanceAdapter.ViewHolder(view);
            return vh;
        } else if (viewType == TYPE_Bottom) {
            View view = LayoutInflater.from(context).inflate(R.layout.attendancebottomadap, parent, false);
            AttendanceAdapter.ViewHolder vh = new AttendanceAdapter.ViewHolder(view);
            return vh;
        } else {
            // Any code other than the two handled types ends here with an unchecked exception.
            throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
    }



    @Override
    public void onBindViewHolder(final AttendanceAdapter.ViewHolder holder, final int position) {
        try {
            // The footer sits at position == data.size(), so this check skips binding for it.
            if (position < data.size()) {
                final AttendanceBean menu = data.get(position);

                if (menu != null) {

                    // Status arrives as a numeric string. A null or non-numeric value throws here,
                    // before any view is touched, and the catch below clears the holder's views.
                    final double attenadancestat = Double.parseDouble(menu.getStatus());

                    // A non-empty photo URL is loaded directly. Otherwise gender "0" picks the
                    // male default and any other value picks the female default, each built by
                    // appending an AppUtils path to the stored base URL. A null photo or gender
                    // throws here and goes to the catch.
                    if (!menu.getPhoto().equals("")) {
                        Picasso.with(context)
                                .load(menu.getPhoto())
                                .error(R.drawable.profile_placeholder)
                                .into(holder.profileimage);
                    } else {
                        if (menu.getGender().equals("0")) {
                            Picasso.with(context)
                                    .load(AppPreferences.getBaseUrl(context) + AppUtils.MaleImageBase)
                                    .error(R.drawable.profile_placeholder)
                                    .into(holder.profileimage);
                        } else {
                            Picasso.with(context)
                                    .load(AppPreferences.getBaseUrl(context) + AppUtils.FeMaleImageBase)
                                    .error(R.drawable.profile_placeholder)
                                    .into(holder.profileimage);
                        }
                    }

                    holder.childname.setText(menu.getName());
                    holder.rollno.setText(menu.getRollNo());

                    // The listener captures the bind-time position. If rows move without a rebind,
                    // a tap reports the old position.
                    holder.mainlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listner != null) {
                                listner.onclick(view, position);
                            }
                        }
                    });

                    // Status codes: 1 is Present, 0 is Absent, -1 is On Leave, 0.5 is Half Day and
                    // 2 is Weekly Off. Any other number leaves the status text and icon as this
                    // holder last had them.
                    if (attenadancestat == 1.0) {
                        holder.attendancestatus.setText("Present");
                        holder.attendanceimg.setImageResource(R.drawable.leave);
                    } else if (attenadancestat == 0.0) {
                        holder.attendancestatus.setText("Absent");
                        holder.attendanceimg.setImageResource(R.drawable.circle);
                    } else if (attenadancestat == -1) {
                        holder.attendancestatus.setText("On Leave");
                        holder.attendanceimg.setImageResource(R.drawable.leave_circle);
                    } else if (attenadancestat == 0.5) {
                        holder.attendancestatus.setText("Half Day");
                        holder.attendanceimg.setImageResource(R.drawable.leave_circle);
                    } else if(attenadancestat==2){
                        holder.attendancestatus.setText("Weekly Off");
                        holder.attendanceimg.setImageResource(R.drawable.leave);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Cancelling the pending Picasso request stops an earlier load from filling this
            // reused row after the reset. The lines after it blank every field and remove the tap
            // handler.
            Picasso.with(context).cancelRequest(holder.profileimage);
            holder.profileimage.setImageResource(R.drawable.profile_placeholder);
            holder.childname.setText("");
            holder.rollno.setText("");
            holder.attendancestatus.setText("");
            holder.attendanceimg.setImageDrawable(null);
            holder.mainlay.setOnClickListener(null);
        }
    }


    /**
     * Adds one slot for the footer only when there are records. For example, 3 records give 4
     * rows, and 0 records give 0 rows with no footer.
     */
    public int getBasicItemCount(){
        if(data.size()>0)
        return data.size() + 1;
        return data.size ();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position one past the last record is the footer. Every other position is a
        // normal item.
        if ( position == data.size())
            return TYPE_Bottom;
        return TYPE_ITEM;
    }


    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    /**
     * The id is the position, so an id belongs to a slot, not to a record.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}

/*
 * Shows employees in a RecyclerView with photo, ID as subtitle, name, and an attendance label plus
 * icon parsed from a numeric status string. onCreateViewHolder inflates emp_listadapter rows and
 * caches the Context that onBindViewHolder later uses for Picasso. The whole row and its
 * view-attendance area both report taps through the same Onclick callback, so the listener tells
 * them apart by the view it receives. Binding errors, including unparseable status strings, are
 * caught and printed per row.
 */
package com.landedex.android.Adapters;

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

import com.landedex.android.Models.EmployeeListBean;
import com.landedex.android.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EmployeeListAdapter extends RecyclerView.Adapter<EmployeeListAdapter.ViewHolder>{



        private static final int TYPE_ITEM=1;
        private static final int TYPE_HEADER=2;
        private static final int TYPE_Bottom=3;
        int height;
        Context context;
        Resources resources;
        LayoutInflater inflater;
        Activity activity;
        Onclick listner;
        Display display;

        ArrayList<EmployeeListBean> data;

        boolean isfollowed=false;

        public void setListner(Onclick listner) {
            this.listner = listner;
        }

        /**
         * Tap callback; v is either mainlay or viewattendance, and pos is the position captured at
         * bind time.
         */
        public interface Onclick{
            public void onclick(View v, int pos);
        }
        public EmployeeListAdapter(Activity activity, ArrayList<EmployeeListBean> data) {

            this.data=data;
            this.activity=activity;

        }


        public static class ViewHolder extends RecyclerView.ViewHolder {

            TextView sub_title,childname,
                    rollno,attendancestatus;
            LinearLayout mainlay,viewattendance;

            ImageView profileimage,attendanceimg;



            public ViewHolder(View view) {
                super(view);


                viewattendance=(LinearLayout) view.findViewById(R.id.viewattendance);
                sub_title=(TextView)view.findViewById(R.id.sub_title);
                childname=(TextView)view.findViewById(R.id.childname);
                rollno=(TextView)view.findViewById(R.id.rollno);
                mainlay=(LinearLayout)view.findViewById(R.id.mainlay);
                attendancestatus=(TextView)view.findViewById(R.id.attendancestatus);
                profileimage=(ImageView)view.findViewById(R.id.profileimage);
                attendanceimg=(ImageView) view.findViewById(R.id.attendanceimg);



            }



        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            ViewHolder vh;
            // Stored here for the Picasso calls in onBindViewHolder; holders are created before
            // they are bound.
            context = parent.getContext();

            resources = context.getResources();
            inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            display = wm.getDefaultDisplay();
            height = display.getHeight();

            // getItemViewType returns only TYPE_ITEM, so the exception is reached only for another
            // requested type.
            switch (type) {

                case TYPE_ITEM:
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.emp_listadapter, parent, false);
                    vh = new ViewHolder(view);
                    break;

                default:
                    throw new RuntimeException("There is no type that matches the type " + type + " + make sure your using types correctly");
            }
            return vh;

        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {


            try {


                final EmployeeListBean bean=data.get(position);


                if(bean!=null){

                    // The photo string is loaded exactly as given, with no base-URL prefix, and
                    // only when non-empty; a failed load shows profile_placeholder.
                    if(!TextUtils.isEmpty(bean.getPhoto())){


                        Picasso.with(context)

                                .load(bean.getPhoto())
                                .error(R.drawable.profile_placeholder)
                                .into(holder.profileimage);




                    }



                    holder.sub_title.setText(bean.getEmployeeSID());
                    // The roll number field is blanked for every employee row; the employee SID
                    // appears in the subtitle instead.
                    holder.rollno.setText("");
                    holder.childname.setText(bean.getEmployeeName());


                 holder.mainlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(listner!=null){
                                listner.onclick(v,position);
                            }
                        }
                    });

                    // Same callback as the main row; the listener separates the two through v.
                    holder.viewattendance.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(listner!=null){
                                listner.onclick(v,position);
                            }
                        }
                    });

                    // Unknown is set before parsing, so if Double.parseDouble throws
                    // NumberFormatException on a non-numeric status, the catch leaves the row
                    // reading Unknown instead of a recycled row's old status.
                    holder.attendancestatus.setText("Unknown");
                    holder.attendanceimg.setImageResource(R.drawable.leave_circle);
                    double status = Double.parseDouble(bean.getStatus());
                    // present
                    if (status == 1) {
                        holder.attendancestatus.setText("Present");
                        holder.attendanceimg.setImageResource(R.drawable.leave);
                    }
                    // absent
                    else if (status == 0) {
                        holder.attendancestatus.setText("Absent");
                        holder.attendanceimg.setImageResource(R.drawable.circle);
                    }
                    // leave
                    else if (status == -1) {
                        holder.attendancestatus.setText("On Leave");
                        holder.attendanceimg.setImageResource(R.drawable.leave_circle);
                    }
                    // half day
                    else if (status == 0.5) {
                        holder.attendancestatus.setText("Half Day");
                        holder.attendanceimg.setImageResource(R.drawable.leave_circle);
                    }
                    //unknown status
                    else if (status == 3) {
                        holder.attendancestatus.setText("Unknown");
                        holder.attendanceimg.setImageResource(R.drawable.leave_circle);
                    } else if (status == 2) {
                        holder.attendancestatus.setText("Weekly Off");
                        holder.attendanceimg.setImageResource(R.drawable.leave_circle);
                    } else if (status == -2) {
                        holder.attendancestatus.setText("Weekly Off");
                        holder.attendanceimg.setImageResource(R.drawable.leave_circle);
                    } else {
                        holder.attendancestatus.setText("Unknown");
                        holder.attendanceimg.setImageResource(R.drawable.leave_circle);
                    }


                }

            } catch (Exception e) {
                // The failure is printed, and the row keeps whatever was set before it, such as
                // the Unknown defaults.
                e.printStackTrace();
            }
        }



        /**
         * Ids are positions, so they move when items before the row change.
         */
        public long getItemId(int position) {
            return position;
        }



        /**
         * The count follows the backing list's size, read on each call.
         */
        @Override public int getItemCount() {
            return getBasicItemCount();
        }

        public int getBasicItemCount(){
            return data.size();
        }

        @Override public int getItemViewType(int position) {
            return TYPE_ITEM;
        }
    }

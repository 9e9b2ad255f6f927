/*
 * Feeds a list widget with one attendance card per EmployeeListBean, filling each card with a
 * photo, the employee's name and a status label and icon. The adapter reads the list it was given
 * directly, so count, items and rows follow that list's current contents, and item ids are simply
 * positions. Photos load through Picasso, which shows profile_placeholder when a load fails.
 */
package com.landedex.android.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landedex.android.Activities.AttendanceActivity;
import com.landedex.android.Models.EmployeeListBean;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EmployeecardAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<EmployeeListBean> data;
    LayoutInflater inflater;

    public EmployeecardAdapter(ArrayList<EmployeeListBean> data, Context context) {
        this.data = data;
        this.context = context;
        // The inflater is built once from the constructor's context and reused by every getView
        // call.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Each call inflates a new card from attendance_card and ignores convertView, so nothing
        // from an earlier position carries into the row.
        View rowView = inflater.inflate(R.layout.attendance_card, parent, false);
        ImageView profileimg=(ImageView)rowView.findViewById(R.id.profileimage);
        ImageView attendanceimg=(ImageView)rowView.findViewById(R.id.attendanceimg);
        TextView childname=(TextView)rowView.findViewById(R.id.childname);
        TextView rollno=(TextView)rowView.findViewById(R.id.rollno);
        TextView attendancestatus=(TextView)rowView.findViewById(R.id.attendancestatus);
        TextView presenttv=(TextView)rowView.findViewById(R.id.presenttv);
        TextView absenttv=(TextView)rowView.findViewById(R.id.absenttv);
        EmployeeListBean bean=data.get(position);
        if(bean!=null){

            Log.d("","bean "+AttendanceActivity.mov);
            // getPhoto and getGender must not return null, since equals is called on them. An
            // empty photo string picks a default image on the server base URL: gender "0" gives
            // the male image and any other value the female one.
            if(!bean.getPhoto().equals("")){
                Picasso.with(context).load(bean.getPhoto()).error(R.drawable.profile_placeholder).into(profileimg);
            }else{
                if(bean.getGender().equals("0")){
                    Picasso.with(context).load(AppPreferences.getBaseUrl(context) + AppUtils.MaleImageBase).error(R.drawable.profile_placeholder).into(profileimg);
                }else{
                    Picasso.with(context).load(AppPreferences.getBaseUrl(context) + AppUtils.FeMaleImageBase).error(R.drawable.profile_placeholder).into(profileimg);
                }
            }

            childname.setText(bean.getEmployeeName());
            // The roll number field is always blanked for employee cards.
            rollno.setText("");

            // Status strings are matched exactly, so "1" or "1.00" match no branch and the status
            // text and icon keep the layout's defaults; a null status throws.
            if(bean.getStatus().equals("1.0")){
                attendancestatus.setText("Present");
                attendanceimg.setImageResource(R.drawable.leave);
            }else if(bean.getStatus().equals("0.0")){
                attendancestatus.setText("Absent");
                attendanceimg.setImageResource(R.drawable.circle);
            }
            else if(bean.getStatus().equals("-1.0")){
                attendancestatus.setText("On Leave");
                attendanceimg.setImageResource(R.drawable.leave_circle);
            }else if(bean.getStatus().equals("0.5")){
                attendancestatus.setText("Half Day");
                attendanceimg.setImageResource(R.drawable.leave_circle);
            }
            else if(bean.getStatus().equals("3.0")){
                attendancestatus.setText("Unknown");
                attendanceimg.setImageResource(R.drawable.circle);
            }
        }

        return rowView;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }
}

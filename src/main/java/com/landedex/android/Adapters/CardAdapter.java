/*
 * Builds one attendance card per AttendanceBean for a BaseAdapter-backed list, showing photo,
 * name, roll number and a status label with an icon. getView inflates a card, resolves the photo
 * URL against AppPreferences.getBaseUrl and loads it with Picasso. When the bean has no photo, it
 * loads a gender-based default image instead. The list is read on every call, so the count and
 * rows follow the caller's list as it stands at that moment.
 */
package com.landedex.android.Adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landedex.android.Activities.AttendanceActivity;
import com.landedex.android.Models.AttendanceBean;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CardAdapter extends BaseAdapter {

    LayoutInflater inflater;
    private ArrayList<AttendanceBean> data;
    private Context context;

    public CardAdapter(ArrayList<AttendanceBean> data, Context context) {
        this.data = data;
        this.context = context;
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
    public long getItemId(int position) {
        // Ids are plain positions, so a row's id shifts when items are inserted or removed ahead
        // of it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // Every call inflates a new card rather than reusing convertView, so no widget state
        // carries over from an earlier row. Statuses matched by no branch below show the layout's
        // own defaults.
        View view = inflater.inflate(R.layout.attendance_card, parent, false);
        ImageView profileImage = (ImageView) view.findViewById(R.id.profileimage);

        ImageView attendanceImg = (ImageView) view.findViewById(R.id.attendanceimg);
        TextView childName = (TextView) view.findViewById(R.id.childname);
        TextView rollNo = (TextView) view.findViewById(R.id.rollno);
        TextView attendanceStatus = (TextView) view.findViewById(R.id.attendancestatus);
        TextView presentTv = (TextView) view.findViewById(R.id.presenttv);
        TextView absentTv = (TextView) view.findViewById(R.id.absenttv);

        AttendanceBean bean = data.get(position);
        if (bean != null) {
            Log.d("", "bean " + AttendanceActivity.mov);

            String photoImage = bean.getPhoto();
            if (!TextUtils.isEmpty(photoImage)) {
                String imageUrl;

                // A photo path without "http" is treated as relative and prefixed with the base
                // URL, e.g. "uploads/a.jpg" becomes base URL + "uploads/a.jpg"; anything
                // containing "http" is loaded as given.
                if (!photoImage.contains("http")){
                    imageUrl = AppPreferences.getBaseUrl(context) + bean.getPhoto();
                }else{
                    imageUrl = photoImage;
                }

                // Picasso loads asynchronously into profileImage and shows profile_placeholder if
                // the load fails.
                Picasso.with(context)
                        .load(imageUrl)
                        .error(R.drawable.profile_placeholder)
                        .into(profileImage);

            } else {
                // With no photo, gender "0" picks the male default image path and any other gender
                // the female one, both appended to the base URL.
                if (bean.getGender().equals("0")) {
                    Picasso.with(context)
                            .load(AppPreferences.getBaseUrl(context) + AppUtils.MaleImageBase)
                            .error(R.drawable.profile_placeholder)
                            .into(profileImage);
                } else {
                    Picasso.with(context)
                            .load(AppPreferences.getBaseUrl(context) + AppUtils.FeMaleImageBase)
                            .error(R.drawable.profile_placeholder)
                            .into(profileImage);
                }
            }

            childName.setText(bean.getName());
            rollNo.setText(bean.getRollNo());


            // The status string is parsed as a double so that "0.5" can match half day, and exact
            // comparison lets "1" and "1.0" both reach Present. A non-numeric value throws
            // NumberFormatException out of getView. A value such as "2" matches no branch and
            // keeps the layout's own text and icon.
            double status = Double.parseDouble(bean.getStatus());

            // present
            if (status == 1) {
                attendanceStatus.setText("Present");
                attendanceImg.setImageResource(R.drawable.leave);
            }
            // absent
            else if (status == 0) {
                attendanceStatus.setText("Absent");
                attendanceImg.setImageResource(R.drawable.circle);
            }
            // leave
            else if (status == -1) {
                attendanceStatus.setText("On Leave");
                attendanceImg.setImageResource(R.drawable.leave_circle);
            }
            // half day
            else if (status == 0.5) {
                attendanceStatus.setText("Half Day");
                attendanceImg.setImageResource(R.drawable.leave_circle);
            }
            //unknown status
            else if (status == 3) {
                attendanceStatus.setText("Unknown");
                attendanceImg.setImageResource(R.drawable.circle);
            }
        }
        return view;
    }


}

/*
 * Shows one child's summary (name, class, section, photo) and a grid of entries that open the
 * student's other screens, using the child list passed in the arguments. init reads the "data"
 * list and the "pos" index, sets studentid and LocationMode from that entry, hides the toolbar
 * spinner and wires every entry. setdata fills the header and loads the photo through Picasso,
 * falling back to a gender-based default image. Most entries either call methods on HomeActivity
 * or start an activity with the student ID. A local broadcast keeps the online class entry's
 * visibility in step with the stored IsOnlineClass setting.
 */
package com.landedex.android.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.landedex.android.Activities.EventSchool;
import com.landedex.android.Activities.GetSubjectsActivity;
import com.landedex.android.Activities.LeaveHistory;
import com.landedex.android.Activities.NotificationActivity;
import com.landedex.android.Activities.OnlineStudentClassListActivity;
import com.landedex.android.Activities.ParentBusTrackingActivity;
import com.landedex.android.Activities.ProfileActivity;
import com.landedex.android.Adapters.StudentSpinnerAdapter;
import com.landedex.android.HomeActivity;
import com.landedex.android.Models.ParentChildBeans;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class StudentDetail extends Fragment implements View.OnClickListener
{
    LinearLayout schoolfee, attendance, timetable, event, parentdiary, blackboard, notificationlay;
    /**
     * Index into data for the child being shown. Every read of data first checks that this index
     * is below data.size().
     */
    int pos;
    StudentSpinnerAdapter adapter;
    ArrayList<ParentChildBeans> data = new ArrayList<>();
    /**
     * Starts true and is set to false 1500 ms after init runs, through a Handler post.
     */
    boolean iscalled =true;
    LinearLayout leavehostory, homeworklay, bustrackinglay,noticelay, onlineclassstudent, videoslay;
    String studentid;
    TextView name, classname, sectionname,viewprofile;
    CircleImageView profile_image;
    /**
     * Kept across view recreations: onCreateView inflates the layout and runs init only the first
     * time, then returns this same view.
     */
    View layout_2;
    String photourl;
    /**
     * The child being shown, set by setdata. It stays null when the arguments give no valid entry,
     * and in that case the header is left empty.
     */
    ParentChildBeans bean;
    String LocationMode;
    /**
     * Picasso keeps only a weak reference to a Target, so this field holds the profile target
     * strongly until the load finishes.
     */
    Target profileTarget;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        ((HomeActivity)getActivity()).settitle("Student Detail");
        // Only the first call inflates. Later calls reuse layout_2 and skip init, so the fields
        // set there keep their earlier values.
        if (layout_2 == null)
        {
            layout_2 = inflater.inflate(R.layout.sudent_detail, container, false);
            init(layout_2);
        }
        // Registered on each view creation and removed only in onDestroy. The action name must
        // match the one the sender broadcasts.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("onlineclassviewparent"));

        return layout_2;
    }

    @Override
    public void onDestroy()
    {
        try
        {
            // Any exception from unregistering is printed and ignored, so super.onDestroy still
            // runs.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        super.onDestroy();
    }
    private void init(View view)
    {
        viewprofile = view.findViewById(R.id.viewprofile);
        viewprofile.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The profile screen receives only the student ID, which is null if the arguments
                // held no valid entry.
                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                intent.putExtra("studentid",studentid);
                startActivity(intent);
            }
        });
        noticelay = view.findViewById(R.id.noticelay);
        noticelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity)getActivity()).opennoticeboard();
            }
        });
        onlineclassstudent = view.findViewById(R.id.onlineclassstudent);
        onlineclassstudent.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The setting is read again at tap time, so a tap only opens the class list while
                // the stored IsOnlineClass value is "1". The name comes from bean, so setdata must
                // have found a valid child.
                if(AppPreferences.getData(getActivity(), "IsOnlineClass").equalsIgnoreCase("1"))
                {
                    Intent intent = new Intent(getActivity(), OnlineStudentClassListActivity.class);
                    intent.putExtra("isteacher", "0");
                    intent.putExtra("studentid", studentid);
                    intent.putExtra("studentname", bean.getName().trim());
                    intent.putExtra("photo", photourl);
                    startActivity(intent);
                }
            }
        });
        // INVISIBLE keeps the entry's space in the layout, so the grid does not shift when online
        // classes are off.
        if(AppPreferences.getData(getActivity(), "IsOnlineClass").equalsIgnoreCase("1"))
        {
            onlineclassstudent.setVisibility(View.VISIBLE);
        }
        else
        {
            onlineclassstudent.setVisibility(View.INVISIBLE);
        }
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Student Detail");
        // The arguments must hold a serializable ArrayList of ParentChildBeans under "data" and an
        // int under "pos". getInt yields 0 when "pos" is absent, which selects the first child.
        data = (ArrayList<ParentChildBeans>) getArguments().getSerializable("data");
        pos = getArguments().getInt("pos");
        if(data!=null && pos < data.size())
        {
            studentid = data.get(pos).getStudentID();
            // LocationMode is read straight from the bean field and decides which tracking screen
            // the bus entry opens.
            LocationMode = data.get(pos).LocationMode;
        }
        Toolbar toolbar = ((HomeActivity)getActivity()).toolbar;
        if (toolbar != null)
        {
            // The toolbar's first child holds a view with id spinner. That view is hidden here,
            // while its parent is made visible.
            View view1 = toolbar.getChildAt(0);
            if (view1 != null)
            {
                view1.setVisibility(View.VISIBLE);
                Spinner spinner = view1.findViewById(R.id.spinner);
                spinner.setVisibility(View.GONE);
            }
        }
        schoolfee = view.findViewById(R.id.schoolfee);
        schoolfee.setOnClickListener(this);
        attendance = view.findViewById(R.id.attendance);
        attendance.setOnClickListener(this);
        timetable = view.findViewById(R.id.timetable);
        timetable.setOnClickListener(this);
        event = view.findViewById(R.id.event);
        event.setOnClickListener(this);
        parentdiary = view.findViewById(R.id.parentdiary);
        parentdiary.setOnClickListener(this);
        blackboard = view.findViewById(R.id.blackboard);
        blackboard.setOnClickListener(this);
        notificationlay = view.findViewById(R.id.notificationlay);
        notificationlay.setOnClickListener(this);
        leavehostory = view.findViewById(R.id.leavehostory);
        leavehostory.setOnClickListener(this);
        homeworklay = view.findViewById(R.id.homeworklay);
        homeworklay.setOnClickListener(this);
        bustrackinglay = view.findViewById(R.id.bustrackinglay);
        bustrackinglay.setOnClickListener(this);
        profile_image = view.findViewById(R.id.profile_image);
        name = view.findViewById(R.id.name);
        classname = view.findViewById(R.id.classname);
        sectionname = view.findViewById(R.id.sectionname);
        // Must run after name, classname, sectionname and profile_image are looked up, since
        // setdata writes into them.
        setdata();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                iscalled=false;
            }
        },1500);

        videoslay = view.findViewById(R.id.videoslay);
        videoslay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if(data!=null && pos < data.size())
                {
                    // Opens the same subjects screen as the blackboard entry, but with
                    // isblackboard set to false.
                    ParentChildBeans parentChildBeans = data.get(pos);
                    Intent intent = new Intent(getActivity(), GetSubjectsActivity.class);
                    intent.putExtra("StudentID",parentChildBeans.getStudentID());
                    intent.putExtra("isblackboard", false);
                    startActivity(intent);
                }
            }
        });
    }
    // Updates the online class entry's visibility when the setting changes
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Ignored once the fragment has no activity, since the preference lookup needs the
            // activity as context.
            if(getActivity()!=null)
            {
                if(onlineclassstudent != null)
                {
                    if(AppPreferences.getData(getActivity(), "IsOnlineClass").equalsIgnoreCase("1"))
                    {
                        onlineclassstudent.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        onlineclassstudent.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    };

    /**
     * Copies the selected child into bean and fills the header. When the photo URL is empty, no
     * request is made and photourl stays null. Otherwise photourl starts as that URL and is
     * replaced by the default image URL if loading fails.
     */
    private void setdata()
    {
        if(data!=null && pos < data.size())
        {
            bean = data.get(pos);
        }
        if(bean!=null)
        {
            name.setText(bean.getName().trim());
            classname.setText(bean.getClassName());
            sectionname.setText(bean.getSectionName());
            if(!TextUtils.isEmpty(bean.getPhoto()))
            {
                photourl = bean.getPhoto();
                Picasso.with(getActivity()).load(bean.getPhoto()).error(R.drawable.profile_placeholder).into(profileTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        if(bitmap !=null)
                        {
                            profile_image.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        // Fall back to the default image for the student's gender
                        if(getActivity()!=null)
                        {
                            // Gender "0" picks the male default image, and any other value picks
                            // the female one. photourl is updated as well, so the online class
                            // screen receives the image actually shown.
                            if(bean.getGender().equals("0"))
                            {
                                photourl = AppPreferences.getBaseUrl(getActivity()) + AppUtils.MaleImageBase;
                                 Picasso.with(getActivity()).load(AppPreferences.getBaseUrl(getActivity()) + AppUtils.MaleImageBase).error(R.drawable.profile_placeholder).into(profile_image);
                            }
                            else
                            {
                                photourl = AppPreferences.getBaseUrl(getActivity()) + AppUtils.FeMaleImageBase;
                                 Picasso.with(getActivity()).load(AppPreferences.getBaseUrl(getActivity()) + AppUtils.FeMaleImageBase).error(R.drawable.profile_placeholder).into(profile_image);
                            }
                        }

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });
            }
        }
    }
    @Override
    public void onClick(View view)
    {
        // Dispatches the shared click handler by view id. The fee entry takes no student ID, while
        // attendance, timetable and diary pass studentid to HomeActivity's static openers.
        if (view.getId() == R.id.schoolfee)
        {
            HomeActivity.openSchoolFee();
        }
        else if (view.getId() == R.id.attendance)
        {
            HomeActivity.openAttendance(studentid);
        }
        else if (view.getId() == R.id.timetable)
        {
            HomeActivity.openTimetable(studentid);
        }
        else if (view.getId() == R.id.event)
        {
            Intent intent = new Intent(getActivity(), EventSchool.class);
            startActivity(intent);
        }
        else if (view.getId() == R.id.parentdiary)
        {
            HomeActivity.openParentDiary(studentid);
        }
        else if (view.getId() == R.id.blackboard)
        {
            if(data!=null && pos < data.size())
            {
                ParentChildBeans parentChildBeans = data.get(pos);
                Intent intent = new Intent(getActivity(), GetSubjectsActivity.class);
                intent.putExtra("StudentID",parentChildBeans.getStudentID());
                intent.putExtra("isblackboard", true);
                startActivity(intent);
            }
        }
        else if (view.getId() == R.id.homeworklay)
        {
            if(data!=null && pos < data.size())
            {
                ParentChildBeans parentChildBeans = data.get(pos);
                Intent intent = new Intent(getActivity(), GetSubjectsActivity.class);
                intent.putExtra("StudentID",parentChildBeans.getStudentID());
                intent.putExtra("isHomeWork", true);
                // Homework reuses the subjects screen with both isHomeWork and isblackboard set to
                // true.
                intent.putExtra("isblackboard", true);
                startActivity(intent);
            }
        }
        else if (view.getId() == R.id.leavehostory)
        {
            // Leave history receives the student ID under the key "ID".
            Intent intent = new Intent(getActivity(), LeaveHistory.class);
            intent.putExtra("ID",studentid);
            startActivity(intent);
        }
        else if (view.getId() == R.id.bustrackinglay)
        {
            if(data!=null && pos < data.size())
            {
                ParentChildBeans parentChildBeans = data.get(pos);

                // LocationMode "0" shows TrackFragment inside HomeActivity. Any other value opens
                // ParentBusTrackingActivity with the student ID as "id".
                if(LocationMode.equalsIgnoreCase("0"))
                {
                    ((HomeActivity)getActivity()).loadfragment(new TrackFragment(),"Track");
                }
                else
                {
                    Intent intent = new Intent(getActivity(), ParentBusTrackingActivity.class);
                    intent.putExtra("id",parentChildBeans.getStudentID());
                    startActivity(intent);
                }

            }
        }
        else if (view.getId() == R.id.notificationlay)
        {
            // The notification and event screens are opened without any student data.
            Intent intent = new Intent(getActivity(), NotificationActivity.class);
            startActivity(intent);
        }
    }
}

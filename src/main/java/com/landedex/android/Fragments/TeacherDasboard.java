/*
 * Builds the teacher home screen: a profile header filled from AppPreferences and a grid of tiles,
 * each routing to an activity, a fragment in HomeActivity, or a dialog. The inflated layout is
 * kept in a field so init runs once per fragment instance even when the view is recreated. A local
 * broadcast named onlineclassviewteacher re-reads the IsOnlineClass and IsStaffMeeting preferences
 * and shows or hides the online-class and online-meeting tiles; the receiver is registered in
 * onCreateView and removed in onDestroy. The self-attendance tile only opens after a location
 * permission check.
 */
package com.landedex.android.Fragments;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.landedex.android.Activities.AssignmentActivity;
import com.landedex.android.Activities.NotificationActivity;
import com.landedex.android.Activities.OnlineClassScheduleActivity;
import com.landedex.android.Activities.OnlineMeetingActivity;
import com.landedex.android.Activities.SelectClassActivity;
import com.landedex.android.Activities.SelfAttendanceActivity;
import com.landedex.android.Activities.TeacherEvent;
import com.landedex.android.Activities.TeacherLeaveHistory;
import com.landedex.android.HomeActivity;
import com.landedex.android.LocationUtil.PermissionUtils;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class TeacherDasboard extends Fragment implements View.OnClickListener {

    /**
     * Cached root view; reused by later onCreateView calls so init and its listener setup are not
     * repeated.
     */
    View layout;

    /**
     * Location permissions requested before self-attendance; filled once in init, which runs only
     * when layout is first created.
     */
    private ArrayList<String> permissions = new ArrayList<>();

    RelativeLayout attendance, timetable, event, parentdiary,
            blackboard, notificationlay, leavehostory, homeworklay,
            bustrackinglay, selfattendance, onlineclass, videoslay, onlinemeeting;
    /**
     * Held so the diary dialog's own buttons can dismiss it.
     */
    AlertDialog alertDialog;
    CircleImageView profile_image;
    TextView name, classname, sectionname, rollno, fathername, mothername;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and initialises; later calls return the same view with its
        // listeners and text already in place.
        if (layout == null) {
            layout = inflater.inflate(R.layout.teacher_detail, container, false);
            init(layout);
        }

        // Registration happens on every onCreateView, while unregistering happens once in
        // onDestroy.
        final LocalBroadcastManager instance = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter("onlineclassviewteacher");
        instance.registerReceiver(mMessageReceiver, intentFilter);
        return layout;
    }

    @Override
    public void onDestroy() {
        try {
            // Wrapped in try/catch so a failure to unregister does not stop super.onDestroy from
            // running.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Binds every tile and header view and fills them from stored preferences; the toolbar and
     * title changes assume the host is a HomeActivity with a support action bar.
     */
    private void init(View view) {

        onlinemeeting = view.findViewById(R.id.onlinemeeting);
        onlinemeeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OnlineMeetingActivity.class);
                // isprincipal "0" marks the meeting as opened from the teacher dashboard.
                intent.putExtra("isprincipal", "0");
                intent.putExtra("photo", AppPreferences.getUserImage(getActivity()));
                intent.putExtra("studentname", AppPreferences.getName(getActivity()));
                startActivity(intent);
            }
        });

        onlineclass = view.findViewById(R.id.onlineclass);

        videoslay = view.findViewById(R.id.videoslay);

        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);

        Toolbar toolbar = ((HomeActivity) getActivity()).toolbar;

        if (toolbar != null) {
            // The toolbar's first child is shown but its spinner is hidden on this screen.
            View layout = toolbar.getChildAt(0);
            if (layout != null) {
                layout.setVisibility(View.VISIBLE);
                Spinner spinner = layout.findViewById(R.id.spinner);
                spinner.setVisibility(View.GONE);
            }
        }

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Dashboard");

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


        selfattendance = view.findViewById(R.id.selfattendance);
        selfattendance.setOnClickListener(this);

        videoslay.setOnClickListener(this);

        profile_image = view.findViewById(R.id.profile_image);
        name = view.findViewById(R.id.name);
        classname = view.findViewById(R.id.classname);
        // The classname view is filled with the stored user name, not a class name.
        classname.setText(AppPreferences.getUserName(getActivity()));
        sectionname = view.findViewById(R.id.sectionname);
        rollno = view.findViewById(R.id.rollno);
        fathername = view.findViewById(R.id.fathername);
        mothername = view.findViewById(R.id.mothername);

        name.setText(AppPreferences.getName(getActivity()));

        // The image is only requested when a URL is stored; a failed load falls back to the
        // placeholder drawable.
        if (!TextUtils.isEmpty(AppPreferences.getUserImage(getActivity()))) {
            Picasso.with(getActivity()).load(AppPreferences.getUserImage(getActivity())).
                    error(R.drawable.profile_placeholder).into(profile_image);
        }

        onlineclass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The click is ignored unless the flag is "1" (case-insensitive), since the tile
                // may still receive touches while merely invisible.
                String IsOnlineClass = AppPreferences.getData(getActivity(), "IsOnlineClass");
                if(IsOnlineClass.equalsIgnoreCase("1")) {

                    Intent intent = new Intent(getActivity(), OnlineClassScheduleActivity.class);
                    intent.putExtra("isteacher", "1");
                    intent.putExtra("studentid", AppPreferences.getID(getActivity()));
                    intent.putExtra("studentname", AppPreferences.getName(getActivity()));
                    intent.putExtra("photo", AppPreferences.getUserImage(getActivity()));
                    startActivity(intent);
                }
            }
        });

        View noticelay = view.findViewById(R.id.noticelay);
        noticelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity activity = (HomeActivity) getActivity();
                activity.opennoticeboard();
            }
        });

        // INVISIBLE rather than GONE keeps the tile's space, so the grid layout does not shift
        // when the flag changes.
        String IsOnlineClass = AppPreferences.getData(getActivity(), "IsOnlineClass");
        if(IsOnlineClass.equalsIgnoreCase("1")) {
            onlineclass.setVisibility(View.VISIBLE);
        }else {
            onlineclass.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shared handler for the tiles registered with this; dispatches on view ID.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.selfattendance) {
            // The activity opens only when PermissionGranted fires; denial, never-ask-again and
            // partial grants do nothing. Request code 1 is passed to every callback.
            new PermissionUtils(getActivity(), new PermissionUtils.PermissionResultCallback() {
                @Override
                public void PermissionGranted(int request_code) {
                    Intent intent = new Intent(getActivity(), SelfAttendanceActivity.class);
                    startActivity(intent);
                }

                @Override
                public void PermissionDenied(int request_code) {
                }

                @Override
                public void NeverAskAgain(int request_code) {
                }

                @Override
                public void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions) {
                }
            }).check_permission(permissions, "Need GPS permission for getting your location", 1);
        } else if (view.getId() == R.id.attendance) {
            Intent intent = new Intent(getActivity(), SelectClassActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.timetable) {
            // Timetable opening goes through a static HomeActivity method, keyed by the stored
            // user ID.
            HomeActivity.openTimetable(AppPreferences.getID(getActivity()));
        } else if (view.getId() == R.id.event) {
            Intent intent = new Intent(getActivity(), TeacherEvent.class);
            startActivity(intent);
        } else if (view.getId() == R.id.parentdiary) {
            AskPopup();
        } else if (view.getId() == R.id.blackboard) {
            HomeActivity activity = (HomeActivity) getActivity();
            // Black board and bus tracking replace content inside HomeActivity instead of starting
            // a new activity.
            activity.loadfragment(new TeacherBlackBoardFragment(), "TeacherBlackBoardFragment");
        } else if (view.getId() == R.id.homeworklay) {
            // Homework and videos share AssignmentActivity, told apart by type "1" or "2" and the
            // screen title.
            Intent intent = new Intent(getActivity(), AssignmentActivity.class);
            intent.putExtra("title", "Select Class for Home Work");
            intent.putExtra("type", "1");
            startActivity(intent);
        } else if (view.getId() == R.id.leavehostory) {
            Intent intent = new Intent(getActivity(), TeacherLeaveHistory.class);
            startActivity(intent);
        } else if (view.getId() == R.id.bustrackinglay) {
            ((HomeActivity)getActivity()).loadfragment(new TrackFragment(),"Track");
        } else if (view.getId() == R.id.notificationlay) {
            Intent intent = new Intent(getActivity(), NotificationActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.videoslay) {
            Intent intent = new Intent(getActivity(), AssignmentActivity.class);
            intent.putExtra("title", "Select class for Videos");
            intent.putExtra("type", "2");
            startActivity(intent);
        }
    }

    /**
     * Offers two ways into the parent diary; both open SelectClassActivity with action_type
     * "diary" and differ only in type "subject" or "class".
     */
    private void AskPopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view1 = inflater.inflate(R.layout.alert_label_editor, null);
        builder.setView(view1);

        TextView subjecttv = view1.findViewById(R.id.subjecttv);
        subjecttv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Dismissing first keeps the dialog from remaining on screen when the user comes
                // back from the opened activity.
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }

                Intent intent = new Intent(getActivity(), SelectClassActivity.class);
                intent.putExtra("action_type", "diary");
                intent.putExtra("type", "subject");
                startActivity(intent);
            }
        });

        TextView classtv = view1.findViewById(R.id.classtv);
        classtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (alertDialog != null) {
                    alertDialog.dismiss();
                }

                Intent intent = new Intent(getActivity(), SelectClassActivity.class);
                intent.putExtra("action_type", "diary");
                intent.putExtra("type", "class");
                startActivity(intent);
            }
        });
        // alertDialog is assigned before show, so it is set by the time either button can be
        // tapped.
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Re-reads the two feature flags whenever the onlineclassviewteacher broadcast arrives; each
     * tile becomes visible only for a non-empty value equal to "1", otherwise invisible.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The broadcast can arrive while the fragment is detached; preferences need a Context,
            // so it returns early.
            if (getActivity() == null) {
                return;
            }

            // Null checks cover a broadcast arriving before init has bound the tiles.
            if (onlineclass != null) {
                if (!TextUtils.isEmpty(AppPreferences.getData(getActivity(), "IsOnlineClass")) && AppPreferences.getData(getActivity(), "IsOnlineClass").equalsIgnoreCase("1")) {
                    onlineclass.setVisibility(View.VISIBLE);
                } else {
                    onlineclass.setVisibility(View.INVISIBLE);
                }
            }

            // Only this receiver changes the meeting tile's visibility; init leaves it as the
            // layout defines it.
            if (onlinemeeting != null) {
                if (!TextUtils.isEmpty(AppPreferences.getData(getActivity(), "IsStaffMeeting")) && AppPreferences.getData(getActivity(), "IsStaffMeeting").equalsIgnoreCase("1")) {
                    onlinemeeting.setVisibility(View.VISIBLE);
                } else {
                    onlinemeeting.setVisibility(View.INVISIBLE);
                }
            }
        }
    };

}

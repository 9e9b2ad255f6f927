/*
 * Robolectric tests that drive the principal's screens end to end. Each test logs in through home,
 * moves through screens by clicking views, and then checks both what the screens show and the rows
 * held in the backend store. The static helpers follow every click, selection or drawer choice
 * with a main-looper idle, so posted work runs before the next assertion. The waitFor-based
 * helpers poll for rows, alerts and started screens that only appear after asynchronous loads.
 * Screens started for a result are finished and their result handed back through result, and some
 * tests write to the store or post to the backend's HTTP port directly to act as another device.
 */
package com.landedex.android;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.landedex.android.Activities.AddEventActivity;
import com.landedex.android.Activities.AddOnlineMeetingActivity;
import com.landedex.android.Activities.CommonWebActivity;
import com.landedex.android.Activities.OnlieClassStudentAttendanceActivity;
import com.landedex.android.Activities.OnlineClassPrincipalScheduleActivity;
import com.landedex.android.Activities.OnlineMeetingActivity;
import com.landedex.android.Activities.PrincipleEventActivity;
import com.landedex.android.Activities.TeacherApplyLeaveActivity;
import com.landedex.android.Activities.TeacherLeaveHistory;
import com.landedex.android.FCM.MyFirebaseMessagingService;
import com.landedex.android.Fragments.AddNotice;
import com.landedex.android.Fragments.EmployeeListFragment;
import com.landedex.android.Fragments.FeeDetails;
import com.landedex.android.Fragments.NoticeFragment;
import com.landedex.android.Fragments.PSchoolClass;
import com.landedex.android.Fragments.PrincipleAttendance;
import com.landedex.android.Fragments.PrincipleDashboard;
import com.landedex.android.Fragments.TeacherListFrag;
import com.landedex.android.Fragments.TeacherTimeTable;
import com.landedex.android.Fragments.TrackFragment;
import com.landedex.android.Utils.AppPreferences;
import com.mmi.MapView;
import com.mmi.layers.Marker;
import com.mmi.util.GeoPoint;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Extends AppTest, whose login, waitFor, row, rows and backend members the tests rely on; the
 * helpers here are protected static, so subclasses and same-package tests can call them too.
 */
public class PrincipalJobsTest extends AppTest {

    /**
     * Logs in with the given user name and the shared password, casts what login returns to
     * HomeActivity and waits out the loading dialogs so the dashboard is ready for clicks; if
     * login yields another activity the cast throws ClassCastException.
     */
    protected static HomeActivity home(AppTest t, String user) {
        HomeActivity h = (HomeActivity) t.login(user, "principal123");
        waitDialogs();
        return h;
    }

    /**
     * Idles the main looper before asking for the current fragment, so a pending fragment
     * transaction commits first; without it an instanceof check can still see the previous screen.
     */
    protected static Fragment frag(HomeActivity h) {
        ShadowLooper.idleMainLooper();
        return current(h);
    }

    /**
     * Idling after the click lets handlers, posted runnables and fragment commits triggered by it
     * finish before the caller continues.
     */
    protected static void click(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Looks the view up in the activity's layout; an id missing from it gives null, and
     * performClick then throws NullPointerException.
     */
    protected static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    /**
     * Calls onNavigationItemSelected directly with the MenuItem found in nav_view's menu, skipping
     * the drawer's own UI, then idles so the navigation it starts runs.
     */
    protected static void drawer(HomeActivity h, int id) {
        h.onNavigationItemSelected(((NavigationView) h.findViewById(R.id.nav_view)).getMenu().findItem(id));
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the alert with that message. */
    protected static Dialog alert(String msg) {
        // Polls until the latest dialog is showing and its android.R.id.message text equals msg
        // exactly; a hidden dialog or one with no message view counts as not there yet.
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView t = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
            return t != null && t.getText().toString().equals(msg);
        });
        // Returns the latest dialog again rather than the one seen inside the poll; they are the
        // same as long as nothing opens another dialog in between.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Presses the positive button of either the framework AlertDialog or the AndroidX one; any
     * other Dialog subclass fails the cast.
     */
    protected static void ok(Dialog d) {
        click(d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Joins every text under the view with "|", so an assertion can match neighbouring texts in
     * sequence, for example "Cash|₹0|Cheque|₹2000".
     */
    protected static String all(View v) {
        return String.join("|", texts(v));
    }

    /**
     * Uses the joined text as the failure message, so a failed check prints what the view did
     * show.
     */
    protected static void has(View v, String part) {
        assertTrue(all(v), all(v).contains(part));
    }

    /** Waits for a list row that shows the text and returns it. */
    protected static View rowWith(RecyclerView rv, String s) {
        // A one-element array, because the lambda can only write through an effectively final
        // variable.
        View[] found = new View[1];
        waitFor(() -> {
            // A RecyclerView with no adapter yet counts as zero rows, so the poll simply retries.
            int n = rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
            for (int i = 0; i < n && found[0] == null; i++) {
                // Scrolls each position into view first, since a RecyclerView only binds rows near
                // the visible window and a far position may have no bound view to read.
                rv.scrollToPosition(i);
                // The first row whose joined text contains s is kept; the loop condition stops the
                // scan there.
                if (all(row(rv, i)).contains(s)) found[0] = row(rv, i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The intent of the screen the activity started last (waits for it). */
    protected static Intent started(Activity a) {
        // peekNextStartedActivity does not remove the intent from the shadow's queue, so later
        // calls can still see the same intent.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).peekNextStartedActivity();
    }

    /** Returns the result the finished screen set to the screen that started it. */
    protected static void result(Activity from, Intent request, Activity done) {
        // Requires the finished screen to be finishing, then hands its result code and intent to
        // receiveResult, which calls the starting activity's onActivityResult for the request; the
        // idle lets any reload that this starts run.
        assertTrue(done.isFinishing());
        shadowOf(from).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void dashboardSwitchesBranch() {
        // principal9 has a branch spinner in the toolbar; picking the second branch must rename
        // the school, store branch id "2" in preferences and limit the teacher list of the
        // timetable to that branch.
        HomeActivity h = home(this, "principal9");
        assertTrue(frag(h) instanceof PrincipleDashboard);
        Spinner sp = h.toolbar.findViewById(R.id.spinner);
        assertEquals(View.VISIBLE, sp.getVisibility());
        // The spinner fills after a load, so its count of two is polled rather than read at once.
        waitFor(() -> sp.getAdapter().getCount() == 2);
        sp.setSelection(1);
        waitFor(() -> text(h, R.id.schoolname).equals("City Branch"));
        assertEquals("2", AppPreferences.getSBranchID(ctx));
        click(h, R.id.timetable);
        click(dialog().findViewById(R.id.teacher));
        RecyclerView list = h.findViewById(R.id.recyclerview);
        rowWith(list, "Neha Gupta");
        // Exactly one row, so the list is filtered to the chosen branch rather than merely
        // containing Neha Gupta.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void feeCollectionSummary() {
        HomeActivity h = home(this, "principal8");
        click(h, R.id.feecollection);
        ViewGroup cards = h.findViewById(R.id.mainlinearlay);
        // Four summary cards are expected; the first is read as the daily card and the fourth as
        // the annual one.
        waitFor(() -> cards.getChildCount() == 4);
        click(cards.getChildAt(0).findViewById(R.id.mainlay));
        String daily = all(cards.getChildAt(0));
        // Daily total ₹2000 is split as ₹0 cash + ₹2000 cheque + ₹0 online, so the whole day is
        // the one cheque payment.
        assertTrue(daily, daily.contains("Daily Collection|Total: |₹2000") && daily.contains("Cash|₹0|Cheque|₹2000|Online|₹0"));
        has(cards.getChildAt(3), "Annual Collection");
        // The annual card's detail opens a list in which the cheque row must name Asha Rao.
        click(cards.getChildAt(3).findViewById(R.id.detail));
        waitDialogs();
        has(rowWith(h.findViewById(R.id.recyclerview), "Cheque"), "Asha Rao");
    }

    @Test
    public void feeReportForDay() {
        HomeActivity h = home(this, "principal8");
        click(h, R.id.feecollection);
        ViewGroup cards = h.findViewById(R.id.mainlinearlay);
        waitFor(() -> cards.getChildCount() == 4);
        click(cards.getChildAt(0).findViewById(R.id.detail));
        assertTrue(frag(h) instanceof FeeDetails);
        waitDialogs();
        // For the daily card the quarter and range filters stay hidden.
        assertEquals(View.GONE, h.findViewById(R.id.quarterlay).getVisibility());
        assertEquals(View.GONE, h.findViewById(R.id.rangelay).getVisibility());
        RecyclerView list = h.findViewById(R.id.recyclerview);
        String r = all(row(list, 0));
        assertTrue(r, r.contains("Asha Rao") && r.contains("Cheque") && r.contains("₹2000"));
        assertEquals(1, list.getAdapter().getItemCount());
        ((Spinner) h.findViewById(R.id.mode)).setSelection(1);
        ShadowLooper.idleMainLooper();
        // With mode index 1 selected, show must give no rows and "No Record Found"; after
        // switching back to index 0 and showing again the Asha Rao cheque row returns, so the list
        // is reloaded with the chosen mode on each show.
        click(h, R.id.show);
        waitDialogs();
        assertEquals("No Record Found", text(h, R.id.txt));
        assertEquals(0, list.getAdapter().getItemCount());
        ((Spinner) h.findViewById(R.id.mode)).setSelection(0);
        ShadowLooper.idleMainLooper();
        click(h, R.id.show);
        has(rowWith(list, "Cheque"), "Asha Rao");
    }

    @Test
    public void markStaffAttendance() {
        HomeActivity h = home(this, "principal8");
        click(h, R.id.attendance);
        assertTrue(frag(h) instanceof PrincipleAttendance);
        // Opening the Teaching category replaces the attendance screen with the employee list.
        click(rowWith(h.findViewById(R.id.recyclerview), "Teaching").findViewById(R.id.mainlay));
        assertTrue(frag(h) instanceof EmployeeListFragment);
        click(rowWith(h.findViewById(R.id.recyclerview), "Rita Sharma").findViewById(R.id.mainlay));
        Dialog pop = dialog();
        // Choosing the absent option updates the popup's status label at once, before the popup is
        // confirmed.
        click(pop.findViewById(R.id.absentlay));
        assertEquals("Absent", ((TextView) pop.findViewById(R.id.attendancestatus)).getText().toString());
        ok(pop);
        // Reopening the same employee must show Absent again, so the choice is kept in the list
        // before anything is uploaded.
        click(rowWith(h.findViewById(R.id.recyclerview), "Rita Sharma").findViewById(R.id.mainlay));
        assertEquals("Absent", ((TextView) dialog().findViewById(R.id.attendancestatus)).getText().toString());
        ok(dialog());
        click(h, R.id.upload);
        // After the save alert is confirmed the screen must be back at the category list.
        ok(alert("Attendance saved"));
        assertTrue(frag(h) instanceof PrincipleAttendance);
        click(rowWith(h.findViewById(R.id.recyclerview), "Teaching").findViewById(R.id.mainlay));
        has(rowWith(h.findViewById(R.id.recyclerview), "Rita Sharma"), "Absent");
        // The store must hold exactly one row for employee "15" and today's date, with Status 0
        // after marking Absent; a second row would mean the upload inserted a duplicate.
        List<JsonObject> saved = rows("empAttendance", "EmployeeID", "15", "Date", LocalDate.now().toString());
        assertEquals(1, saved.size());
        assertEquals(0, saved.get(0).get("Status").getAsDouble(), 0);
    }

    @Test
    public void bookSubstituteTeacher() {
        HomeActivity h = home(this, "principal8");
        click(h, R.id.timetable);
        click(dialog().findViewById(R.id.teacher));
        assertTrue(frag(h) instanceof TeacherListFrag);
        click(rowWith(h.findViewById(R.id.recyclerview), "Rita Sharma").findViewById(R.id.attendancelay));
        assertTrue(frag(h) instanceof TeacherTimeTable);
        RecyclerView days = h.findViewById(R.id.recylerview);
        click(rowWith(days, "Monday").findViewById(R.id.mainlay));
        // Expanding Monday fills the first day row's contentlay with three period views, polled
        // because they arrive after a load.
        waitFor(() -> ((ViewGroup) row(days, 0).findViewById(R.id.contentlay)).getChildCount() == 3);
        View period = ((ViewGroup) row(days, 0).findViewById(R.id.contentlay)).getChildAt(0);
        has(period, "Mathematics|V/A");
        click(period);
        Dialog pop = dialog();
        assertEquals("Substitute for V/A", ((TextView) pop.findViewById(R.id.sectiontv)).getText().toString());
        ViewGroup subjects = pop.findViewById(R.id.chip_cloud_subject), teachers = pop.findViewById(R.id.chip_cloud_teacher);
        // The second subject chip is English; choosing it must narrow the teacher chips to exactly
        // one, Pooja Mehta.
        assertEquals("English", ((TextView) subjects.getChildAt(1)).getText().toString());
        click(subjects.getChildAt(1));
        assertEquals(1, teachers.getChildCount());
        assertEquals("Pooja Mehta", ((TextView) teachers.getChildAt(0)).getText().toString());
        click(teachers.getChildAt(0));
        click(pop.findViewById(R.id.substitute));
        alert("Substitution saved");
        // The saved substitution is found by today's date, period "1" and section "12", and must
        // record teacher "20" and subject "4" from the chips clicked.
        List<JsonObject> sub = rows("substitutions", "Date", LocalDate.now().toString(), "PeriodID", "1", "SectionID", "12");
        assertEquals(1, sub.size());
        assertEquals("20", sub.get(0).get("ReplacingTeacherID").getAsString());
        assertEquals("4", sub.get(0).get("SubjectID").getAsString());
        // the next period's popup starts with no teacher chosen
        ok(alert("Substitution saved"));
        // Waits for outstanding requests before reopening Monday, so the reload after saving does
        // not overlap the clicks.
        waitRequests();
        click(rowWith(days, "Monday").findViewById(R.id.mainlay));
        ViewGroup periods = row(days, 0).findViewById(R.id.contentlay);
        // Picks the VI/A period by its text; if no view matches, period still points at the V/A
        // view from before.
        for (int i = 0; i < periods.getChildCount(); i++) if (all(periods.getChildAt(i)).contains("VI/A")) period = periods.getChildAt(i);
        click(period);
        Dialog next = dialog();
        assertEquals("Substitute for VI/A", ((TextView) next.findViewById(R.id.sectiontv)).getText().toString());
        click(((ViewGroup) next.findViewById(R.id.chip_cloud_subject)).getChildAt(1));
        // Only a subject is chosen, so saving must be refused with "Select Teacher" and the
        // substitutions table must still hold a single row.
        click(next.findViewById(R.id.substitute));
        ok(alert("Select Teacher"));
        assertEquals(1, count("substitutions"));
    }

    @Test
    public void classTimetable() {
        HomeActivity h = home(this, "principal8");
        click(h, R.id.timetable);
        click(dialog().findViewById(R.id.classtime));
        assertTrue(frag(h) instanceof PSchoolClass);
        click(rowWith(h.findViewById(R.id.recyclerview), "VI A").findViewById(R.id.attendancelay));
        assertTrue(frag(h) instanceof TeacherTimeTable);
        assertTrue(text(h, R.id.teachername).contains("VI"));
        RecyclerView days = h.findViewById(R.id.recylerview);
        click(rowWith(days, "Tuesday").findViewById(R.id.mainlay));
        // Tuesday is the second day row, index 1; its three periods must appear with their times
        // and subjects in order 1 to 3.
        waitFor(() -> ((ViewGroup) row(days, 1).findViewById(R.id.contentlay)).getChildCount() == 3);
        String periods = all(row(days, 1).findViewById(R.id.contentlay));
        assertTrue(periods, periods.contains("Period 1|08:00 - 08:45|English") && periods.contains("Period 2|08:45 - 09:30|Mathematics")
                && periods.contains("Period 3|09:30 - 10:15|Science"));
    }

    @Test
    public void schoolEventsOfTheMonth() {
        HomeActivity h = home(this, "principal8");
        click(h, R.id.event);
        PrincipleEventActivity ev = next(h, PrincipleEventActivity.class);
        RecyclerView list = ev.findViewById(R.id.recylerview);
        has(rowWith(list, "Science Quiz"), "Inter-section quiz.");
        assertTrue(list.getAdapter().getItemCount() >= 1);
        // Every row is checked, so the event described "Races and games." must be absent from the
        // whole list, not just from the first rows.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) assertTrue(!all(row(list, i)).contains("Races and games."));
    }

    @Test
    public void createEvent() {
        HomeActivity h = home(this, "principal9");
        click(h, R.id.event);
        PrincipleEventActivity ev = next(h, PrincipleEventActivity.class);
        click(ev, R.id.fab);
        // The request intent is kept so the add screen's result can later be delivered back for
        // this request.
        Intent req = started(ev);
        AddEventActivity add = next(ev, AddEventActivity.class);
        waitDialogs();
        Spinner types = add.findViewById(R.id.eventtype);
        // The three event types load asynchronously; the one at index 1 is expected to be stored
        // as EventTypeID "2".
        waitFor(() -> types.getAdapter().getCount() == 3);
        types.setSelection(1);
        ShadowLooper.idleMainLooper();
        click(add, R.id.todatelay);
        pickDate(LocalDate.now());
        click(add, R.id.enddatelay);
        pickDate(LocalDate.now());
        type(add, R.id.title, "Chess Day");
        type(add, R.id.desc, "Inter-house chess.");
        // Ticking class VI is expected to be stored as ClassesIncluded "6".
        click(rowWith(add.findViewById(R.id.classrecycler), "VI").findViewById(R.id.lay));
        click(add, R.id.add);
        ok(alert("Event added"));
        result(ev, req, add);
        // The new event must appear in the list once the result has been delivered, without
        // reopening the screen.
        has(rowWith(ev.findViewById(R.id.recylerview), "Chess Day"), "Inter-house chess.");
        List<JsonObject> e = rows("events", "Title", "Chess Day");
        assertEquals(1, e.size());
        assertEquals("2", e.get(0).get("EventTypeID").getAsString());
        assertEquals("6", e.get(0).get("ClassesIncluded").getAsString());
        assertEquals(LocalDate.now().toString(), e.get(0).get("StartDate").getAsString());
    }

    @Test
    public void approveLeaveRequest() {
        HomeActivity h = home(this, "principal8");
        click(h, R.id.leavehistory);
        RecyclerView list = h.findViewById(R.id.recyclerview);
        click(rowWith(list, "Amit Jain").findViewById(R.id.mainlay));
        click(dialog().findViewById(R.id.aprove));
        ok(alert("Leave approved"));
        // After approval only one request, Arjun Rao's, stays in the list.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        has(row(list, 0), "Arjun Rao");
        assertEquals("1", rows("leaves", "LeaveID", "5").get(0).get("IsApproved").getAsString());
        ((Spinner) frag(h).getView().findViewById(R.id.spinner)).setSelection(2);
        // Spinner index 2 switches the list to a filter under which Amit Jain's leave shows as
        // Approved.
        ShadowLooper.idleMainLooper();
        has(rowWith(list, "Amit Jain"), "Approved");
    }

    @Test
    public void postNotice() {
        HomeActivity h = home(this, "principal8");
        drawer(h, R.id.nav_notice);
        assertTrue(frag(h) instanceof NoticeFragment);
        click(h, R.id.fab);
        assertTrue(frag(h) instanceof AddNotice);
        ((RadioButton) h.findViewById(R.id.everyone)).setChecked(true);
        // The everyone option was checked directly; the notice spans today to three days ahead,
        // stored as NoticeEndDate.
        click(h, R.id.todatelay);
        pickDate(LocalDate.now());
        click(h, R.id.enddatelay);
        pickDate(LocalDate.now().plusDays(3));
        type(h, R.id.title, "Exam week");
        type(h, R.id.desc, "Exams start on Monday.");
        // Choosing All Classes is expected to store Classes as "0,5,6".
        click(rowWith(h.findViewById(R.id.classrecycler), "All Classes").findViewById(R.id.lay));
        // The second class row must end before x = 1080 pixels.
        assertTrue(row(h.findViewById(R.id.classrecycler), 1).getRight() < 1080);
        // Send-SMS is toggled before adding; the saved notice must carry ApplicableFor "0" and
        // IsApproved 1.
        click(h, R.id.sendsms);
        click(h, R.id.add);
        ok(alert("Notice added"));
        assertTrue(frag(h) instanceof NoticeFragment);
        has(rowWith(h.findViewById(R.id.recylerview), "Exam week"), "Exams start on Monday.");
        JsonObject n = rows("notices", "NoticeTitle", "Exam week").get(0);
        assertEquals("0", n.get("ApplicableFor").getAsString());
        assertEquals("0,5,6", n.get("Classes").getAsString());
        assertEquals(LocalDate.now().plusDays(3).toString(), n.get("NoticeEndDate").getAsString());
        assertEquals(1, n.get("IsApproved").getAsInt());
    }

    @Test
    public void onlineClassAttendance() {
        HomeActivity h = home(this, "principal8");
        click(h, R.id.onlineclasslay);
        OnlineClassPrincipalScheduleActivity oc = next(h, OnlineClassPrincipalScheduleActivity.class);
        RecyclerView list = oc.findViewById(R.id.recylerview);
        click(rowWith(list, "Mathematics|V-A").findViewById(R.id.viewattendance));
        // Viewing attendance for the Mathematics V-A class must start no screen, while the Science
        // row opens the attendance screen.
        assertNull(shadowOf(oc).peekNextStartedActivity());
        click(rowWith(list, "Science").findViewById(R.id.viewattendance));
        OnlieClassStudentAttendanceActivity at = next(oc, OnlieClassStudentAttendanceActivity.class);
        RecyclerView att = at.findViewById(R.id.recylerview);
        // Each student row shows that student's join time.
        has(rowWith(att, "Asha Rao"), "08:01 AM");
        has(rowWith(att, "Zoya Ali"), "08:03 AM");
        // the teacher starts a class: the push reloads the list, and the principal joins it
        synchronized (backend.store()) {
            // Synchronizes on the store, as every direct store edit in this class does, so the
            // change does not interleave with the backend's own access.
            backend.store().get("onlineClasses", "OCID", "5").addProperty("Status", "1");
        }
        // Builds the messaging service and calls onMessageReceived directly with a data payload,
        // instead of going through FCM delivery.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com")
                .addData("Message", "{\"message\":\"Class started\",\"typeid\":\"5\",\"type\":\"2\",\"base_url\":\"\",\"image\":\"\"}~1").build());
        // Audio and camera permissions are granted first, so the join path does not stop at a
        // permission request.
        shadowOf(h.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.CAMERA);
        click(rowWith(list, "Join").findViewById(R.id.joinlay));
        // The room URL must end with oc-5, matching the class whose Status was set.
        assertTrue(next(oc, CommonWebActivity.class).getIntent().getStringExtra("url").endsWith("OnlineClass/Room/oc-5"));
    }

    @Test
    public void scheduleStaffMeeting() {
        HomeActivity h = home(this, "principal8");
        View tile = h.findViewById(R.id.notificationlay);
        // The meetings tile becomes visible only after loading, so its visibility is polled.
        waitFor(() -> tile.getVisibility() == View.VISIBLE);
        click(tile);
        OnlineMeetingActivity om = next(h, OnlineMeetingActivity.class);
        RecyclerView list = om.findViewById(R.id.recylerview);
        rowWith(list, "Term planning");
        click(om, R.id.addlay);
        Intent req = started(om);
        AddOnlineMeetingActivity add = next(om, AddOnlineMeetingActivity.class);
        type(add, R.id.title, "Sports review");
        click(add, R.id.datetvlay);
        LocalDate day = LocalDate.now().plusDays(2);
        pickDate(day);
        click(add, R.id.starttimelay);
        pickTime(16, 0);
        click(add, R.id.endtimelay);
        // A 16:00 to 16:30 meeting must read "4:00 PM - 4:30 PM" in the list.
        pickTime(16, 30);
        click(add, R.id.apply);
        waitFor(add::isFinishing);
        result(om, req, add);
        has(rowWith(list, "Sports review"), "4:00 PM - 4:30 PM");
        JsonObject m = rows("meetings", "MeetingTitle", "Sports review").get(0);
        assertEquals(day.toString(), m.get("MeetingDate").getAsString());
        // The new meeting is stored for the picked date with Status "0".
        assertEquals("0", m.get("Status").getAsString());
    }

    @Test
    public void joinStaffMeeting() {
        HomeActivity h = home(this, "principal8");
        shadowOf(h.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.CAMERA);
        View tile = h.findViewById(R.id.notificationlay);
        waitFor(() -> tile.getVisibility() == View.VISIBLE);
        click(tile);
        OnlineMeetingActivity om = next(h, OnlineMeetingActivity.class);
        View r = rowWith(om.findViewById(R.id.recylerview), "Staff meeting");
        // The Staff meeting row offers Start.
        has(r, "Start");
        click(r.findViewById(R.id.joinlay));
        Intent req = started(om);
        CommonWebActivity room = next(om, CommonWebActivity.class);
        assertTrue(req.getStringExtra("url").endsWith("OnlineClass/Room/sm-3"));
        // After joining, meeting "3" must have Status "1".
        assertEquals("1", rows("meetings", "MeetingID", "3").get(0).get("Status").getAsString());
        android.webkit.WebView web = room.findViewById(R.id.webview);
        // Calls the WebView client's shouldOverrideUrlLoading with another URL; the room screen
        // must then be finishing, and once its result arrives Status must reach "2".
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://identity.example/b");
        result(om, req, room);
        waitFor(() -> rows("meetings", "MeetingID", "3").get(0).get("Status").getAsString().equals("2"));
    }

    @Test
    public void trackVehicleLive() throws Exception {
        synchronized (backend.store()) {
            // Adds a session with UUID drv for user 30; driverAt sends that UUID, and each post
            // must get HTTP 200.
            backend.store().table("sessions").add(com.google.gson.JsonParser.parseString("{\"UUID\":\"drv\",\"UserID\":\"30\"}").getAsJsonObject());
        }
        driverAt("28.6102", "77.2101");
        HomeActivity h = home(this, "principal8");
        click(h, R.id.bustrackinglay);
        View r = rowWith(h.findViewById(R.id.recyclerview), "Bus 2");
        has(r, "Driver Ram Singh");
        MapView map = ((com.mmi.MapmyIndiaMapView) h.findViewById(R.id.map)).getMapView();
        // A marker must appear at the driver's first position, within 1e-4 degrees.
        waitFor(() -> map.getOverlays().stream().anyMatch(o -> o instanceof Marker && at((Marker) o, 28.6102, 77.2101)));
        click(r.findViewById(R.id.track));
        assertTrue(frag(h) instanceof TrackFragment);
        waitFor(() -> text(h, R.id.adresstv).contains("Engine Status ON"));
        driverAt("28.6150", "77.2150");
        // Looks the map up again after the track screen opens, instead of reusing the list
        // screen's map view.
        MapView live = ((com.mmi.MapmyIndiaMapView) h.findViewById(R.id.map)).getMapView();
        waitFor(() -> {
            // Each poll advances the looper clock by 200 ms, so timed work gets a chance to run
            // and show the new position.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return live.getOverlays().stream().anyMatch(o -> o instanceof Marker && at((Marker) o, 28.6150, 77.2150));
        });
    }

    /**
     * Matches within 1e-4 degrees, about 11 m of latitude, because the positions come from strings
     * and may not compare exactly; a marker with no position never matches.
     */
    private static boolean at(Marker m, double lat, double lng) {
        GeoPoint p = m.getPosition();
        return p != null && Math.abs(p.getLatitude() - lat) < 1e-4 && Math.abs(p.getLongitude() - lng) < 1e-4;
    }

    /** What the driver's phone sends. */
    private void driverAt(String lat, String lng) throws Exception {
        // Posts straight to the local backend's port, outside the app under test.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port() + "/api/CommonApi/UpdateVehicleLocation").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream o = c.getOutputStream()) {
            // The JSON is built by concatenation, so lat and lng are inserted exactly as given.
            o.write(("{\"UUID\":\"drv\",\"VehicleID\":\"2\",\"Latitude\":\"" + lat + "\",\"Longitude\":\"" + lng + "\",\"Angle\":\"90\"}").getBytes(StandardCharsets.UTF_8));
        }
        // Any response other than HTTP 200 fails the test; the response stream is then closed to
        // release the connection.
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    @Test
    public void applyOwnLeave() {
        HomeActivity h = home(this, "principal9");
        drawer(h, R.id.nav_leavehistory);
        TeacherLeaveHistory hist = next(h, TeacherLeaveHistory.class);
        click(hist, R.id.applyleave);
        Intent req = started(hist);
        TeacherApplyLeaveActivity ap = next(hist, TeacherApplyLeaveActivity.class);
        waitDialogs();
        click(ap, R.id.fromlay);
        pickDate(LocalDate.now());
        click(ap, R.id.tolay);
        pickDate(LocalDate.now());
        ((RadioButton) ap.findViewById(R.id.fullday)).setChecked(true);
        // The leave type buttons appear after a load; the one with view id 1 is waited for,
        // checked, and expected to be stored as LeaveTypeID "1".
        RadioGroup rg = ap.findViewById(R.id.rg);
        waitFor(() -> rg.findViewById(1) != null);
        ((RadioButton) rg.findViewById(1)).setChecked(true);
        type(ap, R.id.reason, "Board meeting");
        click(ap, R.id.apply);
        waitFor(ap::isFinishing);
        result(hist, req, ap);
        // The new leave must show as Pending in the history once the result is delivered.
        has(rowWith(hist.findViewById(R.id.recylerview), "Board meeting"), "Pending");
        JsonObject l = rows("leaves", "ApplicantID", "18").get(0);
        assertEquals("1", l.get("LeaveTypeID").getAsString());
        // The leave stored for applicant "18" must carry IsApproved "2", matching the Pending
        // shown in the list.
        assertEquals("2", l.get("IsApproved").getAsString());
    }
}

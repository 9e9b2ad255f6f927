/*
 * Robolectric tests of the teacher's features, run from login through the app's screens against
 * the backend's store. Each test enters through dashboard or tile, follows each started screen
 * with next and hands results back with back. It then checks both the views and the stored rows,
 * read through fields and count. The helpers near the top supply gestures Robolectric cannot
 * perform by itself: swipe drags attendance cards, pull drags a SwipeRefreshLayout, and attach
 * writes a file and walks the file picker. workingDay may restart the backend with the
 * backend.today property set, and realDay clears that property after every test. Several tests
 * move or add seed rows under the store's lock before opening a screen.
 */
package com.landedex.android;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.landedex.android.Activities.AddBlackBoardActivity;
import com.landedex.android.Activities.AddBlackBoardDetailsActivity;
import com.landedex.android.Activities.AddDiary;
import com.landedex.android.Activities.AddHomeWorkAssignmentActivity;
import com.landedex.android.Activities.AddOnlineClassActivity;
import com.landedex.android.Activities.AddVideosDetailsActivity;
import com.landedex.android.Activities.AssignmentActivity;
import com.landedex.android.Activities.AssignmentListActivity;
import com.landedex.android.Activities.AttendanceActivity;
import com.landedex.android.Activities.BlackBoardDetailImageActivity;
import com.landedex.android.Activities.BlackBoardDetailsActivity;
import com.landedex.android.Activities.BlackBoardListActivity;
import com.landedex.android.Activities.CommonWebActivity;
import com.landedex.android.Activities.DiaryDetailActivity;
import com.landedex.android.Activities.OnlieClassStudentAttendanceActivity;
import com.landedex.android.Activities.OnlineClassScheduleActivity;
import com.landedex.android.Activities.OnlineMeetingActivity;
import com.landedex.android.Activities.SelectClassActivity;
import com.landedex.android.Activities.SelfAttendanceActivity;
import com.landedex.android.Activities.TeacherApplyLeaveActivity;
import com.landedex.android.Activities.TeacherDiaryActivity;
import com.landedex.android.Activities.TeacherEvent;
import com.landedex.android.Activities.TeacherLeaveHistory;
import com.landedex.android.Activities.TeacherVideosActivity;
import com.landedex.android.Fragments.TeacherBlackBoardFragment;
import com.landedex.android.Fragments.TeacherDasboard;
import com.landedex.android.Fragments.TeacherTimeTable;
import com.landedex.android.Models.SectionSubjectBean;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.youtube.PlayActivity;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.vincent.filepicker.activity.ImagePickActivity;
import com.vincent.filepicker.activity.NormalFilePickActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher's jobs, from the login through the app's screens, against the backend. */
public class TeacherJobsTest extends AppTest {

    /**
     * Works on any view, so rows and dialog contents can be read as well as activities; it throws
     * ClassCastException when the id is not a TextView.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Logs the teacher in and waits for the dashboard. */
    static HomeActivity dashboard(AppTest t) {
        HomeActivity home = (HomeActivity) t.login("teacher", "teacher123");
        // Tiles are looked up on the current fragment's view, so this wait must come before any
        // tile tap.
        waitFor(() -> current(home) instanceof TeacherDasboard);
        return home;
    }

    /** Logs the teacher in and taps the dashboard tile; returns the home screen. */
    static HomeActivity tile(AppTest t, int id) {
        HomeActivity home = dashboard(t);
        // Taps a view in the current fragment's layout; an id missing from that layout makes
        // findViewById return null and the click throws.
        current(home).getView().findViewById(id).performClick();
        return home;
    }

    /** The fields of the first matching row of a table, joined by spaces. */
    String fields(String table, String[] kv, String... keys) {
        // The lookup and the reads share the store's lock, so no request can change the row
        // halfway through the read.
        synchronized (backend.store()) {
            // kv alternates keys and values, for example {"StudentID", "101", "Date", day}; only
            // the first matching row is read.
            JsonObject r = backend.store().get(table, kv);
            StringBuilder b = new StringBuilder();
            // The separator is added only once the builder is non-empty, so there is no leading
            // space. Latitude and Longitude give "28.61 77.21". A key the row lacks makes r.get(k)
            // null, and getAsString then throws.
            for (String k : keys) b.append(b.length() == 0 ? "" : " ").append(r.get(k).getAsString());
            return b.toString();
        }
    }

    /** Delivers the result of a finished screen to the screen that started it, as Android does. */
    static void back(Activity from, Activity to) {
        // The result is read only after the screen has started finishing; before that the result
        // code and intent may not be set yet.
        waitFor(from::isFinishing);
        // receiveResult matches the screen's start intent to the pending request code and calls
        // the target's onActivityResult with that code and data. Without this call, the target
        // never sees the result.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Presses OK (or Yes) on the latest alert and returns its message. */
    static String confirm() {
        Dialog d = dialog();
        // The message is read before the button is clicked, because the click dismisses the
        // dialog.
        String msg = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        (d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        // Idling runs the work the click posted, such as starting a request, before the caller
        // checks the outcome.
        ShadowLooper.idleMainLooper();
        return msg;
    }

    /** Puts a file on the device's storage, picks it through the form's attach button and returns to the form. */
    static void attach(Activity form, String name) throws Exception {
        // Writes a small four-byte file under that name so the picker has an entry to list.
        Files.write(new File(Environment.getExternalStorageDirectory(), name).toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        form.findViewById(R.id.attach).performClick();
        // The file extension decides which picker the form opens: "board.jpg" goes to
        // ImagePickActivity, and "worksheet.pdf" goes to NormalFilePickActivity.
        Class<? extends Activity> cls = name.endsWith(".jpg") ? ImagePickActivity.class : NormalFilePickActivity.class;
        Activity picker = next(form, cls);
        // This assumes the picker's root layout has the confirm control at index 0 and the
        // ListView at index 1; a different layout breaks both lookups.
        ViewGroup lay = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView files = (ListView) lay.getChildAt(1);
        // Every list item equal to the name is clicked; with no match nothing is selected, and the
        // final check fails.
        for (int i = 0; i < files.getCount(); i++) if (files.getItemAtPosition(i).equals(name)) shadowOf(files).performItemClick(i);
        lay.getChildAt(0).performClick();
        back(picker, form);
        assertTrue(text(form, R.id.files).endsWith(name));
    }

    /** Drags the top card past the border, as a finger does, and lets the fling animation end. */
    private static void swipe(SwipeFlingAdapterView frame, boolean right) {
        // The adapter fills the frame asynchronously, so the top card may not exist yet.
        waitFor(() -> frame.getSelectedView() != null);
        View card = frame.getSelectedView();
        // The move goes one full frame width right or left of the card's centre; with a 720-pixel
        // frame that is x+720 or x-720, well past the border.
        float x = card.getWidth() / 2f, y = card.getHeight() / 2f, to = right ? frame.getWidth() : -frame.getWidth();
        long t = SystemClock.uptimeMillis();
        // All three events share down time t and are spaced 50 ms apart, so they read as one
        // continuous drag.
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + to, y, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + to, y, 0));
        // The fling animation runs on the paused main looper; advancing the clock one second lets
        // it finish and fire the card's exit callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Pulls the screen down from its top, as a finger refreshes it. The spinner hands the pull on when its
     * view's animation ends in a draw, and Robolectric does not draw, so that hook of the spinner (brought to the
     * front by the pull) is called here.
     */
    private static void pull(SwipeRefreshLayout s) {
        long t = SystemClock.uptimeMillis();
        // Press near the top at y=10, then move to 60 and then to the full height, and lift there.
        // This pulls well past the refresh trigger distance.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, s.getHeight()},
                {MotionEvent.ACTION_UP, s.getHeight()}}) {
            s.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], s.getWidth() / 2f, e[1], 0));
        }
        // The pull must already have started a refresh; otherwise the animation hook below would
        // not start a reload.
        assertTrue(s.isRefreshing());
        // Assumes the spinner is the last child, which it becomes when the pull brings it to the
        // front.
        ReflectionHelpers.callInstanceMethod(s.getChildAt(s.getChildCount() - 1), "onAnimationEnd");
    }

    private String today(String student) {
        // Returns the stored Status of the student's attendance row on the working day, which may
        // be a number such as "1.0"; it throws when no row exists.
        return fields("attendance", new String[]{"StudentID", student, "Date", workingDay()}, "Status");
    }

    /** Attendance is taken on working days: on a Sunday the backend is restarted on the Saturday before. */
    private String workingDay() {
        try {
            // Only the first call on a Sunday restarts the backend; later calls see the property
            // set and skip this step.
            if (System.getProperty("backend.today") == null && LocalDate.now().getDayOfWeek() == java.time.DayOfWeek.SUNDAY) {
                backend.stop();
                System.setProperty("backend.today", LocalDate.now().minusDays(1).toString());
                // The backend is restarted so it reads the new backend.today.
                startBackend();
            }
        } catch (Exception e) {
            // The checked exceptions from stopping and starting are wrapped, so callers need no
            // throws clause.
            throw new RuntimeException(e);
        }
        // Returns the backend's day as an ISO date: Saturday's when the override was set,
        // otherwise today's.
        return System.getProperty("backend.today", LocalDate.now().toString());
    }

    @After
    public void realDay() {
        // Clears the override so a Saturday set by one test does not carry into the next test.
        System.clearProperty("backend.today");
    }

    @Test
    public void takeAttendanceBySwiping() {
        // Called first so any Sunday restart happens before the app opens a screen against the
        // backend.
        workingDay();
        SelectClassActivity select = next(tile(this, R.id.attendance), SelectClassActivity.class);
        RecyclerView list = select.findViewById(R.id.recyclerview);
        View r = row(list, 0);
        assertEquals("V A", text(r, R.id.name));
        r.findViewById(R.id.attendancelay).performClick();
        AttendanceActivity att = next(select, AttendanceActivity.class);
        SwipeFlingAdapterView frame = att.findViewById(R.id.frame);
        // Cards come in the order of students 101, 103 and 104. The right swipes are stored as 1.0
        // and the left swipe as 0.0, as checked below.
        swipe(frame, true);
        swipe(frame, false);
        swipe(frame, true);
        // Submit appears only after the last card is gone.
        waitFor(() -> att.findViewById(R.id.submit).getVisibility() == View.VISIBLE);
        att.findViewById(R.id.submit).performClick();
        assertEquals("Attendance saved", confirm());
        assertEquals("1.0 0.0 1.0", today("101") + " " + today("103") + " " + today("104"));
        back(att, select);
        // After the result comes back the list reloads, and the class row's background switches to
        // the selectclassrect_h drawable.
        waitFor(() -> shadowOf(row(list, 0).findViewById(R.id.mainlay).getBackground()).getCreatedFromResId() == R.drawable.selectclassrect_h);
    }

    @Test
    public void correctAttendanceAlreadyTaken() {
        String day = workingDay();
        // Three rows dated the working day make the class count as already taken, which is what
        // triggers the edit prompt.
        synchronized (backend.store()) {
            for (String id : new String[]{"101", "103", "104"}) {
                JsonObject a = new JsonObject();
                a.addProperty("StudentID", id);
                a.addProperty("Date", day);
                a.addProperty("Status", 1);
                backend.store().table("attendance").add(a);
            }
        }
        SelectClassActivity select = next(tile(this, R.id.attendance), SelectClassActivity.class);
        row(select.findViewById(R.id.recyclerview), 0).findViewById(R.id.attendancelay).performClick();
        assertEquals("Attendance for this class already taken. Do you want to edit attendance?", confirm());
        AttendanceActivity att = next(select, AttendanceActivity.class);
        // Row 1 is Kabir Khan, student 103, whose status is changed here.
        View r = row(att.findViewById(R.id.recyclerview), 1);
        assertEquals("Kabir Khan Present", text(r, R.id.childname) + " " + text(r, R.id.attendancestatus));
        r.findViewById(R.id.mainlay).performClick();
        Dialog popup = dialog();
        // Choosing leave updates the popup's status first; the row changes only after the positive
        // button is pressed.
        popup.findViewById(R.id.leavelay).performClick();
        assertEquals("On Leave", text(popup.findViewById(R.id.attendancestatus), R.id.attendancestatus));
        ((android.app.AlertDialog) popup).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("On Leave", text(row(att.findViewById(R.id.recyclerview), 1), R.id.attendancestatus));
        att.findViewById(R.id.submit).performClick();
        assertEquals("Attendance saved", confirm());
        // After the save, leave is stored for student 103 as -1.0, and the other two remain 1.0.
        assertEquals("1.0 -1.0 1.0", today("101") + " " + today("103") + " " + today("104"));
    }

    @Test
    public void punchInAndOutWithLocation() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(28.61);
        here.setLongitude(77.21);
        // The punch screen reads this last known GPS fix; the test expects 28.61/77.21 on the
        // stored punch.
        shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        HomeActivity home = tile(this, R.id.selfattendance);
        // The first tap only asks for fine location, because it has not been granted yet; the
        // request is captured to answer it below.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // the teacher allows location: the punch screen opens on that first tap
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A result of 0 is PERMISSION_GRANTED for both permissions, which lets the home screen go
        // on to open the punch screen.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        SelfAttendanceActivity a = next(home, SelfAttendanceActivity.class);
        waitDialogs();
        // Before any punch, only Punch In is enabled.
        assertTrue(a.findViewById(R.id.intime).isEnabled() && !a.findViewById(R.id.outtime).isEnabled());
        a.findViewById(R.id.intime).performClick();
        waitDialogs();
        assertTrue(text(a, R.id.punchtime).startsWith("Punch In Time: "));
        assertEquals("Status: Punch Out Pending", text(a, R.id.status));
        a.findViewById(R.id.outtime).performClick();
        waitDialogs();
        assertEquals("Status: Punch In pending", text(a, R.id.status));
        // After both punches, neither button is enabled.
        assertTrue(!a.findViewById(R.id.intime).isEnabled() && !a.findViewById(R.id.outtime).isEnabled());
        // The punch in and the punch out each store one row for employee 15. The row with InOut 1
        // holds the coordinates.
        assertEquals(2, count("punches", "EmployeeID", "15"));
        assertEquals("28.61 77.21", fields("punches", new String[]{"EmployeeID", "15", "InOut", "1"}, "Latitude", "Longitude"));
    }

    @Test
    public void myTimetable() {
        HomeActivity home = tile(this, R.id.timetable);
        // The timetable tile swaps the fragment rather than starting an activity.
        waitFor(() -> current(home) instanceof TeacherTimeTable);
        RecyclerView days = current(home).getView().findViewById(R.id.recylerview);
        View monday = row(days, 0);
        assertEquals("Monday", text(monday, R.id.dayname));
        monday.findViewById(R.id.mainlay).performClick();
        // Tapping a day loads its periods on demand; Monday has three.
        waitFor(() -> ((LinearLayout) row(days, 0).findViewById(R.id.contentlay)).getChildCount() == 3);
        View first = ((LinearLayout) row(days, 0).findViewById(R.id.contentlay)).getChildAt(0);
        // The texts list follows view order: period name, time, subject, then class.
        assertEquals("[Primary Period 1, 08:00 - 08:45, Mathematics, V/A]", texts(first).toString());
    }

    @Test
    public void schoolEvents() {
        TeacherEvent events = next(tile(this, R.id.event), TeacherEvent.class);
        List<String> shown = rows(events.findViewById(R.id.recylerview), 1);
        // The list's text is passed as the failure message; only membership is checked, not order.
        assertTrue(shown.toString(), shown.contains("Science Quiz") && shown.contains("Exam"));
    }

    /** Opens the diary of class V A for Mathematics, through the by-subject choice. */
    private TeacherDiaryActivity mathsDiary() {
        HomeActivity home = tile(this, R.id.parentdiary);
        // The diary tile first asks how to browse; subjecttv picks the by-subject route through
        // the class list.
        dialog().findViewById(R.id.subjecttv).performClick();
        SelectClassActivity select = next(home, SelectClassActivity.class);
        View r = row(select.findViewById(R.id.recyclerview), 0);
        assertEquals("V A Diary", text(r, R.id.name) + " " + text(r, R.id.text));
        r.findViewById(R.id.attendancelay).performClick();
        // Tapping a class opens a dialog listing its subjects; position 0 is Mathematics.
        ListView subjects = dialog().findViewById(R.id.listview);
        assertEquals("Mathematics", ((SectionSubjectBean) subjects.getItemAtPosition(0)).getName());
        shadowOf(subjects).performItemClick(0);
        return next(select, TeacherDiaryActivity.class);
    }

    @Test
    public void diaryListAndDetail() {
        TeacherDiaryActivity diary = mathsDiary();
        assertEquals("V(A) - Mathematics", diary.getSupportActionBar().getTitle());
        RecyclerView list = diary.findViewById(R.id.recylerview);
        View r = row(list, 0);
        assertEquals("Good work", text(r, R.id.title));
        // Class V A has one seeded Mathematics entry.
        assertEquals(1, list.getAdapter().getItemCount());
        r.findViewById(R.id.detail).performClick();
        DiaryDetailActivity detail = next(diary, DiaryDetailActivity.class);
        assertEquals("Good work", text(detail, R.id.title));
        // The text is trimmed because the detail view's text may carry surrounding whitespace.
        assertEquals("Asha solved every fraction problem.", text(detail, R.id.description).trim());
        assertEquals(View.GONE, detail.findViewById(R.id.progressbar).getVisibility());
    }

    @Test
    public void writeDiaryEntry() {
        TeacherDiaryActivity diary = mathsDiary();
        RecyclerView list = diary.findViewById(R.id.recylerview);
        // The returned row is discarded; the call makes sure the seeded entry is shown first, so
        // the count of 2 below means exactly one entry was added.
        row(list, 0);
        writeEntry(diary);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(rows(list, 2).contains("Test on Monday"));
        // The new row stores section 12, subject 3, the typed description and today's ISO date as
        // PBDate.
        assertEquals("12 3 Fractions, chapter 4 " + LocalDate.now(), fields("diary", new String[]{"Title", "Test on Monday"},
                "SectionID", "SubjectID", "Description", "PBDate"));
    }

    @Test
    public void deleteDiaryEntry() {
        TeacherDiaryActivity diary = mathsDiary();
        row(diary.findViewById(R.id.recylerview), 0).findViewById(R.id.editicon).performClick();
        assertEquals("Are you sure to want delete diary?", confirm());
        waitFor(() -> "Deleted".equals(ShadowToast.getTextOfLatestToast()));
        // Entry 22, the seeded one, is gone from the store.
        assertEquals(0, count("diary", "PBID", "22"));
        // the list is emptied once the last entry is gone
        waitFor(() -> "No data Found".equals(text(diary, R.id.nodata)));
        assertEquals(0, ((RecyclerView) diary.findViewById(R.id.recylerview)).getAdapter().getItemCount());
        // a new entry gets a new id, not the deleted one's
        writeEntry(diary);
        // The seeded entry had id 22, and the new entry gets 23.
        assertEquals("23", fields("diary", new String[]{"Title", "Test on Monday"}, "PBID"));
    }

    /** Writes the entry "Test on Monday" through the diary's add form. */
    private static void writeEntry(TeacherDiaryActivity diary) {
        diary.findViewById(R.id.add).performClick();
        AddDiary add = next(diary, AddDiary.class);
        type(add, R.id.title, "Test on Monday");
        type(add, R.id.desc, "Fractions, chapter 4");
        add.findViewById(R.id.add).performClick();
        back(add, diary);
    }

    /** Next Monday: a school day for the teacher whatever day the tests run. */
    static LocalDate monday() {
        // next() is strictly after today, so on a Monday this returns the Monday a week ahead; the
        // result is always 1 to 7 days away.
        return LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY));
    }

    /** Picks the day on the blackboard's date strip (today-7 .. a month ahead) and returns the class-period list. */
    static RecyclerView blackboard(HomeActivity home, LocalDate day) {
        waitFor(() -> current(home) instanceof TeacherBlackBoardFragment);
        View v = current(home).getView();
        // The strip and its periods load asynchronously; the first wait is for that initial load.
        waitFor(() -> v.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        // The strip starts seven days back, so today is at index 7. A Monday three days ahead is
        // at index 10.
        row(v.findViewById(R.id.calendarView), 7 + (int) ChronoUnit.DAYS.between(LocalDate.now(), day)).performClick();
        // Tapping a day reloads the period list, so the test waits for the progress bar again.
        waitFor(() -> v.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        return v.findViewById(R.id.recylerview);
    }

    /** Moves the seeded entry 40 (class V A, Mathematics, period 1, two photos) to next Monday. */
    private void entry40OnMonday() {
        synchronized (backend.store()) {
            // Rewrites entry 40's BDate in place under the lock, so the screens opened afterwards
            // list it under that Monday.
            backend.store().get("blackboard", "BlackBoardID", "40").addProperty("BDate", monday().toString());
        }
    }

    /** Opens the entries of next Monday's period 1 in class V A, which hold entry 40. */
    private BlackBoardListActivity entries() {
        entry40OnMonday();
        HomeActivity home = tile(this, R.id.blackboard);
        // Row 0 is period 1 of V A, where entry 40 sits.
        row(blackboard(home, monday()), 0).findViewById(R.id.mainlay).performClick();
        return next(home, BlackBoardListActivity.class);
    }

    @Test
    public void blackboardPeriodsAndEntries() {
        entry40OnMonday();
        HomeActivity home = tile(this, R.id.blackboard);
        RecyclerView periods = blackboard(home, monday());
        // Next Monday has three periods for this teacher; row 1 is VI A's period 2.
        assertEquals(3, periods.getAdapter().getItemCount());
        assertEquals("[Mathematics, VI A, A, Period 2]", texts(row(periods, 1)).toString());
        row(periods, 0).findViewById(R.id.mainlay).performClick();
        BlackBoardListActivity list = next(home, BlackBoardListActivity.class);
        assertEquals("Mathematics V-A", list.getSupportActionBar().getTitle());
        View e = row(list.findViewById(R.id.branchlist), 0);
        assertEquals("Fractions", text(e, R.id.title));
        // The date is formatted in English, so the expected text does not depend on the test
        // machine's locale.
        assertEquals(monday().format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH)), text(e, R.id.datetv));
    }

    @Test
    public void addBlackboardEntry() throws Exception {
        BlackBoardListActivity list = entries();
        RecyclerView rows = list.findViewById(R.id.branchlist);
        // The returned row is discarded; the call makes sure entry 40 is listed first, so the
        // count of 2 below means one entry was added.
        row(rows, 0);
        list.findViewById(R.id.addblackboard).performClick();
        AddBlackBoardDetailsActivity add = next(list, AddBlackBoardDetailsActivity.class);
        type(add, R.id.title, "Decimals");
        attach(add, "board.jpg");
        add.findViewById(R.id.add).performClick();
        back(add, list);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertTrue(rows(rows, 2).contains("Decimals"));
        // Splitting once keeps the new id in e[0] and the rest in e[1], for example "12 3 1 "
        // followed by the Monday.
        String[] e = fields("blackboard", new String[]{"Title", "Decimals"}, "BlackBoardID", "SectionID", "SubjectID", "PeriodID", "BDate").split(" ", 2);
        assertEquals("12 3 1 " + monday(), e[1]);
        // The stored photo name is the entry id, an underscore and the file name; an id of 41
        // would give "41_board.jpg".
        assertEquals(1, count("bbImages", "BlackBoardID", e[0], "Photo", e[0] + "_board.jpg"));
    }

    @Test
    public void addAndReplacePhotos() throws Exception {
        BlackBoardListActivity list = entries();
        // addmorelay on entry 40 opens the form that adds photos to an existing entry.
        row(list.findViewById(R.id.branchlist), 0).findViewById(R.id.addmorelay).performClick();
        AddBlackBoardActivity more = next(list, AddBlackBoardActivity.class);
        attach(more, "more.jpg");
        more.findViewById(R.id.add).performClick();
        back(more, list);
        assertEquals(1, count("bbImages", "BlackBoardID", "40", "Photo", "40_more.jpg"));
        row(list.findViewById(R.id.branchlist), 0).findViewById(R.id.mainlay).performClick();
        BlackBoardDetailsActivity details = next(list, BlackBoardDetailsActivity.class);
        RecyclerView imgs = details.findViewById(R.id.branchlist);
        // Entry 40 now has three photos: its two seeded ones and the added one.
        waitFor(() -> imgs.getAdapter().getItemCount() == 3);
        // Row 0's image fails to load, so its failed layout, which holds the re-upload button, is
        // visible.
        assertEquals(View.VISIBLE, row(imgs, 0).findViewById(R.id.failedlay).getVisibility());
        row(imgs, 0).findViewById(R.id.reuploadbtn).performClick();
        AddBlackBoardActivity replace = next(details, AddBlackBoardActivity.class);
        attach(replace, "new.jpg");
        replace.findViewById(R.id.add).performClick();
        back(replace, details);
        // A replacement keeps the count at three while the "Board 1" title disappears, so the
        // check waits for both conditions.
        waitFor(() -> imgs.getAdapter().getItemCount() == 3 && !texts(imgs).contains("Board 1"));
        assertEquals(0, count("bbImages", "Photo", "40_1.jpg"));
        assertEquals(1, count("bbImages", "BlackBoardID", "40", "Photo", "40_new.jpg"));
    }

    @Test
    public void deleteBlackboardEntry() {
        BlackBoardListActivity list = entries();
        RecyclerView rows = list.findViewById(R.id.branchlist);
        row(rows, 0).findViewById(R.id.editicon).performClick();
        assertEquals("Are you sure to want delete blackboard?", confirm());
        waitFor(() -> rows.getAdapter().getItemCount() == 0);
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("No data found", text(list, R.id.nodata));
        // Deleting the entry also removes all of its image rows.
        assertEquals(0, count("blackboard", "BlackBoardID", "40") + count("bbImages", "BlackBoardID", "40"));
    }

    @Test
    public void entryPhotosZoomedAndOneDeleted() {
        BlackBoardListActivity list = entries();
        row(list.findViewById(R.id.branchlist), 0).findViewById(R.id.mainlay).performClick();
        BlackBoardDetailsActivity details = next(list, BlackBoardDetailsActivity.class);
        RecyclerView imgs = details.findViewById(R.id.branchlist);
        View r = row(imgs, 1);
        assertEquals("Fractions Posted by : Rita Sharma V (A) Period 1", text(details, R.id.titletv) + " " + text(details, R.id.postedby) + " "
                + text(details, R.id.classtv) + " " + text(details, R.id.periodtv));
        assertEquals("Board 2", text(r, R.id.title));
        r.findViewById(R.id.mainlay).performClick();
        BlackBoardDetailImageActivity zoom = next(details, BlackBoardDetailImageActivity.class);
        // The zoom screen gets the photo's full URL, built from the app's base URL and the
        // attachment path.
        assertEquals(AppPreferences.getBaseUrl(ctx) + "Attachments/BlackBoard/40_2.jpg", zoom.getIntent().getStringExtra("photo"));
        // Picasso hands the photo over after a 200 ms batch delay, on Robolectric's clock
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return ((ImageView) zoom.findViewById(R.id.imageView)).getDrawable() != null;
        });
        // Deleting photo row 0 leaves only "Board 2" and removes BBMIID 88 from the store.
        row(imgs, 0).findViewById(R.id.editicon).performClick();
        assertEquals("Are you sure to want delete blackboard detail?", confirm());
        waitFor(() -> imgs.getAdapter().getItemCount() == 1);
        assertEquals("Board 2", text(row(imgs, 0), R.id.title));
        assertEquals(0, count("bbImages", "BBMIID", "88"));
    }

    /** From AssignmentActivity's class list, picks class V A and the subject at the position; returns the screen opened. */
    static <T extends Activity> T classSubject(Activity classes, int subject, Class<T> cls) {
        // Row 0 of the class list is V A; tapping it opens a subject dialog, where the given
        // position is clicked.
        row(classes.findViewById(R.id.recyclerview), 0).findViewById(R.id.attendancelay).performClick();
        shadowOf((ListView) dialog().findViewById(R.id.listview)).performItemClick(subject);
        return next(classes, cls);
    }

    private AssignmentListActivity mathsAssignments() {
        return classSubject(next(tile(this, R.id.homeworklay), AssignmentActivity.class), 0, AssignmentListActivity.class);
    }

    @Test
    public void assignmentsFromTileAndDrawer() {
        HomeActivity home = tile(this, R.id.homeworklay);
        AssignmentActivity classes = next(home, AssignmentActivity.class);
        assertEquals("Select Class for Home Work", text(classes, R.id.title));
        View r = row(classSubject(classes, 0, AssignmentListActivity.class).findViewById(R.id.recylerview), 0);
        assertEquals("Fractions Mathematics Assignment 1", text(r, R.id.title) + " " + text(r, R.id.studenttv) + " " + text(r, R.id.postedbytv)
                + " " + text(r, R.id.submissiontv));
        // The drawer is not opened; its item is passed straight to the home screen's selection
        // handler.
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_homwork));
        AssignmentActivity drawer = next(home, AssignmentActivity.class);
        assertEquals("Select Class for Home Work", text(drawer, R.id.title));
        // Subject position 1 lists the science assignment "Plants around us".
        AssignmentListActivity science = classSubject(drawer, 1, AssignmentListActivity.class);
        assertEquals("Plants around us", text(row(science.findViewById(R.id.recylerview), 0), R.id.title));
    }

    @Test
    public void createAssignmentWithFile() throws Exception {
        AssignmentListActivity list = mathsAssignments();
        RecyclerView rows = list.findViewById(R.id.recylerview);
        // The returned row is discarded; the call makes sure the seeded assignment is shown first,
        // so the count of 2 below means one was added.
        row(rows, 0);
        list.findViewById(R.id.addassignment).performClick();
        AddHomeWorkAssignmentActivity add = next(list, AddHomeWorkAssignmentActivity.class);
        type(add, R.id.title, "Decimals");
        type(add, R.id.desc, "Exercise 5.2");
        attach(add, "worksheet.pdf");
        add.findViewById(R.id.add).performClick();
        back(add, list);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // The new assignment is listed first, above the seeded one.
        assertEquals("Decimals", text(row(rows, 0), R.id.title));
        String[] a = fields("assignments", new String[]{"Title", "Decimals"}, "ID", "SectionID", "SubjectID", "Attachments").split(" ", 2);
        // The Attachments field holds only the file name, while the files table records the path
        // prefixed by the new assignment's id.
        assertEquals("12 3 worksheet.pdf", a[1]);
        assertEquals(1, count("files", "Path", "Attachments/Assignments/" + a[0] + "_worksheet.pdf"));
    }

    @Test
    public void deleteAssignment() {
        AssignmentListActivity list = mathsAssignments();
        RecyclerView rows = list.findViewById(R.id.recylerview);
        row(rows, 0).findViewById(R.id.editicon).performClick();
        assertEquals("Are you sure to want delete assignment?", confirm());
        waitFor(() -> "No data Found".equals(text(list, R.id.nodata)));
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals("Assignment deleted", ShadowToast.getTextOfLatestToast());
        // Deleting assignment 31 also removes its responses.
        assertEquals(0, count("assignments", "ID", "31") + count("responses", "AssignmentID", "31"));
    }

    /** Opens the submissions of the Mathematics assignment "Fractions" (one, by Kabir Khan). */
    static RecyclerView submissions(AssignmentListActivity list) {
        row(list.findViewById(R.id.recylerview), 0).findViewById(R.id.detail).performClick();
        // The detail button opens DiaryDetailActivity, whose list here holds the submissions.
        return next(list, DiaryDetailActivity.class).findViewById(R.id.recylerview);
    }

    @Test
    public void reviewSubmission() {
        RecyclerView subs = submissions(mathsAssignments());
        View r = row(subs, 0);
        // The submit and skip cards stay hidden on the teacher's view of the submissions, both
        // before and after feedback.
        assertEquals(View.GONE, subs.getRootView().findViewById(R.id.submitcardlay).getVisibility());
        assertEquals(View.GONE, subs.getRootView().findViewById(R.id.skipcardlay).getVisibility());
        assertEquals("Kabir Khan Submitted", text(r, R.id.studenttv) + " " + text(r, R.id.status));
        // status and grade picked in a cancelled dialog are not kept for the next one
        r.findViewById(R.id.feedbacklay).performClick();
        Dialog first = dialog();
        ((RadioButton) first.findViewById(R.id.rbaccept)).setChecked(true);
        ((RadioButton) first.findViewById(R.id.rba)).setChecked(true);
        first.findViewById(R.id.cancel).performClick();
        r.findViewById(R.id.feedbacklay).performClick();
        Dialog again = dialog();
        ((EditText) again.findViewById(R.id.marks)).setText("4");
        ((EditText) again.findViewById(R.id.comment)).setText("Show your working");
        again.findViewById(R.id.submitbtn).performClick();
        // The marks and comment are filled but no status is chosen, so the save is refused. This
        // shows the accept picked in the cancelled dialog was not carried over.
        assertEquals("Select status", ShadowToast.getTextOfLatestToast());
        again.findViewById(R.id.cancel).performClick();
        r.findViewById(R.id.feedbacklay).performClick();
        Dialog d = dialog();
        ((RadioButton) d.findViewById(R.id.rbreject)).setChecked(true);
        ((RadioButton) d.findViewById(R.id.rbc)).setChecked(true);
        ((EditText) d.findViewById(R.id.marks)).setText("4");
        ((EditText) d.findViewById(R.id.comment)).setText("Show your working");
        d.findViewById(R.id.submitbtn).performClick();
        // The toast and the list reload arrive asynchronously, so the test polls for each.
        waitFor(() -> "Feedback saved".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> subs.getAdapter().getItemCount() == 1 && text(row(subs, 0), R.id.status).equals("Rejected"));
        r = row(subs, 0);
        assertEquals("Grade : C Marks : 4 Show your working", text(r, R.id.grade) + " " + text(r, R.id.marks) + " " + text(r, R.id.comment));
        // Once feedback is given, the feedback control for that submission is hidden.
        assertEquals(View.GONE, r.findViewById(R.id.feedbacklay).getVisibility());
        // Response 1 now stores Status "4", grade C and marks 4.
        assertEquals("4 C 4", fields("responses", new String[]{"AssResponseID", "1"}, "Status", "Grade", "Marks"));
        SwipeRefreshLayout swipe = subs.getRootView().findViewById(R.id.swiperefresh);
        pull(swipe);
        // The pull starts a reload request; the test waits for it before the spinner stops.
        waitRequests();
        waitFor(() -> !swipe.isRefreshing());
        // The reloaded data still shows Rejected, so the status came from the server, not just the
        // local list.
        assertEquals("Kabir Khan Rejected", text(row(subs, 0), R.id.studenttv) + " " + text(row(subs, 0), R.id.status));
        assertEquals(View.GONE, subs.getRootView().findViewById(R.id.submitcardlay).getVisibility());
        assertEquals(View.GONE, subs.getRootView().findViewById(R.id.skipcardlay).getVisibility());
    }

    private TeacherVideosActivity mathsVideos() {
        AssignmentActivity classes = next(tile(this, R.id.videoslay), AssignmentActivity.class);
        assertEquals("Select class for Videos", text(classes, R.id.title));
        return classSubject(classes, 0, TeacherVideosActivity.class);
    }

    @Test
    public void classVideosListPlayDelete() {
        TeacherVideosActivity videos = mathsVideos();
        RecyclerView list = videos.findViewById(R.id.recylerview);
        assertEquals("Fractions", text(row(list, 0), R.id.title));
        assertEquals("Adding fractions", text(row(list, 1), R.id.title));
        row(list, 0).findViewById(R.id.mainlay).performClick();
        PlayActivity play = next(videos, PlayActivity.class);
        waitFor(() -> play.getFragmentManager().findFragmentByTag("youtube") != null);
        WebView player = (WebView) play.getFragmentManager().findFragmentByTag("youtube").getView();
        // The player loads the stored video as an embed URL with autoplay on.
        assertEquals("https://www.youtube.com/embed/dQw4w9WgXcQ?autoplay=1", shadowOf(player).getLastLoadedUrl());
        row(list, 0).findViewById(R.id.editicon).performClick();
        assertEquals("Are you sure want to delete video?", confirm());
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("Adding fractions", text(row(list, 0), R.id.title));
        // Video 8 was the first row, "Fractions", and it is gone from the store.
        assertEquals(0, count("videos", "VideoID", "8"));
    }

    @Test
    public void addVideo() {
        TeacherVideosActivity videos = mathsVideos();
        RecyclerView list = videos.findViewById(R.id.recylerview);
        // The returned row is discarded; the call makes sure both seeded videos are listed first,
        // so the count of 3 below means one was added.
        row(list, 1);
        videos.findViewById(R.id.addblackboard).performClick();
        AddVideosDetailsActivity add = next(videos, AddVideosDetailsActivity.class);
        type(add, R.id.title, "Decimals");
        type(add, R.id.desc, "Tenths and hundredths");
        type(add, R.id.url, "https://youtu.be/abc123XYZ");
        add.findViewById(R.id.add).performClick();
        back(add, videos);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertTrue(rows(list, 3).contains("Decimals"));
        // The typed URL is stored unchanged as YouTubeID, with teacher 15, section 12 and subject
        // 3.
        assertEquals("12 3 15 https://youtu.be/abc123XYZ", fields("videos", new String[]{"Title", "Decimals"}, "SectionID", "SubjectID", "TeacherID", "YouTubeID"));
    }

    /** Opens the leave form from the leave history. */
    static TeacherApplyLeaveActivity leaveForm(TeacherLeaveHistory history) {
        // The returned row is discarded; the call makes sure the history has loaded before the
        // apply button is tapped.
        row(history.findViewById(R.id.recylerview), 0);
        history.findViewById(R.id.applyleave).performClick();
        TeacherApplyLeaveActivity apply = next(history, TeacherApplyLeaveActivity.class);
        // The form loads its leave types when it opens; the wait covers that load.
        waitDialogs();
        return apply;
    }

    @Test
    public void leaveHistoryAndApply() {
        TeacherLeaveHistory history = next(tile(this, R.id.leavehostory), TeacherLeaveHistory.class);
        RecyclerView list = history.findViewById(R.id.recylerview);
        View r = row(list, 0);
        assertEquals("Personal Approved Leave Type: Casual Leave", text(r, R.id.reason) + " " + text(r, R.id.status) + " " + text(r, R.id.studentname));
        TeacherApplyLeaveActivity apply = leaveForm(history);
        RadioGroup types = apply.findViewById(R.id.rg);
        assertEquals("Casual Leave", ((RadioButton) types.getChildAt(0)).getText().toString());
        apply.findViewById(R.id.fromlay).performClick();
        pickDate(LocalDate.now());
        apply.findViewById(R.id.tolay).performClick();
        pickDate(LocalDate.now());
        ((RadioButton) apply.findViewById(R.id.fullday)).setChecked(true);
        ((RadioButton) types.findViewById(2)).setChecked(true);
        type(apply, R.id.reason, "Wedding");
        apply.findViewById(R.id.apply).performClick();
        back(apply, history);
        assertEquals("Leave applied", ShadowToast.getTextOfLatestToast());
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        r = row(list, 0);
        assertEquals("Wedding Pending Leave Type: Sick Leave", text(r, R.id.reason) + " " + text(r, R.id.status) + " " + text(r, R.id.studentname));
        // The new row stores applicant 15, leave type 2, IsApproved 2 (shown as Pending) and today
        // as both the start and the end date.
        assertEquals("15 2 2 " + LocalDate.now() + " " + LocalDate.now(), fields("leaves", new String[]{"LeaveReason", "Wedding"},
                "ApplicantID", "LeaveTypeID", "IsApproved", "StartDate", "EndDate"));
    }

    /** Opens the teacher's online classes from the dashboard tile, which shows once the menu has set the flag. */
    static OnlineClassScheduleActivity onlineClasses(AppTest t) {
        HomeActivity home = dashboard(t);
        // The online-class tile starts hidden and becomes visible once the menu response sets the
        // flag.
        waitFor(() -> current(home).getView().findViewById(R.id.onlineclass).getVisibility() == View.VISIBLE);
        current(home).getView().findViewById(R.id.onlineclass).performClick();
        return next(home, OnlineClassScheduleActivity.class);
    }

    static void grantCallPermissions() {
        // Granting these permissions up front lets the call page open without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.CAMERA);
    }

    static WebView page(CommonWebActivity web) {
        // The web view is added after the activity starts, so the test waits for it to exist.
        waitFor(() -> web.findViewById(R.id.webview) != null);
        return web.findViewById(R.id.webview);
    }

    @Test
    public void onlineClassStartEndAttendance() {
        grantCallPermissions();
        OnlineClassScheduleActivity classes = onlineClasses(this);
        RecyclerView list = classes.findViewById(R.id.recylerview);
        View r = row(list, 0);
        assertEquals("Mathematics V-A 10:00 AM - 10:40 AM Start", text(r, R.id.subjectname) + " " + text(r, R.id.classname) + " " + text(r, R.id.time)
                + " " + text(r, R.id.btntxt));
        r.findViewById(R.id.joinlay).performClick();
        CommonWebActivity web = next(classes, CommonWebActivity.class);
        WebView room = page(web);
        // The room URL is built from the base URL and class 5, with a u= query whose value is not
        // checked.
        assertTrue(shadowOf(room).getLastLoadedUrl().startsWith(AppPreferences.getBaseUrl(ctx) + "OnlineClass/Room/5?u="));
        // Starting the class marks class 5 with Status 1.
        assertEquals(1, count("onlineClasses", "OCID", "5", "Status", "1"));
        // Sending the page to another address makes the screen finish, which back waits for; class
        // 5 then ends with Status 2.
        shadowOf(room).getWebViewClient().shouldOverrideUrlLoading(room, "https://identity.example/b");
        back(web, classes);
        // After returning, row 0 shows its attendance button.
        waitFor(() -> row(list, 0).findViewById(R.id.viewattendance).getVisibility() == View.VISIBLE);
        assertEquals(1, count("onlineClasses", "OCID", "5", "Status", "2"));
        // The test opens row 1's attendance list, which holds two students with their join and
        // leave times.
        row(list, 1).findViewById(R.id.viewattendance).performClick();
        OnlieClassStudentAttendanceActivity att = next(classes, OnlieClassStudentAttendanceActivity.class);
        assertEquals(Arrays.asList("Asha Rao", "08:01 AM - 08:39 AM", "Zoya Ali", "08:03 AM - 08:40 AM"), rows(att.findViewById(R.id.recylerview), 2));
    }

    /** Opens the form to schedule a class, with class V A chosen and its subjects loaded. */
    static AddOnlineClassActivity scheduleForm(OnlineClassScheduleActivity classes) {
        // The returned row is discarded; the call makes sure the list has loaded two classes
        // before the add button is tapped.
        row(classes.findViewById(R.id.recylerview), 1);
        classes.findViewById(R.id.addschedule).performClick();
        AddOnlineClassActivity add = next(classes, AddOnlineClassActivity.class);
        // The subject spinner fills once the form has loaded V A's subjects; two entries are
        // expected.
        waitFor(() -> ((Spinner) add.findViewById(R.id.subjectspinner)).getAdapter().getCount() == 2);
        return add;
    }

    @Test
    public void scheduleOnlineClass() {
        OnlineClassScheduleActivity classes = onlineClasses(this);
        AddOnlineClassActivity add = scheduleForm(classes);
        // The form was started for a result with request code 102, which back relies on to route
        // the result.
        assertEquals(102, shadowOf(classes).getNextStartedActivityForResult().requestCode);
        ((Spinner) add.findViewById(R.id.subjectspinner)).setSelection(1);
        add.findViewById(R.id.datetvlay).performClick();
        pickDate(LocalDate.now());
        add.findViewById(R.id.starttimelay).performClick();
        // Times are picked on a 24-hour clock but shown and stored as "4:00 PM".
        pickTime(16, 0);
        add.findViewById(R.id.endtimelay).performClick();
        pickTime(16, 40);
        add.findViewById(R.id.apply).performClick();
        back(add, classes);
        RecyclerView list = classes.findViewById(R.id.recylerview);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        View r = row(list, 2);
        assertEquals("Science V-A 4:00 PM - 4:40 PM Start", text(r, R.id.subjectname) + " " + text(r, R.id.classname) + " " + text(r, R.id.time)
                + " " + text(r, R.id.btntxt));
        // The new class is looked up by its stored start time and holds section 12, subject 5,
        // teacher 15 and today's date.
        assertEquals("12 5 15 " + LocalDate.now(), fields("onlineClasses", new String[]{"StartTime", "4:00 PM"}, "SectionID", "SubjectID", "TeacherID", "ClassDate"));
    }

    @Test
    public void staffMeetingsListAndJoin() {
        synchronized (backend.store()) {
            // Meeting 3 is given Status "1" as a string, which makes its row show Join; the other
            // meeting's join control stays hidden.
            backend.store().get("meetings", "MeetingID", "3").addProperty("Status", "1");
        }
        grantCallPermissions();
        HomeActivity home = dashboard(this);
        waitFor(() -> current(home).getView().findViewById(R.id.onlinemeeting).getVisibility() == View.VISIBLE);
        current(home).getView().findViewById(R.id.onlinemeeting).performClick();
        OnlineMeetingActivity meetings = next(home, OnlineMeetingActivity.class);
        RecyclerView list = meetings.findViewById(R.id.recylerview);
        View r = row(list, 0);
        assertEquals("Staff meeting Join", text(r, R.id.subjectname) + " " + text(r, R.id.btntxt));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.joinlay).getVisibility());
        row(list, 0).findViewById(R.id.joinlay).performClick();
        CommonWebActivity web = next(meetings, CommonWebActivity.class);
        // The meeting room URL is the base URL plus a room id made of "sm-" and the meeting id.
        assertEquals(AppPreferences.getBaseUrl(ctx) + "OnlineClass/Room/sm-3", shadowOf(page(web)).getLastLoadedUrl());
    }
}

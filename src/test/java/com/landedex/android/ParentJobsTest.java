/*
 * Robolectric tests that drive the parent's side of the app end to end and check both the screens
 * and the rows in backend.store(). Each test reaches its screen through small helpers. home logs
 * in and waits for the children list. child also opens one child's dashboard. tile clicks a
 * dashboard view and runs the main looper. subject, assignment and feeTab chain these to reach
 * deeper screens. Tests that change data edit the store before the screen opens, and read it
 * afterwards inside blocks synchronized on the store object. forResult, find, icon and dayColor
 * dig started intents, views and drawable facts out of the Robolectric shadows.
 */
package com.landedex.android;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.landedex.android.Activities.ApplyLeaveActivity;
import com.landedex.android.Activities.BlackBoardDetailImageActivity;
import com.landedex.android.Activities.BlackBoardDetailsStudentActivity;
import com.landedex.android.Activities.CommonWebActivity;
import com.landedex.android.Activities.DiaryDetailActivity;
import com.landedex.android.Activities.EventSchool;
import com.landedex.android.Activities.FeePaymentdetailsActivity;
import com.landedex.android.Activities.FeedetailsActivity;
import com.landedex.android.Activities.GetSubjectsActivity;
import com.landedex.android.Activities.HomeWorkActivity;
import com.landedex.android.Activities.LeaveHistory;
import com.landedex.android.Activities.LoginActivity;
import com.landedex.android.Activities.OnlineStudentClassListActivity;
import com.landedex.android.Activities.ParentBusTrackingActivity;
import com.landedex.android.Activities.ProfileActivity;
import com.landedex.android.Activities.StudentBlackBoardListActivity;
import com.landedex.android.Activities.TeacherVideosActivity;
import com.landedex.android.Adapters.FeeDetailsAdapter;
import com.landedex.android.Fragments.AllFeeFragment;
import com.landedex.android.Fragments.AttendanceFragmnet;
import com.landedex.android.Fragments.FeeFragment;
import com.landedex.android.Fragments.ParentChilds;
import com.landedex.android.Fragments.PaidFeeFragment;
import com.landedex.android.Fragments.ParentDiary;
import com.landedex.android.Fragments.StudentDetail;
import com.landedex.android.Fragments.TimeTable;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.ExpandableLayout;
import com.landedex.android.Utils.RobotoCalendarView;
import com.landedex.android.youtube.PlayActivity;
import com.vincent.filepicker.activity.NormalFilePickActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * login, backend, add, waitFor, current, row, texts, text, type, next, open and the other helpers
 * used below are not declared here or statically imported, so they come from AppTest or its
 * supertypes.
 */
public class ParentJobsTest extends AppTest {

    /** Logs the parent in and waits for the children on the home screen. */
    HomeActivity home() {
        // The cast fails with a ClassCastException if the activity reached after login is not the
        // home screen.
        HomeActivity home = (HomeActivity) login("parent", "parent123");
        // The children list is a fragment inside HomeActivity and fills in after the activity
        // starts, so callers must wait for it before they read the list.
        waitFor(() -> current(home) instanceof ParentChilds);
        return home;
    }

    /** Opens the dashboard of the child at the position from the home screen. */
    HomeActivity child(int pos) {
        HomeActivity home = home();
        // Children keep the order the backend gives them. Position 0 is the child with StudentID
        // 101, as the fee test's "studentid" extra shows.
        row(current(home).getView().findViewById(R.id.recylerview), pos).findViewById(R.id.detail).performClick();
        // The dashboard replaces the list fragment inside the same activity, so the same
        // HomeActivity is returned rather than a newly started one.
        waitFor(() -> current(home) instanceof StudentDetail);
        return home;
    }

    static void tile(HomeActivity home, int id) {
        // The clicked id must exist in the current fragment's view; otherwise findViewById returns
        // null and the click throws.
        current(home).getView().findViewById(id).performClick();
        // Running the queued main-looper tasks lets the click's fragment transaction or activity
        // start take effect before the caller checks for it.
        ShadowLooper.idleMainLooper();
    }

    static boolean has(View v, String... shown) {
        // Passes when every given string is among the view's texts, in any order and alongside any
        // other texts. With no strings given, it is always true.
        return texts(v).containsAll(Arrays.asList(shown));
    }

    static RecyclerView list(Activity a, int id) {
        // The generic findViewById infers RecyclerView, so an id that belongs to another kind of
        // view fails with a ClassCastException at the caller.
        return a.findViewById(id);
    }

    @Test
    public void childrenWithTodaysStatus() {
        String today = LocalDate.now().toString();
        // A "1" attendance row for today is what makes the first row read Present.
        add("attendance", "StudentID", "101", "Date", today, "Status", "1");
        // An approved leave for StudentID 102 covering only today gives the second row its On
        // Leave status instead of an attendance mark.
        add("leaves", "LeaveID", "9", "ApplicantType", "Student", "ApplicantID", "102", "StartDate", today,
                "EndDate", today, "LeaveType", "1", "LeaveTypeID", "0", "LeaveReason", "Cold", "IsApproved", "1", "SBranchID", "1");
        HomeActivity home = home();
        RecyclerView list = current(home).getView().findViewById(R.id.recylerview);
        // Row 0 shows the name, the class and section joined as class/section, the enrolment
        // number and today's status together.
        assertTrue(has(row(list, 0), "Asha Rao", "V/A", "2019-045", "Present"));
        assertTrue(has(row(list, 1), "Arjun Rao", "VI/A", "On Leave"));
    }

    @Test
    public void childDashboard() {
        HomeActivity home = child(0);
        View v = current(home).getView();
        assertEquals("Asha Rao", ((TextView) v.findViewById(R.id.name)).getText().toString());
        // Class and section are checked as separate views. The children list shows them joined as
        // "V/A".
        assertEquals("V", ((TextView) v.findViewById(R.id.classname)).getText().toString());
        assertEquals("A", ((TextView) v.findViewById(R.id.sectionname)).getText().toString());
        // The online class tile's visibility is set only after a later load finishes, so it is
        // waited on instead of asserted at once.
        waitFor(() -> v.findViewById(R.id.onlineclassstudent).getVisibility() == View.VISIBLE);
    }

    @Test
    public void childProfile() {
        HomeActivity home = child(0);
        tile(home, R.id.viewprofile);
        // The profile is its own activity, started from the dashboard tile.
        ProfileActivity p = next(home, ProfileActivity.class);
        // The profile fields fill in after the activity is created, so the name is awaited before
        // the other fields are compared.
        waitFor(() -> text(p, R.id.name).equals("Asha Rao"));
        assertEquals("2019-045", text(p, R.id.srno));
        assertEquals("B+", text(p, R.id.bloodgroup));
        assertEquals("Suresh Rao", text(p, R.id.fathername));
        // The mother's number is shown with its label as part of one string.
        assertEquals("Mobile No. : 9811111112", text(p, R.id.mothermobile));
    }

    @Test
    public void monthAttendanceOnCalendar() {
        LocalDate today = LocalDate.now();
        // Under the store lock, the child's existing attendance, all holidays and all leaves are
        // removed, so the month's counts come only from the rows added below.
        synchronized (backend.store()) {
            backend.store().remove("attendance", "StudentID", "101");
            backend.store().table("holidays").clear();
            backend.store().table("leaves").clear();
        }
        // The loop runs from the first of the month to today inclusive. Sundays are only counted
        // and never recorded. Every other day gets a "1" row, except today, which gets "0".
        int sundays = 0;
        // Example: in a month whose 1st is a Monday, with today the 10th, the 7th is the one
        // Sunday. The loop writes nine rows: eight "1" rows and today's "0".
        for (LocalDate d = today.withDayOfMonth(1); !d.isAfter(today); d = d.plusDays(1)) {
            if (d.getDayOfWeek() == DayOfWeek.SUNDAY) sundays++;
            else add("attendance", "StudentID", "101", "Date", d.toString(), "Status", d.equals(today) ? "0" : "1");
        }
        // On a Sunday no row is written for today, so there is no absent day at all.
        boolean sunday = today.getDayOfWeek() == DayOfWeek.SUNDAY;
        HomeActivity home = child(0);
        tile(home, R.id.attendance);
        waitFor(() -> current(home) instanceof AttendanceFragmnet);
        // The working-day total is the day of the month, Sundays included. In the example it is
        // 10. The total is awaited because the data loads after the fragment appears.
        waitFor(() -> text(home, R.id.totalworkingday).equals(String.valueOf(today.getDayOfMonth())));
        waitDialogs();
        // Present equals the day of the month, minus the Sundays, minus today's absence. In the
        // example that is 10 - 1 - 1 = 8. On a Sunday the absence is not subtracted.
        assertEquals(String.valueOf(today.getDayOfMonth() - sundays - (sunday ? 0 : 1)), text(home, R.id.presenttv));
        assertEquals(sunday ? "0" : "1", text(home, R.id.absenttv));
        // With the holidays table empty, the holiday count equals the number of Sundays, so
        // Sundays alone make up the holidays.
        assertEquals(String.valueOf(sundays), text(home, R.id.holidaytv));
        RobotoCalendarView cal = home.findViewById(R.id.robotoCalendarPicker);
        // Today's cell must have the holiday colour on a Sunday and the absent colour on any other
        // day.
        int color = sunday ? RobotoCalendarView.HOLIDAY_COLOR : RobotoCalendarView.ABSENT_COLOR;
        assertEquals(color, dayColor(cal, today.getDayOfMonth()));
        // the other child has no absent day this month
        ((Spinner) home.toolbar.findViewById(R.id.spinner)).setSelection(1);
        // Changing the spinner reloads data for another child, so the new count is awaited.
        waitFor(() -> text(home, R.id.absenttv).equals("0"));
    }

    @Test
    public void weeklyTimetable() {
        HomeActivity home = child(0);
        tile(home, R.id.timetable);
        waitFor(() -> current(home) instanceof TimeTable);
        // Rows run Monday to Saturday, with index 0 for Monday.
        RecyclerView days = current(home).getView().findViewById(R.id.recylerview);
        assertTrue(texts(row(days, 0)).contains("Monday"));
        // Example: on a Thursday getValue() is 4, so today is 3 and only row 3 should be bold.
        int today = LocalDate.now().getDayOfWeek().getValue() - 1; // Monday 0, Sunday 6: no row
        for (int i = 0; i < 6; i++) {
            TextView day = row(days, i).findViewById(R.id.dayname);
            // The day name is the failure message. Only today's row may be bold, and a null
            // typeface counts as not bold.
            assertEquals(day.getText().toString(), i == today, day.getTypeface() != null && day.getTypeface().getStyle() == Typeface.BOLD);
        }
        // Clicking a day's main layout expands that row to list its periods. The periods appear
        // after a load, which is why Mathematics is awaited.
        row(days, 0).findViewById(R.id.mainlay).performClick();
        waitFor(() -> texts(row(days, 0)).contains("Mathematics"));
        assertTrue(has(row(days, 0), "Period 1", "08:00 - 08:45", "Rita Sharma", "English", "Science"));
    }

    @Test
    public void schoolEvents() {
        HomeActivity home = child(0);
        tile(home, R.id.event);
        EventSchool e = next(home, EventSchool.class);
        // Events are a separate activity started from the dashboard tile.
        RecyclerView list = list(e, R.id.recylerview);
        // The condition scans every row on each check, so it passes once the list has loaded,
        // whatever position the event holds.
        waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) if (texts(row(list, i)).contains("Science Quiz")) return true;
            return false;
        });
    }

    @Test
    public void diaryRemarkAndDetail() {
        HomeActivity home = child(0);
        tile(home, R.id.parentdiary);
        waitFor(() -> current(home) instanceof ParentDiary);
        RecyclerView list = current(home).getView().findViewById(R.id.recylerview);
        // The two diary entries have no fixed order, so the entry holding the remark is taken from
        // whichever of the first two rows contains it.
        int pos = texts(row(list, 0)).contains("Good work") ? 0 : 1;
        assertTrue(texts(row(list, pos)).contains("Good work"));
        // The entry's date must be two days ago, written with a two-digit day, a short English
        // month name and a four-digit year.
        assertEquals(LocalDate.now().minusDays(2).format(java.time.format.DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH)),
                ((TextView) row(list, pos).findViewById(R.id.datetv)).getText().toString());
        row(list, pos).findViewById(R.id.detail).performClick();
        DiaryDetailActivity d = next(home, DiaryDetailActivity.class);
        assertEquals("Good work", text(d, R.id.title));
        assertEquals("Asha solved every fraction problem.", text(d, R.id.description).trim());
        // An entry opened from the parent diary shows neither the submit card nor the skip card.
        // An assignment opened from homework shows both.
        assertEquals(View.GONE, d.findViewById(R.id.submitcardlay).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.skipcardlay).getVisibility());
    }

    /** Opens a tile's subject list and picks the subject. */
    <T extends Activity> T subject(HomeActivity home, int tile, String name, Class<T> cls) {
        // The blackboard, homework and video tiles each open a subject list first.
        tile(home, tile);
        GetSubjectsActivity s = next(home, GetSubjectsActivity.class);
        RecyclerView list = list(s, R.id.recylerview);
        // The returned row is discarded. The call runs for its effect before the adapter count is
        // read in the loop.
        row(list, 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (texts(row(list, i)).contains(name)) {
                row(list, i).findViewById(R.id.mainlay).performClick();
                // The screen for the chosen subject is started by the subject list, so it is
                // looked up from that activity and not from home.
                return next(s, cls);
            }
        }
        // The test fails with the subject's name if no row contains it.
        throw new AssertionError("no subject " + name);
    }

    @Test
    public void blackboardNotesAndPhoto() {
        HomeActivity home = child(0);
        StudentBlackBoardListActivity b = subject(home, R.id.blackboard, "Mathematics", StudentBlackBoardListActivity.class);
        // Row 0 is the subject's first blackboard entry.
        View entry = row(list(b, R.id.recylerview), 0);
        assertTrue(texts(entry).contains("Fractions"));
        entry.findViewById(R.id.mainlay).performClick();
        BlackBoardDetailsStudentActivity d = next(b, BlackBoardDetailsStudentActivity.class);
        // Row 1 of the detail's list is the entry's second image.
        View image = row(list(d, R.id.branchlist), 1);
        assertTrue(texts(image).contains("Board 2"));
        // The student view of an image offers neither Add More nor Re-upload.
        assertFalse(texts(image).contains("Add More") || texts(image).contains("Re-upload"));
        image.findViewById(R.id.mainlay).performClick();
        BlackBoardDetailImageActivity photo = next(d, BlackBoardDetailImageActivity.class);
        // The full-screen photo gets the image's path in the "photo" extra.
        assertTrue(photo.getIntent().getStringExtra("photo").endsWith("Attachments/BlackBoard/40_2.jpg"));
        // The photo screen uses the entry's title as its action bar title.
        assertEquals("Fractions", photo.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void homeworkAndAttachment() {
        // Storage permissions are granted up front so the download can write to external storage
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        HomeActivity home = child(0);
        HomeWorkActivity h = subject(home, R.id.homeworklay, "Mathematics", HomeWorkActivity.class);
        View r = row(list(h, R.id.recylerview), 0);
        // The row shows the homework's title, its Pending state and the attached file's name.
        assertTrue(has(r, "Fractions", "Pending", "sheet.txt"));
        r.findViewById(R.id.download).performClick();
        // The download is expected in a folder named after the app's name, under a file name that
        // carries a prefix before the attachment's name.
        File f = new File(Environment.getExternalStorageDirectory(), h.getString(R.string.app_name) + "/31_sheet.txt");
        // The download finishes off the main thread before the viewer intent is started, so that
        // start is awaited.
        waitFor(() -> shadowOf(h).peekNextStartedActivity() != null);
        Intent view = shadowOf(h).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The viewer intent must point at exactly the downloaded file's path.
        assertEquals(f.getAbsolutePath(), view.getData().getPath());
        // A non-zero length shows that the file's content was written and not just created.
        assertTrue(f.length() > 0);
        // the drawer's Home Work: the child's homework of every subject
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_homwork));
        // Opened from the drawer, the homework screen skips the subject list and must hold entries
        // from two subjects.
        assertTrue(rows(list(next(home, HomeWorkActivity.class), R.id.recylerview), 2).containsAll(Arrays.asList("Fractions", "Plants around us")));
    }

    /** The last intent the activity started for a result with the class (the list holds every start of the test). */
    static Intent forResult(Activity a, Class<?> cls) {
        // Each call to getNextStartedActivityForResult removes one recorded start, so this loop
        // empties the queue. A later forResult on the same activity sees only starts made after
        // this call.
        Intent found = null;
        for (org.robolectric.shadows.ShadowActivity.IntentForResult i; (i = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
            // Plain startActivity calls go through startActivityForResult with request code -1, so
            // the request code test keeps only real result requests. When several match, the last
            // one wins.
            if (i.requestCode >= 0 && i.intent.getComponent().getClassName().equals(cls.getName())) found = i.intent;
        }
        // The test fails here if the activity never asked the class for a result.
        assertNotNull(found);
        return found;
    }

    /** Opens the first Mathematics assignment of the first child and waits for its response to load. */
    DiaryDetailActivity assignment() {
        HomeActivity home = child(0);
        HomeWorkActivity h = subject(home, R.id.homeworklay, "Mathematics", HomeWorkActivity.class);
        // The detail button of the first homework row opens the assignment itself.
        row(list(h, R.id.recylerview), 0).findViewById(R.id.detail).performClick();
        DiaryDetailActivity d = next(h, DiaryDetailActivity.class);
        // The progress bar disappears once the student's response has loaded, and the cards'
        // visibility depends on that response.
        waitFor(() -> d.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        assertEquals("Fractions", text(d, R.id.title));
        // With no response yet, both skip and submit are offered.
        assertEquals(View.VISIBLE, d.findViewById(R.id.skipcardlay).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.submitcardlay).getVisibility());
        return d;
    }

    @Test
    public void submitAssignmentWithFile() throws IOException {
        // The external storage folder may not exist under Robolectric, so it is created before the
        // file is written. A file there is what the file picker can list.
        File ext = Environment.getExternalStorageDirectory();
        ext.mkdirs();
        try (FileWriter w = new FileWriter(new File(ext, "answer.pdf"))) {
            w.write("my answers");
        }
        DiaryDetailActivity d = assignment();
        type(d, R.id.descriptionet, "All done");
        // Choose opens an alert dialog. The neutral button is the one that leads to the file
        // picker.
        d.findViewById(R.id.choose).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        // The picker intent is taken from the result requests recorded on the detail activity.
        Intent pick = forResult(d, NormalFilePickActivity.class);
        // The picker is run as its own activity from that intent, since Robolectric does not start
        // it automatically.
        NormalFilePickActivity picker = open(NormalFilePickActivity.class, pick);
        // The picker's views are reached by position under the content root. The list is child 1
        // and the clicked control is child 0.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) root.getChildAt(1)).performItemClick(null, 0, 0);
        // After the first listed file is selected, this click makes the picker set the result that
        // is passed on below.
        root.getChildAt(0).performClick();
        // The picker ran on its own, so its result code and data are handed to the detail activity
        // by hand, under the same intent it was requested with.
        shadowOf(d).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The chosen file's name appears in the attachment area before upload.
        assertTrue(texts(d.findViewById(R.id.imglay)).contains("answer.pdf"));
        d.findViewById(R.id.submitassigment).performClick();
        waitFor(() -> "Uploaded".equals(ShadowToast.getTextOfLatestToast()));
        // After a submit, both cards are hidden and the response row reads Submitted.
        waitFor(() -> d.findViewById(R.id.submitcardlay).getVisibility() == View.GONE);
        assertEquals(View.GONE, d.findViewById(R.id.skipcardlay).getVisibility());
        assertTrue(texts(row(list(d, R.id.recylerview), 0)).contains("Submitted"));
        synchronized (backend.store()) {
            // The stored response has Status "1", the typed description and the file name as its
            // attachments.
            JsonObject r = backend.store().get("responses", "AssignmentID", "31", "StudentID", "101");
            assertEquals("1", r.get("Status").getAsString());
            assertEquals("All done", r.get("Description").getAsString());
            assertEquals("answer.pdf", r.get("Attachments").getAsString());
            // The uploaded file is stored under the response's own id, joined to the file name
            // with an underscore.
            assertNotNull(backend.store().get("files", "Path", "Attachments/AssignmentResponses/" + r.get("AssResponseID").getAsString() + "_answer.pdf"));
        }
    }

    @Test
    public void skipAssignmentWithReason() {
        DiaryDetailActivity d = assignment();
        // This view opens the skip form that holds the reason field.
        d.findViewById(R.id.skipassigmentlay).performClick();
        type(d, R.id.reason, "Was ill");
        d.findViewById(R.id.submitskip).performClick();
        waitFor(() -> "Skipped".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> d.findViewById(R.id.skipcardlay).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, d.findViewById(R.id.submitcardlay).getVisibility());
        assertTrue(texts(row(list(d, R.id.recylerview), 0)).contains("Skipped"));
        // opened again, the skipped assignment still offers Submit
        DiaryDetailActivity again = open(DiaryDetailActivity.class, d.getIntent());
        // Reopening with the same intent reloads the response from the backend. A skipped
        // assignment hides skip but still offers submit.
        waitFor(() -> again.findViewById(R.id.submitcardlay).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.skipcardlay).getVisibility());
        synchronized (backend.store()) {
            JsonObject r = backend.store().get("responses", "AssignmentID", "31", "StudentID", "101");
            // A skip is stored as Status "2" with its reason, while a submit is stored as "1".
            assertEquals("2", r.get("Status").getAsString());
            assertEquals("Was ill", r.get("Reason").getAsString());
        }
    }

    @Test
    public void subjectVideoPlays() {
        HomeActivity home = child(0);
        TeacherVideosActivity v = subject(home, R.id.videoslay, "Mathematics", TeacherVideosActivity.class);
        // The add control stays hidden in the parent's video list.
        assertEquals(View.GONE, v.findViewById(R.id.addlay).getVisibility());
        View r = row(list(v, R.id.recylerview), 0);
        assertTrue(texts(r).contains("Fractions"));
        r.findViewById(R.id.mainlay).performClick();
        PlayActivity play = next(v, PlayActivity.class);
        // The player is the view of the fragment tagged "youtube" in the framework
        // FragmentManager, and that view is a WebView.
        WebView player = (WebView) play.getFragmentManager().findFragmentByTag("youtube").getView();
        // The player must load the embed address for the video with autoplay set.
        assertEquals("https://www.youtube.com/embed/dQw4w9WgXcQ?autoplay=1", shadowOf(player).getLastLoadedUrl());
    }

    @Test
    public void leaveHistory() {
        HomeActivity home = child(0);
        tile(home, R.id.leavehostory);
        LeaveHistory l = next(home, LeaveHistory.class);
        // The row shows the weekday of the fixture's leave, ten days back, in the default locale.
        String weekday = LocalDate.now().minusDays(10).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.getDefault());
        assertTrue(has(row(list(l, R.id.recylerview), 0), "Fever", weekday, "Approved", "Leave Type: Full Day"));
        // The child has exactly one leave in the history before any new one is applied for.
        assertEquals(1, list(l, R.id.recylerview).getAdapter().getItemCount());
    }

    /** Picks a date in the date dialog the view opens. */
    static void pickDate(View v, LocalDate d) {
        // The click opens the view's date dialog. The one-argument pickDate from the superclass
        // then sets the date in it.
        v.performClick();
        pickDate(d);
    }

    @Test
    public void applyLeaveForChild() {
        HomeActivity home = child(0);
        tile(home, R.id.leavehostory);
        LeaveHistory l = next(home, LeaveHistory.class);
        // The returned row is discarded. The call runs for its effect on the history list before
        // the form opens.
        row(list(l, R.id.recylerview), 0);
        l.findViewById(R.id.applyleave).performClick();
        // The apply form is started for a result, so its intent is taken from the recorded result
        // requests.
        Intent req = forResult(l, ApplyLeaveActivity.class);
        ApplyLeaveActivity a = open(ApplyLeaveActivity.class, req);
        // The leave runs from tomorrow to the day after.
        LocalDate from = LocalDate.now().plusDays(1), to = from.plusDays(1);
        pickDate(a.findViewById(R.id.fromtv), from);
        pickDate(a.findViewById(R.id.totv), to);
        // The from field shows the month, then the day, then the year, separated by slashes with
        // no zero padding: month 3 and day 7 read "3/7/" followed by the four-digit year.
        assertEquals(from.getMonthValue() + "/" + from.getDayOfMonth() + "/" + from.getYear(), text(a, R.id.fromtv));
        type(a, R.id.reason, "Dentist visit");
        a.findViewById(R.id.apply).performClick();
        // The form finishes only after the backend accepts the leave.
        waitFor(a::isFinishing);
        assertEquals("Leave applied", ShadowToast.getTextOfLatestToast());
        synchronized (backend.store()) {
            JsonObject lv = backend.store().get("leaves", "LeaveReason", "Dentist visit");
            // The new leave is stored for the first child's id with ISO dates and IsApproved "2".
            assertEquals("101", lv.get("ApplicantID").getAsString());
            assertEquals(from.toString(), lv.get("StartDate").getAsString());
            assertEquals(to.toString(), lv.get("EndDate").getAsString());
            assertEquals("2", lv.get("IsApproved").getAsString());
        }
        // The form's result is handed back by hand, which triggers the history reload awaited
        // below.
        shadowOf(l).receiveResult(req, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        RecyclerView rows = list(l, R.id.recylerview);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // The new leave may sit at either position.
        assertTrue(texts(row(rows, 0)).contains("Dentist visit") || texts(row(rows, 1)).contains("Dentist visit"));
    }

    /** Opens the fee screen from the first child's dashboard and returns its tab fragment of the class. */
    @SuppressWarnings("unchecked")
    <T extends Fragment> T feeTab(Class<T> cls) {
        HomeActivity home = child(0);
        tile(home, R.id.schoolfee);
        waitFor(() -> current(home) instanceof FeeFragment);
        ViewPager pager = current(home).getView().findViewById(R.id.viewpager);
        // Page 0 holds AllFeeFragment. Any other class asked for selects page 1.
        pager.setCurrentItem(cls == AllFeeFragment.class ? 0 : 1);
        // Running the looper lets the pager create and attach the selected page before the search.
        ShadowLooper.idleMainLooper();
        // The tabs are child fragments of FeeFragment, so they are looked for in its child
        // FragmentManager.
        for (Fragment f : current(home).getChildFragmentManager().getFragments()) if (cls.isInstance(f)) return (T) f;
        // The test fails if no tab of the class is attached.
        throw new AssertionError("no tab " + cls);
    }

    @Test
    public void feesOwedAndMonthDetail() {
        Fragment all = feeTab(AllFeeFragment.class);
        RecyclerView list = all.getView().findViewById(R.id.recylerview);
        View r = row(list, 0);
        // The owed-fee row shows the child, the class and section as (V-A), and the fee, due,
        // discount and late-fee lines.
        assertTrue(has(r, "Asha Rao", "(V-A)", "Fee", "Previous Due", "Discount", "500", "Late Fee"));
        assertTrue(texts(row(list, 1)).contains("Arjun Rao"));
        r.findViewById(R.id.mainlay).performClick();
        FeedetailsActivity d = next(all.getActivity(), FeedetailsActivity.class);
        // The month details are opened for the first child's id.
        assertEquals("101", d.getIntent().getStringExtra("studentid"));
        // Months begin at April, so the session year is the current year from April on and the
        // previous year before April. In February, for example, the session started the year
        // before.
        int year = LocalDate.now().getMonthValue() >= 4 ? LocalDate.now().getYear() : LocalDate.now().getYear() - 1;
        View april = row(list(d, R.id.recylerview), 0);
        assertTrue(has(april, "April " + year, "2000"));
        april.findViewById(R.id.mainlay).performClick();
        // Advancing one second runs delayed tasks posted by the click, so the month's fee heads
        // are drawn.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The expanded April row lists each fee head with its amount.
        assertTrue(has(april, "Tuition", "1800", "Transport", "200"));
        // the opened month's holder, reused for another month, shows that one closed
        RecyclerView months = list(d, R.id.recylerview);
        // The holder of position 0 is the one that was just expanded.
        FeeDetailsAdapter.ViewHolder h = (FeeDetailsAdapter.ViewHolder) months.findViewHolderForAdapterPosition(0);
        ((FeeDetailsAdapter) months.getAdapter()).bindViewHolder(h, 1);
        // Binding that holder to month 1 must show it collapsed, so the expanded state does not
        // stay with a reused holder.
        assertFalse(((ExpandableLayout) h.itemView.findViewById(R.id.expandablelayout)).isExpanded());
    }

    @Test
    public void paidReceiptAndDetail() {
        Fragment paid = feeTab(PaidFeeFragment.class);
        RecyclerView list = paid.getView().findViewById(R.id.recylerview);
        View r = row(list, 0);
        assertTrue(has(r, "Asha Rao", "2000", "Jul", "Paid"));
        // Exactly three payments are listed as paid.
        assertEquals(3, list.getAdapter().getItemCount());
        r.findViewById(R.id.mainlay).performClick();
        FeePaymentdetailsActivity d = next(paid.getActivity(), FeePaymentdetailsActivity.class);
        // The receipt loads after the activity opens, so its number is awaited before the other
        // fields are compared.
        waitFor(() -> text(d, R.id.recipnt).equals("Payment Receipt No. R-00003"));
        assertEquals("Asha Rao(V-A)", text(d, R.id.studentname));
        assertEquals("2000", text(d, R.id.recievedtv));
        assertTrue(has(row(list(d, R.id.recylerview), 0), "Tuition", "1800"));
    }

    static int icon(View stop) {
        // The shadow reports the drawable resource the status image was created from, so tests can
        // compare it with R.drawable ids.
        return shadowOf(((android.widget.ImageView) stop.findViewById(R.id.statusimg)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void liveBusProgress() {
        HomeActivity home = child(0);
        tile(home, R.id.bustrackinglay);
        ParentBusTrackingActivity t = next(home, ParentBusTrackingActivity.class);
        RecyclerView stops = list(t, R.id.recyclerview);
        // Driver details arrive with the first tracking load.
        waitFor(() -> text(t, R.id.name).equals("Ram Singh"));
        assertEquals("9876500030", text(t, R.id.mobileno));
        assertTrue(has(row(stops, 0), "Sector 9", "07:15 AM"));
        // Red marks a stop not yet reached. Green marks the latest stop done. Light green marks
        // stops done before it.
        assertEquals(R.drawable.stop_light_green, icon(row(stops, 0)));
        assertEquals(R.drawable.stop_green, icon(row(stops, 1)));
        assertEquals(R.drawable.stop_red, icon(row(stops, 2)));
        synchronized (backend.store()) {
            // Marking stop 2 done moves green to row 2 and turns row 1 light green.
            add("stopsDone", "Date", LocalDate.now().toString(), "VehicleRouteID", "1", "StopID", "2", "Time", "07:31 AM");
        }
        // Ten seconds of looper time lets the periodic refresh run and fetch the new stop.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        waitFor(() -> icon(row(stops, 2)) == R.drawable.stop_green);
        assertEquals(R.drawable.stop_light_green, icon(row(stops, 1)));
    }

    @Test
    public void busTrackingStopsPollingWhenLeft() {
        HomeActivity home = child(0);
        tile(home, R.id.bustrackinglay);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        // The activity is built through a controller so the test can pause, stop and destroy it on
        // demand.
        ActivityController<ParentBusTrackingActivity> c = Robolectric.buildActivity(ParentBusTrackingActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        waitFor(() -> text(c.get(), R.id.name).equals("Ram Singh"));
        synchronized (backend.store()) {
            // the parent leaves while the next poll is on its way; its answer comes after
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            c.pause().stop().destroy();
        }
        // Requests in flight finish before the dialog count is taken. The count of shown dialogs
        // is used as the number of polls.
        waitRequests();
        int polls = ShadowDialog.getShownDialogs().size();
        // A further minute of looper time must not show a new dialog, so no poll runs after the
        // activity is destroyed.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        waitRequests();
        assertEquals("polls after leaving", polls, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void joinOnlineClass() {
        // The class room is granted audio and camera permissions so it opens without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.CAMERA);
        // Setting Status "1" makes class 5 live. Without it no row offers Join, as
        // onlyLiveClassesCanBeJoined checks.
        backend.store().get("onlineClasses", "OCID", "5").addProperty("Status", "1");
        HomeActivity home = child(0);
        waitFor(() -> current(home).getView().findViewById(R.id.onlineclassstudent).getVisibility() == View.VISIBLE);
        tile(home, R.id.onlineclassstudent);
        OnlineStudentClassListActivity o = next(home, OnlineStudentClassListActivity.class);
        RecyclerView list = list(o, R.id.recylerview);
        View live = null;
        // The loop has no bound and stops at the first row containing Mathematics.
        for (int i = 0; live == null; i++) if (texts(row(list, i)).contains("Mathematics")) live = row(list, i);
        assertTrue(texts(live).contains("Join"));
        live.findViewById(R.id.joinlay).performClick();
        waitFor(() -> shadowOf(o).peekNextStartedActivity() != null);
        // The room is started for a result, and its intent is taken from the recorded result
        // requests.
        Intent req = forResult(o, CommonWebActivity.class);
        CommonWebActivity room = open(CommonWebActivity.class, req);
        // The room's WebView is found by type anywhere under the window's decor view.
        WebView web = find(room.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("OnlineClass/Room/5"));
        synchronized (backend.store()) {
            // Joining records an attendee row with an empty EndTime.
            assertEquals("", backend.store().get("attendees", "OCID", "5", "StudentID", "101").get("EndTime").getAsString());
        }
        // Loading another address in the room makes it finish.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://identity.example/b");
        assertTrue(room.isFinishing());
        // The room's result is handed back by hand, and the list activity then records the
        // leaving, which fills EndTime.
        shadowOf(o).receiveResult(req, shadowOf(room).getResultCode(), shadowOf(room).getResultIntent());
        waitFor(() -> {
            synchronized (backend.store()) {
                return !backend.store().get("attendees", "OCID", "5", "StudentID", "101").get("EndTime").getAsString().isEmpty();
            }
        });
    }

    static <V extends View> V find(View v, Class<V> cls) {
        // The search is depth-first in child order and returns the first view of the class, or
        // null if none matches.
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V f = find(((ViewGroup) v).getChildAt(i), cls);
                if (f != null) return f;
            }
        }
        return null;
    }

    // Rules the parent's jobs rest on.

    @Test
    public void statusStripShowsOnlyMarkedDays() {
        // A "0" row for today makes the first child's strip read Absent.
        add("attendance", "StudentID", "101", "Date", LocalDate.now().toString(), "Status", "0");
        HomeActivity home = home();
        RecyclerView list = current(home).getView().findViewById(R.id.recylerview);
        assertTrue(texts(row(list, 0)).contains("Absent"));
        // The second child gets no row here, so its status strip is hidden.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.bottomlay).getVisibility());
    }

    @Test
    public void onlineClassTileHiddenWithoutOnlineClasses() {
        // Turning off the branch's online class flag hides the tile.
        backend.store().get("branches", "SBranchID", "1").addProperty("IsOnlineClass", "0");
        HomeActivity home = child(0);
        // The flag is copied into preferences during a later load, so the test waits for it before
        // checking the tile.
        waitFor(() -> "0".equals(AppPreferences.getData(home, "IsOnlineClass")));
        // The tile is made INVISIBLE, not GONE, so it keeps its space on the dashboard.
        assertEquals(View.INVISIBLE, current(home).getView().findViewById(R.id.onlineclassstudent).getVisibility());
    }

    @Test
    public void emptyListsSayNoData() {
        // The second child has no diary entries and no English homework.
        HomeActivity home = child(1);
        tile(home, R.id.parentdiary);
        waitFor(() -> current(home) instanceof ParentDiary);
        waitFor(() -> ((TextView) current(home).getView().findViewById(R.id.nodata)).getText().toString().equals("No data Found"));
        // Going back returns to the dashboard so the homework tile can be clicked.
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        HomeWorkActivity h = subject(home, R.id.homeworklay, "English", HomeWorkActivity.class);
        waitFor(() -> text(h, R.id.nodata).equals("No data Found"));
        // The adapter holds no items, not just an empty message.
        assertEquals(0, list(h, R.id.recylerview).getAdapter().getItemCount());
    }

    @Test
    public void endedSessionReturnsToLogin() {
        HomeActivity home = child(0);
        synchronized (backend.store()) {
            // Clearing every session makes the next request come back as a logged-out call.
            backend.store().table("sessions").clear();
        }
        tile(home, R.id.leavehostory);
        LeaveHistory l = next(home, LeaveHistory.class);
        // The history screen sends the user to login.
        next(l, LoginActivity.class);
        assertTrue(l.isFinishing());
        // Logging out clears the stored role to an empty string.
        assertEquals("", AppPreferences.getRoleID(l));
    }

    @Test
    public void assignmentFormsNeedTextAndFinishWithoutFiles() {
        DiaryDetailActivity d = assignment();
        // An empty reason is refused with an error on the field.
        d.findViewById(R.id.submitskip).performClick();
        assertEquals("Please enter your reason", ((TextView) d.findViewById(R.id.reason)).getError().toString());
        d.findViewById(R.id.submitassigment).performClick();
        // An empty description is refused in the same way.
        assertEquals("Enter Description", ((TextView) d.findViewById(R.id.descriptionet)).getError().toString());
        synchronized (backend.store()) {
            // No response row is written while either field is empty.
            assertEquals(null, backend.store().get("responses", "AssignmentID", "31", "StudentID", "101"));
        }
        type(d, R.id.descriptionet, "Solved on paper");
        d.findViewById(R.id.submitassigment).performClick();
        // Submitting with text and no file finishes the activity with RESULT_OK.
        waitFor(d::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        synchronized (backend.store()) {
            // The response is stored with an empty attachments value.
            assertEquals("", backend.store().get("responses", "AssignmentID", "31", "StudentID", "101").get("Attachments").getAsString());
        }
    }

    @Test
    public void leaveFormChecksDatesAndReason() {
        HomeActivity home = child(0);
        tile(home, R.id.leavehostory);
        LeaveHistory l = next(home, LeaveHistory.class);
        l.findViewById(R.id.applyleave).performClick();
        ApplyLeaveActivity a = open(ApplyLeaveActivity.class, forResult(l, ApplyLeaveActivity.class));
        // With nothing picked, the form first asks for the from date.
        a.findViewById(R.id.apply).performClick();
        assertEquals("Select From date", ShadowToast.getTextOfLatestToast());
        LocalDate from = LocalDate.now().plusDays(2);
        pickDate(a.findViewById(R.id.fromtv), from);
        // A to date before the from date is refused with a dialog.
        pickDate(a.findViewById(R.id.totv), from.minusDays(1));
        assertEquals("Invalid date. Please choose valid date", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        a.findViewById(R.id.apply).performClick();
        // The refused to date is left unset, so apply now asks for it.
        assertEquals("Select To date", ShadowToast.getTextOfLatestToast());
        pickDate(a.findViewById(R.id.totv), from);
        a.findViewById(R.id.apply).performClick();
        // With both dates valid, only the reason is missing, and the form stays open.
        assertEquals("Enter reason", ((TextView) a.findViewById(R.id.reason)).getError().toString());
        assertFalse(a.isFinishing());
        synchronized (backend.store()) {
            // The store still holds the fixture's five leaves, so none of the refused applications
            // was saved.
            assertEquals(5, backend.store().table("leaves").size());
        }
    }

    @Test
    public void noTripMeansNoTracking() {
        // With no stop done today there is no trip to track.
        backend.store().table("stopsDone").clear();
        HomeActivity home = child(0);
        tile(home, R.id.bustrackinglay);
        ParentBusTrackingActivity t = next(home, ParentBusTrackingActivity.class);
        waitFor(() -> text(t, R.id.nodata).equals("No Active Tracking Found!"));
        // The stop list stays empty and a message is shown instead.
        assertEquals(0, list(t, R.id.recyclerview).getAdapter().getItemCount());
    }

    @Test
    public void onlyLiveClassesCanBeJoined() {
        HomeActivity home = child(0);
        waitFor(() -> current(home).getView().findViewById(R.id.onlineclassstudent).getVisibility() == View.VISIBLE);
        tile(home, R.id.onlineclassstudent);
        OnlineStudentClassListActivity o = next(home, OnlineStudentClassListActivity.class);
        RecyclerView list = list(o, R.id.recylerview);
        // The returned row is discarded. The call runs for its effect before the count is read.
        row(list, 1);
        assertEquals(2, list.getAdapter().getItemCount());
        // Without Status "1", neither class offers Join.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.joinlay).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.joinlay).getVisibility());
    }

    /** The fill colour of the calendar cell showing the day. */
    static int dayColor(View v, int day) {
        // A cell matches when it is a TextView whose text is exactly the day number and that has a
        // background. The background is cast to GradientDrawable and throws if it is of another
        // kind.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(String.valueOf(day)) && v.getBackground() != null) {
            // The colour is the last one set on that drawable through the shadow.
            return shadowOf((GradientDrawable) v.getBackground()).getLastSetColor();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                int c = dayColor(((ViewGroup) v).getChildAt(i), day);
                // The first non-zero colour in child order wins, so a matching cell whose colour
                // is 0 does not stop the search.
                if (c != 0) return c;
            }
        }
        // 0 means no matching cell with a colour was found.
        return 0;
    }
}

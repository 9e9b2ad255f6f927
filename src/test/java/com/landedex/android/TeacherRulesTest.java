/*
 * Robolectric tests that drive the teacher's screens from the home tiles into each refusal path,
 * then check three things: the message shown (a toast or a confirm dialog), that the screen stays
 * put or no next activity starts, and that the seeded table rows are unchanged. Helpers from
 * AppTest and the statically imported TeacherJobsTest seed rows with add and read them back with
 * count. Within a test the order of clicks matters, because the forms report one missing or bad
 * field per submit.
 */
package com.landedex.android;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Activities.AddBlackBoardActivity;
import com.landedex.android.Activities.AddDiary;
import com.landedex.android.Activities.AddOnlineClassActivity;
import com.landedex.android.Activities.AssignmentActivity;
import com.landedex.android.Activities.AssignmentListActivity;
import com.landedex.android.Activities.CommonWebActivity;
import com.landedex.android.Activities.LoginActivity;
import com.landedex.android.Activities.OnlineClassScheduleActivity;
import com.landedex.android.Activities.SelectClassActivity;
import com.landedex.android.Activities.SelfAttendanceActivity;
import com.landedex.android.Activities.TeacherApplyLeaveActivity;
import com.landedex.android.Activities.TeacherDiaryActivity;
import com.landedex.android.Activities.TeacherEvent;
import com.landedex.android.Activities.TeacherLeaveHistory;
import com.landedex.android.Utils.AppPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.Arrays;

import static com.landedex.android.TeacherJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the teacher's jobs rest on: refusals, empty days, permissions and the ended session. */
public class TeacherRulesTest extends AppTest {

    @Test
    public void noAttendanceOnHoliday() {
        // The holiday starts and ends today, so taking attendance for the first class row must be
        // stopped.
        add("holidays", "SBranchID", "1", "Title", "Rain", "StartDate", LocalDate.now().toString(), "EndDate", LocalDate.now().toString());
        HomeActivity home = tile(this, R.id.attendance);
        SelectClassActivity select = next(home, SelectClassActivity.class);
        row(select.findViewById(R.id.recyclerview), 0).findViewById(R.id.attendancelay).performClick();
        assertEquals("Today is Holiday. Attendance is not required", confirm());
        // A null next activity shows that the refusal blocks navigation and does not merely warn.
        assertNull(shadowOf(select).getNextStartedActivity());
    }

    /** With no location fix yet, a punch is refused instead of being stored at 0, 0. */
    @Test
    public void punchNeedsALocation() {
        // Both location permissions are granted first, so the refusal comes from the missing fix
        // rather than from a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SelfAttendanceActivity a = next(tile(this, R.id.selfattendance), SelfAttendanceActivity.class);
        waitDialogs();
        a.findViewById(R.id.intime).performClick();
        waitDialogs();
        assertEquals("Location not available yet, please try again", ShadowToast.getTextOfLatestToast());
        // Zero punches for employee 15 confirms that the refused punch stored nothing.
        assertEquals(0, count("punches", "EmployeeID", "15"));
    }

    @Test
    public void diaryByClassShowsWholeSectionAndOnlyAuthorDeletes() {
        // The entry is written by teacher 16 for class 5 section 12 and dated nine days ahead; the
        // list is later expected to show it together with entries titled PTM and Good work.
        add("diary", "PBID", "23", "TeacherID", "16", "ClassID", "5", "SectionID", "12", "SubjectID", "4", "Title", "Reading", "Description", "Read",
                "PBDate", LocalDate.now().plusDays(9).toString(), "EntryDate", LocalDate.now() + "T08:00:00");
        HomeActivity home = tile(this, R.id.parentdiary);
        // The parent diary tile opens a dialog, and choosing the class option leads to class
        // selection.
        dialog().findViewById(R.id.classtv).performClick();
        SelectClassActivity select = next(home, SelectClassActivity.class);
        row(select.findViewById(R.id.recyclerview), 0).findViewById(R.id.attendancelay).performClick();
        TeacherDiaryActivity diary = next(select, TeacherDiaryActivity.class);
        RecyclerView list = diary.findViewById(R.id.recylerview);
        assertTrue(rows(list, 3).containsAll(Arrays.asList("Reading", "PTM", "Good work")));
        // The edit icon on the first row followed by confirm is the delete attempt.
        row(list, 0).findViewById(R.id.editicon).performClick();
        confirm();
        // The refusal is polled for rather than read at once, because the toast may appear only
        // after a backend round trip.
        waitFor(() -> "Only the author may delete this entry".equals(ShadowToast.getTextOfLatestToast()));
        // Both the adapter and the stored row are unchanged, so the refused delete removed nothing
        // locally or in storage.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(1, count("diary", "PBID", "23"));
    }

    @Test
    public void formsRefuseMissingFields() {
        dashboard(this);
        AddDiary diary = open(AddDiary.class, new Intent(ctx, AddDiary.class).putExtra("ClassID", "5").putExtra("SectionID", "12"));
        // Only the description is typed, which leaves the title as the field that must be refused.
        type(diary, R.id.desc, "No title");
        diary.findViewById(R.id.add).performClick();
        assertEquals("Enter title", ((EditText) diary.findViewById(R.id.title)).getError().toString());
        AddBlackBoardActivity photos = open(AddBlackBoardActivity.class, new Intent(ctx, AddBlackBoardActivity.class).putExtra("BlackBoardID", "40"));
        photos.findViewById(R.id.add).performClick();
        // Submitting the photo form with no image picked is refused by toast rather than by a
        // field error.
        assertEquals("Select image", ShadowToast.getTextOfLatestToast());
        assertFalse(diary.isFinishing() || photos.isFinishing());
        // The diary count stays at two, so the refused add inserted no row.
        assertEquals(2, count("diary"));
    }

    @Test
    public void leaveQuotaAndDates() {
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        // This seeded two-day leave for employee 15 from the first of the month uses up part of
        // the month's allowance before the form is opened.
        add("leaves", "ApplicantType", "Employee", "ApplicantID", "15", "StartDate", first.toString(), "EndDate", first.plusDays(1).toString(),
                "LeaveType", "1", "LeaveTypeID", "2", "IsApproved", "2", "LeaveReason", "Flu");
        TeacherApplyLeaveActivity apply = leaveForm(next(tile(this, R.id.leavehostory), TeacherLeaveHistory.class));
        RadioGroup types = apply.findViewById(R.id.rg);
        // The radio buttons with ids 1 and 2 differ in availability: only id 1 can be chosen.
        assertTrue(types.findViewById(1).isEnabled() && !types.findViewById(2).isEnabled());
        // With nothing picked, the first check to fail is the From date.
        apply.findViewById(R.id.apply).performClick();
        assertEquals("Select From date", ShadowToast.getTextOfLatestToast());
        apply.findViewById(R.id.fromlay).performClick();
        // From is two days after To here (first+2 against first), which the form rejects as an
        // invalid date.
        pickDate(first.plusDays(2));
        apply.findViewById(R.id.tolay).performClick();
        pickDate(first);
        assertEquals("Invalid date. Please choose valid date", confirm());
        // Both dates are picked again in the right order, giving a three-day span from the first
        // of the month.
        apply.findViewById(R.id.fromlay).performClick();
        pickDate(first);
        apply.findViewById(R.id.tolay).performClick();
        pickDate(first.plusDays(2));
        ((RadioButton) apply.findViewById(R.id.fullday)).setChecked(true);
        ((RadioButton) types.findViewById(1)).setChecked(true);
        type(apply, R.id.reason, "Trip");
        apply.findViewById(R.id.apply).performClick();
        // Every field is now valid, so only the quota check is left to refuse the request.
        waitFor(() -> "Leave quota exceeded for this month".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(apply.isFinishing());
        // No leave with reason Trip exists, so the quota refusal wrote nothing.
        assertEquals(0, count("leaves", "LeaveReason", "Trip"));
    }

    @Test
    public void feedbackNeedsStatusAndGrade() {
        AssignmentListActivity list = classSubject(next(tile(this, R.id.homeworklay), AssignmentActivity.class), 0, AssignmentListActivity.class);
        row(submissions(list), 0).findViewById(R.id.feedbacklay).performClick();
        Dialog d = dialog();
        // Submitting feedback with nothing chosen must first ask for a status.
        d.findViewById(R.id.submitbtn).performClick();
        assertEquals("Select status", ShadowToast.getTextOfLatestToast());
        ((RadioButton) d.findViewById(R.id.rbaccept)).setChecked(true);
        // A status alone is still refused until a grade is chosen.
        d.findViewById(R.id.submitbtn).performClick();
        assertEquals("Select grade", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        // Response 1 keeps status 1 and the dialog stays open, so neither refusal saved anything.
        assertEquals(1, count("responses", "AssResponseID", "1", "Status", "1"));
    }

    @Test
    public void blackboardDayWithoutPeriods() {
        HomeActivity home = tile(this, R.id.blackboard);
        // TemporalAdjusters.next returns a date strictly after today, so if today is a Sunday the
        // board shows the Sunday seven days on; that day is expected to have no periods.
        RecyclerView periods = blackboard(home, LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.SUNDAY)));
        assertEquals(0, periods.getAdapter().getItemCount());
        assertEquals("No data found", TeacherJobsTest.text(current(home).getView(), R.id.nodata));
    }

    @Test
    public void startingClassAsksForMicAndCamera() {
        OnlineClassScheduleActivity classes = onlineClasses(this);
        row(classes.findViewById(R.id.recylerview), 0).findViewById(R.id.joinlay).performClick();
        String[] asked = shadowOf(classes).getLastRequestedPermission().requestedPermissions;
        // The join click asks for several permissions at once, with the camera in the third slot.
        assertEquals(Manifest.permission.CAMERA, asked[2]);
        // Robolectric records a permission request as a started activity carrying
        // ACTION_REQUEST_PERMISSIONS.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(classes).getNextStartedActivity().getAction());
        // The class keeps status 0 while the permissions are still pending.
        assertEquals(1, count("onlineClasses", "OCID", "5", "Status", "0"));
        grantCallPermissions();
        // Request code 101 and three grant results, one per permission asked for, are delivered
        // back as if the user had accepted.
        classes.onRequestPermissionsResult(101, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED});
        next(classes, CommonWebActivity.class);
        // The class reaches status 1 only after the grant leads into CommonWebActivity.
        assertEquals(1, count("onlineClasses", "OCID", "5", "Status", "1"));
    }

    @Test
    public void scheduleNeedsTimesInOrder() {
        AddOnlineClassActivity add = scheduleForm(onlineClasses(this));
        add.findViewById(R.id.datetvlay).performClick();
        pickDate(LocalDate.now());
        add.findViewById(R.id.apply).performClick();
        // A date is picked but no start time, so the start time is the field refused.
        assertEquals("Please select start time", confirm());
        add.findViewById(R.id.starttimelay).performClick();
        pickTime(16, 40);
        add.findViewById(R.id.endtimelay).performClick();
        // An end time of 16:00 is forty minutes before the 16:40 start, so the order check must
        // fail.
        pickTime(16, 0);
        add.findViewById(R.id.apply).performClick();
        assertEquals("End time must be after start time", confirm());
        assertFalse(add.isFinishing());
        // The online class count stays at three, so neither refused submit added a row.
        assertEquals(3, count("onlineClasses"));
    }

    @Test
    public void endedSessionGoesToLogin() {
        HomeActivity home = dashboard(this);
        // Emptying the sessions table while holding the store's monitor ends the login on the
        // backend side, so the next request is rejected.
        synchronized (backend.store()) {
            backend.store().table("sessions").clear();
        }
        current(home).getView().findViewById(R.id.event).performClick();
        TeacherEvent events = next(home, TeacherEvent.class);
        next(events, LoginActivity.class);
        assertEquals("Session expired. Please login again.", ShadowToast.getTextOfLatestToast());
        // The stored role ID is reset to an empty string when the app goes back to login.
        assertEquals("", AppPreferences.getRoleID(ctx));
        // The events screen finishes, so Back cannot return to it after logout.
        assertTrue(events.isFinishing());
    }
}

/*
 * Robolectric tests of the principal's rules, driven through the app's own screens against the
 * backend. Each test logs a principal account in with home, then moves through taps, spinner
 * choices and date pickers using the helpers imported from PrincipalJobsTest. It checks both what
 * the screen shows and the rows left in the backend's tables. When a test edits the store
 * directly, it holds the store's lock so the edit does not interleave with requests the app is
 * serving. The fee test depends on today's date, so its quarter and session values are computed
 * from LocalDate.now() rather than fixed.
 */
package com.landedex.android;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Activities.AddEventActivity;
import com.landedex.android.Activities.PrincipleEventActivity;
import com.landedex.android.Activities.TeacherApplyLeaveActivity;
import com.landedex.android.Activities.TeacherLeaveHistory;
import com.landedex.android.Fragments.PrincipleLeaveFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static com.landedex.android.PrincipalJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PrincipalRulesTest extends AppTest {

    @Test
    public void singleBranchPrincipalSeesOwnBranchName() {
        HomeActivity h = home(this, "principal8");
        // Polls until the school name reads the account's only branch; the branch spinner must
        // then be hidden, since there is nothing to switch to.
        waitFor(() -> text(h, R.id.schoolname).equals("Main"));
        assertEquals(View.GONE, h.toolbar.findViewById(R.id.spinner).getVisibility());
    }

    @Test
    public void feeReportByQuarterAndDateRange() {
        // The fee session starts on 1 April: from April onward that is this year's April,
        // otherwise last year's. In February, for example, the year is decremented.
        LocalDate t = LocalDate.now(), session = LocalDate.of(t.getMonthValue() >= 4 ? t.getYear() : t.getYear() - 1, 4, 1);
        // The payment is dated the tenth day of the session, so it falls in the April–June
        // quarter, which is the one the screen loads first.
        add("payments", "PaymentID", "9", "StudentID", "102", "Months", "5", "FeePaymentMode", "2", "PaymentDate", session.plusDays(9) + "T10:00:00",
                "CollectedBy", "Front desk");
        HomeActivity h = home(this, "principal8");
        click(h, R.id.feecollection);
        ViewGroup cards = h.findViewById(R.id.mainlinearlay);
        // The fee screen builds four report cards; card 2's detail opens the by-quarter view and
        // card 0's "between" opens the date-range view.
        waitFor(() -> cards.getChildCount() == 4);
        click(cards.getChildAt(2).findViewById(R.id.detail));
        waitDialogs();
        assertEquals(View.VISIBLE, h.findViewById(R.id.quarterlay).getVisibility());
        // the first load is the quarter the picker shows first, April to June
        has(rowWith(h.findViewById(R.id.recyclerview), "Front desk"), "Arjun Rao");
        // The added payment is removed after the first load, so the quarter searches below only
        // see seeded payments.
        synchronized (backend.store()) {
            backend.store().remove("payments", "PaymentID", "9");
        }
        // Maps the month to a session quarter index, where 0 is April–June and 3 is January–March.
        // April gives (4+8)%12/3 = 0, July gives 15%12/3 = 1, and January gives 9/3 = 3.
        int quarter = (LocalDate.now().getMonthValue() + 8) % 12 / 3;
        Spinner q = h.findViewById(R.id.quatermode);
        RecyclerView list = h.findViewById(R.id.recyclerview);
        // Idling the main looper lets the spinner's selection callback run before Show is tapped.
        q.setSelection(quarter);
        ShadowLooper.idleMainLooper();
        click(h, R.id.show);
        has(rowWith(list, "Cheque"), "Asha Rao");
        // The next quarter wraps from 3 back to 0, and the test expects it to hold no payments.
        q.setSelection((quarter + 1) % 4);
        ShadowLooper.idleMainLooper();
        click(h, R.id.show);
        waitDialogs();
        assertEquals("No Record Found", text(h, R.id.txt));

        // Going back rebuilds the cards, so the container is looked up again instead of reusing
        // the old reference.
        h.onBackPressed();
        ShadowLooper.idleMainLooper();
        ViewGroup again = h.findViewById(R.id.mainlinearlay);
        click(again.getChildAt(0).findViewById(R.id.between));
        waitDialogs();
        assertEquals(View.VISIBLE, h.findViewById(R.id.rangelay).getVisibility());
        click(h, R.id.fromlay);
        // Only the start date is picked (yesterday); the end date is left as the screen sets it.
        pickDate(LocalDate.now().minusDays(1));
        click(h, R.id.show);
        RecyclerView range = h.findViewById(R.id.recyclerview);
        has(rowWith(range, "Arjun Rao"), "Online");
        has(rowWith(range, "Asha Rao"), "Cheque");
        // Exactly two payments fall in the range, one per student row checked above.
        assertEquals(2, range.getAdapter().getItemCount());
    }

    @Test
    public void substituteNeedsATeacher() {
        HomeActivity h = home(this, "principal8");
        click(h, R.id.timetable);
        click(dialog().findViewById(R.id.teacher));
        click(rowWith(h.findViewById(R.id.recyclerview), "Rita Sharma").findViewById(R.id.attendancelay));
        RecyclerView days = h.findViewById(R.id.recylerview);
        click(rowWith(days, "Monday").findViewById(R.id.mainlay));
        // Expanding Monday loads its periods asynchronously; the wait is for the three period
        // views.
        waitFor(() -> ((ViewGroup) row(days, 0).findViewById(R.id.contentlay)).getChildCount() == 3);
        click(((ViewGroup) row(days, 0).findViewById(R.id.contentlay)).getChildAt(0));
        Dialog pop = dialog();
        click(((ViewGroup) pop.findViewById(R.id.chip_cloud_subject)).getChildAt(0));
        click(pop.findViewById(R.id.substitute));
        // Pressing Substitute with a subject but no teacher must raise this alert, keep the period
        // dialog open and store no substitution.
        ok(alert("Select Teacher"));
        assertTrue(pop.isShowing());
        assertTrue(rows("substitutions").isEmpty());
    }

    @Test
    public void eventFormChecksItsDates() {
        HomeActivity h = home(this, "principal8");
        click(h, R.id.event);
        PrincipleEventActivity ev = next(h, PrincipleEventActivity.class);
        click(ev, R.id.fab);
        AddEventActivity add = next(ev, AddEventActivity.class);
        waitDialogs();
        waitFor(() -> ((Spinner) add.findViewById(R.id.eventtype)).getAdapter().getCount() == 3);
        // Saving with no dates is refused with a toast before any other check runs.
        click(add, R.id.add);
        assertEquals("Select start date", ShadowToast.getTextOfLatestToast());
        // In this form enddatelay sets the end date and todatelay sets the start date; an end date
        // picked before any start date is refused.
        click(add, R.id.enddatelay);
        pickDate(LocalDate.now());
        ok(alert("Please choose start date"));
        click(add, R.id.todatelay);
        pickDate(LocalDate.now().plusDays(2));
        click(add, R.id.enddatelay);
        pickDate(LocalDate.now().plusDays(1));
        // A start at +2 days with an end at +1 is refused, and the end field is cleared.
        ok(alert("Invalid date. Please choose valid date"));
        assertEquals("", text(add, R.id.enddate));
        click(add, R.id.enddatelay);
        pickDate(LocalDate.now().plusDays(3));
        // The start text is captured so the refused change below can be shown to leave it
        // untouched.
        String start = text(add, R.id.todate);
        // a start after the chosen end is refused too
        click(add, R.id.todatelay);
        pickDate(LocalDate.now().plusDays(4));
        ok(alert("Invalid date. Please choose valid date"));
        assertEquals(start, text(add, R.id.todate));
        assertFalse(add.isFinishing());
    }

    @Test
    public void rejectLeaveAndFilterByStatus() {
        HomeActivity h = home(this, "principal8");
        drawer(h, R.id.nav_leavehistory);
        PrincipleLeaveFragment f = (PrincipleLeaveFragment) frag(h);
        Spinner status = f.getView().findViewById(R.id.spinner);
        RecyclerView list = f.getView().findViewById(R.id.recyclerview);
        // The result is discarded; the call makes sure the list has loaded Arjun Rao before the
        // filter is changed.
        rowWith(list, "Arjun Rao");
        // Status position 1 starts empty; position 3 lists Arjun Rao and Amit Jain until Arjun's
        // leave is rejected.
        status.setSelection(1);
        ShadowLooper.idleMainLooper();
        waitFor(() -> text(h, R.id.nodata).equals("No Leaves Found"));
        status.setSelection(3);
        ShadowLooper.idleMainLooper();
        click(rowWith(list, "Arjun Rao").findViewById(R.id.mainlay));
        click(dialog().findViewById(R.id.reject));
        ok(alert("Leave rejected"));
        // After the rejection, the position-3 list keeps only Amit Jain.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        has(row(list, 0), "Amit Jain");
        status.setSelection(1);
        ShadowLooper.idleMainLooper();
        has(rowWith(list, "Arjun Rao"), "Reject");
        // The rejection is stored on leave 2 as IsApproved "0".
        assertEquals("0", rows("leaves", "LeaveID", "2").get(0).get("IsApproved").getAsString());
    }

    @Test
    public void ownLeaveOverMonthlyQuotaIsRefused() {
        HomeActivity h = home(this, "principal9");
        drawer(h, R.id.nav_leavehistory);
        TeacherLeaveHistory hist = next(h, TeacherLeaveHistory.class);
        click(hist, R.id.applyleave);
        TeacherApplyLeaveActivity ap = next(hist, TeacherApplyLeaveActivity.class);
        waitDialogs();
        // Three days from the first of next month, all inside one month, which is the one checked
        // against principal9's monthly quota.
        LocalDate first = LocalDate.now().plusMonths(1).withDayOfMonth(1);
        click(ap, R.id.fromlay);
        pickDate(first);
        click(ap, R.id.tolay);
        pickDate(first.plusDays(2));
        ((RadioButton) ap.findViewById(R.id.fullday)).setChecked(true);
        RadioGroup rg = ap.findViewById(R.id.rg);
        // The leave-type radio buttons are added at runtime with numeric ids, so the test waits
        // until id 1 exists before checking it.
        waitFor(() -> rg.findViewById(1) != null);
        ((RadioButton) rg.findViewById(1)).setChecked(true);
        type(ap, R.id.reason, "Conference");
        click(ap, R.id.apply);
        // The refusal arrives as a toast after the request, so the test polls for it; the form
        // stays open and no leave row exists for applicant 18.
        waitFor(() -> "Leave quota exceeded for this month".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ap.isFinishing());
        assertTrue(rows("leaves", "ApplicantID", "18").isEmpty());
    }
}

package com.landedex.android;

import android.view.View;

import com.landedex.android.Activities.LoginActivity;
import com.landedex.android.Activities.NotificationActivity;
import com.landedex.android.Fragments.HolidayList;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.landedex.android.CommonJobsTest.fragmentView;
import static com.landedex.android.CommonJobsTest.nav;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommonRulesTest extends AppTest {

    /** Code 101: a screen's request after the backend session is gone ends the local session and opens the login. */
    @Test
    public void endedSessionOpensLogin() {
        HomeActivity home = (HomeActivity) login("parent", "parent123");
        waitDialogs();
        synchronized (backend.store()) {
            backend.store().table("sessions").clear();
        }
        nav(home, R.id.nav_holidays);
        next(home, LoginActivity.class);
        assertEquals("Session expired. Please login again.", ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
        assertFalse(AppPreferences.isUserLoggedIn(ctx));
        assertEquals("", AppPreferences.getID(ctx));
    }

    /** A holiday reply that arrives after the list was left is dropped; an ended session's reply there used to crash the app. */
    @Test
    public void holidayReplyAfterLeavingIsDropped() {
        HomeActivity home = (HomeActivity) login("parent", "parent123");
        waitDialogs();
        synchronized (backend.store()) {
            backend.store().table("sessions").clear();
            nav(home, R.id.nav_holidays);
            home.onBackPressed();
            ShadowLooper.idleMainLooper();
            assertFalse(current(home) instanceof HolidayList);
        }
        waitRequests();
        ShadowLooper.idleMainLooper();
    }

    /** Code 404: the holiday list of a branch with none and an empty notification list say so. */
    @Test
    public void noDataIsShown() {
        synchronized (backend.store()) {
            backend.store().remove("holidays", "SBranchID", "1");
            backend.store().remove("notifications", "RecieverID", "15");
        }
        HomeActivity home = (HomeActivity) login("teacher", "teacher123");
        waitDialogs();
        nav(home, R.id.nav_holidays);
        View list = fragmentView(home, HolidayList.class);
        waitFor(() -> text(home, R.id.txt).equals("No Holidays Found!"));
        assertEquals(0, ((androidx.recyclerview.widget.RecyclerView) list.findViewById(R.id.recylerview)).getAdapter().getItemCount());
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.notificationlay).performClick();
        NotificationActivity n = next(home, NotificationActivity.class);
        waitFor(() -> n.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        assertEquals("No data found", text(n, R.id.nodata));
    }

    /** The login checks its fields before asking the server: an empty user name or password is refused. */
    @Test
    public void emptyLoginFieldsRefused() {
        LoginActivity login = open(LoginActivity.class, null);
        waitDialogs();
        type(login, R.id.password, "parent123");
        login.findViewById(R.id.login).performClick();
        assertEquals("Enter username", ((android.widget.EditText) login.findViewById(R.id.email)).getError().toString());
        type(login, R.id.email, "parent");
        type(login, R.id.password, "");
        login.findViewById(R.id.login).performClick();
        assertEquals("Enter your password", ((android.widget.EditText) login.findViewById(R.id.password)).getError().toString());
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
        synchronized (backend.store()) {
            assertNull(backend.store().get("sessions", "UUID", AppUtils.getdeviceID(ctx)));
        }
    }

    /** A branch without a default page makes the logged-out home send the user to the login (menu Data "1"). */
    @Test
    public void menuWithoutDefaultPageAsksLogin() {
        synchronized (backend.store()) {
            backend.store().where("menus", "SBranchID", "2").forEach(m -> m.addProperty("IsDefault", "0"));
        }
        AppPreferences.setSBranchID(ctx, "2");
        HomeActivity home = open(HomeActivity.class, null);
        next(home, LoginActivity.class);
    }
}

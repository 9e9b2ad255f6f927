/*
 * Robolectric tests of the screens every role shares, run against an in-process backend: branch
 * choice, the logged-out drawer, login, forgotten and changed passwords, profile edits, branch
 * switching, logout, notifications, a pushed online class, holidays, notices and bus tracking.
 * Each test works through the real views and menu callbacks, waits for asynchronous replies with
 * waitFor or waitDialogs, and then checks the screen, AppPreferences and the backend's JSON
 * tables. Every read or change of backend.store() happens while holding the store's monitor.
 * Static helpers at the end find drawer items, the current fragment and list texts. Instance
 * helpers read sessions and attendees, or call the backend over HTTP as another device would.
 */
package com.landedex.android;

import android.app.Activity;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.landedex.android.Activities.BranchListActivity;
import com.landedex.android.Activities.ChangePasswordActivity;
import com.landedex.android.Activities.CommonWebActivity;
import com.landedex.android.Activities.ForgotPasswordActivity;
import com.landedex.android.Activities.LoginActivity;
import com.landedex.android.Activities.NotificationActivity;
import com.landedex.android.Activities.UpdateDetailActivity;
import com.landedex.android.Adapters.HolidaysAdapter;
import com.landedex.android.FCM.MyFirebaseMessagingService;
import com.landedex.android.Fragments.CommonWebView;
import com.landedex.android.Fragments.HolidayList;
import com.landedex.android.Fragments.NoticeFragment;
import com.landedex.android.Fragments.SettingFragment;
import com.landedex.android.Fragments.TrackFragment;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.Utils.ExpandableLayout;
import com.mmi.MapmyIndiaMapView;
import com.mmi.layers.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommonJobsTest extends AppTest {

    @Test
    public void pickBranchOpensHome() {
        BranchListActivity a = open(BranchListActivity.class, null);
        // Row 1 is the second branch in the list. Picking it must store that branch's id, "2", as
        // the selected branch.
        View r = row(a.findViewById(R.id.branchlist), 1);
        assertTrue(texts(r).contains("City Branch"));
        r.performClick();
        // The click alone has to start HomeActivity. No other step leads there.
        next(a, HomeActivity.class);
        assertEquals("2", AppPreferences.getSBranchID(ctx));
    }

    /** Logged out, the branch's server pages are in the drawer with their icons; the default one is home. */
    @Test
    public void menuPagesInDrawer() throws Exception {
        // The branch is set before home opens, so the logged-out home loads branch 1's menu pages.
        AppPreferences.setSBranchID(ctx, "1");
        HomeActivity home = open(HomeActivity.class, null);
        // The drawer is filled from the server's reply, so the test waits for it before reading
        // any items.
        waitDialogs();
        MenuItem gallery = item(home, "Gallery");
        // the icons come in off the main thread
        waitFor(() -> item(home, "About Us").getIcon() != null && gallery.getIcon() != null);
        // While logged out, the drawer offers a Login entry.
        assertEquals("Login", item(home, "Login").getTitle().toString());
        // Holidays stay hidden until someone logs in.
        assertFalse(menu(home).findItem(R.id.nav_holidays).isVisible());
        // The default page of branch 1 is already loaded in the web fragment, and its URL ends
        // with the branch id.
        assertTrue(webUrl(home).endsWith("App/Menu/1"));
        assertEquals("About the School", home.getSupportActionBar().getTitle());
        // The handler is called directly, and the main looper is then idled so the fragment switch
        // and title change run.
        home.onNavigationItemSelected(gallery);
        ShadowLooper.idleMainLooper();
        assertEquals("Photo Gallery", home.getSupportActionBar().getTitle());
        // The gallery URL is fetched over HTTP to show that the backend really serves that page's
        // content.
        assertTrue(get(webUrl(home)).contains("Photos of the annual day."));
    }

    /** The login and its hash: a wrong password gets the server's refusal, the right one (same salt) opens home. */
    @Test
    public void loginRefusesWrongPasswordThenOpensHome() {
        LoginActivity login = open(LoginActivity.class, null);
        waitDialogs();
        type(login, R.id.email, "parent");
        type(login, R.id.password, "parent12");
        login.findViewById(R.id.login).performClick();
        // The refusal is handled once an appcompat AlertDialog is the latest dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The server's message appears twice: as a toast and in the dialog.
        assertEquals("Invalid user name or password", ShadowToast.getTextOfLatestToast());
        assertEquals("Invalid user name or password", dialogText());
        // A refused login starts no activity and binds no session to this device.
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertNull(session());
        // Only the password is retyped. The user name "parent" stays in its field.
        type(login, R.id.password, "parent123");
        login.findViewById(R.id.login).performClick();
        HomeActivity home = next(login, HomeActivity.class);
        assertEquals("Login successful", ShadowToast.getTextOfLatestToast());
        // The device's session now belongs to user 50, and the reply's role and name are kept in
        // preferences.
        assertEquals("50", session());
        assertEquals("4", AppPreferences.getRoleID(ctx));
        assertEquals("Suresh Rao", AppPreferences.getName(ctx));
        waitDialogs();
        // A parent's home asks for a child to be picked in the toolbar title.
        assertTrue(home.getSupportActionBar().getTitle().toString().contains("Select Child"));
    }

    /** Forgot password (login id, mobile, date of birth) leads to a new password that logs in. */
    @Test
    public void forgotPasswordSetsNewOne() {
        LoginActivity login = open(LoginActivity.class, null);
        waitDialogs();
        login.findViewById(R.id.forgotpassword).performClick();
        ForgotPasswordActivity f = next(login, ForgotPasswordActivity.class);
        type(f, R.id.loginid, "teacher");
        type(f, R.id.mobile, "9876543210");
        // Tapping the date field opens a DatePickerDialog.
        f.findViewById(R.id.dob).performClick();
        ShadowLooper.idleMainLooper();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so month 2 is March. That is why the field then reads
        // "1985/3/7".
        picker.updateDate(1985, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1985/3/7", text(f, R.id.dob));
        // Verification succeeds only if login id, mobile and date of birth match. It then opens
        // the password screen.
        f.findViewById(R.id.resetpassword).performClick();
        ChangePasswordActivity c = next(f, ChangePasswordActivity.class);
        assertEquals("Verified", ShadowToast.getTextOfLatestToast());
        // A verified reset needs no old password, so that field is hidden.
        assertEquals(View.GONE, c.findViewById(R.id.oldpassword).getVisibility());
        type(c, R.id.newpassword, "fresh2024");
        type(c, R.id.reenternewpassword, "fresh2024");
        c.findViewById(R.id.update).performClick();
        // The screen finishes only after the server accepts the update, so waiting on isFinishing
        // waits for the reply.
        waitFor(c::isFinishing);
        assertEquals("Password updated", ShadowToast.getTextOfLatestToast());
        // The new password must work in a fresh login, which binds the session to user 15.
        assertTrue(login("teacher", "fresh2024") instanceof HomeActivity);
        assertEquals("15", session());
    }

    /** The settings screen, and changing one's own password there; the new one logs in. */
    @Test
    public void settingsChangePasswordThenLogin() {
        HomeActivity home = (HomeActivity) login("parent", "parent123");
        waitDialogs();
        // The setting helper opens the settings fragment through the nav_result drawer item.
        View s = setting(home);
        assertEquals("Setting", home.getSupportActionBar().getTitle());
        assertTrue(texts(s).containsAll(List.of("Change Password", "Edit Profile", "Change Branch")));
        s.findViewById(R.id.changepassword).performClick();
        ChangePasswordActivity c = next(home, ChangePasswordActivity.class);
        type(c, R.id.newpassword, "garden76");
        type(c, R.id.reenternewpassword, "garden76");
        // With the old password empty, the form is refused on the spot with a field error.
        c.findViewById(R.id.update).performClick();
        assertEquals("Enter old password", ((EditText) c.findViewById(R.id.oldpassword)).getError().toString());
        // A wrong old password gets through the form check, so the refusal comes from the server
        // as a toast. The screen stays open.
        type(c, R.id.oldpassword, "parent12");
        c.findViewById(R.id.update).performClick();
        waitDialogs();
        assertEquals("Old password is incorrect", ShadowToast.getTextOfLatestToast());
        assertFalse(c.isFinishing());
        type(c, R.id.oldpassword, "parent123");
        type(c, R.id.newpassword, "garden76"); // its md5 hex starts with 0
        type(c, R.id.reenternewpassword, "garden76");
        c.findViewById(R.id.update).performClick();
        waitFor(c::isFinishing);
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        assertTrue(login("parent", "garden76") instanceof HomeActivity);
    }

    /** Edit own mobile and e-mail from the settings. */
    @Test
    public void settingsEditProfile() {
        HomeActivity home = (HomeActivity) login("teacher", "teacher123");
        waitDialogs();
        // Edit profile opens UpdateDetailActivity, which the next line takes from home's started
        // activities.
        setting(home).findViewById(R.id.editprofile).performClick();
        UpdateDetailActivity u = next(home, UpdateDetailActivity.class);
        // The form starts with the mobile number stored for the logged-in teacher.
        assertEquals("9876543210", text(u, R.id.mobile));
        type(u, R.id.mobile, "9123456780");
        type(u, R.id.email, "rita.s@landedex.example");
        u.findViewById(R.id.update).performClick();
        waitFor(u::isFinishing);
        assertEquals("Details updated", ShadowToast.getTextOfLatestToast());
        // A successful update writes the new values both to preferences and to the backend's users
        // row 15.
        assertEquals("9123456780", AppPreferences.getMobile(ctx));
        assertEquals("rita.s@landedex.example", AppPreferences.getEmail(ctx));
        synchronized (backend.store()) {
            JsonObject t = backend.store().get("users", "UserID", "15");
            assertEquals("9123456780", t.get("MobileNumber").getAsString());
            assertEquals("rita.s@landedex.example", t.get("EmailID").getAsString());
        }
        // a short address is valid too
        setting(home).findViewById(R.id.editprofile).performClick();
        UpdateDetailActivity u2 = next(home, UpdateDetailActivity.class);
        type(u2, R.id.email, "a@b.in");
        u2.findViewById(R.id.update).performClick();
        // The form accepts a short address like this one, so no error is set and the update goes
        // ahead.
        assertNull(((android.widget.EditText) u2.findViewById(R.id.email)).getError());
        waitFor(u2::isFinishing);
        synchronized (backend.store()) {
            assertEquals("a@b.in", backend.store().get("users", "UserID", "15").get("EmailID").getAsString());
        }
    }

    /** Switch branch from the settings; the next screens ask for the new branch's data. */
    @Test
    public void settingsSwitchBranch() {
        HomeActivity home = (HomeActivity) login("principal9", "principal123");
        waitDialogs();
        setting(home).findViewById(R.id.changebranch).performClick();
        BranchListActivity b = next(home, BranchListActivity.class);
        row(b.findViewById(R.id.branchlist), 1).performClick();
        // The confirmation is a framework android.app.AlertDialog, so it is read through
        // ShadowAlertDialog.
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you Want to change Branch", shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // After the branch change is confirmed, the branch list finishes and home stays
        // underneath.
        assertTrue(b.isFinishing());
        assertEquals("2", AppPreferences.getSBranchID(ctx));
        // The notices are loaded after the switch, so seeing "Welcome" shows that the request used
        // branch 2.
        nav(home, R.id.nav_notice);
        assertTrue(rowTexts(fragmentView(home, NoticeFragment.class).findViewById(R.id.recylerview)).contains("Welcome"));
    }

    /** Log out from the drawer; the server session and the local data are gone, the login opens. */
    @Test
    public void logoutOpensLogin() {
        HomeActivity home = (HomeActivity) login("parent", "parent123");
        waitDialogs();
        nav(home, R.id.nav_logout);
        // Here the dialog is the appcompat AlertDialog, unlike the one from the branch switch.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to logout?", dialogText());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(home, LoginActivity.class);
        assertTrue(home.isFinishing());
        // Logout must clear the local login flag and role as well as the server's session for this
        // device.
        assertFalse(AppPreferences.isUserLoggedIn(ctx));
        assertEquals("", AppPreferences.getRoleID(ctx));
        assertNull(session());
    }

    /** The toolbar bell lists my notifications. */
    @Test
    public void bellShowsMyNotifications() {
        HomeActivity home = (HomeActivity) login("parent", "parent123");
        waitDialogs();
        home.findViewById(R.id.notificationicon).performClick();
        NotificationActivity n = next(home, NotificationActivity.class);
        List<String> t = rowTexts(n.findViewById(R.id.recylerview));
        // Only notifications addressed to the logged-in parent are listed. A notification absent
        // from that list fails the last check.
        assertTrue(t.contains("Welcome to the new session."));
        assertFalse(t.contains("Please submit the term plan by Friday."));
    }

    /** A pushed class is shown as a notification; opening it joins the class page, leaving it is recorded. */
    @Test
    public void pushedClassOpensAndLeaves() {
        login("parent", "parent123");
        waitDialogs();
        synchronized (backend.store()) {
            // Online class 5 gets Status "1" before the push arrives.
            backend.store().get("onlineClasses", "OCID", "5").addProperty("Status", "1");
        }
        MyFirebaseMessagingService fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The data key "Message" carries a JSON object followed by "~1". Its typeid 5 names the
        // online class with OCID 5.
        fcm.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").addData("Message",
                "{\"message\":\"Maths class is live\",\"typeid\":\"5\",\"type\":\"1\",\"base_url\":\"\",\"image\":\"\"}~1").build());
        List<Notification> shown = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The service must post exactly one notification, with the message text as its content.
        assertEquals(1, shown.size());
        assertEquals("Maths class is live", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Opening home with the notification's saved content intent does what a tap on the
        // notification would.
        HomeActivity home = open(HomeActivity.class, shadowOf(shown.get(0).contentIntent).getSavedIntent());
        // Home first asks for permissions with request code 101.
        assertEquals(101, shadowOf(home).getLastRequestedPermission().requestCode);
        String[] perms = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        shadowOf(home.getApplication()).grantPermissions(perms);
        // A new int array is all zeros, and zero is PERMISSION_GRANTED, so this result reports
        // every permission as granted.
        home.onRequestPermissionsResult(101, perms, new int[perms.length]);
        // The test waits until home has started CommonWebActivity for a result. Earlier started
        // intents may target other screens.
        waitFor(() -> shadowOf(home).peekNextStartedActivityForResult().intent.getComponent() != null
                && shadowOf(home).peekNextStartedActivityForResult().intent.getComponent().getClassName().equals(CommonWebActivity.class.getName()));
        ShadowActivity.IntentForResult r = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(101, r.requestCode);
        CommonWebActivity web = open(CommonWebActivity.class, r.intent);
        ShadowLooper.idleMainLooper();
        WebView w = web.findViewById(R.id.webview);
        // The web screen loads the room page of class 5.
        assertTrue(shadowOf(w).getLastLoadedUrl().contains("OnlineClass/Room/5"));
        // While the student is in the class, the attendee row's EndTime is empty.
        assertEquals("", attendee().get("EndTime").getAsString());
        // Once the WebView client is asked to load another URL, the class screen finishes.
        shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "https://identity.example/b");
        assertTrue(web.isFinishing());
        // The web screen's result is handed back to home as Android would. Home then records the
        // leaving, so EndTime gets filled.
        shadowOf(home).receiveResult(r.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        waitFor(() -> !attendee().get("EndTime").getAsString().isEmpty());
    }

    /** The holiday list from the drawer. */
    @Test
    public void holidayList() {
        HomeActivity home = (HomeActivity) login("parent", "parent123");
        waitDialogs();
        nav(home, R.id.nav_holidays);
        RecyclerView list = fragmentView(home, HolidayList.class).findViewById(R.id.recylerview);
        int i = 0;
        while (!texts(row(list, i)).contains("Holi")) i++;
        // Tapping the row's main layout expands it and shows the description.
        row(list, i).findViewById(R.id.mainlay).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(texts(row(list, i)).containsAll(List.of("Holi", "Festival of colours")));
        // the expanded row's holder, reused for another holiday, shows that one collapsed
        HolidaysAdapter.ViewHolder h = (HolidaysAdapter.ViewHolder) list.findViewHolderForAdapterPosition(i);
        ((HolidaysAdapter) list.getAdapter()).bindViewHolder(h, i == 0 ? 1 : 0);
        assertFalse(((ExpandableLayout) h.itemView.findViewById(R.id.expandablelayout)).isExpanded());
    }

    /** The notice board shows the notices meant for the parent's children, not the staff ones. */
    @Test
    public void noticeBoard() {
        HomeActivity home = (HomeActivity) login("parent", "parent123");
        waitDialogs();
        nav(home, R.id.nav_notice);
        List<String> t = rowTexts(fragmentView(home, NoticeFragment.class).findViewById(R.id.recylerview));
        // A parent sees notices meant for everyone and for a child's class, each with the text
        // shown beside its title.
        assertTrue(t.containsAll(List.of("Annual Day", "Everyone", "Class V picnic", "V")));
        assertFalse(t.contains("Staff meeting"));
    }

    /** A parent sees the bus where the driver's phone last reported it. */
    @Test
    public void busOnMap() throws Exception {
        // A session for a second device, bound to user 30, lets post() report as that device.
        synchronized (backend.store()) {
            JsonObject s = new JsonObject();
            s.addProperty("UUID", "driver-phone");
            s.addProperty("UserID", "30");
            backend.store().add("sessions", null, s);
        }
        // The backend accepts the report for vehicle 2 at heading 90 and answers with Code 200.
        assertTrue(post("UpdateVehicleLocation", "{\"UUID\":\"driver-phone\",\"VehicleID\":\"2\",\"Longitude\":77.215,\"Latitude\":28.615,\"Angle\":90.0}")
                .contains("\"Code\":200"));
        HomeActivity home = (HomeActivity) login("parent", "parent123");
        waitDialogs();
        nav(home, R.id.nav_track);
        View v = fragmentView(home, TrackFragment.class);
        Spinner children = home.toolbar.findViewById(R.id.spinner);
        // The toolbar spinner lists the parent's two children once they load.
        waitFor(() -> children.getAdapter().getCount() == 2);
        waitFor(() -> text(home, R.id.adresstv).contains("Heading 90"));
        // The bus is drawn as the map's first overlay, at the reported position.
        Marker bus = (Marker) ((MapmyIndiaMapView) v.findViewById(R.id.map)).getMapView().getOverlays().get(0);
        assertEquals(28.615, bus.getPosition().getLatitude(), 1e-6);
        assertEquals(77.215, bus.getPosition().getLongitude(), 1e-6);
    }

    /**
     * Returns the activity's drawer view.
     */
    static NavigationView nav(Activity home) {
        return home.findViewById(R.id.nav_view);
    }

    static android.view.Menu menu(Activity home) {
        return nav(home).getMenu();
    }

    /**
     * Menu items are read afresh on each check. Only a visible item whose title matches exactly is
     * returned, and the first match wins.
     */
    static MenuItem item(Activity home, String title) {
        for (int i = 0; i < menu(home).size(); i++) {
            if (menu(home).getItem(i).isVisible() && menu(home).getItem(i).getTitle().toString().equals(title)) return menu(home).getItem(i);
        }
        // No visible item with that title fails the test instead of returning null.
        throw new AssertionError("no drawer item " + title);
    }

    /** Picks a visible drawer item as the user does. */
    static void nav(HomeActivity home, int id) {
        // Looking the item up by id also finds hidden items. The assertion after it makes a hidden
        // one fail the test.
        MenuItem i = menu(home).findItem(id);
        assertTrue(i.isVisible());
        home.onNavigationItemSelected(i);
        // Idling the main looper lets the fragment transaction started by the selection run.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the root view of the current fragment, and fails if that fragment is not of the
     * given class.
     */
    static View fragmentView(HomeActivity home, Class<? extends Fragment> cls) {
        Fragment f = current(home);
        // The failure message shows which fragment was current instead, or "null".
        assertTrue(String.valueOf(f), cls.isInstance(f));
        return f.getView();
    }

    /**
     * The settings fragment is reached through the nav_result item.
     */
    static View setting(HomeActivity home) {
        nav(home, R.id.nav_result);
        return fragmentView(home, SettingFragment.class);
    }

    /**
     * Reads the URL last loaded in the web fragment's WebView. Fails if the web fragment is not
     * current.
     */
    static String webUrl(HomeActivity home) {
        return shadowOf((WebView) fragmentView(home, CommonWebView.class).findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** Texts of every row of the list. */
    static List<String> rowTexts(RecyclerView list) {
        // Lists fill from asynchronous replies, so this waits for at least one item before
        // reading.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.addAll(texts(row(list, i)));
        return out;
    }

    /**
     * Reads the message text of the most recent dialog.
     */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return ((android.widget.TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** The user bound to this device's session in the backend, or null. */
    String session() {
        // Sessions are keyed by this device's id, the same one the app sends.
        synchronized (backend.store()) {
            JsonObject s = backend.store().get("sessions", "UUID", AppUtils.getdeviceID(ctx));
            return s == null ? null : s.get("UserID").getAsString();
        }
    }

    /**
     * Finds the attendee row for class 5 and student 50.
     */
    JsonObject attendee() {
        synchronized (backend.store()) {
            // deepCopy lets the caller read the row after the lock is released, even while the
            // backend keeps changing the stored object.
            return backend.store().get("attendees", "OCID", "5", "StudentID", "50").deepCopy();
        }
    }

    /**
     * Returns the whole response body of a plain GET, decoded as UTF-8.
     */
    String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A request as another device sends it. */
    String post(String name, String json) throws Exception {
        // The URL is the app's base URL from preferences plus the common API path and the method
        // name.
        HttpURLConnection c = (HttpURLConnection) new URL(AppPreferences.getBaseUrl(ctx) + "api/CommonApi/" + name).openConnection();
        // Enabling output makes HttpURLConnection send the request as a POST with the JSON as its
        // body.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the reply completes the request. getInputStream throws on an HTTP error status.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}

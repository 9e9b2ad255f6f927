package com.landedex.android;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.landedex.android.Activities.LoginActivity;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the backend replacement, started fresh for each test on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend backend;
    protected android.content.Context ctx;

    static {
        // As on Android, URL.getContent() of an image gives its stream (the JVM's own handler gives an AWT image source).
        try {
            java.net.URLConnection.setContentHandlerFactory(t -> !t.startsWith("image/") ? null : new java.net.ContentHandler() {
                public Object getContent(java.net.URLConnection c) throws java.io.IOException {
                    return c.getInputStream();
                }
            });
        } catch (Error alreadySet) {
            // set once per JVM
        }
    }

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(0);
        ctx = RuntimeEnvironment.getApplication();
        AppPreferences.setSetBaseUrl(ctx, "http://127.0.0.1:" + backend.port() + "/");
        AppUtils.Mapmyindia = AppPreferences.getBaseUrl(ctx) + "api/CommonApi/LiveData/";
    }

    private final java.util.concurrent.atomic.AtomicInteger tasks = new java.util.concurrent.atomic.AtomicInteger();

    /**
     * Counts the AsyncTasks (still run one at a time on SERIAL_EXECUTOR) so that a test ends only once they are done:
     * a request still waiting for its answer when the main looper is reset would otherwise block every later test.
     */
    @Before
    public void countTasks() {
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(r -> {
            tasks.incrementAndGet();
            android.os.AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    r.run();
                } finally {
                    tasks.decrementAndGet();
                }
            });
        });
    }

    @After
    public void finishTasks() {
        try {
            waitFor(() -> tasks.get() == 0 && shadowOf(android.os.Looper.getMainLooper()).isIdle());
        } finally {
            backend.stop();
        }
    }

    /** Idles the main looper until the condition holds (requests run on real threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Waits until the screen's progress dialog, if any, is closed. */
    protected static void waitDialogs() {
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = intent == null ? Robolectric.buildActivity(cls) : Robolectric.buildActivity(cls, intent);
        return c.setup().get();
    }

    /** Opens the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent i = shadowOf(from).getNextStartedActivity();
        assertTrue("started " + i.getComponent(), i.getComponent().getClassName().equals(cls.getName()));
        return open(cls, i);
    }

    /** Logs in through the login screen, as a user does, and returns the screen it goes on to. */
    protected Activity login(String user, String password) {
        LoginActivity login = open(LoginActivity.class, null);
        waitDialogs();
        type(login, R.id.email, user);
        type(login, R.id.password, password);
        login.findViewById(R.id.login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent i = shadowOf(login).getNextStartedActivity();
        try {
            return open((Class<? extends Activity>) Class.forName(i.getComponent().getClassName()), i);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Every text shown in the view tree. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    protected static boolean shows(Activity a, String s) {
        for (String t : texts(a.getWindow().getDecorView())) if (t.contains(s)) return true;
        return false;
    }

    /** Waits until the list has rows, lays them out and returns the row view at the position. */
    protected static View row(RecyclerView list, int pos) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > pos);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(pos);
        assertNotNull("row " + pos, h);
        return h.itemView;
    }

    static Fragment current(Activity home) {
        return ((HomeActivity) home).getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /** Lays the list out and returns every text it shows, once it has at least n rows. */
    static List<String> rows(RecyclerView list, int n) {
        row(list, n - 1);
        return texts(list);
    }

    /** The latest dialog other than a progress dialog, once shown. */
    static Dialog dialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Sets the date (or time) picker shown last and presses OK. */
    static void pickDate(LocalDate d) {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog p = (DatePickerDialog) ShadowDialog.getLatestDialog();
        p.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        p.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void pickTime(int hour, int minute) {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog p = (TimePickerDialog) ShadowDialog.getLatestDialog();
        p.updateTime(hour, minute);
        p.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The backend's rows of a table that match the key/value pairs. */
    List<JsonObject> rows(String table, String... kv) {
        synchronized (backend.store()) {
            return new ArrayList<>(backend.store().where(table, kv));
        }
    }

    int count(String table, String... kv) {
        return rows(table, kv).size();
    }

    void add(String table, String... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) r.addProperty(kv[i], kv[i + 1]);
        synchronized (backend.store()) {
            backend.store().table(table).add(r);
        }
    }

    /** Waits until every request queued so far is answered (the app's request tasks run one at a time). */
    protected static void waitRequests() {
        boolean[] ran = {false};
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(() -> ran[0] = true);
        waitFor(() -> ran[0]);
    }
}

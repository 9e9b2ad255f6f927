/*
 * Gathers server endpoint paths, preference file names, fixed lists and helpers for dialogs,
 * connectivity, dates, streams and logout, all static so no instance is needed. Logout runs as a
 * chain: logoutdialog asks first. Online, logoutoperation posts the device id to the Logout
 * endpoint through ServerConnector and calls clearcache once a reply with a Code arrives; offline,
 * clearcache runs at once. clearcache wipes the LoginPREFERENCES and GCMPREFERENCES files and
 * AppPreferences, then replaces the current screen with LoginActivity, while the device id kept in
 * URLPREFERENCES stays in place.
 */
package com.landedex.android.Utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.landedex.android.Activities.LoginActivity;
import com.landedex.android.async.ServerConnector;

import org.json.JSONObject;

import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Endpoint names, shared values and small helpers used across the app.
 */
public class AppUtils {

    /**
     * Endpoints ending in ?UUID= form a complete request only after a value is appended to the
     * query string.
     */
    public static final String GetLoginDynamicSalt = "api/CommonApi/GetLoginDynamicSalt?UUID=";
    /**
     * Paths beginning with api/ name a controller and an action with no host and no leading slash;
     * the bare names give only an action.
     */
    public static final String LOGIN = "api/CommonApi/Login";
    public static final String Logout = "api/CommonApi/Logout";
    public static final String FORGOT_PASS = "api/CommonApi/ForgotPassword";
    public static final String UPDATE_FORGOT_PASS = "api/CommonApi/UpdateForgotPassword";
    public static final String ChangePassword = "api/CommonApi/ChangePassword";
    public static final String UpdateDetails = "api/CommonApi/UpdateDetails";
    public static final String GETPARENTCHILDLIST = "GetParentChildList";
    public static final String GetMenuList = "api/CommonApi/GetMenuList?UUID=";
    public static final String GetBranchList = "api/CommonApi/GetBranchList?UUID=";
    public static final String GetBranches = "GetBranches";
    public static final String GETClassLIST = "GetClassList";
    public static final String GETClassLISTForSubject = "GetClassListForSubject";
    public static final String GetTeacherTeachingClassesSections = "GetTeacherTeachingClassesSections";
    public static final String GetTeacherSubjectsOnClassSection = "GetTeacherSubjectsOnClassSection";
    public static final String GetClassSections = "GetClassSections";
    public static final String GetSubjects = "GetSubjects";
    public static final String GETClassSectionAttendance = "GetClassSectionAttendance";
    public static final String UpdateStudentAttandance = "UpdateStudentAttandance";
    public static final String GetAttendance = "GetAttendance";
    public static final String GetTeachers = "GetTeachers";
    public static final String GetEmployeeTypes = "GetEmployeeTypes";
    public static final String GetEmployeeAttandance = "GetEmployeeAttandance";
    public static final String UpdateEmployeeAttandance = "UpdateEmployeeAttandance";
    public static final String GetAttandanceStatus = "GetAttandanceStatus";
    public static final String UpdateAttandance = "UpdateAttandance";
    public static final String AddStudentLeave = "AddStudentLeave";
    public static final String GetStudentLeaves = "GetStudentLeaves";
    public static final String GETLeaveDetail = "GetLeaveDetail";
    public static final String ApplyLeave = "ApplyLeave";
    public static final String GetTeacherLeaves = "GetTeacherLeaves";
    public static final String GetLeaveRequests = "GetLeaveRequests";
    public static final String UpdateLeaveStatus = "UpdateLeaveStatus";
    public static final String GetFees = "GetFees";
    public static final String GetFeeDetail = "GetFeeDetail";
    public static final String GetFeeReciepts = "GetFeeReciepts";
    public static final String GetFeeRecieptDetails = "GetFeeRecieptDetails";
    public static final String GetDashboard = "GetDashboard";
    public static final String GetDailyCollection = "GetDailyCollection";
    public static final String GetMonthlyCollection = "GetMonthlyCollection";
    public static final String GetQuarterlyCollection = "GetQuarterlyCollection";
    public static final String GetBetweenDatesCollection = "GetBetweenDatesCollection";
    public static final String GetAssignments = "GetAssignments";
    public static final String DeleteAssignment = "DeleteAssignment";
    public static final String GetHomeWork = "GetHomeWork";
    public static final String GetAssignmentResponse = "GetAssignmentResponse";
    public static final String GetAssignmentSubmissions = "GetAssignmentSubmissions";
    public static final String SubmitAssignmentResponse = "SubmitAssignmentResponse";
    /**
     * UploadAttachment is the only path here under ParentApi rather than CommonApi.
     */
    public static final String UploadAttachment = "api/ParentApi/UploadAttachment";
    public static final String UpdateAssSubmissionStatus = "UpdateAssSubmissionStatus";
    public static final String ADDFILE = "api/CommonApi/AddFile";
    public static final String GetBlackBoardSelectionList = "GetBlackBoardSelectionList";
    public static final String GetBlackBoardEntriesList = "GetBlackBoardEntriesList";
    public static final String DeleteBlackBoardEntry = "DeleteBlackBoardEntry";
    public static final String GetBlackBoardDetails = "GetBlackBoardDetails";
    public static final String DeleteBlackBoardImage = "DeleteBlackBoardImage";
    public static final String GetBlackBoardList = "GetBlackBoardList";
    public static final String GetParentDiary = "GetParentDiary";
    public static final String GetTeacherParentDiaryList = "GetTeacherParentDiaryList";
    public static final String DeleteParentDiaryEntry = "DeleteParentDiaryEntry";
    public static final String GetNotices = "GetNotices";
    public static final String InsertUpdateNotice = "InsertUpdateNotice";
    public static final String GetHolidays = "GetHolidays";
    public static final String GetEventCalendar = "GetEventCalendar";
    public static final String GetTeacherEventCalendar = "GetTeacherEventCalendar";
    public static final String GetSchoolEvents = "GetSchoolEvents";
    public static final String GetEventTypesClass = "GetEventTypesClass";
    public static final String InsertUpdateEvent = "InsertUpdateEvent";
    public static final String GetDayPeriods = "GetDayPeriods";
    public static final String GetClassDayPeriods = "GetClassDayPeriods";
    public static final String GetTeacherDayPeriods = "GetTeacherDayPeriods";
    public static final String GetTeacherSubstitutionDetails = "GetTeacherSubstitutionDetails";
    public static final String UpdateTeacherSubstitution = "UpdateTeacherSubstitution";
    /**
     * The transport endpoints from here to UpdatePassengerAttendance carry full CommonApi paths,
     * unlike the bare names around them.
     */
    public static final String GetConductorVehicleRoute = "api/CommonApi/GetConductorVehicleRoute";
    public static final String GetRouteStoppages = "api/CommonApi/GetRouteStoppages";
    public static final String UpdateStop = "api/CommonApi/UpdateStop";
    public static final String UpdateVehicleLocation = "api/CommonApi/UpdateVehicleLocation";
    public static final String GetConductorRoutePassengers = "api/CommonApi/GetConductorRoutePassengers";
    public static final String UpdatePassengerAttendance = "api/CommonApi/UpdatePassengerAttendance";
    public static final String GetVehicleList = "GetVehicleList";
    public static final String GetStudentTransportMap = "GetStudentTransportMap";
    public static final String GetTeacherTransportMap = "GetTeacherTransportMap";
    public static final String GetOnlineClassSchedules = "GetOnlineClassSchedules";
    public static final String StartOnlineClass = "StartOnlineClass";
    public static final String EndOnlineClass = "EndOnlineClass";
    public static final String GetOnlineClassList = "GetOnlineClassList";
    public static final String JoinOnlineClass = "JoinOnlineClass";
    public static final String LeaveOnlineClass = "LeaveOnlineClass";
    public static final String GetOnlineClassAttendees = "GetOnlineClassAttendees";
    public static final String GetTeacherOnlineClassesSections = "GetTeacherOnlineClassesSections";
    public static final String GetTeacherSubjectsOnlineClassSection = "GetTeacherSubjectsOnlineClassSection";
    public static final String ScheduleOnlineClassV2 = "ScheduleOnlineClassV2";
    public static final String GetOnlineMeetings = "GetOnlineMeetings";
    public static final String ScheduleOnlineMeeting = "ScheduleOnlineMeeting";
    public static final String UpdateOnlineMeeting = "UpdateOnlineMeeting";
    public static final String GetYouTubeVideos = "GetYouTubeVideos";
    public static final String DeleteYouTubeVideo = "DeleteYouTubeVideo";

    // Screens added later; the app adds the role folder.
    public static final String AddAssignment = "AddAssignment";
    public static final String AddBlackBoardEntry = "AddBlackBoardEntry";
    public static final String AddParentDiaryEntry = "AddParentDiaryEntry";
    public static final String AddYouTubeVideo = "AddYouTubeVideo";
    public static final String GetNotifications = "GetNotifications";

    /**
     * URLPREFERENCES holds the generated device id and is not cleared by clearcache, so that id
     * outlives logout; LoginPREFERENCES and GCMPREFERENCES are both wiped there.
     */
    public static final String URLPREFERENCES = "UrlPreferences";
    public static final String LoginPREFERENCES = "LoginPreferences";
    public static final String GCMPREFERENCES = "GcmPreferences";
    public static final String SALT = "LandedexApiSalt";
    /**
     * The upload folders and default avatars are relative paths with no host.
     */
    public static final String IMAGE_BASE_URL = "Uploads/Users/";
    public static final String Image = "Uploads/Branch/";
    public static final String MaleImageBase = "Uploads/Default/male.png";
    public static final String FeMaleImageBase = "Uploads/Default/female.png";
    // Set by MyApplication to baseUrl + "api/CommonApi/LiveData/".
    public static String Mapmyindia = "";

    /**
     * Six working days, Monday to Saturday; Sunday is not in the list.
     */
    public static final String[] days = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    public static final String[] tabs = {"All Fees", "Paid Fees"};
    /**
     * Seven hex colours; cycling through them by position % 7 would map position 9 to index 2,
     * #27ae60.
     */
    public static final String[] colors = {"#0092E3", "#ffa800", "#27ae60", "#745ec5", "#f47cc3", "#e74c3c", "#8eb021"};
    /**
     * Maps month numbers 1 to 12 to English names; it is filled once by the static block below,
     * and any key outside that range gives null.
     */
    public static final Map<Integer, String> monthsdata = new HashMap<>();

    static {
        String[] months = {"January", "February", "March", "April", "May", "June", "July",
                "August", "September", "October", "November", "December"};
        for (int i = 0; i < months.length; i++) {
            // i + 1 shifts the zero-based array index to calendar numbering, so key 3 gives March.
            monthsdata.put(i + 1, months[i]);
        }
    }

    /**
     * Callback for the confirming showalert, run only when the user picks Yes.
     */
    public interface onClick {
        void onClick();
    }

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showalert(Activity activity, String msg) {
        // A null listener on Ok means the button only dismisses the dialog.
        new AlertDialog.Builder(activity).setMessage(msg).setPositiveButton("Ok", null).show();
    }

    /**
     * Asks a yes or no question; listener.onClick runs only on Yes, while No has a null listener
     * and just closes the dialog.
     */
    public static void showalert(Activity activity, String msg, final onClick listener) {
        new AlertDialog.Builder(activity).setMessage(msg)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        listener.onClick();
                    }
                })
                .setNegativeButton("No", null).show();
    }

    /**
     * Reports whether the active network is connected, which says nothing about whether the server
     * answers; with no active network, getActiveNetworkInfo gives null and the result is false.
     */
    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * ANDROID_ID, or a random id kept in URLPREFERENCES (survives logout) where the system has none.
     */
    public static String getdeviceID(Context context) {
        // ANDROID_ID is preferred; the fallback below runs only when the system returns null or an
        // empty string.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null && !id.isEmpty()) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences(URLPREFERENCES, Context.MODE_PRIVATE);
        id = sp.getString("deviceid", "");
        // An empty stored value means no id has been generated yet; commit writes synchronously,
        // so the new UUID is stored before it is returned and later calls read the same one back.
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("deviceid", id).commit();
        }
        return id;
    }

    /**
     * "2024-03-05T10:00:00" (any fraction ignored) gives "05 Mar 2024"; anything else is returned as is.
     */
    public static String parseDate(String date) {
        try {
            // Both formats use the default time zone, so the day is not shifted between parsing
            // and formatting.
            Date d = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).parse(date);
            return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(d);
        } catch (Exception e) {
            // Unparseable text is returned unchanged, and so is null, which makes parse throw.
            return date;
        }
    }

    // Cached server replies, kept by AppPreferences so that logout clears them.
    public static String getData(Context context, String key) {
        return AppPreferences.getData(context, key);
    }

    /**
     * Writes under the same key that getData reads back.
     */
    public static void setData(Context context, String key, String value) {
        AppPreferences.setData(context, key, value);
    }

    public static long daysdiff(Date first, Date second) {
        // The millisecond gap is divided as a double and rounded, so an hour lost or gained to
        // daylight saving still counts as whole days: 1 Mar 00:00 to 3 Mar 01:00 is 2.04 days,
        // which gives 2. A second date earlier than the first gives a negative count.
        return Math.round((second.getTime() - first.getTime()) / 86400000.0);
    }

    public static void hidekeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token picks the window whose keyboard is hidden, so the view must be
        // attached to a window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isEditTextContainEmail(EditText editText) {
        // The whole text must match the address pattern, so an empty field or one with surrounding
        // spaces gives false.
        return Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString()).matches();
    }

    /**
     * Decodes the stream as UTF-8 in chunks of 4096 chars until read returns -1, and in the
     * finally block closes the reader, and with it the stream, even when reading fails.
     */
    public static String readStream(InputStream is) throws IOException {
        StringBuilder data = new StringBuilder();
        Reader reader = new InputStreamReader(is, "UTF-8");
        try {
            char[] buf = new char[4096];
            int n;
            while ((n = reader.read(buf)) != -1) {
                data.append(buf, 0, n);
            }
        } finally {
            reader.close();
        }
        return data.toString();
    }

    /** Closes a stream, if there is one, ignoring a failure to close. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Writes track.txt in the app's files folder. Runs on a worker thread; the context may be gone,
     * then the application's is used.
     */
    public static void writeToFile(String data, Context context) {
        if (context == null) {
            context = MyApplication.getInstance();
        }
        try {
            // FileWriter without an append flag replaces track.txt on each call, so only the
            // latest data is kept; it writes in the default charset.
            FileWriter writer = new FileWriter(new File(context.getFilesDir(), "track.txt"));
            try {
                writer.write(data);
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            // A write failure is only printed, and the caller gets no sign of it.
            e.printStackTrace();
        }
    }

    public static String getApplicationName(Context context) {
        // The label comes from the manifest's application entry, resolved through the package
        // manager.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getFileNameFromURL(String url) {
        // Takes everything after the last slash: a/b/c.pdf gives c.pdf; a string with no slash is
        // returned whole, since lastIndexOf gives -1; a trailing slash gives an empty string.
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * The same logout as HomeActivity's: confirm, tell the server when online, clear the local data
     * and open LoginActivity.
     */
    public static void logoutdialog(final Activity context) {
        new AlertDialog.Builder(context).setMessage("Are you sure you want to logout?").setCancelable(true)
                .setPositiveButton("Logout", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Offline, the local data is cleared without telling the server; Cancel
                        // only closes the dialog.
                        if (isConnectingToInternet(context))
                            logoutoperation(context);
                        else
                            clearcache(context);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).show();
    }

    private static void logoutoperation(final Activity context) {
        final ProgressDialog pd = new ProgressDialog(context);
        pd.setMessage("Please wait...");
        // The progress dialog cannot be cancelled, so the user waits for the server's reply.
        pd.setCancelable(false);
        pd.show();
        try {
            JSONObject jsonObject = new JSONObject();
            // The request body is {"UUID": device id}; on a fresh object, accumulate sets the key
            // just as put would.
            jsonObject.accumulate("UUID", getdeviceID(context));
            ServerConnector connector = new ServerConnector(context, jsonObject.toString());
            connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {
                    // The dialog is dismissed before the reply is checked, so it does not stay up
                    // when the reply is bad.
                    pd.dismiss();
                    try {
                        // Only the presence of an integer Code is checked, not its value; if the
                        // reply is not JSON or lacks Code, the exception is caught and clearcache
                        // is skipped, so the local login data stays.
                        new JSONObject(result).getInt("Code");
                        clearcache(context);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            // The listener is set before execute, so the reply is never delivered without it.
            connector.execute(Logout);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void clearcache(Activity context) {
        // apply updates the preferences in memory at once and writes them to disk later, so
        // LoginActivity already sees them empty.
        context.getSharedPreferences(LoginPREFERENCES, Context.MODE_PRIVATE).edit().clear().apply();
        context.getSharedPreferences(GCMPREFERENCES, Context.MODE_PRIVATE).edit().clear().apply();
        AppPreferences.Logout(context);
        // The login screen is started before this activity finishes, so a screen is still showing
        // once the current one goes.
        context.startActivity(new Intent(context, LoginActivity.class));
        context.finish();
    }
}

/*
 * Hosts the home screen: a navigation drawer whose fixed items are shown or hidden by the stored
 * role ID and extended with menu entries from the server, plus one container, container_body, into
 * which role-specific fragments are swapped. onCreate builds the toolbar and drawer and shows the
 * role's start fragment through openHome. GetMenu then fetches the extra entries, records the
 * online-class flags and broadcasts them. The static fragmentManager and activity fields let the
 * static open* methods swap fragments without an instance, so those methods need onCreate to have
 * run first. Online classes are joined in StartOnlineClass and left in EndOnlineClass, and logout
 * clears stored preferences before returning to LoginActivity.
 */
package com.landedex.android;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.AppUpdaterUtils;
import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.github.javiersantos.appupdater.objects.Update;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.landedex.android.Activities.AssignmentActivity;
import com.landedex.android.Activities.CommonWebActivity;
import com.landedex.android.Activities.ConductorRouteActivity;
import com.landedex.android.Activities.EventSchool;
import com.landedex.android.Activities.HomeWorkActivity;
import com.landedex.android.Activities.LeaveHistory;
import com.landedex.android.Activities.LoginActivity;
import com.landedex.android.Activities.NotificationActivity;
import com.landedex.android.Activities.OnlineMeetingActivity;
import com.landedex.android.Activities.PrincipleEventActivity;
import com.landedex.android.Activities.SelectClassActivity;
import com.landedex.android.Activities.SelfAttendanceActivity;
import com.landedex.android.Activities.TeacherEvent;
import com.landedex.android.Activities.TeacherLeaveHistory;
import com.landedex.android.Fragments.AttendanceFragmnet;
import com.landedex.android.Fragments.BlackBoardFragment;
import com.landedex.android.Fragments.CommonWebView;
import com.landedex.android.Fragments.FeeFragment;
import com.landedex.android.Fragments.HolidayList;
import com.landedex.android.Fragments.NoticeFragment;
import com.landedex.android.Fragments.PSchoolClass;
import com.landedex.android.Fragments.ParentChilds;
import com.landedex.android.Fragments.ParentDiary;
import com.landedex.android.Fragments.PrincipleAttendance;
import com.landedex.android.Fragments.PrincipleDashboard;
import com.landedex.android.Fragments.PrincipleLeaveFragment;
import com.landedex.android.Fragments.PrincipleTrackFragment;
import com.landedex.android.Fragments.SettingFragment;
import com.landedex.android.Fragments.StudentDetail;
import com.landedex.android.Fragments.TeacherDasboard;
import com.landedex.android.Fragments.TeacherListFrag;
import com.landedex.android.Fragments.TeacherTimeTable;
import com.landedex.android.Fragments.TimeTable;
import com.landedex.android.Fragments.TrackFragment;
import com.landedex.android.LocationUtil.PermissionUtils;
import com.landedex.android.Models.MenuModel;
import com.landedex.android.ServerUtils.GetServerConnector;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    DrawerLayout drawer;
    /**
     * Set to this in onCreate and read only by openTimetable, which is static and needs a Context
     * to look up the role ID.
     */
    static Activity activity;
    AlertDialog alertDialog;
    public Toolbar toolbar;
    ImageView branchlogo,notificationicon;
    /**
     * Shared by the static open* methods and loadfragment. It is null until openHome assigns it,
     * so those methods must not run before onCreate reaches openHome.
     */
    static FragmentManager fragmentManager;
    ActionBarDrawerToggle toggle;
    /**
     * Filled by GetMenu from the last list entry whose IsDefault is "1". Read by openHome's
     * fallback branch, and null until the menu response arrives.
     */
    String defualtMenuURL,defualtMenuTitle;
    /**
     * Holds one MenuModel per server menu entry, appended by GetMenu. onNavigationItemSelected
     * matches drawer titles against getMenuName, and setMenuIcon uses the same match to find
     * icons.
     */
    ArrayList<MenuModel> models = new ArrayList<>();
    /**
     * Location permissions, filled in onCreate and handed to PermissionUtils when the
     * self-attendance item is chosen.
     */
    private ArrayList<String> permissions = new ArrayList<>();
    /**
     * Replaces the container with StudentDetail, using the caller's bundle, and pushes it as
     * "student detail" so Back returns to the previous fragment.
     */
    public static void openDetail(Bundle bundle) {
        StudentDetail fragment = new StudentDetail();

        fragment.setArguments(bundle);
        fragmentManager.beginTransaction().replace(R.id.container_body, fragment).addToBackStack("student detail").commit();
    }

    /**
     * Opens FeeFragment with no arguments under the back-stack name "Fee".
     */
    public static void openSchoolFee()
    {
        FeeFragment fragment = new FeeFragment();


        fragmentManager.beginTransaction().replace(R.id.container_body, fragment).addToBackStack("Fee").commit();
    }

    /**
     * Passes id to AttendanceFragmnet under the key "id". Every static open* helper adds to the
     * back stack, which makes the back-stack listener in onCreate switch the toolbar to an up
     * arrow.
     */
    public static void openAttendance(String id)
    {
        Bundle bundle = new Bundle();
        AttendanceFragmnet fragment = new AttendanceFragmnet();
        bundle.putString("id",id);
        fragment.setArguments(bundle);

        fragmentManager.beginTransaction().replace(R.id.container_body, fragment).addToBackStack("Attendance").commit();

    }
    /**
     * Chooses the fragment by stored role. Role "4" gets TimeTable with the value under "id", and
     * role "3" gets TeacherTimeTable with it under "EmployeeID"; for any other role nothing is
     * opened. onNavigationItemSelected calls this with an empty id.
     */
    public static void openTimetable(String id){
        Bundle bundle = new Bundle();

        if (AppPreferences.getRoleID(activity).equals("4")){
            TimeTable fragment = new TimeTable();
            bundle.putString("id",id);
            fragment.setArguments(bundle);
            fragmentManager.beginTransaction().replace(R.id.container_body, fragment).addToBackStack("time table").commit();

        }
        else  if (AppPreferences.getRoleID(activity).equals("3")){
            TeacherTimeTable fragment = new TeacherTimeTable();
            bundle.putString("EmployeeID",id);
            fragment.setArguments(bundle);
            fragmentManager.beginTransaction().replace(R.id.container_body, fragment).addToBackStack("time table").commit();

        }
    }

    /**
     * Passes the id under key "id" and pushes the diary as "parent diary". openBlackBoard below
     * follows the same pattern with BlackBoardFragment and "black board".
     */
    public static void openParentDiary(String id){
        Bundle bundle = new Bundle();
        ParentDiary fragment = new ParentDiary();

        bundle.putString("id",id);
        fragment.setArguments(bundle);
        fragmentManager.beginTransaction().replace(R.id.container_body, fragment).addToBackStack("parent diary").commit();

    }
    public static void openBlackBoard(String id){
        Bundle bundle = new Bundle();


        BlackBoardFragment fragment = new BlackBoardFragment();
        bundle.putString("id",id);
        fragment.setArguments(bundle);
        fragmentManager.beginTransaction().replace(R.id.container_body, fragment).addToBackStack("black board").commit();

    }
    /**
     * Instance variant of the static helpers that still goes through the static fragmentManager,
     * so it pushes onto whichever manager was stored last.
     */
    public void loadfragment(Fragment fragment,String title){
        fragmentManager.beginTransaction().replace(R.id.container_body, fragment).addToBackStack(title).commit();

    }

    /**
     * Asks for confirmation first. On Logout, a connected device tells the server through
     * Logoutoperation, which clears local data after the reply; an offline device clears local
     * data at once with clearcache.
     */
    public void logoutdialog(final Activity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Are you sure you want to logout?");
        builder.setCancelable(true);

        builder.setPositiveButton("Logout",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        if (AppUtils.isConnectingToInternet(getApplicationContext()))
                            Logoutoperation();
                        else
                            clearcache(context);
                    }
                });

        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Opens the system screen for drawing over other apps for this package. The result returns to
     * onActivityResult with request code 200.
     */
    private  void askPermission()
    {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 200);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 200 is the code from askPermission. The outcome is not checked; open is simply called.
        if (requestCode == 200)
        {
            open();
        }
        else  if (requestCode == 101)
        {
            // 101 comes back from the CommonWebActivity launched by StartOnlineClass. Only a
            // RESULT_OK return that carries an intent leads to EndOnlineClass, using the class ID
            // from the "OCID" extra.
            if (resultCode == RESULT_OK)
            {
                if (data != null)
                    EndOnlineClass(data.getStringExtra("OCID"));
            }
        }
    }
    /**
     * Counts Back presses on the root screen for the double-press exit. A delayed task in
     * onBackPressed resets it to 0 after 2000 ms.
     */
    int clickcount =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A logged-in conductor's home is the routes screen, as after login.
        if (AppPreferences.getRoleID(getApplicationContext()).equals("12")) {
            startActivity(new Intent(this, ConductorRouteActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_home);

        // Disabling the thread policy lets a blocking URL fetch run on the main thread without
        // NetworkOnMainThreadException.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Stored before any fragment is opened, so the static openTimetable can read preferences
        // through it.
        activity = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The custom toolbar layout holds the notification icon and is added as a right-aligned
        // child. It is inflated without a parent, so the Toolbar.LayoutParams given here decide
        // its size and position.
        View actionBarLayout = getLayoutInflater().inflate(R.layout.toolbarcustom, null);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT;
        toolbar.addView(actionBarLayout, params);

        notificationicon=(ImageView)actionBarLayout.findViewById(R.id.notificationicon);
        notificationicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(HomeActivity.this, NotificationActivity.class);
                startActivity(intent);
            }
        });

        // The empty toolbar title clears the app name. The visible text comes from the action-bar
        // title, which openHome and the back-stack listener set.
        toolbar.setTitle("");
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));


        drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's navigation button to the drawer. syncState draws the
        // drawer icon matching the drawer's current open or closed state.
        toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();


        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View hView = navigationView.getHeaderView(0);
        branchlogo = hView.findViewById(R.id.branchlogo);
        // Loads the branch logo into the drawer header only when a branch image URL is stored;
        // with none, the header keeps its layout default.
        if (!TextUtils.isEmpty(AppPreferences.getSBranchImage(getApplicationContext())))
            Picasso.with(getApplicationContext()).load(AppPreferences.getSBranchImage(getApplicationContext())).into(branchlogo);

        // Drawer items are filtered by role before openHome runs. openHome also stores the static
        // fragmentManager that later calls depend on.
        hideItem(navigationView);
        openHome();
        getSupportActionBar().setTitle("Select Child");

        // Starts the menu request. Its entries join the drawer when the response arrives, after
        // the home fragment is already showing.
        GetMenu();
        // Keeps the toolbar in step with fragment depth. While entries are on the back stack, the
        // drawer icon becomes an up arrow; when the stack empties, the role title and drawer icon
        // return.
        getSupportFragmentManager().addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener() {
                    @Override
                    public void onBackStackChanged() {
                        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                            toggle.setDrawerIndicatorEnabled(false);
                            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                            // While fragments are stacked, the navigation button calls
                            // onBackPressed, so it follows the same pop rules as the system Back
                            // key.
                            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    onBackPressed();
                                }
                            });
                        } else {

                            // Titles mirror openHome for each role. The principal roles "8", "9"
                            // and "0" also hide the notification icon here, as openHome does.
                            if (AppPreferences.getRoleID(getApplicationContext()).equals("4")) {
                                getSupportActionBar().setTitle("Select Child");
                            } else if (AppPreferences.getRoleID(getApplicationContext()).equals("3")) {

                                getSupportActionBar().setTitle("Teacher Detail");
                            } else if (AppPreferences.getRoleID(getApplicationContext()).equals("8") || AppPreferences.getRoleID(getApplicationContext()).equals("9") || AppPreferences.getRoleID(getApplicationContext()).equals("0")) {
                                notificationicon.setVisibility(View.GONE);
                                getSupportActionBar().setTitle("Principal Detail");
                            }
                            toggle.setDrawerIndicatorEnabled(true);
                            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                            toggle.syncState();
                            // Back at the root, the navigation button opens the drawer from the
                            // start edge.
                            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    drawer.openDrawer(GravityCompat.START);
                                }
                            });


                        }
                    }
                });

        // Tints the navigation icon white to match the title colour. It is read after syncState
        // has installed the toggle's icon.
        Drawable drawable = toolbar.getNavigationIcon();
        drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);


        // Requests the Firebase instance ID asynchronously. A failed task is ignored, and a
        // successful token is only logged, not stored or sent.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {

                if (!task.isSuccessful()) {
                    return;
                }

                // Get new Instance ID token
                String token = task.getResult().getToken();

                Log.d(LoginActivity.class.getName(), "Token " +token);

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen. The store update check runs only when online; after
        // it, any online class saved in preferences is started.
        if (AppUtils.isConnectingToInternet(getApplicationContext()))
            checkupdate();
        checkandstartclass();
    }

    /**
     * Acts on an online-class request stored as the "type" and "typeid" preferences. Both values
     * are cleared when acted on, so a later onResume does not start the same class again.
     */
    private void checkandstartclass()
    {

        try
        {
            String typeId = AppPreferences.getData(getApplicationContext(),"typeid");
            String type   = AppPreferences.getData(getApplicationContext(),"type");
            // For role "3", any non-empty pair opens OnlineMeetingActivity with isprincipal "0"
            // and the user's photo and name. The typeid value itself is not passed along.
            if (AppPreferences.getRoleID(getApplicationContext()).equalsIgnoreCase("3") && !TextUtils.isEmpty(type) && !TextUtils.isEmpty(typeId))
            {
                Intent mainDetail= new Intent(getApplicationContext(), OnlineMeetingActivity.class);
                mainDetail.putExtra("isprincipal","0");
                mainDetail.putExtra("photo",AppPreferences.getUserImage(getApplicationContext()));
                mainDetail.putExtra("studentname",AppPreferences.getName(getApplicationContext()));
                startActivity(mainDetail);

                AppPreferences.setData(getApplicationContext(),"type","");
                AppPreferences.setData(getApplicationContext(),"typeid","");

            }
            else if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(typeId) && type.equalsIgnoreCase("1"))
            {
                // For other roles only type "1" counts. Example: type "1" with typeid "57" clears
                // both values and joins class "57"; type "2" leaves both stored and does nothing.
                // The values are cleared before StartOnlineClass, which may stop early to ask for
                // permissions.
                AppPreferences.setData(getApplicationContext(),"type","");
                AppPreferences.setData(getApplicationContext(),"typeid","");
                StartOnlineClass(typeId);
            }
        }
        catch (Exception ex)
        {
            // If a preference read or the activity launch fails, the exception message is shown to
            // the user as an alert.
            ex.printStackTrace();
            AppUtils.showalert(this,ex.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 101 is also the permission request code from StartOnlineClass. Once all are granted
        // (0), the class that asked for them is started.
        if (requestCode == 101)
        {
            // An empty result array counts as not granted; otherwise each entry must be 0.
            // Example: results {0, 0, -1} leave granted false, so the pending class is not
            // started.
            boolean granted = grantResults.length > 0;
            for (int r : grantResults) granted &= r == 0;
            if (granted)
            {
                StartOnlineClass(pendingOCID);
            }
        }
        else PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Class ID kept while the audio and camera permission prompt is open, so
     * onRequestPermissionsResult can retry StartOnlineClass with it.
     */
    String pendingOCID;
    /**
     * Joins an online class in two phases. First it makes sure audio and camera permissions are
     * held; then it posts the join request and opens the returned URL in CommonWebActivity. That
     * screen is started for result 101, and a RESULT_OK return ends the class through
     * EndOnlineClass.
     */
    private void StartOnlineClass(String OCID)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // checkSelfPermission returns an int, which is turned into text and compared with "0",
            // the granted value. Denied is -1, so "-1" for any of the three triggers the prompt.
            String perm1 = ContextCompat.checkSelfPermission(this, Manifest.permission.MODIFY_AUDIO_SETTINGS) + "";
            String perm2 = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) + "";
            String perm3 = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) + "";
            if (!perm1.equals("0") || !perm2.equals("0") || !perm3.equals("0"))
            {
                pendingOCID = OCID;
                // The request uses code 101, which onRequestPermissionsResult handles before
                // PermissionUtils sees it. Returning here means the join then happens only from
                // that callback.
                requestPermissions(new String[]{
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.MODIFY_AUDIO_SETTINGS,
                        Manifest.permission.CAMERA
                }, 101);
                return;
            }
        }

        // Shows a modal progress dialog while the join request runs. The success callback
        // dismisses it before parsing the reply.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();

        try
        {
            // The join payload holds the device UUID, the class ID as OCID and ID fixed at "0". It
            // is sent as a JSON string to AppUtils.JoinOnlineClass.
            JSONObject object = new JSONObject();
            object.put("UUID",AppUtils.getdeviceID(this));
            object.put("OCID",OCID);
            object.put("ID","0");

            String urlParameters = object.toString() ;
            Log.d("","urlParameters "+urlParameters);
            ServerConnector connector = new ServerConnector(this,urlParameters);

            connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {

                    pd.dismiss();
                    try
                    {
                        JSONObject object = new JSONObject(result);
                        int code = object.getInt("Code");
                        // Code 200 means Data holds the meeting URL. Any other code shows the
                        // server's Message text as a long toast.
                        if (code == 200)
                        {
                            String url = object.getString("Data");
                            Intent mainDetail= new Intent(getApplicationContext(), CommonWebActivity.class);
                            mainDetail.putExtra("url",url);
                            mainDetail.putExtra("OCID",OCID);
                            // Started for result with code 101, so onActivityResult can post the
                            // leave request when this screen returns RESULT_OK.
                            startActivityForResult(mainDetail, 101);
                        }
                        else
                        {
                            String message = object.getString("Message");
                            Toast.makeText(getApplicationContext(),message,Toast.LENGTH_LONG).show();
                        }

                    }
                    catch (Exception ex)
                    {
                        // A reply that is not JSON, or that lacks Code, Data or Message, ends here
                        // and is shown as a toast.
                        ex.printStackTrace();
                        Toast.makeText(getApplicationContext(),ex.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
            });
            connector.execute(AppUtils.JoinOnlineClass);

        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Posts the leave request to AppUtils.LeaveOnlineClass. It sends the device UUID, the class ID
     * as ID2, and ID taken from this activity's launching intent extra "studentid".
     */
    private void EndOnlineClass(String OCID)
    {
        try
        {
            JSONObject object = new JSONObject();
            object.put("UUID",AppUtils.getdeviceID(this));
            object.put("ID2",OCID);
            object.put("ID",getIntent().getStringExtra("studentid"));

            String urlParameters = object.toString() ;
            Log.d("","urlParameters "+urlParameters);
            ServerConnector connector = new ServerConnector(this,urlParameters);

            connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {

                    try
                    {
                        JSONObject object = new JSONObject(result);
                        // The reply is parsed and Code is read, but nothing is done with it. A
                        // malformed reply only logs a stack trace.
                        object.getInt("Code");

                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();

                    }
                }
            });
            connector.execute(AppUtils.LeaveOnlineClass);

        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * Lets hosted fragments set the action-bar title; setTitle below does the same.
     */
    public void settitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * Menu.add with only a title creates an item with id 0 (Menu.NONE) in the default group. That
     * is why onNavigationItemSelected finds these entries by title rather than by id.
     */
    private void addMenuItemInNavMenuDrawer(String menuItem) {
        NavigationView navView =  findViewById(R.id.nav_view);

        navView.getMenu().add(menuItem);
        navView.invalidate();
    }
    /**
     * Only sets the icon on an existing item. A null drawable, which loadImageFromURL returns on
     * failure, leaves the current icon in place.
     */
    private void addMenuItemInNavMenuDrawer(MenuItem menuItem,Drawable Icon) {
        NavigationView navView =  findViewById(R.id.nav_view);

        if (Icon != null)
            menuItem.setIcon(Icon);

        navView.invalidate();
    }

    /**
     * Downloads an image into a Drawable named by name, blocking until done. It returns null on
     * any exception, and try-with-resources closes the stream. setMenuIcon calls it from a worker
     * thread.
     */
    public Drawable loadImageFromURL(String url,String name){


        try (InputStream is = (InputStream) new URL(url).getContent()) {

            Drawable d = Drawable.createFromStream(is, name);
            return d;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }



    /**
     * An overload taking String, separate from Activity's CharSequence version. Calls with a
     * String argument resolve to this one and set the action-bar title.
     */
    public void setTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * Shows the role's start fragment without adding to the back stack, so it is the root that
     * Back exits from. Roles "4" and "3" and the principal roles "8", "9" and "0" get dashboards.
     * Any other role, including an empty one when logged out, gets CommonWebView with the server's
     * default menu entry.
     */
    private void openHome()
    {
        // Stored in the static field so the static open* methods can reach it.
        fragmentManager = getSupportFragmentManager();

        if (AppPreferences.getRoleID(getApplicationContext()).equals("4"))
        {
            ParentChilds fragment = new ParentChilds();
            fragmentManager.beginTransaction().replace(R.id.container_body, fragment).commit();
            getSupportActionBar().setTitle("Select Child");
        }
        else if (AppPreferences.getRoleID(getApplicationContext()).equals("3"))
        {
            TeacherDasboard fragment = new TeacherDasboard();
            fragmentManager.beginTransaction().replace(R.id.container_body, fragment).commit();
            getSupportActionBar().setTitle("Teacher Detail");
        }
        else if (AppPreferences.getRoleID(getApplicationContext()).equals("8") || AppPreferences.getRoleID(getApplicationContext()).equals("9")|| AppPreferences.getRoleID(getApplicationContext()).equals("0"))
        {
            notificationicon.setVisibility(View.GONE);
            PrincipleDashboard fragment = new PrincipleDashboard();
            fragmentManager.beginTransaction().replace(R.id.container_body, fragment).commit();
            getSupportActionBar().setTitle("Principal Detail");
        }
        else {
            // On the first call from onCreate, the default title and URL are still null because
            // GetMenu has not answered. GetMenu calls openHome again for logged-out users once
            // they are set.
            CommonWebView fragment = new CommonWebView();
            fragment.setUrl(defualtMenuTitle, defualtMenuURL);
            fragmentManager.beginTransaction().replace(R.id.container_body, fragment).commit();

        }

    }
    /**
     * Handles Back in this order: an open drawer closes first. Otherwise a back stack deeper than
     * one pops one entry, and exactly one entry pops and then rebuilds home for roles "4" and "3".
     * An empty stack needs two presses within 2000 ms to exit.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                // Applies any queued commits before the pop, so the entry count just read matches
                // what gets popped.
                getSupportFragmentManager().executePendingTransactions();
                getSupportFragmentManager().popBackStack();
            }
            else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().executePendingTransactions();

                // popBackStack is asynchronous, so the replace committed next for roles "4" and
                // "3" is queued after it and ends on the home fragment. Other roles just return to
                // whatever the single pop restores.
                getSupportFragmentManager().popBackStack();
                if (AppPreferences.getRoleID(getApplicationContext()).equals("4")) {
                    ParentChilds fragment = new ParentChilds();
                    getSupportFragmentManager().beginTransaction().replace(R.id.container_body, fragment).commit();
                    getSupportActionBar().setTitle("Select Child");
                }
                else  if (AppPreferences.getRoleID(getApplicationContext()).equals("3")) {

                    TeacherDasboard fragment = new TeacherDasboard();
                    getSupportFragmentManager().beginTransaction().replace(R.id.container_body, fragment).commit();
                    getSupportActionBar().setTitle("Teacher Detail");
                }

            } else {
                // Each root-level press schedules a reset to 0 two seconds later. Example: the
                // first press shows the toast and sets 1. A second press within two seconds sees 1
                // and finishes; a press after the reset sees 0 and shows the toast again.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {

                        clickcount = 0;
                    }
                }, 2000);
                Log.w("HomeActivity", "onBackPress last else");

                if (clickcount >= 1) {
                    clickcount = 0;
                    super.onBackPressed();
                    finish();
                } else {

                    AppUtils.toast(this, "Press again for exit.");
                    clickcount = clickcount + 1;
                }


            }

        }

    }


    /**
     * Adjusts drawer visibility from the stored role. Role "3" shows self attendance and role "4"
     * hides leave history. Principal roles show notice and hide fee, personal diary and homework;
     * other non-empty roles except "4" hide notice, fee and personal diary.
     */
    private void hideItem(NavigationView navigationView) {
        Log.d("", "getRoleID " + AppPreferences.getRoleID(getApplicationContext()));
        Menu nav_Menu = navigationView.getMenu();
        if (!TextUtils.isEmpty(AppPreferences.getRoleID(getApplicationContext()))) {
            if (AppPreferences.getRoleID(getApplicationContext()).equals("3"))
                nav_Menu.findItem(R.id.nav_selfattendance).setVisible(true);

            if (AppPreferences.getRoleID(getApplicationContext()).equalsIgnoreCase("4")) {
                nav_Menu.findItem(R.id.nav_leavehistory).setVisible(false);
            }
            if (AppPreferences.getRoleID(getApplicationContext()).equals("0") || AppPreferences.getRoleID(getApplicationContext()).equals("8") || AppPreferences.getRoleID(getApplicationContext()).equals("9")) {
                nav_Menu.findItem(R.id.nav_notice).setVisible(true);
                nav_Menu.findItem(R.id.nav_fee).setVisible(false);
                nav_Menu.findItem(R.id.nav_personaldiary).setVisible(false);
                nav_Menu.findItem(R.id.nav_homwork).setVisible(false);
            }
            else if (!AppPreferences.getRoleID(getApplicationContext()).equals("4")) {
                nav_Menu.findItem(R.id.nav_notice).setVisible(false);
                nav_Menu.findItem(R.id.nav_fee).setVisible(false);
                nav_Menu.findItem(R.id.nav_personaldiary).setVisible(false);
            }

        }
        else {
            // An empty role means nobody is logged in, so most items are hidden and the logout
            // item is relabelled Login. Choosing it while logged out opens LoginActivity.
            nav_Menu.findItem(R.id.nav_notice).setVisible(false);
            nav_Menu.findItem(R.id.nav_fee).setVisible(false);
            nav_Menu.findItem(R.id.nav_personaldiary).setVisible(false);
            nav_Menu.findItem(R.id.nav_homwork).setVisible(false);
            nav_Menu.findItem(R.id.nav_selfattendance).setVisible(false);
            nav_Menu.findItem(R.id.nav_leavehistory).setVisible(false);
            nav_Menu.findItem(R.id.nav_home).setVisible(false);
            nav_Menu.findItem(R.id.nav_timetable).setVisible(false);
            nav_Menu.findItem(R.id.nav_event).setVisible(false);
            nav_Menu.findItem(R.id.nav_fee).setVisible(false);
            nav_Menu.findItem(R.id.nav_track).setVisible(false);
            nav_Menu.findItem(R.id.nav_result).setVisible(false);
            nav_Menu.findItem(R.id.nav_holidays).setVisible(false);
            nav_Menu.findItem(R.id.nav_attendance).setVisible(false);
            nav_Menu.findItem(R.id.nav_logout).setTitle("Login");
        }
    }


    /**
     * Lets principal roles choose a timetable view. The dialog is kept in the alertDialog field so
     * the button listeners can dismiss it before loading the chosen fragment.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    private void Choosepopup()
    {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View convertView = inflater.inflate(R.layout.time_table_popup, null);
        Button teacher = (Button)convertView.findViewById(R.id.teacher);
        Button classbtn = (Button)convertView.findViewById(R.id.classtime);


        alertDialogBuilder.setTitle("Choose");


        // Both buttons push under the same back-stack name, "PSchoolClass". The teacher button
        // loads TeacherListFrag and the class button loads PSchoolClass.
        teacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                TeacherListFrag psc = new TeacherListFrag();

                loadfragmnet(psc,"PSchoolClass");
            }
        });
        classbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                PSchoolClass psc = new PSchoolClass();

                loadfragmnet(psc,"PSchoolClass");
            }
        });


        alertDialogBuilder
                .setView(convertView);

        // create alert dialog
        alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

    }

    /**
     * Pushes a fragment using the activity's current support manager rather than the static field.
     * Used for the dialog choices and the principal leave screen.
     */
    private void loadfragmnet(Fragment fragment,String title) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container_body, fragment);
        fragmentTransaction.addToBackStack(title);
        fragmentTransaction.commit();
    }
    /**
     * Opens the notice board on top of the current fragment under the back-stack name
     * "NoticeFragment".
     */
    public void opennoticeboard() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.container_body, new NoticeFragment());
        fragmentTransaction.addToBackStack("NoticeFragment");
        fragmentTransaction.commit();
    }

    /**
     * Maps a drawer choice either to a fragment, committed at the end, or to a started activity or
     * dialog, which leaves fragment null. Server entries are checked first by title, then fixed
     * items by id with per-role branches. The drawer is closed and true returned in every case.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        Fragment fragment = null;
        String backstackname = "";
        String FragName = getString(R.string.app_name);
        final String menuitem = item.getTitle().toString();
        // Titles are compared case-insensitively with each model's menu name. The first match wins
        // and builds a CommonWebView for its title and URL.
        for (int i =0;i<models.size();i++) {
            if (menuitem.equalsIgnoreCase(models.get(i).getMenuName()))
            {
                CommonWebView fragment1 = new CommonWebView();
                fragment1.setUrl(models.get(i).getMenuTitle(),models.get(i).getMenuURL());
                fragment = fragment1;
                // Setting id to 0 keeps every fixed-item check below from matching, since
                // generated resource ids are never 0.
                id =0;
                break;
            }

        }
        // Home rebuilds the role's dashboard. Unlike openHome, every role other than "4" and "3"
        // gets PrincipleDashboard here.
        if (id == R.id.nav_home) {
            if (AppPreferences.getRoleID(getApplicationContext()).equals("4"))
            {
                fragment = new ParentChilds();
                getSupportActionBar().setTitle("Select Child");

            }
            else if (AppPreferences.getRoleID(getApplicationContext()).equals("3"))
            {
                fragment = new TeacherDasboard();
                getSupportActionBar().setTitle("Teacher Detail");

            }
            else
            {
                fragment = new PrincipleDashboard();
                getSupportActionBar().setTitle("Principal Detail");
            }
            backstackname = "parentchild";
        } if (id == R.id.nav_notice) {
            fragment = new NoticeFragment();
            backstackname = "notice";
        }
        // For roles other than "4", this item leaves fragment null, so only the error log runs.
        if (id == R.id.nav_personaldiary) {
            if (AppPreferences.getRoleID(getApplicationContext()).equals("4")) {
                fragment = new ParentDiary();
                getSupportActionBar().setTitle("Parent Diary");

                backstackname = "parentdiary";
            }
        } else if (id == R.id.nav_timetable) {

            // Principal roles get the Choosepopup dialog. Other roles go through openTimetable,
            // which commits its own fragment, so fragment stays null here and backstackname goes
            // unused.
            if (AppPreferences.getRoleID(getApplicationContext()).equals("0") || AppPreferences.getRoleID(getApplicationContext()).equals("8") || AppPreferences.getRoleID(getApplicationContext()).equals("9")) {
               Choosepopup();
            } else {
                openTimetable("");
                getSupportActionBar().setTitle("Time Table");

                backstackname = "timetable";
            }
        }  else if (id == R.id.nav_logout) {
            // Logged-in users confirm through logoutdialog. Otherwise the item, which hideItem
            // relabelled Login, opens LoginActivity.
            if (AppPreferences.isUserLoggedIn(getApplicationContext()))
                logoutdialog(this);
            else {
                Intent loginintent = new Intent(this, LoginActivity.class);
                startActivity(loginintent);
            }
        }
        else if (id == R.id.nav_homwork) {
            // Role "4" opens HomeWorkActivity, titled with the drawer text. Other roles open
            // AssignmentActivity with type "1" to pick a class for homework.
            if (AppPreferences.getRoleID(getApplicationContext()).equals("4")) {
                Intent loginintent = new Intent(this, HomeWorkActivity.class);
                loginintent.putExtra("title", item.getTitle().toString());
                startActivity(loginintent);
            } else {
                Intent intent = new Intent(this, AssignmentActivity.class);
                intent.putExtra("title", "Select Class for Home Work");
                intent.putExtra("type", "1");
                startActivity(intent);
            }
		}
        else if (id == R.id.nav_attendance) {
            // Role "4" gets AttendanceFragmnet with no arguments, principal roles get
            // PrincipleAttendance, and any other role starts SelectClassActivity.
            if (AppPreferences.getRoleID(getApplicationContext()).equals("4"))
            {
                fragment = new AttendanceFragmnet();
                getSupportActionBar().setTitle("Attendance");
                backstackname = "timetable";
            }
            else  if (AppPreferences.getRoleID(getApplicationContext()).equals("0") || AppPreferences.getRoleID(getApplicationContext()).equals("8") || AppPreferences.getRoleID(getApplicationContext()).equals("9"))
            {
                // No backstackname is set in this branch, so the entry is pushed with an empty
                // name.
                fragment = new PrincipleAttendance();
                getSupportActionBar().setTitle("PrincipleAttendance+");
            }

            else {
                Intent intent = new Intent(this, SelectClassActivity.class);
                startActivity(intent);
            }
        }
        else if (id == R.id.nav_fee) {

            fragment = new FeeFragment();
            getSupportActionBar().setTitle("Fee");
            backstackname = "Fee";

        } else if (id == R.id.nav_result) {
            // The nav_result item opens SettingFragment.
            fragment = new SettingFragment();
            getSupportActionBar().setTitle("Setting");
            backstackname = "Setting";
        } else if (id == R.id.nav_holidays) {
            fragment = new HolidayList();
            getSupportActionBar().setTitle("Holiday List");
            backstackname = "holidayslist";
        }
        else  if (id == R.id.nav_leavehistory)
        {
            // Only role "8" gets the principal leave fragment, pushed directly. Roles "0" and "9"
            // fall through to TeacherLeaveHistory, as teachers do.
            if (AppPreferences.getRoleID(getApplicationContext()).equals("4")) {
                Intent intent = new Intent(this, LeaveHistory.class);
                startActivity(intent);
            }
            else if (AppPreferences.getRoleID(getApplicationContext()).equals("8"))
            {

                PrincipleLeaveFragment fragment1 = new PrincipleLeaveFragment();
                loadfragmnet(fragment1,"PrincipleLeaveFragment");
            }
            else {
                Intent intent = new Intent(this, TeacherLeaveHistory.class);
                startActivity(intent);
            }
        }
        else if (id == R.id.nav_track) {
            // matches requires the whole role string to be 0, 8 or 9. "8" gives
            // PrincipleTrackFragment, while "4" or "3" give TrackFragment.
            fragment = AppPreferences.getRoleID(getApplicationContext()).matches("[089]") ? new PrincipleTrackFragment() : new TrackFragment();

        }
        else if (id == R.id.nav_event) {
            if (AppPreferences.getRoleID(getApplicationContext()).equals("4")) {
                Intent intent = new Intent(this, EventSchool.class);
                startActivity(intent);
            }
            else if (AppPreferences.getRoleID(getApplicationContext()).equals("0") || AppPreferences.getRoleID(getApplicationContext()).equals("8") || AppPreferences.getRoleID(getApplicationContext()).equals("9")) {
                Intent intent = new Intent(getApplicationContext(), PrincipleEventActivity.class);
                startActivity(intent);
            }
            else {
                Intent intent = new Intent(this, TeacherEvent.class);
                startActivity(intent);
            }
        }

        else if (id == R.id.nav_selfattendance) {
            // PermissionUtils checks the fine and coarse location permissions with request code 1.
            // SelfAttendanceActivity starts only from PermissionGranted; partial grant, denial and
            // never-ask-again do nothing. The permission result reaches PermissionUtils through
            // onRequestPermissionsResult.
            new PermissionUtils(this, new PermissionUtils.PermissionResultCallback() {
                @Override
                public void PermissionGranted(int request_code) {


                    Intent intent = new Intent(HomeActivity.this, SelfAttendanceActivity.class);
                    startActivity(intent);


                }

                @Override
                public void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions) {

                }

                @Override
                public void PermissionDenied(int request_code) {

                }

                @Override
                public void NeverAskAgain(int request_code) {

                }
            }).check_permission(permissions, "Need GPS permission for getting your location", 1);
        }
        // Refreshes the static field shared with the open* helpers before committing.
        fragmentManager = getSupportFragmentManager();
        if (fragment != null) {
            // The top entry is popped first, so a drawer choice replaces it rather than stacking
            // on it. The pop is queued ahead of the replace below.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().executePendingTransactions();
                getSupportFragmentManager().popBackStack();
                getSupportActionBar().setTitle("Select Child");
            }
            // Home is committed without adding to the back stack; every other fragment is pushed
            // under backstackname.
            if (id != R.id.nav_home)
                fragmentManager.beginTransaction().replace(R.id.container_body, fragment).addToBackStack(backstackname).commit();
            else
            {
                fragmentManager.beginTransaction().replace(R.id.container_body, fragment).commit();
                getSupportActionBar().setTitle("Select Child");
            }
        } else {
            // error in creating fragment
            Log.e("MainActivity", "Error in creating fragment");
        }

        // Looked up again rather than using the field. The drawer closes for every choice,
        // including those that only start an activity.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }



    /**
     * Posts the device UUID to AppUtils.Logout. clearcache runs only when the reply parses as JSON
     * with an integer Code, whatever its value; any other reply leaves the user logged in.
     */
    private void Logoutoperation() {

        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.setCancelable(false);
        pd.show();
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("UUID", AppUtils.getdeviceID(HomeActivity.this));

            String urlParameters = jsonObject.toString();
            Log.d("", "urlParameters " + urlParameters);

            ServerConnector signUpConnector = new ServerConnector(HomeActivity.this, urlParameters);
            signUpConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {

                @Override
                public void OnSucess(String result) {

                    Log.d("", "logout result " + result);
                    if (pd != null)
                        pd.dismiss();

                    try {
                        JSONObject jsonObject1 = new JSONObject(result);
                        jsonObject1.getInt("Code");
                        clearcache(HomeActivity.this);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            signUpConnector.execute(AppUtils.Logout);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Empties the login and GCM SharedPreferences files and runs AppPreferences.Logout. It then
     * starts LoginActivity and finishes the given activity, removing it from behind the login
     * screen.
     */
    private void clearcache(final Activity context) {

        SharedPreferences pref = context.getSharedPreferences(AppUtils.LoginPREFERENCES, MODE_PRIVATE);
        SharedPreferences.Editor ed = pref.edit();
        ed.clear();
        // apply writes to disk asynchronously, but the in-memory preferences are already empty
        // when LoginActivity starts.
        ed.apply();
        SharedPreferences gcmsharedPreferences = context.getSharedPreferences(AppUtils.GCMPREFERENCES, MODE_PRIVATE);
        SharedPreferences.Editor gcmeditor = gcmsharedPreferences.edit();
        gcmeditor.clear();
        gcmeditor.apply();

        AppPreferences.Logout(context);

        final Intent loginintent = new Intent(context, LoginActivity.class);
        context.startActivity(loginintent);
        context.finish();


    }



    /**
     * Fetches the branch's extra drawer menu with a GET request. On Code 200 it fills models and
     * the drawer, picks the default entry, loads icons, refreshes the logged-out home, stores the
     * online-class flags and broadcasts them. It is called once, from onCreate; a second call
     * would append duplicate items and models.
     */
    private void GetMenu() {

        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.setCancelable(false);
        pd.show();
        try {


            // The URL is AppUtils.GetMenuList followed directly by the device ID, then "&Id=" and
            // the stored branch ID.
            String url = AppUtils.GetMenuList + AppUtils.getdeviceID(getApplicationContext()) + "" + "&Id=" + AppPreferences.getSBranchID(getApplicationContext());
            GetServerConnector signUpConnector = new GetServerConnector(this);

            signUpConnector.setListner(new GetServerConnector.onResponse() {
                @Override
                public void onSuccess(String response) {
                    if (pd != null)
                        pd.dismiss();
                    Log.d("", "respose GetBranch " + response);


                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("Code");
                        if (code == 200) {
                            JSONArray jsonArray = jsonObject.getJSONArray("List");
                            // Each entry needs all six keys. getString throws on a missing one,
                            // which aborts the loop and skips every step after it.
                            if(jsonArray.length() > 0)
                            {
                                for (int i =0;i<jsonArray.length();i++)
                                {

                                    String MenuID = jsonArray.getJSONObject(i).getString("MenuID");
                                    String MenuName = jsonArray.getJSONObject(i).getString("MenuName");
                                    String MenuTitle = jsonArray.getJSONObject(i).getString("MenuTitle");
                                    String IsDefault = jsonArray.getJSONObject(i).getString("IsDefault");
                                    String MenuURL = jsonArray.getJSONObject(i).getString("MenuURL");
                                    String MenuIcon = jsonArray.getJSONObject(i).getString("MenuIcon");
                                    // The drawer item is added with id 0 and MenuName as its
                                    // title. onNavigationItemSelected and setMenuIcon find it by
                                    // that title.
                                    addMenuItemInNavMenuDrawer(MenuName);

                                    MenuModel menuModel = new MenuModel();
                                    menuModel.setIsDefault(IsDefault);
                                    // Icon and page paths are prefixed with the stored base URL
                                    // before being kept.
                                    menuModel.setMenuIcon(AppPreferences.getBaseUrl(getApplicationContext())+MenuIcon);
                                    menuModel.setMenuID(MenuID);
                                    menuModel.setMenuName(MenuName);
                                    menuModel.setMenuTitle(MenuTitle);
                                    menuModel.setMenuURL(AppPreferences.getBaseUrl(getApplicationContext())+MenuURL);
                                    // IsDefault "1", in any case, marks the default entry; if
                                    // several entries have it, the last one wins.
                                    if (!TextUtils.isEmpty(IsDefault) && IsDefault.equalsIgnoreCase("1")) {
                                        defualtMenuURL = AppPreferences.getBaseUrl(getApplicationContext())+MenuURL;
                                        defualtMenuTitle = MenuTitle;
                                    }
                                    models.add(menuModel);
                                }
                            }
                            setMenuIcon();
                            // A logged-out user sees CommonWebView from openHome, so it is rebuilt
                            // now that the default URL and title are known.
                            if (!AppPreferences.isUserLoggedIn(getApplicationContext()))
                                openHome();

                            // For a logged-out user, Data "1" opens LoginActivity on top of this
                            // screen.
                            if (!AppPreferences.isUserLoggedIn(getApplicationContext()) && jsonObject.has("Data")) {
                                String getData = jsonObject.getString("Data");
                                if (!TextUtils.isEmpty(getData) && getData.equalsIgnoreCase("1")) {
                                    final Intent loginintent = new Intent(HomeActivity.this, LoginActivity.class);
                                    startActivity(loginintent);
                                }
                            }

                            // Both keys are read with getString, so a reply without them throws,
                            // skipping the preference writes and the broadcast.
                            String OnlineClasses = jsonObject.getString("IsOnlineClass");
                            String StaffClass    = jsonObject.getString("IsStaffMeeting");
                            AppPreferences.setData(getApplicationContext(),"IsOnlineClass",OnlineClasses);
                            AppPreferences.setData(getApplicationContext(),"IsStaffMeeting",StaffClass);

                                // Broadcast after the flags are stored, so receivers can read the
                                // new values.
                                sendMessage();

                        }




                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });

            signUpConnector.execute(url);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Has an empty body; called from onActivityResult when the overlay-permission screen returns.
     */
    private  void open()
    {
    }
    /**
     * For each model, every drawer item is scanned. A title match with a non-empty icon URL
     * fetches the icon on a background thread and sets it on the main thread.
     */
    private void setMenuIcon()
    {
        NavigationView navView =  findViewById(R.id.nav_view);
        for (int i=0;i< models.size();i++) {
            for (int j=0;j< navView.getMenu().size();j++) {

                // Captured as final so the UI-side runnable updates this exact item.
                final MenuItem menuItem = navView.getMenu().getItem(j);
                if (navView.getMenu().getItem(j).getTitle().toString().equalsIgnoreCase(models.get(i).getMenuName()) && !TextUtils.isEmpty(models.get(i).getMenuIcon())) {
                    final String icon = models.get(i).getMenuIcon();
                    // Starts one thread per matching item, because loadImageFromURL blocks. The
                    // icon is applied through runOnUiThread, since views may only change on the
                    // main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final Drawable d = loadImageFromURL(icon, AppUtils.getFileNameFromURL(icon));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    addMenuItemInNavMenuDrawer(menuItem, d);
                                }
                            });
                        }
                    }).start();

                }
            }
        }

        // Runs right away, before any download finishes; each icon appears when its own runnable
        // sets it.
        navView.invalidate();
    }

    ///checkupdate
    public void checkupdate()
    {
        // Shows a dialog when Google Play has a newer version. showEvery(1) shows it on every
        // check, and there is no do-not-show-again button.
        AppUpdater appUpdater = new AppUpdater(this)
                .setUpdateFrom(UpdateFrom.GOOGLE_PLAY)
                .showEvery(1).setButtonDoNotShowAgain(null).setDisplay(Display.DIALOG);

        appUpdater.start();
        // A separate update lookup whose results are only written to the log.
        AppUpdaterUtils appUpdaterUtils = new AppUpdaterUtils(this)
                .setUpdateFrom(UpdateFrom.GOOGLE_PLAY)
                .withListener(new AppUpdaterUtils.UpdateListener() {
                    @Override
                    public void onSuccess(Update update, Boolean isUpdateAvailable) {
                        Log.d("Latest Version", update.getLatestVersion());
                        Log.d("Latest Version Code", "" + update.getLatestVersionCode());
                        Log.d("Release notes", update.getReleaseNotes());
                        Log.d("URL", "" + update.getUrlToDownload());
                        Log.d("Is update available?", Boolean.toString(isUpdateAvailable));
                    }

                    @Override
                    public void onFailed(AppUpdaterError error) {
                        Log.d("AppUpdater Error", "Something went wrong " + error.name());
                    }
                });
        appUpdaterUtils.start();

    }
    /**
     * Sends an empty local broadcast to in-process receivers. The action is onlineclassviewparent
     * for role "4" and onlineclassviewteacher for every other role.
     */
    private void sendMessage() {

        String action = "";
        if (AppPreferences.getRoleID(getApplicationContext()).equals("4"))
            action ="onlineclassviewparent";
        else
            action ="onlineclassviewteacher";
        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(HomeActivity.this).sendBroadcast(intent);

    }
}

/*
 * Shows a teacher's school events for the current month in a list, first from a stored server
 * reply and then from a fresh request. init wires the views and an adapter over the shared data
 * list, parses any stored body at once, then calls GetEventCalendar when online. The request's
 * callback and the stored body both go through parse, which is the only method that adds rows to
 * data. A 200 reply replaces the list and is saved for next time, a 101 reply logs the user out
 * and opens LoginActivity, and any other code shows the txt message view. Swipe-to-refresh empties
 * the list and repeats the request.
 */
package com.landedex.android.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landedex.android.Adapters.EventAdapter;
import com.landedex.android.Models.EventBean;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherEvent extends AppCompatActivity {

    Toolbar toolbar;
    ProgressBar progressbar;
    SwipeRefreshLayout swiperefresh;
    RecyclerView recylerview;
    EventAdapter adapter;
    /**
     * The adapter is built over this same list. parse changes it in place and then calls
     * notifyDataSetChanged.
     */
    ArrayList<EventBean> data = new ArrayList<>();
    /**
     * Message view shown only by the final else in parse, for a reply whose code is neither 200
     * nor 101. parse hides it at the start of every call.
     */
    TextView txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_fragment);

        init();
    }

    private void init() {
        txt = (TextView)findViewById(R.id.txt);
        swiperefresh = (SwipeRefreshLayout)findViewById(R.id.swiperefresh);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Events");
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recylerview =(RecyclerView)findViewById(R.id.recylerview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recylerview.setLayoutManager(mLayoutManager);
        adapter = new EventAdapter(TeacherEvent.this, data);
        recylerview.setAdapter(adapter);

        progressbar =(ProgressBar)findViewById(R.id.progressbar);

        // A non-empty stored body is parsed before any request, so the last good list appears at
        // once. With nothing stored, the progress bar stays visible until parse hides it.
        if (!AppUtils.getData(TeacherEvent.this, "eventschool").equals("")) {
            parse(AppUtils.getData(TeacherEvent.this, "eventschool"));
        } else {
            progressbar.setVisibility(View.VISIBLE);
        }

        // The request runs even after a stored list was shown, and its reply replaces that list if
        // it carries Code 200.
        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            GetEventCalendar();
        } else {
            AppUtils.toast(TeacherEvent.this, "No internet connection");
        }

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied only when a request is sent. When offline the current list
                // stays and the refresh indicator is stopped.
                if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                    // Because the list is cleared before the request, a reply with any code other
                    // than 200 leaves it empty, with txt shown unless the code is 101.
                    data.clear();
                    adapter.notifyDataSetChanged();
                    GetEventCalendar();
                } else {
                    swiperefresh.setRefreshing(false);
                    AppUtils.toast(TeacherEvent.this, "No internet connection");
                }
            }
        });
    }

    private void GetEventCalendar() {
        try {
            // Calendar.getInstance uses the device's default time zone, so the month and year sent
            // are those of local time.
            Calendar calendar = Calendar.getInstance();

            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("UUID", AppUtils.getdeviceID(TeacherEvent.this));
            // ID is the value stored in AppPreferences; the body also carries the device UUID.
            jsonObject.accumulate("ID", AppPreferences.getID(TeacherEvent.this));
            // Calendar.MONTH is zero-based, so 1 is added: March is sent as 3. Year is the full
            // four-digit year.
            jsonObject.accumulate("Month", (calendar.get(Calendar.MONTH) + 1) );
            jsonObject.accumulate("Year", calendar.get(Calendar.YEAR));

            String urlParameters = jsonObject.toString();
            Log.d("", "urlParameters " + urlParameters);
            // ServerConnector is given the JSON body here and the endpoint in execute, and only
            // its success callback is set. parse is what hides the progress bar and stops the
            // refresh indicator.
            ServerConnector userFeedbackAsync = new ServerConnector(TeacherEvent.this, urlParameters);
            userFeedbackAsync.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String output) {
                    parse(output);
                }
            });
            userFeedbackAsync.execute(AppUtils.GetTeacherEventCalendar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parse(String output) {

        // Reset on every call, so a message from an earlier reply disappears when a later one
        // arrives.
        txt.setVisibility(View.GONE);

        Log.d("", "result GetHolidayList " + output);
        // Only a 200 response is cached, so the next launch renders the last good list first.
        swiperefresh.setRefreshing(false);

        try {
            // Hidden before the body is read, so a malformed reply still ends the loading state.
            progressbar.setVisibility(View.GONE);
            JSONObject MainObject = new JSONObject(output);
            // getInt throws when Code is missing or not numeric. The catch then only prints the
            // trace, leaving the list unchanged and txt hidden.
            int Code = MainObject.getInt("Code");
            if(Code== 200){
                AppUtils.setData(TeacherEvent.this, "eventschool", output);
                // Cleared again here because the stored body and the later network reply both
                // reach this branch. Without it every event would appear twice after launch.
                data.clear();
                JSONArray array = MainObject.getJSONArray("List");
                // Each item needs all ten keys. A missing key makes getString throw and jumps
                // straight to the catch below.
                for (int i =0; i< array.length(); i++){

                    String Year = array.getJSONObject(i).getString("Year");
                    String Month = array.getJSONObject(i).getString("Month");
                    String Title = array.getJSONObject(i).getString("Title");
                    String Description = array.getJSONObject(i).getString("Description");
                    String StartDate = array.getJSONObject(i).getString("StartDate");
                    String EndDate = array.getJSONObject(i).getString("EndDate");
                    String ClassNames = array.getJSONObject(i).getString("ClassNames");
                    String textColor = array.getJSONObject(i).getString("textColor");
                    String backgroundColor = array.getJSONObject(i).getString("backgroundColor");
                    String EventTypeName = array.getJSONObject(i).getString("EventTypeName");


                    EventBean b = new EventBean();
                    // The event type name is written directly to the bean's HolidayTypeName field
                    // rather than through a setter.
                    b.HolidayTypeName=EventTypeName;
                    b.setYear(Year);
                    b.setMonth(Month);
                    b.setTitle(Title);
                    b.setDescription(Description);
                    // Start and end dates go through AppUtils.parseDate before storage, while Year
                    // and Month are kept as the server's strings.
                    b.setStartDate(AppUtils.parseDate(StartDate));
                    b.setEndDate(AppUtils.parseDate(EndDate));
                    b.setClassNames(ClassNames);
                    b.setTextColor(textColor);
                    b.setBackgroundColor(backgroundColor);
                    data.add(b);
                }
                adapter.notifyDataSetChanged();
            } else if (Code == 101) {
                AppUtils.toast(TeacherEvent.this, MainObject.getString("Message"));
                AppPreferences.Logout(TeacherEvent.this);
                startActivity(new Intent(TeacherEvent.this, LoginActivity.class));
                // finish removes this activity, so Back from LoginActivity does not return here.
                finish();
            } else {
                // Any other code keeps the current rows and shows txt. After a swipe refresh those
                // rows are already gone.
                txt.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Shows the current month's school events in a list, first from a response cached under the key
 * "eventschool" and then from a fresh server request. init sets up the toolbar, list, spinner and
 * pull-to-refresh, replays any cached response, and calls GetEventCalendar when online.
 * GetEventCalendar posts the device id, user id, month, year and branch id through
 * ServerConnector. Both the cached path and the server callback end in parse, which rebuilds the
 * shared data list that EventAdapter reads. parse also handles code 101 by logging out and code
 * 404 by showing the empty-state text.
 */
package com.landedex.android.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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

public class EventSchool extends AppCompatActivity {
    TextView txt;
    /**
     * The same list object is handed to EventAdapter. It is only cleared and refilled in place,
     * followed by a notify, and never replaced, so the adapter always sees the current rows.
     */
    ArrayList<EventBean> data = new ArrayList<EventBean>();
    RecyclerView recylerview;
    EventAdapter adapter;
    ProgressBar progressbar;
    SwipeRefreshLayout swiperefresh;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_fragment);
        init();

    }

    private void init() {
        txt = findViewById(R.id.txt);
        swiperefresh = findViewById(R.id.swiperefresh);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            getSupportActionBar().setTitle("Events");
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recylerview = findViewById(R.id.recylerview);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recylerview.setLayoutManager(layoutManager);
        // The adapter must exist before the cached parse below, because parse calls
        // notifyDataSetChanged on it. txt and swiperefresh are already found above for the same
        // reason.
        adapter = new EventAdapter(this, data);
        recylerview.setAdapter(adapter);
        // parse also toggles the progress bar, so it has to be looked up before the cached
        // response is replayed.
        progressbar = findViewById(R.id.progressbar);
        // Show the cached response first, if any, while fresh data loads
        if (!AppUtils.getData(this, "eventschool").equals("")) {
            parse(AppUtils.getData(this, "eventschool"));
        } else {
            // The spinner is shown only when there is nothing cached to display. With a cache, the
            // stored list stays visible while the request runs.
            progressbar.setVisibility(View.VISIBLE);
        }

        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            GetEventCalendar();
        } else {
            AppUtils.toast(this, "No internet connection");
        }
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied before the request. When offline, the cached response is
                // shown again.
                data.clear();
                // Notifying right away draws the emptied list at once, instead of leaving stale
                // rows until the response arrives.
                adapter.notifyDataSetChanged();
                if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                    GetEventCalendar();
                } else {
                    AppUtils.toast(EventSchool.this, "No internet connection");
                    // No request is sent here, so parse will not clear the refresh indicator; it
                    // has to be stopped directly.
                    swiperefresh.setRefreshing(false);
                    if (!AppUtils.getData(EventSchool.this, "eventschool").equals("")) {
                        parse(AppUtils.getData(EventSchool.this, "eventschool"));
                    }
                }
            }
        });
    }

    private void GetEventCalendar() {
        try {
            progressbar.setVisibility(View.VISIBLE);
            Calendar calendar = Calendar.getInstance();
            JSONObject obje = new JSONObject();
            obje.accumulate("UUID", AppUtils.getdeviceID(this));
            obje.accumulate("ID", AppPreferences.getID(this));
            // Calendar.MONTH is zero-based, so March (2) is sent as 3.
            obje.accumulate("Month", calendar.get(Calendar.MONTH) + 1);
            obje.accumulate("Year", calendar.get(Calendar.YEAR));
            obje.accumulate("SBranchID", AppPreferences.getSBranchID(getApplicationContext()));
            String json = obje.toString();
            Log.d("", "urlParameters " + json);
            ServerConnector task = new ServerConnector(this, json);
            // The raw response goes straight to parse, which both displays it and decides whether
            // to cache it.
            task.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {
                    progressbar.setVisibility(View.GONE);
                    parse(result);
                }
            });
            task.execute(new String[]{AppUtils.GetEventCalendar});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a raw response, whether cached or fresh. Only a fully parsed response with Code 200
     * or a 404 (no events) is written to the cache.
     */
    private void parse(String result) {
        Log.d("", "result GetEventCalendar " + result);
        try {
            // The empty text, spinner and refresh indicator are reset first, whatever Code turns
            // out to be. They are reset even when parsing fails afterwards.
            txt.setVisibility(View.GONE);
            progressbar.setVisibility(View.GONE);
            swiperefresh.setRefreshing(false);
            // Text that is not JSON, or that has no integer Code, throws into the catch below.
            // Nothing is cached in that case.
            JSONObject parentObject = new JSONObject(result);
            int Code = parentObject.getInt("Code");
            if (Code == 200) {
                // Clearing before adding stops a fresh 200 response from stacking its rows on top
                // of rows already shown from the cache.
                data.clear();
                JSONObject parjon = parentObject.getJSONObject("Data");
                JSONArray array = parjon.getJSONArray("Events");
                // An empty Events array shows the empty text, but the response is still cached and
                // the adapter still notified below.
                if(array.length()>0) {
                    for (int i = 0; i < array.length(); i++) {
                        // Every field is required. A missing key throws and ends the loop in the
                        // catch below, which notifies the adapter.
                        String Year = array.getJSONObject(i).getString("Year");
                        String Month = array.getJSONObject(i).getString("Month");
                        String Title = array.getJSONObject(i).getString("Title");
                        String Description = array.getJSONObject(i).getString("Description");
                        String StartDate = array.getJSONObject(i).getString("StartDate");
                        String EndDate = array.getJSONObject(i).getString("EndDate");
                        String ClassNames = array.getJSONObject(i).getString("ClassNames");
                        String textColor = array.getJSONObject(i).getString("textColor");
                        String backgroundColor = array.getJSONObject(i).getString("backgroundColor");

                        EventBean bean = new EventBean();
                        bean.setYear(Year);
                        bean.setMonth(Month);
                        bean.setTitle(Title);
                        bean.setDescription(Description);
                        // Only StartDate and EndDate pass through AppUtils.parseDate. The other
                        // fields are stored exactly as received.
                        bean.setStartDate(AppUtils.parseDate(StartDate));
                        bean.setEndDate(AppUtils.parseDate(EndDate));
                        bean.setClassNames(ClassNames);
                        bean.setTextColor(textColor);
                        bean.setBackgroundColor(backgroundColor);
                        data.add(bean);
                    }
                }else {
                    txt.setVisibility(View.VISIBLE);
                }
              adapter.notifyDataSetChanged();
              // The raw text is stored rather than the beans, so init and onRefresh can feed it
              // back through parse unchanged.
              AppUtils.setData(this, "eventschool", result);
            } else if (Code == 101) {
                // Session no longer valid: log out and return to login
                String Message = parentObject.getString("Message");
                Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_SHORT).show();
                // finish after starting LoginActivity keeps this screen out of the back stack once
                // the session is gone.
                AppPreferences.Logout(this);
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
            } else if (Code == 404) {
                // The list is not cleared on 404, so rows already shown from a cached 200 response
                // remain under the empty text.
                AppUtils.setData(this, "eventschool", result);
                txt.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Notifying here shows any beans added before the failing event, since the loop stops
            // at the first bad entry.
            adapter.notifyDataSetChanged();
        }

    }

}

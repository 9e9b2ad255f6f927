/*
 * Loads the user's notifications once when the screen opens and shows them in a list.
 * GetNotifications sends the device UUID and stored user ID. parse fills the shared data list that
 * the adapter already holds, then refreshes it. A 404 reply shows the empty-state view, and 101
 * logs the user out.
 */
package com.landedex.android.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Adapters.NotificationAdapter;
import com.landedex.android.Models.NotificationBean;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity {
    /**
     * The adapter holds this same list, so parse appends to it and calls notifyDataSetChanged
     * instead of building a new adapter.
     */
    ArrayList<NotificationBean> data = new ArrayList<>();
    NotificationAdapter adapter;
    ProgressBar progressbar;
    TextView nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Notifications");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nodata = findViewById(R.id.nodata);
        progressbar = findViewById(R.id.progressbar);
        RecyclerView recylerview = findViewById(R.id.recylerview);
        recylerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NotificationAdapter(this, data);
        recylerview.setAdapter(adapter);
        // Without a connection nothing is requested, and the list stays empty.
        if (AppUtils.isConnectingToInternet(this)) {
            GetNotifications();
        } else {
            AppUtils.toast(this, "No internet connection");
        }
    }

    private void GetNotifications() {
        progressbar.setVisibility(View.VISIBLE);
        try {
            JSONObject obj = new JSONObject();
            // On a new object accumulate acts like put, because each key is added only once.
            obj.accumulate("UUID", AppUtils.getdeviceID(this));
            obj.accumulate("ID", AppPreferences.getID(this));
            ServerConnector connector = new ServerConnector(this, obj.toString());
            connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {
                    parse(result);
                }
            });
            connector.execute(AppUtils.GetNotifications);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parse(String result) {
        // Hidden first so the spinner also goes away when the reply cannot be parsed.
        progressbar.setVisibility(View.GONE);
        try {
            JSONObject obj = new JSONObject(result);
            int Code = obj.getInt("Code");
            if (Code == 200) {
                JSONArray jarray = obj.getJSONArray("List");
                // A missing key throws inside the loop. The catch below then skips the remaining
                // items and the refresh, although items already added stay in data.
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject o = jarray.getJSONObject(i);
                    NotificationBean bean = new NotificationBean();
                    bean.setNotificationID(o.getString("NotificationID"));
                    bean.setNotificationType(o.getString("NotificationType"));
                    bean.setNotificationText(o.getString("NotificationText"));
                    bean.setNotificationDateTime(AppUtils.parseDate(o.getString("NotificationDateTime")));
                    bean.setRecieverID(o.getString("RecieverID"));
                    data.add(bean);
                }
                adapter.notifyDataSetChanged();
                // A 200 reply with an empty List also shows the empty-state view.
                nodata.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
            } else if (Code == 101) {
                AppUtils.toast(this, obj.getString("Message"));
                AppPreferences.Logout(this);
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            } else if (Code == 404) {
                nodata.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

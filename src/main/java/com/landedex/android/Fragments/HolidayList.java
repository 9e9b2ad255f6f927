/*
 * Shows the holiday list in a RecyclerView, fetched from the server with the device ID, stored
 * user ID and branch ID, and supports swipe-to-refresh. The data list is shared with
 * HolidaysAdapter and mutated in place: refresh clears it, and parse refills it on a 200 reply.
 * GetHolidayList shows the progress bar and parse hides it together with the refresh indicator.
 * parse also stores the raw reply under "holiday" through AppUtils.setData before reading it.
 */
package com.landedex.android.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landedex.android.Activities.LoginActivity;
import com.landedex.android.Adapters.HolidaysAdapter;
import com.landedex.android.HomeActivity;
import com.landedex.android.Models.HolidayBean;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HolidayList extends Fragment {

    /**
     * Held by the adapter by reference, so it is cleared and filled in place, never reassigned.
     */
    ArrayList<HolidayBean> data = new ArrayList<>();
    HolidaysAdapter adapter;
    RecyclerView recylerview;
    ProgressBar progressbar;
    /**
     * Empty-state text; parse blanks it on every reply and sets it only on code 404.
     */
    TextView txt;
    SwipeRefreshLayout swiperefresh;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View v = layoutInflater.inflate(R.layout.holiday_list, viewGroup, false);

        init(v);
        ((HomeActivity) getActivity()).getSupportActionBar().setTitle("Holiday List");

        return v;
    }


    /**
     * This method init all UI elements
     */

    private void init(View v) {
        txt=(TextView)v.findViewById(R.id.txt);

       swiperefresh=(SwipeRefreshLayout)v.findViewById(R.id.swiperefresh);
       // A refresh empties the list at once so old rows disappear while loading. Offline, the
       // indicator is stopped here because no reply will arrive to stop it.
       swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
           @Override
           public void onRefresh() {
               if (AppUtils.isConnectingToInternet(getActivity())) {
                   data.clear();
                   // The adapter is created later in init, hence the null check.
                   if(adapter!=null)
                   {
                       adapter.notifyDataSetChanged();
                   }
                   GetHolidayList();
               } else {
                   swiperefresh.setRefreshing(false);
                   AppUtils.toast(getActivity(), "No internet connection");
               }
           }
       });

        recylerview = (RecyclerView) v.findViewById(R.id.recylerview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recylerview.setLayoutManager(mLayoutManager);

        progressbar = (ProgressBar) v.findViewById(R.id.progressbar);

        adapter = new HolidaysAdapter(getActivity(), data);
        recylerview.setAdapter(adapter);

        // Initial load when the screen is built; afterwards only swipe-to-refresh fetches again.
        if (AppUtils.isConnectingToInternet(getActivity())) {
            GetHolidayList();
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }

    }

    private void GetHolidayList() {
        // Made visible here and hidden again at the start of parse.
        progressbar.setVisibility(View.VISIBLE);
        try {

            JSONObject jObject = new JSONObject();
            jObject.accumulate("UUID", AppUtils.getdeviceID(getActivity()));
            jObject.accumulate("ID", AppPreferences.getID(getActivity()));
            // Unlike the plain user request, this one also sends the branch ID so the server
            // returns that branch's holidays.
            jObject.accumulate("SBranchID", AppPreferences.getSBranchID(getActivity()));

            String urlParameters = jObject.toString();
            Log.d("", "urlParameters " + urlParameters);

            ServerConnector connector = new ServerConnector(getActivity(), urlParameters);
            connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {
                    // A reply that arrives after the screen was left has nothing to show in.
                    if (getActivity() != null)
                        parse(result);


                }
            });

            // The endpoint constant is the single argument; the JSON body went to the constructor.
            connector.execute(new String[]{AppUtils.GetHolidays});
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(),"Something went wrong while connecting to server",Toast.LENGTH_SHORT).show();
        }
    }

    private void parse(String result) {
        Log.d("", "result holiday " + result);

        // The raw reply is saved under "holiday" before any parsing, so error codes and unparsable
        // text are stored too.
        if (getActivity() != null) {
            AppUtils.setData(getActivity(), "holiday", result);
        }

        try {
            // Both indicators are stopped before JSON parsing, so a malformed reply does not leave
            // them showing.
            progressbar.setVisibility(View.GONE);
            if (swiperefresh != null) {
                swiperefresh.setRefreshing(false);
            }
            JSONObject object = new JSONObject(result);
            int code = object.getInt("Code");

            txt.setText("");

            // 200 replaces the items, 404 shows the empty-state text and 101 ends the session. Other
            // codes leave both list and text empty.
            if (code == 200) {
                JSONArray array = object.getJSONArray("List");
                // Cleared again here so the new items replace any added since the refresh cleared
                // the list.
                data.clear();

                for (int i = 0; i < array.length(); i++) {
                    String holidayTypeName = array.getJSONObject(i).getString("HolidayTypeName");
                    String startDate = array.getJSONObject(i).getString("StartDate");
                    String EndDate = array.getJSONObject(i).getString("EndDate");
                    String Days = array.getJSONObject(i).getString("Days");
                    String dayDuration = array.getJSONObject(i).getString("DayDuration");
                    String holidayDescription = array.getJSONObject(i).getString("HolidayDescription");
                    String title = array.getJSONObject(i).getString("Title");
                    HolidayBean bean = new HolidayBean();
                    bean.setHolidayTypeName(holidayTypeName);
                    // Only the two dates pass through AppUtils.parseDate; the other fields are
                    // stored as received.
                    bean.setStartDate(AppUtils.parseDate(startDate));
                    bean.setEndDate(AppUtils.parseDate(EndDate));
                    bean.setDays(Days);
                    bean.setTitle(title);
                    bean.setHolidayDescription(holidayDescription);
                    bean.setDayDuration(dayDuration);

                    data.add(bean);
                }
                adapter.notifyDataSetChanged();
            } else if (code == 404) {
                txt.setText("No Holidays Found!");
            }
            else if (code == 101) {
                String msg = object.getString("Message");

                AppUtils.toast(getActivity(), msg);
                // Clears the session, opens the login screen and finishes the host activity.
                AppPreferences.Logout(getActivity());
                Intent in = new Intent(getActivity(), LoginActivity.class);
                startActivity(in);
                getActivity().finish();
            }
        } catch (Exception e) {
            // Covers a malformed reply or a missing key; items parsed before the failure remain in
            // data.
            e.printStackTrace();
            Toast.makeText(getContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
        }
    }
}

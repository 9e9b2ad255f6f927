/*
 * Shows a teacher the black-board selections (class, section, period, subject) recorded for one
 * date, picked from a horizontal calendar, and opens the detail screen for a tapped row. The
 * calendar, pull-to-refresh and the first load all funnel into GetBlackBoard, which posts the
 * device ID and the shared selecteddate string to the server; the reply comes back through
 * OnSucess, which rebuilds the shared data list that the adapter displays. selecteddate is also
 * what the row click forwards, so the detail screen always receives the date the current list was
 * fetched for.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landedex.android.Activities.BlackBoardListActivity;
import com.landedex.android.Activities.LoginActivity;
import com.landedex.android.Adapters.BlackBoardAdapter;
import com.landedex.android.HomeActivity;
import com.landedex.android.Models.BlackBoardBean;
import com.landedex.android.Models.BlackBoardSelectionBean;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import devs.mulham.horizontalcalendar.HorizontalCalendar;
import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherBlackBoardFragment extends Fragment implements ServerConnector.onAsyncTaskComplete {

    /**
     * Fields are assigned in init, which must run before GetBlackBoard or OnSucess touch them.
     */
    RecyclerView recylerview;
    ProgressBar progressbar;
    TextView nodata;
    /**
     * Backing list owned by this fragment and shared by reference with the adapter, so it is
     * mutated in place and followed by notifyDataSetChanged rather than replaced.
     */
    ArrayList<BlackBoardSelectionBean> data = new ArrayList<>();
    BlackBoardAdapter blackBoardAdapter;
    SwipeRefreshLayout swiperefresh;
    /**
     * Date sent as EntryDate and passed to the detail screen, always formatted MM/dd/yyyy.
     */
    String selecteddate = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.blackboards, container, false);
        ((HomeActivity) getActivity()).settitle("Black Board");

        // Defaults the request date to today before init fires the first fetch, so the first
        // request never goes out with an empty EntryDate.
        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        selecteddate = sdf.format(date);

        init(view);

        return view;
    }

    /**
     * Wires the calendar, list and refresh gesture, then does the first load if the device reports
     * a connection.
     */
    private void init(View view) {
        nodata = view.findViewById(R.id.nodata);

        // Calendar window runs from seven days back to one month ahead of now, with five dates
        // shown at a time.
        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.DATE, -7);

        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.MONTH, 1);


        HorizontalCalendar horizontalCalendar = new HorizontalCalendar.Builder(view, R.id.calendarView)
                .range(startDate, endDate)
                .datesNumberOnScreen(5)
                .build();

        horizontalCalendar.setCalendarListener(new HorizontalCalendarListener() {
            @Override
            public void onDateSelected(Calendar date4, int position) {
                // The same MM/dd/yyyy pattern as onCreateView keeps every EntryDate the server
                // sees in one format.
                Date date = date4.getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                selecteddate = sdf.format(date);
                GetBlackBoard();
            }
        });

        progressbar = view.findViewById(R.id.progressbar);
        recylerview = view.findViewById(R.id.recylerview);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recylerview.setLayoutManager(linearLayoutManager);
        swiperefresh = view.findViewById(R.id.swiperefresh);

        blackBoardAdapter = new BlackBoardAdapter(getActivity(), data);
        blackBoardAdapter.setListner(new BlackBoardAdapter.Onclick() {
            @Override
            public void onclick(View view, int position) {
                // Passes the tapped row's bean and the date it was loaded for.
                Intent intent = new Intent(getActivity(), BlackBoardListActivity.class);
                intent.putExtra("data", data.get(position));
                intent.putExtra("selecteddate", selecteddate);
                startActivity(intent);
            }
        });
        recylerview.setAdapter(blackBoardAdapter);

        //pull to refresh the page
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Offline refresh must clear the spinner itself because no reply will arrive to do
                // it in OnSucess.
                boolean checkconnectivity = AppUtils.isConnectingToInternet(getActivity());
                if (checkconnectivity) {
                    GetBlackBoard();
                } else {
                    swiperefresh.setRefreshing(false);
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            }
        });

        boolean checkconnectivity = AppUtils.isConnectingToInternet(getActivity());
        if (checkconnectivity) {
            GetBlackBoard();
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }
    }

    /**
     * Sends an asynchronous request; the result is delivered to OnSucess because this fragment
     * registers itself as the listener. Any exception while building the request is only printed.
     */
    private void GetBlackBoard() {

        progressbar.setVisibility(View.VISIBLE);
        try {
            JSONObject jsonobject = new JSONObject();
            // Body is a JSON object such as {"UUID":"<device id>","EntryDate":"03/15/2024"}.
            jsonobject.accumulate("UUID", AppUtils.getdeviceID(getActivity()));
            jsonobject.accumulate("EntryDate", selecteddate);
            String json = jsonobject.toString();
            String urlParameters = json;
            Log.d("", "urlParameters " + urlParameters);

            ServerConnector httpAsyncVideoURLGet = new ServerConnector(getActivity(), urlParameters);
            httpAsyncVideoURLGet.setDataDowmloadListner(this);
            httpAsyncVideoURLGet.execute(AppUtils.GetBlackBoardSelectionList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the progress, empty-text and refresh indicators, then replaces the list with the
     * parsed reply.
     */
    @Override
    public void OnSucess(String result) {
        Log.d("", "result " + result);
        progressbar.setVisibility(View.GONE);
        nodata.setText("");

        if (swiperefresh != null) {
            swiperefresh.setRefreshing(false);
        }

        // Clearing before parsing means a failed parse, a missing key or a code other than 200
        // leaves the list empty rather than showing the previous date's rows.
        data.clear();
        blackBoardAdapter.notifyDataSetChanged();

        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("Code");
            // 200 is the success code; a non-empty SelectionList becomes one
            // BlackBoardSelectionBean per element, in server order.
            if (code == 200) {

                JSONObject jsonobject = jsonObject.getJSONObject("Data");
                String ImageBaseURL = jsonobject.getString("ImageBaseURL");
                String BlackBoardID = jsonobject.getString("BlackBoardID");
                String TeacherID = jsonobject.getString("TeacherID");
                String SBranchID = jsonobject.getString("SBranchID");
                String ClassID = jsonobject.getString("ClassID");
                String SectionID = jsonobject.getString("SectionID");
                String PeriodID = jsonobject.getString("PeriodID");
                String EntryDate = jsonobject.getString("EntryDate");

                BlackBoardBean blackBoardBean = new BlackBoardBean();
                blackBoardBean.ImageBaseURL = ImageBaseURL;
                blackBoardBean.BlackBoardID = BlackBoardID;
                blackBoardBean.TeacherID = TeacherID;
                blackBoardBean.SBranchID = SBranchID;
                blackBoardBean.ClassID = ClassID;
                blackBoardBean.SectionID = SectionID;
                blackBoardBean.PeriodID = PeriodID;
                blackBoardBean.EntryDate = EntryDate;


                JSONArray jsondata = jsonobject.getJSONArray("SelectionList");
                if (jsondata.length() > 0) {
                    for (int i = 0; i < jsondata.length(); i++) {

                        BlackBoardSelectionBean bean = new BlackBoardSelectionBean();

                        String SubjectID = jsondata.getJSONObject(i).getString("SubjectID");
                        String ClassName = jsondata.getJSONObject(i).getString("ClassName");
                        String SectionName = jsondata.getJSONObject(i).getString("SectionName");
                        String PeriodName = jsondata.getJSONObject(i).getString("PeriodName");
                        // ClassID, SectionID and PeriodID here come from each list element,
                        // overwriting the values read from the outer Data object.
                        ClassID = jsondata.getJSONObject(i).getString("ClassID");
                        SectionID = jsondata.getJSONObject(i).getString("SectionID");
                        PeriodID = jsondata.getJSONObject(i).getString("PeriodID");
                        String SubjectName = jsondata.getJSONObject(i).getString("SubjectName");

                        bean.SubjectID = SubjectID;
                        bean.ClassName = ClassName;
                        bean.SectionName = SectionName;
                        bean.PeriodName = PeriodName;
                        bean.ClassID = ClassID;
                        bean.SectionID = SectionID;
                        bean.PeriodID = PeriodID;
                        bean.SubjectName = SubjectName;

                        data.add(bean);
                    }
                    blackBoardAdapter.notifyDataSetChanged();
                } else {
                    // An empty SelectionList shows the empty-state text; the list was already
                    // cleared above.
                    nodata.setText("No data found");
                }
            } else if (code == 101) {
                String Message = jsonObject.getString("Message");
                AppUtils.toast(getActivity(), Message);
                AppPreferences.Logout(getActivity());
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

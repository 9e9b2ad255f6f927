/*
 * Shows the notice list in a RecyclerView, filling it first from a response string cached under
 * "notice" and then from a fresh server request when the device is online. init wires the views,
 * decides the add button's visibility from the stored role ID and starts the request. The reply
 * comes back through OnSucess, which hands it to parse, the same method used for the cached copy.
 * parse refills the shared noticeBeen list that the adapter was built with, caches the response,
 * and on code 101 logs the user out and opens the login screen. The add button replaces this
 * fragment with AddNotice on the back stack.
 */
package com.landedex.android.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.landedex.android.Activities.LoginActivity;
import com.landedex.android.Adapters.NoticeAdapter;
import com.landedex.android.HomeActivity;
import com.landedex.android.Models.NoticeBean;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own listener for the request started in GetNotice, so the reply lands in OnSucess.
 */
public class NoticeFragment extends Fragment implements ServerConnector.onAsyncTaskComplete {
    NoticeAdapter noticeAdapter;
    RecyclerView recylerview;
    ProgressBar progressbar;
    SwipeRefreshLayout swiperefresh;
    TextView nodata;
    /**
     * List handed to NoticeAdapter at creation; parse only clears and refills this same list and
     * then notifies that adapter.
     */
    ArrayList<NoticeBean> noticeBeen = new ArrayList<>();
    FloatingActionButton mFloatingActionButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.noticefragment, container, false);
        init(view);
        return view;
    }

    private void init(View view) {

        mFloatingActionButton = view.findViewById(R.id.fab);

        // Hides the spinner held in the home toolbar's first child, since this screen does not use
        // it; the cast assumes the host is HomeActivity.
        Toolbar toolbar = ((HomeActivity) getActivity()).toolbar;
        if (toolbar != null) {
            View mexview = toolbar.getChildAt(0);
            if (mexview != null) {
                Spinner s = mexview.findViewById(R.id.spinner);
                s.setVisibility(View.GONE);
            }
        }
        recylerview = view.findViewById(R.id.recylerview);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recylerview.setLayoutManager(manager);
        progressbar = view.findViewById(R.id.progressbar);
        swiperefresh = view.findViewById(R.id.swiperefresh);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling to refresh only stops the indicator; no request is sent from here.
                swiperefresh.setRefreshing(false);
            }
        });
        nodata = view.findViewById(R.id.nodata);
        //create recylerview adapter
        noticeAdapter = new NoticeAdapter(getActivity(), noticeBeen);


        recylerview.setAdapter(noticeAdapter);
        recylerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling down (positive dy) hides the add button and scrolling up shows it
                // again; the visibility checks skip the call when the button is already in that
                // state.
                if (dy > 0 && mFloatingActionButton.getVisibility() == View.VISIBLE) {
                    mFloatingActionButton.hide();
                } else if (dy < 0 && mFloatingActionButton.getVisibility() != View.VISIBLE) {
                    mFloatingActionButton.show();
                }
            }
        });
        mFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadfragmnet(new AddNotice(), "AddNotice");
            }
        });
        // Only role IDs "8" and "9" get the add button; any other role, an empty one included, has
        // it removed from the layout.
        if (AppPreferences.getRoleID(getActivity()).equals("8") || AppPreferences.getRoleID(getActivity()).equals("9")) {
            mFloatingActionButton.setVisibility(View.VISIBLE);

        } else {
            mFloatingActionButton.setVisibility(View.GONE);
        }
        // A cached response is parsed at once so the list shows before the network reply; with no
        // cache the progress bar stays up until OnSucess hides it.
        if (!AppUtils.getData(getActivity(), "notice").equals("")) {
            parse(AppUtils.getData(getActivity(), "notice"));
        } else {
            progressbar.setVisibility(View.VISIBLE);
        }
        // The request is sent even when the cache was shown, and its reply replaces the cached
        // rows; offline, only the toast appears and the cached or empty state remains.
        if (AppUtils.isConnectingToInternet(getActivity())) {
            GetNotice();
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }
        ((HomeActivity) getActivity()).getSupportActionBar().setTitle("Notice");
    }

    //this method is used for add the fragment
    private void loadfragmnet(Fragment fragment, String TAG) {
        // Replaces whatever sits in container_body and records the step on the back stack under
        // TAG, so Back returns to this list.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container_body, fragment);
        fragmentTransaction.addToBackStack(TAG);
        fragmentTransaction.commit();
    }

    private void GetNotice() {
        try {
            JSONObject jsonObject = new JSONObject();
            // accumulate on a fresh object acts like put here, since each key is added once; the
            // body carries the device ID, the stored user ID and the branch ID.
            jsonObject.accumulate("UUID", AppUtils.getdeviceID(getActivity()));
            jsonObject.accumulate("ID", AppPreferences.getID(getActivity()));
            jsonObject.accumulate("SBranchID", AppPreferences.getSBranchID(getActivity()));

            String UrlParameters = jsonObject.toString();
            Log.d("", "urlParameters " + UrlParameters);
            //call asynctask for call service
            ServerConnector serverConnector = new ServerConnector(getActivity(), UrlParameters);
            //create interface object
            serverConnector.setDataDowmloadListner(this);
            // Runs the request against the GetNotices URL; the reply arrives in OnSucess.
            serverConnector.execute(AppUtils.GetNotices);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //if here get the data to doing the parsing
    @Override
    public void OnSucess(String response) {
        Log.d("", "result diary " + response);
        // Both loading indicators are cleared before parsing, whatever code the reply carries.
        progressbar.setVisibility(View.GONE);
        if (swiperefresh != null)
            swiperefresh.setRefreshing(false);
        parse(response);
    }

    private void parse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            int code = object.getInt("Code");
            // Only a list or a 404 (no notices) is cached. The null check covers a callback that
            // arrives after the fragment has detached.
            if ((code == 200 || code == 404) && getActivity() != null)
                AppUtils.setData(getActivity(), "notice", response);
            if (code == 200) {
                // The list is cleared on 200 and 404; on any other code the previously shown
                // entries stay in place.
                noticeBeen.clear();
                nodata.setText("");
                // getString throws when a field is absent, which ends the loop and is caught
                // below.
                JSONArray user = object.getJSONArray("List");
                for (int i = 0; i < user.length(); i++) {
                    String NoticeID = user.getJSONObject(i).getString("NoticeID");
                    String NoticeTitle = user.getJSONObject(i).getString("NoticeTitle");
                    String NoticeDescription = user.getJSONObject(i).getString("NoticeDescription");
                    String NoticeStartDate = user.getJSONObject(i).getString("NoticeStartDate");
                    String Classes = user.getJSONObject(i).getString("Classes");
                    String ClassNames = user.getJSONObject(i).getString("ClassNames");

                    NoticeBean noticeBean = new NoticeBean();
                    noticeBean.setNoticeID(NoticeID);
                    noticeBean.setClassNames(ClassNames);
                    noticeBean.setNoticeTitle(NoticeTitle);
                    noticeBean.setNoticeDescription(NoticeDescription);
                    noticeBean.setClasses(Classes);
                    // The start date is stored after conversion by AppUtils.parseDate, not as the
                    // raw string.
                    noticeBean.setNoticeStartDate(AppUtils.parseDate(NoticeStartDate));
                    noticeBeen.add(noticeBean);
                }
                noticeAdapter.notifyDataSetChanged();

            } else if (code == 404) {
                noticeBeen.clear();
                noticeAdapter.notifyDataSetChanged();
                nodata.setText("No data Found");
            } else if (code == 101) {
                String Message = object.getString("Message");
                AppUtils.toast(getActivity(), Message);
                AppPreferences.Logout(getActivity());
                Intent i = new Intent(getActivity(), LoginActivity.class);
                startActivity(i);
                getActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Shows the blackboard entries for one student and subject in a swipe-to-refresh list.
 * onCreateView calls init, which wires the adapter to the shared blackboarddata list and then
 * requests entries using the "id" and "SubjectID" fragment arguments, so those arguments must be
 * set before the fragment is created. GetBlackBoard posts the request through ServerConnector and
 * sends the reply to parseblackboard, which refills blackboarddata and notifies the adapter.
 * Tapping a row opens the details screen with that entry. OnSucess separately parses a student
 * list reply into data.
 */
package com.landedex.android.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landedex.android.Activities.BlackBoardDetailsStudentActivity;
import com.landedex.android.Activities.LoginActivity;
import com.landedex.android.Adapters.BlackBoardStudentAdapter;
import com.landedex.android.Models.BlackBoardBean;
import com.landedex.android.Models.BlackBoardEntriesBean;
import com.landedex.android.Models.ParentChildBeans;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlackBoardFragment extends Fragment implements ServerConnector.onAsyncTaskComplete {
    RecyclerView recylerview;
    ProgressBar progressbar;
    TextView nodata;
    BlackBoardStudentAdapter blackBoardAdapter;
    /**
     * Passed to the adapter in init and afterwards only cleared and refilled in place, with
     * notifyDataSetChanged after each change, so the reference must not be reassigned.
     */
    ArrayList<BlackBoardEntriesBean> blackboarddata = new ArrayList<>();
    /**
     * Filled only by OnSucess from a student list reply and rebuilt from empty on each code-200
     * reply.
     */
    ArrayList<ParentChildBeans> data = new ArrayList<>();
    SwipeRefreshLayout swiperefresh;
    /**
     * Set in onCreateView to the default display's height in pixels.
     */
    int height = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.blackboards, container, false);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        height = display.getHeight();
        init(view);
        return view;
    }

    private void init(View view) {
        nodata = (TextView) view.findViewById(R.id.nodata);
        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        recylerview = (RecyclerView) view.findViewById(R.id.recylerview);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(getActivity());
        recylerview.setLayoutManager(layoutmanager);
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        // The adapter is built over blackboarddata before any request, so the list starts empty
        // and fills once parseblackboard runs.
        blackBoardAdapter = new BlackBoardStudentAdapter(getActivity(), blackboarddata);
        recylerview.setAdapter(blackBoardAdapter);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull re-reads the "id" and "SubjectID" arguments; when offline the spinner
                // is stopped here because no reply will arrive to stop it.
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    GetBlackBoard(BlackBoardFragment.this.getArguments().getString("id"), BlackBoardFragment.this.getArguments().getString("SubjectID"));
                } else {
                    swiperefresh.setRefreshing(false);
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            }
        });
        blackBoardAdapter.setListner(new BlackBoardStudentAdapter.Onclick() {
            @Override
            public void onclick(View view, int position) {
                // The tapped entry is put in the intent under the "data" extra for the details
                // screen; position indexes blackboarddata, the list the adapter displays.
                Intent intent = new Intent(getActivity(), BlackBoardDetailsStudentActivity.class);
                intent.putExtra("data", blackboarddata.get(position));
                startActivity(intent);
            }
        });
        // The first load runs as soon as the view is built; offline, only a toast is shown and the
        // list stays empty until a pull-to-refresh succeeds.
        if (AppUtils.isConnectingToInternet(getActivity())) {
            GetBlackBoard(getArguments().getString("id"), getArguments().getString("SubjectID"));
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }
    }

    /**
     * Handles a reply holding a "List" of students: on code 200 each item becomes a
     * ParentChildBeans in data, and on code 101 the session is ended. Any other code changes
     * nothing beyond hiding the spinners, and malformed JSON or a missing key is caught and only
     * logged.
     */
    @Override
    public void OnSucess(String result) {
        Log.d("", "result " + result);
        progressbar.setVisibility(View.GONE);
        if (swiperefresh != null) {
            swiperefresh.setRefreshing(false);
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("Code");
            if (code == 200) {
                // data is emptied first so a refresh replaces the previous students instead of
                // appending to them.
                data.clear();
                JSONArray list = jsonObject.getJSONArray("List");
                for (int i = 0; i < list.length(); i++) {
                    String Name = list.getJSONObject(i).getString("Name");
                    String RollNo = list.getJSONObject(i).getString("RollNo");
                    String SectionName = list.getJSONObject(i).getString("SectionName");
                    String ClassName = list.getJSONObject(i).getString("ClassName");
                    String Photo = list.getJSONObject(i).getString("Photo");
                    String StudentID = list.getJSONObject(i).getString("StudentID");
                    String FatherName = list.getJSONObject(i).getString("FatherName");
                    String MotherName = list.getJSONObject(i).getString("MotherName");
                    String Gender = list.getJSONObject(i).getString("Gender");
                    String StudentSID = list.getJSONObject(i).getString("StudentSID");
                    ParentChildBeans obj = new ParentChildBeans();
                    obj.setName(Name);
                    obj.setGender(Gender);
                    obj.setStudentSID(StudentSID);
                    obj.setRollNo(RollNo);
                    // Removes every "Section" substring from the section name, e.g. "Section A"
                    // becomes " A" with its leading space kept.
                    obj.setSectionName(SectionName.replace("Section", ""));
                    obj.setStudentID(StudentID);
                    obj.setClassName(ClassName);
                    obj.setFatherName(FatherName);
                    obj.setMotherName(MotherName);
                    obj.setPhoto(Photo);
                    data.add(obj);
                }

            } else if (code == 101) {

                // Code 101: the server's Message is toasted, stored preferences are cleared
                // through AppPreferences.Logout, the login screen opens and the host activity
                // finishes, in that order.
                String msg = jsonObject.getString("Message");
                AppUtils.toast(getActivity(), msg);
                AppPreferences.Logout(getActivity());
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the JSON body with the device UUID, the student as ID, the subject as ID2 and a fixed
     * PageID of "0", then posts it to AppUtils.GetBlackBoardList. The spinner shown here is hidden
     * again by parseblackboard.
     */
    private void GetBlackBoard(String StudentID, String SubjectID) {
        progressbar.setVisibility(View.VISIBLE);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UUID", AppUtils.getdeviceID(getActivity()));
            jsonObject.put("ID", StudentID);
            jsonObject.put("PageID", "0");
            jsonObject.put("ID2", SubjectID);
            String data = jsonObject.toString();
            Log.d("", "urlParameters " + data);
            ServerConnector connector = new ServerConnector(getActivity(), data);
            // This listener sends the reply to parseblackboard rather than to the fragment's own
            // OnSucess.
            connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {
                    parseblackboard(result);
                }
            });
            connector.execute(AppUtils.GetBlackBoardList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the blackboard reply into rows: header fields come from "Data" and each item of
     * Data.BlackBoardEntries becomes a BlackBoardEntriesBean in blackboarddata.
     */
    private void parseblackboard(String result) {
        Log.d("", "result " + result);
        progressbar.setVisibility(View.GONE);
        // Clearing the message first means an earlier "No data found" disappears unless this reply
        // is empty again.
        nodata.setText("");
        if (swiperefresh != null) {
            swiperefresh.setRefreshing(false);
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("Code");
            if (code == 200) {
                // Old rows are removed and the adapter notified before parsing, so a reply that
                // fails partway still drops the previous entries.
                blackboarddata.clear();
                blackBoardAdapter.notifyDataSetChanged();
                JSONObject Data = jsonObject.getJSONObject("Data");
                String ImageBaseURL = Data.getString("ImageBaseURL");
                String BlackBoardID = Data.getString("BlackBoardID");
                String TeacherID = Data.getString("TeacherID");
                String SBranchID = Data.getString("SBranchID");
                String ClassID = Data.getString("ClassID");
                String SectionID = Data.getString("SectionID");
                String PeriodID = Data.getString("PeriodID");
                String EntryDate = Data.getString("EntryDate");
                BlackBoardBean obj = new BlackBoardBean();
                obj.ImageBaseURL = ImageBaseURL;
                obj.BlackBoardID = BlackBoardID;
                obj.TeacherID = TeacherID;
                obj.SBranchID = SBranchID;
                obj.ClassID = ClassID;
                obj.SectionID = SectionID;
                obj.PeriodID = PeriodID;
                obj.EntryDate = EntryDate;
                JSONArray BlackBoardEntries = Data.getJSONArray("BlackBoardEntries");
                // An empty BlackBoardEntries array leaves the list empty and shows "No data found"
                // instead.
                if (BlackBoardEntries.length() > 0) {
                    for (int i = 0; i < BlackBoardEntries.length(); i++) {
                        BlackBoardEntriesBean data = new BlackBoardEntriesBean();

                        // Each field is read with getString, so an entry missing any of these keys
                        // ends the loop through the catch below.
                        String BlackBoardID1 = BlackBoardEntries.getJSONObject(i).getString("BlackBoardID");
                        String TeacherID1 = BlackBoardEntries.getJSONObject(i).getString("TeacherID");
                        String Title = BlackBoardEntries.getJSONObject(i).getString("Title");
                        String SubjectID1 = BlackBoardEntries.getJSONObject(i).getString("SubjectID");
                        String PeriodName = BlackBoardEntries.getJSONObject(i).getString("PeriodName");
                        String ClassID1 = BlackBoardEntries.getJSONObject(i).getString("ClassID");
                        String SectionID1 = BlackBoardEntries.getJSONObject(i).getString("SectionID");
                        String PeriodID1 = BlackBoardEntries.getJSONObject(i).getString("PeriodID");
                        String Images = BlackBoardEntries.getJSONObject(i).getString("Images");

                        String BDate = BlackBoardEntries.getJSONObject(i).getString("BDate");


                        data.BlackBoardID = BlackBoardID1;
                        data.TeacherID = TeacherID1;
                        data.Title = Title;
                        data.SubjectID = SubjectID1;
                        data.PeriodName = PeriodName;
                        data.ClassID = ClassID1;
                        data.SectionID = SectionID1;
                        data.PeriodID = PeriodID1;
                        // The image address is plain concatenation of the stored base URL,
                        // ImageBaseURL and the entry's Images value, e.g. "b/" + "img/" + "a.jpg"
                        // gives "b/img/a.jpg"; no separators are added.
                        data.Images = AppPreferences.getBaseUrl(getActivity()) + ImageBaseURL + Images;
                        // BDate is stored as returned by AppUtils.parseDate, not as the raw
                        // string.
                        data.BDate = AppUtils.parseDate(BDate);

                        blackboarddata.add(data);
                    }
                    // One notify after the loop covers all rows added above.
                    blackBoardAdapter.notifyDataSetChanged();
                } else {
                    nodata.setText("No data found");
                }
            } else if (code == 101) {

                // Same code-101 handling as in OnSucess: toast, logout, login screen, finish.
                String msg = jsonObject.getString("Message");
                AppUtils.toast(getActivity(), msg);
                AppPreferences.Logout(getActivity());
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

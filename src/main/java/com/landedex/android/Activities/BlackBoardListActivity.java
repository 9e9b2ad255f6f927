/*
 * Shows the blackboard entries for one subject, class, section and period on a chosen date, and
 * lets the user add, open or delete them. The selection bean and date arrive as intent extras in
 * init, which builds the list, wires the clicks and starts GetBlackBoardList. The server reply
 * comes back through this activity's OnSucess, which rebuilds the shared data list that the
 * adapter displays. Deletion uses its own callback and reloads the list when the server reports
 * success. Returning RESULT_OK from either child screen started with request code 200 also reloads
 * the list.
 */
package com.landedex.android.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.landedex.android.Adapters.BlackBoardEntriesAdapter;
import com.landedex.android.Models.BlackBoardBean;
import com.landedex.android.Models.BlackBoardEntriesBean;
import com.landedex.android.Models.BlackBoardSelectionBean;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the listener for list loads only; delete replies go to a separate anonymous listener, so
 * they are never parsed as a list.
 */
public class BlackBoardListActivity extends AppCompatActivity implements ServerConnector.onAsyncTaskComplete{

    FloatingActionButton addblackboard;
    Toolbar toolbar;
    /**
     * Shared by reference with the adapter, so it is cleared and refilled in place rather than
     * replaced, and each change is followed by notifyDataSetChanged.
     */
    ArrayList<BlackBoardEntriesBean> data = new ArrayList<>();
    RecyclerView branchlist;
    BlackBoardEntriesAdapter adapter;
    TextView nodata;
    String selecteddate;
    ProgressBar progressbar;
    /**
     * Selection read from the "data" extra; its IDs form the list request, its names form the
     * toolbar title, and it is passed on to the add screen.
     */
    BlackBoardSelectionBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_board_list);
        init();
    }

    private void init() {
        addblackboard = (FloatingActionButton) findViewById(R.id.addblackboard);
        addblackboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(BlackBoardListActivity.this, AddBlackBoardDetailsActivity.class);
                // Both the selection and the original date extra are forwarded; request code 200
                // lets onActivityResult reload the list when this screen returns RESULT_OK.
                intent.putExtra("data",bean);
                intent.putExtra("selecteddate",getIntent().getStringExtra("selecteddate"));
                startActivityForResult(intent, 200);
            }
        });

        // The adapter is created before the extras are read and the first load starts, so OnSucess
        // finds it ready.
        adapter = new BlackBoardEntriesAdapter(this,data);
        branchlist = (RecyclerView) findViewById(R.id.branchlist);
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(this);
        branchlist.setLayoutManager(linearLayoutManager);
        branchlist.setAdapter(adapter);
        nodata = (TextView) findViewById(R.id.nodata);

        selecteddate = getIntent().getStringExtra("selecteddate");
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        bean = (BlackBoardSelectionBean) getIntent().getSerializableExtra("data");
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            if(bean!=null){
                // The title joins the names as subject, space, class, hyphen, section, so "Maths",
                // "7" and "B" give "Maths 7-B".
                getSupportActionBar().setTitle(bean.SubjectName + " " + bean.ClassName + "-" + bean.SectionName);
            }
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Starts the first load; it reads selecteddate and bean, so it has to follow their
        // assignment above.
        GetBlackBoardList();

        adapter.setListner(new BlackBoardEntriesAdapter.Onclick() {
            @Override
            public void onclick(View v, int postion) {
                // The clicked child view decides the action: addmorelay opens
                // AddBlackBoardActivity in add mode for that entry's BlackBoardID, editicon asks
                // for confirmation and then deletes, and any other view opens
                // BlackBoardDetailsActivity with the whole entry.
                if(v.getId()==R.id.addmorelay){
                    Intent intent=new Intent(BlackBoardListActivity.this,AddBlackBoardActivity.class);
                    intent.putExtra("BlackBoardID",data.get(postion).BlackBoardID);
                    intent.putExtra("isedit",false);
                    intent.putExtra("title",data.get(postion).Title);
                    startActivityForResult(intent,200);
                }else if(v.getId()==R.id.editicon){
                    AppUtils.showalert(BlackBoardListActivity.this, "Are you sure to want delete blackboard?", new AppUtils.onClick() {
                        @Override
                        public void onClick() {
                            // Uses the row index captured at click time to look up the
                            // BlackBoardID that is sent for deletion.
                            deleteBlackBoard(data.get(postion).BlackBoardID);
                        }
                    });
                }else{
                    Intent intent=new Intent(BlackBoardListActivity.this,BlackBoardDetailsActivity.class);
                    intent.putExtra("selecteddate",getIntent().getStringExtra("selecteddate"));
                    intent.putExtra("data",data.get(postion));
                    startActivity(intent);
                }
            }
        });

        branchlist.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Hides the add button while the list moves down and shows it for any upward or zero
            // vertical movement, so a dy of 0 also brings it back.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Calculate the scroll direction
                if (dy > 0) {
                    // Scrolling down
                    addblackboard.hide();
                } else {
                    // Scrolling up
                    addblackboard.show();
                }
            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both child screens share request code 200, and only RESULT_OK triggers a reload; a
        // cancelled child screen leaves the list as it is.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            // Reload the list from the server
            GetBlackBoardList();
        }
    }

    private void GetBlackBoardList(){
        // The spinner stays visible until a reply reaches OnSucess, which hides it.
        progressbar.setVisibility(View.VISIBLE);
        try {
            JSONObject jsonObject = new JSONObject();
            // The request body carries the device ID, the selected date and the four IDs from the
            // selection bean.
            jsonObject.accumulate("UUID", AppUtils.getdeviceID(BlackBoardListActivity.this));
            jsonObject.accumulate("EntryDate",selecteddate);
            jsonObject.accumulate("SubjectID",bean.SubjectID);
            jsonObject.accumulate("ClassID",bean.ClassID);
            jsonObject.accumulate("SectionID",bean.SectionID);
            jsonObject.accumulate("PeriodID",bean.PeriodID);

            String urlParameters = jsonObject.toString();
            Log.d("","urlParameters "+urlParameters);
            ServerConnector mTask = new ServerConnector(BlackBoardListActivity.this, urlParameters);
            mTask.setDataDowmloadListner(BlackBoardListActivity.this);
            // The reply is delivered to this activity's OnSucess because of the listener set just
            // above.
            mTask.execute(AppUtils.GetBlackBoardEntriesList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteBlackBoard(String BlackBoardID){
        progressbar.setVisibility(View.VISIBLE);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("UUID", AppUtils.getdeviceID(BlackBoardListActivity.this));
            jsonObject.accumulate("BlackBoardID",BlackBoardID);

            String urlParameters = jsonObject.toString();
            Log.d("","urlParameters "+urlParameters);
            ServerConnector mTask = new ServerConnector(BlackBoardListActivity.this, urlParameters);
            // A dedicated listener keeps the delete reply apart from list parsing. It hides the
            // spinner, shows the server's Message whatever the Code is, and reloads the list only
            // for Code 200.
            mTask.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {
                    try{
                        progressbar.setVisibility(View.GONE);
                        JSONObject jsonObject = new JSONObject(result);
                        int Code = jsonObject.getInt("Code");
                        String Message = jsonObject.getString("Message");
                        AppUtils.toast(BlackBoardListActivity.this,Message);
                        if(Code==200){
                            GetBlackBoardList();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
            mTask.execute(AppUtils.DeleteBlackBoardEntry);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnSucess(String result) {
        Log.d("","result "+result);
        // The spinner is hidden and the empty-state text cleared first, so a stale "No data found"
        // does not stay over a refreshed list.
        progressbar.setVisibility(View.GONE);
        nodata.setText("");
        try{
            JSONObject jsonObject = new JSONObject(result);
            int Code = jsonObject.getInt("Code");
            // Only Code 200 touches the list; any other code apart from 101 leaves the previous
            // entries on screen.
            if(Code==200){
                // Cleared before parsing, so a reload replaces the entries rather than appending
                // to them.
                data.clear();
                JSONObject jdata=jsonObject.getJSONObject("Data");
                String ImageBaseURL =jdata.getString("ImageBaseURL");
                String BlackBoardID =jdata.getString("BlackBoardID");
                String TeacherID =jdata.getString("TeacherID");
                String SBranchID =jdata.getString("SBranchID");
                String ClassID =jdata.getString("ClassID");
                String SectionID =jdata.getString("SectionID");
                String PeriodID =jdata.getString("PeriodID");
                String EntryDate =jdata.getString("EntryDate");

                BlackBoardBean blackboarddata=new BlackBoardBean();
                blackboarddata.ImageBaseURL=ImageBaseURL;
                blackboarddata.BlackBoardID=BlackBoardID;
                blackboarddata.TeacherID=TeacherID;
                blackboarddata.SBranchID=SBranchID;
                blackboarddata.ClassID=ClassID;
                blackboarddata.SectionID=SectionID;
                blackboarddata.PeriodID=PeriodID;
                blackboarddata.EntryDate=EntryDate;

                // Every entry must carry all the keys read below; a missing key throws a
                // JSONException that lands in the catch before the adapter is notified.
                JSONArray jsonArray=jdata.getJSONArray("BlackBoardEntries");
                if(jsonArray.length()>0){
                    for (int i=0;i<jsonArray.length();i++){
                        BlackBoardEntriesBean temp=new BlackBoardEntriesBean();
                        temp.BlackBoardID=jsonArray.getJSONObject(i).getString("BlackBoardID");
                        temp.TeacherID=jsonArray.getJSONObject(i).getString("TeacherID");
                        temp.Title=jsonArray.getJSONObject(i).getString("Title");
                        temp.SubjectID=jsonArray.getJSONObject(i).getString("SubjectID");
                        temp.PeriodName=jsonArray.getJSONObject(i).getString("PeriodName");
                        temp.ClassID=jsonArray.getJSONObject(i).getString("ClassID");
                        temp.SectionID=jsonArray.getJSONObject(i).getString("SectionID");
                        temp.PeriodID=jsonArray.getJSONObject(i).getString("PeriodID");
                        // The image path joins, with no separators, the app's base URL, the
                        // reply's ImageBaseURL and the entry's Images value, so "B" + "I/" +
                        // "x.jpg" gives "BI/x.jpg".
                        temp.Images= AppPreferences.getBaseUrl(BlackBoardListActivity.this) + ImageBaseURL +jsonArray.getJSONObject(i).getString("Images");
                        temp.BDate= AppUtils.parseDate(jsonArray.getJSONObject(i).getString("BDate"));

                        data.add(temp);
                    }
                    adapter.notifyDataSetChanged();
                }else{
                    // An empty array still notifies the adapter, so the rows cleared above
                    // disappear before the empty-state text is shown.
                    adapter.notifyDataSetChanged();
                    nodata.setText("No data found");
                }

            }else if(Code==101){
                // Code 101 shows the server's message, calls AppPreferences.Logout, opens
                // LoginActivity and closes this screen.
                AppUtils.toast(BlackBoardListActivity.this, jsonObject.getString("Message"));
                AppPreferences.Logout(BlackBoardListActivity.this);
                Intent keyboardIntent = new Intent(BlackBoardListActivity.this, LoginActivity.class);
                startActivity(keyboardIntent);
                finish();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}

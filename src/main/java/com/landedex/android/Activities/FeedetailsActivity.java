/*
 * Lists month-by-month fee entries for the student whose id arrives in the "studentid" intent
 * extra. init sets up the toolbar and list, then calls GetFeeDetail once. GetFeeDetail sends the
 * device id and that student id through ServerConnector. Its callback maps the JSON with Gson into
 * the same FeeDetailResponseModel used for payment details, but reads Data.Months and hands them
 * to FeeDetailsAdapter. The nodata text is shown when the code is not 200 or Months is missing.
 */
package com.landedex.android.Activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.landedex.android.Adapters.FeeDetailsAdapter;
import com.landedex.android.Models.FeeDetailResponseModel;
import com.landedex.android.R;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import org.json.JSONObject;

public class FeedetailsActivity extends AppCompatActivity {
    RecyclerView recylerview;
    Toolbar toolbar;
    ProgressBar progressbar;
    TextView nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedetails);
        init();
    }

    private void init() {
        nodata = findViewById(R.id.nodata);
        progressbar = findViewById(R.id.progressbar);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            getSupportActionBar().setTitle("Fee Detail");
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recylerview = findViewById(R.id.recylerview);
        recylerview.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        GetFeeDetail();

    }

    private void GetFeeDetail() {
        progressbar.setVisibility(View.VISIBLE);
        // nodata is hidden at the start of each request and is shown again only by the callback's
        // fallback branches.
        nodata.setVisibility(View.GONE);
        try {
            JSONObject communiction = new JSONObject();
            communiction.put("UUID", AppUtils.getdeviceID(this));
            // ID here is the student id from the intent, not the logged-in user id that the
            // payment screen sends.
            communiction.accumulate("ID", getIntent().getStringExtra("studentid"));
            String urlParameters = communiction.toString();
            ServerConnector task = new ServerConnector(this, urlParameters);
            task.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {
                    progressbar.setVisibility(View.GONE);
                    Log.d("", "result " + result);
                    // An empty or null result shows neither the list nor nodata; the screen is
                    // simply left blank.
                    if(!TextUtils.isEmpty(result)){
                        try {
                            FeeDetailResponseModel responseModel=new Gson().fromJson(result,FeeDetailResponseModel.class);
                            if(responseModel.Code==200){
                              if(responseModel.Data!=null && responseModel.Data.Months!=null){
                                  // The adapter is created per response from Months and attached
                                  // to the list. Nothing is attached before a successful reply.
                                  FeeDetailsAdapter feeDetailsAdapter=new FeeDetailsAdapter(FeedetailsActivity.this,responseModel.Data.Months);
                                  recylerview.setAdapter(feeDetailsAdapter);

                              }else{
                                  nodata.setVisibility(View.VISIBLE);
                              }
                            }else{
                                // Any code other than 200 is treated the same as missing data. The
                                // server's message is not read.
                                nodata.setVisibility(View.VISIBLE);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }


                    }
                }
            });

            task.execute(new String[]{AppUtils.GetFeeDetail});
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}

/*
 * Shows the breakdown of one fee payment, identified by the "PaymentID" intent extra. init sets up
 * the toolbar and list, then calls GetFeeDetail once. GetFeeDetail sends the device id, the
 * payment id as ID2 and the logged-in user id as ID through ServerConnector. Its callback maps the
 * JSON with Gson into FeeDetailResponseModel, fills the header text views and attaches an adapter
 * over PaymentDetails. There is no cache or refresh. When the code is not 200, or Data or
 * PaymentDetails is null, the views keep their layout contents.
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
import com.landedex.android.Adapters.FeePaymentDetailsAdapter;
import com.landedex.android.Models.FeeDetailResponseModel;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import org.json.JSONObject;

public class FeePaymentdetailsActivity extends AppCompatActivity {
    RecyclerView recylerview;
    Toolbar toolbar;
    ProgressBar progressbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_feedetails);
        init();
    }

    private void init() {
        progressbar = findViewById(R.id.progressbar);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            getSupportActionBar().setTitle("Payment Detail");
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recylerview = findViewById(R.id.recylerview);
        // The layout manager is set now so the list is ready when the adapter arrives in the
        // callback.
        recylerview.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        GetFeeDetail();
    }

    private void GetFeeDetail() {
        progressbar.setVisibility(View.VISIBLE);
        try {
            JSONObject communiction = new JSONObject();
            communiction.accumulate("UUID", AppUtils.getdeviceID(this));
            communiction.put("ID2", getIntent().getStringExtra("PaymentID"));
            communiction.put("ID", AppPreferences.getID(getApplicationContext()));
            String urlParameters = communiction.toString();
            ServerConnector task = new ServerConnector(this, urlParameters);
            task.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {
                    // The spinner is hidden before the result is checked, so it disappears even
                    // for an empty or unparseable response.
                    progressbar.setVisibility(View.GONE);
                    Log.d("", "result " + result);
                    // TextUtils.isEmpty also covers a null result, so Gson never sees it.
                    if(!TextUtils.isEmpty(result)){
                        try {
                            // Malformed JSON makes Gson throw into the catch below, which leaves
                            // the screen as laid out.
                            FeeDetailResponseModel responseModel=new Gson().fromJson(result,FeeDetailResponseModel.class);
                            if(responseModel.Code==200){
                                // Header fields are filled only when PaymentDetails is present, so
                                // a response with Data but no details leaves the headers untouched
                                // too.
                                if(responseModel.Data!=null && responseModel.Data.PaymentDetails!=null) {
                                    ((TextView)findViewById(R.id.monthname)).setText(responseModel.Data.PayMonths);
                                    ((TextView)findViewById(R.id.recipnt)).setText("Payment Receipt No. "+responseModel.Data.PaymentRecieptNo);
                                    ((TextView)findViewById(R.id.studentname)).setText(responseModel.Data.Name+"("+responseModel.Data.ClassSection+")");
                                    ((TextView)findViewById(R.id.applicablefee)).setText(responseModel.Data.ApplicableFee);
                                    ((TextView)findViewById(R.id.recievedtv)).setText(responseModel.Data.PaymentAmount);

                                    // A new adapter is built from this response's PaymentDetails
                                    // list and attached. No adapter exists before this point.
                                    FeePaymentDetailsAdapter feeDetailsAdapter=new FeePaymentDetailsAdapter(FeePaymentdetailsActivity.this,responseModel.Data.PaymentDetails);
                                    recylerview.setAdapter(feeDetailsAdapter);
                                }

                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }


                    }
                }
            });

            task.execute(new String[]{AppUtils.GetFeeRecieptDetails});
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}

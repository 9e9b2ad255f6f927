/*
 * Lets the user edit the stored mobile number and email, check them, and send them to the server.
 * On a success code the new values are saved locally and the screen closes. init fills the fields
 * from AppPreferences and wires the buttons. The update button runs execute, which validates the
 * input and, when online, calls Update. Update builds a JSON body, sends it through
 * ServerConnector and handles the reply in a callback. The preferences are written only after the
 * server returns Code 200, so until then the fields and the stored values can differ.
 */
package com.landedex.android.Activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import org.json.JSONObject;

public class UpdateDetailActivity extends AppCompatActivity {
    Toolbar toolbar;
    EditText mobile,email;
    Button update;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_detail);
        // init must run after setContentView, because findViewById looks up views in the layout
        // set there.
        init();
    }
    private void init(){
        toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // When no action bar is present, the guard skips the up arrow and the title.
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Edit Profile");
        }

        mobile=findViewById(R.id.mobile);
        email=findViewById(R.id.email);
        update=findViewById(R.id.update);

        // The fields start with the stored values, so tapping update without edits sends those
        // same values again.
        mobile.setText(AppPreferences.getMobile(getApplicationContext()));
        email.setText(AppPreferences.getEmail(getApplicationContext()));

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                execute();
            }
        });
        // The toolbar's up arrow closes the screen without sending anything, so unsaved edits are
        // dropped.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Checks run in this order and stop at the first failure, which gets the error and the focus:
     * mobile empty, mobile under 10 characters, email empty, email format, then
     * connectivity. A request is sent only when every check passes.
     */
    private void execute(){
        String number=mobile.getText().toString();
        String emailID=email.getText().toString();

        if(number.isEmpty()){
            mobile.setError("Enter mobile number");
            mobile.requestFocus();
        }else if(number.length()<10){
            mobile.setError("Enter valid mobile number");
            mobile.requestFocus();
        }else if(emailID.isEmpty()){
            email.setError("Enter email");
            email.requestFocus();
        }else if(!AppUtils.isEditTextContainEmail(email)){
            email.setError("Enter valid email");
            email.requestFocus();
        }else if(AppUtils.isConnectingToInternet(getApplicationContext())){
            Update(emailID,number);
        }else {
            AppUtils.toast(this,"No internet connection");
        }
    }
    /**
     * The progress dialog cannot be cancelled, so the user cannot start a second send while
     * waiting; the dialog is dismissed in the OnSucess callback below.
     */
    private void Update(final String EmailID, final String MobileNumber) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        try {
            JSONObject object = new JSONObject();
            // On a fresh JSONObject, accumulate acts like put for each new key. The body carries
            // the device ID as UUID, both values, and UpdateDetailsFor set to "1".
            object.accumulate("UUID",AppUtils.getdeviceID(this));
            object.accumulate("EmailID", EmailID);
            object.accumulate("MobileNumber", MobileNumber);
            object.accumulate("UpdateDetailsFor", "1");

            String urlParameters = object.toString();
            Log.d("", "urlParameters " + urlParameters);
            // ServerConnector gets the JSON text here, and the endpoint is passed later in
            // execute.
            ServerConnector serverConnector = new ServerConnector(this, urlParameters);
            serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String mystring) {
                    Log.d("", "change password " + mystring);
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(mystring);
                        // Message is toasted for every reply that parses, whatever its Code. A
                        // reply without Message or Code throws and shows the generic failure toast
                        // instead.
                        final String message = jsonObject.getString("Message");
                        AppUtils.toast(UpdateDetailActivity.this, message);
                        // Only Code 200 saves the new email and mobile and closes the screen; any
                        // other code leaves the screen open with the user's edits.
                        if (jsonObject.getInt("Code") == 200) {
                            AppPreferences.setEmail(getApplicationContext(),EmailID);
                            AppPreferences.setMobile(getApplicationContext(),MobileNumber);
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.toast(UpdateDetailActivity.this, "Unable to update details, please try again");
                    }
                }
            });

            serverConnector.execute(AppUtils.UpdateDetails);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Changes the signed-in user's password, or sets a new one in a forgot-password flow when the
 * screen is opened with an "ID" extra. init picks the mode and hides the old-password field in the
 * forgot flow. The button runs execute, which validates the fields and hashes the new password.
 * ChangePassword then sends it, together with either the hashed old password or the ID and
 * UserType, to the endpoint for that mode. The server's Message is shown for every reply that
 * parses, and the screen closes on Code 200.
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
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;

import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity {

    /**
     * A fixed charset keeps the hash independent of the device's default encoding.
     */
    private final Charset UTF8_CHARSET = Charset.forName("UTF-8");
    Toolbar toolbar;
    EditText oldpassword;
    EditText newpassword;
    EditText reenternewpassword;
    Button update;
    /**
     * True only when an "ID" extra is present; it switches the validation, the request fields and
     * the endpoint.
     */
    boolean isForgot=false;
    String ID,UserType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        init();
    }

    private void init() {
        if(getIntent().hasExtra("ID")) {
            isForgot = true;
            ID = getIntent().getStringExtra("ID");
            UserType = getIntent().getStringExtra("UserType");
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Reset Password");
        }

        update=(Button) findViewById(R.id.update);
        oldpassword=(EditText) findViewById(R.id.oldpassword);
        newpassword=(EditText) findViewById(R.id.newpassword);
        reenternewpassword=(EditText) findViewById(R.id.reenternewpassword);

        if(isForgot){
            oldpassword.setVisibility(View.GONE);
        }

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                execute();
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Returns the MD5 digest as lowercase hex. A signum of 1 keeps the BigInteger positive, and
     * %032x pads to 32 digits so leading zero bytes survive: a digest starting with byte 0x0a
     * yields "0a..." rather than "a...".
     */
    public String md5(final String s) throws Exception {
        final String MD5 = "MD5";
        byte[] bytes=encodeUTF8(s);
        MessageDigest digest = MessageDigest.getInstance(MD5);
        bytes=digest.digest(bytes);
        BigInteger bigInt = new BigInteger(1,bytes);
        String hex = String.format("%032x", bigInt);
        return hex;
    }

    byte[] encodeUTF8(String string) {
        return string.getBytes(UTF8_CHARSET);
    }

    private void execute() {
        String oldpass=oldpassword.getText().toString();
        String newpass=newpassword.getText().toString();
        String renewpass=reenternewpassword.getText().toString();
        // Checks run in order and stop at the first empty field; the old password is required only
        // outside the forgot flow.
        if(!isForgot && oldpass.isEmpty()){
            oldpassword.setError("Enter old password");
            oldpassword.requestFocus();
        }else if(newpass.isEmpty()){
            newpassword.setError("Enter new password");
            newpassword.requestFocus();
        }else if(renewpass.isEmpty()){
            reenternewpassword.setError("Re enter new password");
            reenternewpassword.requestFocus();
        }else{
            if(newpass.equals(renewpass)){
                try {
                    // renewpass is replaced by the hash of the new password with AppUtils.SALT
                    // appended, so ChangePassword receives the hash rather than the plain text; a
                    // hashing exception skips the request.
                    renewpass=md5(newpass+AppUtils.SALT);
                    if(AppUtils.isConnectingToInternet(getApplicationContext())){
                        ChangePassword(renewpass);
                    }else{
                        AppUtils.toast(this,"No internet connection");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                reenternewpassword.setError("Password not matched");
                reenternewpassword.requestFocus();
                // On a mismatch only the re-entered field is cleared, so the first entry is kept.
                reenternewpassword.setText("");
            }
        }
    }

    private void ChangePassword(String renewpass){
        final  ProgressDialog progressDialog=new ProgressDialog(ChangePasswordActivity.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("UUID", AppUtils.getdeviceID(ChangePasswordActivity.this));
            jsonObject.accumulate("Password", renewpass);
            if(isForgot){
                jsonObject.accumulate("ID", ID);
                jsonObject.accumulate("UserType", UserType);
            }else{
                // The old password is hashed the same way, with the salt appended before MD5, so
                // both passwords reach the server in the same form.
                jsonObject.accumulate("OldPassword", md5(oldpassword.getText().toString()+AppUtils.SALT));
            }

            String urlParameters = jsonObject.toString();
            ServerConnector mTask = new ServerConnector(ChangePasswordActivity.this, urlParameters);
            mTask.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {
                    Log.d("","change password "+result);
                    try{
                        if(progressDialog!=null){
                            progressDialog.dismiss();
                        }
                        JSONObject jsonObject = new JSONObject(result);
                        String Message = jsonObject.getString("Message");
                        AppUtils.toast(ChangePasswordActivity.this,Message);
                        // Only Code 200 closes the screen; other codes leave the fields in place
                        // for another try.
                        if(jsonObject.getInt("Code")==200){
                            finish();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        // A reply that cannot be parsed gets a generic message instead of the
                        // server's.
                        AppUtils.toast(ChangePasswordActivity.this,"Unable to change password, please try again");
                    }

                }
            });
            mTask.execute(isForgot?AppUtils.UPDATE_FORGOT_PASS:AppUtils.ChangePassword);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Collects a login id, mobile number and date of birth, checks them locally, and posts them to the
 * server to verify the user before a password change. The date can only be set through
 * SelectDateFragment, whose onSelected callback writes it as year/month/day. isValidFormat then
 * checks that text against "yyyy/M/d". The copy/paste selection menu is blocked on all three
 * fields. When the server returns code 200, the returned ID and UserType are passed to
 * ChangePasswordActivity and this screen closes.
 */
package com.landedex.android.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.landedex.android.Fragments.SelectDateFragment;
import com.landedex.android.R;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity {
    RelativeLayout resetpassword;
    Toolbar toolbar;
    TextView dob;
    EditText loginid, mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        init();
    }

    private boolean isValidMobile(String phone) {
        // Called only after the length check, so only 10-character input reaches this pattern
        // match.
        return Patterns.PHONE.matcher(phone).matches();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            getSupportActionBar().setTitle("Forgot Password");
        }

        resetpassword = findViewById(R.id.resetpassword);
        dob = findViewById(R.id.dob);
        // The date field is filled by the picker, not by typing. The chosen values come back
        // through the onSelected field below.
        dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectDateFragment selectDateFragment = new SelectDateFragment();
                selectDateFragment.setListner(onSelected);
                selectDateFragment.setPast(true);
                selectDateFragment.show(getSupportFragmentManager(), "DatePicker");

            }
        });
        loginid = findViewById(R.id.loginid);
        mobile = findViewById(R.id.mobile);
        resetpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String loginid1 = loginid.getText().toString();
                String mobileNo = mobile.getText().toString();
                String dob1 = dob.getText().toString();
                // The checks run in order, and the first failure sets an error, moves focus and
                // stops. An empty login id does not fail this branch; it raises an error only when
                // non-empty and AppUtils.isEditTextContainEmail returns true.
                if (!TextUtils.isEmpty(loginid1) && AppUtils.isEditTextContainEmail(loginid)) {
                    loginid.setError("Enter valid login id");
                    loginid.requestFocus();
                } else if (TextUtils.isEmpty(mobileNo)) {
                    mobile.setError("Enter mobile number");
                    mobile.requestFocus();
                } else if (mobileNo.length() != 10) {
                    mobile.setError("Enter valid mobile number");
                    mobile.requestFocus();
                } else if (!isValidMobile(mobileNo)) {
                    mobile.setError("Enter valid mobile number");
                    mobile.requestFocus();
                } else if (TextUtils.isEmpty(dob1)) {
                    dob.setError("Select your Date of Birth");
                    dob.requestFocus();
                } else if (!isValidFormat("yyyy/M/d", dob1)) {
                    dob.setError("Select your Date of Birth");
                    dob.requestFocus();
                } else {
                    // The keyboard is hidden before the connectivity check, so it closes whether
                    // or not a request is sent.
                    AppUtils.hidekeyboard(getApplicationContext(), mobile);
                    if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                        ForgotPassword(loginid1, mobileNo, dob1);
                    } else {
                        AppUtils.toast(ForgotPasswordActivity.this, "No internet connection");
                    }

                }

            }
        });

        disablepaste(loginid);
        disablepaste(mobile);
        // Same callback as disablepaste, applied directly because dob is a TextView rather than an
        // EditText.
        dob.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });


    }

    // True only if the value parses with the format and formats back to the same text
    public static boolean isValidFormat(String format, String value) {
        // Parsing is lenient by default, so the round trip is what rejects bad input. A month of
        // 13 rolls into the next year and formats differently, and "03" formats back as "3"; both
        // are rejected. A ParseException leaves date null and returns false.
        Date date = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            date = sdf.parse(value);
            if (!value.equals(sdf.format(date))) {
                date = null;
            }
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return date != null;
    }

    // Blocks the copy/paste selection menu on the given field
    private void disablepaste(EditText etName) {
        // Returning false from onCreateActionMode stops the selection action mode from starting,
        // so no cut, copy or paste menu appears.
        etName.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
    }

    /**
     * Initialised when the activity is constructed, so it already exists when the dob click
     * listener passes it to the picker.
     */
    SelectDateFragment.onSelected onSelected = new SelectDateFragment.onSelected() {
        @Override
        public void populateSetDate(int year, int month, int day) {
            dob.setText(year + "/" + month + "/" + day);
        }
    };

    private void ForgotPassword(String loginid, String mobileno, String dob) {
        // The dialog cannot be cancelled, which blocks input until the callback dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(ForgotPasswordActivity.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        try {
            JSONObject communiction = new JSONObject();
            // accumulate on a fresh object behaves like put, since each key is added only once.
            communiction.accumulate("UserID", loginid);

            communiction.accumulate("MobileNumber", mobileno);
            communiction.accumulate("DOB", dob);

            String urlParameters = communiction.toString();
            Log.d("", "urlParameters " + urlParameters);
            ServerConnector task = new ServerConnector(this, urlParameters);
            task.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {
                    Log.d("", "ForgotPassword " + result);

                    try {
                        // The dialog is dismissed before any parsing, so it closes even if the
                        // response is malformed.
                        if (progressDialog != null)
                            progressDialog.dismiss();

                        JSONObject obj = new JSONObject(result);
                        // Message is shown for every code, before Code is checked. A response
                        // without Message throws into the catch and shows the generic toast
                        // instead.
                        String Message = obj.getString("Message");
                        AppUtils.toast(ForgotPasswordActivity.this, Message);
                        int Code = obj.getInt("Code");
                        if (Code == 200) {
                            JSONObject Data = obj.getJSONObject("Data");
                            String ID = Data.getString("ID");
                            String UserType = Data.getString("UserType");
                            // Name and UserID are read but not kept. A response missing either one
                            // still throws, which blocks navigation.
                            Data.getString("Name");
                            Data.getString("UserID");


                            Intent intent = new Intent(ForgotPasswordActivity.this, ChangePasswordActivity.class);
                            intent.putExtra("ID", ID);
                            intent.putExtra("UserType", UserType);

                            startActivity(intent);
                            // finish removes this screen, so going back from the change-password
                            // screen does not return to it.
                            finish();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.toast(ForgotPasswordActivity.this, "Unable to verify, please try again");
                    }
                }
            });

            task.execute(new String[]{AppUtils.FORGOT_PASS});
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


}

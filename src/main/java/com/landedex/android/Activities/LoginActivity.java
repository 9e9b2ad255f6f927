/*
 * Signs a user in using a two-stage salted hash. On creation it asks the server for a per-device
 * dynamic salt, fetches a Firebase messaging token in the background, and downloads the stored
 * branch logo to show. When login is pressed, the password plus AppUtils.SALT is hashed with MD5,
 * and that hex digest plus the trimmed dynamic salt is hashed again. The result is posted with the
 * device ID and token, or the salt is requested again if none has arrived yet. A 200 reply stores
 * the user's profile in AppPreferences and opens a screen chosen by role ID.
 */
package com.landedex.android.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.landedex.android.HomeActivity;
import com.landedex.android.R;
import com.landedex.android.ServerUtils.GetServerConnector;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.Utils.Mailer;
import com.landedex.android.async.ServerConnector;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    EditText email, password;
    RelativeLayout login;
    TextView forgotpassword;
    ImageView logo;
    ProgressBar progressbar;

    /**
     * A fixed charset makes the hash input the same bytes whatever the device's default encoding
     * is.
     */
    private final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    /**
     * Taken from AppUtils.getdeviceID. It is appended to the salt URL and sent as "UUID" at login.
     */
    String deviceid = "";
    String encryptpass = "";
    /**
     * Empty until the salt reply arrives. onClick refuses to log in while it is empty.
     */
    String dynamicsalt = "";
    /**
     * Filled only by the Firebase callback. It stays empty if that task fails or has not finished
     * when login is sent.
     */
    String deviceToken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        progressbar = findViewById(R.id.progressbar);
        logo = findViewById(R.id.logo);
        // The salt request is asynchronous, so the user can press login before dynamicsalt is set.
        // onClick handles that case.
        getdeviceID();
        init();

        // Get token
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        // On failure deviceToken keeps its earlier value.
                        if (!task.isSuccessful()) {
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();

                        deviceToken = token;
                        Log.d(LoginActivity.class.getName(), "Token " + token);
                    }
                });

        // Runs right after the listener is registered and does not wait for the callback, so it
        // may log the empty initial value.
        Log.d("", "deviceToken " + deviceToken);

        // Fetches the branch logo URL that a previous login stored with setSBranchImage. Any bad
        // or missing URL makes getBitmapFromURL return null, and the logo is left unchanged.
        Downloadimage downloadimage = new Downloadimage();
        downloadimage.execute(AppPreferences.getSBranchImage(getApplicationContext()));
    }

    /**
     * Blocking network call, so it runs on the background thread in Downloadimage.doInBackground.
     * It returns null on any exception, and BitmapFactory.decodeStream also gives null for data it
     * cannot decode. The finally block closes the stream and disconnects in every case.
     */
    public Bitmap getBitmapFromURL(String strURL) {
        HttpURLConnection connection = null;
        InputStream input = null;
        try {
            URL url = new URL(strURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            return myBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }


    private void init() {
        forgotpassword = findViewById(R.id.forgotpassword);
        forgotpassword.setOnClickListener(this);

        login = findViewById(R.id.login);
        login.setOnClickListener(this);

        email = findViewById(R.id.email);
        password = findViewById(R.id.password);

    }

    /**
     * Reads the device ID, then fetches the salt only when online. Offline it shows a toast and
     * leaves dynamicsalt empty.
     */
    private void getdeviceID() {
        deviceid = AppUtils.getdeviceID(getApplicationContext());
        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            GetDyanmicSalt();
        } else {
            AppUtils.toast(LoginActivity.this, "No internet connection");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.forgotpassword) {
            Intent in = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
            startActivity(in);

        } else if (v.getId() == R.id.login) {
            String str_email = email.getText().toString();
            String str_password = password.getText().toString();

            Log.d("", "str_email " + str_email);

            // The email is checked first and gets focus. The password check runs only when the
            // email is filled in.
            if (str_email.isEmpty()) {
                email.setError("Enter username");
                email.requestFocus();

            } else if (str_password.isEmpty()) {
                password.setError("Enter your password");
            } else {
                try {
                    // First stage: the MD5 of password + AppUtils.SALT, 32 lowercase hex
                    // characters. The second stage hashes this hex text, not the raw digest bytes.
                    encryptpass = md5(str_password + AppUtils.SALT); // Encode Api Password
                    Log.d("", "dynamicsalt " + dynamicsalt);
                    // Worked out even when the salt is empty. In that case it is not sent, because
                    // the branch below asks for the salt again instead.
                    String encryptpass2 = md5(encryptpass + dynamicsalt.trim()); // Encode Api Password and concat salt
                    Log.d("", "encryptpass2 " + encryptpass2);
                    if (!TextUtils.isEmpty(dynamicsalt)) {
                        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                            Login(str_email, encryptpass2);
                        } else {
                            AppUtils.toast(LoginActivity.this, "No internet connection");
                        }
                    } else {
                        // Without a salt the request is simply repeated, and the user must press
                        // login again once it has arrived.
                        getdeviceID();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows a modal dialog that cannot be cancelled and sends a GET to
     * AppUtils.GetLoginDynamicSalt followed by the device ID. The reply is a quoted JSON string,
     * so quotes are stripped, for example "\"abc\"" becomes abc. An empty result triggers an alert
     * and an emailed report.
     */
    private void GetDyanmicSalt() {
        final ProgressDialog pd = new ProgressDialog(LoginActivity.this);
        pd.setMessage("Please wait...");
        pd.setCancelable(false);
        pd.show();

        try {
            GetServerConnector connector = new GetServerConnector(this);
            connector.setListner(new GetServerConnector.onResponse() {
                @Override
                public void onSuccess(String result) {
                    dynamicsalt = result.replace("\"", "");
                    Log.d("", "dynamicsalt " + dynamicsalt);
                    if (pd != null) {
                        pd.dismiss();
                    }
                    // The report sent through Mailer holds the app name and the full request URL,
                    // with HTML <br/> tags as line breaks.
                    if (TextUtils.isEmpty(dynamicsalt)) {
                        AppUtils.showalert(LoginActivity.this, "Oops Dynamic code failure");
                        String message = "";
                        try {
                            message = AppUtils.getApplicationName(LoginActivity.this)+"<br/><br/>" + "Rohan Bhai ye dynamic salt kyu nahi a rha<br/><br/>"+
                                    AppUtils.GetLoginDynamicSalt + deviceid+
                                    "<br/><br/> Error: Empty response";
                            Mailer.sendmail(AppPreferences.getBaseUrl(LoginActivity.this), message);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });
            Log.d("", "dynamic salt " + AppUtils.GetLoginDynamicSalt + deviceid);
            connector.execute(AppUtils.GetLoginDynamicSalt + deviceid);
        } catch (Exception e) {
            e.printStackTrace();
            String message = "";
            try {
                // A report is sent here too when starting the request throws, and it carries the
                // exception message.
                message = AppUtils.getApplicationName(LoginActivity.this)+"\n  " +
                        AppUtils.GetLoginDynamicSalt + deviceid +
                        "\n    Error: " + e.getMessage();
                Mailer.sendmail(AppPreferences.getBaseUrl(LoginActivity.this), message);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Encodes s as UTF-8, takes its 16-byte MD5 digest and returns it as 32 lowercase hex
     * characters.
     */
    public String md5(String s) throws Exception {
        byte[] bytes = this.encodeUTF8(s);
        MessageDigest md = MessageDigest.getInstance("MD5");
        return bytesToHex(md.digest(bytes));
    }

    byte[] encodeUTF8(String s) {
        return s.getBytes(UTF8_CHARSET);
    }

    private String bytesToHex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        // %02x prints each byte as two unsigned lowercase hex digits, for example -1 becomes "ff"
        // and 10 becomes "0a", so every digest gives a string of fixed length.
        for (byte b : bytes) result.append(String.format("%02x", b));
        return result.toString();
    }


    /**
     * Posts UUID, username, the double-hashed password, deviceType "a" and deviceToken as one JSON
     * object to AppUtils.LOGIN. The dialog is dismissed when the reply arrives.
     */
    private void Login(String str_email, String str_password) {
        final ProgressDialog pd = new ProgressDialog(LoginActivity.this);
        pd.setMessage("Please wait...");
        pd.setCancelable(false);
        pd.show();
        try {
            if (deviceToken == null) {
                deviceToken = "zccscscsdcdw";
            }
            JSONObject obj = new JSONObject();
            obj.accumulate("UUID", deviceid);
            obj.accumulate("username", str_email);
            obj.accumulate("password", str_password);
            obj.accumulate("deviceType", "a");
            obj.accumulate("deviceToken", deviceToken);

            String urlparameters = obj.toString();
            Log.d("", "urlparameters " + urlparameters);
            ServerConnector connector = new ServerConnector(LoginActivity.this, urlparameters);
            connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {
                    if (pd != null) {
                        pd.dismiss();
                    }
                    Log.d("", "respose login " + result);
                    try {
                        JSONObject obj = new JSONObject(result);
                        int Code = obj.getInt("Code");
                        String Message = obj.getString("Message");
                        // The server message is shown as a toast for every code, before the code
                        // is checked.
                        AppUtils.toast(LoginActivity.this, Message);
                        if (Code == 200) {
                            JSONObject data = obj.getJSONObject("Data");
                            String UserID = data.getString("UserID");
                            String RoleID = data.getString("RoleID");
                            String MobileNumber = data.getString("MobileNumber");
                            String UserName = data.getString("UserName");
                            String EmailID = data.getString("EmailID");
                            // org.json getString returns the text "null" for a JSON null, so it is
                            // stored as an empty string instead.
                            if (EmailID != null && EmailID.equalsIgnoreCase("null")) {
                                EmailID = "";
                            }
                            String FullName = data.getString("FullName");
                            String UserImage = data.getString("UserImage");
                            String SBranchID = data.getString("SBranchID");
                            data.getString("BranchName");
                            String branchSchoolName = data.getString("BranchSchoolName");
                            AppPreferences.setSchoolName(getApplicationContext(), branchSchoolName);
                            String branchlogo = data.getString("BranchLogo");
                            // Logo URL = base URL + AppUtils.Image + SBranchID + "_" + file name.
                            // For example, branch 7 with "logo.png" ends in Image + "7_logo.png".
                            branchlogo = AppPreferences.getBaseUrl(getApplicationContext()) + AppUtils.Image + SBranchID + "_" + branchlogo;
                            AppPreferences.setSBranchImage(getApplicationContext(), branchlogo);// Set school logo
                            // Roles 8 and 9 use the branch logo as their user image. Roles 3 and
                            // 12 use their own photo, prefixed with UserID. Any other role leaves
                            // the stored user image as it was.
                            if (RoleID.equals("8") || RoleID.equals("9")) { //Set school logo
                                UserImage = AppPreferences.getBaseUrl(getApplicationContext()) + AppUtils.Image + SBranchID + "_" + data.getString("BranchLogo");
                                AppPreferences.setUserImage(getApplicationContext(), UserImage);
                            }
                            if (RoleID.equals("3") || RoleID.equals("12")) { //Set User photo
                                UserImage = AppPreferences.getBaseUrl(getApplicationContext()) + AppUtils.IMAGE_BASE_URL + UserID + "_" + UserImage;
                                AppPreferences.setUserImage(getApplicationContext(), UserImage);
                            }
                            AppPreferences.setUserLoggedIn(getApplicationContext(), true);
                            AppPreferences.setID(getApplicationContext(), UserID);
                            AppPreferences.setUserName(getApplicationContext(), UserName);
                            AppPreferences.setSBranchID(getApplicationContext(), SBranchID);
                            AppPreferences.setEmail(getApplicationContext(), EmailID);
                            AppPreferences.setName(getApplicationContext(), FullName);
                            AppPreferences.setMobile(getApplicationContext(), MobileNumber);
                            AppPreferences.setRoleID(getApplicationContext(), RoleID);

                            // Role 12 opens ConductorRouteActivity and every other role opens
                            // HomeActivity. The flags and finish() keep Back from returning to
                            // login.
                            if (RoleID.equalsIgnoreCase("12")) {
                                Intent iA = new Intent(LoginActivity.this, ConductorRouteActivity.class);
                                iA.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(iA);
                                finish();
                            } else {
                                Intent iA = new Intent(LoginActivity.this, HomeActivity.class);
                                iA.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(iA);
                                finish();
                            }
                        } else {
                            // Any code other than 200 also shows the message as an alert, besides
                            // the toast.
                            AppUtils.showalert(LoginActivity.this, Message);
                        }
                    } catch (Exception e) {
                        // A malformed reply or a missing "Data" field is only logged. The dialog
                        // has already been dismissed and the user stays on this screen.
                        e.printStackTrace();
                    }
                }
            });
            connector.execute(AppUtils.LOGIN);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The progress bar is shown before the download and hidden afterwards. Both steps run on the
     * UI thread.
     */
    class Downloadimage extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Only the first URL passed to execute is used.
            return getBitmapFromURL(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            progressbar.setVisibility(View.GONE);
            // A null bitmap keeps whatever logo the layout already shows.
            if (bitmap != null) {
                logo.setImageBitmap(bitmap);
            }
        }
    }

}

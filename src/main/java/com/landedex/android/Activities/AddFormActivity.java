/*
 * Base for the teacher add screens. A subclass calls setup for its layout and toolbar, checks
 * fields with empty, gathers attachments through pick, and then calls post. A 200 reply from post
 * passes the returned ID to upload, which sends the picked files one after another and closes the
 * screen. The files list is the only state shared between picking and uploading, so it must be
 * filled before post runs.
 */
package com.landedex.android.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.landedex.android.Fragments.SelectDateFragment;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;
import com.landedex.android.async.UploadFile;
import com.vincent.filepicker.activity.ImagePickActivity;
import com.vincent.filepicker.activity.NormalFilePickActivity;
import com.vincent.filepicker.filter.entity.ImageFile;
import com.vincent.filepicker.filter.entity.NormalFile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * Shared parts of the teacher's add forms: toolbar, date picker, file picking, posting the entry
 * and uploading the picked files to ADDFILE with the returned ID. Ends with RESULT_OK.
 */
public abstract class AddFormActivity extends AppCompatActivity {
    /**
     * Paths collected from the pickers, in pick order. Repeated picks append unless the limit is
     * 1.
     */
    ArrayList<String> files = new ArrayList<>();

    void setup(int layout, String title) {
        setContentView(layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Same field order as the text pickDate writes, so a default date and a picked date are sent
     * in one format.
     */
    String today() {
        return new SimpleDateFormat("M/d/yyyy").format(new Date());
    }

    void pickDate(final TextView tv) {
        SelectDateFragment fragment = new SelectDateFragment();
        fragment.setListner(new SelectDateFragment.onSelected() {
            @Override
            public void populateSetDate(int year, int month, int day) {
                tv.setText(month + "/" + day + "/" + year);
            }
        });
        fragment.show(getSupportFragmentManager(), "DatePicker");
    }

    /**
     * Returns true when the field is blank or only spaces, and marks it with the message and
     * focus. Callers chain it with && so checking stops at the first blank field.
     */
    boolean empty(EditText et, String msg) {
        if (et.getText().toString().trim().isEmpty()) {
            et.setError(msg);
            et.requestFocus();
            return true;
        }
        return false;
    }

    void pick(boolean image, int max) {
        // A single-file pick replaces the earlier choice instead of adding to it.
        if (max == 1)
            files.clear();
        Intent intent = new Intent(this, image ? ImagePickActivity.class : NormalFilePickActivity.class);
        intent.putExtra("MaxNumber", max);
        intent.putExtra("IsNeedCamera", true);
        // The request code tells onActivityResult which result key to read: 256 for images, 1024
        // for other files.
        startActivityForResult(intent, image ? 256 : 1024);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves files and the shown list unchanged.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == 256) {
            ArrayList<ImageFile> list = data.getParcelableArrayListExtra("ResultPickImage");
            for (ImageFile file : list)
                files.add(file.getPath());
        } else if (requestCode == 1024) {
            ArrayList<NormalFile> list = data.getParcelableArrayListExtra("ResultPickFILE");
            for (NormalFile file : list)
                files.add(file.getPath());
        }
        ((TextView) findViewById(R.id.files)).setText(TextUtils.join("\n", files));
    }

    /**
     * Posts UUID plus the key/value pairs; on 200 uploads the files under Data with uploadType.
     */
    void post(String endpoint, final String uploadType, String... kv) {
        if (!AppUtils.isConnectingToInternet(this)) {
            AppUtils.toast(this, "No internet connection");
            return;
        }
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        try {
            JSONObject obj = new JSONObject();
            obj.put("UUID", AppUtils.getdeviceID(this));
            // Keys and values alternate in kv. For example ("Title", "Test", "PBDate", "1/2/2024")
            // gives two fields next to UUID. An odd count throws at kv[i + 1], and the outer catch
            // then only dismisses the dialog.
            for (int i = 0; i < kv.length; i += 2)
                obj.put(kv[i], kv[i + 1]);
            ServerConnector connector = new ServerConnector(this, obj.toString());
            connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnSucess(String result) {
                    pd.dismiss();
                    try {
                        JSONObject reply = new JSONObject(result);
                        int Code = reply.getInt("Code");
                        AppUtils.toast(AddFormActivity.this, reply.getString("Message"));
                        // Any code other than 200 or 101 only shows the message. The form stays
                        // open so the user can retry.
                        if (Code == 200) {
                            upload(reply.optString("Data"), uploadType, null, 0);
                        } else if (Code == 101) {
                            AppPreferences.Logout(AddFormActivity.this);
                            startActivity(new Intent(AddFormActivity.this, LoginActivity.class));
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            connector.execute(endpoint);
        } catch (Exception e) {
            pd.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Uploads files.get(i) and starts the next one only from the completion callback, so files go
     * in order, one at a time. With 3 files the calls run for i = 0, 1, 2, and i = 3 sets
     * RESULT_OK and finishes. An empty list finishes at once.
     */
    void upload(final String id, final String type, final String filename, final int i) {
        if (i >= files.size()) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        new UploadFile(this, new UploadFile.onUpload() {
            @Override
            public void onUploadComplete(String response) {
                upload(id, type, filename, i + 1);
            }
        }).execute(id, type, files.get(i), filename);
    }
}

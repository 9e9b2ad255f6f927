/*
 * Shows a progress dialog, posts the form through MultipartUtility to the base URL plus
 * AppUtils.ADDFILE on a background thread, then dismisses the dialog and passes the server reply
 * to the listener.
 */
package com.landedex.android.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;

import java.io.File;

/**
 * Uploads one file with its ID, Type and the name of the file it replaces, if any, as a multipart
 * form, showing a progress dialog that touches outside do not close.
 */
public class UploadFile extends AsyncTask<String, String, String> {

    Activity activity;
    onUpload listner;
    ProgressDialog progressDialog;


    public UploadFile(Activity activity, onUpload listner) {

        this.activity = activity;
        this.listner = listner;
        progressDialog = new ProgressDialog(activity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.setMessage("Uploading file...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * params must hold four entries in the order ID, Type, file path, and replaced file name or
     * null; with fewer than four, the index error is caught below and the result is null.
     */
    @Override
    protected String doInBackground(String... params) {
        String response = null;
        try {
            MultipartUtility multipartUtility = new MultipartUtility(AppPreferences.getBaseUrl(activity) + AppUtils.ADDFILE, "UTF-8");
            multipartUtility.addFormField("ID", params[0]);
            multipartUtility.addFormField("Type", params[1]);
            if (params[3] != null) multipartUtility.addFormField("filename", params[3]);
            // The file part goes after the text fields, and finish sends the body and reads the
            // reply; any failure leaves response null.
            multipartUtility.addFilePart("", new File(params[2]));
            response = multipartUtility.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        progressDialog.dismiss();
        // The listener may receive null; the try stops an exception thrown by the listener or the
        // log call from escaping onPostExecute.
        try {
            if (listner != null) {
                listner.onUploadComplete(result);
            }
            Log.d("File Upload ", result);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public interface onUpload {
        public void onUploadComplete(String response);
    }
}

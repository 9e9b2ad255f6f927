/*
 * Sends one JSON body to a server endpoint on a background thread and hands the response text to a
 * listener on the UI thread. doInBackground builds the address with geturl, then post blocks on a
 * Volley request until it answers or fails. Failures, and an empty result seen in onPostExecute,
 * are passed with the URL and body to Mailer.sendmail. The listener must be set with
 * setDataDowmloadListner before execute, since onPostExecute calls it without a check.
 */
package com.landedex.android.async;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.Utils.Mailer;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerConnector extends AsyncTask<String, String, String> {

    private onAsyncTaskComplete mListener;
    String urlParameters;
    String finalurl;
    boolean isGET = false;
    private Context activity;

    /**
     * urlParameters must be JSON object text, because it is parsed again for the request body and
     * for every error report.
     */
    public ServerConnector(Context activity, String urlParameters) {
        this.activity = activity;
        this.urlParameters = urlParameters;
    }

    public boolean isGET() {
        return isGET;
    }

    public void setGET(boolean GET) {
        isGET = GET;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    /**
     * Starts from the stored base URL, adds a role folder unless the endpoint names CommonApi,
     * then appends params[0]; a params[0] containing "http" replaces the whole address. Example:
     * role ID "3" and "GetData" give base + "api/TeacherApi/GetData", while an unlisted role ID
     * adds no folder.
     */
    public String geturl(String... params) {
        String url = AppPreferences.getBaseUrl(activity);
        if (!params[0].contains("CommonApi")) {
            if (AppPreferences.getRoleID(activity).equals("4")) {
                url += "api/ParentApi/";
            } else if (AppPreferences.getRoleID(activity).equals("3")) {
                url += "api/TeacherApi/";
            } else if (AppPreferences.getRoleID(activity).equals("8")) {
                url += "api/PrincipleApi/";
            } else if (AppPreferences.getRoleID(activity).equals("9")) {
                url += "api/PrincipleApi/";
            }
        }
        if (params[0].contains("http")) {
            url = params[0];
        } else {
            url += params[0];
        }
        return url;
    }

    @Override
    protected String doInBackground(String... params) {
        String response = "";
        try {
            // finalurl is stored before posting so the reports here, in post and in onPostExecute
            // can include it.
            finalurl = geturl(params);
            response = post(new JSONObject(urlParameters), finalurl);

            //Log Request
            Log.d("Request", "url " + params[0]);
            Log.d("Request", "param " + urlParameters);

            //Log Response
            if (response != null) {
                Log.d("Response", response);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // If urlParameters is not valid JSON, building this report throws again and the
            // failure is only printed.
            try {
                String msg = AppUtils.getApplicationName(activity) + "\n  " + finalurl + "\n   " + new JSONObject(urlParameters).toString() + "\n   " + "Error: " + e.getMessage();
                Mailer.sendmail(AppPreferences.getBaseUrl(activity), msg);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The listener gets every result, including the empty string that post returns after a
        // failure; that empty case is also reported from a separate background task, so the report
        // is built off the UI thread.
        mListener.OnSucess(result);
        if (TextUtils.isEmpty(result)) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        String msg = AppUtils.getApplicationName(activity) + "\n  " + finalurl + "\n   " + new JSONObject(urlParameters).toString() + " Error: Empty response";
                        Mailer.sendmail(AppPreferences.getBaseUrl(activity), msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }.execute();

        }
    }

    public void setDataDowmloadListner(ServerConnector.onAsyncTaskComplete mListener) {
        this.mListener = mListener;
    }


    public interface onAsyncTaskComplete {
        void OnSucess(String jsonString);
    }

    /**
     * Uses a fresh request queue for each call and blocks on RequestFuture.get until the request
     * completes; Volley sends a JsonObjectRequest that has a body as POST. On any error it reports
     * and returns an empty string, never null.
     */
    private String post(JSONObject jsonObject, String server) {

        RequestQueue requestQueue = null;
        try {

            requestQueue = Volley.newRequestQueue(activity);
            RequestFuture<JSONObject> requestFuture = RequestFuture.newFuture();
            JsonObjectRequest request = new JsonObjectRequest(server, jsonObject, requestFuture, requestFuture);
            // 60-second first timeout and up to 2 retries; multiplier 1 doubles the timeout on
            // each retry, so 60 s, then 120 s, then 240 s.
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 2, 1));
            requestQueue.add(request);
            JSONObject response = requestFuture.get();
            return response.toString();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                String msg = AppUtils.getApplicationName(activity) + "\n  " + finalurl + "\n   " + new JSONObject(urlParameters).toString() + " Error: " + e.getMessage();
                Mailer.sendmail(AppPreferences.getBaseUrl(activity), msg);
            } catch (Exception e2) {
                e2.printStackTrace();
            }

        } finally {
            // Stopping the queue in finally releases its dispatcher threads whether the call
            // succeeded or failed.
            if (requestQueue != null) {
                requestQueue.stop();
            }
        }
        return "";
    }

}

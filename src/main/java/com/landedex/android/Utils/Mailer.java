/*
 * Posts one error report per call on a new background thread and returns at once. The body is a
 * JSON object with the device id, the application name and the message text. The context comes
 * from the MyApplication instance, so the report can only be built after that application has
 * started. The HTTP status or the caught exception goes to the log, and the caller gets no result.
 */
package com.landedex.android.Utils;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Error reports: POSTs {UUID, AppName, Message} as JSON to baseUrl + "api/CommonApi/ErrorReport"
 * on its own thread. Never throws; the answer and any failure are only logged.
 */
public class Mailer {

    public static void sendmail(final String baseUrl, final String msg) {
        // Without a base URL no thread starts and the report is dropped.
        if (baseUrl == null || baseUrl.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // getInstance is set in MyApplication.onCreate, so a report built before then
                    // has no context.
                    Context context = MyApplication.getInstance();
                    JSONObject body = new JSONObject();
                    body.put("UUID", AppUtils.getdeviceID(context));
                    body.put("AppName", AppUtils.getApplicationName(context));
                    body.put("Message", msg);
                    HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl + "api/CommonApi/ErrorReport").openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream os = conn.getOutputStream();
                    os.write(body.toString().getBytes("UTF-8"));
                    os.close();
                    // getResponseCode sends the request and waits for the status line; the reply
                    // body is never read.
                    Log.d("Mailer", "report " + conn.getResponseCode());
                    conn.disconnect();
                } catch (Throwable e) {
                    // Catching Throwable keeps JSON, URL or network failures from ending the
                    // thread with an uncaught exception.
                    Log.e("Mailer", "report not sent: " + e);
                }
            }
        }).start();
    }
}

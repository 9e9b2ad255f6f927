/*
 * Sets up state for the whole process at start. It keeps itself as the static instance that Mailer
 * uses as its context, initialises Firebase, stores a backend base URL if none is saved yet, and
 * derives AppUtils.Mapmyindia from that URL.
 */
package com.landedex.android.Utils;

import android.app.Application;
import android.text.TextUtils;

import com.google.firebase.FirebaseApp;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.landedex.android.R;

/**
 * The Application: one Volley queue for the app, and the backend base URL (R.string.base_url)
 * written on first start.
 */
public class MyApplication extends Application {

    private static MyApplication mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        FirebaseApp.initializeApp(this);
        // Only an empty stored URL is replaced, so a URL saved earlier outlives restarts.
        if (TextUtils.isEmpty(AppPreferences.getBaseUrl(this))) {
            AppPreferences.setSetBaseUrl(this, getString(R.string.base_url));
        }
        // Rebuilt on every start, so a changed base URL reaches this field at the next launch.
        AppUtils.Mapmyindia = AppPreferences.getBaseUrl(this) + "api/CommonApi/LiveData/";
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    /**
     * Synchronized so that two threads can't each create a queue; the queue is made on first use.
     */
    public synchronized <T> void addToRequestQueue(Request<T> req) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(req);
    }
}

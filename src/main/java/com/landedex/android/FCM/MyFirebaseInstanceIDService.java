/*
 * Extends the Firebase instance ID service so the platform calls onTokenRefresh when the device's
 * registration token changes.
 */
package com.landedex.android.FCM;

import android.content.SharedPreferences;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {



    private static final String TAG = "MyFirebaseIIDService";

    SharedPreferences gcmsharedpreferences;

    @Override
    public void onTokenRefresh() {
    }

}

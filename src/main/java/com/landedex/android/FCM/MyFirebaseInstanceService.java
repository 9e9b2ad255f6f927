/*
 * Extends the Firebase messaging service to receive onNewToken, which Firebase calls with each
 * newly issued registration token.
 */
package com.landedex.android.FCM;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseInstanceService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseInstanceServi";

    @Override
    public void onNewToken(String s) {
    }

}

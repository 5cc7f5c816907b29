// Stand-in for Firebase (not served by any registry): only the members this project calls.
package com.google.firebase.messaging;

import android.util.Log;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Only logs; no subscription is made.
     */
    public void subscribeToTopic(String topic) {
        Log.i("FirebaseMessaging", "subscribeToTopic: " + topic);
    }
}

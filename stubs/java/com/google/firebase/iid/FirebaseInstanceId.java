// Stand-in for Firebase (not served by any registry): only the members this project calls.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

// The token is a UUID made once per install and kept in SharedPreferences; null before FirebaseApp.initializeApp.
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        Context context = FirebaseApp.getAppContext();
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        Log.i("FirebaseInstanceId", "getToken: " + token);
        return token;
    }
}

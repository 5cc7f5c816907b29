// Stand-in for Firebase (not served by any registry): only the members this project calls.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static FirebaseApp initializeApp(Context context) {
        Log.i("FirebaseApp", "initializeApp");
        Context app = context.getApplicationContext();
        instance = new FirebaseApp(app != null ? app : context);
        return instance;
    }

    // The context given to initializeApp, or null before it.
    public static Context getAppContext() {
        return instance == null ? null : instance.context;
    }
}

// Stand-in for Crashlytics (not served by any registry): only the members this project calls.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    /**
     * These only write to logcat in this stub; Crashlytics itself keeps them for the crash report.
     */
    public static void log(String message) {
        Log.i("Crashlytics", "log: " + message);
    }

    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", "logException", throwable);
    }
}

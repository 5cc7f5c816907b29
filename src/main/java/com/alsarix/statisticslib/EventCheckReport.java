package com.alsarix.statisticslib;

import android.content.Context;
import android.util.Log;

/**
 * Writes each fired event to Logcat under its own tag, so a run shows which events were sent.
 * Takes a null context or event.
 */
public class EventCheckReport {
    private static final String TAG = "EventCheckReport";

    public static void report(Context context, String event) {
        // Concatenating with "" makes a null event log as the text "null".
        Log.i(TAG, event + "");
    }
}

// Stand-in for the Flurry SDK (not served by any registry): only the members this project calls.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {

    private static final String TAG = "Flurry";

    public static class Builder {

        /**
         * The flag is ignored, and no call here reaches Flurry: init, sessions, events and
         * payments are only written to Logcat.
         */
        public Builder withLogEnabled(boolean enabled) {
            return this;
        }

        public void build(Context context, String apiKey) {
            Log.i(TAG, "init: " + apiKey);
        }
    }

    public static void onStartSession(Context context) {
        Log.i(TAG, "onStartSession");
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "onEndSession");
    }

    public static void logEvent(String event) {
        Log.i(TAG, "logEvent: " + event);
    }

    public static void logEvent(String event, Map<String, String> parameters) {
        Log.i(TAG, "logEvent: " + event + " " + parameters);
    }

    public static void logPayment(String productName, String productId, int quantity, double price, String currency, String transactionId, Map<String, String> parameters) {
        Log.i(TAG, "logPayment: " + productName + " " + productId + " " + quantity + " " + price + " " + currency + " " + transactionId + " " + parameters);
    }
}

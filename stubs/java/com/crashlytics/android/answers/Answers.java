// Stand-in for Crashlytics Answers (not served by any registry): only the members this project calls.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    /**
     * Both methods only log in this stub; Answers itself sends the events to its service.
     */
    public void logCustom(CustomEvent event) {
        Log.i("Answers", "logCustom: " + event);
    }

    public void logPurchase(PurchaseEvent event) {
        Log.i("Answers", "logPurchase: " + event);
    }
}

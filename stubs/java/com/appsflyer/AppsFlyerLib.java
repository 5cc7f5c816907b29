// Stand-in for the AppsFlyer SDK (not served by any registry): only the members this project calls.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /**
     * Only logs in this stub; AppsFlyer itself sends the event to its servers.
     */
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i("AppsFlyer", "trackEvent: " + eventName + " " + eventValues);
    }
}

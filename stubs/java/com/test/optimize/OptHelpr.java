// Stand-in for the Fotoad SDK (com.test.optimize, not served by any registry): only the members this project calls.
package com.test.optimize;

import android.content.Context;

import java.util.Map;

public class OptHelpr {

    public static final String VERSION = "stand-in";

    static String appId;

    public interface EventListener {
        void logEvent(String category, String action, String label);

        void logException(Throwable throwable);

        boolean sendGCMMessage(Map<String, String> message);

        String getGAID();
    }

    public static void init(Context context, String appId, String token, EventListener listener) {
        OptHelpr.appId = appId;
    }

    public static void initWhenAppUsed(Context context) {
    }
}

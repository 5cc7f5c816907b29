// Stand-in for the Amazon Mobile Ads SDK (not served by any registry): only the members this project calls.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRegistration {

    static String appKey;

    public static String getVersion() {
        return "stand-in";
    }

    public static void enableLogging(boolean enable) {
    }

    public static void enableTesting(boolean enable) {
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    // Loads answer on the main thread: filled when an app key is set, no fill otherwise.
    static void answerLoad(final Ad ad, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (appKey == null || appKey.isEmpty()) {
                listener.onAdFailedToLoad(ad, new AdError(AdError.ErrorCode.NO_FILL, "no fill"));
            } else {
                listener.onAdLoaded(ad, new AdProperties());
            }
        });
    }
}

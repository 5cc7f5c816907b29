// Stand-in for the AdColony SDK (not served by any registry): only the members this project calls.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

// Only zones given to configure are filled.
public class AdColony {

    private static Activity activity;
    private static AdColonyRewardListener rewardListener;
    private static final Set<String> zones = new HashSet<>();

    public static boolean configure(Activity activity, String appId, String... zoneIds) {
        AdColony.activity = activity;
        zones.addAll(Arrays.asList(zoneIds));
        // The result depends only on a non-null activity and a non-empty app id; nothing is sent
        // to a server.
        return activity != null && appId != null && !appId.isEmpty();
    }

    /**
     * A fixed string, unlike the SDK, which reports its own version.
     */
    public static String getSDKVersion() {
        return "stand-in";
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        return requestInterstitial(zoneId, listener, null);
    }

    // Options are only given for rewarded zones (they switch the reward dialogs), so such a show rewards.
    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener, final AdColonyAdOptions options) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (zoneId == null || zoneId.isEmpty() || !zones.contains(zoneId)) {
                listener.onRequestNotFilled(new AdColonyZone());
            } else {
                listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener, options != null));
            }
        });
        return true;
    }

    public static boolean requestNativeAdView(final String zoneId, final AdColonyNativeAdViewListener listener, AdColonyAdSize size) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // A native ad is filled only after configure has stored an activity to build its view
            // with.
            if (zoneId == null || zoneId.isEmpty() || !zones.contains(zoneId) || activity == null) {
                listener.onRequestNotFilled(new AdColonyZone());
            } else {
                listener.onRequestFilled(new AdColonyNativeAdView(activity, listener));
            }
        });
        return true;
    }

    public static AdColonyRewardListener getRewardListener() {
        return rewardListener;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }
}

// Stand-in for the Chartboost SDK (not served by any registry): only the members this project calls.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError.CBImpressionError;

import java.util.HashSet;
import java.util.Set;

// Ads are cached per location and reported to the delegate on the main thread: a blank test ad for a non-empty
// location, NO_AD_FOUND for an empty one. A show of a cached ad reports displayed, then dismissed.
public class Chartboost {

    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> moreApps = new HashSet<>();
    private static final ChartboostDelegate NO_DELEGATE = new ChartboostDelegate() { };
    private static ChartboostDelegate delegate;

    public static String getSDKVersion() {
        return "stand-in";
    }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static a getDelegate() {
        return delegate;
    }

    public static void setLoggingLevel(CBLogging.Level level) {
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    /**
     * Always false in this stub; Chartboost returns true when the back press closed an ad on
     * screen.
     */
    public static boolean onBackPressed() {
        return false;
    }

    public static void cacheInterstitial(String location) {
        post(d -> {
            if (TextUtils.isEmpty(location)) {
                d.didFailToLoadInterstitial(location, CBImpressionError.NO_AD_FOUND);
            } else {
                interstitials.add(location);
                d.didCacheInterstitial(location);
            }
        });
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static void showInterstitial(String location) {
        post(d -> {
            if (interstitials.remove(location)) {
                d.didDisplayInterstitial(location);
                d.didDismissInterstitial(location);
            } else {
                d.didFailToLoadInterstitial(location, CBImpressionError.NO_AD_FOUND);
            }
        });
    }

    public static void cacheMoreApps(String location) {
        post(d -> {
            if (TextUtils.isEmpty(location)) {
                d.didFailToLoadMoreApps(location, CBImpressionError.NO_AD_FOUND);
            } else {
                moreApps.add(location);
                d.didCacheMoreApps(location);
            }
        });
    }

    public static void showMoreApps(String location) {
        post(d -> {
            if (moreApps.remove(location)) {
                d.didDisplayMoreApps(location);
                d.didDismissMoreApps(location);
            } else {
                d.didFailToLoadMoreApps(location, CBImpressionError.NO_AD_FOUND);
            }
        });
    }

    private interface Event {
        void send(ChartboostDelegate delegate);
    }

    // Runs on the main thread; the caches change even when no delegate is set.
    private static void post(Event event) {
        new Handler(Looper.getMainLooper()).post(() -> event.send(delegate != null ? delegate : NO_DELEGATE));
    }
}

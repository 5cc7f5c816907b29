// Stand-in for the Heyzap SDK (not served by any registry): only the members this project calls.
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Fetch and display report on the main thread and do nothing while no status listener is set. Each
 * fetched tag can be displayed once, and a display never calls onIncomplete, unlike a real ad the
 * user can skip.
 */
public class IncentivizedAd {

    private static HeyzapAds.OnStatusListener statusListener;
    private static HeyzapAds.OnIncentiveResultListener resultListener;
    private static final Set<String> available = Collections.synchronizedSet(new HashSet<String>());

    public static void setOnStatusListener(HeyzapAds.OnStatusListener listener) {
        statusListener = listener;
    }

    public static void setOnIncentiveResultListener(HeyzapAds.OnIncentiveResultListener listener) {
        resultListener = listener;
    }

    public static boolean isAvailable(String tag) {
        return available.contains(tag);
    }

    public static void fetch(final String tag) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (statusListener == null) {
                return;
            }
            if (HeyzapAds.fills(tag)) {
                available.add(tag);
                statusListener.onAvailable(tag);
            } else {
                statusListener.onFailedToFetch(tag);
            }
        });
    }

    // Shown, rewarded, then hidden.
    public static void display(Activity activity, final String tag) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (statusListener == null) {
                return;
            }
            if (!available.remove(tag)) {
                statusListener.onFailedToShow(tag);
                return;
            }
            statusListener.onShow(tag);
            if (resultListener != null) {
                resultListener.onComplete(tag);
            }
            statusListener.onHide(tag);
        });
    }
}

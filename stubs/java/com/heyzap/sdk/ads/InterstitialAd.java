// Stand-in for the Heyzap SDK (not served by any registry): only the members this project calls.
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Results are posted to the main thread and dropped without a status listener. Each fetched tag
 * shows once, reporting onShow then onHide and never a click.
 */
public class InterstitialAd {

    private static HeyzapAds.OnStatusListener statusListener;
    private static final Set<String> available = Collections.synchronizedSet(new HashSet<String>());

    public static void setOnStatusListener(HeyzapAds.OnStatusListener listener) {
        statusListener = listener;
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
            statusListener.onHide(tag);
        });
    }
}

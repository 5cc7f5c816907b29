// Stand-in for the Appnext SDK (not served by any registry): only the members this project calls.
package com.appnext.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;

// Answers on the main thread: a test ad for a non-empty placement id, "No Ads" for an empty one; a show reports
// opened, then closed.
public class Interstitial {

    private final String placementId;
    private OnAdLoaded onAdLoaded;
    private OnAdError onAdError;
    private OnAdOpened onAdOpened;
    private OnAdClosed onAdClosed;
    private boolean loaded;

    public Interstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setOnAdLoadedCallback(OnAdLoaded callback) {
        onAdLoaded = callback;
    }

    public void setOnAdErrorCallback(OnAdError callback) {
        onAdError = callback;
    }

    public void setOnAdOpenedCallback(OnAdOpened callback) {
        onAdOpened = callback;
    }

    /**
     * The callback is dropped, so no click is ever reported; the Appnext SDK calls it when the ad
     * is tapped.
     */
    public void setOnAdClickedCallback(OnAdClicked callback) {
    }

    public void setOnAdClosedCallback(OnAdClosed callback) {
        onAdClosed = callback;
    }

    public String getPlacementID() {
        return placementId;
    }

    public void loadAd() {
        post(() -> {
            loaded = !TextUtils.isEmpty(placementId);
            if (loaded && onAdLoaded != null) onAdLoaded.adLoaded(placementId);
            if (!loaded && onAdError != null) onAdError.adError("No Ads");
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void showAd() {
        if (!loaded) {
            return;
        }
        loaded = false;
        // Closed follows at once; the Appnext SDK waits for the user to shut the ad.
        post(() -> {
            if (onAdOpened != null) onAdOpened.adOpened();
            if (onAdClosed != null) onAdClosed.onAdClosed();
        });
    }

    public void destroy() {
        loaded = false;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

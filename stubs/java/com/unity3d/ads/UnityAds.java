// Stand-in for the Unity Ads SDK (not served by any registry): only the members this project calls.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.unity3d.ads.placement.Placement;

import java.util.HashSet;
import java.util.Set;

// Initialising with a game id makes a test ad ready for every non-empty placement id and reports the default placement
// ready; any other placement is reported ready the first time it is asked about. An empty game id fails. A show of a ready placement starts and finishes completed.
public final class UnityAds {

    public enum FinishState {
        COMPLETED
    }

    public enum UnityAdsError {
        INVALID_ARGUMENT, SHOW_ERROR
    }

    private static IUnityAdsListener listener;
    private static boolean initialized;
    private static final Set<String> announced = new HashSet<>();

    public static boolean isInitialized() {
        return initialized;
    }

    public static IUnityAdsListener getListener() {
        return listener;
    }

    public static void setListener(IUnityAdsListener adsListener) {
        listener = adsListener;
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
        post(() -> {
            initialized = !TextUtils.isEmpty(gameId);
            if (listener == null) return;
            if (initialized) {
                listener.onUnityAdsReady(Placement.getDefaultPlacement());
            } else {
                listener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "No game id");
            }
        });
    }

    public static String getVersion() {
        return "stand-in";
    }

    public static boolean isSupported() {
        // Always true here, while Unity Ads checks device support.
        return true;
    }

    public static boolean isReady() {
        return isReady(Placement.getDefaultPlacement());
    }

    public static boolean isReady(String placementId) {
        boolean ready = initialized && !TextUtils.isEmpty(placementId);
        if (ready && announced.add(placementId)) {
            post(() -> {
                if (listener != null) listener.onUnityAdsReady(placementId);
            });
        }
        return ready;
    }

    public static void show(Activity activity) {
        show(activity, Placement.getDefaultPlacement());
    }

    public static void show(Activity activity, String placementId) {
        post(() -> {
            if (listener == null) return;
            if (isReady(placementId)) {
                // No ad is shown here: start and finish follow at once, always completed.
                listener.onUnityAdsStart(placementId);
                listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            } else {
                listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "Placement " + placementId + " is not ready");
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

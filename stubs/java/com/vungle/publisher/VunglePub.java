// Stand-in for the Vungle Publisher SDK (not served by any registry): only the members this project calls.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

// Answers on the main thread: init succeeds for a non-empty app id; loadAd makes a test ad available for a non-empty
// placement id given to init and reports it unavailable for any other; playAd plays an available ad through to a successful view.
public class VunglePub {

    private static final VunglePub INSTANCE = new VunglePub();

    private final AdConfig globalAdConfig = new AdConfig();
    private final List<VungleAdEventListener> listeners = new ArrayList<>();
    private final Set<String> playable = new HashSet<>();
    private final Set<String> placements = new HashSet<>();
    private boolean initialized;

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void addEventListeners(VungleAdEventListener... eventListeners) {
        for (VungleAdEventListener listener : eventListeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void init(Context context, String appId, String[] placementIds, VungleInitListener listener) {
        placements.addAll(Arrays.asList(placementIds));
        post(() -> {
            initialized = !TextUtils.isEmpty(appId);
            if (initialized) {
                listener.onSuccess();
            } else {
                listener.onFailure(new IllegalArgumentException("No app id"));
            }
        });
    }

    public AdConfig getGlobalAdConfig() {
        return globalAdConfig;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void loadAd(String placementId) {
        post(() -> {
            boolean available = !TextUtils.isEmpty(placementId) && placements.contains(placementId);
            if (available) {
                playable.add(placementId);
            }
            for (VungleAdEventListener listener : listeners) listener.onAdAvailabilityUpdate(placementId, available);
        });
    }

    public boolean isAdPlayable(String placementId) {
        return playable.contains(placementId);
    }

    public void playAd(String placementId, AdConfig adConfig) {
        post(() -> {
            if (!playable.remove(placementId)) {
                for (VungleAdEventListener listener : listeners) listener.onUnableToPlayAd(placementId, "No ad available");
                return;
            }
            // No ad is shown here: the view always counts as successful, with no call-to-action
            // click.
            for (VungleAdEventListener listener : listeners) listener.onAdStart(placementId);
            for (VungleAdEventListener listener : listeners) listener.onAdEnd(placementId, true, false);
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

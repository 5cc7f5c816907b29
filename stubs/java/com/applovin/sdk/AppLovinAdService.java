// Stand-in for the AppLovin SDK (not served by any registry): only the members this project calls.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

// Answers on the main thread: a test ad for a size or a non-empty zone id, NO_FILL for an empty zone id.
public class AppLovinAdService {

    private final Set<Object> preloaded = new HashSet<>();

    public void loadNextAd(AppLovinAdSize adSize, AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            preloaded.add(adSize);
            listener.adReceived(() -> null);
        });
    }

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(zoneId)) {
                listener.failedToReceiveAd(AppLovinErrorCodes.NO_FILL);
            } else {
                preloaded.add(zoneId);
                listener.adReceived(() -> zoneId);
            }
        });
    }

    public boolean hasPreloadedAd(AppLovinAdSize adSize) {
        return preloaded.contains(adSize);
    }

    public boolean hasPreloadedAdForZoneId(String zoneId) {
        return preloaded.contains(zoneId);
    }
}

// Stand-in for the AppLovin SDK (not served by any registry): only the members this project calls.
package com.applovin.adview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinErrorCodes;
import com.applovin.sdk.AppLovinSdk;

import java.util.Collections;

// Preloads a rewarded test video (NO_FILL for an empty zone id); a show reports displayed, the video watched in full,
// the reward verified, then hidden.
public class AppLovinIncentivizedInterstitial {

    private final String zoneId;
    private boolean ready;

    private AppLovinIncentivizedInterstitial(String zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * The sdk argument is ignored here; no SDK instance is consulted.
     */
    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId);
    }

    public static AppLovinIncentivizedInterstitial create(AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(null);
    }

    public void preload(AppLovinAdLoadListener listener) {
        post(() -> {
            // A null zone counts as a fill, so only an empty zone id gives NO_FILL.
            ready = zoneId == null || !zoneId.isEmpty();
            if (listener == null) return;
            if (ready) {
                AppLovinAd ad = () -> zoneId;
                listener.adReceived(ad);
            } else {
                listener.failedToReceiveAd(AppLovinErrorCodes.NO_FILL);
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return ready;
    }

    public void show(Activity activity, AppLovinAdRewardListener rewardListener, AppLovinAdVideoPlaybackListener videoListener,
            AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        if (!ready) {
            return;
        }
        ready = false;
        AppLovinAd ad = () -> zoneId;
        post(() -> {
            if (displayListener != null) displayListener.adDisplayed(ad);
            if (videoListener != null) videoListener.videoPlaybackBegan(ad);
            // Playback is always reported as 100 percent and fully watched, unlike AppLovin, which
            // reports how much was actually viewed.
            if (videoListener != null) videoListener.videoPlaybackEnded(ad, 100, true);
            // Every show ends in a verified reward with an empty response map; the SDK's other
            // reward outcomes, such as rejection or an exceeded quota, never occur here.
            if (rewardListener != null) rewardListener.userRewardVerified(ad, Collections.<String, String>emptyMap());
            if (displayListener != null) displayListener.adHidden(ad);
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

// Stand-in for the AppLovin SDK (not served by any registry): only the members this project calls.
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;

// Shows an ad on the main thread: displayed, then hidden. A test interstitial without a zone is always ready.
public class AppLovinInterstitialAdDialog {

    private AppLovinAdDisplayListener displayListener;

    AppLovinInterstitialAdDialog() {
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public boolean isAdReadyToDisplay() {
        return true;
    }

    public void show() {
        showAndRender(() -> null);
    }

    public void showAndRender(AppLovinAd ad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (displayListener == null) return;
            displayListener.adDisplayed(ad);
            displayListener.adHidden(ad);
        });
    }
}

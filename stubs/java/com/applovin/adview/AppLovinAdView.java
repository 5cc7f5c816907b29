// Stand-in for the AppLovin SDK (not served by any registry): only the members this project calls.
package com.applovin.adview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinErrorCodes;

// A banner is a plain view. It loads a test ad, or NO_FILL when its zone id is empty; a tap on a loaded ad is a click.
public class AppLovinAdView extends View {

    private final String zoneId;
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdClickListener clickListener;
    private AppLovinAd ad;

    public AppLovinAdView(AppLovinAdSize adSize, String zoneId, Activity activity) {
        super(activity);
        this.zoneId = zoneId;
        setOnClickListener(v -> {
            if (clickListener != null && ad != null) clickListener.adClicked(ad);
        });
    }

    public AppLovinAdView(AppLovinAdSize adSize, Activity activity) {
        this(adSize, null, activity);
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    /**
     * This stub drops the listener, so adDisplayed and adHidden never arrive; AppLovin's own view
     * reports both.
     */
    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    public void loadNextAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (loadListener == null) return;
            if (zoneId != null && zoneId.isEmpty()) {
                loadListener.failedToReceiveAd(AppLovinErrorCodes.NO_FILL);
            } else {
                ad = () -> zoneId;
                loadListener.adReceived(ad);
            }
        });
    }

    public void destroy() {
        loadListener = null;
    }
}

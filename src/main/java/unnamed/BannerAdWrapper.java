/*
 * Shows a banner from the AppLovin SDK's AppLovinAdView within the BannerTask lifecycle. loadAd
 * destroys any previous view and builds a new one, bound to the ad's zone id unless the ad has
 * none. It wires three per-instance listeners and a global layout listener, then asks for the next
 * ad. Load results and clicks come from those listeners, while shown and release come from the
 * first layout pass. Without a zone id the key ends in _no_zone, so such banners are keyed by
 * platform and type alone.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.applovin.ApplovinPlatformManager;

public class BannerAdWrapper extends BannerTask implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Package-visible; null before the first load and after unloadBanner.
     */
    AppLovinAdView adView = null;

    public BannerAdWrapper(AdObject adObject){
        super(adObject);
    }

    @Override
    protected View getAdView(AdObject ad) {
        return adView;
    }

    @Override
    public String getKey() {
        // With platform name P and ad type T, a banner without a zone id gets the key P_T_no_zone.
        if (AdObject.isNoAdId(getId()))
            return getPlatformManager().getAdPlatform().getName() + "_" + getAdType() + "_no_zone";
        else {
            return super.getKey();
        }
    }

    @Override
    protected void loadAd(AdObject ad) {
        // The previous view is destroyed first so that only the newest view stays in use.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }

        try {
            // Without a zone id the view is built with no zone argument.
            if (!AdObject.isNoAdId(getId())) {
                adView = new AppLovinAdView(AppLovinAdSize.BANNER, this.getId(), getPlatformManager().getActivity());
            } else {
                adView = new AppLovinAdView(AppLovinAdSize.BANNER, getPlatformManager().getActivity());
            }

            // The same listener objects are reused for every view this task builds.
            adView.setAdClickListener(clickListener);
            adView.setAdDisplayListener(displayListener);
            adView.setAdLoadListener(loadListener);

            adView.getViewTreeObserver().addOnGlobalLayoutListener(this);

            adView.loadNextAd();
        } catch (Throwable e) {
            e.printStackTrace();
            // Any throw, Errors included, becomes a load failure with code 999.
            onLoadFailed(999, e.getMessage());
        }
    }

    @Override
    protected void unloadBanner(AdObject ad) {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }

        super.unloadBanner(ad);
    }

    private AppLovinAdLoadListener loadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            onAdLoaded(BannerAdWrapper.this.adObject);
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            // The SDK's error code is kept, and its text comes from the platform manager's lookup.
            onLoadFailed(errorCode, ApplovinPlatformManager.getErrorMessage(errorCode));
        }
    };

    private AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
        // Display events are ignored; onGlobalLayout reports shown instead.
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
        }
    };

    private AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            onClicked(adObject);
        }
    };

    // A detached banner is released; an attached one counts as shown
    @Override
    public void onGlobalLayout() {
        if (adView != null) {
            if (adView.getParent() == null) {
                // unloadBanner nulls adView, so later layout passes find nothing to do.
                unloadBanner(adObject);
            }
            else {
                // Shown once; the window's observer then lets go of this listener.
                onShown(adObject);
                adView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        }
    }
}

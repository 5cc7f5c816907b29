/*
 * Shows an AdMob smart banner through BannerTask. On the UI thread, loadAd destroys any previous
 * AdView, builds a fresh one with this class's listener and a global-layout callback, and loads a
 * request. AdMob's load, failure and leave-application events become onAdLoaded, onLoadFailed and
 * onClicked. The layout callback decides when the banner counts as shown. unloadBanner destroys
 * the view on the UI thread and passes on to the base class.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.admob.AdMobPlatformManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdMobBannerAd extends BannerTask implements ViewTreeObserver.OnGlobalLayoutListener {

    private AdView adView;

    /**
     * Opened and closed are ignored; a click is counted only when the ad takes the user out of the
     * app.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            // Keeps AdMob's numeric code and adds the text parseErrorCode gives for it.
            onLoadFailed(errorCode, AdMobPlatformManager.parseErrorCode(errorCode));
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            onClicked(adObject);
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            AdMobBannerAd.this.onAdLoaded(adObject);
        }

        @Override
        public void onAdOpened() {
        }
    };

    public AdMobBannerAd(AdObject ad) {
        super(ad);
    }

    @Override
    protected View getAdView(AdObject ad) {
        return adView;
    }

    @Override
    protected void loadAd(AdObject ad) {
        // AdView creation and destruction are posted to the UI thread, as Android views must be
        // touched there.
        AdListenerDispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    adView.destroy();
                    adView = null;
                }
                try {
                    adView = new AdView(getPlatformManager().getContext());
                    adView.setAdUnitId(getId());
                    adView.setAdSize(AdSize.SMART_BANNER);
                    adView.setAdListener(adListener);
                    // Registered before loading, so the layout pass after the view is placed
                    // reports it as shown.
                    adView.getViewTreeObserver().addOnGlobalLayoutListener(AdMobBannerAd.this);
                    adView.loadAd(AdMobPlatformManager.makeAdRequest(getPlatformManager().getContext(), null));
                } catch (Throwable t) {
                    t.printStackTrace();
                    onLoadFailed(999, t.getMessage());
                }
            }
        });
    }

    @Override
    protected void unloadBanner(AdObject ad) {
        AdListenerDispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    adView.destroy();
                    adView = null;
                }
            }
        });
        super.unloadBanner(ad);
    }

    // a banner that has been detached from its parent is released, otherwise it counts as shown
    @Override
    public void onGlobalLayout() {
        // Once shown, the listener leaves the window's observer, so later layout passes neither
        // report this display again nor reach a newer banner.
        if (adView != null) {
            if (adView.getParent() == null) {
                unloadBanner(adObject);
            } else {
                onShown(adObject);
                adView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        }
    }

}

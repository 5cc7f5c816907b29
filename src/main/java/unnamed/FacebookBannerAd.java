/*
 * Loads a Facebook Audience Network banner and reports its events to the BannerTask base. The
 * class is both the SDK ad listener and a global layout listener on the view. The SDK callbacks
 * give load, error and click. Layout changes decide when the banner counts as shown or is
 * unloaded. Each load destroys the previous AdView first, so only one view is held at a time.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.facebook.FBPlatformManager;

public class FacebookBannerAd extends BannerTask implements ViewTreeObserver.OnGlobalLayoutListener, AdListener {
    private AdView adView;

    public FacebookBannerAd(AdObject adObject) {
        super(adObject);
    }

    @Override
    protected View getAdView(AdObject adObject) {
        return adView;
    }

    @Override
    protected void loadAd(AdObject adObject) {
        // Destroying the old view before making a new one keeps repeated loads from leaving
        // earlier AdViews alive.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        try {
            FBPlatformManager.makeTestMode(getPlatformManager().getContext());
            // Only a height of exactly 90 selects BANNER_HEIGHT_90. Any other value, such as 50 or
            // 100, falls back to BANNER_HEIGHT_50.
            adView = new AdView(getPlatformManager().getContext(), getId(), BannerManager.getBannerHeight(getPlatformManager().getContext()) == 90 ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50);
            adView.setAdListener(this);
            adView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            adView.loadAd();
        } catch (Throwable e) {
            e.printStackTrace();
            onLoadFailed(999, e.getMessage());
        }
    }

    @Override
    protected void unloadBanner(AdObject adObject) {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        // The view is destroyed and cleared here before the base class does its own unloading.
        super.unloadBanner(adObject);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        onLoadFailed(adError.getErrorCode(), adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The SDK ad's summary is passed along, with "unknown" as the third value.
        onLoaded(adObject,AdStatistics.getAdSummary(ad),"unknown");
    }

    @Override
    public void onAdClicked(Ad ad) {
        onClicked(adObject);
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onGlobalLayout() {

        // A banner with no parent is unloaded. An attached one is reported as shown once, and the
        // listener then leaves the window's observer.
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

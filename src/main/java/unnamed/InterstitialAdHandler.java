/*
 * Drives IronSource interstitials for one ad object. init adds this handler to the platform
 * manager's shared IronSource listener, so the SDK callbacks below feed the base class hooks.
 * loadAd starts a load and doShow shows either the named placement or the default. isLoaded asks
 * the SDK whether an interstitial is ready.
 */
package unnamed;

import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.ironsrc.IronSrcPlatformManager;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class InterstitialAdHandler extends InterstitialTask implements InterstitialListener {

    public InterstitialAdHandler(AdObject adObject) {
        super(adObject);
    }


    @Override
    public boolean doShow(AdObject adObject) {
        try {
            // An ad object without an id shows the SDK's default placement; otherwise the id is
            // passed as the placement name. Returning true means only that the call did not throw.
            if (!AdObject.isNoAdId(getId()))
                IronSource.showInterstitial(getId());
            else
                IronSource.showInterstitial();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void loadAd(AdObject adObject) {
        try {
            // The load request names no placement; its outcome arrives through
            // onInterstitialAdReady or onInterstitialAdLoadFailed.
            IronSource.loadInterstitial();
        } catch (Exception e) {
            e.printStackTrace();
            onLoadFailed(999, e.getMessage());
        }
    }

    @Override
    public void init() {
        super.init();
        IronSrcPlatformManager.getIronSrcAdListener().addInterstitialListener(this);
    }

    @Override
    public synchronized boolean isLoaded() {
        // The readiness query names no placement either, so the result does not depend on this
        // handler's id.
        return IronSource.isInterstitialReady();
    }

    @Override
    public void onInterstitialAdReady() {
        onAdLoaded(adObject);
    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
        // The SDK's own error code and message are passed through unchanged.
        onLoadFailed(ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
    }

    @Override
    public void onInterstitialAdOpened() {

    }

    @Override
    public void onInterstitialAdClosed() {
        onClosed(adObject);
        // Closing schedules a reload so the next show has a fresh interstitial.
        scheduleReload();
    }

    @Override
    public void onInterstitialAdShowSucceeded() {
        onShown(adObject);
    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
        onShowError(ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
    }

    @Override
    public void onInterstitialAdClicked() {
        onClicked(adObject);
    }
}

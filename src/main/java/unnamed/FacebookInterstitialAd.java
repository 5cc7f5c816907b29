/*
 * Wraps a Facebook interstitial for the InterstitialTask base. Here the SDK ad and its listener
 * are made in the constructor, from the AdObject's manager context and this task's id, so loadAd
 * and doShow can be called right after construction. The listener forwards errors, loads, clicks,
 * display and dismissal to the task. A dismissal also schedules a reload.
 */
package unnamed;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.facebook.FBPlatformManager;

public class FacebookInterstitialAd extends InterstitialTask {
    private com.facebook.ads.InterstitialAd interstitialAd;

    public FacebookInterstitialAd(AdObject adObject) {
        super(adObject);
        interstitialAd = new com.facebook.ads.InterstitialAd(adObject.getManager().getContext(), getId());
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                onLoadFailed(adError.getErrorCode(), adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The outer adObject is named explicitly because the field belongs to the task,
                // not to the anonymous listener.
                onLoaded(FacebookInterstitialAd.this.adObject,AdStatistics.getAdSummary(ad),"unknown");
            }

            @Override
            public void onAdClicked(Ad ad) {
                onClicked(FacebookInterstitialAd.this.adObject);
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                onShown(FacebookInterstitialAd.this.adObject);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                onClosed(FacebookInterstitialAd.this.adObject);
                // The reload is queued only after the close has been reported, so a fresh load
                // starts once this ad is gone.
                scheduleReload();
            }
        });
    }

    @Override
    public boolean doShow(AdObject adObject) {
        try {
            return interstitialAd.show();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void loadAd(AdObject adObject) {
        try {
            // Test mode is applied on every load, just before the SDK load call.
            FBPlatformManager.makeTestMode(getPlatformManager().getContext());
            interstitialAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
            onLoadFailed(999, e.getMessage());
        }
    }
}

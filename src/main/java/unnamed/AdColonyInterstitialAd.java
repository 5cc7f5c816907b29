/*
 * Adapts an AdColony interstitial to the InterstitialTask lifecycle. loadAd drops any held ad and
 * requests a new one for getId(). The listener stores a filled ad and forwards open, click, close
 * and failure events against adObject. Closing an ad schedules a reload, and doShow plays the
 * stored ad only if it has not expired.
 */
package unnamed;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.brinedor.adlib.model.AdObject;

public class AdColonyInterstitialAd extends InterstitialTask {

    private AdColonyInterstitial interstitial = null;

    private AdColonyInterstitialListener interstitialListener = new AdColonyInterstitialListener() {
        @Override
        public void onClicked(AdColonyInterstitial ad) {
            super.onClicked(ad);
            AdColonyInterstitialAd.this.onClicked(adObject);
        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
            super.onClosed(ad);
            AdColonyInterstitialAd.this.onClosed(adObject);
            scheduleReload();
        }

        @Override
        public void onOpened(AdColonyInterstitial ad) {
            super.onOpened(ad);
            onShown(adObject);
        }

        public void onRequestFilled(AdColonyInterstitial ad) {
            interstitial = ad;
            onAdLoaded(adObject);
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            super.onRequestNotFilled(zone);
            // 998 marks AdColony having no ad for the zone; 999 below marks an exception thrown by
            // the request call itself.
            onLoadFailed(998, "NO FILL");
        }
    };

    public AdColonyInterstitialAd(AdObject ad) {
        super(ad);
    }

    @Override
    protected boolean doShow(AdObject ad) {
        // Returning false reports that nothing is available; an expired ad stays held until the
        // next loadAd replaces it.
        if (interstitial == null || interstitial.isExpired()) {
            return false;
        }
        return interstitial.show();
    }

    @Override
    protected void loadAd(AdObject ad) {
        try {
            if (interstitial != null) {
                interstitial.destroy();
                interstitial = null;
            }
        } catch (Exception e) {
        }
        try {
            AdColony.requestInterstitial(getId(), interstitialListener);
        } catch (Throwable t) {
            t.printStackTrace();
            onLoadFailed(999, t.getMessage());
        }
    }

    @Override
    public void init() {
        super.init();
    }

}

/*
 * Uses a 320×50 AdColony native ad view as a banner for BannerTask. loadAd destroys the previous
 * view and requests a new one, and a fill stores the view and reports it loaded. getAdView hands
 * out the stored view. Open, click and close events are forwarded; no fill reports 998 and a
 * throwing request 999.
 */
package unnamed;

import android.view.View;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdSize;
import com.adcolony.sdk.AdColonyNativeAdView;
import com.adcolony.sdk.AdColonyNativeAdViewListener;
import com.adcolony.sdk.AdColonyZone;
import com.brinedor.adlib.model.AdObject;

public class AdColonyNativeBannerAd extends BannerTask {

    private AdColonyNativeAdView nativeAdView = null;

    private AdColonyNativeAdViewListener nativeAdViewListener = new AdColonyNativeAdViewListener() {

        @Override
        public void onClicked(AdColonyNativeAdView ad) {
            super.onClicked(ad);
            // Events are reported against adObject, the task's current ad object, and not the
            // callback's view.
            AdColonyNativeBannerAd.this.onClicked(adObject);
        }

        @Override
        public void onClosed(AdColonyNativeAdView ad) {
            super.onClosed(ad);
            AdColonyNativeBannerAd.this.onClosed(adObject);
        }

        @Override
        public void onOpened(AdColonyNativeAdView ad) {
            super.onOpened(ad);
            onShown(adObject);
        }

        public void onRequestFilled(AdColonyNativeAdView view) {
            nativeAdView = view;
            onAdLoaded(adObject);
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            super.onRequestNotFilled(zone);
            onLoadFailed(998, "NO FILL");
        }
    };

    public AdColonyNativeBannerAd(AdObject ad) {
        super(ad);
    }

    /**
     * Null until the first fill, and again between loadAd clearing the old view and the next fill.
     */
    @Override
    protected View getAdView(AdObject ad) {
        return nativeAdView;
    }

    @Override
    protected void loadAd(AdObject ad) {
        try {
            // The destroy step has its own try, so a failure while destroying the old view is
            // ignored and the new request still goes out.
            if (nativeAdView != null) {
                nativeAdView.destroy();
                nativeAdView = null;
            }
        } catch (Exception e) {
        }
        try {
            AdColony.requestNativeAdView(getId(), nativeAdViewListener, new AdColonyAdSize(320, 50));
        } catch (Throwable t) {
            t.printStackTrace();
            onLoadFailed(999, t.getMessage());
        }
    }

}

/*
 * Requests medium-rectangle AdColony native ad views for getId() and turns each fill into an
 * AdColonyNativeAd proxy handed to attachProxy. Open, click and close events are forwarded against
 * adObject. No fill reports code 998, and a request that throws reports 999 with its message. No
 * earlier view is destroyed before a new request, and closing schedules no reload.
 */
package unnamed;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdSize;
import com.adcolony.sdk.AdColonyNativeAdView;
import com.adcolony.sdk.AdColonyNativeAdViewListener;
import com.adcolony.sdk.AdColonyZone;
import com.brinedor.adlib.model.AdObject;

public class AdColonyNativeAdLoader extends NativeAdProvider {

    private AdColonyNativeAdViewListener nativeAdListener = new AdColonyNativeAdViewListener() {

        @Override
        public void onClicked(AdColonyNativeAdView ad) {
            super.onClicked(ad);
            AdColonyNativeAdLoader.this.onClicked(adObject);
        }

        @Override
        public void onClosed(AdColonyNativeAdView ad) {
            super.onClosed(ad);
            AdColonyNativeAdLoader.this.onClosed(adObject);
        }

        @Override
        public void onOpened(AdColonyNativeAdView ad) {
            super.onOpened(ad);
            onShown(adObject);
        }

        // Each fill gets its own proxy, which owns the view from here on and destroys it in
        // releaseResources.
        public void onRequestFilled(AdColonyNativeAdView view) {
            AdColonyNativeAd nativeAd = new AdColonyNativeAd(view, adObject);
            attachProxy(nativeAd);
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            super.onRequestNotFilled(zone);
            onLoadFailed(998, "NO FILL");
        }
    };

    public AdColonyNativeAdLoader(AdObject adObject) {
        super(adObject);
    }

    @Override
    protected void loadAd(AdObject ad) {
        try {
            AdColony.requestNativeAdView(getId(), nativeAdListener, AdColonyAdSize.MEDIUM_RECTANGLE);
        } catch (Throwable t) {
            t.printStackTrace();
            onLoadFailed(999, t.getMessage());
        }
    }

}

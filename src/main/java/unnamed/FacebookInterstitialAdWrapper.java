/*
 * Loads a Facebook interstitial through bid-based loading. Each loadAd requests a bid with a
 * 10-second timeout and handles the response on the UI thread. A bid below getMinPrice is
 * rejected. A winning bid replaces any previous InterstitialAd with one loaded from the bid's
 * payload, and the price is recorded. One listener, built in the constructor and reused for every
 * InterstitialAd, passes load, error, click, display and dismiss events to the InterstitialTask
 * hooks. doShow returns false until a winning bid has produced an ad.
 */
package unnamed;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.bidding.FBAdBidFormat;
import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;
import com.brinedor.adlib.model.AdObject;

public class FacebookInterstitialAdWrapper extends InterstitialTask {

    private FBAdBidRequest bidRequest;
    private InterstitialAd interstitialAd;
    /**
     * Created once and attached to each new InterstitialAd, so replacing the ad keeps the same
     * event routing.
     */
    private InterstitialAdListener adListener;
    private Context context;

    public FacebookInterstitialAdWrapper(String appId,AdObject adObject) {
        super(adObject);
        this.context = adObject.getManager().getContext();
        adListener = new InterstitialAdListener() {

            @Override
            public void onAdLoaded(Ad ad) {
                FacebookInterstitialAdWrapper.this.onLoaded(FacebookInterstitialAdWrapper.this.adObject, AdStatistics.getAdSummary(ad),"unknown");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                onLoadFailed(adError.getErrorCode(),adError.getErrorMessage());
            }

            @Override
            public void onAdClicked(Ad ad) {
                onClicked(FacebookInterstitialAdWrapper.this.adObject);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Dismissal raises onClosed and then scheduleReload.
                onClosed(FacebookInterstitialAdWrapper.this.adObject);
                scheduleReload();
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                onShown(FacebookInterstitialAdWrapper.this.adObject);
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        // withTimeoutMS(10000) limits the wait for a bid to 10,000 ms, which is 10 seconds.
        bidRequest = new FBAdBidRequest(context, appId, getId(), FBAdBidFormat.INTERSTITIAL)
                .withTimeoutMS(10000)
                .withTestMode(AdSettings.isTestMode(adObject.getManager().getContext()));

    }

    @Override
    protected boolean doShow(AdObject adObject) {
        try {
            // Returns false while no bid has won; otherwise it returns whatever show() reports.
            return interstitialAd != null && interstitialAd.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void loadAd(AdObject adObject) {
        try {
            bidRequest.getFBBid(new FBAdBidRequest.BidResponseCallback() {
                @Override
                public void handleBidResponse(final FBAdBidResponse response) {

                    // The response is handled on the UI thread, where the previous InterstitialAd
                    // is destroyed and the new one is created.
                    AdListenerDispatcher.runOnUiThread(new AdListenerDispatcher.ParamRunnable(response) {
                        public void handleResponse(FBAdBidResponse response) {
                            if (!response.isSuccess()) {

                                // A failed bid response is reported with code 997 and the
                                // response's error message.
                                onLoadFailed(997,response.getErrorMessage());

                            } else {

                                double price = response.getPrice();

                                // A price equal to the floor is accepted. With a floor of 1.0, a
                                // bid of 1.0 loads, while 0.8 gets notifyLoss and failure code 900
                                // with "too low".
                                if (price >= getMinPrice()) {
                                    try {

                                        // The old ad is destroyed and cleared before the new one
                                        // is built. If the constructor throws, the field stays
                                        // null and doShow returns false.
                                        if (interstitialAd != null){
                                            interstitialAd.destroy();
                                            interstitialAd = null;
                                        }

                                        interstitialAd = new InterstitialAd(context, response.getPlacementId());
                                        interstitialAd.setAdListener(adListener);
                                        // The creative is loaded from the winning bid's payload;
                                        // the result arrives through adListener's onAdLoaded or
                                        // onError.
                                        interstitialAd.loadAdFromBid(response.getPayload());

                                        setPrice(price);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        onLoadFailed(999,e.getMessage());
                                    }
                                    response.notifyWin();
                                } else {
                                    response.notifyLoss();
                                    onLoadFailed(900,"too low");
                                }

                            }
                        }

                        @Override
                        public void run(Object param) {
                            handleResponse((FBAdBidResponse) param);
                        }
                    });

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onLoadFailed(999,e.getMessage());
        }

    }
}

/*
 * Runs a Facebook banner through bid-based loading. loadAd requests a bid from FBAdBidRequest and
 * handles the response on the UI thread. A bid below getMinPrice is rejected. A winning bid gets a
 * fresh AdView for its placement, the price is recorded, and the AdView starts loading. AdView
 * callbacks come back here as load, error and click hooks. A global-layout listener reports the
 * first layout that has a parent as shown, and unloads a banner that lays out with no parent.
 * adView holds at most one banner, which is destroyed before replacement and on unloadBanner.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.bidding.FBAdBidFormat;
import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;
import com.brinedor.adlib.model.AdObject;

public class FacebookBannerAdWrapper extends BannerTask implements AdListener,ViewTreeObserver.OnGlobalLayoutListener{
    /**
     * Built once in the constructor and reused for every load, with the banner height and test
     * mode fixed at that point.
     */
    private FBAdBidRequest bidRequest;
    private AdView adView;
    private Context context;

    public FacebookBannerAdWrapper(String appId,AdObject adObject) {
        super(adObject);

        this.context = adObject.getManager().getContext();

        // Only a banner height of 90 selects the tall format
        bidRequest = new FBAdBidRequest(context, appId, getId(),
                BannerManager.getBannerHeight(context) != 90?
                FBAdBidFormat.BANNER_HEIGHT_50: FBAdBidFormat.BANNER_HEIGHT_90)
                .withTestMode(AdSettings.isTestMode(adObject.getManager().getContext()));
    }

    @Override
    protected View getAdView(AdObject adObject) {
        return adView;
    }

    @Override
    protected void loadAd(AdObject adObject) {
        try {
            bidRequest.getFBBid(new FBAdBidRequest.BidResponseCallback() {
                @Override
                public void handleBidResponse(final FBAdBidResponse response) {

                    // The response is handled on the UI thread because the AdView is created,
                    // destroyed and given listeners there, and Android views belong to that
                    // thread.
                    AdListenerDispatcher.runOnUiThread(new AdListenerDispatcher.ParamRunnable(response) {
                        public void handleResponse(FBAdBidResponse response) {
                            if (!response.isSuccess()) {
                                onLoadFailed(999,response.getErrorMessage());
                            } else {
                                double price =  response.getPrice();

                                // A price equal to the floor is accepted. With a floor of 0.5, a
                                // bid of 0.5 wins, while 0.49 is reported with notifyLoss and code
                                // 900.
                                if (price >= getMinPrice()) {


                                    // The previous banner is destroyed before a new one replaces
                                    // it, so only one AdView is held at a time.
                                    if (adView != null){
                                        adView.destroy();
                                        adView = null;
                                    }


                                    try {
                                        // Uses the same height rule as the bid request, so the
                                        // view's size matches the format that was bid on.
                                        adView = new AdView(context, response.getPlacementId(), BannerManager.getBannerHeight(context) != 90?AdSize.BANNER_HEIGHT_50: AdSize.BANNER_HEIGHT_90);
                                        adView.setAdListener(FacebookBannerAdWrapper.this);
                                        // This layout listener later reports the banner as shown
                                        // or unloads it, depending on whether it has a parent when
                                        // it is laid out.
                                        adView.getViewTreeObserver().addOnGlobalLayoutListener(FacebookBannerAdWrapper.this);


                                        adView.loadAd();

                                        // The price is recorded only when the AdView was built and
                                        // loadAd returned without throwing.
                                        setPrice(price);
                                    } catch (Throwable e) {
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

    @Override
    protected void unloadBanner(AdObject adObject) {
        if (adView != null){
            adView.destroy();
            adView = null;
        }

        // The AdView is released before the superclass unload runs.
        super.unloadBanner(adObject);

    }

    @Override
    public void onError(Ad ad, AdError adError) {
        onLoadFailed(adError.getErrorCode(),adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Reports the load together with the summary AdStatistics builds from the SDK ad, with the
        // fixed string "unknown" as the third argument.
        onLoaded(adObject, AdStatistics.getAdSummary(ad),"unknown");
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
        if (adView != null){
            // A banner with no parent is treated as detached and released. An attached one is
            // reported as shown once, and the listener then leaves the window's observer.
            if (adView.getParent() == null){
                unloadBanner(adObject);
            }
            else {
                onShown(adObject);
                // Removing the listener after the first attached layout keeps onShown from firing
                // again on later layout passes.
                adView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        }
    }
}

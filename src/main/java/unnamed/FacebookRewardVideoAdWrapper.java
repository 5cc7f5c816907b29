/*
 * Runs a Facebook rewarded video for VideoAdProvider through bid-based loading. loadAd requests a
 * rewarded-video bid and handles the response on the UI thread. A bid under getMinPrice is
 * rejected. A winning bid replaces any earlier RewardedVideoAd with one loaded from its payload,
 * and the price is recorded. A single listener built in the constructor passes on error, load,
 * click, impression, close and completion events. An impression counts as shown, and completion
 * grants the reward. isLoaded and doShow both handle the case where no ad exists yet.
 */
package unnamed;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.bidding.FBAdBidFormat;
import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;
import com.brinedor.adlib.model.AdObject;

public class FacebookRewardVideoAdWrapper extends VideoAdProvider{
    private FBAdBidRequest bidRequest;
    RewardedVideoAd rewardedVideoAd;
    /**
     * Shared by every RewardedVideoAd this wrapper creates, so a replacement ad reports to the
     * same hooks.
     */
    RewardedVideoAdListener adListener;
    private Context context;

    public FacebookRewardVideoAdWrapper(String appId,AdObject adObject) {
        super(adObject);

        // Null until a winning bid, so isLoaded and doShow return false before then.
        rewardedVideoAd = null;
        adListener = new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                onLoadFailed(adError.getErrorCode(),adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                FacebookRewardVideoAdWrapper.this.onAdLoaded(FacebookRewardVideoAdWrapper.this.adObject);
            }

            @Override
            public void onAdClicked(Ad ad) {
                onClicked(FacebookRewardVideoAdWrapper.this.adObject);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // The logged impression is what marks the video as shown, since this listener has
                // no separate display callback.
                onShown(FacebookRewardVideoAdWrapper.this.adObject);
            }

            @Override
            public void onRewardedVideoClosed() {
                // Closing raises onClosed and then scheduleReload.
                onClosed(FacebookRewardVideoAdWrapper.this.adObject);
                scheduleReload();
            }

            @Override
            public void onRewardedVideoCompleted() {
                // Completion grants the reward. The cast requires the adObject given at
                // construction to be a VideoAdObject; otherwise a ClassCastException is thrown
                // here.
                FacebookRewardVideoAdWrapper.this.onRewarded((VideoAdObject) FacebookRewardVideoAdWrapper.this.adObject);
            }
        };
        this.context = adObject.getManager().getContext();
        // Built once and reused for each load; test mode follows AdSettings for this context.
        bidRequest = new FBAdBidRequest(context, appId, getId(), FBAdBidFormat.REWARDED_VIDEO)
                .withTestMode(AdSettings.isTestMode(adObject.getManager().getContext()));
    }

    @Override
    protected boolean doShow(VideoAdObject videoAdObject) {
        try {
            // Once an ad exists, this returns show()'s own result.
            return rewardedVideoAd != null && rewardedVideoAd.show();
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
                    // The response is handled on the UI thread, where the old video ad is
                    // destroyed and the new one is created.
                    AdListenerDispatcher.runOnUiThread(new AdListenerDispatcher.ParamRunnable(response) {
                        public void handleResponse(FBAdBidResponse response) {

                            if (!response.isSuccess()) {

                                onLoadFailed(999,response.getErrorMessage());
                            } else {

                                double price = response.getPrice();

                                // A price equal to the floor is accepted. With a floor of 2.0, a
                                // bid of 2.0 loads, while 1.5 gets notifyLoss and failure code
                                // 900.
                                if (price >= getMinPrice()) {
                                    try {
                                        // The earlier ad is destroyed and cleared first. If
                                        // building the new ad throws, the field stays null, so
                                        // isLoaded and doShow return false.
                                        if (rewardedVideoAd != null){
                                            rewardedVideoAd.destroy();
                                            rewardedVideoAd = null;
                                        }

                                        rewardedVideoAd = new RewardedVideoAd(context, response.getPlacementId());
                                        rewardedVideoAd.setAdListener(adListener);
                                        // The load result is reported through adListener, whose
                                        // onAdLoaded calls this provider's onAdLoaded.
                                        rewardedVideoAd.loadAdFromBid(response.getPayload());

                                        setPrice(price);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        onLoadFailed(999, e.getMessage());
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
    public synchronized boolean isLoaded() {
        // True only after a winning bid has created an ad and the SDK reports it loaded; before
        // any bid, the null check returns false.
        return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded();
    }
}

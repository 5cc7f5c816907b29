/*
 * Supplies Facebook native ads to NativeAdProvider through bid-based loading. loadAd requests a
 * native bid and handles the response on the UI thread. A bid at or above getMinPrice gets a
 * NativeAd loaded from its payload, and a lower bid is reported lost. When the NativeAd loads, its
 * icon is fetched in the background, and a FacebookNativeAd proxy holding the ad and the bitmap is
 * attached along with the ad summary. Only the load and error callbacks do work; the click and
 * impression callbacks are empty.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.bidding.FBAdBidFormat;
import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;
import com.brinedor.adlib.model.AdObject;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FacebookNativeAdWrapper extends NativeAdProvider implements AdListener {

    private FBAdBidRequest bidRequest;
    private NativeAd nativeAd;
    private Context context;

    public FacebookNativeAdWrapper(String appId,AdObject adObject) {
        super(adObject);

        context = adObject.getManager().getContext();
        // Built once and reused for every load; test mode follows AdSettings for this context.
        bidRequest = new FBAdBidRequest(context, appId, getId(), FBAdBidFormat.NATIVE)
                .withTestMode(AdSettings.isTestMode(adObject.getManager().getContext()));
    }

    @Override
    protected void loadAd(AdObject adObject){
        try {
            bidRequest.getFBBid(new FBAdBidRequest.BidResponseCallback() {
                @Override
                public void handleBidResponse(final FBAdBidResponse response) {


                    // The bid response is handled on the UI thread, where the NativeAd is created
                    // and its load is started.
                    AdListenerDispatcher.runOnUiThread(new AdListenerDispatcher.ParamRunnable(response) {
                        public void handleResponse(FBAdBidResponse response) {

                            if (!response.isSuccess()) {
                                onLoadFailed(999,response.getErrorMessage());
                            } else {

                                double price = response.getPrice();

                                if (price >= getMinPrice()) {

                                    try {
                                        // Each winning bid overwrites the nativeAd field.
                                        // onAdLoaded reads this field rather than its Ad argument,
                                        // so it builds the proxy from the most recently created
                                        // ad.
                                        nativeAd = new NativeAd(getPlatformManager().getContext(), getId());
                                        nativeAd.setAdListener(FacebookNativeAdWrapper.this);
                                        // The ad is filled from the bid payload; success or
                                        // failure comes back through onAdLoaded or onError on this
                                        // object.
                                        nativeAd.loadAdFromBid(response.getPayload());

                                        setPrice(price);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        onLoadFailed(999,e.getMessage());
                                    }
                                    response.notifyWin();
                                } else {
                                    response.notifyLoss();
                                    // Code 900 with the message "too low" marks a bid below the
                                    // floor, for example 0.3 against a floor of 0.5.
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
    public void onError(Ad ad, AdError adError) {

        onLoadFailed(adError.getErrorCode(),adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {

        // The icon is fetched synchronously, so this runs off the main thread
        AdListenerDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                // loadImageSync blocks until the icon has been fetched. If the fetch fails, the
                // bitmap is null and the proxy is still attached with the ad summary.
                final Bitmap bitmap = ImageLoader.getInstance().loadImageSync(nativeAd.getAdIcon().getUrl());
                attachProxyWithAction(new FacebookNativeAd(nativeAd,adObject,bitmap), AdStatistics.getAdSummary(nativeAd));
            }
        });


    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}

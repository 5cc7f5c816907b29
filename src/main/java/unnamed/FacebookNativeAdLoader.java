/*
 * Loads a Facebook NativeAd on request. When it arrives, a background task fetches its icon, wraps
 * the ad and bitmap in a FacebookNativeAd and hands that proxy to the NativeAdProvider base with
 * the ad's summary. Errors from the SDK and from building the request both end in onLoadFailed.
 * The nativeAd field is replaced on each load, and the background task reads it when it runs.
 */
package unnamed;

import android.graphics.Bitmap;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.facebook.FBPlatformManager;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FacebookNativeAdLoader extends NativeAdProvider implements AdListener {
    private NativeAd nativeAd;

    public FacebookNativeAdLoader(AdObject adObject) {
        super(adObject);
    }

    @Override
    protected void loadAd(AdObject adObject) {
        try {
            FBPlatformManager.makeTestMode(getPlatformManager().getContext());
            nativeAd = new NativeAd(getPlatformManager().getContext(), getId());
            nativeAd.setAdListener(this);
            // MediaCacheFlag.ALL asks the SDK to cache all media with the ad.
            nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
        } catch (Throwable e) {
            e.printStackTrace();
            onLoadFailed(999, e.getMessage());
        }
    }

    @Override
    public void onError(Ad ad, AdError error) {
        onLoadFailed(error.getErrorCode(), error.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The icon is loaded synchronously, so this work runs in the background instead of on the
        // callback's thread.
        AdListenerDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                Bitmap image = ImageLoader.getInstance().loadImageSync(nativeAd.getAdIcon().getUrl());
                FacebookNativeAd nativeAdObject = new FacebookNativeAd(nativeAd, adObject, image);
                attachProxyWithAction(nativeAdObject,AdStatistics.getAdSummary(nativeAd));
            }
        });
    }

    /**
     * Clicks are not handled here. The FacebookNativeAd proxy installs its own listener on the
     * same ad, which replaces this one.
     */
    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

}

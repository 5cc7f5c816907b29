/*
 * Loads Cloudtech advance-native ads and turns each into a CloudtechAdvanceNativeAd proxy. loadAd
 * starts an SDK request with this loader as the event listener. On success, a background task
 * fetches the icon and cover bitmaps synchronously, builds the proxy, records it in a map keyed by
 * the SDK object and hands it on through attachProxy. Click callbacks name only the SDK object, so
 * they use that map to reach the right proxy. A failure callback or a null result is reported
 * through onLoadFailed instead.
 */
package unnamed;

import android.graphics.Bitmap;

import com.cloudtech.ads.core.CTAdEventListener;
import com.cloudtech.ads.core.CTAdvanceNative;
import com.cloudtech.ads.core.CTImageRatioType;
import com.cloudtech.ads.core.CTNative;
import com.cloudtech.ads.core.CTService;
import com.cloudtech.ads.vo.AdsNativeVO;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.nativead.NativeAdProxy;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CloudtechAdvanceNativeLoader extends NativeAdProvider implements CTAdEventListener {
    /**
     * Synchronized because puts happen inside the background task while SDK callbacks may read it
     * from another thread.
     */
    private Map<CTNative, NativeAdProxy> proxies = Collections.synchronizedMap(new HashMap<CTNative, NativeAdProxy>());

    public CloudtechAdvanceNativeLoader(AdObject adObject) {
        super(adObject);
    }

    @Override
    protected void loadAd(AdObject adObject) {
        try {
            // Requests an ad at the 19:10 image ratio; the outcome arrives in onAdviewGotAdSucceed
            // or onAdviewGotAdFail.
            CTService.getAdvanceNative(getId(), getPlatformManager().getContext(), CTImageRatioType.RATIO_19_TO_10, this);
        } catch(Throwable e) {
            e.printStackTrace();
            // Throwable is caught, so errors raised by the SDK, not only exceptions, also become
            // load failures.
            onLoadFailed(999, e.getMessage());
        }
    }

    @Override
    public void init() {
        super.init();
        // The SDK is initialized with this slot id after the base init.
        CTService.init(getPlatformManager().getContext(), getId());
    }

    @Override
    public void onAdsVoGotAdSucceed(AdsNativeVO adsNativeVO) {

    }

    @Override
    public void onAdviewClicked(CTNative ctNative) {
        NativeAdProxy adProxy = proxies.get(ctNative);
        // Clicks on ads this loader did not build, or whose proxy is not mapped yet, are ignored.
        if (adProxy != null)
            adProxy.onClicked();
    }

    @Override
    public void onAdviewClosed(CTNative ctNative) {

    }

    @Override
    public void onAdviewDestroyed(CTNative ctNative) {

    }

    @Override
    public void onAdviewDismissedLandpage(CTNative ctNative) {

    }

    @Override
    public void onAdviewGotAdFail(CTNative ctNative) {
        // The failing ad object is not inspected; every failure gets the same fixed code and
        // message.
        onLoadFailed(999, "onAdviewGotAdFail");
    }

    @Override
    public void onAdviewGotAdSucceed(CTNative ctNative) {
        // A success callback with a null ad is reported as a failure.
        if (ctNative != null) {
            // loadImageSync blocks until the image is fetched, so proxy creation is moved off the
            // callback's thread.
            AdListenerDispatcher.runInBackground(new AdListenerDispatcher.ParamRunnable(ctNative) {
                @Override
                protected void run(Object param) {
                    handleNativeAd((CTNative)param);
                }

                protected void handleNativeAd(CTNative nativeAd) {
                    Bitmap icon = null;
                    Bitmap cover = null;
                    // The cast assumes the request made in loadAd yields advance-native objects.
                    CTAdvanceNative advanceNative = (CTAdvanceNative) nativeAd;
                    // If an image fails, the proxy is still built, with null for any bitmap not
                    // obtained; an exception on the icon also skips the cover.
                    try {
                        icon = ImageLoader.getInstance().loadImageSync(advanceNative.getIconUrl());
                        cover = ImageLoader.getInstance().loadImageSync(advanceNative.getImageUrl());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    NativeAdProxy proxy = new CloudtechAdvanceNativeAd(adObject, advanceNative, icon, cover);
                    // Mapped before attachProxy, which may already hand the proxy to a listener
                    // waiting for the load.
                    proxies.put(nativeAd, proxy);
                    attachProxy(proxy);
                }
            });
        } else
            onLoadFailed(998, "ad load fail");
    }

    @Override
    public void onAdviewIntoLandpage(CTNative ctNative) {

    }

    @Override
    public void onInterstitialLoadSucceed(CTNative ctNative) {

    }

    @Override
    public void onStartLandingPageFail(CTNative ctNative) {

    }
}

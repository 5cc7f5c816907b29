/*
 * Loads Cloudtech native ads and wraps each returned SDK view in a CloudtechNativeAd proxy. loadAd
 * starts the request with this loader as listener. On success, the wrapping runs through
 * AdListenerDispatcher.runInBackground: the proxy is stored in a map keyed by its SDK object and
 * then handed on through attachProxy. Later click callbacks carry only the SDK object, so they use
 * that map to find the proxy to notify. A null result or a failure callback ends in onLoadFailed.
 */
package unnamed;

import com.cloudtech.ads.core.CTAdEventListener;
import com.cloudtech.ads.core.CTNative;
import com.cloudtech.ads.core.CTService;
import com.cloudtech.ads.vo.AdsNativeVO;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.nativead.NativeAdProxy;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CloudtechNativeAdLoader extends NativeAdProvider implements CTAdEventListener {
    /**
     * Read by click callbacks; synchronized because puts happen inside the background task.
     */
    private Map<CTNative, NativeAdProxy> proxies = Collections.synchronizedMap(new HashMap<CTNative, NativeAdProxy>());

    public CloudtechNativeAdLoader(AdObject adObject) {
        super(adObject);
    }

    @Override
    protected void loadAd(AdObject adObject) {
        try {
            // Uses the platform manager's context rather than an activity; the outcome arrives via
            // onAdviewGotAdSucceed or onAdviewGotAdFail.
            CTService.getNative(getId(), false, getPlatformManager().getContext(), this);
        } catch(Throwable e) {
            e.printStackTrace();
            // Throwable, not just Exception, so SDK errors also end as load failures.
            onLoadFailed(999, e.getMessage());
        }
    }

    @Override
    public void init() {
        super.init();
        CTService.init(getPlatformManager().getContext(), getId());
    }

    @Override
    public void onAdsVoGotAdSucceed(AdsNativeVO adsNativeVO) {

    }

    @Override
    public void onAdviewClicked(CTNative ctNative) {
        NativeAdProxy adProxy = proxies.get(ctNative);
        // Clicks for SDK objects without a proxy here are dropped.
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
        // The SDK object is not inspected; every failure uses the same fixed code and message.
        onLoadFailed(999, "onAdviewGotAdFail");
    }

    @Override
    public void onAdviewGotAdSucceed(CTNative ctNative) {
        // A success callback with a null ad is reported as a failure.
        if (ctNative != null) {
            // Proxy creation and delivery run through the background dispatcher rather than on the
            // callback's thread.
            AdListenerDispatcher.runInBackground(new AdListenerDispatcher.ParamRunnable(ctNative) {
                @Override
                protected void run(Object param) {
                    handleNativeAd((CTNative)param);
                }

                protected void handleNativeAd(CTNative nativeAd) {
                    NativeAdProxy proxy = new CloudtechNativeAd(adObject, nativeAd);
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

/*
 * Loads one native ad through the ad SDK and turns the first result into a NativeAdProxy that
 * carries icon and cover bitmaps. It then sends later clicks back to that proxy. loadAd starts the
 * request with this object as the SDK listener, so onLoaded or onError follows. onLoaded moves the
 * image download to a background task, which builds the proxy, records it in the proxies map and
 * attaches it. onClick finds the proxy through that same map, keyed by the SDK's AD item.
 */
package unnamed;

import android.graphics.Bitmap;

import com.altamob.sdk.AD;
import com.altamob.sdk.AltamobAdListener;
import com.altamob.sdk.AltamobError;
import com.altamob.sdk.AltamobNatived;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.nativead.NativeAdProxy;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class AltamobAdWrapper extends NativeAdProvider implements AltamobAdListener {

    private AltamobNatived nativeAd;
    /**
     * Keyed by the SDK's AD item, so onClick finds a proxy only when the SDK passes back an AD
     * equal to the one handed to onLoaded.
     */
    private HashMap<AD, NativeAdProxy> proxies = new HashMap<AD, NativeAdProxy>();

    public AltamobAdWrapper(AdObject adObject) {
        super(adObject);
    }

    @Override
    protected void loadAd(AdObject ad) {
        try {

            // The native request needs an Activity; without one the load fails with code 999 and
            // no request is made.
            if (getPlatformManager().getActivity() == null){
                onLoadFailed(999, "must load in activity");
            }
            else {
                nativeAd = new AltamobNatived(getPlatformManager().getActivity(), getId(), 1);
                nativeAd.loadAd(this);
            }
        }
        catch (Throwable e) {
            // Any throw, Errors included, becomes a load failure with code 999 and the exception's
            // message.
            e.printStackTrace();
            onLoadFailed(999, e.getMessage());
        }
    }

    @Override
    public void onLoaded(List<AD> list, String placementId) {
        if (list == null || list.isEmpty()) {
            onLoadFailed(999, "ad list empty");
        }
        else {
            AD firstAd = list.get(0);
            if (firstAd != null) {
                // Images are loaded synchronously, so this runs off the caller's thread
                AdListenerDispatcher.runInBackground(new AdListenerDispatcher.ParamRunnable(firstAd) {

                    @Override
                    protected void run(Object param) {
                        AD item = (AD)param;
                        Bitmap icon = null;
                        // If the icon load throws, the cover is never fetched and both stay null;
                        // if only the cover load throws, the loaded icon is kept. The proxy is
                        // built in every case.
                        Bitmap cover;
                        try {
                            icon = ImageLoader.getInstance().loadImageSync(item.getIcon_url());
                            cover = ImageLoader.getInstance().loadImageSync(item.getCover_url());
                        }
                        catch (Exception e) {
                            cover = null;
                            e.printStackTrace();
                        }
                        NativeAdProxy proxy = new AltamobNativeAd(AltamobAdWrapper.this.adObject, nativeAd, item, icon, cover);
                        // Mapped before attachProxyWithAction, which may already hand the proxy to
                        // a listener waiting for the load.
                        proxies.put(item, proxy);
                        attachProxyWithAction(proxy, item.getPackage_name());
                    }
                });
            }
            else {
                onLoadFailed(999, "ad is null");
            }
        }
    }

    @Override
    public void onError(AltamobError altamobError, String placementId) {
        // The SDK's own code and text are passed on unchanged.
        onLoadFailed(altamobError.errorCode, altamobError.error);
    }

    @Override
    public void onShowed(AD ad, String placementId) {

    }

    @Override
    public void onClick(AD ad, String placementId) {
        NativeAdProxy proxy = proxies.get(ad);
        if (proxy != null) {
            proxy.onClicked();
        }
    }
}

/*
 * Adapts an Appnext interstitial to InterstitialTask. init creates the SDK Interstitial from the
 * platform context and this ad's id, and registers this object for all five SDK callbacks. loadAd
 * and doShow then drive that Interstitial, and each callback is passed to the matching
 * InterstitialTask hook with the shared adObject. init has to run before loadAd, doShow or
 * isLoaded, because the interstitial field stays null until then.
 */
package unnamed;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.brinedor.adlib.model.AdObject;

public class AppnextInterstitialAdWrapper extends InterstitialTask implements OnAdOpened,OnAdError,OnAdClosed,OnAdLoaded,OnAdClicked{

    Interstitial interstitial = null;

    public AppnextInterstitialAdWrapper(AdObject adObject) {
        super(adObject);
    }

    @Override
    protected boolean doShow(AdObject adObject) {

        try {
            // Shows the ad only when the SDK reports one as loaded; otherwise, or on any
            // exception, this returns false so the caller knows nothing was displayed.
            if (interstitial.isAdLoaded()){
                interstitial.showAd();
                return true;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void loadAd(AdObject adObject) {
        try {
            interstitial.loadAd();
        } catch (Throwable e) {
            e.printStackTrace();
            // Throwable is caught, not just Exception, so SDK errors also end as a load failure
            // with code 999 and the throwable's message.
            onLoadFailed(999,e.getMessage());
        }
    }

    @Override
    public void init() {
        super.init();
        interstitial = new Interstitial(getPlatformManager().getContext(),getId());
        interstitial.setOnAdLoadedCallback(this);
        interstitial.setOnAdErrorCallback(this);
        interstitial.setOnAdOpenedCallback(this);
        interstitial.setOnAdClickedCallback(this);
        interstitial.setOnAdClosedCallback(this);
    }

    @Override
    public synchronized boolean isLoaded() {
        return interstitial.isAdLoaded();
    }

    @Override
    public void adClicked() {
        onClicked(adObject);
    }

    @Override
    public void adError(String error) {
        // The SDK error carries only text, so it is reported under the fixed code 1 with that text
        // as the message.
        onLoadFailed(1,error);
    }

    @Override
    public void adLoaded(String bannerId) {
        onAdLoaded(adObject);
    }

    @Override
    public void adOpened() {
        onShown(adObject);
    }

    @Override
    public void onAdClosed() {
        onClosed(adObject);
    }
}

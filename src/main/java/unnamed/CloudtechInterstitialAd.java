/*
 * Runs a Cloudtech interstitial as an interstitial task. loadAd asks the SDK to preload one with
 * this object as listener. A success callback carrying a loaded ad stores it, and doShow later
 * shows that stored ad and reports the impression itself. Clicks and closes are forwarded to the
 * task's hooks, and a close also schedules the next load, giving a cycle of load, show, close and
 * reload.
 */
package unnamed;

import com.cloudtech.ads.core.CTAdEventListener;
import com.cloudtech.ads.core.CTNative;
import com.cloudtech.ads.core.CTService;
import com.cloudtech.ads.vo.AdsNativeVO;
import com.brinedor.adlib.model.AdObject;

public class CloudtechInterstitialAd extends InterstitialTask implements CTAdEventListener {
    /**
     * Latest loaded ad; null until the first successful load and replaced by each later one.
     */
    private CTNative interstitialAd = null;

    public CloudtechInterstitialAd(AdObject adObject) {
        super(adObject);
    }

    @Override
    public boolean doShow(AdObject adObject) {
        try {
            // Nothing is shown when no ad has loaded or the stored ad no longer reports itself
            // loaded; doShow then returns false.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                CTService.showInterstitial(interstitialAd);
                // The impression is reported here, when the ad is shown.
                onShown(adObject);
                return true;
            }
        } catch (final Exception e) {
            // A failing show call is logged and returns false, and onShown is skipped.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void loadAd(AdObject adObject) {
        try {
            // Needs an activity; results come back through onAdviewGotAdSucceed or
            // onAdviewGotAdFail.
            CTService.preloadInterstitial(getId(), true, false, getPlatformManager().getActivity(), this);
        } catch (final Exception e) {
            e.printStackTrace();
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
        onClicked(adObject);
    }

    @Override
    public void onAdviewClosed(CTNative ctNative) {
        onClosed(adObject);
        // The reload is requested only after the close has been reported.
        scheduleReload();
    }

    @Override
    public void onAdviewDestroyed(CTNative ctNative) {

    }

    @Override
    public void onAdviewDismissedLandpage(CTNative ctNative) {

    }

    @Override
    public void onAdviewGotAdFail(CTNative ctNative) {
        onLoadFailed(999, "onAdviewGotAdFail");
    }

    @Override
    public void onAdviewGotAdSucceed(CTNative ctNative) {
        // A delivered ad that is not loaded counts as a failure, so interstitialAd holds only ads
        // that were loaded when stored.
        if (ctNative != null && ctNative.isLoaded()) {
            interstitialAd = ctNative;
            onAdLoaded(adObject);
        } else
            onLoadFailed(998, "ad load fail");
    }

    @Override
    public void onAdviewIntoLandpage(CTNative ctNative) {

    }

    @Override
    public void onInterstitialLoadSucceed(CTNative ctNative) {
        // A load, not a display: onAdLoaded is driven by onAdviewGotAdSucceed, and doShow reports
        // the impression.
    }

    @Override
    public void onStartLandingPageFail(CTNative ctNative) {

    }
}

/*
 * Runs a Cloudtech banner as a banner task. loadAd requests a banner with this object as the event
 * listener; on success, the returned SDK view is stored as the ad view and reported loaded. A
 * global-layout listener on that view then decides when the banner is really on screen. Once the
 * view has a parent, onShown fires and the listener is dropped; if a layout pass finds it
 * detached, the banner is unloaded. SDK clicks become onClicked, and failures become onLoadFailed.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import com.cloudtech.ads.core.CTAdEventListener;
import com.cloudtech.ads.core.CTNative;
import com.cloudtech.ads.core.CTService;
import com.cloudtech.ads.vo.AdsNativeVO;
import com.brinedor.adlib.model.AdObject;

public class CloudtechBannerAd extends BannerTask implements ViewTreeObserver.OnGlobalLayoutListener, CTAdEventListener {
    /**
     * SDK view from the latest successful load; null before any load and cleared when a new load
     * starts or the banner is unloaded.
     */
    private CTNative bannerView;

    public CloudtechBannerAd(AdObject adObject) {
        super(adObject);
    }

    @Override
    protected View getAdView(AdObject adObject) {
        return bannerView;
    }

    @Override
    protected void loadAd(AdObject adObject) {
        // Drops the previous banner so getAdView returns null while the new request is pending.
        if (bannerView != null) {
            bannerView = null;
        }

        try {
            // Needs an activity rather than a plain context; the result comes back through
            // onAdviewGotAdSucceed or onAdviewGotAdFail.
            CTService.getBanner(getId(), false, getPlatformManager().getActivity(), this);
        } catch(Throwable e) {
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
    protected void unloadBanner(AdObject adObject) {
        if (bannerView != null) {
            bannerView = null;
        }

        // The reference is cleared before the base class unloads, so a later layout callback finds
        // null and does nothing.
        super.unloadBanner(adObject);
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

    }

    @Override
    public void onAdviewDestroyed(CTNative ctNative) {

    }

    @Override
    public void onAdviewDismissedLandpage(CTNative ctNative) {

    }

    @Override
    public void onAdviewGotAdFail(CTNative ctNative) {
        // The failing object is not inspected; every failure uses the same code and message.
        onLoadFailed(999, "onAdviewGotAdFail");
    }

    @Override
    public void onAdviewGotAdSucceed(CTNative ctNative) {
        if(ctNative != null) {
            bannerView = ctNative;
            // The layout listener is removed once the attached banner is reported shown.
            bannerView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            // onAdLoaded follows the listener registration, so the first layout after the view is
            // attached is observed.
            onAdLoaded(adObject);
        } else
            onLoadFailed(998, "ad load fail");
    }

    @Override
    public void onAdviewIntoLandpage(CTNative ctNative) {

    }

    // 布局完成后检查广告视图是否已添加到父布局
    @Override
    public void onGlobalLayout() {
        if (bannerView != null) {
            // No parent after a layout pass means the view is not in the hierarchy, and the banner
            // is unloaded.
            if (bannerView.getParent() == null) {
                unloadBanner(adObject);
            } else {
                // onShown fires at most once per loaded view, because the listener is removed
                // right after it.
                onShown(adObject);
                bannerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        }
    }

    @Override
    public void onInterstitialLoadSucceed(CTNative ctNative) {

    }

    @Override
    public void onStartLandingPageFail(CTNative ctNative) {

    }
}

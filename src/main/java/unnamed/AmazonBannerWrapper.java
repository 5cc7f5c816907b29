/*
 * Shows a banner from the ad SDK's AdLayout and reports its lifecycle to BannerTask. loadAd
 * destroys any previous layout and builds a new one, sized from the ad's extension JSON with
 * SIZE_AUTO as the fallback argument. It registers this object both as the SDK listener and as a
 * global layout listener. SDK callbacks map to loaded, failed and clicked; the first layout pass
 * after loading decides between shown (view attached) and released (view detached). Both
 * unloadBanner and a new load destroy the layout and null the field, so getAdView returns null
 * until a later load builds one.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.amazon.AmazonPlatformManager;

public class AmazonBannerWrapper extends BannerTask implements ViewTreeObserver.OnGlobalLayoutListener, AdListener {

    /**
     * Null before the first load and after unloadBanner.
     */
    private AdLayout adLayout = null;

    public AmazonBannerWrapper(AdObject adObject) {
        super(adObject);
    }

    @Override
    protected View getAdView(AdObject ad) {
        return adLayout;
    }

    @Override
    protected void loadAd(final AdObject ad) {
        if (adLayout != null) {
            adLayout.destroy();
            adLayout = null;
        }
        // With no Activity nothing is loaded, and the load fails at once with code 999.
        if (getPlatformManager().getActivity() != null) {
            try {

                // Test mode follows the shared dispatcher's flag and is set again before every
                // load.
                AdRegistration.enableTesting(AdListenerDispatcher.getInstance().isTestMode());

                AdSize adSize = AmazonPlatformManager.getAdSize(ad.getExtensionJson(), AdSize.SIZE_AUTO);

                adLayout = new AdLayout(getPlatformManager().getActivity(), adSize);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                adLayout.setLayoutParams(lp);

                adLayout.setListener(this);
                // The layout listener later decides whether the banner was shown or must be
                // released; see onGlobalLayout.
                adLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
                adLayout.loadAd();
            }
            catch (Throwable e) {
                e.printStackTrace();
                onLoadFailed(999, e.getMessage());
            }
        } else {
            onLoadFailed(999, "must load in activity");
        }
    }

    @Override
    protected void unloadBanner(AdObject ad) {
        if (adLayout != null) {
            adLayout.destroy();
            adLayout = null;
        }
        super.unloadBanner(ad);
    }

    @Override
    public void onAdCollapsed(Ad ad) {
    }

    @Override
    public void onAdDismissed(Ad ad) {
    }

    @Override
    public void onAdExpanded(Ad ad) {
        // An expansion is reported as a click; collapse and dismiss report nothing.
        onClicked(adObject);
    }

    @Override
    public void onAdFailedToLoad(Ad ad, AdError error) {
        // The code is the enum's ordinal, and the text joins the code's string form to the message
        // with an underscore; ordinal 3, string form X and message m give code 3 and text X_m.
        onLoadFailed(error.getCode().ordinal(), String.valueOf(error.getCode()) + "_" + error.getMessage());
    }

    @Override
    public void onAdLoaded(Ad ad, AdProperties properties) {
        onAdLoaded(adObject);
    }

    // A detached banner is released; an attached one counts as shown
    @Override
    public void onGlobalLayout() {
        if (adLayout != null) {
            if (adLayout.getParent() == null) {
                // Releasing here also nulls adLayout, so later layout passes do nothing.
                unloadBanner(adObject);
            }
            else {
                // Shown once; the window's observer then lets go of this listener.
                onShown(adObject);
                adLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        }
    }
}

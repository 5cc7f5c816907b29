/*
 * Supplies AdMob-specific banner views to the native banner base class; everything except view
 * creation is inherited, and createBannerView returns an AdMobNativeBannerView on the current
 * context.
 */
package unnamed;

import com.brinedor.adlib.platforms.PlatformManager;
import com.brinedor.adlib.ui.views.BaseNativeBannerView;

import org.json.JSONObject;

public class AdMobNativeBannerAd extends NativeBannerAd {

    public AdMobNativeBannerAd(PlatformManager platformManager, JSONObject adObj, String bannerSize) {
        super(platformManager, adObj, bannerSize);
    }

    @Override
    protected BaseNativeBannerView createBannerView() {
        return new AdMobNativeBannerView(getContext());
    }

}

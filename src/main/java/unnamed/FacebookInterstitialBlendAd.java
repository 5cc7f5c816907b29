/*
 * Chooses, once per ad key, whether this slot uses a standard interstitial or a native ad shown in
 * FbInterstitialAdActivity. The choice is stored in AdConfigCache, so later instances with the
 * same key make the same pick. Callers read the chosen AdObject and the mode flag.
 */
package unnamed;

import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.PlatformManager;
import com.brinedor.adlib.platforms.facebook.FbInterstitialAdActivity;

import org.json.JSONObject;

public class FacebookInterstitialBlendAd extends AdObject {
    private AdObject adObject;
    private boolean nativeMode = false;

    public FacebookInterstitialBlendAd(PlatformManager platformManager, JSONObject config) {
        super(platformManager, config, "facebook_interstitial_blend_");
        String kb = getAdKey() + "_blend_kind";
        // -1 means no choice has been stored yet for this key.
        int kind = AdConfigCache.getInstance(platformManager.getContext()).getInt(kb, -1);
        if (kind == -1) {
            // Native (0) is chosen when the random draw falls below getProbability(). For a
            // probability of 0.3, about 30% of first draws pick native and the rest pick 1.
            kind = Math.random() < getProbability() ? 0 : 1;
            AdConfigCache.getInstance(platformManager.getContext()).put(kb, kind);
        }
        // Any stored value other than 0 leads to the standard interstitial.
        if (kind != 0) {
            adObject = new InterstitialAdObject(platformManager, config, "facebook_interstitial_blend_inter_");
        } else {
            nativeMode = true;
            adObject = new NativeInterstitialAd(platformManager, config, "facebook_interstitial_blend_native_", FbInterstitialAdActivity.class);
        }

    }

    public AdObject getBlendedAdObject() {
        return adObject;
    }

    public boolean isNativeMode() {
        return nativeMode;
    }
}

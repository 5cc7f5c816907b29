/*
 * Sets up the Amazon ads SDK and builds Amazon ad objects for placements. init logs the SDK
 * version, copies the dispatcher's log and test-mode switches into AdRegistration, and sets the
 * app key. The key comes from the cached platform bundle or, when that lacks it, from the init
 * options. makeAd maps the subKind string to an AmazonAdKind, pairs an interstitial or banner ad
 * object with its Amazon wrapper and passes both to saveAdData; placements that arrive before an
 * activity exists are deferred. getAdSize is a static helper that reads an optional size override
 * from a placement.
 */
package com.brinedor.adlib.platforms.amazon;

import android.os.Bundle;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.APlatformManager;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.utils.jsonparse.JSONUtils;

import org.json.JSONObject;

import unnamed.AdConfigCache;
import unnamed.AdEventTracker;
import unnamed.AdListenerDispatcher;
import unnamed.AdTask;
import unnamed.AmazonBannerWrapper;
import unnamed.AmazonInterstitialWrapper;
import unnamed.BannerAd;
import unnamed.InterstitialAdObject;

public class AmazonPlatformManager extends APlatformManager {

    public static final String APP_KEY = "app_key";


    /**
     * Names must match subKind strings for valueOf; banner and floating both build the same
     * BannerAd with the "amazon_banner_" prefix.
     */
    enum AmazonAdKind {
        interstitial,
        interstitial_modeless,
        banner,
        floating,
    }

    /**
     * Returns def unless the placement holds an "amazon_ad_size" object. In that case width and
     * height are read from it, with def's dimensions passed as defaults; e.g. {"width":320} with
     * def 300x250 passes 250 as the height default. A missing key throws JSONException, which is
     * caught, so def is returned unchanged.
     */
    public static AdSize getAdSize(JSONObject placement, AdSize def) {
        if (placement != null) {
            try {
                JSONObject adsizeObj = placement.getJSONObject("amazon_ad_size");
                int width = JSONUtils.getInt(adsizeObj, "width", def.getWidth());
                int height = JSONUtils.getInt(adsizeObj, "height", def.getHeight());
                def = new AdSize(width, height);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return def;
    }

    public AmazonPlatformManager() {

    }

    @Override
    public AdPlatform getAdPlatform() {
        return AdPlatform.amazon;
    }

    @Override
    public void init(InitOptions initOptions) {
        super.init(initOptions);
        AdEventTracker.logInfo("Amazon广告sdk版本：" + AdRegistration.getVersion());
        // Both switches come from AdListenerDispatcher, so SDK logging and testing follow the
        // dispatcher's settings.
        AdRegistration.enableLogging(AdListenerDispatcher.getInstance().isLogEnable());
        AdRegistration.enableTesting(AdListenerDispatcher.getInstance().isTestMode());

        Bundle bundle = AdConfigCache.getInstance(initOptions.getContext()).getPlatformBundle(getAdPlatform());
        // The cached bundle is used only when it contains app_key; when neither source holds it,
        // no key is set.
        if (bundle == null || !bundle.containsKey(APP_KEY)) {
            bundle = initOptions.getPlatformConfig(getAdPlatform());
        }
        if (bundle != null && bundle.containsKey(APP_KEY)) {
            String appKey = bundle.getString(APP_KEY);
            AdRegistration.setAppKey(appKey);
        }

    }

    @Override
    public boolean isSdkValid() {
        try {
            // Throwable is caught so that a missing SDK class makes this return false rather than
            // crash.
            Class.forName(AdRegistration.class.getName());
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void makeAd(JSONObject placement, AdKind adKind, String subKind) {
        try {
            // With no activity yet, the placement is handed to delayMakeAdToActivityCreate and
            // nothing is built now.
            if (getActivity() == null) {
                delayMakeAdToActivityCreate(placement);
                return;
            }
            AdObject adObject = null;
            AdTask task = null;
            // valueOf throws on an unknown or null subKind; the catch below prints the exception
            // and no ad is saved.
            AmazonAdKind amazonAdKind = AmazonAdKind.valueOf(subKind);
            switch (amazonAdKind) {
                case interstitial:
                    adObject = new InterstitialAdObject(this, placement, "amazon_interstitial_");
                    task = new AmazonInterstitialWrapper(adObject);
                    break;
                case interstitial_modeless:

                    break;
                case banner:
                    adObject = new BannerAd(this, placement, "amazon_banner_");
                    task = new AmazonBannerWrapper(adObject);
                    break;
                case floating:
                    adObject = new BannerAd(this, placement, "amazon_banner_");
                    task = new AmazonBannerWrapper(adObject);
                    break;

            }
            saveAdData(task, adObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

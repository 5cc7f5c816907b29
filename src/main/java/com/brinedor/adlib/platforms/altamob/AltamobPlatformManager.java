/*
 * Sets up the Altamob SDK and builds Altamob ad objects for placements. init takes the app key
 * from the cached platform bundle, falls back to the init options' platform config, assigns the
 * key, and then initializes the SDK with the options' context. makeAd turns the subKind string
 * into an AltamobAdKind, wraps the matching ad object in an AltamobAdWrapper and hands both to
 * saveAdData, or defers the placement until an activity exists.
 */
package com.brinedor.adlib.platforms.altamob;

import android.os.Bundle;

import com.altamob.sdk.AltamobAdSDK;
import com.altamob.sdk.internal.e.i;
import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.APlatformManager;
import com.brinedor.adlib.platforms.AdPlatform;

import org.json.JSONObject;

import unnamed.AdConfigCache;
import unnamed.AdEventTracker;
import unnamed.AltamobAdWrapper;
import unnamed.NativeAdObject;
import unnamed.NativeInterstitialAd;

public class AltamobPlatformManager extends APlatformManager {

    public static final String KEY_APP_KEY = "appKey";

    /**
     * Constant names must equal the subKind strings exactly, since makeAd resolves them with
     * valueOf; e.g. "native_ad" selects a plain native ad.
     */
    enum AltamobAdKind {
        native_ad,
        interstitial_native
    }

    public AltamobPlatformManager() {

    }

    @Override
    public AdPlatform getAdPlatform() {
        return AdPlatform.altamob;
    }

    @Override
    public void init(InitOptions options) {
        super.init(options);
        AdEventTracker.logInfo("Altamob广告sdk版本：4.0.5(unknown)");
        try {
            Bundle bundle = AdConfigCache.getInstance(options.getContext()).getPlatformBundle(getAdPlatform());
            // The cached bundle is used only when it holds appKey; otherwise the options' config
            // is used, and if neither has the key nothing is assigned.
            if (bundle == null || !bundle.containsKey(KEY_APP_KEY)) {
                bundle = options.getPlatformConfig(getAdPlatform());
            }
            if (bundle != null && bundle.containsKey(KEY_APP_KEY)) {
                String appKey = bundle.getString(KEY_APP_KEY);
                i.g = appKey;
            }
        } catch (Exception e) {

        }
        // The key assignment above runs first, so it is done before the SDK initializes.
        AltamobAdSDK.getInstance().init(options.getContext());
    }

    @Override
    public boolean isSdkValid() {
        // Catching Throwable covers class-loading errors as well as exceptions, so a missing SDK
        // yields false instead of a crash.
        try {
            Class.forName(AltamobAdSDK.class.getName());
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void makeAd(JSONObject placement, AdKind adKind, String subKind) {
        try {
            // Without a current activity, the placement is queued through
            // delayMakeAdToActivityCreate and no ad object is built now.
            if (getActivity() == null) {
                delayMakeAdToActivityCreate(placement);
                return;
            }
            AdObject adObject = null;
            AltamobAdWrapper task = null;
            // An unknown or null subKind throws here and is caught below, so no ad is saved.
            AltamobAdKind altamobAdKind = AltamobAdKind.valueOf(subKind);
            switch (altamobAdKind) {
                case native_ad:
                    adObject = new NativeAdObject(this, placement, "altamob_native_");
                    task = new AltamobAdWrapper(adObject);
                    break;

                case interstitial_native:
                    adObject = new NativeInterstitialAd(this, placement, "altamob_inter_native_",AltamobInterstitialAdActivity.class);
                    task = new AltamobAdWrapper(adObject);
                    break;
            }
            saveAdData(task, adObject);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

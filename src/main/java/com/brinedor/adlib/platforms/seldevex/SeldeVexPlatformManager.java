/*
 * Connects the SeldeVex SDK to the shared platform manager. init logs the SDK version and
 * initialises the SDK with the manager's context. makeAd supports a single kind, interstitial,
 * which it pairs with an FGInterstitialAdapter before passing both to saveAdData. Back presses are
 * left to the base class.
 */
package com.brinedor.adlib.platforms.seldevex;

import android.app.Activity;

import com.seldevex.ads.SeldeVexADs;
import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.platforms.APlatformManager;
import com.brinedor.adlib.platforms.AdPlatform;

import org.json.JSONObject;

import unnamed.AdEventTracker;
import unnamed.FGInterstitialAdapter;
import unnamed.InterstitialAdObject;

public class SeldeVexPlatformManager extends APlatformManager {
    @Override
    public AdPlatform getAdPlatform() {

        return AdPlatform.seldevex;
    }

    @Override
    public void init(InitOptions initOptions) {
        super.init(initOptions);
        AdEventTracker.logInfo("FGMob广告sdk版本："+SeldeVexADs.getVersionName());
        // Runs after super.init, so the base class has already received the options before
        // getContext() is read.
        SeldeVexADs.init(getContext());

    }

    @Override
    public void makeAd(JSONObject adInfo, AdKind adKind, String adName) {
        try {

            FGInterstitialAdapter adTask  = null;
            InterstitialAdObject adObject = null;

            // Names outside SeldeVexAdKind make valueOf throw; the catch below drops the request.
            SeldeVexAdKind seldevexKind = SeldeVexAdKind.valueOf(adName);
            switch (seldevexKind) {
                case interstitial:
                    adObject = new InterstitialAdObject(this, adInfo, "seldevex_interstitial_");
                    adTask = new FGInterstitialAdapter(adObject);
                    break;
            }
            // Both values are assigned only by the interstitial case, the sole SeldeVexAdKind
            // constant.
            saveAdData(adTask, adObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isSdkValid() {
        try{
            // Returns false instead of failing when the SeldeVex SDK classes are not on the
            // classpath.
            Class.forName(SeldeVexADs.class.getName());
            return true;
        }catch (Throwable e){
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Adds nothing beyond the base behaviour.
     */
    @Override
    public boolean onBackPressed(Activity activity) {

        return super.onBackPressed(activity);
    }

    enum SeldeVexAdKind {
        interstitial
    }
}

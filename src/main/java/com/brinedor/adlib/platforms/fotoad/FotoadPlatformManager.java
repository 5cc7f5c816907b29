/*
 * Connects the Foto ad SDK (OptHelpr) to the shared platform manager. init logs the SDK version
 * and loads the app id and token, preferring the cached platform bundle. It then starts OptHelpr
 * with a listener that forwards the SDK's events to AdEventTracker. makeAd supports three native
 * kinds, all loaded by FotoadNativeAdLoader, and onCreate tells the SDK the app is in use.
 */
package com.brinedor.adlib.platforms.fotoad;

import android.app.Activity;
import android.os.Bundle;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.APlatformManager;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.platforms.altamob.AltamobInterstitialAdActivity;
import com.test.optimize.OptHelpr;

import java.util.Map;

import org.json.JSONObject;

import unnamed.AdConfigCache;
import unnamed.AdEventTracker;
import unnamed.FotoadNativeAdLoader;
import unnamed.NativeBannerAd;
import unnamed.NativeInterstitialAd;
import unnamed.NativeAdObject;

public class FotoadPlatformManager extends APlatformManager {

    /**
     * These strings are the bundle keys under which the platform config is stored, so changing
     * them stops the lookup in init from finding existing values.
     */
    public static final String KEY_APP_TOKEN = "addToken";
    public static final String KEY_APP_ID = "addId";

    @Override
    public AdPlatform getAdPlatform() {
        return AdPlatform.fotoad;
    }

    @Override
    public void init(InitOptions initOptions) {
        super.init(initOptions);

        AdEventTracker.logStaticField("Foto广告sdk版本：",OptHelpr.class,"VERSION");
        AdConfigCache adConfigCache = AdConfigCache.getInstance(initOptions.getContext());

        Bundle platformBundle = adConfigCache.getPlatformBundle(getAdPlatform());
        // Falls back to the bundle in InitOptions when nothing is cached, or when the cached
        // bundle has no app id.
        if(platformBundle==null||!platformBundle.containsKey(KEY_APP_ID)){
            platformBundle = initOptions.getPlatformConfig(getAdPlatform());
        }

        // Only a null bundle skips init. A bundle lacking the keys still reaches OptHelpr.init
        // with null id and token, because Bundle.getString returns null for missing keys.
        if(platformBundle!=null){

            String appId = platformBundle.getString(KEY_APP_ID);
            String appToken = platformBundle.getString(KEY_APP_TOKEN);

            OptHelpr.init(initOptions.getContext(),appId,appToken,new FotoadEventListener());
        }

    }


    @Override
    public void makeAd(JSONObject adInfo, AdKind adKind, String adName) {
        try {
            FotoadNativeAdLoader adTask  = null;
            AdObject adObject = null;

            // Names outside FotoAdKind throw here and the catch drops the request.
            FotoAdKind adKindType = FotoAdKind.valueOf(adName);
            switch (adKindType) {

                case native_ad:
                    adObject = new NativeAdObject(this, adInfo, "foto_native_");
                    adTask = new FotoadNativeAdLoader(adObject);
                    break;
                case banner_native:
                    adObject = new NativeBannerAd(this, adInfo, "foto_banner_native_");
                    adTask = new FotoadNativeAdLoader(adObject);
                    break;

                case interstitial_native:
                    // The native interstitial is shown through AltamobInterstitialAdActivity from
                    // the altamob package, not an activity of its own.
                    adObject = new NativeInterstitialAd(this, adInfo, "foto_interstitial_native_", AltamobInterstitialAdActivity.class);
                    adTask = new FotoadNativeAdLoader(adObject);
                    break;
            }
            // The task variable is typed as FotoadNativeAdLoader because every case uses that
            // loader.
            saveAdData(adTask, adObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean isSdkValid() {
        try{
            Class.forName(OptHelpr.class.getName());
            return true;
        }catch (Throwable e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);

        // Runs on every onCreate with no guard, always passing the application context rather than
        // the activity.
        OptHelpr.initWhenAppUsed(activity.getApplicationContext());
    }

    enum FotoAdKind {

        native_ad, banner_native, interstitial_native
    }

    /**
     * Inner class that forwards logEvent and logException to AdEventTracker. It declines GCM
     * messages by returning false and supplies no advertising id by returning null.
     */
    class FotoadEventListener implements OptHelpr.EventListener{

        @Override
        public void logEvent(String category, String action, String label) {
            AdEventTracker.logEvent(category,action,label);
        }

        @Override
        public void logException(Throwable throwable) {
            // String concatenation turns a null throwable into "null" instead of throwing.
            AdEventTracker.logEvent("OptHelper_EXP", "exception", "" + throwable);

        }

        @Override
        public boolean sendGCMMessage(Map<String, String> map) {
            return false;
        }

        @Override
        public String getGAID() {
            return null;
        }
    }
}

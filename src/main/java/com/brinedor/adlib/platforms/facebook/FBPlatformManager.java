/*
 * Connects the Facebook ad SDK to the shared platform manager: it reports its platform id, logs
 * the SDK version, and turns each configured ad name into an ad object plus a loading task that
 * saveAdData stores as a pair. makeAd maps every FbAdKind constant to such a pair, with the
 * native-style kinds sharing FacebookNativeAdLoader and banner, interstitial and rewarded video
 * using their own tasks. A blend entry chooses its object and loader at run time. isSdkValid
 * probes the classpath so a missing SDK reports false instead of crashing, and makeTestMode can
 * register a stored device hash as a test device.
 */
package com.brinedor.adlib.platforms.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.ads.AdSettings;
import com.facebook.ads.BuildConfig;
import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.APlatformManager;
import com.brinedor.adlib.platforms.AdPlatform;

import org.json.JSONObject;

import unnamed.AdEventTracker;
import unnamed.AdListenerDispatcher;
import unnamed.AdTask;
import unnamed.BannerAd;
import unnamed.FacebookInterstitialBlendAd;
import unnamed.FacebookBannerAd;
import unnamed.InterstitialAdObject;
import unnamed.FacebookInterstitialAd;
import unnamed.NativeAdObject;
import unnamed.NativeBannerAd;
import unnamed.NativeInterstitialAd;
import unnamed.FacebookNativeAdLoader;
import unnamed.FacebookRewardedVideoAd;
import unnamed.VideoAdObject;

/**
 * Facebook广告实现
 */

public class FBPlatformManager extends APlatformManager {


    @Override
    public AdPlatform getAdPlatform() {
        return AdPlatform.fb;
    }

    @Override
    public void init(InitOptions initOptions) {
        super.init(initOptions);
        // Reads the static VERSION_NAME field of the Facebook SDK's BuildConfig by reflection and
        // logs it under a version label.
        AdEventTracker.logStaticField("Facebook广告sdk版本：", BuildConfig.class, "VERSION_NAME");

    }

    @Override
    public void makeAd(JSONObject adInfo, AdKind adKind, String adName) {
        try {

            AdTask adTask  = null;
            AdObject adObject = null;

            // adName must match a constant exactly (for example "native_ad", not "native"). Any
            // other name makes valueOf throw IllegalArgumentException, and a null name throws
            // NullPointerException. The catch at the end swallows both, so nothing is saved for
            // that name.
            FbAdKind fbAdKind = FbAdKind.valueOf(adName);
            switch (fbAdKind) {
                case banner:
                    adObject = new BannerAd(this, adInfo, "facebook_banner_");
                    adTask = new FacebookBannerAd(adObject);
                    break;
                case banner_native:
                    adObject = new NativeBannerAd(this, adInfo, "facebook_banner_native_");
                    adTask = new FacebookNativeAdLoader(adObject);
                    break;
                case interstitial:
                    adObject = new InterstitialAdObject(this, adInfo, "facebook_interstitial_");
                    adTask = new FacebookInterstitialAd(adObject);
                    break;
                case interstitial_native:
                    // The native interstitial receives FbInterstitialAdActivity, the screen in
                    // this package that lays out a Facebook native ad full screen.
                    adObject = new NativeInterstitialAd(this, adInfo, "facebook_interstitial_native_", FbInterstitialAdActivity.class);
                    adTask = new FacebookNativeAdLoader(adObject);
                    break;
                case native_ad:
                    adObject = new NativeAdObject(this, adInfo, "facebook_native_");
                    adTask = new FacebookNativeAdLoader(adObject);
                    break;
                case reward_video:
                    adObject = new VideoAdObject(this, adInfo, "facebook_reward_video_");
                    adTask = new FacebookRewardedVideoAd(adObject);
                    break;
                case blend:
                    FacebookInterstitialBlendAd blendAd = new FacebookInterstitialBlendAd(this, adInfo);
                    adObject = blendAd.getBlendedAdObject();
                    // A blend ad decides its own format: native blends load through FacebookNativeAdLoader,
                    // all others as interstitials.
                    if (blendAd.isNativeMode()) {
                        adTask = new FacebookNativeAdLoader(adObject);
                    } else {
                        adTask = new FacebookInterstitialAd(adObject);
                    }

                    break;
            }
            // The switch covers every FbAdKind constant, so after a successful valueOf the switch
            // reaches this call with both values assigned by their case.
            saveAdData(adTask, adObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isSdkValid() {
        try{
            // Catching Throwable matters here: a missing SDK surfaces as NoClassDefFoundError or
            // ClassNotFoundException, and either one ends in the false return.
            Class.forName(com.facebook.ads.AdSettings.class.getName());
            return true;
        }catch (Throwable e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Acts only when the library is in test mode and the Facebook SDK is not yet. It then reads
     * "deviceIdHash" from the private "FBAdPrefs" preferences and adds it as a test device. If no
     * hash is stored, nothing changes.
     */
    public static void makeTestMode(Context context){
        if(AdListenerDispatcher.getInstance().isTestMode() && !AdSettings.isTestMode(context)){
            SharedPreferences sharedPreferences = context.getSharedPreferences("FBAdPrefs",
                    Context.MODE_PRIVATE);
            String deviceIdHash = sharedPreferences.getString("deviceIdHash", null);
            if(deviceIdHash != null){
                AdSettings.addTestDevice(deviceIdHash);
            }
        }
    }

    /**
     * Constant names double as the ad-name strings from config, so renaming one breaks matching in
     * makeAd.
     */
    enum FbAdKind {
        interstitial, interstitial_native, blend, native_ad, banner, banner_native, reward_video,
    }
}

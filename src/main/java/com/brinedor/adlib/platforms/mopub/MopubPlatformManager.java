/*
 * Plugs the MoPub SDK into the shared platform base class. init logs the SDK version, read
 * reflectively from its BuildConfig, and isSdkValid checks that the SDK class can load. For the
 * native_ad type key, makeAd builds a native ad object with its loader and passes both to
 * saveAdData.
 */
package com.brinedor.adlib.platforms.mopub;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.platforms.APlatformManager;
import com.brinedor.adlib.platforms.AdPlatform;
import com.mopub.common.MoPub;
import com.mopub.mobileads.BuildConfig;

import org.json.JSONObject;

import unnamed.AdEventTracker;
import unnamed.MoPubNativeLoader;
import unnamed.NativeAdObject;

public class MopubPlatformManager extends APlatformManager {

    /**
     * 平台enum
     */
    @Override
    public AdPlatform getAdPlatform() {
        return AdPlatform.mopub;
    }

    /**
     * 初始化
     */
    @Override
    public void init(InitOptions options) {
        super.init(options);


        AdEventTracker.logStaticField("Mopub广告sdk版本：", BuildConfig.class, "VERSION_NAME");

    }

    @Override
    public boolean isSdkValid() {

        try {
            // A missing library surfaces as NoClassDefFoundError, not an Exception, so Throwable
            // is caught.
            Class.forName(MoPub.class.getName());
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void makeAd(JSONObject conf, AdKind adKind, String adTypeKey) {
        try {

            // An unknown key makes valueOf throw, which the catch logs; interstitial and
            // reward_video parse but reach the default branch, so saveAdData receives two nulls
            // for them.
            MopubAdKind mopubAdKind = MopubAdKind.valueOf(adTypeKey);

            MoPubNativeLoader adTask = null;
            NativeAdObject adObject = null;

            switch (mopubAdKind) {
                case native_ad:
                    adObject = new NativeAdObject(this, conf, "mopub_native_");
                    // The loader wraps the same object that is saved with it.
                    adTask = new MoPubNativeLoader(adObject);
                    break;


                default:
                    break;
            }
            saveAdData(adTask, adObject);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mopub platform adKind type 枚举
     */
    enum MopubAdKind {
        native_ad,
        interstitial,
        reward_video,
    }
}

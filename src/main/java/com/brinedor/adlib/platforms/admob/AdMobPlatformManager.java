/*
 * Connects the AdMob SDK to the ad library's platform layer. It initializes MobileAds with an app
 * id taken from cached or passed-in config, and reports whether the SDK classes are present.
 * makeAd maps a channel name to a pair of ad object and loading task and passes the pair to
 * saveAdData. Both init and makeAd hand their work to the UI thread through AdListenerDispatcher.
 * Two static helpers turn request error codes into readable names and build AdRequest objects,
 * adding the current device as a test device when the dispatcher is in test mode.
 */
package com.brinedor.adlib.platforms.admob;

import android.content.Context;
import android.os.Bundle;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.APlatformManager;
import com.brinedor.adlib.platforms.AdPlatform;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import org.json.JSONObject;

import java.lang.reflect.Method;

import unnamed.AdConfigCache;
import unnamed.AdListenerDispatcher;
import unnamed.AdLog;
import unnamed.AdMobBannerAd;
import unnamed.AdMobInterstitialAd;
import unnamed.AdMobNativeAdLoader;
import unnamed.AdMobNativeBannerAd;
import unnamed.AdMobRewardedVideoAd;
import unnamed.AdTask;
import unnamed.BannerAd;
import unnamed.InterstitialAdObject;
import unnamed.NativeAdObject;
import unnamed.NativeInterstitialAd;
import unnamed.VideoAdObject;

public class AdMobPlatformManager extends APlatformManager {
    /**
     * The bundle key holding the app id; it is checked in both the cached bundle and the options
     * bundle, and its value is passed to MobileAds.initialize.
     */
    public static final String KEY_APP_ID = "AdmobAppId";

    /**
     * Constant names must match channel strings exactly, because makeAd uses valueOf.
     * native_ad_content, native_ad_app and native_ad_app_no_video have no case in makeAd, so they
     * reach default and leave obj and task null.
     */
    enum AdMobAdKind {
        interstitial,
        interstitial_native_ad,
        native_ad,
        native_ad_content,
        native_ad_app,
        native_ad_app_no_video,
        banner,
        reward_video,
        banner_native,
    }

    @Override
    public AdPlatform getAdPlatform() {
        return AdPlatform.admob;
    }

    @Override
    public void init(final InitOptions options) {
        // Base initialization runs first on the calling thread; SDK setup is posted to the UI
        // thread.
        super.init(options);
        AdLog.info("Admob广告sdk版本：unknown");
        AdListenerDispatcher.runOnUiThread(new AdListenerDispatcher.ParamRunnable<InitOptions>(options) {
            @Override protected void run(InitOptions initOptions) {
                initSdk(initOptions);
            }
        });
    }

    /**
     * The cached bundle is used only when it holds the app id; otherwise the options bundle is
     * tried. If neither holds it, the SDK is not initialized and nothing is reported. The cache
     * lookup uses options.getContext(), while initialize uses the manager's getContext(). Any
     * exception is printed and swallowed.
     */
    void initSdk(InitOptions options) {
        try {

            Bundle bundle = AdConfigCache.getInstance(options.getContext()).getPlatformBundle(getAdPlatform());
            if (bundle == null || !bundle.containsKey(KEY_APP_ID)) {
                bundle = options.getPlatformConfig(getAdPlatform());
            }
            if (bundle != null && bundle.containsKey(KEY_APP_ID)) {
                MobileAds.initialize(getContext(), bundle.getString(KEY_APP_ID));
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }


    @Override
    public boolean isSdkValid() {
        try {
            // Throwable is caught, so a NoClassDefFoundError from an absent Mobile Ads library
            // yields false instead of crashing.
            Class.forName(MobileAds.class.getName());
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void makeAd(final JSONObject params, final AdKind kind, final String channelId) {
        // The channel id, not the kind argument, selects the ad type; params and channel are
        // carried into the runnable as its two parameters.
        AdListenerDispatcher.runOnUiThread(new AdListenerDispatcher.ParamPairRunnable<JSONObject, String>(params, channelId) {
            @Override protected void process(JSONObject item, String channel) {
                try {
                    // valueOf throws IllegalArgumentException for a channel with no matching
                    // constant, for example "video"; the catch below prints it, so no ad is saved.
                    AdMobAdKind adKind = AdMobAdKind.valueOf(channel);
                    AdObject obj = null;
                    AdTask task = null;
                    switch (adKind) {
                        case interstitial:
                            obj = new InterstitialAdObject(AdMobPlatformManager.this, item, "admob_interstitial_");
                            task = new AdMobInterstitialAd(obj);
                            break;
                        case interstitial_native_ad:
                            // Besides the config and event prefix, the native interstitial object
                            // is given the activity class that renders AdMob native ads.
                            obj = new NativeInterstitialAd(AdMobPlatformManager.this, item, "admob_interstitial_native_", AdMobInterstitialAdActivity.class);
                            task = new AdMobNativeAdLoader(obj);
                            break;
                        case banner:
                            obj = new BannerAd(AdMobPlatformManager.this, item, "admob_banner_");
                            task = new AdMobBannerAd(obj);
                            break;
                        // interstitial_native_ad, native_ad and banner_native all use
                        // AdMobNativeAdLoader as their task and differ only in the ad object they
                        // build.
                        case native_ad:
                            obj = new NativeAdObject(AdMobPlatformManager.this, item, "admob_native_");
                            task = new AdMobNativeAdLoader(obj);
                            break;
                        case reward_video:
                            obj = new VideoAdObject(AdMobPlatformManager.this, item, "admob_reward_video");
                            task = new AdMobRewardedVideoAd(obj);
                            break;
                        case banner_native:
                            obj = new AdMobNativeBannerAd(AdMobPlatformManager.this, item, "admob_banner_native_");
                            task = new AdMobNativeAdLoader(obj);
                            break;
                        default:break;
                    }

                    // For a kind with no case, both obj and task are still null when they are
                    // passed here.
                    AdMobPlatformManager.this.saveAdData(task, obj);
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
        });

    }

    /**
     * Codes outside the four known ones fall back to the number as text; for example, 42 returns
     * "42".
     */
    public static String parseErrorCode(int code) {
        String display = "" + code;
        switch (code) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                display = "INTERNAL_ERROR";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                display = "INVALID_REQUEST";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                display = "NETWORK_ERROR";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                display = "NO_FILL";
                break;
        }
        return display;
    }

    /**
     * A null builder is replaced by a fresh one. Outside test mode the builder is built unchanged.
     */
    public static AdRequest makeAdRequest(Context context, AdRequest.Builder builder) {
        if (builder == null) {
            builder = new AdRequest.Builder();
        }
        if (AdListenerDispatcher.getInstance().isTestMode()) {
            // This first build is used only to ask whether the device is already a test device; if
            // it is, nothing is added.
            AdRequest request = builder.build();
            if (!request.isTestDevice(context)) {
                try {
                    String deviceId = null;
                    try {
                        // Gets the device id by calling a static one-argument method found through
                        // reflection by class and method name. If the first class, the method or
                        // the call fails, a second class name is tried. If that fails too,
                        // deviceId stays null and no test device is added.
                        Method method = Class.forName("com.google.android.gms.internal.zzaix").getMethod("zzV", Context.class);
                        deviceId = (String) method.invoke(null, context);
                    } catch (Throwable exp) {
                        try {
                            Method method = Class.forName("com.google.android.gms.internal.zzaiy").getMethod("zzV", Context.class);
                            deviceId = (String) method.invoke(null, context);
                        } catch (Throwable x) {}
                    }

                    if (deviceId != null) {
                        builder.addTestDevice(deviceId);
                    }
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
        }
        // The builder is built again so that a test device added above is included in the returned
        // request.
        return builder.build();
    }
}

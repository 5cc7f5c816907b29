/*
 * Heyzap must start with an Activity, so init only gathers config (publisher id and Amazon flag)
 * and builds the two listener delegates. The SDK itself starts in onCreate, the first time an
 * activity arrives. Until then, makeAd defers requests through delayMakeAdToActivityCreate
 * whenever a publisher id is set but no activity is known. onCreate replays those requests through
 * doMakeAdWhenActivityCreate after starting the SDK and registering the delegates. init has to run
 * before the first onCreate, or the delegates handed to the SDK are still null. The same two
 * delegates are shared by every interstitial and rewarded task created here.
 */
package com.brinedor.adlib.platforms.heyzap;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.APlatformManager;
import com.brinedor.adlib.platforms.AdPlatform;
import com.heyzap.internal.Logger;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;
import com.heyzap.sdk.ads.InterstitialAd;

import org.json.JSONObject;

import unnamed.AdConfigCache;
import unnamed.AdEventTracker;
import unnamed.AdLog;
import unnamed.AdTask;
import unnamed.BannerAd;
import unnamed.HeyzapListenerDelegate;
import unnamed.HeyzapBannerAd;
import unnamed.HeyzapInterstitialAd;
import unnamed.RewardAdListenerDelegate;
import unnamed.HeyzapRewardAd;
import unnamed.InterstitialAdObject;
import unnamed.VideoAdObject;

public class HeyzapPlatformManager extends APlatformManager {

    public static final String KEY_HEYZAP_AMAZON = "Heyzap_AMAZON_Enable";
    public static final String KEY_PUBLISHER_ID = "Heyzap_PublisherID";
    private String publisherId = null;
    /**
     * Guards the start sequence in onCreate so it runs once per manager, however many activities
     * are created.
     */
    private boolean isInited = false;
    private HeyzapListenerDelegate adListenerDelegate = null;
    private RewardAdListenerDelegate rewardAdListenerDelegate = null;
    private boolean isAmazonEnable = false;

    @Override
    public AdPlatform getAdPlatform() {
        return AdPlatform.heyzap;
    }

    @Override
    public void init(InitOptions initOptions) {
        super.init(initOptions);

        try{
            // Wrapped so that failing to read the version does not stop the rest of init.
            AdEventTracker.logInfo("Heyzap广告sdk版本：" + HeyzapAds.getVersion());
        }catch (Throwable e){
        }
        AdConfigCache adConfigCache = AdConfigCache.getInstance(initOptions.getContext());

        Bundle platformBundle = adConfigCache.getPlatformBundle(getAdPlatform());
        if(platformBundle==null||!platformBundle.containsKey(KEY_PUBLISHER_ID)){
            platformBundle = initOptions.getPlatformConfig(getAdPlatform());
        }

        // Without a publisher id both fields keep their defaults. getBoolean also yields false
        // when the Amazon key is missing.
        if(platformBundle!=null&&platformBundle.containsKey(KEY_PUBLISHER_ID)){
            publisherId = platformBundle.getString(KEY_PUBLISHER_ID);
            isAmazonEnable = platformBundle.getBoolean(KEY_HEYZAP_AMAZON);
        }
        HeyzapAds.setNetworkCallbackListener(new HeyzapAds.NetworkCallbackListener() {
            @Override
            public void onNetworkCallback(String network, String call) {
                AdLog.info("Heyzap Detail -- " + network + " " + call);
            }
        });

        rewardAdListenerDelegate = new RewardAdListenerDelegate();

        adListenerDelegate = new HeyzapListenerDelegate();

        // Turns on the SDK's debug logging unconditionally.
        Logger.setDebugLogging(true);
    }

    @Override
    public void makeAd(JSONObject adInfo, AdKind adKind, String adName) {
        try {
            AdTask adTask  = null;
            // Requests are deferred only while a publisher id exists and no activity is known.
            // With a null publisher id, ads are built at once.
            if(publisherId!=null&&getActivity()==null){
                delayMakeAdToActivityCreate(adInfo);
                return;
            }

            AdObject adObject = null;

            HeyzapAdKind heyzapAdKind = HeyzapAdKind.valueOf(adName);
            switch (heyzapAdKind) {
                case interstitial:
                    adObject = new InterstitialAdObject(this, adInfo, "heyzap_interstitial_");
                    adTask = new HeyzapInterstitialAd(adObject,adListenerDelegate);
                    break;
                case reward_video:
                    adObject = new VideoAdObject(this, adInfo, "heyzap_reward_video_");
                    adTask = new HeyzapRewardAd(adObject,rewardAdListenerDelegate);
                    break;

                case banner:
                    adObject = new BannerAd(this, adInfo, "heyzap_banner_");
                    adTask = new HeyzapBannerAd(adObject);
                    break;
            }

            // Each matched case assigns both values. The interstitial and rewarded tasks reuse the
            // shared delegates created in init.
            saveAdData(adTask, adObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isSdkValid() {
        try{
            Class.forName(HeyzapAds.class.getName());
            return true;
        }catch (Throwable e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onBackPressed(Activity activity) {
        // See if we can dismiss the video ad.
        return HeyzapAds.onBackPressed();

    }

    @Override
    public void onCreate(Activity activity) {
        Log.i("AdDev", "onCreate: ");
        // Stores the activity on every call, even after init, so getActivity follows the latest
        // activity. super.onCreate is not called.
        super.setActivity(activity);
        if(!isInited){
            // start flags: 1 without Amazon, 5 with Amazon enabled
            int flag = !isAmazonEnable ? 1 : 5;
            HeyzapAds.start(publisherId, activity, flag);

            IncentivizedAd.setOnIncentiveResultListener(rewardAdListenerDelegate);
            IncentivizedAd.setOnStatusListener(rewardAdListenerDelegate);
            InterstitialAd.setOnStatusListener(adListenerDelegate);

            isInited = true;

            // Runs after the delegates are registered and isInited is set, so replayed requests
            // find the SDK started.
            doMakeAdWhenActivityCreate();
        }

    }

    public enum HeyzapAdKind {
        interstitial, reward_video,banner
    }
}

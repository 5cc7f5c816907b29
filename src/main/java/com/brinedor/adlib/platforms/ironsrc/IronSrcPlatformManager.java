/*
 * Connects the IronSource SDK to the ad library's platform lifecycle. init resolves the app key,
 * preferring the cached platform config and falling back to the init options, and registers one
 * shared listener for all three SDK listener types. The first onCreate initializes the SDK with
 * the activity when a key exists, then runs ad requests deferred while no activity was set. makeAd
 * turns each config item into an ad object and handler for interstitial or rewarded video, and
 * pause and resume are forwarded to the SDK.
 */
package com.brinedor.adlib.platforms.ironsrc;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.APlatformManager;
import com.brinedor.adlib.platforms.AdPlatform;
import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.utils.IronSourceUtils;

import org.json.JSONObject;

import unnamed.AdEventTracker;
import unnamed.AdConfigCache;
import unnamed.AdTask;
import unnamed.InterstitialAdObject;
import unnamed.InterstitialAdHandler;
import unnamed.RewardedVideoAdHandler;
import unnamed.VideoAdObject;

public class IronSrcPlatformManager extends APlatformManager {
    public static final String KEY_APP_KEY = "IronSource_appKey";


    private String appKey;
    private boolean isInited = false;

    /**
     * Static, so every manager instance and every SDK listener slot share this one dispatcher.
     */
    private static IronSrcAdListener ironSrcAdListener = null;

    /**
     * Creates the dispatcher lazily. If construction throws, this returns null, and the next call
     * tries again.
     */
    public static IronSrcAdListener getIronSrcAdListener() {
        if (ironSrcAdListener == null) {

            try {
                ironSrcAdListener = new IronSrcAdListener();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return ironSrcAdListener;
    }


    public enum ISAdKind {
        interstitial,
        reward_video
    }



    @Override
    public AdPlatform getAdPlatform() {
        return AdPlatform.iron_source;
    }

    @Override
    public void init(InitOptions options) {
        super.init(options);
        try {
            // The version lookup is wrapped so that a failure reading the SDK version does not
            // stop the rest of init.
            AdEventTracker.logInfo("IronSource广告sdk版本："+ IronSourceUtils.getSDKVersion());
        }catch (Throwable e)
        {

        }
        //get appkey from config
        Bundle config = AdConfigCache.getInstance(options.getContext()).getPlatformBundle(getAdPlatform());
        // The cached bundle wins only if it actually holds the key. Otherwise the options config
        // is used, and if neither has it, appKey stays null.
        if (config == null || !config.containsKey(KEY_APP_KEY))
        {
            config = options.getPlatformConfig(getAdPlatform());
        }
        if (config != null && config.containsKey(KEY_APP_KEY))
        {
            appKey = config.getString(KEY_APP_KEY);
        }

        // The listener is registered here, before onCreate calls IronSource.init, so it is in
        // place once the SDK starts.
        IronSource.setRewardedVideoListener(getIronSrcAdListener());
        IronSource.setInterstitialListener(getIronSrcAdListener());
        IronSource.setRewardedInterstitialListener(getIronSrcAdListener());
    }

    @Override
    public boolean isSdkValid() {
        try
        {
            Class.forName(IronSource.class.getName());
            return true;
        }catch (Throwable e)
        {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void makeAd(JSONObject item, AdKind adKind, String adKindStr) {
        try {
            AdTask task = null;
            // Deferral happens only when a key is set and no activity exists yet. With a null key,
            // ads are built immediately, even without an activity.
            if (appKey != null) {
                if (getActivity() == null) {
                    delayMakeAdToActivityCreate(item);
                    return;
                }
            }
            AdObject adObject = null;
            Log.i("adlib", "IronSrc make ad object");
            // adKindStr must equal an enum constant name exactly, "interstitial" or
            // "reward_video". Any other value throws IllegalArgumentException and a null throws
            // NullPointerException; both are caught below, and nothing is saved.
            ISAdKind ironSrcAdKind = ISAdKind.valueOf(adKindStr);
            switch (ironSrcAdKind) {
                case interstitial:
                    adObject = new InterstitialAdObject(this, item, "ironsrc_interstitial_");
                    task = new InterstitialAdHandler(adObject);
                    break;
                case reward_video:
                    adObject = new VideoAdObject(this, item, "ironsrc_reward_video_");
                    task = new RewardedVideoAdHandler(adObject);
                    break;
            }
            saveAdData(task, adObject);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onBackPressed(Activity activity) {
        return super.onBackPressed(activity);
    }

    @Override
    public void onCreate(Activity activity) {
        setActivity(activity);
        Log.i("adlib", "IronSrc onCreate");
        // The guard is set even when no key was found, so SDK init runs at most once per manager
        // and deferred ads are replayed only on the first onCreate. setActivity above still runs
        // on every call.
        if (!isInited) {

            Log.i("adlib", "IronSrc start init");
            if (appKey != null) {
                SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
                IronSource.setUserId(AdConfigCache.getInstance(activity).getUserId());
                // Only the two ad units that match the ISAdKind values are requested.
                IronSource.init(activity, appKey, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.INTERSTITIAL);
                IntegrationHelper.validateIntegration(activity);
            }
            isInited = true;
            doMakeAdWhenActivityCreate();
        }

    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
    }

    @Override
    public void onPause(Activity activity) {
        // Pause and resume are forwarded to the SDK after the base class handles them. The other
        // lifecycle hooks only delegate.
        super.onPause(activity);
        IronSource.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        IronSource.onResume(activity);
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
    }
}

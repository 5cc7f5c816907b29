/*
 * Connects Unity Ads to the shared platform base class. init reads the game id, preferring the
 * cached config bundle when it holds one, and creates a broadcaster that fans each Unity Ads
 * callback out to several listeners. onCreate then either initializes the SDK with that
 * broadcaster or, if the SDK is already up or no game id exists, puts the broadcaster in front of
 * whatever listener Unity Ads already has. makeAd needs an activity: without one the config is
 * deferred; otherwise interstitial and reward_video keys become ad objects whose tasks get the
 * broadcaster. init must run before onCreate so that gameId and adListener are set.
 */
package com.brinedor.adlib.platforms.unity3d;

import android.app.Activity;
import android.os.Bundle;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.APlatformManager;
import com.brinedor.adlib.platforms.AdPlatform;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.AdConfigCache;
import unnamed.AdEventTracker;
import unnamed.AdTask;
import unnamed.InterstitialAdObject;
import unnamed.UnityInterstitialAd;
import unnamed.UnityRewardAd;
import unnamed.VideoAdObject;

public class UnityPlatformManager extends APlatformManager {

    /**
     * 平台enum
     */
    @Override
    public AdPlatform getAdPlatform() {
        return AdPlatform.unity_ads;
    }

    /**
     * 未初始化时初始化sdk，否则把已有listener挂到广播listener上
     */
    @Override
    public void onCreate(Activity activity) {
        // This branch also runs when no game id is configured, so an already registered listener
        // is kept but the SDK is never initialized from here.
        if (UnityAds.isInitialized() || gameId == null) {
            IUnityAdsListener l = UnityAds.getListener();
            // The identity check keeps the broadcaster from adding itself when onCreate runs
            // again; the null check covers onCreate arriving before init created it, in which case
            // nothing is changed.
            if (l != adListener && adListener != null) {
                // The previous listener goes into the broadcaster first, so it still gets
                // callbacks after the broadcaster replaces it.
                adListener.addListener(l);
                UnityAds.setListener(adListener);
            }
        } else {
            UnityAds.initialize(activity, gameId, adListener);
        }
        super.onCreate(activity);
    }

    /**
     * 初始化
     */
    @Override
    public void init(InitOptions options) {
        super.init(options);


        AdEventTracker.logInfo("UnityADs广告sdk版本：" + UnityAds.getVersion());

        AdConfigCache cache = AdConfigCache.getInstance(options.getContext());
        Bundle configBundle = cache.getPlatformBundle(getAdPlatform());
        if (configBundle == null || !configBundle.containsKey(KEY_GAME_ID)) {
            configBundle = options.getPlatformConfig(getAdPlatform());
        }

        if (configBundle != null && configBundle.containsKey(KEY_GAME_ID)) {
            gameId = configBundle.getString(KEY_GAME_ID);
        }

        adListener = new UnityAdsListenerBroadcaster();
    }

    @Override
    public boolean isSdkValid() {

        try {
            Class.forName(UnityAds.class.getName());
            // Loading the class proves the library is linked; isSupported then decides the answer,
            // so an unsupported device also yields false.
            return UnityAds.isSupported();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void makeAd(JSONObject conf, AdKind adKind, String adTypeKey) {
        try {
            // The activity check comes first, so the type key is not parsed at all while no
            // activity exists.
            if (getActivity() == null) {
                delayMakeAdToActivityCreate(conf);
                return;
            }

            // An unknown key makes valueOf throw; the catch logs it and nothing is saved.
            UnityAdKind unityAdKind = UnityAdKind.valueOf(adTypeKey);

            AdTask adTask = null;
            AdObject adObject = null;

            switch (unityAdKind) {
                case interstitial:
                    adObject = new InterstitialAdObject(this, conf, "unityads_interstitial_");
                    adTask = new UnityInterstitialAd(adObject, adListener);
                    break;

                case reward_video:
                    adObject = new VideoAdObject(this, conf, "unityads_reward_video_");
                    adTask = new UnityRewardAd(adObject, adListener);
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
     * unity ads sdk的enum定义
     */
    enum UnityAdKind {
        interstitial,
        reward_video
    }

    /**
     * unity sdk加多个listener的包装类
     */
    public class UnityAdsListenerBroadcaster implements IUnityAdsListener {

        /**
         * Guarded by its own monitor in addListener and in every callback, so registration and
         * dispatch from different threads do not interleave.
         */
        private ArrayList<IUnityAdsListener> listeners = new ArrayList<>();

        UnityAdsListenerBroadcaster() {
        }

        public void addListener(IUnityAdsListener l) {
            synchronized (listeners) {
                // Null and already present listeners are ignored, so adding the same one again
                // never doubles its callbacks.
                if (l != null && !listeners.contains(l))
                    listeners.add(l);
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
            synchronized (listeners) {
                for (IUnityAdsListener l : listeners)
                    l.onUnityAdsError(unityAdsError, message);
            }
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            synchronized (listeners) {
                for (IUnityAdsListener l : listeners)
                    l.onUnityAdsFinish(placementId, finishState);
            }
        }

        @Override
        public void onUnityAdsReady(String placementId) {
            synchronized (listeners) {
                for (IUnityAdsListener l : listeners)
                    l.onUnityAdsReady(placementId);
            }
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            synchronized (listeners) {
                for (IUnityAdsListener l : listeners)
                    l.onUnityAdsStart(placementId);
            }
        }
    }

    /**
     * 配置key
     */
    public static final String KEY_GAME_ID = "unity_game_id";

    //unity ads sdk的广播listener
    private UnityAdsListenerBroadcaster adListener;

    /**
     * Stays null when neither bundle has the game id, which sends onCreate down its listener-only
     * branch.
     */
    private String gameId = null;

}

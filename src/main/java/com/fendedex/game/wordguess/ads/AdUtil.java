/*
 * Connects the ad library's ADManager singleton to the Unity game layer. initAdLib registers one
 * video listener that turns ad callbacks into messages for the Unity object "AdEvents" through
 * sendUnityEvent. Then, once per process, it installs config hooks, starts the library and
 * preloads the reward placement. The load, show and ready helpers use the same singleton with
 * either the banner or the reward placement name. setGameLevel turns on app-back ads once the
 * player reaches a level read from DataUtil.
 */
package com.fendedex.game.wordguess.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.brinedor.adlib.ADManager;
import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.common.ExtendedConfigListener;
import com.brinedor.adlib.common.VideoAdListener;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.event.EventLevel;
import com.brinedor.adlib.event.EventLog;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.utils.CommUtil;
import com.brinedor.adlib.utils.jsonparse.JSONUtils;
import com.unity3d.player.UnityPlayer;
import com.alsarix.statisticslib.EventLogUtil;
import com.fendedex.game.wordguess.DataUtil;
import com.fendedex.game.wordguess.GameApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdUtil {
    /**
     * Reads UnityPlayer.currentActivity without a null check, so it must only run after the Unity
     * activity exists; initialisation, config reading and setGameLevel all depend on it.
     */
    static Context getApplicationContext() {
        return UnityPlayer.currentActivity.getApplicationContext();
    }

    private static final String DefBannerAdLocation = "HomeBanner";  // 横幅广告对应的广告位
    private static final String DefRewardAdLocation = "reward";  // 奖励视频广告对应的广告位

    public static void initAdLib() {
        // The listener is added before and outside the synchronized init guard, so this
        // registration runs on every call to initAdLib, not only the first.
        ADManager.getInstance().addVideoAdListener(new VideoAdListener() {
            @Override
            public void onVideoAdComplete(AdPlatform adPlatform, AdKind adKind, String location) {
                // The reward payload is fixed: every completed video, whatever its platform or
                // location, reports one unit of "reward" to Unity; key order in the JSON string
                // follows HashMap iteration, not insertion.
                final HashMap<String, String> rewardParams = new HashMap<String, String>();
                try {
                    rewardParams.put("placement_id", "id"); // placement_id 固定为 "id"
                    rewardParams.put("placement_name", "name"); // placement_name 固定为 "name"
                    rewardParams.put("placement_reward_amount", "1"); // 奖励的数量
                    rewardParams.put("placement_reward_name", "reward"); // 奖励的名称

                    JSONObject json = new JSONObject(rewardParams);
                    String result = json.toString();
                    sendUnityEvent("onWordRewardedVideoAdRewarded", result);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 用户获得奖励统计
                EventLogUtil.logFabricEvent("adlib_reward_video", "action", "rewarded");

            }

            @Override
            public void onAdClicked(AdPlatform adPlatform, AdKind adKind, String location) {
            }

            @Override
            public void onAdClosed(AdPlatform adPlatform, AdKind adKind, String location) {
                // A fresh readiness check follows the close, so Unity learns at once whether
                // another reward video can be shown.
                sendUnityEvent("onRewardedVideoAdClosed", "");
                sendUnityEvent("onRewardedVideoAvailabilityChanged", String.valueOf(isRewardedVideoReady()));
            }

            @Override
            public void onAdDisplayFailed(AdPlatform adPlatform, AdKind adKind, String location, int errorCode, String errorMessage) {
                final HashMap<String, String> errorParams = new HashMap<String, String>();
                try {
                    // For example, error code 3 with message "No fill" is sent as
                    // {"error_code":"3","error_description":"error: No fill"}, with key order set
                    // by the HashMap.
                    errorParams.put("error_code", "" + errorCode);
                    errorParams.put("error_description", "error: " + errorMessage);

                    JSONObject json = new JSONObject(errorParams);
                    String result = json.toString();
                    sendUnityEvent("onRewardedVideoAdShowFailed", result);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdDisplayed(AdPlatform adPlatform, AdKind adKind, String location) {
                sendUnityEvent("onRewardedVideoAdOpened", "");

                // 显示广告，统计
                EventLogUtil.logFabricEvent("adlib_reward_video", "action","display");
            }

            @Override
            public void onAdLoadFailed(AdPlatform adPlatform, AdKind adKind, String location, int errorCode, String errorMessage) {
                // Reports the reward placement's current readiness rather than a fixed "false".
                sendUnityEvent("onRewardedVideoAvailabilityChanged", String.valueOf(isRewardedVideoReady()));
            }

            @Override
            public void onAdLoaded(AdPlatform adPlatform, AdKind adKind, String location) {
                // 加载广告成功。这里通知unity。
                sendUnityEvent("onRewardedVideoAvailabilityChanged", "true");
            }
        });



        // Locking on the singleton makes the isInited check and the initialisation one step, so
        // two concurrent callers cannot both start the library.
        synchronized (ADManager.getInstance()) {
            if (!ADManager.getInstance().isInited()) {
                ADManager.getInstance().setExtendedConfigListener(new ExtendedConfigListener(){

                    @Override
                    public boolean dealAdConfig(JSONObject jsonObject, String pid) {
                        // Returns false unless a public external directory "fotoadplatform"
                        // exists. When it does, it returns true only if no directory "fotoad_"
                        // plus the config's "platform" value exists. For example, platform "admob"
                        // checks "fotoad_admob", and a null platform value yields "fotoad_null".
                        if(!Environment.getExternalStoragePublicDirectory("fotoadplatform").exists()){
                            return false;
                        }

                        return !Environment.getExternalStoragePublicDirectory("fotoad_"+ JSONUtils.getString(jsonObject, "platform", null)).exists();
                    }

                    @Override
                    public void dealCustomConfig(JSONObject jsonObject) {
                        // Delegates to the static listener held by GameApplication, which must be
                        // assigned before the library delivers custom config.
                        GameApplication.configListener.dealCustomConfig(jsonObject);
                    }
                });

                // Initialisation takes the library's own application context, while the options'
                // getContext below returns Unity's application context.
                ADManager.getInstance().initAfterLaunch(ADManager.getInstance().getApplicationContext(), new InitOptions() {

                    @Override
                    public boolean isRequestOnlineConfig() {
                        return true;
                    }

                    @Override
                    public Bundle getPlatformConfig(AdPlatform platform) {
                        Bundle bundle = new Bundle();
                        // Only AdMob and Unity Ads get an ID bundle, each under its own key; every
                        // other platform falls through to null.
                        switch (platform) {
                            case admob: {
                                String admobAppId = "YOUR_ADMOB_APP_ID";
                                bundle.putString("AdmobAppId", admobAppId);
                                return bundle;
                            }
                            case unity_ads:{
                                String unityAdsAppId = "YOUR_UNITY_GAME_ID";
                                bundle.putString("unity_game_id", unityAdsAppId);
                                return bundle;
                            }
                            default:
                                break;
                        }

                        return null;
                    }

                    @Override
                    public Context getContext() {
                        return getApplicationContext();
                    }

                    @Override
                    public int localConfigVersion() {
                        // Version number the library receives together with the bundled
                        // config.json returned below.
                        return 5;
                    }

                    @Override
                    public String localConfigData() {
                        // Reads config.json from the app's assets on every call.
                        return CommUtil.readAssetsFile(getApplicationContext().getAssets(), "config.json");
                    }

                    @Override
                    public EventLog eventLog() {
                        // All three overloads route by level: normal goes to the statistics
                        // library's Fabric logger, important to the game's own EventLogUtil, and
                        // local to the local logger. Any other level is dropped silently.
                        return new EventLog() {
                            @Override
                            public void event(EventLevel level, String key) {
                                if (level == EventLevel.normal) {
                                    EventLogUtil.logFabricEvent(key);
                                } else if(level == EventLevel.important) {
                                    com.fendedex.game.wordguess.EventLogUtil.logEvent(getApplicationContext(), key);
                                } else if(level == EventLevel.local){
                                    EventLogUtil.logLocalEvent(key);
                                }
                            }

                            @Override
                            public void event(EventLevel level, String key, String arg1, String arg2) {
                                if (level == EventLevel.normal) {
                                    EventLogUtil.logFabricEvent(key, arg1, arg2);
                                } else if(level == EventLevel.important) {
                                    com.fendedex.game.wordguess.EventLogUtil.logEvent(getApplicationContext(), key, arg1, arg2);
                                } else if(level == EventLevel.local){
                                    EventLogUtil.logLocalEvent(key, arg1, arg2);
                                }
                            }

                            @Override
                            public void event(EventLevel level, String key, Map<String, String> arg1) {
                                if (level == EventLevel.normal) {
                                    EventLogUtil.logFabricEvent(key, arg1);
                                } else if(level == EventLevel.important) {
                                    com.fendedex.game.wordguess.EventLogUtil.logEvent(getApplicationContext(), key, arg1);
                                } else if(level == EventLevel.local){
                                    EventLogUtil.logLocalEvent(key, arg1);
                                }
                            }
                        };


                    }
                });


                // Preloads only the reward placement, and only on first initialisation; banners
                // load only when loadBanner is called.
                ADManager.getInstance().loadAd(DefRewardAdLocation);
            }
        }
    }

    public static boolean isBannerReady() {
        return ADManager.getInstance().isReady(DefBannerAdLocation);
    }

    public static void loadBanner() {
        ADManager.getInstance().loadAd(DefBannerAdLocation);
    }

    public static void showBanner() {
        ADManager.getInstance().showBanner(DefBannerAdLocation, null);
    }

    public static boolean isRewardedVideoReady() {
        // Unity is told this same value after a close or a failed load.
        return ADManager.getInstance().isReady(DefRewardAdLocation);

    }

    public static void loadRewardVideoAd() {
        ADManager.getInstance().loadAd(DefRewardAdLocation);
    }

    public static void showRewardVideo() {
        ADManager.getInstance().showVideoAd(DefRewardAdLocation);
    }

    /**
     * Accepts any placement name, but the listener above still reports its events under
     * rewarded-video method names.
     */
    public static void showRewardVideo(String adLocation) {
        ADManager.getInstance().showVideoAd(adLocation);
    }

    /**-------------------------------------------------- 广告 end-----------------------------------------------------*/

    /**-------------------------------------------------- 方法 for Unity2D begin-----------------------------------------------------*/

    public static void sendUnityEvent(String methodName, String  strParam) {
        // All messages go to the Unity GameObject "AdEvents". Both branches send an empty string
        // for null or empty input, and exceptions are printed and swallowed, so callers never see
        // a failure. Nothing is sent while currentActivity is null.
        try {
            if (UnityPlayer.currentActivity != null) {
                if(!TextUtils.isEmpty(strParam)){
                    UnityPlayer.UnitySendMessage("AdEvents", methodName, strParam);
                }else{
                    UnityPlayer.UnitySendMessage("AdEvents", methodName, "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only ever turns app-back ads on; a later lower level does not turn them off. For example,
     * with a start level of 5, level 4 does nothing and level 5 or above enables them.
     */
    public static void setGameLevel(int level) {
        // 判断用户是否是大于账号起始后弹插屏等级的用户
        if (level >= DataUtil.getAppBackStartGameLevel(getApplicationContext())) {
            //  通知广告库可以弹出插屏广告
            ADManager.getInstance().setAppBackAdEnable(true);
        }

    }

    /**-------------------------------------------------- 方法 for Unity2D end-----------------------------------------------------*/
}

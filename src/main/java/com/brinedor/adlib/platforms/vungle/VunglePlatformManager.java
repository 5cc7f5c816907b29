/*
 * Connects the Vungle SDK to the shared platform base class. init builds an event broadcaster and
 * reads the app id and placement ids, preferring the cached bundle when it holds an app id. makeAd
 * records each ad id it sees in a comma-joined list, defers the config while no activity exists,
 * and otherwise builds interstitial or reward video objects whose tasks get the broadcaster.
 * onCreate initializes the SDK on first use, falling back to the collected ids when no placements
 * were configured. It forwards to the base class only once the SDK is initialized or when no app
 * id exists.
 */
package com.brinedor.adlib.platforms.vungle;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.APlatformManager;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.utils.jsonparse.JSONUtils;
import com.vungle.publisher.BuildConfig;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import unnamed.AdConfigCache;
import unnamed.AdEventTracker;
import unnamed.AdTask;
import unnamed.InterstitialAdObject;
import unnamed.VungleInterstitialAd;
import unnamed.VungleRewardAd;
import unnamed.VideoAdObject;

public class VunglePlatformManager extends APlatformManager {

    /**
     * 平台enum
     */
    @Override
    public AdPlatform getAdPlatform() {
        return AdPlatform.vungle;
    }

    /**
     * 初始化
     */
    @Override
    public void init(InitOptions options) {
        super.init(options);


        AdEventTracker.logStaticField("Vugle广告sdk版本：", BuildConfig.class, "VERSION_NAME");

        // Created before the config is read, so it exists even when no app id is configured, and
        // onCreate registers it anyway.
        adListener = new VungleAdEventBroadcaster();

        AdConfigCache cache = AdConfigCache.getInstance(options.getContext());
        Bundle configBundle = cache.getPlatformBundle(getAdPlatform());
        if (configBundle == null || !configBundle.containsKey(KEY_APP_ID)) {
            configBundle = options.getPlatformConfig(getAdPlatform());
        }

        if (configBundle != null && configBundle.containsKey(KEY_APP_ID)) {
            appId = configBundle.getString(KEY_APP_ID);
            // getStringArray gives null when the placement key is missing; onCreate treats null
            // and empty alike and substitutes the collected ids.
            placementIds = configBundle.getStringArray(KEY_PLACEMENTS);
        }
    }

    @Override
    public boolean isSdkValid() {

        try {
            Class.forName(VunglePub.class.getName());
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void makeAd(JSONObject conf, AdKind adKind, String adTypeKey) {
        try {


            // The ad id sits under "value", with null as the default when it is absent.
            String pid = JSONUtils.getString(conf, "value", null);

            // 收集placement id，供未配置placement时初始化sdk使用
            if (!AdObject.isNoAdId(pid) && !Arrays.asList(collectedPlacementIds.split(",")).contains(pid)) {
                // The separator goes in only between entries, so the first id is stored without a
                // leading comma.
                if (!collectedPlacementIds.isEmpty())
                    collectedPlacementIds += ",";
                collectedPlacementIds += pid;
            }

            if (getActivity() == null) {
                delayMakeAdToActivityCreate(conf);
                return;
            }

            // An unknown key makes valueOf throw; the catch logs it and nothing is saved.
            VungleAdKind vungleAdKind = VungleAdKind.valueOf(adTypeKey);

            AdTask adTask = null;
            AdObject adObject = null;

            switch (vungleAdKind) {
                case interstitial:
                    adObject = new InterstitialAdObject(this, conf, "vungle_interstitial_");
                    adTask = new VungleInterstitialAd(adObject, adListener);
                    break;

                case reward_video:
                    adObject = new VideoAdObject(this, conf, "vungle_reward_video_");
                    adTask = new VungleRewardAd(adObject, adListener);
                    break;

                default:
                    break;
            }
            saveAdData(adTask, adObject);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class VungleAdEventBroadcaster implements VungleAdEventListener {

        /**
         * Callbacks walk this list in insertion order.
         */
        List<VungleAdEventListener> listeners = new ArrayList<>();

        VungleAdEventBroadcaster() {
        }

        public void addListener(VungleAdEventListener l) {
            // Appends as given, with no null or duplicate filtering, so a listener added twice is
            // called twice.
            listeners.add(l);
        }

        @Override
        public void onAdEnd(@NonNull String placementReferenceId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
            for (VungleAdEventListener l : listeners)
                l.onAdEnd(placementReferenceId, wasSuccessfulView, wasCallToActionClicked);
        }

        @Override
        public void onAdStart(@NonNull String placementReferenceId) {
            for (VungleAdEventListener l : listeners)
                l.onAdStart(placementReferenceId);
        }

        @Override
        public void onUnableToPlayAd(@NonNull String placementReferenceId, String reason) {
            for (VungleAdEventListener l : listeners)
                l.onUnableToPlayAd(placementReferenceId, reason);
        }

        @Override
        public void onAdAvailabilityUpdate(@NonNull String placementReferenceId, boolean isAdAvailable) {
            for (VungleAdEventListener l : listeners)
                l.onAdAvailabilityUpdate(placementReferenceId, isAdAvailable);
        }
    }

    /**
     * Vungle platform adKind type 枚举
     */
    enum VungleAdKind {
        interstitial,
        reward_video,
    }

    @Override
    public void onCreate(final Activity activity) {
        // 已初始化或未配置appId时只挂listener，否则先初始化sdk再重新进入
        if (appId == null || VunglePub.getInstance().isInitialized()) {
            // Also reached when no app id is configured, in which case the SDK is never
            // initialized but the broadcaster is still registered.
            VunglePub.getInstance().addEventListeners(adListener);
            super.onCreate(activity);
        } else {
            if (placementIds == null || placementIds.length == 0) {
                // Example: a collected "a,b" becomes {a, b}; if nothing was collected, the SDK
                // gets an empty array rather than the [""] that splitting an empty string would
                // give.
                placementIds = collectedPlacementIds.isEmpty() ? new String[0] : collectedPlacementIds.split(",");
            }
            // super.onCreate is not called on this path; it runs only through the re-entry in
            // onSuccess.
            VunglePub.getInstance().init(activity, appId, placementIds, new VungleInitListener() {
                @Override
                public void onSuccess() {

                    final VunglePub vunglePub = VunglePub.getInstance();

                    // 关闭广告声音
                    vunglePub.getGlobalAdConfig().setSoundEnabled(false);
                    vunglePub.addEventListeners(adListener);

                    AdEventTracker.logInfo("Vungle初始化成功");
                    // Once isInitialized is true, re-entry takes the first branch, which registers
                    // the broadcaster and calls super.onCreate with the same activity.
                    VunglePlatformManager.this.onCreate(activity);
                }

                @Override
                public void onFailure(Throwable throwable) {
                    // On failure only the message is logged, and super.onCreate is never called
                    // for this activity.
                    AdEventTracker.logInfo("Vungle初始化失败 : error--" + throwable.getMessage());
                }
            });
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);

        // In both pause and resume, the base class is notified before the SDK.
        VunglePub.getInstance().onPause();
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);

        VunglePub.getInstance().onResume();
    }

    //配置的key
    public static final String KEY_APP_ID = "vungle_app_id";
    public static final String KEY_PLACEMENTS = "vungle_placement_ids";

    //vungle sdk事件的多播listener
    private VunglePlatformManager.VungleAdEventBroadcaster adListener = null;

    private String appId = null;
    private String[] placementIds = null;

    /**
     * Holds the comma-joined ad ids seen by makeAd, starting empty; it is read only when no
     * placement ids came from config.
     */
    private String collectedPlacementIds = "";


}

/*
 * Connects the AdColony SDK to the shared platform manager base. init reads the app id and an
 * optional comma-separated zone list from the cached platform bundle, falling back to the platform
 * config in the init options. When no zone list was configured, makeAd collects zone ids from ad
 * items. It defers items while no activity is known; otherwise it builds an ad object and a
 * matching AdColony task for the platform kind and passes both to saveAdData. onCreate first lets
 * the base replay deferred items, then configures the SDK with the app id and zones until
 * configuration succeeds.
 */
package com.brinedor.adlib.platforms.adcolony;

import android.app.Activity;
import android.os.Bundle;

import com.adcolony.sdk.AdColony;
import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.APlatformManager;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.utils.jsonparse.JSONUtils;

import java.util.Arrays;

import org.json.JSONObject;

import unnamed.AdColonyInterstitialAd;
import unnamed.AdColonyNativeAdLoader;
import unnamed.AdColonyNativeBannerAd;
import unnamed.AdColonyRewardedAd;
import unnamed.AdConfigCache;
import unnamed.AdEventTracker;
import unnamed.AdTask;
import unnamed.BannerAd;
import unnamed.InterstitialAdObject;
import unnamed.NativeAdObject;
import unnamed.VideoAdObject;

public class AdColonyPlatformManager extends APlatformManager {
    public static final String KEY_APP_ID = "adcolony_appId";
    public static final String KEY_ZONE_IDS = "adcolony_zone_ids";

    /**
     * platformAdKind must equal one of these names; any other name makes valueOf throw, and
     * makeAd's catch only prints the error.
     */
    enum ColonyAdKind {
        interstitial,
        native_ad,
        interstitial_native,
        reward_video,
        banner
    }

    private String appId = null;
    private String zoneIds = null;
    /**
     * Comma-separated ids gathered from ad items; it starts empty and is used only when no zone
     * list was configured.
     */
    private String collectedZoneIds = "";
    /**
     * Holds the result of configure, so a failed configure is tried again on the next onCreate.
     */
    private boolean isInited = false;

    @Override
    public AdPlatform getAdPlatform() {
        return AdPlatform.adcolony;
    }

    @Override
    public void init(InitOptions options) {
        super.init(options);
        Bundle bundle = AdConfigCache.getInstance(options.getContext()).getPlatformBundle(getAdPlatform());
        // The cached bundle is used only if it carries the app id; otherwise the options' platform
        // config is read.
        if (bundle == null || !bundle.containsKey("adcolony_appId")) {
            bundle = options.getPlatformConfig(getAdPlatform());
        }
        // The app id key is required, but the zone key may be absent; zoneIds is then null and
        // zones are collected from ad items.
        if (bundle != null
                && bundle.containsKey("adcolony_appId")) {
            appId = bundle.getString("adcolony_appId");
            zoneIds = bundle.getString("adcolony_zone_ids");
        }

    }

    @Override
    public boolean isSdkValid() {
        try {
            // Throwable is caught because a missing SDK class shows up as an Error such as
            // NoClassDefFoundError, not as an Exception.
            Class.forName(AdColony.class.getName());
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }

    }

    @Override
    public void makeAd(JSONObject item, AdKind adKind, String platformAdKind) {
        try {
            AdTask adTask = null;
            AdObject ad = null;
            if (zoneIds == null) {
                String zoneId = JSONUtils.getString(item, "value",null);
                // Items with no usable ad id add nothing to the zone list.
                if (!AdObject.isNoAdId(zoneId)) {
                    // An id already in the list is not added again.
                    if (!Arrays.asList(collectedZoneIds.split(",")).contains(zoneId)) {
                        // Commas go only between ids; for example "z1" followed by "z2" gives
                        // "z1,z2". Splitting the initial empty string yields [""], so the first
                        // real id is never mistaken for a duplicate.
                        if (!collectedZoneIds.isEmpty()) {
                            collectedZoneIds = collectedZoneIds + "," + zoneId;
                        } else {
                            collectedZoneIds = collectedZoneIds + zoneId;
                        }
                    }
                }

            }
            // The zone id is recorded before deferring, so deferred items still contribute zones
            // to configure.
            if(getActivity()==null){
                delayMakeAdToActivityCreate(item);
                return;
            }
            switch (ColonyAdKind.valueOf(platformAdKind)) {
                case interstitial: {
                    // Each kind passes its own prefix string to the ad object.
                    ad = new InterstitialAdObject(this, item, "adcolony_interstitial_");
                    adTask = new AdColonyInterstitialAd(ad);
                    break;
                }
                case native_ad: {
                    ad = new NativeAdObject(this, item, "adcolony_native_");
                    adTask = new AdColonyNativeAdLoader(ad);
                    break;
                }
                case banner: {
                    ad = new BannerAd(this, item, "adcolony_banner_");
                    adTask = new AdColonyNativeBannerAd(ad);
                    break;
                }
                case reward_video: {
                    ad = new VideoAdObject(this, item, "adcolony_video_");
                    adTask = new AdColonyRewardedAd(ad);
                    break;
                }
            }
            saveAdData(adTask, ad);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Activity activity) {
        // The base replays deferred items before configure runs, so their ads are built and pooled
        // before the first configuration.
        super.onCreate(activity);
        if (!isInited) {
            // Without an app id the SDK is never configured.
            if (appId != null) {
                if (zoneIds == null) {
                    // If no ids were collected, the string is empty and split passes a single
                    // empty zone id.
                    zoneIds = collectedZoneIds;
                }
                isInited = AdColony.configure(activity, appId, zoneIds.split(","));
                if(isInited){
                    AdEventTracker.logInfo("AdColony广告sdk版本："+AdColony.getSDKVersion());
                }
            }

        }
    }


}

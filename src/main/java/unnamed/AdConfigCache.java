/*
 * Keeps the ad library's settings and counters in a shared-preferences store named AdLib_DataStore
 * through BaseCache, along with in-memory registries of native ads, interstitial activity classes
 * and native banner view classes. A single instance is created from the first non-null Context.
 * Its constructor stamps the first-use time and starts a background thread that settles the user
 * identifier. Most getters pair with a setter over the same preference key and supply a default
 * when nothing is stored, while counters read, add one and write back. Per-platform init settings
 * are parsed lazily from stored JSON and cached in a field.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Pair;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.common.NativeInterstitialAdDisplayListener;
import com.brinedor.adlib.nativead.NativeAdProxy;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.ui.BaseInterstitialActivity;
import com.brinedor.adlib.ui.views.BaseNativeBannerView;
import com.brinedor.adlib.utils.BaseCache;
import com.brinedor.adlib.utils.CommUtil;
import com.brinedor.adlib.utils.jsonparse.JSONUtils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告sp存储信息
 */
public class AdConfigCache extends BaseCache {

    /**
     * Created on the first getInstance call that has a non-null context; any context passed later
     * is ignored.
     */
    private static AdConfigCache instance = null;
    /**
     * Native ads with their display listener, keyed by an activity key; this map is touched only
     * inside the synchronized getNativeAd and putNativeAd.
     */
    private HashMap<String, Pair<NativeAdProxy, NativeInterstitialAdDisplayListener>> nativeAds;
    private HashMap<AdPlatform, Class<? extends BaseInterstitialActivity>> interstitialActivities;
    private HashMap<AdPlatform, Class<? extends BaseNativeBannerView>> nativeBannerViews;
    /**
     * Parsed form of the stored platform init JSON, filled lazily by getPlatformConfig or directly
     * by setPlatformConfig.
     */
    private JSONObject platformConfig;

    private AdConfigCache(Context context) {
        super(context, "AdLib_DataStore");
        this.platformConfig = null;
        this.nativeAds = new HashMap<>();
        this.interstitialActivities = new HashMap<>();
        this.nativeBannerViews = new HashMap<>();
        // The first-use timestamp is written only when no value exists yet; getFirstUseTime and
        // isNewUser read it later.
        long firstUseTime = sp.getLong("firstUseTime", 0);
        if (firstUseTime == 0) {
            // commit writes synchronously, so the timestamp is persisted before construction
            // finishes.
            sp.edit().putLong("firstUseTime", System.currentTimeMillis()).commit();
        }
        // Runs asynchronously, so adlib_userId may not be written yet when the constructor
        // returns; getUserId handles that case with its own fallback.
        initUserId();
    }

    /**
     * Returns null when no instance exists yet and context is null.
     */
    public static AdConfigCache getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new AdConfigCache(context);
        }
        return instance;
    }

    /**
     * Parses the stored string only while the field is null; missing data or a JSONException
     * returns null and leaves the field null, so the next call tries again.
     */
    private JSONObject getPlatformConfig() {
        if (platformConfig == null) {
            String data = getString("platform_init_config_data", null);
            if (data == null) {
                return null;
            }
            try {
                platformConfig = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return platformConfig;
    }

    /**
     * Resolves the user identifier on a new thread, because the advertising ID lookup blocks and
     * is not meant for the main thread.
     */
    private void initUserId() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String id = null;
                try {
                    // An advertising ID, when obtained, is stored and also becomes the user id
                    // below, overwriting any earlier adlib_userId.
                    id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                    AdConfigCache.this.put("adlib_advertise_id", id);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                String userId = AdConfigCache.this.getString("adlib_userId", null);
                // Without an advertising ID, an existing user id is kept as is; only when none
                // exists do the fallbacks below create one.
                if (id == null && userId != null) {
                    return;
                }
                if (id == null) {
                    try {
                        id = Settings.Secure.getString(AdConfigCache.this.context.getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Last fallback is a random UUID, so id is non-null by the time it is logged and
                // stored.
                if (id == null) {
                    id = UUID.randomUUID().toString();
                }
                AdEventTracker.logInfo("用户识别码: " + id);
                AdConfigCache.this.put("adlib_userId", id);
            }
        }).start();
    }

    /**
     * Defaults to 1 when no probability was set for this ad type.
     */
    public float getProbability(String adType) {
        return getFloat("probability_" + adType, 1);
    }

    public int getIntervalTime(AdKind adKind) {
        return getInt("ad_" + adKind + "_interval_time", 0);
    }

    /**
     * 记录广告点击次数
     */
    public int recordAdClick(AdPlatform adPlatform, AdKind adKind, String placementId) {
        // Same key format as the three-argument getAdClickCount, which reads this counter.
        String key = "ad_click_" + adPlatform.getShortName() + "_" + adKind + "_" + placementId;
        int count = getInt(key, 0);
        count++;
        put(key, count);
        return count;
    }

    public int getDailyCount(String key) {
        Date date = new Date();
        // The key ends with the current date's number, so each date number gets its own counter
        // starting at 0; incrementDailyCount writes the same keys.
        long dateId = CommUtil.dateToNumber(date);
        return getInt(key + "_" + dateId, 0);
    }

    public int getSerialWaitTime(String admobPlacementId, String fbPlacementId) {
        // Defaults to 5000 when no wait was set for this placement pair.
        return getInt("serial_wait_time_" + admobPlacementId + "_" + fbPlacementId, 5000);
    }

    /**
     * Converts the JSON object found under the platform's name into a Bundle. Integers are stored
     * as they are, other numbers are truncated to int (2.9 becomes 2), and strings and booleans
     * are copied. Any other value, such as a nested object or an array, is skipped. Returns null
     * if there is no config, the platform is null, no object comes back for the platform, or
     * reading fails.
     */
    public Bundle getPlatformBundle(AdPlatform adPlatform) {
        JSONObject jsonObject = getPlatformConfig();
        if (jsonObject == null || adPlatform == null) {
            return null;
        }
        jsonObject = JSONUtils.getJSONObject(jsonObject, adPlatform.getName(), null);
        try {
            if (jsonObject != null) {
                Bundle bundle = new Bundle();
                Iterator jsonIter = jsonObject.keys();
                while (jsonIter.hasNext()) {
                    String key = (String) jsonIter.next();
                    Object value = jsonObject.get(key);
                    // Integer is tested before Number so that it is stored without conversion;
                    // Long and Double values fall through to intValue().
                    if (value instanceof Integer) {
                        bundle.putInt(key, (Integer) value);
                    } else if (value instanceof Number) {
                        bundle.putInt(key, ((Number) value).intValue());
                    } else if (value instanceof String) {
                        bundle.putString(key, (String) value);
                    } else if (value instanceof Boolean) {
                        bundle.putBoolean(key, (Boolean) value);
                    }
                }
                return bundle;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public synchronized Pair<NativeAdProxy, NativeInterstitialAdDisplayListener> getNativeAd(String activityKey) {
        return this.nativeAds.get(activityKey);
    }

    public Class<? extends BaseInterstitialActivity> getInterstitialActivity(AdPlatform adPlatform) {
        return this.interstitialActivities.get(adPlatform);
    }

    /**
     * Parses the string written by recordFirstInitDate; before that call, the stored value is
     * empty.
     */
    public Date getFirstInitDate() {
        String date = getString("adlib_first_init_date", "");
        return CommUtil.parseDate(date);
    }

    public void setAppBackLoadingWaitSecs(int secs) {
        put("app_back_loading_wait_secs", secs);
    }

    public void setIntervalTime(AdKind adKind, int time) {
        put("ad_" + adKind + "_interval_time", time);
    }

    public void setProbability(String adType, float probability) {
        put("probability_" + adType, probability);
    }


    public void setShowDelay(String admobAdunit, int delay) {
        put("show_delay_" + admobAdunit, delay);
    }

    /**
     * A later put with the same activity key replaces the earlier pair.
     */
    public synchronized void putNativeAd(String activityKey, NativeAdProxy nativeAdProxy, NativeInterstitialAdDisplayListener nativeInterstitialAdDisplayListener) {
        this.nativeAds.put(activityKey, new Pair(nativeAdProxy, nativeInterstitialAdDisplayListener));
    }

    public void setSerialWaitTime(String admobPlacementId, String fbPlacementId, int waitTime) {
        put("serial_wait_time_" + admobPlacementId + "_" + fbPlacementId, waitTime);
    }

    /**
     * 获取当天显示/点击次数
     *
     * @param adKind
     * @return
     */
    public int getTodayCount(AdKind adKind) {
        // Same key as incrementTodayCount: the AdKind's string form, an underscore and today's
        // date number.
        int today = CommUtil.dateToNumber(new Date());
        String key = adKind + "_" + today;
        return getInt(key, 0);
    }

    /**
     * Reads, adds one and writes back the counter for today's date number; for example, a stored 2
     * becomes and returns 3.
     */
    public int incrementDailyCount(String key) {
        String dailyKey = key + "_" + CommUtil.dateToNumber(new Date());
        int count = getInt(dailyKey, 0);
        count++;
        put(dailyKey, count);
        return count;
    }

    /**
     * 增加当天显示/点击次数
     *
     * @param adKind
     * @return 增加后的当日显示次数
     */
    public int incrementTodayCount(AdKind adKind) {
        int today = CommUtil.dateToNumber(new Date());
        String key = adKind + "_" + today;
        int count = getInt(key, 0);
        count++;
        put(key, count);
        return count;
    }

    public Class<? extends BaseNativeBannerView> getNativeBannerView(AdPlatform adPlatform) {
        return this.nativeBannerViews.get(adPlatform);
    }

    public String getBaiduConfig() {
        return getString("baidu_config", null);
    }

    public void setAdConfigVersion(int version) {
        put("ad_config_version", version);
    }

    public void setMaxShowTimes(AdKind adKind, int value) {
        put(adKind + "_max_show_times", value);
    }

    public void setPlatformIntervalTime(String adType, int time) {
        put("interval_time_" + adType, time);
    }

    /**
     * Because the field is assigned first, a null argument clears the cached object but keeps the
     * stored string, so the next getPlatformConfig parses the previously saved data again.
     */
    public void setPlatformConfig(JSONObject jsonObject) {
        try {
            platformConfig = jsonObject;
            if (jsonObject != null) {
                String value = jsonObject.toString();
                put("platform_init_config_data", value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCacheLowAdEnabled(boolean isEnableCache) {
        put("isEnableCacheLowAd", isEnableCache);
    }

    public int getAppBackLoadingWaitSecs() {
        return getInt("app_back_loading_wait_secs", 3);
    }

    public void setDefMaxShowTimes(AdKind adKind, int value) {
        put(adKind + "_def_max_show_times", value);
    }

    /**
     * 获取 加载广告界面等待时间
     */
    public int getShowDelay(String admobAdunit) {
        return getInt("show_delay_" + admobAdunit, 0);
    }

    public String getAppBackDefLocation() {
        return getString("app_back_def_location", "app_back");
    }

    public void setInterstitialIntervalTime(int interstitialInterval) {
        put("interstitial_interval_time", interstitialInterval);
    }

    public void setIntervalCount(String adType, int count) {
        put("interval_count_" + adType, count);
    }

    public void setExternalAdPolicyEnabled(boolean state) {
        put("external_ad_policy_enable", state);
    }

    public int getAdConfigVersion() {
        return getInt("ad_config_version", -1);
    }

    /**
     * When the external policy is on (the default) and a default max has been set (0 or more),
     * that default wins; otherwise the stored max, or 0, is returned. For example, with the policy
     * on, a default of -1 and a stored 5, the result is 5; a default of 3 gives 3.
     */
    public int getMaxShowTimes(AdKind adKind) {
        if (isExternalAdPolicyEnabled()) {
            int def = getDefMaxShowTimes(adKind);
            if (def >= 0) {
                return def;
            }
        }
        return getInt(adKind + "_max_show_times", 0);
    }

    public int getPlatformIntervalTime(String adType) {
        return getInt("interval_time_" + adType, 0);
    }

    public long getFirstUseTime() {
        return sp.getLong("firstUseTime", 0);
    }

    public String getAdConfigJson() {
        return getString("ad_config_json", null);
    }

    public void setDefInterstitialIntervalTime(int interval) {
        put("interstitial_def_interval_time", interval);
    }

    /**
     * Same priority rule as getMaxShowTimes: the default interval wins only if the external policy
     * is on and the default is not the unset value -1.
     */
    public int getInterstitialIntervalTime() {
        if (isExternalAdPolicyEnabled()) {
            int def = getDefInterstitialIntervalTime();
            if (def >= 0) {
                return def;
            }
        }
        return getInt("interstitial_interval_time", 0);
    }

    /**
     * -1 marks an unset default, which getMaxShowTimes treats as absent.
     */
    public int getDefMaxShowTimes(AdKind adKind) {
        return getInt(adKind + "_def_max_show_times", -1);
    }


    public int getIntervalCount(String adType) {
        return getInt("interval_count_" + adType, 0);
    }

    public String getUserType() {
        return getString("user_level_type", "Default");
    }

    public int getDefInterstitialIntervalTime() {
        return getInt("interstitial_def_interval_time", -1);
    }

    public void setBaiduConfig(String data) {
        put("baidu_config", data);
    }

    public int incrementAdClickSumCount() {
        int count = getInt("ad_click_sum_count", 0);
        count++;
        put("ad_click_sum_count", count);
        return count;
    }

    public void setAppBackDefLocation(String location) {
        put("app_back_def_location", location);
    }

    public int getAdClickCount() {
        return getInt("ad_click_sum_count", 0);
    }

    public int getAdClickCount(AdPlatform adPlatform, AdKind adKind, String placementId) {
        String key = "ad_click_" + adPlatform.getShortName() + "_" + adKind + "_" + placementId;
        return getInt(key, 0);
    }

    /**
     * 获取A/B测试的测试组名称
     */
    public String getGroupName() {
        return getString("user_group_name", "local");
    }

    /**
     * Covers calls made before the initUserId thread has stored an id: it falls back to the
     * Android ID, then to a random UUID, and stores the result. The background thread can still
     * replace that value afterwards with the advertising ID.
     */
    public String getUserId() {
        String id = getString("adlib_userId", null);
        if (id == null) {
            try {
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (id == null) {
                id = UUID.randomUUID().toString();
            }
            AdEventTracker.logInfo("用户识别码: " + id);
            put("adlib_userId", id);
        }
        return id;
    }

    /**
     * 获取广告初始化次数
     */
    public int getAdInitCount() {
        return getInt("adlib_init_count", 0);
    }

    public void setAdConfigJson(String data) {
        if (data != null) {
            put("ad_config_json", data);
        }
    }


    /**
     * 0 means no group has been assigned yet. A new id is derived once from a time-seeded Random
     * and stored, so it stays fixed; for example, a random value of 12345 gives 12345 % 100 + 1 =
     * 46.
     */
    public int getUserGroupId() {
        int id = getInt("user_group_id", 0);
        if (id == 0) {
            id = Math.abs(new Random(System.currentTimeMillis()).nextInt()) % 100 + 1;
            put("user_group_id", id);
        }
        return id;
    }

    public void setUserGroupName(String groupName) {
        put("user_group_name", groupName);
    }

    /**
     * 广告总开关
     */
    public boolean isAdEnable() {
        // Master switch, on by default; isAdEnable(AdKind) combines it with the per-kind flags.
        return getBoolean("isAdEnable", true);
    }

    /**
     * 广告分类开关
     */
    public boolean isAdEnable(AdKind adKind) {
        // Interstitial, banner and native need both the master switch and their own flag. app_back
        // and the two video kinds use only their own flag, so they stay on while the master switch
        // is off. Any other kind follows the master switch alone.
        switch (adKind) {
            case interstitial:
                return isAdEnable() && getBoolean("isInterstitialAdEnable", true);
            case banner:
                return isAdEnable() && getBoolean("isBannerAdEnable", true);
            case native_ad:
                return isAdEnable() && getBoolean("isNativeAdEnable", true);
            case app_back:
                return isAppBackAdEnable();
            case reward_video:
            case video:
                return isRewardAdEnable();
        }
        return isAdEnable();
    }

    /**
     * True when the first-use time and now fall on the same UTC calendar day, compared by year and
     * day of year; for example, a first use at 23:00 UTC checked at 01:00 UTC the next day gives
     * false.
     */
    public boolean isNewUser() {
        long currentTimeMillis = System.currentTimeMillis();
        long firstUseTime = getFirstUseTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(currentTimeMillis);
        int todayDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        int todayYear = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(firstUseTime);
        int firstUseDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        return firstUseDayOfYear == todayDayOfYear && calendar.get(Calendar.YEAR) == todayYear;
    }

    public boolean isRewardAdEnable() {
        return getBoolean("isRewardAdEnable", true);
    }

    public boolean isAppBackAdEnable() {
        // Unlike the other switches, app_back ads stay off until they are enabled.
        return getBoolean("isAppBackAdEnable", false);
    }

    public boolean isCacheLowAdEnabled() {
        return getBoolean("isEnableCacheLowAd", true);
    }

    public boolean isExternalAdPolicyEnabled() {
        return getBoolean("external_ad_policy_enable", true);
    }

    public void registerNativeBannerView(AdPlatform adPlatform, Class<? extends BaseNativeBannerView> cls) {
        this.nativeBannerViews.put(adPlatform, cls);
    }

    public void registerNativeInterstitialActivity(AdPlatform adPlatform, Class<? extends BaseInterstitialActivity> cls) {
        this.interstitialActivities.put(adPlatform, cls);
    }

    public void setAdEnable(AdKind adKind, boolean flag) {
        // Enabling a kind also turns the master switch on, which several kinds require in
        // isAdEnable(AdKind); disabling a kind leaves the master switch unchanged.
        if (flag) {
            setAdEnable(true);
        }
        switch (adKind) {
            case interstitial:
                put("isInterstitialAdEnable", flag);
                break;
            case banner:
                put("isBannerAdEnable", flag);
                break;
            case video:
            case reward_video:
                // Both video kinds share one reward flag, so setting either one changes both.
                setRewardAdEnable(flag);
                break;
            case native_ad:
                put("isNativeAdEnable", flag);
                break;
            case app_back:
                setAppBackAdEnable(flag);
        }
    }

    public void setAdEnable(boolean flag) {
        put("isAdEnable", flag);
    }

    public void setAppBackAdEnable(boolean flag) {
        put("isAppBackAdEnable", flag);
    }

    public void setRewardAdEnable(boolean flag) {
        put("isRewardAdEnable", flag);
    }

    public void setUserType(String userType) {
        put("user_level_type", userType);
    }

    public void recordFirstInitDate() {
        String firstDate = getString("adlib_first_init_date", "");
        // Written only on the first call, when no date is stored; later calls keep the original
        // date.
        if (firstDate.isEmpty()) {
            firstDate = CommUtil.formatDate(new Date());
            put("adlib_first_init_date", firstDate);
        }
    }

    public void incrementAdInitCount() {
        int count = getInt("adlib_init_count", 0);
        count++;
        put("adlib_init_count", count);
    }
}

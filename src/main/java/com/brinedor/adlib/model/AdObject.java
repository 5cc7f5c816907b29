/*
 * Holds one ad slot's settings parsed from a JSON record (kind, platform, location, id, priority,
 * probability, timing, show limit and an optional extension object) and answers whether it can
 * load, show or count as valid. Runtime state lives in an AdTask that is fetched from the
 * PlatformManager on each query, so loaded, loading, displaying, price and load count come from
 * that task. The daily show count is stored in AdConfigCache under getAdKey. A listener set with
 * setAdLoadListener fires once, on the next loaded or error callback, and is then dropped.
 */
package com.brinedor.adlib.model;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.common.AdLoadListener;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.platforms.PlatformManager;
import com.brinedor.adlib.utils.jsonparse.JSONUtils;
import com.brinedor.adlib.utils.jsonparse.StringUtils;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdConfigCache;
import unnamed.AdLog;
import unnamed.AdTask;

//广告对象
public class AdObject {
    private final PlatformManager manager;
    /**
     * Raw JSON text as given; isSameTo compares this text rather than the parsed fields.
     */
    private String dataJson;

    private String id;
    private AdKind adKind;
    private AdPlatform platform;
    private String platformAdKind;
    private String location;
    private boolean serial;
    private String serialGroup;

    /**
     * These initial values only hold until applyJson runs, and applyJson uses its own defaults
     * (priority 10, duration 60, preLoad false, minPrice -1.0).
     */
    private int priority = 0;
    private double probability = 1.0;
    private int duration = 0;
    private int delay = 0;
    private int maxTimes = 0;
    private boolean preLoad = true;
    private double minPrice = 0;
    private String extension = null;
    private JSONObject extensionJson = null;
    /**
     * -1 means the count has not yet been read from AdConfigCache; isMaxTimesReached loads it on
     * first use.
     */
    private int showCount = -1;

    private String logPrefix = "";
    private AdLoadListener loadListener = null;

    public AdObject(PlatformManager manager, String dataJson, String logPrefix) {
        this.logPrefix = logPrefix;
        this.manager = manager;
        this.dataJson = dataJson;
        try {
            // If parsing fails, the fields keep their initial values, but manager and dataJson are
            // already set.
            JSONObject object = new JSONObject(dataJson);
            applyJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public AdObject(PlatformManager manager, JSONObject dataJson, String logPrefix) {
        this.logPrefix = logPrefix;
        this.manager = manager;
        this.dataJson = dataJson.toString();
        applyJson(dataJson);
    }

    /**
     * Every field is reassigned, so a key that is missing from the JSON resets to the default
     * given here. ad_kind must match an AdKind constant name, because valueOf throws for any other
     * name and only JSONException is caught by the callers.
     */
    private void applyJson(JSONObject json) {
        id = JSONUtils.getString(json, "value", null);
        location = JSONUtils.getString(json, "location", null);
        adKind = AdKind.valueOf(JSONUtils.getString(json, "ad_kind", null));
        platform = AdPlatform.fromShortName(JSONUtils.getString(json, "platform", null));
        platformAdKind = JSONUtils.getString(json, "platform_ad_kind", null);
        priority = JSONUtils.getInt(json, "priority", 10);
        probability = JSONUtils.getDouble(json, "probability", 1.0);
        delay = JSONUtils.getInt(json,"delay", 0);
        duration = JSONUtils.getInt(json, "duration", 60);
        maxTimes = JSONUtils.getInt(json, "max_times", 0);
        preLoad = JSONUtils.getBoolean(json, "pre_load", false);
        extension = JSONUtils.getString(json, "extension", null);
        // Values of two characters or fewer, such as "{}", are not parsed.
        if(null != extension && extension.length() > 2) {
            try {
                extensionJson = new JSONObject(extension);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        serial = JSONUtils.getBoolean(json, "serial", false);
        serialGroup = JSONUtils.getString(json, "serial_group", "default");
        minPrice = JSONUtils.getDouble(json, "min_price", -1.0);
    }

    private void logInfo(String msg) {
        // The prefix becomes part of the format string, followed by location, id and the message.
        AdLog.info(String.format(Locale.getDefault(), logPrefix + "%s <%s> %s", getLocation(), getId(), msg));
    }

    /**
     * Treats null, empty, or "null", "no" or "n" in any letter case as meaning no ad id.
     */
    public static boolean isNoAdId(String id) {
        return (null == id || id.isEmpty() || id.equalsIgnoreCase("null") || id.equalsIgnoreCase("no") || id.equalsIgnoreCase("n"));
    }

    public String getAdKey() {
        // Example: location "splash", platform short name "x" and id "42" give "splash_x_42"; with
        // id "no" the key is just "splash_x".
        String key = getLocation() + "_" + getPlatform().getShortName();
        if (!isNoAdId()) {
            key += "_" + getId();
        }
        return key;
    }

    protected AdTask getAdTask2() {
        return getManager().getAdTask(this);
    }

    public void incrementShowCount() {
        try {
            // Keeps the count returned by the cache so that isMaxTimesReached does not read it
            // again; on failure showCount is left unchanged.
            showCount = AdConfigCache.getInstance(getManager().getContext()).incrementDailyCount(getAdKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean equals(Object o) {
        if(!(o instanceof AdObject)) {
            // For a non-AdObject this falls back to Object identity, which is false here because o
            // is not this object.
            return super.equals(o);
        }
        AdObject obj = (AdObject)o;
        // A missing location or platformAdKind equals only another missing one; hashCode matches.
        return (StringUtils.isEquals(getLocation(), obj.getLocation())
                && getPlatform().getValue() == obj.getPlatform().getValue()
                && StringUtils.isEquals(getPlatformAdKind(), obj.getPlatformAdKind())
                && StringUtils.isEquals(getId(), obj.getId()));
    }

    @Override
    public int hashCode() {
        // Uses the same four values as equals, so equal objects hash alike.
        return Arrays.hashCode(new Object[]{getLocation(), getPlatform().getValue(), getPlatformAdKind(), getId()});
    }

    protected boolean isCacheExpired() {
        // A duration of 0 means a loaded ad never expires.
        if (duration == 0) {
            return false;
        }

        long now = System.currentTimeMillis();
        long loadTime = getAdTask2().getLoadedTime();
        // Loaded time of 0 or less counts as expired; duration 60 gives 60*60*1000 = 3,600,000 ms.
        boolean expired = (loadTime <= 0) || (now - loadTime >= duration * 60 * 1000L);
        return expired;
    }

    public boolean isMaxTimesReached() {
        // A maxTimes of 0 or less means there is no limit. If the cache read fails, showCount
        // stays -1 and the result is false. Example: maxTimes 3 with a stored count of 3 returns
        // true.
        if (maxTimes > 0) {
            if (showCount < 0) {
                try {
                    showCount = AdConfigCache.getInstance(getManager().getContext()).getDailyCount(getAdKey());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return showCount >= maxTimes;
        }
        return false;
    }

    //对外的GET/SET
    public AdKind getAdKind() {
        return adKind;
    }

    public long getCacheInterval() {
        // Reads cache_interval from the extension and returns 0 when there is no extension or the
        // key is missing or not numeric.
        if (extensionJson != null) {
            try {
                return extensionJson.getLong("cache_interval");
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    public String getDataJson() {
        return dataJson;
    }

    public int getDelay() {
        return delay;
    }

    public int getDuration() {
        return duration;
    }

    public JSONObject getExtensionJson() {
        return extensionJson;
    }

    public String getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    public PlatformManager getManager() {
        return manager;
    }

    public double getMinPrice() {
        return minPrice;
    }

    public AdPlatform getPlatform() {
        return platform;
    }

    public String getPlatformAdKind() {
        return platformAdKind;
    }

    public double getPrice() {
        return getAdTask2().getPrice();
    }

    public int getPriority() {
        return priority;
    }

    public double getProbability() {
        return probability;
    }

    public String getSerialGroup() {
        return serialGroup;
    }


    public boolean canLoad() {
        // Loading is refused while the ad is already loading, while an unexpired load is held, or
        // when the daily limit is reached.
        return !isMaxTimesReached() && !isLoaded() && !isLoading();
    }

    // 按extension中的 "skip_show_probability" 随机跳过展示
    protected boolean shouldSkipShow() {
        if (extensionJson != null) {
            try {
                double skipProbability = extensionJson.getDouble("skip_show_probability");
                // Math.random is in [0,1), so a probability of 0.25 skips about a quarter of shows
                // and a value of 1 or more skips every show.
                double random = Math.random();
                if (random < skipProbability) {
                    logInfo("skip show");
                    return true;
                }
            } catch (Exception ignored) { }
        }
        return false;
    }

    public boolean isCanShow() {
        return !isMaxTimesReached() && !isDisplaying();
    }

    public boolean isDisplaying() {
        return getAdTask2().isDisplaying();
    }

    /**
     * A loaded but expired ad reports false, which lets canLoad allow a fresh load.
     */
    public boolean isLoaded() {
        boolean loaded = getAdTask2().isLoaded();
        if (loaded && isCacheExpired()) {
            return false;
        }
        return loaded;
    }

    public boolean isLoading() {
        return getAdTask2().isLoading();
    }

    // match_ad_index 为逗号分隔的加载序号列表,未配置或解析失败时视为匹配
    public boolean isMatchAdIndex() {
        if (extensionJson != null) {
            try {
                String matchAdIndex = extensionJson.getString("match_ad_index");
                // Entries are compared as text, so "1,3" matches load counts 1 and 3 but not 2,
                // and " 3" with a space never matches.
                String[] indexList = matchAdIndex.split(",");

                int count = getAdTask2().getLoadCount();

                String countStr = "" + count;
                for (String s : indexList) {
                    if (s.equalsIgnoreCase(countStr)) {
                        return true;
                    }
                }
                return false;
            } catch (Exception ignored) {
            }
        }
        return true;
    }

    public boolean isNeedPreLoad() {
        return preLoad;
    }

    public boolean isNoAdId() {
        return isNoAdId(getId());
    }

    /**
     * Any difference in the raw text, including key order or whitespace, makes two records differ.
     */
    public boolean isSameTo(AdObject other) {
        if (null == other || null == other.getDataJson() || null == getDataJson()) {
            return false;
        }
        return getDataJson().equals(other.getDataJson());
    }


    public boolean isSerial() {
        return serial;
    }

    /**
     * Requires an unexpired load, a matching load index and a daily count below the limit.
     */
    public boolean isValid() {
        return isLoaded() && isMatchAdIndex() && !isMaxTimesReached();
    }


    public void loadAd() {
        if (canLoad()) {
            // Hands the load to the task's scheduler; loadAdRightNow calls the task's load
            // directly under the same canLoad check.
            getAdTask2().scheduleLoad(this);
        }
    }

    public void loadAdRightNow() {
        if (canLoad()) {
            getAdTask2().load(this);
        }
    }


    public void onLogAdClicked() {
    }

    public void onLogAdDismissed() {
    }

    public void onLogAdError(int code, String errInfo) {
        if (loadListener != null) {
            // The listener is cleared after reporting, so only the first loaded or error callback
            // reaches it.
            loadListener.onAdLoadFailed(this, code, errInfo);
            loadListener = null;
        }
    }

    public void onLogAdLoad() {
    }

    public void onLogAdLoaded() {
        if (loadListener != null) {
            loadListener.onAdLoaded(this);
            loadListener = null;
        }
    }

    public void onLogAdShow() {
    }

    public void onLogAdShown() {
    }

    public void release() {
        AdTask task = getAdTask2();
        if (task != null) {
            task.removeAd(this);
        }
    }

    public void setAdLoadListener(AdLoadListener listener) {
        this.loadListener = listener;
    }

    public void update(String newJson) {
        // dataJson is assigned before parsing, so isSameTo sees the new text even when parsing
        // fails and the other fields keep their old values.
        dataJson = newJson;
        try {
            JSONObject obj = new JSONObject(dataJson);
            applyJson(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}

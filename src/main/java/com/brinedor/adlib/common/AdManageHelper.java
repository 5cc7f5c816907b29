/*
 * Coordinates ad display for an Android app. It turns a JSON ad configuration into per-location
 * ads held in AdPool, then checks each show request against probability, skip-count, interval and
 * daily-limit rules kept in AdConfigCache. A request that passes walks that location's ads in pool
 * order and shows the first ready one. init must run first: it stores options, picks cached or
 * bundled config, creates platform managers and replays lifecycle calls that arrived earlier. Ad
 * events return through two forwarding listeners and update shared timing state that later show
 * calls read.
 */
package com.brinedor.adlib.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.brinedor.adlib.ADManager;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.event.EventLevel;
import com.brinedor.adlib.event.EventLog;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.nativead.NativeAdProxy;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.platforms.PlatformManager;
import com.brinedor.adlib.ui.AppBackLoadingActivity;
import com.brinedor.adlib.ui.views.BaseExitView;
import com.brinedor.adlib.ui.views.BaseNativeAdView;
import com.brinedor.adlib.ui.views.DefaultExitView;
import com.brinedor.adlib.utils.CommUtil;
import com.brinedor.adlib.utils.jsonparse.JSONUtils;
import com.brinedor.adlib.utils.jsonparse.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AdConfigCache;
import unnamed.AdEventTracker;
import unnamed.AdListenerDispatcher;
import unnamed.AdLog;
import unnamed.AdPlatformRegistry;
import unnamed.AdPool;
import unnamed.BannerAd;
import unnamed.BannerManager;
import unnamed.BaseVideoAdListener;
import unnamed.InterstitialAdObject;
import unnamed.LogcatEventLog;
import unnamed.NativeAdObject;
import unnamed.SerialLoader;
import unnamed.VideoAdObject;

/**
 * The per-location maps and timing fields below are read and written without locks; only
 * platformManagers is guarded, by its own monitor and by the synchronized init, updateOnlineConfig
 * and getPlatformManager.
 */
public class AdManageHelper implements AdOption, VideoAdListener {
   /**
    * Version text of the host app, read in init and used only in log and event parameters.
    */
   private String appVersion;
   /**
    * One manager per platform, matched by AdPlatform.getValue(); only managers whose SDK reported
    * valid are added, and the list also serves as the lock for every lifecycle fan-out.
    */
   private final List<PlatformManager> platformManagers = new ArrayList();
   /**
    * Callback that parseAdConfig hands each entry whose key is "ad"; loadConfigAds and
    * updateOnlineConfig pass different handlers through the same parsing loop.
    */
   interface DealAdConfig {
        void dealAd(JSONObject ad);
    }

    /**
     * Kept so getPlatformManager can pass it to each manager it creates; it must be set before the
     * first manager is made, which is why init assigns it first.
     */
    private InitOptions initOptions;
    /**
     * When set, it may claim an ad entry (dealAdConfig returning true stops default handling) and
     * it receives every config entry whose key parseAdConfig does not know.
     */
    private ExtendedConfigListener extendedConfigListener = null;

    /**
     * Last config array turned into ads. It is null until init parses config successfully, and
     * updateOnlineConfig reads that null as "init has not run yet". ensureConfigLoaded rebuilds
     * the pool from it.
     */
    private JSONArray adConfigArray = null;

    /**
     * Persistent settings and counters: config JSON and version, probabilities, intervals and
     * daily counts. init creates it unless setAdConfig supplied one earlier.
     */
    private AdConfigCache adConfig = null;

    /**
     * Activity from the latest onCreate or onResume; used to show interstitials and app-back ads,
     * as the default banner host, and as a fallback context.
     */
    private Activity curActivity = null;

    private BannerManager bannerManager = BannerManager.getInstance();

    /**
     * Time in ms when an ad at a location was last shown, clicked or closed; checkShowInterval
     * measures from it.
     */
    private HashMap<String, Long> lastShowTimeByLocation = new HashMap<String, Long>();
    /**
     * Number of show requests skipped at a location since its last successful show; reset to 0 on
     * a show and compared with the location's interval count.
     */
    private HashMap<String, Integer> skipCountByLocation = new HashMap<String, Integer>();

    /**
     * Exit view shown most recently; showExitView uses its parent to tell whether it is still on
     * screen.
     */
    private BaseExitView exitView = null;

    /**
     * Shared by every interstitial location, so the global interstitial interval applies whichever
     * location asks.
     */
    private long lastInterstitialTime = 0;

    /**
     * Each pending flag is set when a lifecycle call arrives while no platform manager exists;
     * init replays the matching call once managers have been created.
     */
    private boolean pendingCreate = false;
    private boolean pendingStart = false;
    private boolean pendingResume = false;

    /**
     * Marks that the user left the app, so the next onResume can try an app-back ad. Screen-off is
     * ignored while an interstitial, app-back, video or reward video ad is up. Close-system-dialogs
     * only counts while the app is in the foreground.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if (!isFullScreenAdShowing()) {
                    // Both branches set the same pair: tryShowAppBack measures its app-back
                    // interval from this time, and onResume consumes the flag once.
                    lastBackgroundTime = System.currentTimeMillis();
                    needRefreshAppBack = true;
                }
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                if (!paused) {
                    lastBackgroundTime = System.currentTimeMillis();
                    needRefreshAppBack = true;
                }
            }
        }
    };

    /**
     * One-shot flag: screenReceiver sets it, and onResume clears it before it tries an app-back
     * ad.
     */
    private boolean needRefreshAppBack = false;
    /**
     * Starts true, so a close-system-dialogs broadcast before the first onResume is ignored;
     * onPause sets it and onResume clears it.
     */
    private boolean paused = true;
    /**
     * Holds the kind of the last displayed full-screen ad, and is cleared only when an ad of that
     * same kind closes.
     */
    private AdKind currentFullScreenKind = null;

    private long lastAppBackTime = 0;
    /**
     * Set only by screenReceiver; tryShowAppBack compares the time elapsed since it with the
     * app-back interval.
     */
    private long lastBackgroundTime = 0;

    /**
     * AppLaunch interstitials captured by initStartupAD. showStartupAD puts them back into the
     * pool when that location has no ads there.
     */
    private List<InterstitialAdObject> startupAds = null;

    /**
     * The listener the last showRewardVideoAd call added to the dispatcher.
     */
    private BaseVideoAdListener rewardVideoListener = null;

    /**
     * Forwards plain ad events to this helper's own handlers; init registers it with the
     * dispatcher.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdLoadFailed(AdPlatform platform, AdKind adKind, String location, int errorCode, String errorMessage) {
            AdManageHelper.this.onAdLoadFailed(platform, adKind, location, errorCode, errorMessage);
        }

        @Override
        public void onAdLoaded(AdPlatform platform, AdKind adKind, String location) {
            AdManageHelper.this.onAdLoaded(platform, adKind, location);
        }

        @Override
        public void onAdDisplayFailed(AdPlatform platform, AdKind adKind, String location, int errorCode, String errorMessage) {
            AdManageHelper.this.onAdDisplayFailed(platform, adKind, location, errorCode, errorMessage);
        }

        @Override
        public void onAdDisplayed(AdPlatform platform, AdKind adKind, String location) {
            AdManageHelper.this.onAdDisplayed(platform, adKind, location);
        }

        @Override
        public void onAdClicked(AdPlatform platform,AdKind adKind, String location) {
            AdManageHelper.this.onAdClicked(platform, adKind, location);
        }

        @Override
        public void onAdClosed(AdPlatform platform,AdKind adKind, String location) {
            AdManageHelper.this.onAdClosed(platform, adKind, location);
        }
    };

    /**
     * Same forwarding as adListener, plus video completion; init registers it too.
     */
    private VideoAdListener videoAdListener = new VideoAdListener() {
        @Override
        public void onAdLoadFailed(AdPlatform platform, AdKind adKind, String location, int errorCode, String errorMessage) {
            AdManageHelper.this.onAdLoadFailed(platform, adKind, location, errorCode, errorMessage);
        }

        @Override
        public void onAdLoaded(AdPlatform platform, AdKind adKind, String location) {
            AdManageHelper.this.onAdLoaded(platform, adKind, location);
        }

        @Override
        public void onAdDisplayFailed(AdPlatform platform, AdKind adKind, String location, int errorCode, String errorMessage) {
            AdManageHelper.this.onAdDisplayFailed(platform, adKind, location, errorCode, errorMessage);
        }

        @Override
        public void onAdDisplayed(AdPlatform platform, AdKind adKind, String location) {
            AdManageHelper.this.onAdDisplayed(platform, adKind, location);
        }

        @Override
        public void onAdClicked(AdPlatform platform,AdKind adKind, String location) {
            AdManageHelper.this.onAdClicked(platform, adKind, location);
        }

        @Override
        public void onAdClosed(AdPlatform platform,AdKind adKind, String location) {
            AdManageHelper.this.onAdClosed(platform, adKind, location);
        }

        @Override
        public void onVideoAdComplete(AdPlatform platform, AdKind adKind, String location) {
            AdManageHelper.this.onVideoAdComplete(platform, adKind, location);
        }
    };

    /**
     * Wraps a caller's native-ad listener so that at most one proxy is handed over per request and
     * the delegate runs on the main thread. loadNativeAd installs one instance on every ad of the
     * location, so a ready ad and later background loads all report through it and compete for the
     * single slot.
     */
    class ThreadSafeLoadListener implements NativeAdLoadListener, Runnable {
        String location;
        NativeAdLoadListener delegate;
        /**
         * Guarded by this object's monitor; true once a proxy has been claimed and not handed
         * back.
         */
        private boolean loaded = false;
        private NativeAdProxy proxy = null;

        ThreadSafeLoadListener(String location, NativeAdLoadListener delegate) {
            this.location = location;
            this.delegate = delegate;
        }

        @Override
        public void onFailed(final int errorCode, final String errorMessages) {
            // Failures are delivered on the main thread too, and none once a proxy was delivered.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (delegate != null && !loaded) {
                        delegate.onFailed(errorCode, errorMessages);
                    }
                }
            });
        }

        @Override
        public boolean onLoaded(NativeAdProxy proxy) {
            // A null proxy is refused without touching the slot, so a later ad can still be
            // delivered.
            if (proxy == null)
                return false;
            // The slot is claimed under the lock, so two ads finishing on different threads cannot
            // both be delivered; the later one gets false.
            synchronized (this) {
                if (loaded) {
                    return false;
                }
                loaded = true;
            }

            // Stored for run(), which delivers it when onLoaded was called from a background
            // thread.
            this.proxy = proxy;

            if (delegate != null) {
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    // A proxy the delegate does not take stays with its ad, and a later ad may
                    // still be delivered.
                    if (!delegate.onLoaded(this.proxy)) {
                        synchronized (this) {
                            loaded = false;
                        }
                        return false;
                    }
                } else {
                    // Off the main thread the delegate's answer cannot be awaited. The proxy
                    // counts as taken and true is returned, and the delegate receives it later on
                    // the main thread.
                    runOnUiThread(this);
                }
            }
            return true;
        }

        /**
         * Runs on the main thread with the proxy stored by onLoaded; the delegate's return value
         * is ignored here.
         */
        @Override
        public void run() {
            if (delegate != null) {
                delegate.onLoaded(this.proxy);
            }
        }
    }

    /**
     * Returns the cached manager for a platform or creates one through AdPlatformRegistry. A new
     * manager is cached and initialised only when its SDK is valid. An invalid one is still
     * returned but not cached, so the next call creates it again, and callers check isSdkValid
     * themselves. A null platform gives null.
     */
    private synchronized PlatformManager getPlatformManager(AdPlatform platform) {
        if (platform != null) {
            synchronized (platformManagers) {
                for (PlatformManager manager : platformManagers) {
                    if (manager.getAdPlatform().getValue() == platform.getValue()) {
                        return manager;
                    }
                }
                PlatformManager manager = AdPlatformRegistry.createManager(platform);
                if (manager != null && manager.isSdkValid()) {
                    platformManagers.add(manager);
                    manager.init(initOptions);
                }
                return manager;
            }

        }
        return null;
    }

    /**
     * Hands the runnable to the dispatcher's main-thread runner; a null runnable is ignored.
     */
    private void runOnUiThread(Runnable r) {
        if (r != null) {
            AdListenerDispatcher.runOnUiThread(r);
        }
    }

    /**
     * A location without an entry starts from 0, so its first skip stores 1.
     */
    private void increaseSkipCount(String location) {
        Integer num = skipCountByLocation.get(location);
        if (num == null) {
            num = 0;
        }
        skipCountByLocation.put(location, num + 1);
    }

    /**
     * Rebuilds the pool from scratch: it clears the pool and passes every enabled ad entry to its
     * platform manager's makeAd. The array is stored first, so ensureConfigLoaded can repeat the
     * rebuild.
     */
    private void loadConfigAds(JSONArray adArray) {
        adConfigArray = adArray;
        AdPool.clear();
        parseAdConfig(adArray, new DealAdConfig() {
            @Override
            public void dealAd(JSONObject obj) {
                String adPlatform = JSONUtils.getString(obj, "platform", null);
                // If valueOf throws on a missing or unknown ad_kind, the catch in parseAdConfig
                // logs it and the loop continues with the next entry.
                AdKind adKind = AdKind.valueOf(JSONUtils.getString(obj,"ad_kind", null));
                String platformAdKind = JSONUtils.getString(obj,"platform_ad_kind", null);
                String location = JSONUtils.getString(obj,"location", null);
                AdPlatform platform = AdPlatform.fromShortName(adPlatform);
                // The extended listener is asked before any platform check; returning true means
                // it took the entry and no ad is made.
                if (extendedConfigListener != null && extendedConfigListener.dealAdConfig(obj, location))
                    return;
                // An entry is dropped when its platform short name is unknown or its kind is
                // disabled in the cache.
                if (platform != null && adKind != null && adConfig.isAdEnable(adKind)) {
                    PlatformManager manager = getPlatformManager(platform);
                    if (manager != null && manager.isSdkValid()) {
                        manager.makeAd(obj, adKind, platformAdKind);
                    }
                }
            }
        });
    }

    /**
     * Shows the first ready banner for a location in one target, chosen in the order context,
     * activity, container view; each public overload fills exactly one. It returns true when a
     * banner is shown, recovered or already showing at the location. It returns false after
     * recording a pending request, which onAdLoaded completes when a banner for the location
     * loads.
     */
    private boolean showBannerInternal(String location, Context context, Activity activity, ViewGroup containerView) {
        Context viewContext = context;
        // The view is built with the given context, or with curActivity when only an activity or
        // container was given.
        if (viewContext == null) {
            viewContext = curActivity;
        }
        // Probability is checked before anything else, so a refused call neither loads nor logs
        // ads.
        if (!checkShowProbability(location)) {
            return false;
        }
        AdLog.info("#################Show Banner AD#####################");
        ensureConfigLoaded();
        SerialLoader serialLoader = new SerialLoader(location);
        List<BannerAd> ads = AdPool.getBannerAds(location);
        View banner = null;
        BannerAd adObj = null;
        int numReady = 0;
        String showPlatformName = null;
        String showAdId = null;

        // Ads are visited in pool order. Invalid non-serial ads start loading at once. Serial ads
        // go to serialLoader, whether invalid or ready but not picked. The first valid ad that
        // bannerManager allows and that returns a view is chosen.
        for (BannerAd ad : ads) {
            boolean isShow = false;
            if (!ad.isValid()) {
                if (!ad.isSerial()) {
                    ad.loadAd();
                } else {
                    serialLoader.addAd(ad);
                }
            } else {
                numReady += 1;
                if (banner == null && bannerManager.canShowBanner(ad)) {
                    View view = ad.getView(viewContext);
                    if (view != null) {
                        banner = view;
                        adObj = ad;
                        isShow = true;
                        showPlatformName = ad.getPlatform().getName();
                        showAdId = ad.getId();
                        AdLog.info(String.format(
                            Locale.getDefault(),
                            "showBanner: " + location + "  READY--%s, PRIORITY--%d, PRICE-- %.2f, PLATFORM--%s, ID--%s",
                            isShow, ad.getPriority(), ad.getPrice(), ad.getPlatform().getName(), ad.getId()));
                        // Without cache-low-ad mode the loop stops at the chosen banner. With it,
                        // the loop goes on, so ads below the chosen one are still loaded or
                        // queued.
                        if (!adConfig.isCacheLowAdEnabled())
                            break;
                    }
                } else if (ad.isSerial()) {
                    serialLoader.addAd(ad);
                }
            }
            if (banner == null) {
                AdLog.info(String.format(
                    Locale.getDefault(),
                    "showBanner: " + location + "  READY--%s, PRIORITY--%d, PRICE-- %.2f, PLATFORM--%s, ID--%s",
                    isShow, ad.getPriority(), ad.getPrice(), ad.getPlatform().getName(), ad.getId()));
            }
        }
        AdLog.info("######################################");

        // numReady counts valid ads only among those visited before the loop stopped, so
        // "prepare_all" of 2/5 means two ready out of five configured.
        boolean success = banner != null;
        AdEventTracker.logEvent("call showBanner: " + location + " return " + success, new AdEventTracker.EventParams("prepare_all", numReady + "/" + ads.size())
                .add("all", "" + ads.size())
                .add("network", CommUtil.getNetworkTypeText(viewContext))
                .add("param", appVersion + "--" + location + " " + ads.size() + " ADs show " + showPlatformName + ": " + showAdId));

        if (banner == null) {
            // When no fresh banner is found, recoveryBanner is tried first. If it fails and the
            // location already shows a banner, the call still reports success.
            if (!bannerManager.recoveryBanner(location)) {
                if (bannerManager.isShowing(location)) {
                    return true;
                }
                // Otherwise the target is recorded as pending; onAdLoaded turns it into a show
                // once a banner for this location loads.
                if (context != null) {
                    bannerManager.prepareContextBanner(context, location);
                } else {
                    if (activity != null)
                        bannerManager.prepareActivityBanner(activity, location);
                    else {
                        if (containerView != null) {
                            bannerManager.prepareViewGroupBanner(containerView, location);
                        }
                    }
                }
                return false;
            } else {
                return true;
            }
        }

        // Any banner already at this location is removed before the new one is attached.
        bannerManager.removeBanner(location);
        if (context != null) {
            bannerManager.showContextBanner(context, banner, adObj);
        } else {
            if (activity != null)
                bannerManager.showActivityBanner(activity, banner, adObj);
            else {
                if (containerView != null) {
                    bannerManager.showViewGroupBanner(containerView, banner, adObj);
                }
            }
        }
        return true;
    }

    /**
     * Reloads the pool from the stored config whenever the pool is empty; does nothing before the
     * first successful config parse.
     */
    private void ensureConfigLoaded() {
        if (AdPool.isEmpty() && adConfigArray != null) {
            loadConfigAds(adConfigArray);
        }
    }

    /**
     * A probability of 1 or more passes outright. Otherwise a uniform random number in [0,1) must
     * not exceed it. With probability 0.3, a draw of 0.5 is refused and a draw of 0.2 passes, so
     * about three calls in ten go through.
     */
    private boolean checkShowProbability(String location) {
        float probability = adConfig.getProbability(location);
        if (probability < 1) {
            double checkValue = Math.random();
            if (checkValue > probability) {
                AdEventTracker.logEvent("not match show probability", new AdEventTracker.EventParams("location", location)
                        .add("probability", "" + probability));
                AdLog.info(String.format(Locale.getDefault(), "广告位<%s>无效，不满足概率%.2f", location, probability));
                return false;
            }
        }
        return true;
    }

    /**
     * An interval of 0 disables the check, and a location never shown passes. Otherwise the time
     * since the last show, click or close must exceed the interval. With 30000 ms configured and
     * 20000 ms elapsed, the call is refused and the event records 20000/10000 = 2 tens of seconds.
     */
    private boolean checkShowInterval(String location) {
        int intervalTime = adConfig.getPlatformIntervalTime(location);
        if (intervalTime != 0) {
            Long lastTime = lastShowTimeByLocation.get(location);
            if (lastTime != null) {
                long currTime = System.currentTimeMillis();
                long showInterval = currTime - lastTime;
                if (showInterval <= intervalTime) {
                    AdEventTracker.logEvent("not out interval time", new AdEventTracker.EventParams("location", location)
                            .add("interval 10s", "" + (int)(showInterval / 10000)));
                    AdLog.info(String.format(Locale.getDefault(), "广告位<%s>无效，不满足本位置最小间隔时间 %d / %d", location, showInterval, intervalTime));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Requires intervalCount skipped calls between shows. With count 3, a show resets skips to 0;
     * the next three calls are refused as callers raise it to 1, 2 and 3, and the fourth passes. A
     * location with no entry yet passes.
     */
    private boolean checkShowIntervalCount(String location) {
        int intervalCount = adConfig.getIntervalCount(location);
        if (intervalCount != 0) {
            Integer num = skipCountByLocation.get(location);
            if (num != null) {
                if (num < intervalCount) {
                    AdEventTracker.logEvent("not out interval count", new AdEventTracker.EventParams("location", location)
                            .add("param", num + "/" + intervalCount));
                    AdLog.info(String.format(Locale.getDefault(), "广告位<%s>无效，未达到间隔次数限制 %d / %d", location, num, intervalCount));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Must run before any show call. It sets the options, the event log (Logcat when none is
     * given) and the config cache, registers listeners and creates two platform managers, then
     * picks the config. Cached JSON is used unless it is absent or older than the bundled version:
     * cached 5 with bundled 7 switches to the bundled data and stores version 7.
     */
    public synchronized void init(ADManager adManager, InitOptions initOptions) {
        this.initOptions = initOptions;
        EventLog eventLog = initOptions.eventLog();
        adManager.updateEventLog(eventLog != null ? eventLog : new LogcatEventLog());

        if (adConfig == null) {
            adConfig = AdConfigCache.getInstance(initOptions.getContext());
        }
        adConfig.recordFirstInitDate();
        adConfig.incrementAdInitCount();

        // Both forwarders are added each time init runs.
        AdListenerDispatcher.getInstance().addAdListener(adListener);
        AdListenerDispatcher.getInstance().addAdListener(videoAdListener);

        appVersion = CommUtil.getAppVer(initOptions.getContext());
        // These managers exist before the config is parsed, so the lifecycle replay at the end has
        // managers to forward to.
        getPlatformManager(AdPlatform.mobvista);
        getPlatformManager(AdPlatform.fotoad);

        AdLog.info("应用版本：" + appVersion);
        AdLog.info("广告库版本：" + adManager.getVersion());

        String adConfigJson = adConfig.getAdConfigJson();
        int configVersion = adConfig.getAdConfigVersion();
        if (adConfigJson == null || configVersion < initOptions.localConfigVersion()) {
            adConfigJson = initOptions.localConfigData();
            adConfig.setAdConfigJson(adConfigJson);

            configVersion = initOptions.localConfigVersion();
            adConfig.setAdConfigVersion(configVersion);
            AdLog.info("使用内置配置，版本：" + configVersion);
        } else {
            AdLog.info("使用缓存广告配置版本：" + configVersion);
        }

        AdEventTracker.logEvent(EventLevel.important, "AD Group Name : " + adConfig.getGroupName());
        // On a first init, a JSON parse error leaves adConfigArray null, so ensureConfigLoaded has
        // nothing to rebuild from; errors inside single entries are caught in parseAdConfig
        // instead.
        try {
            JSONArray adConfigArray = new JSONArray(adConfigJson);
            loadConfigAds(adConfigArray);
            AdEventTracker.logEvent("AD Library init over", new AdEventTracker.EventParams("config_version", "" + configVersion)
                    .add("app_version", appVersion)
                    .add("country", CommUtil.getCountryCode())
                    .add("adlib_version", adManager.getVersion())
                    .add("pair", "app:" + appVersion + "--lib:" + adManager.getVersion() + "--config:" + configVersion));
        } catch (Exception e) {
            e.printStackTrace();
            AdLog.error("广告库初始化异常，检查广告配置json" + adConfigJson);
            AdEventTracker.logEvent("AD Library init error", "error", e.getMessage());
        }

        // Lifecycle calls that arrived before any manager existed are replayed against curActivity
        // in create, start, resume order.
        if (pendingCreate) {
            onCreate(getCurActivity());
        }
        if (pendingStart) {
            onStart(getCurActivity());
        }
        if (pendingResume) {
            onResume(getCurActivity());
        }
    }

    /**
     * When this is called before init, init keeps this cache instead of creating one.
     */
    public void setAdConfig(AdConfigCache adConfig) {
        this.adConfig = adConfig;
    }

    /**
     * Applies config pushed from a server. The version is stored even when the content is
     * unchanged. Content that matches the cached JSON, ignoring case, stops here. Before init has
     * parsed any config, only the cache is updated, and init reads it from there. Otherwise
     * existing ads are updated in place, new ones are made, and ads missing from the new config
     * are filtered out of the pool instead of clearing it.
     */
    public synchronized void updateOnlineConfig(JSONArray adArray, int adConfigVersion) {
        adConfig.setAdConfigVersion(adConfigVersion);

        String adConfigJson = adArray.toString();
        String prevConfigJson = adConfig.getAdConfigJson();
        if (!(StringUtils.isEqualsIgnoreCase(adConfigJson, prevConfigJson))) {
            adConfig.setAdConfigJson(adConfigJson);
            if (adConfigArray != null) {
                AdLog.info("应用新配置");
                AdEventTracker.logEvent("apply online config", "version", "" + adConfigVersion);
                AdEventTracker.logEvent(EventLevel.important, "AD Group Name : " + adConfig.getGroupName());
            } else {
                AdLog.info("配置等待初始化");
                return;
            }
            adConfigArray = adArray;
        } else {
            AdLog.info("配置无变化");
            return;
        }

        // Maps each location to the AdObjects built from the new config's ad entries. It is the
        // keep-list for the filter pass below and relies on AdObject equality to match pool
        // entries.
        final Map<String, List<AdObject>> pendingLoadAds = new HashMap<String, List<AdObject>>();
        parseAdConfig(adArray, new DealAdConfig() {
            @Override
            public void dealAd(JSONObject obj) {
                String adPlatform = JSONUtils.getString(obj,"platform", null);
                AdKind adKind = AdKind.valueOf(JSONUtils.getString(obj,"ad_kind", null));
                String platformAdKind = JSONUtils.getString(obj,"platform_ad_kind", null);
                String location = JSONUtils.getString(obj,"location", null);
                AdPlatform platform = AdPlatform.fromShortName(adPlatform);
                if (extendedConfigListener != null && extendedConfigListener.dealAdConfig(obj, location))
                    return;
                if (platform != null && adKind != null && adConfig.isAdEnable(adKind)) {
                    List<AdObject> list = AdPool.getAds(location);
                    // Data-only AdObject used for lookup and comparison; this method only stores
                    // it in pendingLoadAds.
                    AdObject newAdObj = new AdObject(null, obj, null);
                    List<AdObject> pendingObjList = pendingLoadAds.get(location);
                    if (pendingObjList == null) {
                        pendingObjList = new ArrayList<AdObject>();
                        pendingObjList.add(newAdObj);
                        pendingLoadAds.put(location, pendingObjList);
                    } else {
                        pendingObjList.add(newAdObj);
                    }

                    // A pool ad equal to the new entry keeps its loaded state; its data is
                    // refreshed only when isSameTo says it differs, and no new ad is made.
                    if (list != null && list.contains(newAdObj)) {
                        AdObject adObj = list.get(list.indexOf(newAdObj));
                        if (adObj != null && !adObj.isSameTo(newAdObj)) {
                            adObj.update(newAdObj.getDataJson());
                        }
                        return;
                    }
                    PlatformManager manager = getPlatformManager(platform);
                    if (manager != null && manager.isSdkValid()) {
                        manager.makeAd(obj, adKind, platformAdKind);
                    }
                }
            }
        });

        // remove invalid AdObject in AdPool
        AdPool.filterPool(new AdPool.AdFilter() {
            @Override
            public boolean shouldRemove(String location, AdObject obj) {
                // An ad survives only if an equal entry for its location is in the new config;
                // locations absent from the new config lose all their ads.
                List<AdObject> objList = pendingLoadAds.get(location);
                if (objList == null || !objList.contains(obj))
                    return true;
                return false;
            }

            @Override
            public boolean isLocked(String location) {
                // Locations that have no entries in the new config are reported as locked.
                if (pendingLoadAds.get(location) == null)
                    return true;
                return false;
            }
        });
    }

    /**
     * Dispatches each config entry on its "key", ignoring case. Ad entries go to the handler,
     * known sys_ keys store settings in the cache, and any other key goes to the extended listener
     * when one is set. Each entry has its own try block, so a malformed entry is logged and
     * skipped and the rest still apply.
     */
    public void parseAdConfig(JSONArray adArray, DealAdConfig dealAdConfig) {
        int length = adArray.length();
        for (int i = 0; i < length; ++i) {
            JSONObject obj;
            String key;
            try {
                obj = adArray.getJSONObject(i);
                key = JSONUtils.getString(obj,"key", null);
                // With a null handler, ad entries are skipped and only settings are stored.
                if (StringUtils.isEqualsIgnoreCase(key, "ad")) {
                    if (dealAdConfig != null) {
                        dealAdConfig.dealAd(obj);
                    }
                } else if (StringUtils.isEqualsIgnoreCase(key, "sys_location_probability")) {
                    String location = JSONUtils.getString(obj,"location", null);
                    // A missing probability defaults to 1, which checkShowProbability passes
                    // without drawing a number.
                    float probability = (float)JSONUtils.getDouble(obj,"probability", 1);
                    if (location != null)
                        adConfig.setProbability(location, probability);
                } else if (StringUtils.isEqualsIgnoreCase(key, "sys_location_delay")) {
                    String location = JSONUtils.getString(obj,"location", null);
                    int delay = JSONUtils.getInt(obj,"delay", 0);
                    if (location != null)
                        adConfig.setShowDelay(location, delay);
                }
                else if (StringUtils.isEqualsIgnoreCase(key, "sys_baidu_config_json")) {
                    String configJson = JSONUtils.getString(obj,"value", null);
                    if (configJson != null) {
                        adConfig.setBaiduConfig(configJson);
                    }
                }
                else if (StringUtils.isEqualsIgnoreCase(key, "sys_location_interval_time")) {
                    String location = JSONUtils.getString(obj,"location", null);
                    String value = JSONUtils.getString(obj,"value", null);
                    if (value != null && location != null) {
                        try {
                            // Numeric settings arrive as strings; a non-integer value only prints
                            // a stack trace and leaves the previous setting in place.
                            int intervalTime = Integer.parseInt(value);
                            adConfig.setPlatformIntervalTime(location, intervalTime);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
                else if (StringUtils.isEqualsIgnoreCase(key, "sys_location_interval_count")) {
                    String location = JSONUtils.getString(obj,"location", null);
                    String value = JSONUtils.getString(obj,"value", null);
                    if (value != null && location != null) {
                        try {
                            int intervalCount = Integer.parseInt(value);
                            adConfig.setIntervalCount(location, intervalCount);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
                else if (StringUtils.isEqualsIgnoreCase(key, "sys_enable_cache_low_ad")) {
                    String value = JSONUtils.getString(obj,"value", null);
                    if (value != null) {
                        // Only the text true, in any case, enables this; any other present value
                        // disables it, and an absent value leaves it unchanged.
                        adConfig.setCacheLowAdEnabled("true".equalsIgnoreCase(value));
                    }
                }
                else if (StringUtils.isEqualsIgnoreCase(key, "sys_interstitial_interval_time")) {
                    String value = JSONUtils.getString(obj,"value", null);
                    if (value != null) {
                        try {
                            int intervalTime = Integer.parseInt(value);
                            adConfig.setInterstitialIntervalTime(intervalTime);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
                else if (StringUtils.isEqualsIgnoreCase(key, "sys_ads_interval_time")) {
                    String value = JSONUtils.getString(obj,"value", null);
                    AdKind adKind = AdKind.valueOf(JSONUtils.getString(obj,"ad_kind", null));
                    if (adKind != null && value != null) {
                        try {
                            int intervalTime = Integer.parseInt(value);
                            adConfig.setIntervalTime(adKind, intervalTime);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
                else if (StringUtils.isEqualsIgnoreCase(key, "sys_interstitial_max_of_day")) {
                    String value = JSONUtils.getString(obj,"value", null);
                    if (value != null) {
                        try {
                            int maxTimes = Integer.parseInt(value);
                            // This shares storage with sys_ads_show_max_of_day for kind
                            // interstitial, so whichever entry comes later in the array wins.
                            adConfig.setMaxShowTimes(AdKind.interstitial, maxTimes);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
                else if (StringUtils.isEqualsIgnoreCase(key, "sys_external_policy_enable")) {
                    String value = JSONUtils.getString(obj,"value", null);
                    if (value != null) {
                        adConfig.setExternalAdPolicyEnabled("true".equalsIgnoreCase(value));
                    }
                }
                else if (StringUtils.isEqualsIgnoreCase(key, "sys_ads_show_max_of_day")) {
                    String value = JSONUtils.getString(obj,"value", null);
                    AdKind adKind = AdKind.valueOf(JSONUtils.getString(obj,"ad_kind", null));
                    if (adKind != null && value != null) {
                        try {
                            int maxTimes = Integer.parseInt(value);
                            adConfig.setMaxShowTimes(adKind, maxTimes);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
                else if (StringUtils.isEqualsIgnoreCase(key, "sys_serial_max_wait_time")) {
                    String location = JSONUtils.getString(obj,"location", null);
                    String serialGroup = JSONUtils.getString(obj,"serial_group", null);
                    String value = JSONUtils.getString(obj,"value", null);
                    if (value != null && location != null && serialGroup != null) {
                        try {
                            int waitTime = Integer.parseInt(value);
                            // Stored per location and serial group; all three fields must be
                            // present.
                            adConfig.setSerialWaitTime(location, serialGroup, waitTime);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
                else if (StringUtils.isEqualsIgnoreCase(key, "sys_app_back_location")) {
                    String defAppBackLocation = JSONUtils.getString(obj,"value", null);
                    if (defAppBackLocation != null)
                        adConfig.setAppBackDefLocation(defAppBackLocation);
                }
                else if (StringUtils.isEqualsIgnoreCase(key, "sys_app_back_loading_wait_seconds")) {
                    String appBackLoadingWaitSeconds = JSONUtils.getString(obj,"value", null);
                    if (appBackLoadingWaitSeconds != null) {
                        try {
                            int loadSecs = Integer.parseInt(appBackLoadingWaitSeconds);
                            adConfig.setAppBackLoadingWaitSecs(loadSecs);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                else if (extendedConfigListener != null) {
                    extendedConfigListener.dealCustomConfig(obj);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AdEventTracker.log("AD Config json parse exception : " + e.getMessage());
            }
        }
    }

    /**
     * True while the last displayed kind, other than banner or native, is one of these four and
     * has not closed yet; screenReceiver uses it.
     */
    public boolean isFullScreenAdShowing() {
        return currentFullScreenKind != null &&
                (currentFullScreenKind == AdKind.interstitial
                        || currentFullScreenKind == AdKind.app_back
                        || currentFullScreenKind == AdKind.video
                        || currentFullScreenKind == AdKind.reward_video);
    }

    public Activity getCurActivity() {
        return curActivity;
    }

    /**
     * Checks the app-back gates in order: enabled, skip count, probability, daily cap, time since
     * backgrounding, per-location interval. It then starts AppBackLoadingActivity. Only a
     * skip-count refusal increments the skip count. A daily cap of 0 or less means no cap; with
     * cap 3 and 3 shown today the call is refused.
     */
    public boolean tryShowAppBack(String location) {
        if (adConfig.isAppBackAdEnable()) {
            if (checkShowIntervalCount(location)) {
                if (checkShowProbability(location)) {
                    int maxShowTimes = adConfig.getMaxShowTimes(AdKind.app_back);
                    if (maxShowTimes <= 0 || adConfig.getTodayCount(AdKind.app_back) < maxShowTimes) {
                        long currTime = System.currentTimeMillis();
                        long showInterval = currTime - lastBackgroundTime;
                        // Measured from lastBackgroundTime, which screenReceiver sets, not from
                        // the last app-back show.
                        if (showInterval < adConfig.getIntervalTime(AdKind.app_back)) {
                            AdEventTracker.logEvent("not out all location interval time", new AdEventTracker.EventParams("location", location)
                                    .add("interval 10s", "" + (int) (showInterval / 10000)));
                            AdLog.info(String.format(Locale.getDefault(), "AppBack广告位<%s>无效，不满足所有AppBack最小间隔时间 %d / %d", location, showInterval, adConfig.getIntervalTime(AdKind.app_back)));
                            return false;
                        } else {
                            if (checkShowInterval(location)) {
                                // The result is whatever AppBackLoadingActivity.show reports for
                                // the current activity.
                                return AppBackLoadingActivity.show(getCurActivity(), location);
                            }
                        }
                    } else {
                        AdEventTracker.logEvent("reach appbackad max show times", new AdEventTracker.EventParams("location", location)
                                .add("max_limit", "" + maxShowTimes));
                        AdLog.info(String.format(Locale.getDefault(), "AppBack广告位<%s>无效，达到AppBack总数最大次数限制%d", location, maxShowTimes));
                        return false;
                    }
                }
                return false;
            }
            increaseSkipCount(location);
            return false;
        } else {
            AdLog.info("AppBack广告禁用");
            return false;
        }
    }

    @Override
    public void hideBanner() {
        bannerManager.hideBanner();
    }

    /**
     * Shows the first ready app-back ad for a location on curActivity and loads the others, with
     * no gates applied. Invalid non-serial ads use loadAdRightNow, and serial ones are queued with
     * mode true, as in showInterstitial.
     */
    public boolean showAppBackAd(String location) {
        AdLog.info("###################Show App Back AD###################");
        ensureConfigLoaded();
        SerialLoader serialLoader = new SerialLoader(location);
        List<InterstitialAdObject> ads = AdPool.getAppBackAds(location);
        boolean isShow = false;
        int numReady = 0;
        String showPlatformName = null;
        String showAdId = null;
        for (InterstitialAdObject ad : ads) {
            if (!ad.isValid()) {
                if (!ad.isSerial()) {
                    ad.loadAdRightNow();
                } else {
                    serialLoader.addAdWithMode(ad, true);
                }
            } else {
                numReady += 1;
                if (!isShow && ad.show(curActivity)) {
                    isShow = true;
                    showPlatformName = ad.getPlatform().getName();
                    showAdId = ad.getId();
                    AdLog.info(String.format(
                        Locale.getDefault(),
                        "showAppBackAd: " + location + "  READY--%s, PRIORITY--%d, PRICE-- %.2f, PLATFORM--%s, ID--%s",
                        isShow, ad.getPriority(), ad.getPrice(), ad.getPlatform().getName(), ad.getId()));
                    // As in showBannerInternal, cache-low-ad mode keeps the loop going after a
                    // show, so ads below it are still loaded or queued.
                    if (!adConfig.isCacheLowAdEnabled())
                        break;
                } else if (ad.isSerial()) {
                    serialLoader.addAdWithMode(ad, true);
                }
            }
            if (!isShow) {
                AdLog.info(String.format(
                    Locale.getDefault(),
                    "showAppBackAd: " + location + "  READY--%s, PRIORITY--%d, PRICE-- %.2f, PLATFORM--%s, ID--%s",
                    isShow, ad.getPriority(), ad.getPrice(), ad.getPlatform().getName(), ad.getId()));
            }
        }
        AdLog.info("######################################");

        AdEventTracker.logEvent("call showAppBackAd: " + location + " return " + isShow, new AdEventTracker.EventParams("prepare_all", numReady + "/" + ads.size())
                .add("all", "" + ads.size())
                .add("network", CommUtil.getNetworkTypeText(curActivity))
                .add("param", appVersion + "--" + location + " " + ads.size() + " ADs show " + showPlatformName + ": " + showAdId));

        // A successful show starts the location's interval and resets its skip count to 0.
        if (isShow) {
            lastAppBackTime = System.currentTimeMillis();
            lastShowTimeByLocation.put(location, lastAppBackTime);
            skipCountByLocation.put(location, 0);
        }
        return isShow;
    }

    /**
     * Builds an ad entry in code for location AppLaunch with the given platform, platform kind,
     * app id and priority, and hands it to the platform manager. A null platform or an invalid SDK
     * makes this a no-op. The AppLaunch interstitials in the pool afterwards are stored in
     * startupAds.
     */
    public void initStartupAD(AdPlatform adPlatform, String platformAdKind, String appId, int priority) {
        if (adPlatform == null) return;
        PlatformManager manager = getPlatformManager(adPlatform);
        if (manager == null || !manager.isSdkValid()) {
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("value", appId + "");
            obj.put("location", "AppLaunch");
            obj.put("ad_kind", AdKind.interstitial.toString());
            obj.put("platform", adPlatform.getShortName());
            obj.put("platform_ad_kind", platformAdKind);
            obj.put("priority", priority);
            obj.put("probability", 1.0);
            obj.put("delay", 0);
            obj.put("duration", 60);
            obj.put("max_times", 0);
            obj.put("pre_load", true);

            manager.makeAd(obj, AdKind.interstitial, platformAdKind);
            startupAds = AdPool.getInterstitialAds("AppLaunch");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true if any ad at the location is currently valid, logging each ad. It neither loads
     * nor shows anything and applies no gates; a location with no ads configured returns false.
     */
    @Override
    public boolean isReady(String location) {
        ensureConfigLoaded();
        boolean isReady = false;
        AdLog.info("##################Is Ad Ready####################");
        String title = "isReady: " + location + " ";
        List<AdObject> ads = AdPool.getAds(location);
        if (ads == null) {
            AdLog.info(title + "not config any ADs");
        } else {
            for (AdObject ad : ads) {
                if (!ad.isValid()) {
                    AdLog.info(String.format(Locale.getDefault(),
                        "%s READY--false, PRIORITY--%d, PRICE-- %.2f, TYPE--%s, PLATFORM--%s, ID--%s",
                        title, ad.getPriority(), ad.getPrice(), ad.getAdKind().toString(), ad.getPlatform().getName(), ad.getId()));
                } else {
                    AdLog.info(String.format(Locale.getDefault(),
                        "%s READY--true, PRIORITY--%d, PRICE-- %.2f, TYPE--%s, PLATFORM--%s, ID--%s",
                        title, ad.getPriority(), ad.getPrice(), ad.getAdKind().toString(), ad.getPlatform().getName(), ad.getId()));
                    isReady = true;
                }
            }
        }
        AdLog.info("######################################");
        AdEventTracker.logEvent("call isReady: return " + isReady, "location", location);
        return isReady;
    }

    /**
     * Starts loading every ad at the location, valid or not: non-serial ads load directly and
     * serial ones go to a SerialLoader. An unknown location does nothing.
     */
    @Override
    public void loadAd(String location) {
        AdLog.info("##################Load Ad####################");
        AdLog.info("load ad at location : " + location);
        ensureConfigLoaded();
        List<AdObject> ads = AdPool.getAds(location);
        if (ads != null) {
            SerialLoader serialLoader = new SerialLoader(location);
            for (AdObject ad : ads) {
                if (!ad.isSerial()) {
                    ad.loadAd();
                } else {
                    serialLoader.addAd(ad);
                }
            }
        }
        AdLog.info("######################################");
    }

    /**
     * Delivers at most one native ad proxy to the listener. A probability refusal returns without
     * calling the listener at all. Every ad gets the shared ThreadSafeLoadListener, so ads still
     * loading report through it later.
     */
    @Override
    public void loadNativeAd(String location, NativeAdLoadListener listener) {
        if (!checkShowProbability(location)) {
            return;
        }
        AdLog.info("###################Load Native AD###################");
        ensureConfigLoaded();
        SerialLoader serialLoader = new SerialLoader(location);
        ThreadSafeLoadListener threadSafeListener = new ThreadSafeLoadListener(location, listener);
        List<NativeAdObject> ads = AdPool.getNativeAds(location);
        boolean isReady = false;
        int numReady = 0;
        String showPlatformName = null;
        String showAdId = null;
        for (NativeAdObject ad : ads) {
            ad.setLoadListener(threadSafeListener);
            // An ad counts as ready only when it is valid and isCanShow; otherwise it is loaded or
            // queued like an invalid one.
            if (!ad.isValid() || !ad.isCanShow()) {
                if (!ad.isSerial()) {
                    ad.loadAd();
                } else {
                    serialLoader.addAd(ad);
                }
            } else {
                numReady += 1;
                if (!isReady) {
                    // The proxy from acquireProxy is offered to the listener, and releaseAd is
                    // called only when the listener reports it taken.
                    if (threadSafeListener.onLoaded(ad.acquireProxy())) {
                        ad.releaseAd();
                    }
                    // Marked ready whether or not the listener took the proxy, so later ready ads
                    // in this loop are not offered.
                    isReady = true;
                    showPlatformName = ad.getPlatform().getName();
                    showAdId = ad.getId();
                    AdLog.info(String.format(
                        Locale.getDefault(),
                        "loadNativeAd: " + location + "  READY--%s, PRIORITY--%d, PRICE-- %.2f, PLATFORM--%s, ID--%s",
                        isReady, ad.getPriority(), ad.getPrice(), ad.getPlatform().getName(), ad.getId()));
                    if (!adConfig.isCacheLowAdEnabled())
                        break;
                } else if (ad.isSerial()) {
                    serialLoader.addAd(ad);
                }
            }
            if (!isReady) {
                AdLog.info(String.format(
                    Locale.getDefault(),
                    "loadNativeAd: " + location + "  READY--%s, PRIORITY--%d, PRICE-- %.2f, PLATFORM--%s, ID--%s",
                    isReady, ad.getPriority(), ad.getPrice(), ad.getPlatform().getName(), ad.getId()));
            }
        }
        AdLog.info("######################################");

        AdEventTracker.logEvent("call loadNativeAd: " + location + " return " + isReady, new AdEventTracker.EventParams("prepare_all", numReady + "/" + ads.size())
                .add("all", "" + ads.size())
                .add("network", CommUtil.getNetworkTypeText(curActivity))
                .add("param", appVersion + "--" + location + " " + ads.size() + " ADs show " + showPlatformName + ": " + showAdId));
    }

    /**
     * A click restarts the interval for interstitial and app-back locations, just as a show or
     * close does.
     */
    @Override
    public void onAdClicked(AdPlatform platform, AdKind adKind, String location) {
        if (adKind == AdKind.interstitial) {
            lastInterstitialTime = System.currentTimeMillis();
            lastShowTimeByLocation.put(location, lastInterstitialTime);
        } else if (adKind == AdKind.app_back) {
            lastAppBackTime = System.currentTimeMillis();
            lastShowTimeByLocation.put(location, lastAppBackTime);
        }
        AdEventTracker.logEvent(EventLevel.important, "platform_" + platform.getName() + "_clicked", new AdEventTracker.EventParams("ad_kind", adKind.name())
                .add("usertype", adConfig.getUserType())
                .add("location", location));
    }

    /**
     * Closing restarts the location's interval and, for interstitials, the global one. An
     * interstitial shown at 0 s and closed at 15 s has its next interval measured from 15 s.
     */
    @Override
    public void onAdClosed(AdPlatform platform, AdKind adKind, String location) {
        if (adKind == currentFullScreenKind) {
            currentFullScreenKind = null;
        }
        if (adKind == AdKind.interstitial) {
            lastInterstitialTime = System.currentTimeMillis();
            lastShowTimeByLocation.put(location, lastInterstitialTime);
        } else if (adKind == AdKind.app_back) {
            lastAppBackTime = System.currentTimeMillis();
            lastShowTimeByLocation.put(location, lastAppBackTime);
        }
    }

    @Override
    public void onAdDisplayFailed(AdPlatform platform, AdKind adKind, String location, int errorCode, String errorMessage) {
    }

    @Override
    public void onAdDisplayed(AdPlatform platform, AdKind adKind, String location) {
        // Every displayed kind increments today's count for that kind, which feeds the daily
        // limits. A banner or native ad shown over a full-screen ad leaves the marker alone.
        if (adKind != AdKind.banner && adKind != AdKind.native_ad) {
            currentFullScreenKind = adKind;
        }
        adConfig.incrementTodayCount(adKind);

        AdEventTracker.EventParams eventParams = new AdEventTracker.EventParams("platform", platform.getName())
                .add("usertype", adConfig.getUserType())
                .add("location", location);
        // Interstitial and app-back share one aggregate event, as do video and reward video;
        // native ads get only the per-platform event.
        if (adKind == AdKind.interstitial || adKind == AdKind.app_back) {
            AdEventTracker.logEvent(EventLevel.important, "all_interstitial_displayed", eventParams);
        } else if (adKind == AdKind.banner) {
            AdEventTracker.logEvent(EventLevel.important, "all_banner_displayed", eventParams);
        } else if (adKind == AdKind.video || adKind == AdKind.reward_video) {
            AdEventTracker.logEvent(EventLevel.important, "all_reward_video_displayed", eventParams);
        }
        AdEventTracker.logEvent(EventLevel.important, "platform_" + platform.getName() + "_displayed", new AdEventTracker.EventParams("ad_kind", adKind.name())
                .add("usertype", adConfig.getUserType())
                .add("location", location));
    }

    @Override
    public void onAdLoadFailed(AdPlatform platform, AdKind adKind, String location, int errorCode, String errorMessage) {
        AdEventTracker.logEvent(EventLevel.important, "platform_" + platform.getName() + "_load_failed", new AdEventTracker.EventParams("ad_kind", adKind.name())
                .add("usertype", adConfig.getUserType())
                .add("error", errorCode + errorMessage));
    }

    @Override
    public void onAdLoaded(final AdPlatform platform, AdKind adKind, final String location) {
        // When a banner loads at a location with a pending show and ads are enabled, the pending
        // banner is shown on the main thread. The helper and location travel as the runnable's two
        // parameters.
        if (adKind == AdKind.banner && bannerManager != null && bannerManager.isPendingShow(location) &&
                adConfig != null && adConfig.isAdEnable()) {
            AdListenerDispatcher.runOnUiThread(new AdListenerDispatcher.ParamPairRunnable(this, location) {
                @Override
                protected void process(Object param1, Object param2) {
                    runPendingBanner((AdManageHelper) param1, (String) param2);
                }

                protected void runPendingBanner(AdManageHelper helper, String location) {
                    bannerManager.showPendingBanner(helper, location);
                }
            });
        }
        AdEventTracker.logEvent(EventLevel.important, "platform_" + platform.getName() + "_loaded", new AdEventTracker.EventParams("ad_kind", adKind.name())
                .add("usertype", adConfig.getUserType()));
    }

    /**
     * Asks each manager in list order; the first that consumes the back press stops the loop and
     * true is returned.
     */
    @Override
    public boolean onBackPressed(Activity activity) {
        synchronized (platformManagers) {
            if (platformManagers != null) {
                for (PlatformManager manager : platformManagers) {
                    if (manager.onBackPressed(activity))
                        return true;
                }
            }
            return false;
        }
    }

    /**
     * Records the activity and forwards create, or marks it pending when no manager exists yet.
     * The screen receiver is registered on this activity; a registration failure is swallowed, and
     * no background detection happens then.
     */
    @Override
    public void onCreate(final Activity activity) {
        this.curActivity = activity;
        synchronized (platformManagers) {
            if (platformManagers != null && !platformManagers.isEmpty()) {
                for (PlatformManager manager : platformManagers) {
                    manager.onCreate(activity);
                }
                pendingCreate = false;
            } else {
                pendingCreate = true;
            }
        }

        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            activity.registerReceiver(screenReceiver, filter);
        } catch (Exception e) {
        }
    }

    /**
     * With no managers this only cancels a pending create. Unregistering a receiver that is not
     * registered throws on Android, and the empty catch absorbs that.
     */
    @Override
    public void onDestroy(Activity activity) {
        synchronized (platformManagers) {
            if (platformManagers == null || platformManagers.isEmpty()) {
                pendingCreate = false;
            } else {
                for (PlatformManager manager : platformManagers) {
                    manager.onDestroy(activity);
                }
            }
        }
        try {
            activity.unregisterReceiver(screenReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Passes a network-available signal to every manager; no state is kept here.
     */
    public void onNetworkToAvailable() {
        synchronized (platformManagers) {
            if (platformManagers != null && !platformManagers.isEmpty()) {
                for (PlatformManager manager : platformManagers) {
                    manager.onNetworkToAvailable();
                }
            }
        }
    }

    /**
     * Setting paused makes screenReceiver ignore close-system-dialogs broadcasts. With no
     * managers, this cancels a pending resume.
     */
    @Override
    public void onPause(Activity activity) {
        this.paused = true;
        synchronized (platformManagers) {
            if (platformManagers == null || platformManagers.isEmpty()) {
                pendingResume = false;
            } else {
                for (PlatformManager manager : platformManagers) {
                    manager.onPause(activity);
                }
            }
        }
    }

    /**
     * Clears paused and records the activity before forwarding, so tryShowAppBack below sees the
     * current activity. The flag is cleared before the attempt, so a refused app-back is not
     * retried until the next background event.
     */
    @Override
    public void onResume(Activity activity) {
        this.paused = false;
        this.curActivity = activity;
        synchronized (platformManagers) {
            if (platformManagers != null && !platformManagers.isEmpty()) {
                for (PlatformManager manager : platformManagers) {
                    manager.onResume(activity);
                }
                pendingResume = false;
            } else {
                pendingResume = true;
            }
        }

        if (needRefreshAppBack) {
            needRefreshAppBack = false;
            if (adConfig.isAdEnable()) {
                tryShowAppBack(adConfig.getAppBackDefLocation());
            }
        }
    }

    /**
     * Forwards start or marks it pending; onStop cancels that pending mark when no manager exists.
     */
    @Override
    public void onStart(Activity activity) {
        synchronized (platformManagers) {
            if (platformManagers != null && !platformManagers.isEmpty()) {
                for (PlatformManager manager : platformManagers) {
                    manager.onStart(activity);
                }
                pendingStart = false;
            } else {
                pendingStart = true;
            }
        }
    }

    @Override
    public void onStop(Activity activity) {
        synchronized (platformManagers) {
            if (platformManagers == null || platformManagers.isEmpty()) {
                pendingStart = false;
            } else {
                for (PlatformManager manager : platformManagers) {
                    manager.onStop(activity);
                }
            }
        }
    }

    /**
     * Only video and reward video completions are logged; other kinds are ignored.
     */
    @Override
    public void onVideoAdComplete(AdPlatform platform, AdKind adKind, String location) {
        if (adKind == AdKind.video || adKind == AdKind.reward_video) {
            AdEventTracker.EventParams eventParams = new AdEventTracker.EventParams("platform", platform.getName())
                    .add("usertype", adConfig.getUserType())
                    .add("location", location);
            AdEventTracker.logEvent(EventLevel.important, "all_video_complete", eventParams);
        }
    }

    @Override
    public void removeBanner(String location) {
        bannerManager.removeBanner(location);
    }

    /**
     * Applies only to entries parsed after it is set; config already parsed, such as the one from
     * init, is not parsed again.
     */
    public void setExtendedConfigListener(ExtendedConfigListener listener) {
        this.extendedConfigListener = listener;
    }

    /**
     * Each overload fills one target: a context, a container view, or curActivity as the activity.
     */
    @Override
    public boolean showBanner(Context context, String location) {
        return showBannerInternal(location, context, null, null);
    }

    @Override
    public boolean showBanner(ViewGroup containerView, String location) {
        return showBannerInternal(location, null, null, containerView);
    }

    @Override
    public boolean showBanner(String location) {
        return showBannerInternal(location, null, curActivity, null);
    }

    /**
     * Works as a toggle: a second call while the exit view is attached cancels it and shows
     * nothing. A detached view from an earlier call is dropped. The listener's own view is
     * preferred, then DefaultExitView; a null activity shows nothing.
     */
    @Override
    public void showExitView(Activity activity, ExitViewListener listener) {
        if (exitView != null) {
            if (exitView.getParent() != null) {
                exitView.cancel();
                exitView = null;
                return;
            } else {
                exitView = null;
            }
        }

        if (activity != null) {
            if (listener != null) {
                exitView = listener.getExitView();
            }
            if (exitView == null) {
                exitView = new DefaultExitView(activity, listener);
            }
            exitView.show(activity);
        }
    }

    /**
     * Gates in order: skip count (a refusal increments it), probability, daily cap, global
     * interstitial interval, per-location interval. With a 60000 ms global interval and the last
     * interstitial shown, clicked or closed 40000 ms ago, the call is refused and the event
     * records 4 tens of seconds. Only then are ads walked, as in showAppBackAd.
     */
    @Override
    public boolean showInterstitial(String location) {
        if (!checkShowIntervalCount(location)) {
            increaseSkipCount(location);
            return false;
        }
        if(!checkShowProbability(location)) {
            return false;
        }
        int maxShowTimes = adConfig.getMaxShowTimes(AdKind.interstitial);
        // A cap of 0 or less means no daily limit. With cap 5, the call after five displays
        // counted today by onAdDisplayed is refused.
        if (maxShowTimes > 0 && adConfig.getTodayCount(AdKind.interstitial) >= maxShowTimes) {
            AdEventTracker.logEvent("reach interval max show times", new AdEventTracker.EventParams("location", location)
                    .add("max_limit", "" + maxShowTimes));
            AdLog.info(String.format(Locale.getDefault(), "插屏广告位<%s>无效，达到插屏总数最大次数限制%d", location, maxShowTimes));
            return false;
        }
        long currTime = System.currentTimeMillis();
        long showInterval = currTime - lastInterstitialTime;
        if (showInterval < adConfig.getInterstitialIntervalTime()) {
            AdEventTracker.logEvent("not out all location interval time", new AdEventTracker.EventParams("location", location)
                    .add("interval 10s", "" + (int)(showInterval / 10000)));
            AdLog.info(String.format(Locale.getDefault(), "插屏广告位<%s>无效，不满足所有插屏最小间隔时间 %d / %d", location, showInterval, adConfig.getInterstitialIntervalTime()));
            return false;
        }
        if(!checkShowInterval(location)){
            return false;
        }

        AdLog.info("###################Show Interstitial AD###################");
        ensureConfigLoaded();
        SerialLoader serialLoader = new SerialLoader(location);
        List<InterstitialAdObject> ads = AdPool.getInterstitialAds(location);
        boolean isShow = false;
        int numReady = 0;
        String showPlatformName = null;
        String showAdId = null;
        for (InterstitialAdObject ad : ads) {
            if (!ad.isValid()) {
                if (!ad.isSerial()) {
                    ad.loadAdRightNow();
                } else {
                    serialLoader.addAdWithMode(ad, true);
                }
            } else {
                numReady += 1;
                if (!isShow && ad.show(curActivity)) {
                    isShow = true;
                    showPlatformName = ad.getPlatform().getName();
                    showAdId = ad.getId();
                    AdLog.info(String.format(
                        Locale.getDefault(),
                        "showInterstitial: " + location + "  READY--%s, PRIORITY--%d, PRICE-- %.2f, PLATFORM--%s, ID--%s",
                        isShow, ad.getPriority(), ad.getPrice(), ad.getPlatform().getName(), ad.getId()));
                    if (!adConfig.isCacheLowAdEnabled())
                        break;
                } else if (ad.isSerial()) {
                    serialLoader.addAdWithMode(ad, true);
                }
            }
            if (!isShow) {
                AdLog.info(String.format(
                    Locale.getDefault(),
                    "showInterstitial: " + location + "  READY--%s, PRIORITY--%d, PRICE-- %.2f, PLATFORM--%s, ID--%s",
                    isShow, ad.getPriority(), ad.getPrice(), ad.getPlatform().getName(), ad.getId()));
            }
        }
        AdLog.info("######################################");

        AdEventTracker.logEvent("call showInterstitial: " + location + " return " + isShow, new AdEventTracker.EventParams("prepare_all", numReady + "/" + ads.size())
                .add("all", "" + ads.size())
                .add("network", CommUtil.getNetworkTypeText(curActivity))
                .add("param", appVersion + "--" + location + " " + ads.size() + " ADs show " + showPlatformName + ": " + showAdId));

        if (isShow) {
            lastInterstitialTime = System.currentTimeMillis();
            lastShowTimeByLocation.put(location, lastInterstitialTime);
            skipCountByLocation.put(location, 0);
        }
        return isShow;
    }

    /**
     * Wraps the display helper in a load listener that builds the platform's default view.
     * Returning true tells ThreadSafeLoadListener the proxy is used. Each failure reports its own
     * code: 1 for no proxy, 2 for no context, 0 for no view.
     */
    @Override
    public void showNativeAd(String location, final NativeAdDisplayHelper displayHelper) {
        AdLog.info("###################Show Native AD###################");
        loadNativeAd(location, new NativeAdLoadListener() {
            @Override
            public void onFailed(int errorCode, String errorMessages) {
                if (displayHelper != null) {
                    displayHelper.onFailed(errorCode, errorMessages);
                }
            }

            @Override
            public boolean onLoaded(NativeAdProxy proxy) {
                if (displayHelper != null) {
                    if (proxy == null) {
                        displayHelper.onFailed(1, "no ad data");
                        return false;
                    }
                    if (displayHelper.getContext() == null) {
                        displayHelper.onFailed(2, "context is null");
                        return false;
                    }
                    BaseNativeAdView view = proxy.getDefaultView(
                            displayHelper.getContext(),
                            displayHelper.getViewStyle(proxy.getAdPlatform()));
                    if (view != null) {
                        displayHelper.onViewPrepared(view);
                        return true;
                    } else {
                        displayHelper.onFailed(0, "no ad view");
                    }
                }
                return false;
            }
        });
    }

    @Override
    public boolean showRewardVideoAd(String location, BaseVideoAdListener videoAdListener) {
        // The caller's listener is added to the shared dispatcher before the show, so it receives
        // events from all ads, not just this video, until the next call puts its own in its place.
        AdListenerDispatcher.getInstance().removeAdListener(rewardVideoListener);
        rewardVideoListener = videoAdListener;
        AdListenerDispatcher.getInstance().addAdListener(videoAdListener);
        return showVideoAd(location);
    }

    /**
     * If the AppLaunch location has no ads in the pool, the ads captured by initStartupAD are
     * added back before showInterstitial applies its usual gates.
     */
    public void showStartupAD() {
        if(AdPool.getInterstitialAds("AppLaunch").isEmpty() && startupAds != null){
            for (AdObject adObj : startupAds) {
                AdPool.addToPool(adObj);
            }
        }
        showInterstitial("AppLaunch");
    }

    /**
     * Applies only the probability gate: no skip count, daily cap or interval is checked, and no
     * show time is recorded here. Ads are walked like the other kinds and shown via showVideo,
     * which takes no activity.
     */
    @Override
    public boolean showVideoAd(String location) {
        if(!checkShowProbability(location)){
            return false;
        }
        AdLog.info("##################Show Video AD####################");
        AdEventTracker.log("call showVideoAd: " + location);
        ensureConfigLoaded();
        SerialLoader serialLoader = new SerialLoader(location);
        List<VideoAdObject> ads = AdPool.getVideoAds(location);
        boolean isShow = false;
        int numReady = 0;
        String showPlatformName = null;
        String showAdId = null;
        for (VideoAdObject ad : ads) {
            if (!ad.isValid()) {
                if (!ad.isSerial()) {
                    ad.loadAd();
                } else {
                    serialLoader.addAd(ad);
                }
            } else {
                numReady += 1;
                if (!isShow && ad.showVideo()) {
                    isShow = true;
                    showPlatformName = ad.getPlatform().getName();
                    showAdId = ad.getId();
                    AdLog.info(String.format(
                        Locale.getDefault(),
                        "showVideo: " + location + "  READY--%s, PRIORITY--%d, PRICE-- %.2f, PLATFORM--%s, ID--%s",
                        isShow, ad.getPriority(), ad.getPrice(), ad.getPlatform().getName(), ad.getId()));
                    if (!adConfig.isCacheLowAdEnabled())
                        break;
                } else if (ad.isSerial()) {
                    serialLoader.addAd(ad);
                }
            }
            if (!isShow) {
                AdLog.info(String.format(
                    Locale.getDefault(),
                    "showVideo: " + location + "  READY--%s, PRIORITY--%d, PRICE-- %.2f, PLATFORM--%s, ID--%s",
                    isShow, ad.getPriority(), ad.getPrice(), ad.getPlatform().getName(), ad.getId()));
            }
        }
        AdLog.info("######################################");

        AdEventTracker.logEvent("call showVideoAd: " + location + " return " + isShow, new AdEventTracker.EventParams("prepare_all", numReady + "/" + ads.size())
                .add("all", "" + ads.size())
                .add("network", CommUtil.getNetworkTypeText(curActivity))
                .add("param", appVersion + "--" + location + " " + ads.size() + " ADs show " + showPlatformName + ": " + showAdId));

        return isShow;
    }
}

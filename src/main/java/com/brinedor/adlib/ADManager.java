/*
 * Serves as the single entry point an app calls to set up and drive ad display. It loads a cached
 * ad configuration, starts network monitoring, initializes the helper that manages ad platforms,
 * and can fetch an encrypted online configuration by HTTP POST. Most public calls first check the
 * enabled flags, log a tracking event, then forward to AdManageHelper, usually as a Runnable
 * posted to the main thread through the dispatcher. Before the flags come from the cached fields;
 * once adConfig exists they come from the configuration. One of the init methods must run first:
 * until adConfig is set, config-dependent getters return defaults and setters only change local
 * flags or do nothing. Network callbacks feed onNetworkChanged, which refetches the configuration
 * and notifies the helper when the device goes from offline to online.
 */
package com.brinedor.adlib;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.common.AdListener;
import com.brinedor.adlib.common.AdManageHelper;
import com.brinedor.adlib.common.BooleanResultListener;
import com.brinedor.adlib.common.ExitViewListener;
import com.brinedor.adlib.common.ExtendedConfigListener;
import com.brinedor.adlib.common.NativeAdDisplayHelper;
import com.brinedor.adlib.common.NativeAdLoadListener;
import com.brinedor.adlib.common.VideoAdListener;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.event.EventLevel;
import com.brinedor.adlib.event.EventLog;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.ui.BaseInterstitialActivity;
import com.brinedor.adlib.ui.views.BaseNativeBannerView;
import com.brinedor.adlib.utils.CommUtil;
import com.brinedor.adlib.utils.NetUtil;
import com.brinedor.adlib.utils.jsonparse.JSONUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AdConfigCache;
import unnamed.AdEventTracker;
import unnamed.AdListenerDispatcher;
import unnamed.AdLog;
import unnamed.AdPool;
import unnamed.AdStatistics;
import unnamed.BannerManager;
import unnamed.BaseVideoAdListener;
import unnamed.DesCrypto;
import unnamed.GameAdUrls;
import unnamed.LooperThread;
import unnamed.Md5Util;

/**
 * Holds the ad state for the process behind the lazily created singleton from getInstance; the
 * private constructor means every caller shares that one object.
 */
public final class ADManager {
    private static ADManager instance = null;
    /**
     * Set only by the private init(Context); while it is null, requestNetConfig returns early and
     * getApplicationContext returns null.
     */
    private Context context;
    private AdManageHelper adHelper;
    /**
     * Fallback read by isAdEnable only while adConfig is null; setAdEnable writes it and
     * init(Context) overwrites it from the cached configuration.
     */
    private boolean adEnabled;
    /**
     * Fallback read by isRewardAdEnable only while adConfig is null, written by setRewardAdEnable
     * and init(Context).
     */
    private boolean rewardAdEnabled;
    private AdListenerDispatcher dispatcher;
    /**
     * Decides whether onNetworkChanged refetches the online configuration after reconnecting;
     * taken from InitOptions or the onAppCreate argument, true by default.
     */
    private boolean requestOnlineConfig;
    /**
     * Previous connectivity as last recorded by onNetworkChanged or monitorNetwork; comparing it
     * with the dispatcher's current display flag is how a change to online is detected.
     */
    private boolean networkAvailable;

    /**
     * Reset by init(Context, InitOptions) and onAppCreate, and turned into elapsed time for the
     * timing events; static and package-visible.
     */
    static long startTimeMillis = 0;

    /**
     * Null until the private init(Context) runs; many methods test it to tell whether
     * initialization has happened and return a default otherwise.
     */
    private AdConfigCache adConfig = null;

    /**
     * Starts with both ad flags on and online config requested, so before init every isAdEnable
     * check passes.
     */
    private ADManager() {
        this.adHelper = new AdManageHelper();
        this.adEnabled = true;
        this.rewardAdEnabled = true;
        this.dispatcher = AdListenerDispatcher.getInstance();
        this.requestOnlineConfig = true;

        // Remains false until monitorNetwork sees a connected network, so a callback after an
        // offline start counts as a change to online.
        this.networkAvailable = false;
    }

    /**
     * Logs one tracking event for the current connectivity, with the network type text only when a
     * network is present; each init path calls it right after helper setup.
     */
    private void reportNetworkState() {
        int type = CommUtil.getNetworkType(context);
        final String countryCode = CommUtil.getCountryCode();
        // 0 means no network
        if (type != 0) {
            final String typeText = CommUtil.getNetworkTypeText(type);
            AdEventTracker.logEvent("network enable", new AdEventTracker.EventParams("network", typeText).add("country", countryCode));
        } else {
            AdEventTracker.logEvent("network disable", new AdEventTracker.EventParams("country", countryCode));
        }
    }

    /**
     * Sets the dispatcher's display flag once from the active network, then on Android N and above
     * registers a callback that keeps it current. Wi-Fi turns play-once on, mobile turns it off,
     * and any other connected type leaves that flag as it was.
     */
    private void monitorNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = manager.getActiveNetworkInfo();
        // With no active network, ads are marked not displayable and networkAvailable stays false.
        if (activeInfo == null) {
            AdListenerDispatcher.getInstance().setAdDisplayEnabled(false);
        } else {
            if (!activeInfo.isConnected()) {
                AdListenerDispatcher.getInstance().setAdDisplayEnabled(false);
            } else {
                if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    AdListenerDispatcher.getInstance().setPlayOnceEnabled(true);
                } else if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    AdListenerDispatcher.getInstance().setPlayOnceEnabled(false);
                }
                AdListenerDispatcher.getInstance().setAdDisplayEnabled(true);
                // Recorded here so the first callback after a connected start is not treated as a
                // change to online.
                networkAvailable = true;
            }
        }

        // Below API 24 no callback is registered, so this method does not update the display flag
        // again after the check above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Each callback sets the display flag before calling onNetworkChanged, because that
            // method reads the flag to decide whether the network just came back.
            ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    Log.i("AdlibConnectManager", "onAvailable: ");
                    AdListenerDispatcher.getInstance().setAdDisplayEnabled(true);
                    onNetworkChanged();
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    Log.i("AdlibConnectManager", "onLost: ");
                    AdListenerDispatcher.getInstance().setAdDisplayEnabled(false);
                    onNetworkChanged();
                }
            };

            manager.requestNetwork(new NetworkRequest.Builder().build(), networkCallback);
            Log.i("AdlibConnectManager", "requestNetwork: ");
        }
    }

    /**
     * 计时调度，异步加载
     */
    private void postTask(String fromText, final Runnable runnable) {

        if (runnable == null) {
            return;
        }

        // The delay comes from adConfig.getShowDelay for the location: a positive value, say 500,
        // posts the runnable to the main thread after that delay, while 0, a negative value or a
        // missing adConfig posts it with no delay.
        int delay = 0;
        if (adConfig != null) {
            delay = adConfig.getShowDelay(fromText);
        }
        if (delay > 0) {
            dispatcher.postDelayedOnMainThread(runnable, delay);
        } else {
            dispatcher.postToMainThread(runnable);
        }
    }


    /**
     * The three overloads share one pattern: log the call with its location and the ad_enable
     * flag, return false when ads are off, else ask the helper to show the banner in the given
     * Context, in a container, or in the helper's own place. The public showBanner methods call
     * them from inside main-thread Runnables.
     */
    private boolean showBannerIfEnabled(Context context, String fromText) {
        final boolean adEnable = isAdEnable();
        AdEventTracker.logEvent("call_manager_showBanner:", new AdEventTracker.EventParams("location", fromText).add("ad_enable", adEnable + ""));
        if (!adEnable) {
            return false;
        }
        return adHelper.showBanner(context, fromText);
    }

    /**
     * Same as above but places the banner in the given ViewGroup.
     */
    private boolean showBannerIfEnabled(ViewGroup viewGroup, String fromText) {
        final boolean adEnable = isAdEnable();
        AdEventTracker.logEvent("call_manager_showBanner:", new AdEventTracker.EventParams("location", fromText).add("ad_enable", adEnable + ""));
        if (!adEnable) {
            return false;
        }
        return adHelper.showBanner(viewGroup, fromText);
    }

    private boolean showBannerIfEnabled(String fromText) {
        final boolean adEnable = isAdEnable();
        AdEventTracker.logEvent("call_manager_showBanner:", new AdEventTracker.EventParams("location", fromText).add("ad_enable", adEnable + ""));
        if (!adEnable) {
            return false;
        }
        return adHelper.showBanner(fromText);
    }

    /**
     * Converts the banner height from BannerManager from dip to pixels for the given context; a
     * null context gives 0. Being static, it works before init.
     */
    public static int getBannerHeightInPixels(Context context) {
        int pixels = 0;
        if (context != null) {
            int dips = BannerManager.getBannerHeight(context);
            pixels = CommUtil.dip2px(context, dips);
        }
        return pixels;
    }

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static ADManager getInstance() {
        if (null == instance) {
            instance = new ADManager();
        }
        return instance;
    }

    /**
     * One-time setup shared by every init path: it stores the context, gives the dispatcher the
     * application context, loads the cached configuration, copies its global flags into the
     * fallback fields, sets up the image loader and starts network monitoring. Every caller guards
     * it with adConfig == null, so it runs once.
     */
    private void init(Context context) {
        this.context = context;

        dispatcher.setApplicationContext(context.getApplicationContext());

        adConfig = AdConfigCache.getInstance(context);

        // The helper gets the configuration here, before helper.init runs in the public init
        // paths.
        adHelper.setAdConfig(adConfig);
        // 是否显示广告
        adEnabled = adConfig.isAdEnable();
        // Once adConfig is set, as it is just above, isAdEnable and isRewardAdEnable read the
        // configuration directly instead of these fields.
        rewardAdEnabled = adConfig.isRewardAdEnable();

        // The image loader is a process-wide singleton, so it is configured only if not yet
        // initialized: 10 MB memory cache, a 30 MB disk cache capped at 1000 files named by MD5,
        // thread priority 3 (NORM_PRIORITY 5 minus 2), and last-in-first-out order so the newest
        // requests load first.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).memoryCacheSize(10 * 1024 * 1024)
                    .diskCacheSize(30 * 1024 * 1024).diskCacheFileCount(1000).tasksProcessingOrder(QueueProcessingType.LIFO).build();

            ImageLoader.getInstance().init(config);
        }
        // Runs after the dispatcher has its context, since the network checks and callbacks update
        // the dispatcher's flags.
        monitorNetwork(context);
        AdLog.info("AdLib环境初始化完成");

    }

    public void addAdListener(AdListener l) {
        dispatcher.addAdListener(l);
    }

    /**
     * Video listeners are registered through the dispatcher's addAdListener as well.
     */
    public void addVideoAdListener(VideoAdListener l) {
        dispatcher.addAdListener(l);
    }

    /**
     * Returns 0 before init; otherwise the click count kept by the configuration.
     */
    public int getAdClickCount() {
        if (adConfig == null) {
            return 0;
        }
        return adConfig.getAdClickCount();
    }

    public int getAdClickCount(AdPlatform adPlatform, AdKind adKind, String key) {
        if (adConfig == null) {
            return 0;
        }
        return adConfig.getAdClickCount(adPlatform, adKind, key);
    }

    public String getAdGroupName() {
        if (adConfig == null) {
            return null;
        }
        return adConfig.getGroupName();
    }

    /**
     * Returns the configuration's user id, or null before init.
     */
    public String getAdvertiseId() {
        if (adConfig == null) {
            return null;
        }
        return adConfig.getUserId();
    }

    public Context getApplicationContext() {
        return context != null ? context.getApplicationContext() : null;
    }

    public Activity getCurActivity() {
        if (adHelper == null) {
            return null;
        }
        return adHelper.getCurActivity();
    }

    public String getVersion() {
        return "1.2.18";
    }

    /**
     * Posted to the main thread and, unlike showBanner, done without checking whether ads are
     * enabled.
     */
    public void hideBanner() {
        AdEventTracker.log("call_manager_hideBanner:");
        dispatcher.postToMainThread(new Runnable() {

            @Override
            public void run() {
                adHelper.hideBanner();
            }
        });
    }

    /**
     * *
     * 初始化SDK
     * <p>
     * adLibInitOptions 外部传入的初始化配置
     */
    public void init(Context context, InitOptions adLibInitOptions) {
        // The static start time is reset on every call, so init_take_time measures this call only.
        startTimeMillis = System.currentTimeMillis();

        // Skipped when onAppCreate or another init path has already loaded the configuration.
        if (adConfig == null) {
            init(context);
        }

        // Statistics are initialized and flushed even when ads end up disabled.
        AdStatistics.getInstance().init(context);
        AdStatistics.getInstance().flush();

        // Either normal or rewarded ads being enabled is enough to continue.
        if (isAdEnable() || isRewardAdEnable()) {
            // isInited also treats a non-empty AdPool as initialized; when the pool is not empty,
            // helper setup and the online request are skipped, but the timing event is still
            // logged.
            if (AdPool.isEmpty()) {

                adHelper.init(this, adLibInitOptions);

                reportNetworkState();
                // 是否使用在线配置
                requestOnlineConfig = adLibInitOptions.isRequestOnlineConfig();

                if (requestOnlineConfig) {
                    requestNetConfig();
                }

            }

            AdEventTracker.logEvent("init_take_time", "time", CommUtil.secondsToStart(startTimeMillis) + "");

        } else {
            AdEventTracker.log("AD library disabled and stop init");
            AdLog.info("广告已禁用");
        }
    }

    /**
     * For use after launch, possibly after onAppCreate has run. If the configuration is missing,
     * it loads it through onAppCreate, which also requests the online config when the options ask
     * for it. It then initializes the helper without the AdPool check and without a second config
     * request, and times itself from a local start time.
     */
    public void initAfterLaunch(Context context, InitOptions options) {

        final long startTime = System.currentTimeMillis();

        if (adConfig == null) {
            // Passes the application context, so the stored context becomes that one, whereas the
            // other paths store the context they are given.
            onAppCreate(context.getApplicationContext(), options.isRequestOnlineConfig());
        }

        AdStatistics.getInstance().init(context);
        AdStatistics.getInstance().flush();

        if (isAdEnable() || isRewardAdEnable()) {
            adHelper.init(this, options);
            reportNetworkState();
            AdEventTracker.logEvent("init_after_take_time", "time", CommUtil.secondsToStart(startTime) + "");
        } else {
            AdEventTracker.log("AD library disabled and stop init");
            AdLog.info("广告已禁用");
        }
    }

    /**
     * Loads the configuration and sets up the image loader on the calling thread, then runs
     * statistics, helper init and the online request on a new LooperThread. When ads are disabled
     * it logs no tracking event, only the local log line.
     */
    public void initAsync(Context context, final InitOptions options) {

        if (adConfig == null) {
            init(context);
        }
        // Set before the thread starts so onNetworkChanged already sees the choice while the
        // background work is running.
        this.requestOnlineConfig = options.isRequestOnlineConfig();

        new LooperThread(new Runnable() {
            @Override
            public void run() {

                // Uses the stored context, which init(Context) set from the argument.
                AdStatistics.getInstance().init(ADManager.this.context);
                AdStatistics.getInstance().flush();

                if (isAdEnable() || isRewardAdEnable()) {
                    if (AdPool.isEmpty()) {
                        adHelper.init(ADManager.this, options);
                        reportNetworkState();
                        if (options.isRequestOnlineConfig()) {
                            requestNetConfig();
                        }
                    }

                } else {

                    AdLog.info("广告已禁用");
                }
            }
        }).start();
    }

    /**
     * 初始化启动广告
     *
     * @param platform 广告平台
     * @param appId    广告ID
     */
    public void initStartupAD(AdPlatform platform, String appId, int priority) {
        // Defaults the ad type to the string "interstitial".
        initStartupAD(platform, "interstitial", appId, priority);
    }

    /**
     * 初始化启动广告
     *
     * @param platform 广告平台
     * @param type     广告类型
     * @param appId    广告ID
     */
    public void initStartupAD(AdPlatform platform, String type, String appId, int priority) {
        // The request is dropped without notice when ads are disabled.
        if (isAdEnable()) {
            adHelper.initStartupAD(platform, type, appId, priority);
        }
    }

    /**
     * 检查是否允许显示广告
     *
     * @return true:允许
     */
    public boolean isAdEnable() {
        // Before init, the constructor default or the value from setAdEnable decides.
        if (adConfig == null) {
            return adEnabled;
        }

        // The global switch counts only if at least one of the six kinds is enabled: global on
        // with all six kinds off gives false, and any kind on with the global switch off also
        // gives false.
        if (adConfig.isAdEnable(AdKind.interstitial) || adConfig.isAdEnable(AdKind.reward_video) || adConfig.isAdEnable(AdKind.video) || adConfig.isAdEnable(AdKind
                .banner) || adConfig.isAdEnable(AdKind.app_back) || adConfig.isAdEnable(AdKind.native_ad)) {
            return adConfig.isAdEnable();
        }
        return false;
    }

    /**
     * 检查某类广告是否打开
     *
     * @param adKind 广告类型
     * @return true :打开，false:关闭
     */
    public boolean isAdEnable(AdKind adKind) {
        // Before init every kind is reported as enabled, whatever the fallback flags say.
        if (adConfig == null) {
            return true;
        }
        return adConfig.isAdEnable(adKind);
    }


    public boolean isDebug() {
        return dispatcher.isDebug();
    }

    /**
     * 检查是否已初始化完成
     * <p>
     * result:true 已完成初始化
     */
    public boolean isInited() {
        // Needs both a loaded configuration and a non-empty AdPool, so loading the configuration
        // alone does not count as initialized.
        return adConfig != null && !AdPool.isEmpty();
    }

    public boolean isLogEnable() {
        return dispatcher.isLogEnable();
    }

    public boolean isNewUser() {
        if (adConfig == null) {
            return false;
        }

        return adConfig.isNewUser();
    }

    /**
     * 检查指定位置的广告是否准备好
     *
     * @param fromText 位置
     * @return true:广告已准备好
     */
    public boolean isReady(final String fromText) {
        // Either flag counts, so a location can be reported ready while isAdEnable is false if
        // rewarded video is on; the check runs on the caller's thread rather than being posted.
        final boolean adEnable = isAdEnable() || isRewardAdEnable();
        AdEventTracker.logEvent("call_manager_isReady:", new AdEventTracker.EventParams("location", fromText).add("ad_enable", adEnable + ""));
        boolean result = false;
        if (adEnable) {
            result = adHelper.isReady(fromText);
        }
        return result;
    }

    /**
     * Before init returns the fallback flag; afterwards true if reward_video or video is enabled,
     * and this method itself does not call the configuration's global isAdEnable() the way
     * isAdEnable does.
     */
    public boolean isRewardAdEnable() {

        if (adConfig == null) {
            return rewardAdEnabled;
        }

        return adConfig.isAdEnable(AdKind.reward_video) || adConfig.isAdEnable(AdKind.video);
    }

    /**
     * 是否测试设备
     *
     * @return true:测试设备
     */
    public boolean isTestMode() {
        return dispatcher.isTestMode();
    }

    /**
     * 加载广告
     */
    public void loadAd(final String fromText) {
        // Gated on either ad flag and posted to the main thread; nothing is reported back when
        // disabled.
        final boolean adEnable = isAdEnable() || isRewardAdEnable();
        AdEventTracker.logEvent("call_manager_loadAd:", new AdEventTracker.EventParams("location", fromText).add("ad_enable", adEnable + ""));
        if (adEnable) {
            dispatcher.postToMainThread(new Runnable() {

                @Override
                public void run() {
                    adHelper.loadAd(fromText);
                }
            });
        }
    }

    /**
     * 加载原生广告
     */
    public void loadNativeAd(final String fromText, final NativeAdLoadListener adInfoListener) {
        // Gated only on isAdEnable; when that is false the listener is never called.
        final boolean adEnable = isAdEnable();
        AdEventTracker.logEvent("call_manager_loadNativeAd:", new AdEventTracker.EventParams("location", fromText).add("ad_enable", adEnable + ""));
        if (adEnable) {
            dispatcher.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    adHelper.loadNativeAd(fromText, adInfoListener);
                }
            });
        }
    }


    /**
     * 对Application onCreate方法的调用
     *
     * @param context           上下文
     * @param requestOnlineConfig 是否请求广告在线配置
     */
    public void onAppCreate(Context context, boolean requestOnlineConfig) {
        // Returns at once if any init path has already loaded the configuration, so neither the
        // timing event nor another config request happens.
        if (adConfig != null) {
            return;
        }
        startTimeMillis = System.currentTimeMillis();

        init(context);
        // Stored before the request so that later reconnections follow the same choice.
        this.requestOnlineConfig = requestOnlineConfig;
        if (requestOnlineConfig) {
            requestNetConfig();
        }

        AdEventTracker.logEvent("app_create_take_time", "time", CommUtil.secondsToStart(startTimeMillis) + "");

    }

    /**
     * Returns false without asking the helper when both ad flags are off; otherwise it returns the
     * helper's answer.
     */
    public boolean onBackPressed(Activity activity) {
        boolean result = false;
        if (isAdEnable() || isRewardAdEnable()) {
            result = adHelper.onBackPressed(activity);
        }
        return result;
    }

    /**
     * The lifecycle forwarders from onCreate to onStop pass the activity to the helper only while
     * normal or reward ads are enabled, checked at each call.
     */
    public void onCreate(Activity activity) {
        if (isAdEnable() || isRewardAdEnable()) {
            adHelper.onCreate(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (isAdEnable() || isRewardAdEnable()) {
            adHelper.onDestroy(activity);
        }
    }

    /**
     * Detects a change to online by comparing the previous networkAvailable with the dispatcher's
     * current display flag. Only previous false and current true refetches the configuration (when
     * requestOnlineConfig is set) and tells the helper; other combinations just store the flag.
     * Example: start offline, onAvailable sets the flag true, so this refetches; a later onLost
     * sets it false and only the field changes. Callers must update the display flag before
     * calling.
     */
    public void onNetworkChanged() {


        Log.i("AdlibConnectManager", "onNetworkChanged: start " + networkAvailable);
        if (!networkAvailable) {
            if (dispatcher.isAdDisplayEnabled()) {
                AdEventTracker.log("network changed to available");
                if (requestOnlineConfig) {
                    requestNetConfig();
                }
                adHelper.onNetworkToAvailable();
            }
        }

        // Stored after the work above, so the next call compares against this state.
        networkAvailable = dispatcher.isAdDisplayEnabled();
        Log.i("AdlibConnectManager", "onNetworkChanged: end " + networkAvailable);
    }

    public void onPause(Activity activity) {
        if (isAdEnable() || isRewardAdEnable()) {
            adHelper.onPause(activity);
        }
    }

    public void onResume(Activity activity) {
        if (isAdEnable() || isRewardAdEnable()) {
            adHelper.onResume(activity);
        }
    }

    public void onStart(Activity activity) {
        if (isAdEnable() || isRewardAdEnable()) {
            adHelper.onStart(activity);
        }
    }

    public void onStop(Activity activity) {
        if (isAdEnable() || isRewardAdEnable()) {
            adHelper.onStop(activity);
        }
    }

    /**
     * 注册横幅广告原生UI
     *
     * @param platform  广告平台
     * @param baseClass 继承自BaseNativeBannerView
     */
    public void registerNativeBannerView(AdPlatform platform, Class<? extends BaseNativeBannerView> baseClass) {
        // A registration made before init is dropped, so call this after one of the init methods.
        if (adConfig != null) {
            adConfig.registerNativeBannerView(platform, baseClass);
        }
    }

    /**
     * Same rule as registerNativeBannerView: ignored until the configuration is loaded.
     */
    public void registerNativeInterstitialActivity(AdPlatform platform, Class<? extends BaseInterstitialActivity> baseClass) {
        if (adConfig != null) {
            adConfig.registerNativeInterstitialActivity(platform, baseClass);
        }
    }

    public void removeAdListener(AdListener l) {
        dispatcher.removeAdListener(l);
    }


    /**
     * Posted to the main thread without checking the ad flags, so a banner can still be removed
     * after ads are disabled.
     */
    public void removeBanner(final String fromText) {
        AdEventTracker.log("call_manager_removeBanner:" + fromText);
        dispatcher.postToMainThread(new Runnable() {

            @Override
            public void run() {
                adHelper.removeBanner(fromText);
            }
        });

    }

    /**
     * Posts device and app details to the configuration endpoint and handles the reply in the
     * callback; returns at once before init, since it needs both context and adConfig. It is
     * reached from the init paths, reconnection and user type changes, and each accepted reply
     * passes its data array and version to adHelper.updateOnlineConfig.
     */
    public void requestNetConfig() {

        if (context == null || adConfig == null) {
            return;
        }

        // The tracking event is logged only outside debug mode, while the endpoint URL appears in
        // the local log only in debug mode.
        if (!dispatcher.isDebug()) {
            AdEventTracker.logEvent(EventLevel.normal, "Do AD request");
        }

        AdLog.info("请求广告配置" + (!dispatcher.isDebug() ? "" : GameAdUrls.gameInitAdsUrl));

        String country = CommUtil.getCountryCode();
        int userGroupId = adConfig.getUserGroupId();
        final String appVer = CommUtil.getAppVer(context);
        Map<String, String> map = new HashMap<>();
        map.put("country", country);
        map.put("language", CommUtil.getLangCode());
        map.put("appver", appVer);
        map.put("appvcode", CommUtil.getAppVerCode(context) + "");
        map.put("appid", CommUtil.getPackageName(context));
        map.put("os", "android");
        // Appending an empty string turns a null device id into the text "null" rather than a null
        // map value.
        map.put("deviceid", CommUtil.getDeviceId(context) + "");
        map.put("groupid", userGroupId + "");
        // The user type is sent as an MD5 hash, not as plain text.
        map.put("usertype", Md5Util.md5(adConfig.getUserType()));

        // 请求超时时间（毫秒）
        int timeout = 120000;
        // onResponse reuses this onError for rejected or unreadable replies, so all failures end
        // up in the same tracking event.
        NetUtil.doPost(GameAdUrls.gameInitAdsUrl, timeout, map, new NetUtil.RequestCallback() {

            @Override
            public void onError(String errorMessage) {
                // Country and network type are read again at failure time, so they describe the
                // state when the request failed.
                String countryCode = CommUtil.getCountryCode();
                String networkTypeText = CommUtil.getNetworkTypeText(getApplicationContext());
                String message = networkTypeText + " - " + countryCode + " - " + errorMessage;
                AdEventTracker.logEvent("AD Config Request Error", new AdEventTracker.EventParams("message", message).add("area", countryCode + " - " + errorMessage)
                        .add("network", networkTypeText + "--" + countryCode).add("country", countryCode).add("err", errorMessage + "").add("appver", appVer));

                AdLog.error("请求广告配置失败：" + errorMessage);
            }

            @Override
            public void onResponse(String response) {

                // The reply is a JSON object whose data field, decoded by DesCrypto.decryptBase64,
                // is a second JSON object carrying version, data, configs and init_data.
                try {
                    final JSONObject obj = new JSONObject(response);
                    int code = JSONUtils.getInt(obj, "code", 0);
                    String base64Data = JSONUtils.getString(obj, "data", null);
                    base64Data = DesCrypto.decryptBase64("KEY_PLACEHOLDER", base64Data);

                    JSONObject dataObject = new JSONObject(base64Data);
                    int version = JSONUtils.getInt(dataObject, "version", 0);
                    JSONArray data = JSONUtils.getJSONArray(dataObject, "data", null);
                    // Success needs code 200 and a non-empty data array; code 200 with an empty
                    // array, for example, goes to onError("data wrong").
                    if (code == 200 && data != null && data.length() > 0) {
                        AdEventTracker.logEvent("AD Config Got", new AdEventTracker.EventParams("version", version + "").add("appver", appVer).add("param", (appVer + "##" + version)));

                        // Any failure while reading configs is ignored so it cannot block the
                        // update below; configs.device sets test mode (default false) and
                        // configs.group sets the group name (default "unknown").
                        try {
                            JSONObject configObj = JSONUtils.getJSONObject(dataObject, "configs", null);
                            if (configObj != null) {
                                dispatcher.setTestMode(JSONUtils.getBoolean(configObj, "device", false));
                                adConfig.setUserGroupName(JSONUtils.getString(configObj, "group", "unknown"));
                            }
                        } catch (Exception e) {
                        }
                        AdLog.info("请求广告配置成功" + version);
                        adHelper.updateOnlineConfig(data, version);
                    } else {
                        onError("data wrong");
                    }
                    // Runs after both the success branch and the "data wrong" branch, so init_data
                    // from a decrypted reply is stored even when the data array is rejected; a
                    // missing init_data is passed on as null.
                    adConfig.setPlatformConfig(JSONUtils.getJSONObject(dataObject, "init_data", null));
                } catch (Exception e) {
                    // Parse and decryption exceptions are reported through onError with the
                    // exception message.
                    e.printStackTrace();
                    onError(e.getMessage());
                }

            }
        });
    }

    /**
     * 请求新的用户类型配置
     *
     * @param newType 新的用户类型
     */
    public void requestNewUserTypeConfig(String newType) {
        if (adConfig == null || newType == null) {
            return;
        }

        // A request runs only when the type really changes, so passing the current type again
        // causes no network traffic.
        String curType = adConfig.getUserType();
        if (curType.equals(newType)) {
            return;
        }

        // Stored before the request because requestNetConfig reads the user type for the usertype
        // parameter.
        adConfig.setUserType(newType);

        AdEventTracker.logEvent(EventLevel.normal, "user_type_changed and request config - " + newType);

        requestNetConfig();

    }

    /**
     * Per-kind switches live only in the configuration, so this does nothing before init.
     */
    public void setAdEnable(AdKind adKind, boolean result) {
        if (adConfig != null) {
            adConfig.setAdEnable(adKind, result);
        }
    }


    /**
     * 设置是否显示广告
     *
     * @param result
     */
    public void setAdEnable(boolean result) {
        // Both are written because isAdEnable reads the field before init and the configuration
        // after it.
        adEnabled = result;
        if (adConfig != null) {
            adConfig.setAdEnable(result);
        }
    }

    public void setAppBackAdEnable(boolean adEnable) {
        if (adConfig != null) {
            adConfig.setAppBackAdEnable(adEnable);
        }
    }

    /*
     * 对开发者模式的设置
     */
    public void setDebug(boolean result) {
        dispatcher.setDebug(result);
    }

    public void setExtendedConfigListener(ExtendedConfigListener l) {
        adHelper.setExtendedConfigListener(l);
    }


    /**
     * 设置默认的插屏显示间隔
     *
     * @param interTime 间隔时间
     */
    public void setInterstitialInervalTime(int interTime) {
        if (adConfig != null) {
            adConfig.setDefInterstitialIntervalTime(interTime);
        }
    }

    /**
     * 设置默认的插屏最大显示次数
     *
     * @param maxCount 次数
     */
    public void setInterstitialMaxShowTimes(int maxCount) {
        if (adConfig != null) {
            adConfig.setDefMaxShowTimes(AdKind.interstitial, maxCount);
        }
    }

    /**
     * 设置是否显示Log 用于调试
     *
     * @param result
     */
    public void setLogEnable(boolean result) {
        dispatcher.setLogEnable(result);
    }

    /**
     * Updates the pre-init fallback and, once the configuration is loaded, the configuration as
     * well.
     */
    public void setRewardAdEnable(boolean result) {
        rewardAdEnabled = result;
        if (adConfig != null) {
            adConfig.setRewardAdEnable(result);
        }
    }

    /**
     * 重置测试模式
     * <p>
     * result：true 测试模式
     */
    public void setTestMode(boolean result) {
        dispatcher.setTestMode(result);
    }

    /**
     * 设置用户类型
     *
     * @param type
     */
    public void setUserType(String type) {
        // Unlike requestNewUserTypeConfig, this stores the type without fetching a new
        // configuration, and the change event is logged even before init, when nothing is stored.
        if (adConfig != null) {
            adConfig.setUserType(type);
        }

        AdEventTracker.logEvent(EventLevel.normal, "user_type_changed : " + type);
    }

    /**
     * 尝试显示应用退出广告页面.
     */
    public void showAppBackAd(final String appBackLocation) {
        // Needs both the ad flag and a loaded configuration, because a null or empty location is
        // replaced by the configuration's default app-back location.
        final boolean adEnable = isAdEnable();
        AdEventTracker.logEvent("call_manager_showAppBackAd:", new AdEventTracker.EventParams("location", appBackLocation).add("ad_enable", adEnable + ""));
        if (adEnable && this.adConfig != null) {
            String fromText = appBackLocation;
            if (fromText == null || fromText.isEmpty()) {
                fromText = adConfig.getAppBackDefLocation();
            }
            // ParamRunnable carries the resolved location into run, so the posted task uses that
            // value instead of the raw argument.
            dispatcher.postToMainThread(new AdListenerDispatcher.ParamRunnable<String>(fromText) {
                @Override
                public void run(String fromText) {
                    adHelper.tryShowAppBack(fromText);
                }
            });
        }
    }

    /**
     * 显示应用退出广告页面.
     */
    public void showAppBackAdWithoutLoading(final String appBackLocation) {
        // Resolves the location the same way as showAppBackAd, but calls the helper's
        // showAppBackAd instead of tryShowAppBack.
        final boolean adEnable = isAdEnable();
        AdEventTracker.logEvent("call_manager_showAppBackAdWithoutLoading:", new AdEventTracker.EventParams("location", appBackLocation).add("ad_enable", adEnable + ""));
        if (adEnable && this.adConfig != null) {
            String fromText = appBackLocation;
            if (fromText == null || fromText.isEmpty()) {
                fromText = adConfig.getAppBackDefLocation();
            }
            dispatcher.postToMainThread(new AdListenerDispatcher.ParamRunnable<String>(fromText) {
                @Override
                public void run(String fromText) {
                    adHelper.showAppBackAd(fromText);
                }
            });
        }
    }

    public void showBanner(Context context, String fromText) {
        showBanner(context, fromText, null);
    }


    /***
     * 显示Banner广告
     * @param context 上下文
     * @param fromText 显示来源标记
     */
    public void showBanner(final Context context, final String fromText, final BooleanResultListener l) {
        // The enable check and logging run inside the posted task, so they reflect the flags when
        // the main thread runs it, and the listener receives the result on the main thread.
        dispatcher.postToMainThread(new Runnable() {

            @Override
            public void run() {
                boolean result = showBannerIfEnabled(context, fromText);
                if (l != null) {
                    l.onResult(result);
                }
            }
        });
    }


    public void showBanner(ViewGroup viewGroup, String fromText){
        showBanner(viewGroup,fromText,null);
    }

    /***
     * 显示Banner广告
     * @param viewGroup 父视图
     * @param fromText  显示来源标记
     * @param l 显示结果回调
     */
    public void showBanner(final ViewGroup viewGroup, final String fromText, final BooleanResultListener l){
        dispatcher.postToMainThread(new Runnable() {

            @Override
            public void run() {
                boolean result = showBannerIfEnabled(viewGroup, fromText);
                if (l != null) {
                    l.onResult(result);
                }
            }
        });
    }


    public void showBanner(String fromText) {
        showBanner(fromText, null);
    }


    /**
     * 显示Banner广告
     *
     * @param fromText 显示来源标记
     * @param l
     */
    public void showBanner(final String fromText, final BooleanResultListener l) {
        // With neither a Context nor a container, placement is left to the helper's
        // showBanner(String).
        dispatcher.postToMainThread(new Runnable() {

            @Override
            public void run() {
                boolean result = showBannerIfEnabled(fromText);
                if (l != null) {
                    l.onResult(result);
                }
            }
        });
    }

    /**
     * 显示应用退出页面
     *
     * @param listener 关闭事件监听
     */
    public void showExitView(final Activity activity, final ExitViewListener listener) {
        AdEventTracker.log("call_manager_showExitView:");
        // Shown whatever the ad flags are.
        dispatcher.postToMainThread(new Runnable() {

            @Override
            public void run() {
                adHelper.showExitView(activity, listener);
            }
        });

    }

    /**
     * 显示插屏广告
     *
     * @param fromText 显示来源标记
     */
    public void showInterstitial(String fromText) {
        // Passes a listener that ignores the result.
        showInterstitial(fromText, new BooleanResultListener() {
            @Override
            public void onResult(boolean result) {
            }
        });
    }

    /**
     * 显示插屏广告
     *
     * @param fromText 显示来源标记
     */
    public void showInterstitial(final String fromText, final BooleanResultListener l) {
        // Checked on the caller's thread, unlike showBanner: when disabled the listener gets false
        // at once on that thread, otherwise it gets the helper's result on the main thread after
        // the location's show delay.
        final boolean adEnable = isAdEnable();
        AdEventTracker.logEvent("call_manager_showInterstitial:", new AdEventTracker.EventParams("location", fromText).add("ad_enable", adEnable + ""));
        if (!adEnable) {
            if (l != null) {
                l.onResult(false);
            }
        } else {
            postTask(fromText, new Runnable() {
                @Override
                public void run() {
                    boolean result = adHelper.showInterstitial(fromText);
                    if (l != null) {
                        l.onResult(result);
                    }
                }
            });

        }
    }

    /**
     * 显示原生广告
     *
     * @param fromText 显示来源位置标记
     * @param helper   原生广告显示帮助类
     */
    public void showNativeAd(final String fromText, final NativeAdDisplayHelper helper) {
        // Uses the same per-location delay as interstitials; nothing is reported when disabled.
        final boolean adEnable = isAdEnable();
        AdEventTracker.logEvent("call_manager_showNativeAd:", new AdEventTracker.EventParams("location", fromText).add("ad_enable", adEnable + ""));
        if (adEnable) {
            postTask(fromText, new Runnable() {
                @Override
                public void run() {
                    adHelper.showNativeAd(fromText, helper);
                }
            });

        }

    }

    /**
     * 显示激励视频广告
     *
     * @param fromText 显示来源标记
     * @param l        观看完成事件监听
     */
    public void showRewardVideoAd(final String fromText, final BaseVideoAdListener l) {
        // Gated only on the reward flag, so rewarded video can play while isAdEnable is false.
        final boolean adEnable = isRewardAdEnable();
        AdEventTracker.logEvent("call_manager_showRewardVideoAd:", new AdEventTracker.EventParams("location", fromText).add("ad_enable", adEnable + ""));
        if (adEnable) {
            dispatcher.postToMainThread(new Runnable() {

                @Override
                public void run() {
                    adHelper.showRewardVideoAd(fromText, l);
                }
            });
        }

    }

    /**
     * Unlike the other show methods, this calls the helper directly on the caller's thread instead
     * of posting to the main thread.
     */
    public void showStartupAD() {
        final boolean adEnable = isAdEnable();
        AdEventTracker.logEvent("call_manager_showStartupAD:", new AdEventTracker.EventParams("ad_enable", adEnable + ""));
        if (adEnable) {
            adHelper.showStartupAD();
        }
    }

    /**
     * 显示视频广告
     *
     * @param fromText 显示来源标记
     */
    public void showVideoAd(final String fromText) {
        // Like showRewardVideoAd it is gated on the reward flag, but no listener is passed to the
        // helper.
        final boolean adEnable = isRewardAdEnable();
        AdEventTracker.logEvent("call_manager_showVideoAd:", new AdEventTracker.EventParams("location", fromText).add("ad_enable", adEnable + ""));
        if (adEnable) {
            dispatcher.postToMainThread(new Runnable() {

                @Override
                public void run() {
                    adHelper.showVideoAd(fromText);
                }
            });
        }

    }

    /**
     * Hands the event log to the AdEventTracker singleton.
     */
    public void updateEventLog(EventLog eventLog) {
        AdEventTracker.getInstance().setEventLog(eventLog);
    }


}

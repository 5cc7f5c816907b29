/*
 * Keeps the load and display state of one ad unit on one platform, shared by every AdObject
 * attached to it, and turns load, show, click and close callbacks into event logs, listener
 * notifications and statistics records. TaskStarter or load() calls startLoad, which calls the
 * subclass's loadAd. The subclass then reports back through onLoaded/onAdLoaded or onLoadFailed,
 * and later through onShown, onClicked, onClosed or onShowError. The loaded, loading and
 * displaying flags are guarded by the task's monitor, and the ads list by its own lock. Retries
 * and reloads are scheduled through AdTimerPool, using the shortest cache interval of the attached
 * ads or a delay read from their extension JSON.
 */
package unnamed;

import com.brinedor.adlib.ADManager;
import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.PlatformManager;
import com.brinedor.adlib.utils.CommUtil;
import com.brinedor.adlib.utils.jsonparse.JSONUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.AdEventTracker.EventParams;

public abstract class AdTask {
    /**
     * The ad most recently passed to startLoad, showBanner or showAd; onShowError reports against
     * it and reload timers are keyed on it. It is null until one of those runs.
     */
    protected AdObject adObject;

    /**
     * Lets outside code start a load, since startLoad is private; a null task is ignored.
     */
    public static class TaskStarter {
        protected void start(AdTask task, AdObject ad) {
            if (task != null) {
                task.startLoad(ad);
            }
        }
    }

    private synchronized void setDisplaying(boolean displaying) {
        this.displaying = displaying;
    }

    // Smallest non-zero cache interval of the attached ads, or the default one.
    private long computeCacheInterval() {
        // Zero means no interval has been found yet. An ad without one (zero or less) is skipped,
        // so it does not override the others whatever the order.
        long interval = 0;
        synchronized (ads) {
            for (AdObject ad : ads) {
                long adInterval = ad.getCacheInterval();
                if (adInterval > 0 && (interval == 0 || adInterval < interval)) {
                    interval = adInterval;
                }
            }
        }

        // Example: intervals 30000, 0 and 20000 give 20000. If every ad has 0 or less, or the list
        // is empty, the subclass default is used (50000 in BannerTask, 60000 in InterstitialTask).
        if (interval == 0) {
            interval = getDefaultInterval();
        }

        return interval;
    }

    private synchronized void updateLoadedTime() {
        loadedTime = System.currentTimeMillis();
    }

    private PlatformManager platformManager;
    private String adId;
    /**
     * Prefix for every log line; init rebuilds it from getKey, which yields the same text as the
     * constructor.
     */
    private String TAG;

    public AdTask(PlatformManager platformManager, AdKind adKind, String adId) {
        this.platformManager = platformManager;
        this.adKind = adKind;
        this.adId = adId;
        // Throws if platformManager is null or has no platform, because its name is read here.
        TAG = "task_" + platformManager.getAdPlatform().getName() + "_" + adKind + "_" + adId + "_";
    }

    public String getId() {
        return adId;
    }

    /**
     * Joins the platform name, the kind's string form and the id with underscores, reading the
     * platform anew on each call.
     */
    public String getKey() {
        return platformManager.getAdPlatform().getName() + "_" + adKind + "_" + adId;
    }

    public AdKind getAdType() {
        return adKind;
    }

    public PlatformManager getPlatformManager() {
        return platformManager;
    }

    /**
     * AdObjects sharing this task, each held once because addAd checks contains first; reads and
     * changes happen under the list's own lock, not the task monitor.
     */
    private final ArrayList<AdObject> ads = new ArrayList<>();
    private AdKind adKind;
    private long loadedTime = 0;
    private boolean displaying = false;
    private boolean loaded = false;
    private boolean loading = false;
    /**
     * Version fields merged into every event; while it is null (before init), log and logEvent
     * send events without them.
     */
    private EventParams appConfig = null;

    /**
     * Does nothing while a load is pending, a loaded ad is waiting or an ad is on screen, and also
     * when every attached ad has reached its limit. The loading flag is set before loadAd so a
     * second call is refused; if loadAd throws, the flag is cleared so a later call can retry.
     */
    private synchronized void startLoad(final AdObject ad) {
        if (!isLoaded() && !isLoading() && !isDisplaying()) {
            if (!isAllAdsUnavailable()) {
                try {
                    adObject = ad;
                    // Start time for the time-cost values that onLoaded and onLoadFailed compute.
                    requestTime = System.currentTimeMillis();
                    setLoading(true);
                    ad.onLogAdLoad();
                    log("start_load");
                    loadAd(ad);
                } catch (Exception e) {
                    e.printStackTrace();
                    setLoading(false);
                }
            }
        }
    }

    /**
     * A negative price, such as the initial -2, makes getPrice fall back to minPrice.
     */
    protected void setPrice(double p) {
        price = p;
    }

    /**
     * Clears both flags, logs the error with its time cost and reports it to each attached ad and
     * to the listeners, then schedules a retry if that is allowed.
     */
    protected synchronized void onLoadFailed(final int errCode, final String errorMsg) {
        try {
            // Whole seconds since startLoad; for example, a 2500 ms request gives 2.
            final int timeCost = (int) ((System.currentTimeMillis() - requestTime) / 1000);
            setLoaded(false);
            setLoading(false);
            logEvent("load_error", new EventParams("error", "" + errorMsg).add("errCode", "" + errCode)
                    .add(EXTENSION_KEY_TIME_COST, "" + timeCost));

            synchronized (ads) {
                for (final AdObject ad : ads) {
                    ad.onLogAdError(errCode, errorMsg);
                    AdListenerDispatcher.notifyAdLoadFailed(ad.getPlatform(), ad.getAdKind(), ad.getLocation(), errCode,
                            errorMsg);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }


        // Retries stop once failCount reaches maxTryCount (100 unless reload_max_try_count sets
        // it), and only onLoaded resets the count. A reloadDelay of 0 means the cache interval is
        // used.
        if (reloadAfterFail && failCount < maxTryCount) {
            try {
                setLoaded(false);
                long interval = reloadDelay == 0 ? computeCacheInterval() : reloadDelay;
                AdTimerPool.getInstance().updateTimer(adObject, this, interval);
                ++failCount;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized boolean isDisplaying() {
        return displaying;
    }

    public synchronized boolean isLoaded() {
        return loaded;
    }

    /**
     * Number of successful loads, logged as the index in loaded and shown events.
     */
    private int loadCount = 0;
    /**
     * Id of the statistics record made by the latest onLoaded, or -1 before any. The one-argument
     * onShown, onClicked and onClosed pass it on.
     */
    private long reportId = -1L;

    public int getLoadCount() {
        return loadCount;
    }

    /**
     * Adds the version fields as event params only after init; before that it writes a plain log
     * line.
     */
    protected void log(String msg) {
        if (appConfig != null) {
            AdEventTracker.logEvent(TAG + "**" + msg + "**", appConfig);
        } else {
            AdEventTracker.log(TAG + "**" + msg + "**");
        }
    }

    /**
     * Marks the task loaded, resets the retry counter, counts the load and tells every attached ad
     * and listener. It then creates the statistics record whose id later show, click and close
     * events use. packageName and actionText may be null, as onAdLoaded passes them.
     */
    protected synchronized void onLoaded(AdObject ad, String packageName, String actionText) {
        try {
            failCount = 0;
            final int timeCost = (int) ((System.currentTimeMillis() - requestTime) / 1000);
            setLoaded(true);
            setLoading(false);
            updateLoadedTime();
            loadCount++;
            logEvent("loaded", new EventParams(EXTENSION_KEY_INDEX, "" + loadCount)
                    .add(EXTENSION_KEY_TIME_COST, "" + timeCost));
            synchronized (ads) {
                for (final AdObject attachedAd : ads) {
                    attachedAd.onLogAdLoaded();
                    AdListenerDispatcher.notifyAdLoaded(attachedAd.getPlatform(), attachedAd.getAdKind(), attachedAd.getLocation());
                }
            }
            reportId = AdStatistics.createAdRecord(platformManager.getAdPlatform().getName(), adKind.toString(), ad.getLocation(), adId, packageName, actionText);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public synchronized long getLoadedTime() {
        return loadedTime;
    }

    /**
     * After init, appConfig is merged into the given params before sending.
     */
    protected void logEvent(String event, EventParams eventParams) {
        if (appConfig != null) {
            AdEventTracker.logEvent(TAG + "**" + event + "**", eventParams.merge(appConfig));
        } else {
            AdEventTracker.logEvent(TAG + "**" + event + "**", eventParams);
        }
    }

    /**
     * Fallback reload interval when no attached ad has a positive cache interval.
     */
    protected abstract int getDefaultInterval();

    public synchronized long getReportId() {
        return reportId;
    }

    /**
     * Clears loaded and loading so a new load can start, but schedules none. Only adObject, the
     * last ad to start a show, receives the error and the listener callback.
     */
    protected synchronized void onShowError(final int errCode, final String errorMsg) {
        try {
            setLoaded(false);
            setLoading(false);
            logEvent("shown_error", new EventParams("error", "" + errorMsg).add("errCode", "" + errCode));

            if (adObject != null) {
                adObject.onLogAdError(errCode, errorMsg);
                AdListenerDispatcher.notifyAdDisplayFailed(adObject.getPlatform(), adObject.getAdKind(),
                        adObject.getLocation(),
                        errCode, errorMsg);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting displaying blocks startLoad until onClosed clears it.
     */
    protected synchronized void onShown(AdObject ad, long reportId) {
        try {
            setDisplaying(true);
            logEvent("shown", new EventParams(EXTENSION_KEY_INDEX, "" + loadCount)
                    .add("index&location", "#" + loadCount + "==" + ad.getLocation()));
            ad.onLogAdShown();
            AdListenerDispatcher.notifyAdDisplayed(ad.getPlatform(), ad.getAdKind(), ad.getLocation());
            AdStatistics.onAdShown(reportId, ad.getLocation());

            // Extra log line only when the config cache marks a new user.
            AdConfigCache cache = AdConfigCache.getInstance(getPlatformManager().getContext());
            if (cache.isNewUser()) {
                AdEventTracker.log("New User " + ad.getAdKind() + " ADs displayed");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void removeAd(AdObject ad) {
        synchronized (ads) {
            ads.remove(ad);
        }
    }

    protected synchronized void onClicked(AdObject ad, long reportId) {
        try {
            log("clicked");
            ad.onLogAdClicked();
            AdListenerDispatcher.notifyAdClicked(ad.getPlatform(), ad.getAdKind(), ad.getLocation());
            AdStatistics.onAdClicked(reportId, ad.getLocation());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public synchronized boolean containsAd(AdObject ad) {
        synchronized (ads) {
            return ads.contains(ad);
        }
    }

    protected synchronized void onShown(AdObject ad) {
        onShown(ad, reportId);
    }

    /**
     * Clears displaying so startLoad can run again. It schedules no reload itself;
     * BannerTask.unloadBanner follows it with scheduleReload.
     */
    protected synchronized void onClosed(AdObject ad, long reportId) {
        try {
            setDisplaying(false);
            log("closed");
            ad.onLogAdDismissed();
            AdListenerDispatcher.notifyAdClosed(ad.getPlatform(), ad.getAdKind(), ad.getLocation());
            AdStatistics.onAdClosed(reportId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected synchronized void onClicked(AdObject ad) {
        onClicked(ad, reportId);
    }

    protected synchronized void onClosed(AdObject ad) {
        onClosed(ad, reportId);
    }

    private int failCount = 0;
    /**
     * reloadAfterFail, reloadDelay and maxTryCount are set from each ad's extension JSON in addAd.
     */
    private boolean reloadAfterFail = true;
    private int reloadDelay = 0;
    private long requestTime = 0L;
    /**
     * -2 means no price yet; addAd raises minPrice to the highest minimum among attached ads.
     */
    private double minPrice = -2;
    private double price = -2;
    private int maxTryCount = 100;
    private static final String EXTENSION_KEY_TIME_COST = "time";
    private static final String EXTENSION_KEY_INDEX = "index";

    /**
     * Clears loaded so the cached ad is not shown again, and re-arms the timer for adObject with
     * the cache interval.
     */
    protected synchronized void scheduleReload() {
        try {
            setLoaded(false);
            AdTimerPool.getInstance().updateTimer(adObject, this, computeCacheInterval());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike load, this only arms the timer and does not start loading now.
     */
    public void scheduleLoad(AdObject ad) {
        AdTimerPool.getInstance().updateTimer(ad, this, computeCacheInterval());
    }

    /**
     * Restarts this task's timer, then tries to load at once; startLoad still refuses if the task
     * is busy, loaded or displaying.
     */
    public void load(AdObject ad) {
        AdTimerPool.getInstance().restartTimer(this);
        startLoad(ad);
    }

    // True only when there are ads and every one of them has reached its limit.
    protected boolean isAllAdsUnavailable() {
        synchronized (ads) {
            if (!ads.isEmpty()) {
                for (AdObject ad : ads) {
                    if (!ad.isMaxTimesReached()) {
                        return false;
                    }
                }

                return true;
            }
        }

        return false;
    }

    /**
     * On the first add of an ad, its extension JSON sets reloadAfterFail and maxTryCount, so the
     * last ad added wins, and it can only raise reloadDelay. A missing reload_after_fail key
     * throws at getBoolean, so the other keys of that ad are skipped.
     */
    public void addAd(AdObject ad) {
        synchronized (ads) {
            if (!ads.contains(ad)) {
                ads.add(ad);
                try {
                    JSONObject json = ad.getExtensionJson();
                    reloadAfterFail = json.getBoolean("reload_after_fail");
                    int delay = JSONUtils.getInt(json, "reload_delay_after_fail", 0);

                    if (delay > reloadDelay) {
                        reloadDelay = delay;
                    }

                    maxTryCount = JSONUtils.getInt(json, "reload_max_try_count", 100);
                } catch (Exception e) {
                }

                // minPrice keeps the largest minimum; for example, ads with 0.5 and 1.2 give 1.2.
                if (minPrice < ad.getMinPrice()) {
                    minPrice = ad.getMinPrice();
                }
            }
        }
    }

    protected double getMinPrice() {
        return minPrice;
    }

    /**
     * Example: before any setPrice, price is -2, so minPrice is returned.
     */
    public double getPrice() {
        return price < 0 ? minPrice : price;
    }

    /**
     * Starts the platform request. loading stays true, and startLoad keeps refusing, until
     * onLoaded/onAdLoaded or onLoadFailed runs.
     */
    protected abstract void loadAd(AdObject ad);

    public synchronized boolean isLoading() {
        return loading;
    }

    protected synchronized void onAdLoaded(AdObject ad) {
        onLoaded(ad, null, null);
    }

    protected synchronized void setLoading(boolean loading) {
        this.loading = loading;
    }

    protected synchronized void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Builds the version params that later events carry, and rebuilds TAG. Events logged before
     * this carry none of these fields.
     */
    public void init() {
        String appVer = CommUtil.getAppVer(platformManager.getContext());
        String configVer = "" + AdConfigCache.getInstance(platformManager.getContext()).getAdConfigVersion();
        String adlibVer = ADManager.getInstance().getVersion();
        appConfig = new EventParams("app_version", appVer)
                .add("adlib_version", adlibVer)
                .add("config_version", configVer)
                .add("app_config", appVer + " ## " + configVer);
        TAG = "task_" + getKey() + "_";
    }
}

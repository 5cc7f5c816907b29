/*
 * Fans ad lifecycle callbacks out to registered listeners and offers helpers for running work on
 * the main thread or on a background thread. Static notify methods reach the lazily created single
 * instance, whose dispatch methods loop over the listener list and filter through shouldNotify, so
 * video listeners get only video events and the rest get only non-video ones. Clicks are also
 * counted in AdConfigCache before listeners hear of them. setApplicationContext must run before
 * the handler-based helpers are used, since it creates the Handler and supplies the context for
 * click counting. The debug, log and test flags held here are read by AdLog.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.common.AdListener;
import com.brinedor.adlib.common.VideoAdListener;
import com.brinedor.adlib.platforms.AdPlatform;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 广告回调信息分发
 */
public class AdListenerDispatcher {

    private static AdListenerDispatcher instance = null;
    private Context applicationContext = null;
    /**
     * Bound to the main looper in setApplicationContext; null until then.
     */
    private Handler handler = null;
    /**
     * Copy-on-write list: each loop iterates over a snapshot, so a listener may add or remove
     * listeners during a callback without disturbing the iteration.
     */
    private List<AdListener> adListeners;
    private List<VideoAdListener> videoAdListeners;

    private boolean testMode = false;// 内部测试使用
    /**
     * Turning this off also clears playOnceEnabled; see setAdDisplayEnabled.
     */
    private boolean adDisplayEnabled = false;
    private boolean playOnceEnabled = false;
    private boolean debug = false;
    private boolean logEnabled = false;

    private AdListenerDispatcher() {
        this.adListeners = new CopyOnWriteArrayList<>();
        videoAdListeners = new ArrayList<>();
    }

    public static AdListenerDispatcher getInstance() {
        if (instance == null) {
            instance = new AdListenerDispatcher();
        }
        return instance;
    }

    /**
     * Routes by listener type: a VideoAdListener gets only reward_video and video events, and any
     * other listener gets every kind except those two. For example, a banner event reaches only
     * the plain listeners.
     */
    private boolean shouldNotify(AdListener adListener, AdKind adKind) {
        if (adListener instanceof VideoAdListener) {
            if (adKind == AdKind.reward_video || adKind == AdKind.video) {
                return true;
            } else {
                return false;
            }
        } else {
            return adKind != AdKind.reward_video && adKind != AdKind.video;
        }
    }

    /**
     * 延迟执行
     */
    public static void postDelayed(Runnable action, long delayMillis) {
        getInstance().postDelayedOnMainThread(action, delayMillis);
    }

    public static void notifyAdLoadFailed(AdPlatform adPlatform, AdKind adKind, String placementId,
                                          int errorCode, String errorMessage) {
        getInstance().dispatchAdLoadFailed(adPlatform, adKind, placementId, errorCode, errorMessage);
    }

    public static void runInBackground(Runnable runnable) {
        getInstance().startBackground(runnable);
    }

    public static void notifyAdDisplayFailed(AdPlatform adPlatform, AdKind adKind, String placementId,
                                             int errorCode, String errorMessage) {
        getInstance().dispatchAdDisplayFailed(adPlatform, adKind, placementId, errorCode, errorMessage);
    }

    public static void notifyAdLoaded(AdPlatform adPlatform, AdKind adKind, String placementId) {
        getInstance().dispatchAdLoaded(adPlatform, adKind, placementId);
    }

    public static void notifyAdDisplayed(AdPlatform adPlatform, AdKind adKind, String placementId) {
        getInstance().dispatchAdDisplayed(adPlatform, adKind, placementId);
    }

    public static void notifyAdClicked(AdPlatform adPlatform, AdKind adKind, String placementId) {
        getInstance().dispatchAdClicked(adPlatform, adKind, placementId);
    }

    public static void notifyAdClosed(AdPlatform adPlatform, AdKind adKind, String placementId) {
        getInstance().dispatchAdClosed(adPlatform, adKind, placementId);
    }

    public static void notifyVideoAdComplete(AdPlatform adPlatform, AdKind adKind, String placementId) {
        getInstance().dispatchVideoAdComplete(adPlatform, adKind, placementId);
    }

    public static void runOnUiThread(Runnable runnable) {
        getInstance().postToMainThread(runnable);
    }

    public void dispatchAdLoaded(AdPlatform adPlatform, AdKind adKind, String placementId) {
        for (AdListener adListener : adListeners) {
            if (shouldNotify(adListener, adKind)) {
                adListener.onAdLoaded(adPlatform, adKind, placementId);
            }
        }
    }

    public void dispatchAdLoadFailed(AdPlatform adPlatform, AdKind adKind, String placementId,
                                     int errorCode, String errorMessage) {
        for (AdListener adListener : this.adListeners) {
            if (shouldNotify(adListener, adKind)) {
                adListener.onAdLoadFailed(adPlatform, adKind, placementId, errorCode, errorMessage);
            }
        }
    }

    public void postToMainThread(Runnable r) {
        if (r != null) {
            // On the main thread the runnable runs immediately and synchronously; from any other
            // thread it is queued on the main-thread handler.
            if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                handler.post(r);
            } else {
                r.run();
            }
        }
    }

    public void postDelayedOnMainThread(Runnable runnable, long delay) {
        // Always queues, even when called on the main thread, and needs the handler created by
        // setApplicationContext.
        handler.postDelayed(runnable, delay);
    }

    public void addAdListener(AdListener adListener) {
        // Null and duplicate listeners are ignored, so each listener is called at most once per
        // event.
        if (adListener != null && !this.adListeners.contains(adListener)) {
            this.adListeners.add(adListener);
        }
    }

    public void dispatchAdDisplayed(AdPlatform adPlatform, AdKind adKind, String placementId) {
        for (AdListener adListener : this.adListeners) {
            if (shouldNotify(adListener, adKind)) {
                adListener.onAdDisplayed(adPlatform, adKind, placementId);
            }
        }
    }

    public void dispatchAdDisplayFailed(AdPlatform adPlatform, AdKind adKind, String placementId,
                                        int errorCode, String errorMessage) {
        for (AdListener adListener : this.adListeners) {
            if (shouldNotify(adListener, adKind)) {
                adListener.onAdDisplayFailed(adPlatform, adKind, placementId, errorCode, errorMessage);
            }
        }
    }

    public void startBackground(Runnable r) {
        if (r != null) {
            // The reverse of postToMainThread: work started on the main thread gets a new thread,
            // while work from any other thread runs inline on the caller's thread.
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                new Thread(r).start();
            } else {
                r.run();
            }
        }
    }

    public void dispatchAdClosed(AdPlatform adPlatform, AdKind adKind, String placementId) {
        for (AdListener adListener : this.adListeners) {
            if (shouldNotify(adListener, adKind)) {
                adListener.onAdClosed(adPlatform, adKind, placementId);
            }
        }
    }

    public void dispatchVideoAdComplete(AdPlatform adPlatform, AdKind adKind, String placementId) {
        // Only the video kinds are delivered, and only to VideoAdListener instances, without going
        // through shouldNotify.
        if (adKind == AdKind.video || adKind == AdKind.reward_video) {
            for (AdListener adListener : this.adListeners) {
                if (adListener instanceof VideoAdListener) {
                    ((VideoAdListener) adListener).onVideoAdComplete(adPlatform, adKind, placementId);
                }
            }
        }
    }

    public void setAdDisplayEnabled(boolean flag) {
        this.adDisplayEnabled = flag;
        // Turning display off also resets the play-once flag, so enabling display again does not
        // bring it back.
        if (!adDisplayEnabled) {
            this.playOnceEnabled = false;
        }
    }

    public void setPlayOnceEnabled(boolean flag) {
        this.playOnceEnabled = flag;
    }

    public boolean isDebug() {
        return this.debug;
    }

    public boolean isLogEnable() {
        return logEnabled;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public void dispatchAdClicked(AdPlatform adPlatform, AdKind adKind, String placementId) {
        // Needs either an existing AdConfigCache or a context set by setApplicationContext;
        // otherwise getInstance returns null. Both click counters are updated before the listeners
        // run, so a listener that reads getAdClickCount already sees this click.
        AdConfigCache cache = AdConfigCache.getInstance(applicationContext);
        cache.recordAdClick(adPlatform, adKind, placementId);
        cache.incrementAdClickSumCount();
        for (AdListener adListener : this.adListeners) {
            if (shouldNotify(adListener, adKind)) {
                adListener.onAdClicked(adPlatform, adKind, placementId);
            }
        }
    }

    public boolean isAdDisplayEnabled() {
        return this.adDisplayEnabled;
    }

    public void removeAdListener(AdListener adListener) {
        if (adListener != null) {
            adListeners.remove(adListener);
        }
    }

    public void setApplicationContext(Context context) {
        this.applicationContext = context;
        // The Handler posts to the context's main looper; postToMainThread and
        // postDelayedOnMainThread use it.
        this.handler = new Handler(applicationContext.getMainLooper());
    }

    public void setDebug(boolean flag) {
        this.debug = flag;
    }

    public void setLogEnable(boolean flag) {
        this.logEnabled = flag;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
        // AdLog.info checks isTestMode among its flags, so this message is always printed when
        // test mode is switched on.
        AdEventTracker.logInfo(!this.testMode ? "正式设备" : "测试设备");

    }

    /**
     * Captures two arguments at construction and passes them to process when run.
     */
    public static abstract class ParamPairRunnable<T1, T2> implements Runnable {

        private T1 t1;
        private T2 t2;

        protected abstract void process(T1 t1, T2 t2);

        public ParamPairRunnable(T1 t1, T2 t2) {
            this.t1 = t1;
            this.t2 = t2;
        }

        @Override
        public void run() {
            process(t1, t2);
        }
    }

    /**
     * Captures one argument and hands it to the overloaded run(T) when run() is called.
     */
    public static abstract class ParamRunnable<T> implements Runnable {

        private T t;

        protected abstract void run(T t);

        public ParamRunnable(T t) {
            this.t = t;
        }

        @Override
        public void run() {
            run(t);
        }
    }
}

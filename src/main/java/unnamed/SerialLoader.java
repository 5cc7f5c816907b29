/*
 * Sorts one location's ads into serial groups and loads each group one ad at a time on its own
 * LooperThread. Adding an ad queues it in its group and starts the group's worker if the worker
 * isn't running. The worker takes ads in order, starts each load with a listener attached, and
 * waits on the ad object until the listener notifies it or the group's timeout passes. The first
 * success marks the group loaded, which ends the worker after its current ad and makes the group
 * drop later ads.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.brinedor.adlib.ADManager;
import com.brinedor.adlib.common.AdLoadListener;
import com.brinedor.adlib.model.AdObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 负责广告串行加载的加载器
 */
public class SerialLoader {

    //保存串行加载的组
    private Map<String, SerialGroupLoader> serialGroups = new HashMap<String, SerialGroupLoader>();
    private String location;//广告位置

    public SerialLoader(String location) {
        this.location = location;
    }

    /**
     * 根据模式将广告对象加入加载器
     *
     * @param obj
     * @param loadImmediately 是否立即加载
     */
    public void addAdWithMode(AdObject obj, boolean loadImmediately) {
        if (obj != null) {
            String serialGroup = obj.getSerialGroup();//获取串行组
            // A group's mode is fixed by the call that creates it; later ads with a different flag
            // join the existing group unchanged.
            SerialGroupLoader group = serialGroups.get(serialGroup);
            if (group == null) {
                group = new SerialGroupLoader(serialGroup, loadImmediately);
                serialGroups.put(serialGroup, group);
            }

            group.enqueueAd(obj);
        }
    }

    /**
     * 将广告对象加入加载器
     *
     * @param obj
     */
    public void addAd(AdObject obj) {
        if (obj != null) {
            String serialGroup = obj.getSerialGroup();
            // Groups created here use loadAd rather than loadAdRightNow.
            SerialGroupLoader group = serialGroups.get(serialGroup);
            if (group == null) {
                group = new SerialGroupLoader(serialGroup, false);
                serialGroups.put(serialGroup, group);
            }

            group.enqueueAd(obj);
        }
    }

    /**
     * 串行加载组
     */
    class SerialGroupLoader {
        private String serialGroup;//串行组
        private LooperThread thread = null;//线程
        //未加载成功Ad对象
        private final Queue<AdObject> pendingAds = new LinkedBlockingQueue<AdObject>();
        /**
         * Set when the worker starts; used for the elapsed seconds logged on success or when all
         * ads have failed.
         */
        private long startTime = 0; //开始时间
        /**
         * Volatile so the worker thread and callers of enqueueAd see each other's writes. Once
         * true, the group accepts no more ads and the worker stops after its current ad.
         */
        private volatile boolean loaded = false;//是否已加载完成
        private volatile boolean started = false;//是否已开始
        /**
         * Replaced by the configured wait in the constructor; a value of 0 would make Object.wait
         * block until notified.
         */
        private long timeoutMillis = 5 * 1000;//等待超时时长
        /**
         * Counts every ad ever queued, not just those still pending.
         */
        private int adCount = 0;
        private boolean loadImmediately = false;

        /**
         * 串行加载回调，加载成功或失败时唤醒等待中的加载线程
         */
        private AdLoadListener loadListener = new AdLoadListener() {

            // One counter for the whole group: with three queued ads, the all-failed event is
            // logged on the third failure.
            int failCount = 0;

            @Override
            public void onAdLoaded(AdObject adObject) {
                Log.i("LoadTask", "load task " + location + "--" + serialGroup + " " + adObject.getPlatform().getShortName() + " loaded");

                // Only the first success logs, giving whole seconds since the worker started.
                if (!loaded) {
                    loaded = true;
                    AdEventTracker.logEvent("serial load ad success : "
                            + location + "--" + serialGroup, "time",
                            (System.currentTimeMillis() - startTime) / 1000 + "");
                }

                // Wakes the worker waiting on this ad. When this is called from the worker's own
                // check of a valid ad, the worker already holds the monitor, which Java allows it
                // to re-enter.
                synchronized (adObject) {
                    adObject.notify();
                }
            }

            @Override
            public void onAdLoadFailed(AdObject adObject, int errorCode, String errorTxt) {
                synchronized (adObject) {
                    // The worker wakes and, since loaded stays false, takes the next queued ad.
                    adObject.notify();
                }

                Log.i("LoadTask", "load task " + location + "--" + serialGroup + " " + adObject.getPlatform().getShortName() + " fail load for " + errorTxt);

                failCount++;

                if (failCount == adCount) {
                    AdEventTracker.logEvent("serial load ad fail : "
                            + location + "--" + serialGroup, "time",
                            (System.currentTimeMillis() - startTime) / 1000 + "");
                }
            }
        };

        public SerialGroupLoader(String serialGroup, boolean loadImmediately) {
            this.serialGroup = serialGroup;
            this.loadImmediately = loadImmediately;

            // If the manager or config lookup throws, the 5-second default stays.
            try {
                Context context = ADManager.getInstance().getApplicationContext();
                AdConfigCache cache = AdConfigCache.getInstance(context);
                timeoutMillis = cache.getSerialWaitTime(location, serialGroup);
            } catch (Exception e) {
            }
        }

        public void enqueueAd(AdObject obj) {
            // After a success, further ads are dropped and no thread starts.
            if (!loaded) {
                synchronized (pendingAds) {
                    pendingAds.add(obj);
                    ++adCount;
                }

                //加入后就开启加载
                start();
            }
        }


        /**
         * A new LooperThread is created whenever the worker is not running, since a thread that
         * was started once cannot be started again.
         */
        public void start() {
            if (thread == null || !started) {
                thread = new LooperThread(new Runnable() {
                    @Override
                    public void run() {
                        startTime = System.currentTimeMillis();
                        Log.i("LoadTask", "load task " + location + "--" + serialGroup + " start");

                        // Runs until the queue is empty or a success sets loaded; loaded is
                        // checked only after the current ad's wait ends.
                        do {
                            AdObject nextObj;
                            //取出未加载广告
                            synchronized (pendingAds) {
                                nextObj = pendingAds.poll();
                            }

                            //加载完成
                            if (nextObj == null)
                                break;

                            //加载广告
                            synchronized (nextObj) {
                                Log.i("LoadTask", "load task " + location + "--" + serialGroup + " next " + nextObj.getPlatform().getName() + "--" + nextObj.getId());

                                //判断是否已加载成功，若无，加载
                                if (!nextObj.isValid()) {
                                    nextObj.setAdLoadListener(loadListener);
                                    if (!loadImmediately)
                                        nextObj.loadAd();
                                    else
                                        nextObj.loadAdRightNow();
                                } else {
                                    loadListener.onAdLoaded(nextObj);
                                }

                                //若未加载完成，阻塞线程
                                try {
                                    // Waits until the listener notifies or timeoutMillis passes,
                                    // then moves on even if the load is still running.
                                    nextObj.wait(timeoutMillis);
                                } catch (Exception e) {
                                    Log.i("LoadTask", "load task wait exp " + e.getMessage());
                                    e.printStackTrace();
                                }
                            }

                            //直到加载完成
                        } while (!loaded);

                        // Cleared at the end so the next enqueueAd builds and starts a fresh
                        // thread.
                        started = false;

                        Log.i("LoadTask", "load task " + location + "--" + serialGroup + " end");
                    }
                });
            }

            if (!started) {
                thread.start();
                started = true;
            }
        }

    }
}

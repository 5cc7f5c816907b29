/*
 * Adapts the AdMob rewarded video object to the library's VideoAdProvider. init fetches the SDK
 * instance on the UI thread and installs a listener that maps SDK events to reward, close,
 * failure, click, load and show callbacks. Because rewardedVideoAd is null until that posted task
 * runs, init must come before loadAd, doShow or isLoaded. doShow and isLoaded call the SDK
 * directly on the main thread; on other threads they post the call to the UI thread and answer
 * without waiting.
 */
package unnamed;

import android.os.Looper;

import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.admob.AdMobPlatformManager;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdMobRewardedVideoAd extends VideoAdProvider {

    /**
     * Null until the task posted by init has run.
     */
    private RewardedVideoAd rewardedVideoAd;

    public AdMobRewardedVideoAd(AdObject adObject) {
        super(adObject);
    }

    @Override
    public String getKey() {
        // The key depends only on the platform name, so every instance on one platform shares the
        // same key.
        return getPlatformManager().getAdPlatform().getName() + "_reward_video_single";
    }

    /**
     * 初始化
     */
    @Override
    public void init() {
        super.init();

        AdListenerDispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getPlatformManager().getContext());

                rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

                    @Override
                    public void onRewarded(RewardItem rewardItem) {
                        // The ad object is cast to VideoAdObject, so this provider expects to be
                        // built with one.
                        AdMobRewardedVideoAd.this.onRewarded((VideoAdObject) adObject);
                    }

                    @Override
                    public void onRewardedVideoAdClosed() {
                        // Reported closed before scheduleReload runs.
                        onClosed(adObject);
                        // The close is reported before the next load is scheduled.
                        scheduleReload();
                    }

                    @Override
                    public void onRewardedVideoAdFailedToLoad(int errorCode) {
                        onLoadFailed(errorCode, AdMobPlatformManager.parseErrorCode(errorCode));
                    }

                    @Override
                    public void onRewardedVideoAdLeftApplication() {
                        // Leaving the app counts as a click.
                        onClicked(adObject);
                    }

                    @Override
                    public void onRewardedVideoAdLoaded() {
                        onAdLoaded(adObject);
                    }

                    @Override
                    public void onRewardedVideoAdOpened() {
                        onShown(adObject);
                    }

                    // Start and completion events are received but trigger nothing.
                    @Override
                    public void onRewardedVideoStarted() {

                    }

                    public void onRewardedVideoCompleted() {

                    }
                });
            }
        });
    }

    /**
     * 显示实现
     *
     * @param videoAd 广告
     */
    @Override
    protected boolean doShow(VideoAdObject videoAd) {
        // Off the main thread, show is posted and true is returned at once, even if the ad turns
        // out not to be loaded.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            AdListenerDispatcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (rewardedVideoAd.isLoaded()) {
                            rewardedVideoAd.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            return true;
        }

        // On the main thread, true is returned only when the ad is loaded and show did not throw.
        try {
            if (rewardedVideoAd.isLoaded()) {
                rewardedVideoAd.show();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 加载广告实现
     *
     * @param adObject 广告对象
     */
    @Override
    protected void loadAd(AdObject adObject) {
        AdListenerDispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The ad unit id is given with each request, since the SDK object is not bound
                    // to one.
                    rewardedVideoAd.loadAd(getId(), AdMobPlatformManager.makeAdRequest(getPlatformManager().getContext(), null));
                } catch (Throwable e) {
                    onLoadFailed(999, e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 是否已加载
     */
    @Override
    public synchronized boolean isLoaded() {
        // Off the main thread, the cached base value is returned, and a refresh from the SDK is
        // posted to the UI thread for later calls.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            AdListenerDispatcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setLoaded(rewardedVideoAd.isLoaded());
                }
            });

            return super.isLoaded();
        } else {
            return rewardedVideoAd.isLoaded();
        }
    }

}

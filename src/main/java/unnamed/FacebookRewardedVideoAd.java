/*
 * Drives a Facebook rewarded video for the VideoAdProvider base. init() creates the SDK ad from
 * the platform context and this provider's id and maps its callbacks. loadAd, doShow and isLoaded
 * all use that ad, so init() must come first. An impression counts as shown, completing the video
 * grants the reward, and closing reports the close and queues a reload.
 */
package unnamed;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.facebook.FBPlatformManager;

public class FacebookRewardedVideoAd extends VideoAdProvider {

    RewardedVideoAd rewardedVideoAd = null;

    public FacebookRewardedVideoAd(AdObject adObject) {
        super(adObject);
    }

    @Override
    protected boolean doShow(VideoAdObject videoAdObject) {
        try {
            return rewardedVideoAd.show();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void loadAd(AdObject adObject) {
        try {
            FBPlatformManager.makeTestMode(getPlatformManager().getContext());
            rewardedVideoAd.loadAd();
        } catch (Throwable e) {
            e.printStackTrace();
            onLoadFailed(999, e.getMessage());
        }
    }

    @Override
    public void init() {
        super.init();
        rewardedVideoAd = new RewardedVideoAd(getPlatformManager().getContext(), getId());
        rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                onLoadFailed(adError.getErrorCode(), adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Qualified with the outer class, because a bare call would resolve to the
                // listener's own onAdLoaded(Ad).
                FacebookRewardedVideoAd.this.onAdLoaded(adObject);
            }

            @Override
            public void onAdClicked(Ad ad) {
                onClicked(adObject);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // The impression log, not a display callback, is what marks the video as shown.
                onShown(adObject);
            }

            @Override
            public void onRewardedVideoCompleted() {
                // The cast requires the AdObject given to this provider to be a VideoAdObject.
                onRewarded((VideoAdObject) adObject);
            }

            @Override
            public void onRewardedVideoClosed() {
                onClosed(adObject);
                // The reload is queued after the close is reported, so another video can load once
                // this one has ended.
                scheduleReload();
            }
        });
    }

    @Override
    public synchronized boolean isLoaded() {
        // Readiness is whatever the SDK reports, with no local flag.
        return rewardedVideoAd.isAdLoaded();
    }

}

package unnamed;

import android.util.Log;

import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.ironsrc.IronSrcPlatformManager;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * IronSource rewarded video. Availability is pushed by the SDK through
 * onRewardedVideoAvailabilityChanged rather than requested per load.
 */
public class RewardedVideoAdHandler extends VideoAdProvider implements RewardedVideoListener {
    public RewardedVideoAdHandler(AdObject adObject) {
        super(adObject);
        this.adObject = adObject;
    }

    @Override
    protected boolean doShow(VideoAdObject videoAdObject) {
        try {
            if (!AdObject.isNoAdId(getId())) {
                IronSource.showRewardedVideo(getId());
            } else
                IronSource.showRewardedVideo();

            return true;
        } catch (Exception e) { e.printStackTrace();}

        return false;
    }

    @Override
    public String getKey() {
        // The key has no id, so every instance of this handler on a platform shares one key.
        return getPlatformManager().getAdPlatform().getName()+"_reward_video_single";
    }

    @Override
    protected void loadAd(AdObject ad){
        // A video already available is loaded at once; otherwise loading is cleared and the load
        // outcome comes from the availability callback.
        if (IronSource.isRewardedVideoAvailable())
            onAdLoaded(ad);
        else
            setLoading(false);
    }

    @Override
    public void init() {
        super.init();
        IronSrcPlatformManager.getIronSrcAdListener().addRewardedVideoListener(this);
    }

    @Override
    public synchronized boolean isLoaded() {
        // Uses the provider's own state, set by the availability callbacks, instead of querying
        // IronSource.
        return super.isLoaded();
    }

    /**
     * Invoked when there is a change in the ad availability status.
     *
     * @param available - true when rewarded videos are available, false when none are.
     */
    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available) {
        Log.i("IronSrcRewardAdTask","onRewardedVideoAvailabilityChanged: "+available);
        // Every availability change reports something. False becomes a load failure and true a
        // load.
        if (!available)
            onLoadFailed(998, "no ads");
        else
            onAdLoaded(adObject);
    }

    /**
     * Invoked when the video ad starts playing.
     */
    @Override
    public void onRewardedVideoAdStarted() {

    }

    /**
     * Invoked when the video ad finishes playing.
     */
    @Override
    public void onRewardedVideoAdEnded() {

    }

    /**
     * Invoked when the video ad is closed.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        // Only closing is reported here; scheduleReload is not called.
        onClosed(adObject);
    }

    /**
     * Invoked when the user completed the video and should be rewarded.
     *
     * @param placement - the Placement the user completed a video from.
     */
    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        // The reward fires on the SDK's rewarded event, independent of close, so it may come
        // before or after onRewardedVideoAdClosed.
        onRewarded((VideoAdObject)adObject);
    }

    /**
     * Invoked when the Rewarded Video failed to show
     *
     * @param error - ironSourceError object with the failure error code and description.
     */
    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError error) {
        onShowError(error.getErrorCode(), error.getErrorMessage());
    }

    /**
     * Invoked when the end user clicked on the RewardedVideo ad
     */
    @Override
    public void onRewardedVideoAdClicked(Placement placement) {
        onClicked(adObject);
    }

    @Override
    public void onRewardedVideoAdOpened() {
        // The opened event, not onRewardedVideoAdStarted, is what marks the ad as shown.
        onShown(adObject);
    }

}

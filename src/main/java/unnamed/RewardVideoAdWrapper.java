/*
 * Loads and shows rewarded videos through the AppLovin SDK's incentivized interstitial for
 * VideoAdProvider. init creates the interstitial, bound to the zone id, or to no zone when there
 * is none. loadAd preloads it and isLoaded asks it whether an ad is ready, so both need init
 * first. doShow passes the current Activity and four per-instance listeners. Display and click
 * events are filtered by zone id, a reward is reported only from the playback listener, and the
 * reward validation callbacks take no action.
 */
package unnamed;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.applovin.ApplovinPlatformManager;

import java.util.Map;

public class RewardVideoAdWrapper extends VideoAdProvider {

    /**
     * Null until init runs; each init call replaces it.
     */
    AppLovinIncentivizedInterstitial incentivizedAd;

    public RewardVideoAdWrapper(AdObject ad) {
        super(ad);
    }

    @Override
    protected boolean doShow(VideoAdObject videoAd) {
        try {
            // true means only that show did not throw; shown, click, close and reward arrive later
            // through the listeners.
            incentivizedAd.show(getPlatformManager().getActivity(), rewardListener, videoListener, displayListener, clickListener);
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public String getKey() {
        // Without a zone id the key is platform name, ad type and no_zone joined by underscores.
        if (AdObject.isNoAdId(getId()))
            return getPlatformManager().getAdPlatform().getName() + "_" + getAdType() + "_no_zone";
        else {
            return super.getKey();
        }
    }

    @Override
    protected void loadAd(AdObject ad) {
        try {
            // The same incentivized object is preloaded again on each load, and results arrive in
            // loadListener.
            incentivizedAd.preload(loadListener);
        } catch (Throwable e) {
            e.printStackTrace();
            // This also covers a call before init, when incentivizedAd is still null; it is
            // reported as code 999.
            onLoadFailed(999, e.getMessage());
        }
    }

    @Override
    public void init() {
        super.init();

        if (!AdObject.isNoAdId(getId())){
            // A new object is created on every init, using the SDK instance for the app Context
            // rather than the Activity.
            incentivizedAd = AppLovinIncentivizedInterstitial.create(this.getId(), AppLovinSdk.getInstance(getPlatformManager().getContext()));
        }
        else {
            incentivizedAd = AppLovinIncentivizedInterstitial.create(AppLovinSdk.getInstance(getPlatformManager().getContext()));
        }

    }

    private AppLovinAdLoadListener loadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            onAdLoaded(adObject);
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            onLoadFailed(errorCode, ApplovinPlatformManager.getErrorMessage(errorCode));
        }
    };

    private AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            if (!AdObject.isNoAdId(getId())){
                // An instance with zone Z reports shown only for an ad whose zone is Z; an
                // instance without a zone reports it only for an ad with a null zone.
                if (appLovinAd.getZoneId() != null && getId().equals(appLovinAd.getZoneId())) {
                    onShown(adObject);
                }
            }
            else {
                if (appLovinAd.getZoneId() == null) {
                    onShown(adObject);
                }
            }
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            if (!AdObject.isNoAdId(getId())){
                if (appLovinAd.getZoneId() != null && getId().equals(appLovinAd.getZoneId())) {
                    onClosed(adObject);
                }
            }
            else {
                if (appLovinAd.getZoneId() == null) {
                    onClosed(adObject);
                }
            }
        }
    };

    private AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            if (!AdObject.isNoAdId(getId())){
                if (appLovinAd.getZoneId() != null && getId().equals(appLovinAd.getZoneId())) {
                    onClicked(adObject);
                }
            }
            else {
                if (appLovinAd.getZoneId() == null) {
                    onClicked(adObject);
                }
            }
        }
    };

    /**
     * Reward callbacks are received but not acted on; videoListener decides whether a reward is
     * given.
     */
    private AppLovinAdRewardListener rewardListener = new AppLovinAdRewardListener() {
        @Override
        public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
        }

        @Override
        public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
        }

        @Override
        public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
        }

        @Override
        public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
        }

        @Override
        public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {
        }
    };

    private AppLovinAdVideoPlaybackListener videoListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd appLovinAd) {
        }

        // The reward is granted only when the video was watched to the end
        @Override
        public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
            if (fullyWatched) {
                // The cast requires the task's ad object to be a VideoAdObject; any other type
                // throws ClassCastException here.
                onRewarded((VideoAdObject) adObject);
            }
        }
    };

    @Override
    public synchronized boolean isLoaded() {
        // Readiness comes entirely from the SDK object; the load callbacks set no flag in this
        // class.
        return incentivizedAd.isAdReadyToDisplay();
    }
}

/*
 * Loads and shows an AdColony rewarded video for a VideoAdProvider. The video is requested as an
 * interstitial with AdColony's confirmation and results dialogs off. The listener stores the
 * filled ad and forwards events, and closing schedules a reload. Rewards arrive through AdColony's
 * one global reward listener, which this class turns into a RewardListenerDispatcher, so several
 * providers each receive every reward and keep only those for their own zone.
 */
package unnamed;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.brinedor.adlib.model.AdObject;

public class AdColonyRewardedAd extends VideoAdProvider {

    private AdColonyInterstitial interstitial = null;

    private AdColonyInterstitialListener interstitialListener = new AdColonyInterstitialListener() {
        @Override
        public void onClicked(AdColonyInterstitial ad) {
            super.onClicked(ad);
            AdColonyRewardedAd.this.onClicked(adObject);
        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
            super.onClosed(ad);
            AdColonyRewardedAd.this.onClosed(adObject);
            scheduleReload();
        }

        @Override
        public void onOpened(AdColonyInterstitial ad) {
            super.onOpened(ad);
            onShown(adObject);
        }

        public void onRequestFilled(AdColonyInterstitial ad) {
            interstitial = ad;
            onAdLoaded(adObject);
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            super.onRequestNotFilled(zone);
            onLoadFailed(998, "NO FILL");
        }
    };

    private AdColonyRewardListener rewardListener = new AdColonyRewardListener() {
        @Override
        public void onReward(AdColonyReward reward) {
            // Every registered zone hears every reward; only a successful one (a video played to
            // the end) with a matching zone ID (ignoring case) rewards this ad.
            if (reward.success() && reward.getZoneID().equalsIgnoreCase(getId())) {
                onRewarded((VideoAdObject) adObject);
            }
        }
    };

    /**
     * Both the pre-video confirmation and the post-video results dialogs are off, so the video
     * plays and closes without extra prompts.
     */
    AdColonyAdOptions adOptions = new AdColonyAdOptions()
            .enableConfirmationDialog(false)
            .enableResultsDialog(false);

    public AdColonyRewardedAd(AdObject ad) {
        super(ad);
    }

    // AdColony keeps a single reward listener, so listeners are chained through a dispatcher
    private void registerRewardListener() {
        // There are three cases. With no listener yet, a new dispatcher holds only this one. A
        // foreign listener is wrapped in a new dispatcher ahead of this one, so it keeps receiving
        // rewards. An existing dispatcher just gains this listener.
        AdColonyRewardListener currentListener = AdColony.getRewardListener();
        if (currentListener != null) {
            if (currentListener instanceof RewardListenerDispatcher) {
                RewardListenerDispatcher dispatcher = (RewardListenerDispatcher) currentListener;
                dispatcher.addListener(rewardListener);
            } else {
                RewardListenerDispatcher dispatcher = new RewardListenerDispatcher();
                dispatcher.addListener(currentListener);
                dispatcher.addListener(rewardListener);
                AdColony.setRewardListener(dispatcher);
            }
        } else {
            RewardListenerDispatcher dispatcher = new RewardListenerDispatcher();
            dispatcher.addListener(rewardListener);
            AdColony.setRewardListener(dispatcher);
        }
    }

    /**
     * Registers before checking the ad, so the listener is back in place even if the global
     * listener was replaced since init; the dispatcher ignores duplicates, so repeated shows add
     * nothing.
     */
    @Override
    protected boolean doShow(VideoAdObject ad) {
        registerRewardListener();
        if (interstitial == null || interstitial.isExpired()) {
            return false;
        }
        return interstitial.show();
    }

    @Override
    protected void loadAd(AdObject ad) {
        try {
            if (interstitial != null) {
                interstitial.destroy();
                interstitial = null;
            }
        } catch (Exception e) {
        }
        try {
            AdColony.requestInterstitial(getId(), interstitialListener, adOptions);
        } catch (Throwable t) {
            t.printStackTrace();
            onLoadFailed(999, t.getMessage());
        }
    }

    /**
     * Registering at init means rewards for this zone are heard from the start, not only after the
     * first show.
     */
    @Override
    public void init() {
        super.init();
        registerRewardListener();
    }

}

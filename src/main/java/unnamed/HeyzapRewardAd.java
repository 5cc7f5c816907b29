/*
 * Wraps the Heyzap incentivized ad SDK as a rewarded video provider for a single tag. init
 * registers a subscriber with the shared RewardAdListenerDelegate, and that subscriber turns the
 * SDK's per-tag events into the provider's hooks: loaded, shown, clicked, rewarded, closed and the
 * two failure kinds. loadAd asks the SDK to fetch for the tag, and doShow displays it on the
 * platform manager's activity. isLoaded asks the SDK directly. The tag is computed once and
 * cached, so the subscriber and every SDK call use the same value.
 */
package unnamed;

import com.brinedor.adlib.model.AdObject;
import com.heyzap.internal.Constants;
import com.heyzap.sdk.ads.IncentivizedAd;

public class HeyzapRewardAd extends VideoAdProvider {

    private RewardAdListenerDelegate rewardAdListenerDelegate;

    /**
     * Cached result of getTag; null means it has not been computed yet.
     */
    private String tag = null;

    public HeyzapRewardAd(AdObject adObject, RewardAdListenerDelegate rewardAdListenerDelegate) {
        super(adObject);
        this.rewardAdListenerDelegate = rewardAdListenerDelegate;
    }


    private String getTag() {
        // First call decides the tag. A real ad id becomes the tag, and an ad object marked as
        // having no id falls back to the SDK's default tag.
        if (tag == null) {
            if (!AdObject.isNoAdId(getId())) {
                tag = getId();
            } else {
                tag = Constants.DEFAULT_TAG;
            }
        }

        return tag;
    }

    @Override
    protected boolean doShow(VideoAdObject videoAdObject) {
        try {
            // Showing is tried only when the SDK reports an ad ready for the tag; false is
            // returned when none is ready or when display throws.
            if (IncentivizedAd.isAvailable(getTag())) {
                IncentivizedAd.display(getPlatformManager().getActivity(), getTag());
                return true;
            }
        } catch (Exception e) {e.printStackTrace();}
        return false;
    }

    @Override
    public String getKey() {
        // Joins platform name, id and tag with underscores; for a no-id ad the last part is the
        // default tag.
        return getPlatformManager().getAdPlatform().getName() + "_" + getId() + "_" + getTag();
    }

    @Override
    protected void loadAd(AdObject adObject) {
        try {
            // Fetch only starts the request; success or failure arrives later through the
            // subscriber's onAvailable or onFailedToFetch. A throw here is reported at once as
            // load failure code 999.
            IncentivizedAd.fetch(getTag());
        } catch (Throwable e) {
            e.printStackTrace();
            onLoadFailed(999, e.getMessage());
        }
    }

    @Override
    public void init() {
        super.init();

        // The subscriber carries this provider's tag, so the delegate forwards only this tag's
        // events to it.
        HeyzapIncentiveAd subscriber = new HeyzapIncentiveAd(getTag()) {
            @Override
            public void onAvailable(String tag) {
                onAdLoaded(adObject);
            }

            @Override
            public void onIncomplete(String tag) {

            }

            @Override
            public void onComplete(String tag) {
                // A completed incentivized view is what grants the reward; onIncomplete above does
                // nothing.
                onRewarded((VideoAdObject) adObject);
            }

            @Override
            public void onFailedToShow(String tag) {
                onShowError(889, "failed to show reward " + tag);
                // A failed show is reported and then a reload is scheduled so that a new ad can be
                // fetched.
                scheduleReload();
            }

            @Override
            public void onFailedToFetch(String tag) {
                onLoadFailed(888, "No ad was able to be fetched");
            }

            @Override
            public void onClick(String tag) {
                onClicked(adObject);
            }

            @Override
            public void onHide(String tag) {
                onClosed(adObject);
                scheduleReload();
            }

            @Override
            public void onShow(String tag) {
                onShown(adObject);
            }
        };
        // Without this registration, no load, show or reward event reaches the provider.
        rewardAdListenerDelegate.addSubscriber(subscriber);
    }

    @Override
    public synchronized boolean isLoaded() {
        // Answered by the SDK for the tag, not by any state set in onAdLoaded.
        return IncentivizedAd.isAvailable(getTag());
    }
}

/*
 * Wraps the Chartboost more-apps placement as an interstitial task. loadAd asks the SDK to cache
 * the placement named by getId(), and doShow asks it to display that placement. The SDK's results
 * arrive through a delegate that init registers on the listener passed in at construction.
 * Callbacks carry only a location string, so each one compares it with getId() and forwards load,
 * click, dismiss, display and load-failure events to the task's own hooks only on a match.
 */
package unnamed;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.chartboost.CBAdListener;

public class ChartboostMoreAppsAd extends InterstitialTask {

    /**
     * Receives the SDK's delegate callbacks; init adds this task's delegate to it as a
     * sub-listener.
     */
    private CBAdListener adListener;

    public ChartboostMoreAppsAd(AdObject adObject, CBAdListener adListener) {
        super(adObject);
        this.adListener = adListener;
    }

    @Override
    public boolean doShow(AdObject adObject) {
        try {
            // True here only means the call did not throw; the display itself is reported later
            // through didDisplayMoreApps.
            Chartboost.showMoreApps(getId());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public String getKey() {
        // Example: a platform named chartboost with id Default gives chartboost_moreapps_Default,
        // so tasks for different locations get distinct keys.
        return getPlatformManager().getAdPlatform().getName() + "_moreapps_" + getId();
    }

    @Override
    public void loadAd(AdObject adObject) {
        try {
            Chartboost.cacheMoreApps(getId());
        } catch (final Exception e) {
            e.printStackTrace();
            // A thrown exception is reported through the same onLoadFailed path as an SDK load
            // failure.
            onLoadFailed(999,e.getMessage());
        }
    }

    @Override
    public void init() {
        super.init();
        // Each override calls a superclass handler first, then acts only for this task's location.
        adListener.addSubListener(new ChartboostDelegate(){

            @Override
            public void didCacheMoreApps(String location) {
                super.didCacheInterstitial(location);
                // Location filter: events for other placements heard by the same listener are
                // ignored.
                if(location.equals(getId())){
                    onAdLoaded(adObject);
                }
            }

            @Override
            public void didClickMoreApps(String location) {
                super.didClickInterstitial(location);
                if(location.equals(getId())){
                    onClicked(adObject);
                }
            }

            @Override
            public void didDismissMoreApps(String location) {
                super.didDismissInterstitial(location);
                if(location.equals(getId())){
                    onClosed(adObject);
                }
            }

            @Override
            public void didDisplayMoreApps(String location) {
                super.didDisplayInterstitial(location);
                if(location.equals(getId())){
                    onShown(adObject);
                }
            }

            @Override
            public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {
                super.didFailToLoadMoreApps(location, error);
                if(location.equals(getId())){
                    // The error enum's ordinal serves as the numeric failure code and its name as
                    // the message.
                    onLoadFailed(error.ordinal(), error.toString());
                }
            }
        });
    }
}

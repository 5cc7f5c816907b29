/*
 * Drives one Chartboost interstitial location through InterstitialTask. loadAd caches the location
 * named by this ad's id, and doShow shows it. init adds a delegate to the shared CBAdListener,
 * which turns Chartboost's cache, click, dismiss, display and load-failure events into the task's
 * hooks. Events reach this ad only after init has run, because the delegate is registered there.
 */
package unnamed;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.chartboost.CBAdListener;

public class ChartboostInterstitialAd extends InterstitialTask{

    private CBAdListener subListener;

    public ChartboostInterstitialAd(AdObject adObject,CBAdListener listener) {
        super(adObject);
        subListener = listener;
    }

    @Override
    public boolean doShow(AdObject adObject) {
        try {
            // Returns true once showInterstitial returns without throwing; whether the location
            // was cached is left to Chartboost.
            Chartboost.showInterstitial(getId());
            return true;
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void loadAd(AdObject adObject) {
        try {
            // Caching starts asynchronously; success or failure comes back through
            // didCacheInterstitial or didFailToLoadInterstitial in the delegate added by init.
            Chartboost.cacheInterstitial(getId());
        } catch (Exception e) {
            e.printStackTrace();
            onLoadFailed(999,e.getMessage());
        }
    }

    @Override
    public void init() {
        super.init();

        // Callbacks are shared by all locations, so each one is filtered by this ad's id
        subListener.addSubListener(new ChartboostDelegate() {
            @Override
            public void didCacheInterstitial(String location) {
                // Each override first runs the ChartboostDelegate base method and then forwards
                // the event only for this location.
                super.didCacheInterstitial(location);

                if (location.equals(getId())) {
                    onAdLoaded(adObject);
                }
            }

            @Override
            public void didClickInterstitial(String location) {
                super.didClickInterstitial(location);

                if (location.equals(getId())) {
                    onClicked(adObject);
                }
            }

            @Override
            public void didDismissInterstitial(String location) {
                super.didDismissInterstitial(location);

                if (location.equals(getId())) {
                    onClosed(adObject);
                }
            }

            @Override
            public void didDisplayInterstitial(String location) {
                super.didDisplayInterstitial(location);

                if (location.equals(getId())) {
                    onShown(adObject);
                }
            }

            @Override
            public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
                super.didFailToLoadInterstitial(location, error);
                if (location.equals(getId())) {
                    // The impression error's enum ordinal serves as the numeric code and its
                    // toString as the message.
                    onLoadFailed(error.ordinal(), error.toString());
                }
            }
        });
    }
}

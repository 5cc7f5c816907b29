/*
 * Plays Vungle placements as rewarded videos, using the provider's id as the placement reference
 * id. loadAd asks the VunglePub singleton to load it, doShow plays it with the global ad config,
 * and isLoaded asks whether it is playable. init adds a listener to the shared
 * VungleAdEventBroadcaster. That listener handles events only for this placement. When an ad ends,
 * it reports a click, a reward and a close in that order. Availability changes and play failures
 * become load results.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.vungle.VunglePlatformManager;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VunglePub;

public class VungleRewardAd extends VideoAdProvider {

    private VunglePlatformManager.VungleAdEventBroadcaster adListener;

    public VungleRewardAd(AdObject adObject, VunglePlatformManager.VungleAdEventBroadcaster adListener) {
        super(adObject);
        this.adListener = adListener;
    }

    @Override
    protected boolean doShow(VideoAdObject videoAdObject) {
        try {
            // The global ad config is used unchanged; true means only that the call did not throw.
            VunglePub.getInstance().playAd(getId(), VunglePub.getInstance().getGlobalAdConfig());

            return true;
        } catch (Exception e) {e.printStackTrace();}
        return false;

    }


    @Override
    protected void loadAd(AdObject adObject) {
        try {
            // The load result arrives later through onAdAvailabilityUpdate; a throw is reported
            // now with code 999.
            VunglePub.getInstance().loadAd(getId());
        } catch (Throwable e) {
            e.printStackTrace();
            onLoadFailed(999, e.getMessage());
        }
    }


    @Override
    public void init() {
        super.init();
        adListener.addListener(new VungleAdEventListener() {
            @Override
            public void onAdEnd(@NonNull String placementReferenceId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
                // Ids are compared case-sensitively; events for any other placement are ignored.
                if (placementReferenceId.equals(getId())) {
                    // The click, if any, is reported before the reward and the close.
                    if (wasCallToActionClicked)
                        onClicked(adObject);
                    // A reward is given only when wasSuccessfulView is set; otherwise the ad just closes.
                    if (wasSuccessfulView)
                        onRewarded((VideoAdObject)adObject);
                    // The ad is closed without scheduling a reload.
                    onClosed(adObject);
                }
            }

            @Override
            public void onAdStart(@NonNull String placementReferenceId) {
                if (placementReferenceId.equals(getId())) {
                    onShown(adObject);
                }
            }

            @Override
            public void onUnableToPlayAd(@NonNull String placementReferenceId, String reason) {
                if (placementReferenceId.equals(getId())) {
                    // A failure to play is reported as load failure 998, not as a show error.
                    onLoadFailed(998, reason);
                }
            }

            /**
             * Called when the ad availability of a placement changes.
             *
             * @param placementReferenceId a placement reference id
             * @param isAdAvailable true if an ad is available
             */
            @Override
            public void onAdAvailabilityUpdate(@NonNull String placementReferenceId, boolean isAdAvailable) {
                if (placementReferenceId.equals(getId())) {
                    // Availability becoming false is reported as load failure 997 with the message
                    // "unknown"; becoming true reports the ad loaded.
                    if (!isAdAvailable)
                        onLoadFailed(997, "unknown");
                    else
                        onAdLoaded(adObject);
                }

            }


        });
    }


    @Override
    public synchronized boolean isLoaded() {
        // Asked of the SDK on each call, not taken from the availability callbacks.
        return VunglePub.getInstance().isAdPlayable(getId());
    }

    @Override
    public synchronized boolean isLoading() {
        // Always false, so callers never see this ad as mid-load.
        return false;
    }
}

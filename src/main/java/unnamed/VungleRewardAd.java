package unnamed;

import android.support.annotation.NonNull;

import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.vungle.VunglePlatformManager;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VunglePub;

/**
 * Vungle rewarded video. Events come through the shared broadcaster and are filtered by an exact
 * placement id.
 */
public class VungleRewardAd extends VideoAdProvider {

    private VunglePlatformManager.VungleAdEventBroadcaster adListener;

    public VungleRewardAd(AdObject adObject, VunglePlatformManager.VungleAdEventBroadcaster adListener) {
        super(adObject);
        this.adListener = adListener;
    }

    @Override
    protected boolean doShow(VideoAdObject filter) {
        try {
            // Every play uses Vungle's global ad config. True means only that no exception was
            // thrown.
            VunglePub.getInstance().playAd(getId(), VunglePub.getInstance().getGlobalAdConfig());

            return true;
        } catch (Exception e) {e.printStackTrace();}
        return false;

    }


    @Override
    protected void loadAd(AdObject adObject) {
        try {
            // Throwable is caught, so errors raised by loadAd also report a load failure.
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
            public void onAdEnd(@NonNull String s, boolean b, boolean b1) {
                if (s.equals(getId())) {
                    // The order is click, then reward, then close. Each of the first two is
                    // reported only when its flag is set.
                    if (b1)
                        onClicked(adObject);
                    // A reward is given only when b is set; otherwise the ad just closes.
                    if (b)
                        onRewarded((VideoAdObject)adObject);
                    onClosed(adObject);
                }
            }

            @Override
            public void onAdStart(@NonNull String s) {
                if (s.equals(getId())) {
                    onShown(adObject);
                }
            }

            @Override
            public void onUnableToPlayAd(@NonNull String s, String s1) {
                if (s.equals(getId())) {
                    // A play failure is reported through onLoadFailed with the SDK's message.
                    onLoadFailed(998, s1);
                }
            }

            /**
             * Called when the ad availability of a placement changes.
             *
             * @param s a placement reference id
             * @param b true if an ad is available
             */
            @Override
            public void onAdAvailabilityUpdate(@NonNull String s, boolean b) {
                if (s.equals(getId())) {
                    // Every availability change for this placement reports either a load failure
                    // or a load.
                    if (!b)
                        onLoadFailed(997, "unknown");
                    else
                        onAdLoaded(adObject);
                }

            }


        });
    }


    @Override
    public synchronized boolean isLoaded() {
        // Readiness is asked of Vungle for this placement on each call.
        return VunglePub.getInstance().isAdPlayable(getId());
    }

    @Override
    public synchronized boolean isLoading() {
        // Always false, so readiness is judged only by isAdPlayable.
        return false;
    }
}

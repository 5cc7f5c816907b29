package unnamed;

import android.support.annotation.NonNull;

import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.vungle.VunglePlatformManager;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VunglePub;

/**
 * Vungle interstitial. Events come through the shared broadcaster and are filtered by an exact
 * placement id.
 */
public class VungleInterstitialAd extends InterstitialTask {

    private VunglePlatformManager.VungleAdEventBroadcaster adListener;

    public VungleInterstitialAd(AdObject adObject, VunglePlatformManager.VungleAdEventBroadcaster adListener) {
        super(adObject);
        this.adListener = adListener;
    }

    @Override
    protected boolean doShow(AdObject adObject) {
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
                // Exact, case-sensitive match on the placement reference id.
                if (s.equals(getId())) {
                    // When b1 is set, the click is reported before the close.
                    if (b1)
                        onClicked(adObject);
                    // Only closing is reported here; scheduleReload is not called.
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
        return VunglePub.getInstance().isAdPlayable(getId());
    }

    @Override
    public synchronized boolean isLoading() {
        // Always false, so readiness is judged only by isAdPlayable.
        return false;
    }
}

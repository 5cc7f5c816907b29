/*
 * Drives an AdMob interstitial through the library's InterstitialTask lifecycle. The constructor
 * creates the SDK interstitial for the ad object's id and wires adListener, which maps SDK events
 * to the task's load, failure, show, click and close callbacks. Loading is posted to the UI
 * thread, and closing an ad schedules the next load.
 */
package unnamed;

import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.admob.AdMobPlatformManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobInterstitialAd extends InterstitialTask {

    private InterstitialAd interstitialAd;

    public AdMobInterstitialAd(AdObject adObject) {
        super(adObject.getManager(), adObject.getId());

        addAd(adObject);

        interstitialAd = new InterstitialAd(adObject.getManager().getContext());
        // getId returns the id passed to the super constructor, which is the ad object's id.
        interstitialAd.setAdUnitId(getId());
        // adListener is a field initializer, so it has already run after super() and is non-null
        // here.
        interstitialAd.setAdListener(adListener);
    }

    @Override
    public boolean doShow(AdObject adObject) {
        try {
            // Any exception from show is printed and reported as false.
            interstitialAd.show();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void loadAd(AdObject adObject) {
        AdListenerDispatcher.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    // An exception while requesting is reported as a load failure with code 999
                    // and the exception message.
                    interstitialAd.loadAd(AdMobPlatformManager.makeAdRequest(getPlatformManager().getContext(), null));
                } catch (Exception e) {
                    e.printStackTrace();
                    onLoadFailed(999, e.getMessage());
                }
            }
        });
    }


    /**
     * 是否已加载
     */
    @Override
    public synchronized boolean isLoaded() {
        try {
            // If the SDK call throws, a refresh of the cached flag is posted to the UI thread and
            // the cached base value is returned at once, so this answer can lag behind the SDK.
            return interstitialAd.isLoaded();
        } catch (Exception e) {
            e.printStackTrace();

            AdListenerDispatcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setLoaded(interstitialAd.isLoaded());
                }
            });

            return super.isLoaded();
        }
    }

    private AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            // The task is reported closed before scheduleReload runs.
            onClosed(adObject);
            scheduleReload();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            // The numeric code is passed on with the text that parseErrorCode derives from it.
            onLoadFailed(errorCode, AdMobPlatformManager.parseErrorCode(errorCode));
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            // Leaving the app counts as a click.
            onClicked(adObject);
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // Qualified so that it calls the task's onAdLoaded rather than this AdListener's own.
            AdMobInterstitialAd.this.onAdLoaded(adObject);
        }

        @Override
        public void onAdOpened() {
            // Opening the interstitial is reported as shown.
            onShown(adObject);
        }
    };

}

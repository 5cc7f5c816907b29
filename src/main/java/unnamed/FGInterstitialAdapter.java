/*
 * Adapts an FG interstitial to the shared interstitial task. init() builds the FG ad from the
 * platform context and this task's id, then routes its callbacks to the task's loaded, failed,
 * shown, closed and clicked hooks. loadAd, doShow and isLoaded all call into that ad, so init()
 * must run before any of them, because the field is null until then. Readiness is read straight
 * from the FG ad, with no local flag.
 */
package unnamed;

import com.seldevex.ads.comm.FGAdError;
import com.seldevex.ads.interstitial.FGInterstitialAd;
import com.seldevex.ads.interstitial.InterstitialAdListener;
import com.brinedor.adlib.model.AdObject;

public class FGInterstitialAdapter extends InterstitialTask {
    private FGInterstitialAd fgInterstitial;

    public FGInterstitialAdapter(AdObject adObject) {
        super(adObject);
    }

    @Override
    public boolean doShow(AdObject adObject) {
        try {
            return fgInterstitial.show();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void loadAd(AdObject adObject) {
        try {
            fgInterstitial.load();
        } catch (Exception e) {
            e.printStackTrace();
            // A load that throws uses the fixed code 999, so it still reaches the task's failure
            // path.
            onLoadFailed(999, e.getMessage());
        }
    }

    @Override
    public void init() {
        super.init();
        fgInterstitial = new FGInterstitialAd(getPlatformManager().getContext(), getId());
        fgInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialReady(FGInterstitialAd interstitialAd) {
                onAdLoaded(adObject);
            }

            @Override
            public void onInterstitialFailed(FGInterstitialAd interstitialAd, FGAdError error) {
                // The error enum's ordinal serves as the numeric failure code and its toString as
                // the message.
                onLoadFailed(error.ordinal(),error.toString());
            }

            @Override
            public void onInterstitialDisplayed(FGInterstitialAd interstitialAd) {
                onShown(adObject);
            }

            @Override
            public void onInterstitialDismissed(FGInterstitialAd interstitialAd) {
                // Only the close is reported here. scheduleReload() is not called.
                onClosed(adObject);
            }

            @Override
            public void onInterstitialClicked(FGInterstitialAd interstitialAd) {
                onClicked(adObject);
            }
        });
    }

    @Override
    public synchronized boolean isLoaded() {
        return fgInterstitial.isReady();
    }
}

/*
 * Wraps the ad SDK's InterstitialAd for InterstitialTask. One ad object is made in the constructor
 * with this object as its listener and is reused for every load and show. Load results go back to
 * the task, an expansion counts as a click, and a dismissal becomes a close followed by a
 * scheduled reload.
 */
package unnamed;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.InterstitialAd;
import com.brinedor.adlib.model.AdObject;

public class AmazonInterstitialWrapper extends InterstitialTask implements AdListener {

    private InterstitialAd interstitialAd;

    public AmazonInterstitialWrapper(AdObject adObject) {

        super(adObject);

        // The Activity is read once here; Activities that come later are not used by this ad
        // object.
        interstitialAd = new InterstitialAd(adObject.getManager().getActivity());
        interstitialAd.setListener(this);
    }

    @Override
    public boolean doShow(AdObject ad) {
        try {
            // onShown is reported only when showAd returns true; a false result or an exception
            // returns false with nothing reported.
            if (interstitialAd.showAd()) {
                onShown(adObject);
                return true;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void loadAd(AdObject ad) {
        try {
            AdRegistration.enableTesting(AdListenerDispatcher.getInstance().isTestMode());
            interstitialAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
            onLoadFailed(999, e.getMessage());
        }
    }

    @Override
    public void onAdCollapsed(Ad ad) {
    }

    @Override
    public void onAdDismissed(Ad ad) {
        // The close is reported before scheduleReload runs.
        onClosed(adObject);
        scheduleReload();
    }

    @Override
    public void onAdExpanded(Ad ad) {
        onClicked(adObject);
    }

    @Override
    public void onAdFailedToLoad(Ad ad, AdError error) {
        // Same mapping as the banner: the enum's ordinal as the code, and its string form joined
        // to the message with an underscore.
        onLoadFailed(error.getCode().ordinal(), String.valueOf(error.getCode()) + "_" + error.getMessage());
    }

    @Override
    public void onAdLoaded(Ad ad, AdProperties properties) {
        onAdLoaded(adObject);
    }
}

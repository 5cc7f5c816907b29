/*
 * Wraps a duapps full-screen InterstitialAd for InterstitialTask. The constructor builds the ad on
 * the manager's activity and routes its listener events to the task's click, close, failure, shown
 * and loaded hooks. loadAd and doShow call the SDK's load and show. A dismissal also calls
 * scheduleReload, so each showing is followed by another load cycle.
 */
package unnamed;

import com.duapps.ad.AbsInterstitialListener;
import com.duapps.ad.InterstitialAd;
import com.brinedor.adlib.model.AdObject;

public class BaiduInterstitialAdWrapper extends InterstitialTask {

    private InterstitialAd interstitial;

    public BaiduInterstitialAdWrapper(final AdObject adObject) {
        super(adObject);

        // The placement id must parse as an int; a non-numeric id makes Integer.parseInt throw
        // NumberFormatException out of the constructor.
        interstitial = new InterstitialAd(adObject.getManager().getActivity(), Integer.parseInt(getId()), InterstitialAd.Type.SCREEN);

        interstitial.setInterstitialListener(new AbsInterstitialListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                BaiduInterstitialAdWrapper.this.onClicked(BaiduInterstitialAdWrapper.this.adObject);
            }

            @Override
            public void onAdDismissed() {
                super.onAdDismissed();
                // Dismissal raises onClosed and then scheduleReload, in that order.
                onClosed(BaiduInterstitialAdWrapper.this.adObject);
                BaiduInterstitialAdWrapper.this.scheduleReload();
            }

            @Override
            public void onAdFail(int errorCode) {
                // The numeric code is also used as the message, so error 3 is reported as (3,
                // "3").
                BaiduInterstitialAdWrapper.this.onLoadFailed(errorCode,""+errorCode);
            }

            @Override
            public void onAdPresent() {
                super.onAdPresent();
                BaiduInterstitialAdWrapper.this.onShown(BaiduInterstitialAdWrapper.this.adObject);
            }

            @Override
            public void onAdReceive() {
                BaiduInterstitialAdWrapper.this.onAdLoaded(BaiduInterstitialAdWrapper.this.adObject);
            }
        });
    }

    @Override
    public boolean doShow(AdObject adObject){
        try {
            // Returns true whenever show() returns without throwing; this method does not check
            // loaded state.
            interstitial.show();
            return true;
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }



    @Override
    public void loadAd(AdObject adObject){
        try {
            interstitial.load();
        }
        catch (Exception e){
            e.printStackTrace();
            // A load that throws is reported as failure code 999 with the exception's message.
            onLoadFailed(999,e.getMessage());
        }
    }
}

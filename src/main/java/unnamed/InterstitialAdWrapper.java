/*
 * Loads and shows interstitials through the AppLovin SDK's ad service and dialog for
 * InterstitialTask. init must run first: it fetches the ad service and registers this instance's
 * click and display listeners on a dispatcher that all instances share. loadAd asks the service
 * for the zone's next ad, or for any interstitial when the ad has no zone id, and the load
 * listener keeps the received ad. doShow builds the shared dialog with the current Activity and
 * the dispatcher as its listener. Every instance hears every dialog event, so each listener acts
 * only when the ad's zone id matches this instance's, or is null for an instance with no zone.
 */
package unnamed;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.applovin.ApplovinPlatformManager;

public class InterstitialAdWrapper extends InterstitialTask {

    /**
     * Static. Created by each show, with the Activity current then, and shared by every instance.
     */
    private static AppLovinInterstitialAdDialog adDialog;
    private AppLovinAdService adService;
    /**
     * Set when an ad arrives and cleared when a load fails; it is shown only by instances that
     * have a zone id.
     */
    private AppLovinAd loadedAd;
    /**
     * Created by the first init of any instance and kept after that; see init.
     */
    private static AppLovinListenerDispatcher listener;

    public InterstitialAdWrapper(AdObject adObject){
        // The two-argument super constructor takes the manager and id, and the ad object is added
        // separately afterwards.
        super(adObject.getManager(), adObject.getId());
        addAd(adObject);
    }

    @Override
    protected boolean doShow(AdObject ad) {
        try {
            // The shared dialog is made again with the current Activity, so a show never goes
            // through an earlier Activity that has since been destroyed.
            adDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(getPlatformManager().getActivity()), getPlatformManager().getActivity());
            adDialog.setAdLoadListener(listener);
            adDialog.setAdClickListener(listener);
            adDialog.setAdDisplayListener(listener);
            // With a zone id the stored ad is rendered; without one the dialog's own show is used
            // and loadedAd is ignored.
            if (!ad.isNoAdId()){
                adDialog.showAndRender(loadedAd);
            }
            else {
                adDialog.show();
            }
            // true means only that no exception was thrown; onShown comes later from the display
            // listener.
            return true;
        }
        catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public String getKey() {
        // Same key rule as the banner: without a zone id, the key joins platform name, ad type and
        // no_zone with underscores.
        if (AdObject.isNoAdId(getId()))
            return getPlatformManager().getAdPlatform().getName() + "_" + getAdType() + "_no_zone";
        else {
            return super.getKey();
        }
    }

    @Override
    protected void loadAd(AdObject ad) {
        try {
            if (!AdObject.isNoAdId(getId())) {
                // Results arrive in loadListener, which stores the ad and reports to the task.
                adService.loadNextAdForZoneId(this.getId(), loadListener);
            } else {
                adService.loadNextAd(AppLovinAdSize.INTERSTITIAL, loadListener);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            onLoadFailed(999, e.getMessage());
        }
    }

    @Override
    public void init() {
        super.init();

        // adService is set only here, so loadAd and isLoaded depend on init having run.
        adService = AppLovinSdk.getInstance(getPlatformManager().getContext()).getAdService();

        // One shared dispatcher forwards the dialog's events to every instance; each show builds
        // the dialog with it.
        if (listener == null){
            listener = new AppLovinListenerDispatcher();
        }

        // The add methods skip a listener already present, so a repeated init registers nothing
        // twice.
        listener.addClickListener(clickListener);
        listener.addDisplayListener(displayListener);
    }

    private AppLovinAdLoadListener loadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            loadedAd = appLovinAd;
            onAdLoaded(adObject);
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            loadedAd = null;
            onLoadFailed(errorCode, ApplovinPlatformManager.getErrorMessage(errorCode));
        }
    };

    private AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            if (!AdObject.isNoAdId(getId())){
                // An instance with zone Z reports shown only for an ad whose zone is Z; an ad with
                // a null zone goes only to instances without a zone.
                if (appLovinAd.getZoneId() != null && getId().equals(appLovinAd.getZoneId())) {
                    onShown(adObject);
                }
            }
            else {
                if (appLovinAd.getZoneId() == null) {
                    onShown(adObject);
                }
            }
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            if (!AdObject.isNoAdId(getId())){
                if (appLovinAd.getZoneId() != null && getId().equals(appLovinAd.getZoneId())) {
                    onClosed(adObject);
                }
            }
            else {
                if (appLovinAd.getZoneId() == null) {
                    onClosed(adObject);
                }
            }
        }
    };

    private AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            if (!AdObject.isNoAdId(getId())){
                if (appLovinAd.getZoneId() != null && getId().equals(appLovinAd.getZoneId())) {
                    onClicked(adObject);
                }
            }
            else {
                if (appLovinAd.getZoneId() == null) {
                    onClicked(adObject);
                }
            }
        }
    };

    @Override
    public synchronized boolean isLoaded() {
        try {
            // An instance without a zone counts as loaded whenever the service holds any preloaded
            // interstitial; loadedAd is not checked.
            if (AdObject.isNoAdId(getId())) {
                return adService.hasPreloadedAd(AppLovinAdSize.INTERSTITIAL);
            }
            else {
                // An instance with a zone needs both a received ad and a preload for that zone
                // still held by the service.
                return loadedAd != null && adService.hasPreloadedAdForZoneId(getId());
            }
        }
        catch (Exception e) {
            // This also covers an adService that is still null because init has not run, which
            // returns false.
            e.printStackTrace();
            return false;
        }
    }
}

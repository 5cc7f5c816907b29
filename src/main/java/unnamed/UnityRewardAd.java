/*
 * Shows Unity Ads placements as rewarded videos, granting the reward only when a view finishes as
 * COMPLETED. loadAd requests nothing and isLoading is always false, so readiness comes from
 * onUnityAdsReady and from the SDK query in isLoaded. init subscribes to the shared
 * UnityAdsListenerBroadcaster. Placement callbacks act on this ad's id, or on the default
 * placement when the ad has no id. isLoaded also reinstalls the broadcaster as the SDK listener
 * when another listener replaced it.
 */
package unnamed;

import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.unity3d.UnityPlatformManager;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.placement.Placement;

public class UnityRewardAd extends VideoAdProvider {

    private UnityPlatformManager.UnityAdsListenerBroadcaster adListener;

    public UnityRewardAd(AdObject adObject, UnityPlatformManager.UnityAdsListenerBroadcaster adListener) {
        super(adObject);
        this.adListener = adListener;
    }


    @Override
    protected boolean doShow(VideoAdObject videoAdObject) {
        try {
            String id = getId();
            // A real id shows that placement and no id shows the default; true means only that the
            // call did not throw.
            if (!AdObject.isNoAdId(id))
                UnityAds.show(getPlatformManager().getActivity(), id);
            else
                UnityAds.show(getPlatformManager().getActivity());

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    protected void loadAd(AdObject adObject) {
        // Only the loading flag is cleared; readiness arrives through onUnityAdsReady below.
        setLoading(false);
    }


    @Override
    public void init() {
        super.init();
        adListener.addListener(new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String placementId) {
                // Matching ignores case. For example, with no id, a ready event for the default
                // placement marks this ad loaded, while events for other placements are ignored.
                if (placementId.equalsIgnoreCase(getId()))
                    onAdLoaded(adObject);
                else if (placementId.equalsIgnoreCase(Placement.getDefaultPlacement()) && AdObject.isNoAdId(getId())) {
                    onAdLoaded(adObject);
                }
            }

            @Override
            public void onUnityAdsStart(String placementId) {
                if (placementId.equalsIgnoreCase(getId()))
                    onShown(adObject);
                else if (placementId.equalsIgnoreCase(Placement.getDefaultPlacement()) && AdObject.isNoAdId(getId())) {
                    onShown(adObject);
                }
            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {

                // This placement, or the default one for an ad without a placement id.
                if (placementId.equalsIgnoreCase(getId())
                        || (placementId.equalsIgnoreCase(Placement.getDefaultPlacement()) && AdObject.isNoAdId(getId()))) {
                    // Only COMPLETED grants the reward; SKIPPED or ERROR just close. Every
                    // matching finish closes the ad and schedules a reload.
                    if (result == UnityAds.FinishState.COMPLETED) {
                        onRewarded((VideoAdObject) adObject);
                    }
                    onClosed(adObject);
                    scheduleReload();
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                // Errors carry no placement, so any SDK error becomes a load failure here, coded
                // by the enum ordinal.
                onLoadFailed(error.ordinal(), error.toString());
            }
        });
    }

    @Override
    public synchronized boolean isLoaded() {
        // Re-install the broadcaster if another listener replaced it, keeping the replaced one subscribed.
        IUnityAdsListener listener = UnityAds.getListener();
        if (listener != adListener && adListener!=null) {
            adListener.addListener(listener);
            UnityAds.setListener(adListener);
        }

        String id = getId();
        // Readiness is asked of the SDK for the placement that doShow would use.
        if (!AdObject.isNoAdId(id))
            return UnityAds.isReady(id);

        return UnityAds.isReady();
    }

    @Override
    public synchronized boolean isLoading() {
        // Always false, so no load is ever seen as pending for this ad.
        return false;
    }
}

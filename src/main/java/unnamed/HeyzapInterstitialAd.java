/*
 * Runs a Heyzap interstitial through the InterstitialTask base. Heyzap sends status for all
 * placements to one shared HeyzapListenerDelegate. init() therefore registers a listener for this
 * task's tag with it, mapping availability, clicks, fetch and show failures, hide and show to the
 * task. Fetching and display use Heyzap's static InterstitialAd calls with the same tag. When the
 * id is the no-ad-id marker, Heyzap's default tag is used instead.
 */
package unnamed;

import com.brinedor.adlib.model.AdObject;
import com.heyzap.internal.Constants;
import com.heyzap.sdk.ads.InterstitialAd;

public class HeyzapInterstitialAd extends InterstitialTask {
    private HeyzapListenerDelegate adListenerDelegate;
    public HeyzapInterstitialAd(AdObject adObject, HeyzapListenerDelegate adListenerDelegate) {
        super(adObject);
        this.adListenerDelegate = adListenerDelegate;
    }

    private String tag = null;
    private String getTag() {
        if (tag == null) {
            if (AdObject.isNoAdId(getId()))
            {
                tag = Constants.DEFAULT_TAG;
            }
            else
            {
                tag = getId();
            }
        }
        return tag;
    }

    @Override
    protected boolean doShow(AdObject adObject) {
        try {
            // Display is tried only when the task reports loaded. Otherwise, or on an exception,
            // false is returned.
            if (isLoaded()) {
                InterstitialAd.display(getPlatformManager().getActivity(), getTag());
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String getKey()
    {
        // Joins platform name, ad type and tag with underscores, so two tasks with the same tag
        // end up with the same key.
        return getPlatformManager().getAdPlatform().getName() + "_" + getAdType() + "_" + getTag();
    }

    @Override
    protected void loadAd(AdObject adObject) {
        try {
            InterstitialAd.fetch(getTag());
        } catch (Throwable e) {
            e.printStackTrace();
            onLoadFailed(999, e.getMessage());
        }
    }

    @Override
    public void init() {
        super.init();
        // The delegate forwards only events whose tag equals this one, and it adds each listener
        // object at most once.
        adListenerDelegate.addListener(new HeyzapStatusListener(getTag()) {

            @Override
            public void onAvailable(String tag) {
                onAdLoaded(adObject);
            }

            @Override
            public void onClick(String tag) {
                onClicked(adObject);
            }

            @Override
            public void onFailedToFetch(String tag) {
                // Fixed code 888 marks a fetch failure, and 889 marks a show failure below.
                onLoadFailed(888, "No ad was able to be fetched");
            }

            @Override
            public void onFailedToShow(String tag) {
                onShowError(889, "failed to show interstitial " + tag);
                // A reload is queued after a show failure, just as after a normal close.
                scheduleReload();
            }

            @Override
            public void onHide(String tag) {
                onClosed(adObject);
                scheduleReload();
            }

            @Override
            public void onShow(String tag) {
                onShown(adObject);
            }
        });
    }
}

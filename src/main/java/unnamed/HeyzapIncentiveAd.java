/*
 * Base class for listeners that take both Heyzap status events for one tag and incentive results.
 * Subclasses supply the incentive callbacks.
 */
package unnamed;

import com.heyzap.sdk.ads.HeyzapAds;

public abstract class HeyzapIncentiveAd extends HeyzapStatusListener implements HeyzapAds.OnIncentiveResultListener
{
    public HeyzapIncentiveAd(String tag)
    {
        super(tag);
    }
}

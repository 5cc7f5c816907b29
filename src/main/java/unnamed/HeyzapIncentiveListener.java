package unnamed;

import com.heyzap.sdk.ads.HeyzapAds;

/**
 * Marker base for Heyzap listeners that take both tagged status events and incentive results.
 * Subclasses must implement both.
 */
public abstract class HeyzapIncentiveListener extends HeyzapStatusListener implements HeyzapAds.OnIncentiveResultListener
{
    public HeyzapIncentiveListener(String tag)
    {
        super(tag);
    }
}

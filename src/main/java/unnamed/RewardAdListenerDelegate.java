/*
 * Receives Heyzap incentive results, complete or incomplete, and passes each one to the
 * subscribers registered for that tag. Subscribers go into the inherited listeners list through
 * addSubscriber. That list is locked while a result is being dispatched.
 */
package unnamed;

import android.util.Log;

import com.heyzap.sdk.ads.HeyzapAds;

public class RewardAdListenerDelegate extends HeyzapListenerDelegate implements HeyzapAds.OnIncentiveResultListener {

    /**
     * Invokes the named callback, by reflection, on every subscriber registered for the given tag.
     */
    private void callRewardSubs(String method, String tag) {
        Log.i("ZXF", "HeyzapRewardAdListenerDelegate.callRewardSubs: " + method + "--" + tag);
        // Holding the lock stops the list from changing while it is iterated.
        synchronized (listeners) {
            for (HeyzapStatusListener listener : listeners) {
                try {
                    // A listener that is not a HeyzapIncentiveAd, or whose invoked method throws,
                    // is logged and skipped without ending the loop.
                    HeyzapIncentiveAd incentiveListener = (HeyzapIncentiveAd) listener;
                    if (incentiveListener.getTag().equals(tag)) {
                        // The callback name, onComplete or onIncomplete, is looked up as a public
                        // method taking one String and invoked with the tag.
                        HeyzapIncentiveAd.class.getMethod(method, String.class).invoke(incentiveListener, tag);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public void addSubscriber(HeyzapIncentiveAd listener) {
        super.addListener(listener);
    }

    @Override
    public void onComplete(String tag) {
        callRewardSubs("onComplete", tag);
    }

    @Override
    public void onIncomplete(String tag) {
        callRewardSubs("onIncomplete", tag);
    }

}

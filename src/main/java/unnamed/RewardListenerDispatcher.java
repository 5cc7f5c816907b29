/*
 * Fans a single AdColony reward callback out to every registered listener, in the order they were
 * added. Null and already-registered listeners are skipped. The lock makes the contains-then-add
 * step atomic and also keeps delivery and registration from overlapping.
 */
package unnamed;

import android.util.Log;

import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;

import java.util.concurrent.CopyOnWriteArrayList;

public class RewardListenerDispatcher implements AdColonyRewardListener {

    private CopyOnWriteArrayList<AdColonyRewardListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(AdColonyRewardListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public void onReward(AdColonyReward reward) {
        Log.i("adlib_task_AdColony", "++++++++++++onReward: " + reward.getZoneID());
        synchronized (listeners) {
            for (AdColonyRewardListener listener : listeners) {
                listener.onReward(reward);
            }
        }
    }
}

/*
 * Forwards each SDK callback to a list of listeners of the matching kind, so several ad wrappers
 * can receive the events of one object handed to the SDK. Each callback logs its name, locks the
 * list for that kind and calls every listener in the order added. Only click and display listeners
 * have add methods, and those skip a listener already present. Each list is its own lock, so
 * events of different kinds do not wait on each other.
 */
package unnamed;

import android.util.Log;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.ArrayList;
import java.util.Map;

public class AppLovinListenerDispatcher implements AppLovinAdClickListener, AppLovinAdDisplayListener, AppLovinAdLoadListener, AppLovinAdRewardListener, AppLovinAdVideoPlaybackListener {

    /**
     * One list per listener interface; each list is also the monitor that guards it.
     */
    private ArrayList<AppLovinAdLoadListener> loadListeners = new ArrayList();
    private ArrayList<AppLovinAdClickListener> clickListeners = new ArrayList();
    private ArrayList<AppLovinAdDisplayListener> displayListeners = new ArrayList();
    private ArrayList<AppLovinAdVideoPlaybackListener> videoListeners = new ArrayList();
    private ArrayList<AppLovinAdRewardListener> rewardListeners = new ArrayList();

    /**
     * contains is checked before adding, so the same instance added twice is notified once. There
     * is no remove method, so a listener stays for as long as the dispatcher lives.
     */
    public void addClickListener(AppLovinAdClickListener listener) {
        synchronized (clickListeners) {
            if (!clickListeners.contains(listener)) {
                clickListeners.add(listener);
            }
        }
    }

    public void addDisplayListener(AppLovinAdDisplayListener listener) {
        synchronized (displayListeners) {
            if (!displayListeners.contains(listener)) {
                displayListeners.add(listener);
            }
        }
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        Log.i("ApplovinAdListener", "adClicked: ");
        synchronized (clickListeners) {
            // Listeners run on the caller's thread while the lock is held, so an add from another
            // thread waits until the loop ends.
            for (AppLovinAdClickListener listener : clickListeners) {
                listener.adClicked(appLovinAd);
            }
        }
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        Log.i("ApplovinAdListener", "adDisplayed: ");
        synchronized (displayListeners) {
            for (AppLovinAdDisplayListener listener : displayListeners) {
                listener.adDisplayed(appLovinAd);
            }
        }
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        Log.i("ApplovinAdListener", "adHidden: ");
        // adHidden goes to the same display listeners as adDisplayed.
        synchronized (displayListeners) {
            for (AppLovinAdDisplayListener listener : displayListeners) {
                listener.adHidden(appLovinAd);
            }
        }
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        Log.i("ApplovinAdListener", "adReceived: ");
        // Every load listener sees every ad; nothing here filters by zone.
        synchronized (loadListeners) {
            for (AppLovinAdLoadListener listener : loadListeners) {
                listener.adReceived(appLovinAd);
            }
        }
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        Log.i("ApplovinAdListener", "failedToReceiveAd: " + errorCode);
        // The raw error code is passed on unchanged; it also appears in the log line.
        synchronized (loadListeners) {
            for (AppLovinAdLoadListener listener : loadListeners) {
                listener.failedToReceiveAd(errorCode);
            }
        }
    }

    @Override
    public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
        Log.i("ApplovinAdListener", "userDeclinedToViewAd: ");
        // All five reward callbacks share rewardListeners and its lock.
        synchronized (rewardListeners) {
            for (AppLovinAdRewardListener listener : rewardListeners) {
                listener.userDeclinedToViewAd(appLovinAd);
            }
        }
    }

    @Override
    public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> response) {
        Log.i("ApplovinAdListener", "userOverQuota: ");
        synchronized (rewardListeners) {
            for (AppLovinAdRewardListener listener : rewardListeners) {
                // Every listener receives the same response map instance.
                listener.userOverQuota(appLovinAd, response);
            }
        }
    }

    @Override
    public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> response) {
        Log.i("ApplovinAdListener", "userRewardRejected: ");
        synchronized (rewardListeners) {
            for (AppLovinAdRewardListener listener : rewardListeners) {
                listener.userRewardRejected(appLovinAd, response);
            }
        }
    }

    @Override
    public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> response) {
        Log.i("ApplovinAdListener", "userRewardVerified: ");
        synchronized (rewardListeners) {
            for (AppLovinAdRewardListener listener : rewardListeners) {
                listener.userRewardVerified(appLovinAd, response);
            }
        }
    }

    @Override
    public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {
        Log.i("ApplovinAdListener", "validationRequestFailed: " + errorCode);
        synchronized (rewardListeners) {
            for (AppLovinAdRewardListener listener : rewardListeners) {
                listener.validationRequestFailed(appLovinAd, errorCode);
            }
        }
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
        Log.i("ApplovinAdListener", "videoPlaybackBegan: ");
        synchronized (videoListeners) {
            for (AppLovinAdVideoPlaybackListener listener : videoListeners) {
                listener.videoPlaybackBegan(appLovinAd);
            }
        }
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
        Log.i("ApplovinAdListener", "videoPlaybackEnded: ");
        synchronized (videoListeners) {
            // percentViewed and fullyWatched are forwarded as received.
            for (AppLovinAdVideoPlaybackListener listener : videoListeners) {
                listener.videoPlaybackEnded(appLovinAd, percentViewed, fullyWatched);
            }
        }
    }
}

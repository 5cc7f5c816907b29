/*
 * Interstitial ad shown through its InterstitialTask. show checks that the ad may show and is
 * loaded, then shows it at once or after getDelay via AdListenerDispatcher. The show count rises
 * only when doShow succeeds. doShow re-arms the reload instead of showing when shouldSkipShow
 * holds, and any exception gives false.
 */
package unnamed;

import android.content.Context;

import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.PlatformManager;

import org.json.JSONObject;

public class InterstitialAdObject extends AdObject {
    public InterstitialAdObject(PlatformManager owner, JSONObject json, String location) {
        super(owner, json, location);
    }

    public boolean show(final Context ctx) {
        if (isCanShow()) {
            if (isLoaded()) {
                int delay = getDelay();
                if (delay > 0) {
                    AdListenerDispatcher.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (doShow(ctx)) {
                                incrementShowCount();
                            }
                        }
                    }, delay);
                    // With a delay, true only means the show was queued; its later result never
                    // reaches the caller.
                    return true;
                } else {
                    boolean r = doShow(ctx);
                    if (r) {
                        incrementShowCount();
                    }
                    return r;
                }
            }
        }
        return false;
    }

    protected boolean doShow(Context ctx) {
        try {
            InterstitialTask task = (InterstitialTask) getAdTask2();
            if (shouldSkipShow()) {
                task.scheduleReload();
                return false;
            } else {
                return task.showAd(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean canLoad() {
        if (!isDisplaying()) {
            return super.canLoad();
        }

        return false;
    }

    @Override
    public boolean isCanShow() {
        if (!isDisplaying()) {
            return super.isCanShow();
        }

        return false;
    }
}

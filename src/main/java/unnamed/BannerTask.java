/*
 * Banner form of AdTask: the one-ad constructor builds the task from the ad's manager and id, then
 * attaches the ad. showBanner asks the subclass for the view and records the show attempt.
 * unloadBanner closes a displayed banner and schedules the next load, and the default reload
 * interval is 50000 ms.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.PlatformManager;

public abstract class BannerTask extends AdTask {
    public BannerTask(AdObject ad) {
        this(ad.getManager(), ad.getId());
        addAd(ad);
    }

    public BannerTask(PlatformManager platformManager, String adId) {
        super(platformManager, AdKind.banner, adId);
    }

    public View showBanner(Context ctx, AdObject ad) {
        // Returns null without logging when nothing is loaded. A null from getAdView is
        // reported as show error 890.
        if (!isLoaded()) {
            return null;
        }
        adObject = ad;
        View bannerView = getAdView(ad);
        ad.onLogAdShow();
        log("start_show");

        if (bannerView == null) {
            onShowError(890, "show fail");
        }
        return bannerView;
    }

    protected abstract View getAdView(AdObject ad);

    @Override
    protected int getDefaultInterval() {
        return 50000;
    }

    protected void unloadBanner(AdObject ad) {
        if (isDisplaying()) {
            onClosed(ad);
            scheduleReload();
        }
    }
}

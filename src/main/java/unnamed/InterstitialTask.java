/*
 * Interstitial form of AdTask: showAd requires a loaded task, records the attempt, and reports
 * show error 890 when the subclass's doShow returns false. Its default reload interval is 60000
 * ms.
 */
package unnamed;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.PlatformManager;

public abstract class InterstitialTask extends AdTask {
    public InterstitialTask(AdObject ad) {
        this(ad.getManager(), ad.getId());
        addAd(ad);
    }

    public InterstitialTask(PlatformManager platformManager, String adId) {
        super(platformManager, AdKind.interstitial, adId);
    }

    @Override
    protected int getDefaultInterval() {
        return 60000;
    }

    public synchronized boolean showAd(AdObject ad) {
        if (!isLoaded()) {
            return false;
        }
        adObject = ad;
        ad.onLogAdShow();
        log("start_show");
        if (!doShow(ad)) {
            onShowError(890, "show fail");
            return false;
        }
        return true;
    }

    protected abstract boolean doShow(AdObject ad);
}

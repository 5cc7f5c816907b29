/*
 * Loads a Heyzap banner on the UI thread and reports its events to the BannerTask base. A Heyzap
 * listener maps clicks, loads and errors. A global layout listener on the banner view decides when
 * it counts as shown or is unloaded. The placement tag is the task's id, or Heyzap's default tag
 * when the id is the no-ad-id marker; it is worked out once and then cached.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import com.brinedor.adlib.model.AdObject;
import com.heyzap.internal.Constants;
import com.heyzap.sdk.ads.BannerAdView;
import com.heyzap.sdk.ads.HeyzapAds;

public class HeyzapBannerAd extends BannerTask implements ViewTreeObserver.OnGlobalLayoutListener{

    BannerAdView bannerView = null;
    HeyzapAds.BannerListener bannerListener = new HeyzapAds.BannerListener() {
        @Override
        public void onAdClicked(BannerAdView banner) {
            onClicked(adObject);
        }

        @Override
        public void onAdLoaded(BannerAdView banner) {
            HeyzapBannerAd.this.onAdLoaded(adObject);
        }

        @Override
        public void onAdError(BannerAdView banner, HeyzapAds.BannerError error) {
            // A null error is reported as code 997 with the message "unknown".
            if (error == null) {
                onLoadFailed(997, "unknown");
                return;
            }
            // A missing error code maps to 998. Otherwise the error enum's ordinal is the code.
            onLoadFailed(error.getErrorCode() == null ? 998 : error.getErrorCode().ordinal(), error.getErrorMessage());
        }
    };

    private String tag = null;
    private String getTag() {
        // Worked out on first use only. Later calls return the cached value even if getId() would
        // now give something else.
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

    public HeyzapBannerAd(AdObject adObject) {
        super(adObject);
    }

    @Override
    protected View getAdView(AdObject adObject) {
        return bannerView;
    }

    @Override
    protected void loadAd(AdObject adObject) {
        // The view is created and destroyed on the UI thread, since Android views must be touched
        // there.
        AdListenerDispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerView != null) {
                    bannerView.destroy();
                    bannerView = null;
                }
                try {
                    // The banner is built from the platform's Activity rather than a plain
                    // Context.
                    bannerView = new BannerAdView(getPlatformManager().getActivity());
                    bannerView.setBannerListener(bannerListener);
                    bannerView.getViewTreeObserver().addOnGlobalLayoutListener(HeyzapBannerAd.this);
                    bannerView.load(getTag());
                } catch (Throwable e) {
                    e.printStackTrace();
                    // Throwable is caught, so any failure while building or starting the load ends
                    // in code 999.
                    onLoadFailed(999, e.getMessage());
                }
            }
        });
    }

    @Override
    public void onGlobalLayout() {
        // A detached banner is unloaded. An attached one is reported as shown once, and the
        // listener then leaves the window's observer.
        if (bannerView != null) {
            if (bannerView.getParent() == null) {
                unloadBanner(adObject);
            } else {
                onShown(adObject);
                bannerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        }
    }
}

/*
 * Requests a com.test.optimize NativeAd. On success, a background task fetches its icon and cover
 * bitmaps, then hands a FotoadNativeAd proxy to the NativeAdProvider base through attachProxy. The
 * loader acts as the SDK listener until the proxy installs its own. Failures from the SDK or from
 * building the request go to onLoadFailed.
 */
package unnamed;

import android.graphics.Bitmap;

import com.brinedor.adlib.model.AdObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.test.optimize.NativeAd;

public class FotoadNativeAdLoader extends NativeAdProvider implements NativeAd.NativeAdListener {
    private NativeAd nativeAd;

    public FotoadNativeAdLoader(AdObject adObject) {
        super(adObject);
    }

    @Override
    protected void loadAd(AdObject adObject) {
        try {
            nativeAd = new NativeAd(getPlatformManager().getContext());
            nativeAd.setListener(this);
            nativeAd.loadAd();
        } catch (Throwable e) {
            e.printStackTrace();
            onLoadFailed(999, e.getMessage());
        }
    }


    @Override
    public void onSuccess(final NativeAd nativeAd) {
        AdListenerDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                Bitmap icon = null;
                Bitmap cover = null;
                // A failed image fetch is logged and leaves the bitmap null, and the proxy is
                // still built. If the icon fetch throws, the cover is never tried.
                try {
                    icon = ImageLoader.getInstance().loadImageSync(FotoadNativeAdLoader.this.nativeAd.getIconImageUrl());
                    cover = ImageLoader.getInstance().loadImageSync(FotoadNativeAdLoader.this.nativeAd.getCoverImageUrl());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                FotoadNativeAd nativeAdObject = new FotoadNativeAd(adObject,FotoadNativeAdLoader.this.nativeAd, icon, cover);
                attachProxy(nativeAdObject);
            }
        });
    }

    @Override
    public void onFailed() {
        // The SDK's failure callback carries no details, so a fixed code and message are used.
        onLoadFailed(999,"ad load fail");
    }

    /**
     * Clicks are handled once the FotoadNativeAd proxy takes over the listener.
     */
    @Override
    public void onClicked() {
    }

}

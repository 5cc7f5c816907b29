package unnamed;

import android.graphics.Bitmap;

import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.brinedor.adlib.model.AdObject;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Loads a DuNativeAd and, after its images are fetched, attaches a BaiduNativeAd proxy.
 */
public class BaiduNativeAdWrapper extends NativeAdProvider implements DuAdListener{

    private DuNativeAd nativeAd;

    public BaiduNativeAdWrapper(AdObject adObject) {
        super(adObject);
    }

    @Override
    protected void loadAd(AdObject adObject){

        try {
            // The previous ad is unregistered and dropped before a new load. An error here is only
            // logged, so the new load still runs.
            if (nativeAd != null){
                nativeAd.unregisterView();
                nativeAd = null;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        try {
            // getId() must be numeric. A NumberFormatException is caught below and reported as a
            // load failure.
            nativeAd = new DuNativeAd(getPlatformManager().getContext(), Integer.valueOf(getId()));
            nativeAd.setMobulaAdListener(this);
            nativeAd.load();

        } catch (Throwable e) {
            e.printStackTrace();
            onLoadFailed(999,e.getMessage());
        }


    }

    @Override
    public void onAdLoaded(final DuNativeAd duNativeAd) {

        // Images are fetched synchronously, so this runs off the main thread
        AdListenerDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                // loadImageSync returns null on failure, and the proxy is attached even with null
                // bitmaps. The loaded ad is the one passed in, whatever a newer load has since put
                // in the field.
                final Bitmap iconBitmap = ImageLoader.getInstance().loadImageSync(duNativeAd.getIconUrl());
                final Bitmap coverBitmap = ImageLoader.getInstance().loadImageSync(duNativeAd.getImageUrl());

                BaiduNativeAdWrapper.this.attachProxy(new BaiduNativeAd(adObject,duNativeAd,iconBitmap,coverBitmap));
            }
        });
    }

    @Override
    public void onError(DuNativeAd duNativeAd, AdError adError) {
        onLoadFailed(adError.getErrorCode(),adError.getErrorMessage());
    }

    /**
     * Clicks are forwarded by the listener that BaiduNativeAd installs.
     */
    @Override
    public void onClick(DuNativeAd duNativeAd) {

    }
}

/*
 * Exposes a loaded com.test.optimize NativeAd through BitmapNativeAdProxy, with pre-fetched icon
 * and cover bitmaps. Text and URL getters read straight from the SDK ad. The view hooks map to its
 * impression registration, and its click callback is forwarded to the proxy. getDefaultView uses
 * the library's DefaultNativeAdView instead of a platform-specific layout.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.ui.views.BaseNativeAdView;
import com.brinedor.adlib.ui.views.DefaultNativeAdView;
import com.test.optimize.NativeAd;

import java.util.List;

public class FotoadNativeAd extends BitmapNativeAdProxy {

    private NativeAd nativeAd;

    public FotoadNativeAd(AdObject adObject, NativeAd nativeAd, Bitmap icon, Bitmap cover) {
        super(adObject, icon, cover);
        this.nativeAd = nativeAd;
        // Replaces the loader's listener on the same ad. From here only clicks have an effect;
        // success and failure are ignored.
        this.nativeAd.setListener(new NativeAd.NativeAdListener() {
            @Override
            public void onSuccess(NativeAd nativeAd) {

            }

            @Override
            public void onFailed() {

            }

            @Override
            public void onClicked() {
                FotoadNativeAd.this.onClicked();
            }
        });
    }

    @Override
    protected void attachView(View view) {
        nativeAd.registImpressionWithView(view);
    }

    @Override
    protected void attachViewWithClickViews(View view, List<View> list) {
        // The click view list is not passed on. Both attach paths register the whole view for
        // impressions.
        nativeAd.registImpressionWithView(view);
    }

    @Override
    public String getAdAction() {
        return nativeAd.getAction();
    }

    @Override
    public String getAdBody() {
        return nativeAd.getBody();
    }

    @Override
    public String getAdCoverUrl() {
        return nativeAd.getCoverImageUrl();
    }

    @Override
    public String getAdIconUrl() {
        return nativeAd.getIconImageUrl();
    }

    @Override
    public AdPlatform getAdPlatform() {
        return AdPlatform.fotoad;
    }

    @Override
    public String getAdTitle() {
        return nativeAd.getTitle();
    }

    @Override
    public BaseNativeAdView getDefaultView(Context context, int themeResId) {
        DefaultNativeAdView adView = new DefaultNativeAdView(context);
        // The default view takes its content from this proxy.
        adView.setNativeAd(this);
        return adView;
    }

    @Override
    public Object getNativeAd() {
        return nativeAd;
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Base cleanup runs before the SDK ad is released.
        nativeAd.destoryAd();
    }

    @Override
    protected void onUnregistered() {
        // Runs on unregister to stop impression tracking on the view.
        nativeAd.unregistImpression();
    }

}

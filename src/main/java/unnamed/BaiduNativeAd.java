/*
 * Presents one loaded duapps DuNativeAd through the BitmapNativeAdProxy interface. The pre-fetched
 * icon and cover bitmaps go to the superclass, and title, body, call to action and image URLs are
 * read straight from the SDK ad. View registration, unregistration and final release are passed on
 * to the SDK ad. BaiduNativeAdWrapper builds this proxy only from an ad that has already loaded.
 * Its listener therefore acts only on clicks, and its load and error handlers are empty.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.ui.views.BaseNativeAdView;
import com.brinedor.adlib.ui.views.DefaultNativeAdView;

import java.util.List;

public class BaiduNativeAd extends BitmapNativeAdProxy {

    private DuNativeAd nativeAd;

    public BaiduNativeAd(AdObject adObject,DuNativeAd nativeAd, Bitmap iconBitmap, Bitmap coverBitmap) {
        super(adObject,iconBitmap, coverBitmap);
        this.nativeAd = nativeAd;

        // Setting this listener sends the SDK ad's clicks to this proxy's onClicked.
        nativeAd.setMobulaAdListener(new DuAdListener() {
            @Override
            public void onAdLoaded(DuNativeAd duNativeAd) {

            }

            @Override
            public void onError(DuNativeAd duNativeAd, AdError adError) {

            }

            @Override
            public void onClick(DuNativeAd duNativeAd) {
                BaiduNativeAd.this.onClicked();
            }
        });
    }

    public DuNativeAd getDuNativeAd() {
        return nativeAd;
    }

    @Override
    protected void attachView(View adView) {
        nativeAd.registerViewForInteraction(adView);
    }

    @Override
    protected void attachViewWithClickViews(View adView, List<View> views) {
        // Passes the caller's list of click views to the SDK along with the root view, where
        // attachView passes only the root.
        nativeAd.registerViewForInteraction(adView,views);
    }

    @Override
    public String getAdAction() {
        return nativeAd.getCallToAction();
    }

    @Override
    public String getAdBody() {
        return nativeAd.getShortDesc();
    }

    @Override
    public String getAdCoverUrl() {
        return nativeAd.getImageUrl();
    }

    @Override
    public String getAdIconUrl() {
        return nativeAd.getIconUrl();
    }

    @Override
    public AdPlatform getAdPlatform() {
        return AdPlatform.baidu;
    }

    @Override
    public String getAdTitle() {
        return nativeAd.getTitle();
    }

    @Override
    public BaseNativeAdView getDefaultView(Context context, int layoutId) {

        DefaultNativeAdView adView = new DefaultNativeAdView(context);

        adView.setNativeAd(this);

        return adView;
    }

    @Override
    public Object getNativeAd() {
        // Returns the same raw SDK object as getDuNativeAd, typed as Object for the generic proxy
        // interface.
        return getDuNativeAd();
    }

    @Override
    protected void releaseResources(){
        super.releaseResources();
        // The superclass release runs first. After this the getters and view methods have no live
        // SDK ad behind them.
        nativeAd.destory();
    }

    @Override
    protected void onUnregistered() {
        nativeAd.unregisterView();
    }
}

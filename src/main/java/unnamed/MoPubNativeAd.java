/*
 * Presents one loaded MoPub native ad through the library's native ad proxy, with the icon and
 * cover bitmaps already fetched by the loader. Text and image URLs are read from the static native
 * ad unwrapped in the constructor. A view is bound either by attachView, which records the view
 * and routes SDK clicks to onClicked, or by getDefaultView, which inflates the bundled layout into
 * a container. onUnregistered clears the recorded view, and releaseResources destroys the SDK ad.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;

import com.brinedor.adlib.R;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.ui.views.BaseNativeAdView;
import com.brinedor.adlib.ui.views.NativeAdViewCotainer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.StaticNativeAd;

import java.util.List;

public class MoPubNativeAd extends BitmapNativeAdProxy {
    /**
     * Stays null when the cast in the constructor fails; every text and URL getter reads from it.
     */
    StaticNativeAd staticNativeAd;
    NativeAd nativeAd;
    /**
     * Last view bound through attachView; onUnregistered uses it to clear the SDK's binding.
     */
    private View view;


    public MoPubNativeAd(AdObject adObject, NativeAd nativeAd, Bitmap iconBitmap, Bitmap coverBitmap) {
        super(adObject, iconBitmap, coverBitmap);
        this.nativeAd = nativeAd;
        try {
            // The cast throws for a base ad that is not a StaticNativeAd; the exception is logged
            // and construction continues.
            this.staticNativeAd = (StaticNativeAd) nativeAd.getBaseNativeAd();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void attachView(View view) {
        this.view = view;
        // Setting the listener here sends later clicks to this proxy's onClicked instead of the
        // listener installed by the loader.
        nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
            @Override
            public void onImpression(View view) {

            }

            @Override
            public void onClick(View view) {
                MoPubNativeAd.this.onClicked();
            }
        });
        // prepare registers the view for the SDK's tracking, and renderAdView then fills it with
        // the ad content.
        nativeAd.prepare(view);
        nativeAd.renderAdView(view);

    }

    @Override
    protected void attachViewWithClickViews(View view, List<View> clickableView) {
        // The clickable views list is ignored, and the whole view is bound as in attachView.
        attachView(view);
    }

    @Override
    public String getAdAction() {
        return staticNativeAd.getCallToAction();
    }

    @Override
    public String getAdBody() {
        return staticNativeAd.getText();
    }

    @Override
    public String getAdCoverUrl() {
        return staticNativeAd.getMainImageUrl();
    }

    @Override
    public String getAdIconUrl() {
        return staticNativeAd.getIconImageUrl();
    }

    @Override
    public AdPlatform getAdPlatform() {
        return AdPlatform.mopub;
    }

    @Override
    public String getAdTitle() {
        return staticNativeAd.getTitle();
    }

    @Override
    public BaseNativeAdView getDefaultView(Context context, int themeResId) {
        NativeAdViewCotainer viewCotainer = new NativeAdViewCotainer(context);
        // attachToRoot is true, so the inflated layout becomes a child of the container, which is
        // then prepared and rendered.
        LayoutInflater.from(context).inflate(R.layout.mopub_native_ad_layout, viewCotainer,true);
        nativeAd.prepare(viewCotainer);
        nativeAd.renderAdView(viewCotainer);
        // Links the container back to this proxy.
        viewCotainer.setNativeAd(this);

        return viewCotainer;
    }

    @Override
    public Object getNativeAd() {
        return nativeAd;
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // The base release runs first, then the SDK ad is destroyed.
        nativeAd.destroy();
    }

    @Override
    protected void onUnregistered() {
        // Only a view passed through attachView is cleared. The container from getDefaultView is not
        // recorded in view.
        if (view != null) {
            nativeAd.clear(view);
        }
    }
}

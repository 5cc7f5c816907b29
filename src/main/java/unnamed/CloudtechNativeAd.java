/*
 * Wraps a Cloudtech native ad that arrives as a ready-made SDK view, with no text or image fields
 * exposed. Title, body and action are empty strings, and the four image getters return null. Its
 * default view adds the SDK view as a child at construction, so attachView and
 * attachViewWithClickViews have nothing to do.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;

import com.cloudtech.ads.core.CTNative;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.nativead.NativeAdProxy;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.ui.views.BaseNativeAdView;

import java.util.List;

public class CloudtechNativeAd extends BaseNativeAdProxy {

    /**
     * The SDK object, used directly as a View by the default view.
     */
    private CTNative nativeAd;

    public CloudtechNativeAd(AdObject adObject, CTNative ctNative) {
        super(adObject);
        this.nativeAd = ctNative;
    }

    @Override
    protected void attachView(View view) {

    }

    @Override
    protected void attachViewWithClickViews(View view, List<View> list) {

    }

    @Override
    public String getAdAction() {
        // Empty strings rather than null, so views that set text from these getters show nothing.
        return "";
    }

    @Override
    public String getAdBody() {
        return "";
    }

    @Override
    public Drawable getAdCoverDrawable() {
        return null;
    }

    @Override
    public String getAdCoverUrl() {
        return null;
    }

    @Override
    public Drawable getAdIconDrawable() {
        return null;
    }

    @Override
    public String getAdIconUrl() {
        return null;
    }

    @Override
    public AdPlatform getAdPlatform() {
        return AdPlatform.cloudmobi;
    }

    @Override
    public String getAdTitle() {
        return "";
    }

    @Override
    public BaseNativeAdView getDefaultView(Context context, int themeResId) {
        // The SDK view is added to the new view in its constructor, before setNativeAd is called.
        CloudtechSimpleAdView adView = new CloudtechSimpleAdView(context, nativeAd);
        adView.setNativeAd(this);
        return adView;
    }

    @Override
    public Object getNativeAd() {
        return nativeAd;
    }

    @Override
    protected void releaseResources() {
        try {
            // Clears child views from the SDK view; failures are only logged.
            nativeAd.removeAllViews();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onUnregistered() {

    }

    class CloudtechSimpleAdView extends BaseNativeAdView {

        /**
         * Takes the SDK view as a plain View and makes it a child of this view.
         */
        public CloudtechSimpleAdView(@NonNull Context context, View nativeAd) {
            super(context);
            addView(nativeAd);
        }

        @Override
        public void displayNativeAd(NativeAdProxy adProxy) {
            // Passes null as the view; this proxy's attach methods are empty, so no layout is
            // needed.
            adProxy.registerViewForInteraction(null);
        }
    }
}

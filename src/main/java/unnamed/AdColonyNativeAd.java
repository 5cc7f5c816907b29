/*
 * Wraps a filled AdColonyNativeAdView so the library's native-ad code can read its title,
 * description, icon and button text through the BaseNativeAdProxy accessors. Text and the icon
 * come from the AdColony view, while the cover drawable and both URLs are always null. The view
 * itself is also the rendered ad: getDefaultView places it in a NativeAdViewCotainer, and
 * releaseResources destroys it.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.adcolony.sdk.AdColonyNativeAdView;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.ui.views.BaseNativeAdView;
import com.brinedor.adlib.ui.views.NativeAdViewCotainer;

import java.util.List;

public class AdColonyNativeAd extends BaseNativeAdProxy {

    AdColonyNativeAdView nativeAdView = null;

    public AdColonyNativeAd(AdColonyNativeAdView nativeAdView, AdObject adObject) {
        super(adObject);
        this.nativeAdView = nativeAdView;
    }

    /**
     * Reads the engagement button's label; any exception, including one after releaseResources has
     * cleared the view, falls back to "install".
     */
    @Override
    public String getAdAction() {
        try {
            return nativeAdView.getEngagementButton().getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "install";
        }

    }

    @Override
    public AdPlatform getAdPlatform() {
        return AdPlatform.adcolony;
    }

    @Override
    public Object getNativeAd() {
        return nativeAdView;
    }

    @Override
    public Drawable getAdCoverDrawable() {
        return null;
    }

    @Override
    public Drawable getAdIconDrawable() {
        try {
            return nativeAdView.getIcon().getDrawable();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getAdIconUrl() {
        return null;
    }

    @Override
    public String getAdCoverUrl() {
        return null;
    }

    @Override
    public String getAdTitle() {
        try {
            return nativeAdView.getTitle();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getAdBody() {
        try {
            return nativeAdView.getDescription();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Ignores layoutType: the container always shows the AdColony view as delivered, and
     * setNativeAd links it back to this proxy.
     */
    @Override
    public BaseNativeAdView getDefaultView(Context context, int layoutType) {
        NativeAdViewCotainer nativeAdViewCotainer = new NativeAdViewCotainer(context);
        nativeAdViewCotainer.addView(nativeAdView);
        nativeAdViewCotainer.setNativeAd(this);

        return nativeAdViewCotainer;
    }

    /**
     * Empty: attaching views, with or without click views, and unregistering do nothing for this
     * ad.
     */
    @Override
    protected void attachView(View containerView) {

    }

    @Override
    protected void attachViewWithClickViews(View viewGroup, List<View> clickViews) {

    }

    @Override
    protected void onUnregistered() {

    }

    /**
     * Afterwards the text and icon getters catch the resulting exception and return their
     * fallbacks, and getNativeAd returns null.
     */
    @Override
    protected void releaseResources() {
        this.nativeAdView.destroy();
        this.nativeAdView = null;
    }
}

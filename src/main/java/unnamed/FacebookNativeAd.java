/*
 * Presents a loaded Facebook NativeAd through the BitmapNativeAdProxy interface. The getters read
 * title, body, action and image URLs from the SDK object, and the attach and unregister hooks pass
 * view registration through to it. getDefaultView inflates a bundled layout, fills it from the ad,
 * adds an AdChoices view and registers the icon, title and call-to-action as clickable. Of the SDK
 * listener's callbacks, only clicks are forwarded, to the proxy's onClicked. releaseResources
 * destroys the SDK ad after the base cleanup, so the proxy should not be used afterwards.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.brinedor.adlib.R;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.ui.views.BaseNativeAdView;
import com.brinedor.adlib.ui.views.NativeAdViewCotainer;

import java.util.ArrayList;
import java.util.List;

public class FacebookNativeAd extends BitmapNativeAdProxy {

    private NativeAd nativeAd;

    /**
     * No cover bitmap is kept. Setting a new listener replaces the one used while loading, so from
     * here on clicks reach this proxy.
     */
    public FacebookNativeAd(NativeAd nativeAd, AdObject adObject, Bitmap icon) {
        super(adObject, icon, null);
        this.nativeAd = nativeAd;
        this.nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {
                onClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    private View createAdView(Context context) {
        // Inflated with no parent. The caller adds the returned layout to a container.
        LinearLayout normalAdView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fb_native_ad_layout,null,false);
        ImageView adIcon = (ImageView) normalAdView.findViewById(R.id.native_ad_icon);
        TextView adTitle = (TextView) normalAdView.findViewById(R.id.native_ad_title);
        MediaView adMedia = (MediaView) normalAdView.findViewById(R.id.native_ad_media);
        TextView adSocialContext = (TextView) normalAdView.findViewById(R.id.native_ad_social_context);
        TextView adBody = (TextView) normalAdView.findViewById(R.id.native_ad_body);
        Button adCallToAction = (Button) normalAdView.findViewById(R.id.native_ad_call_to_action);

        //// Setting the Text
        adTitle.setText(nativeAd.getAdTitle());
        adSocialContext.setText(nativeAd.getAdSocialContext());
        adBody.setText(nativeAd.getAdBody());
        adCallToAction.setText(nativeAd.getAdCallToAction());

        //// Downloading and setting the ad icon.
        if (getAdIconDrawable() == null) {
            // Reached only when the base class holds no pre-loaded icon drawable; the SDK then
            // downloads the icon straight into the view.
            NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), adIcon);
        } else {
            adIcon.setImageDrawable(getAdIconDrawable());
        }
        ////// Setting the MediaView
        adMedia.setNativeAd(nativeAd);

        //// Adding choices view
        LinearLayout adChoicesContainer = (LinearLayout) normalAdView.findViewById(R.id.ad_choices_container);
        // The AdChoices view is built from this same ad and placed in the layout's dedicated
        // container.
        AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
        adChoicesContainer.addView(adChoicesView);

        // Only the icon, title and call-to-action are listed as click targets, so taps on the
        // body, media or social text are not among them.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(adIcon);
        clickViews.add(adTitle);
        clickViews.add(adCallToAction);
        registerViewForInteraction(normalAdView, clickViews);
        return normalAdView;
    }

    public NativeAd getFacebookNativeAd() {
        return nativeAd;
    }

    @Override
    protected void attachView(View view) {
        nativeAd.registerViewForInteraction(view);
    }

    @Override
    protected void attachViewWithClickViews(View view, List<View> list) {
        nativeAd.registerViewForInteraction(view, list);
    }

    @Override
    public String getAdAction() {
        return nativeAd.getAdCallToAction();
    }

    @Override
    public String getAdBody() {
        return nativeAd.getAdBody();
    }

    @Override
    public String getAdCoverUrl() {
        return nativeAd.getAdCoverImage().getUrl();
    }

    @Override
    public String getAdIconUrl() {
        return nativeAd.getAdIcon().getUrl();
    }

    @Override
    public AdPlatform getAdPlatform() {
        return AdPlatform.fb;
    }

    @Override
    public String getAdTitle() {
        return nativeAd.getAdTitle();
    }

    @Override
    public BaseNativeAdView getDefaultView(Context context, int themeResId) {
        // The container gets the inflated view first, then a reference to this proxy.
        NativeAdViewCotainer adView = new NativeAdViewCotainer(context);
        adView.addView(createAdView(context));
        adView.setNativeAd(this);
        return adView;
    }

    @Override
    public Object getNativeAd() {
        // Returns the SDK NativeAd itself, so callers can reach platform-specific calls.
        return getFacebookNativeAd();
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Base cleanup runs before the SDK ad is destroyed.
        nativeAd.destroy();
    }

    @Override
    protected void onUnregistered() {
        // Runs when the proxy's view is unregistered, detaching the SDK's interaction tracking
        // from it.
        nativeAd.unregisterView();
    }

}

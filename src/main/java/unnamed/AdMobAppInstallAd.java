/*
 * Wraps a loaded AdMob app-install native ad as a library native ad proxy and exposes its
 * headline, body, call to action, icon and first image through the proxy getters. getDefaultView
 * inflates the app-install layout and passes it to bindAdView, which registers each asset view,
 * fills it from the ad, attaches the ad and hands the view to the base proxy. The result is placed
 * in a container that points back at this proxy. releaseResources destroys the wrapped ad.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brinedor.adlib.R;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.ui.views.BaseNativeAdView;
import com.brinedor.adlib.ui.views.NativeAdViewCotainer;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.util.List;

@SuppressWarnings("NullableProblems")
public class AdMobAppInstallAd extends BaseNativeAdProxy {

    /**
     * The SDK ad behind every getter and the view binding; releaseResources destroys it.
     */
    private NativeAppInstallAd nativeAppInstallAd;

    public AdMobAppInstallAd(AdObject adObject, NativeAppInstallAd nativeAppInstallAd) {
        super(adObject);

        this.nativeAppInstallAd = nativeAppInstallAd;
    }

    public NativeAppInstallAd getNativeAppInstallAd() {
        return nativeAppInstallAd;
    }


    /**
     * 创建内容对应的视图
     *
     * @param context 运行时Context
     * @param layout  布局
     * @return 视图
     */
    private View inflateView(Context context, int layout) {
        // Inflated with no parent, so the layout's root must be a NativeAppInstallAdView or the
        // cast throws ClassCastException; the container in getDefaultView becomes its parent.
        NativeAppInstallAdView adView = (NativeAppInstallAdView) LayoutInflater.from(context).inflate(layout, null);
        bindAdView(nativeAppInstallAd, adView);

        return adView;
    }

    private void bindAdView(NativeAppInstallAd nativeAppInstallAd,
                            NativeAppInstallAdView adView) {
        VideoController videoController = nativeAppInstallAd.getVideoController();

        // The callback only calls the base implementation, so the end of a video changes nothing
        // here.
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // Locate the subviews in the ad view.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        // The asset views must be registered before the casts below, because those casts read the
        // views back through the getters; a layout that lacks one of these ids gives null and a
        // NullPointerException later.
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));
        adView.setMediaView((MediaView) adView.findViewById(R.id.appinstall_media));

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());

        // A missing icon hides the view with INVISIBLE rather than GONE, so the layout keeps its
        // space.
        NativeAd.Image icon = nativeAppInstallAd.getIcon();
        if (icon != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());

            adView.getIconView().setVisibility(View.VISIBLE);
        } else {
            adView.getIconView().setVisibility(View.INVISIBLE);
        }

        videoController.hasVideoContent();
        // Price, store and star rating follow the same rule: shown and filled when the ad has the
        // value, otherwise made INVISIBLE.
        if (nativeAppInstallAd.getPrice() != null) {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        } else {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        }

        if (nativeAppInstallAd.getStore() != null) {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
        } else {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        }
        // getStarRating yields a Double; floatValue narrows it for RatingBar, so a rating of 4.5
        // becomes 4.5f.
        if (nativeAppInstallAd.getStarRating() != null) {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        } else {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        }

        // The ad is attached only after every asset view is registered and filled, which links
        // those views to this ad.
        adView.setNativeAd(nativeAppInstallAd);

        registerViewForInteraction(adView);
    }


    /**
     * 广告平台
     *
     * @return 广告平台
     */
    @Override
    public AdPlatform getAdPlatform() {
        return AdPlatform.admob;
    }

    /**
     * 广告标题
     *
     * @return 广告标题
     */
    @Override
    public String getAdTitle() {
        // Converts the SDK's CharSequence to a String; a null headline throws NullPointerException
        // on toString. Body and action below follow the same pattern.
        return nativeAppInstallAd.getHeadline().toString();
    }

    /**
     * 广告主体描述
     *
     * @return 广告主体描述
     */
    @Override
    public String getAdBody() {
        return nativeAppInstallAd.getBody().toString();
    }

    /**
     * 行动召唤
     *
     * @return 行动召唤
     */
    @Override
    public String getAdAction() {
        return nativeAppInstallAd.getCallToAction().toString();
    }

    /**
     * 图标Url
     *
     * @return 图标地址
     */
    @Override
    public String getAdIconUrl() {
        // No URL is exposed; the icon is available only as a Drawable through getAdIconDrawable.
        return null;
    }

    /**
     * 图标Drawable
     *
     * @return 图标Drawable
     */
    @Override
    public Drawable getAdIconDrawable() {
        // Returns null when the ad has no icon.
        if (nativeAppInstallAd.getIcon() == null) {
            return null;
        }
        return nativeAppInstallAd.getIcon().getDrawable();
    }

    @Override
    public String getAdCoverUrl() {
        return null;
    }

    @Override
    public Drawable getAdCoverDrawable() {
        // The cover is the first entry of the ad's image list; with three images, images.get(0) is
        // used, and a null or empty list gives null.
        List<NativeAd.Image> images = nativeAppInstallAd.getImages();
        if (images == null || images.isEmpty()) {
            return null;
        }
        return images.get(0).getDrawable();
    }


    /**
     * 获取默认的广告View
     *
     * @param context 上下文Context
     * @param style   View风格
     * @return 广告默认View
     */
    @Override
    public BaseNativeAdView getDefaultView(Context context, int style) {
        // style is ignored; this always uses the app-install layout.
        NativeAdViewCotainer container = new NativeAdViewCotainer(context);
        container.addView(inflateView(context, R.layout.admob_ad_app_install));
        container.setNativeAd(this);

        return container;
    }

    /**
     * 处理View，用于广告View适配处理
     *
     * @param view 广告视图
     */
    @Override
    protected void attachView(View view) {

    }

    /**
     * 处理View，用于广告View适配处理
     *
     * @param view      广告视图
     * @param clickList 点击项
     */
    @Override
    protected void attachViewWithClickViews(View view, List<View> clickList) {

    }

    /**
     * 注销时调用
     */
    @Override
    protected void onUnregistered() {

    }

    /**
     * admob广告原始对象
     *
     * @return 广告原始对象
     */
    @Override
    public Object getNativeAd() {
        // Returns the SDK ad itself, which AdMobNativeBannerView casts to NativeAppInstallAd.
        return getNativeAppInstallAd();
    }

    @Override
    protected void releaseResources() {
        nativeAppInstallAd.destroy();
    }

}

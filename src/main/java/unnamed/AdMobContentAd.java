/*
 * Wraps a loaded AdMob content native ad as a library native ad proxy. It follows the app-install
 * wrapper, but has a logo in place of the icon and adds an advertiser line. getDefaultView
 * inflates the content layout, and bindContentAdView fills headline, body, action, advertiser,
 * first image and logo before attaching the ad and registering the view. The proxy uses the logo
 * as its icon drawable and the first image as its cover.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.adlib.R;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.ui.views.BaseNativeAdView;
import com.brinedor.adlib.ui.views.NativeAdViewCotainer;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

@SuppressWarnings("NullableProblems")
public class AdMobContentAd extends BaseNativeAdProxy {

    /**
     * The SDK ad behind every getter and the view binding; releaseResources destroys it.
     */
    private NativeContentAd nativeContentAd;

    public AdMobContentAd(AdObject adObject, NativeContentAd nativeContentAd) {
        super(adObject);

        this.nativeContentAd = nativeContentAd;
    }

    /**
     * 创建内容对应的视图
     * @param context 运行时Context
     * @param layout 布局
     * @return 视图
     */
    private View inflateView(Context context, int layout) {
        // Inflated with no parent, so the layout's root must be a NativeContentAdView or the cast
        // throws ClassCastException.
        NativeContentAdView adView = (NativeContentAdView) LayoutInflater.from(context).inflate(layout, null);
        bindContentAdView(nativeContentAd, adView);

        return adView;
    }

    private void bindContentAdView(NativeContentAd nativeContentAd,
                                   NativeContentAdView adView) {

        // Some assets are guaranteed to be in every NativeContentAd.
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        // Each id must exist in the content layout; a missing one gives null and a
        // NullPointerException when its view is cast below.
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        List<NativeAd.Image> images = nativeContentAd.getImages();

        // Only the first image is shown; an empty list leaves the image view with whatever the
        // layout set.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // Some aren't guaranteed, however, and should be checked.
        NativeAd.Image logoImage = nativeContentAd.getLogo();

        // A missing logo is hidden with INVISIBLE, so the layout keeps its space.
        if (logoImage != null) {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        } else {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        }

        // The ad is attached after all asset views are registered and filled.
        adView.setNativeAd(nativeContentAd);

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
        return nativeContentAd.getHeadline().toString();
    }

    /**
     * 广告主体描述
     *
     * @return 广告主体描述
     */
    @Override
    public String getAdBody() {
        return nativeContentAd.getBody().toString();
    }

    /**
     * 行动召唤
     *
     * @return 行动召唤
     */
    @Override
    public String getAdAction() {
        return nativeContentAd.getCallToAction().toString();
    }

    /**
     * 图标Url
     *
     * @return 图标地址
     */
    @Override
    public String getAdIconUrl() {
        return null;
    }

    /**
     * 图标Drawable
     *
     * @return 图标Drawable
     */
    @Override
    public Drawable getAdIconDrawable() {
        // The logo serves as this proxy's icon; null when the ad has none.
        if (nativeContentAd.getLogo() == null) {
            return null;
        }
        return nativeContentAd.getLogo().getDrawable();
    }

    @Override
    public String getAdCoverUrl() {
        return null;
    }

    @Override
    public Drawable getAdCoverDrawable() {
        // Cover is the first image; a null or empty list gives null.
        List<NativeAd.Image> images = nativeContentAd.getImages();
        if (images == null || images.isEmpty()) {
            return null;
        }
        return images.get(0).getDrawable();
    }

    /**
     * 获取默认的广告View
     * @param context 上下文Context
     * @param style View风格
     * @return 广告默认View
     */
    @Override
    public BaseNativeAdView getDefaultView(Context context, int style) {
        // style is ignored; this always uses the content-ad layout.
        NativeAdViewCotainer container = new NativeAdViewCotainer(context);
        container.addView(inflateView(context, R.layout.admob_ad_content));
        container.setNativeAd(this);

        return container;
    }

    /**
     * 处理View，用于广告View适配处理
     * @param view 广告视图
     */
    @Override
    protected void attachView(View view) {

    }

    /**
     * 处理View，用于广告View适配处理
     * @param view 广告视图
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
     * @return 广告原始对象
     */
    @Override
    public Object getNativeAd() {
        // The raw SDK ad, which AdMobNativeBannerView casts to NativeContentAd.
        return nativeContentAd;
    }

    @Override
    protected void releaseResources() {
        nativeContentAd.destroy();
    }

}

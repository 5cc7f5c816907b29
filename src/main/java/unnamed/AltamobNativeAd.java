/*
 * Wraps an Altamob native ad and its pre-fetched icon and cover bitmaps as a library proxy. Text
 * and URLs come from the AD data object. Click registration, for a whole view or for a list of
 * click views, is delegated to the AltamobNatived instance together with that data. The default
 * view is a generic DefaultNativeAdView bound to this proxy, and releasing resources destroys the
 * AltamobNatived instance.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.altamob.sdk.AD;
import com.altamob.sdk.AltamobNatived;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.ui.views.BaseNativeAdView;
import com.brinedor.adlib.ui.views.DefaultNativeAdView;

import java.util.List;

public class AltamobNativeAd extends BitmapNativeAdProxy {

    /**
     * Handles click registration and is destroyed in releaseResources.
     */
    private AltamobNatived altamobNatived;
    /**
     * Source of title, description and image URLs, and the object returned by getNativeAd.
     */
    private AD adData;

    public AltamobNativeAd(AdObject adObject, AltamobNatived altamobNatived, AD adData, Bitmap adIconBitmap, Bitmap adCoverBitmap) {
        // The bitmaps go to BitmapNativeAdProxy, which holds them alongside the URLs below.
        super(adObject, adIconBitmap, adCoverBitmap);
        this.altamobNatived = altamobNatived;
        this.adData = adData;
    }

    /**
     * 广告平台
     *
     * @return 广告平台
     */
    @Override
    public AdPlatform getAdPlatform() {
        return AdPlatform.altamob;
    }

    /**
     * 广告标题
     *
     * @return 广告标题
     */
    @Override
    public String getAdTitle() {
        return adData.getTitle();
    }

    /**
     * 广告主体描述
     *
     * @return 广告主体描述
     */
    @Override
    public String getAdBody() {
        return adData.getDesc();
    }

    @Override
    public String getAdAction() {
        // The action text is fixed and does not depend on the ad.
        return "install";
    }

    /**
     * 图标Url
     *
     * @return 图标地址
     */
    @Override
    public String getAdIconUrl() {
        return adData.getIcon_url();
    }

    /**
     * 封面Url
     *
     * @return 封面地址
     */
    @Override
    public String getAdCoverUrl() {
        return adData.getCover_url();
    }

    /**
     * 默认的广告视图
     *
     * @param context 上下文Context
     * @param style   风格
     * @return 默认的广告视图
     */
    @Override
    public BaseNativeAdView getDefaultView(Context context, int style) {
        // style is ignored; every Altamob ad uses the generic default view.
        DefaultNativeAdView adView = new DefaultNativeAdView(context);
        adView.setNativeAd(this);

        return adView;
    }

    /**
     * 处理View，注册点击项
     *
     * @param view      广告视图
     * @param clickList 点击项
     */
    @Override
    protected void attachViewWithClickViews(View view, List<View> clickList) {
        // Only clickList is registered; the view argument is not passed on.
        altamobNatived.registerViewForInteraction(adData, clickList);
    }

    /**
     * 处理View，注册点击View
     *
     * @param view 广告视图
     */
    @Override
    protected void attachView(View view) {
        altamobNatived.registerViewForInteraction(adData, view);
    }


    /**
     * 注销时调用
     */
    @Override
    protected void onUnregistered() {

    }

    /**
     * altamob广告原始对象
     *
     * @return 广告原始对象
     */
    @Override
    public Object getNativeAd() {
        // Returns the AD data object, not the AltamobNatived instance.
        return adData;
    }

    /**
     * 释放广告资源
     */
    @Override
    protected void releaseResources() {
        altamobNatived.destroy();
    }
}

/*
 * Wraps one platform's native ad. It exposes the ad's text and images as strings, URLs or
 * drawables, its click-area policy, the linked AdObject and platform, a listener, a default view,
 * click-view registration, and teardown through unregisterView and destroyAd.
 */
package com.brinedor.adlib.nativead;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.ui.views.BaseNativeAdView;

import java.util.List;

//原生广告代理接口
public interface NativeAdProxy {
    String getAdTitle();
    String getAdBody();
    String getAdIconUrl();
    String getAdAction();
    String getAdCoverUrl();

    Drawable getAdIconDrawable();
    Drawable getAdCoverDrawable();

    AdClickArea getAdClickArea();

    boolean isClicked();
    void onClicked();

    void setAdObject(AdObject ad);
    AdObject getAdObject();
    Object getNativeAd();
    AdPlatform getAdPlatform();
    void setNativeAdListener(NativeAdListener listener);
    BaseNativeAdView getDefaultView(Context context, int themeResId);

    /**
     * AdClickArea.registerClickView calls this single-view form in whole-clickable mode and the
     * list form otherwise.
     */
    void registerViewForInteraction(View defaultClickView);
    void registerViewForInteraction(View defaultClickView, List<View> clickViews);

    void unregisterView();
    void destroyAd();
}

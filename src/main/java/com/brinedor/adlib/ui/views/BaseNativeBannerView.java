/*
 * Marks native ad views meant for banners and adds nothing to the base view's behavior.
 */
package com.brinedor.adlib.ui.views;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * 自定义原生Banner广告view基类
 */
public abstract class BaseNativeBannerView extends BaseNativeAdView {

    public BaseNativeBannerView(@NonNull Context context) {
        super(context);
    }
}

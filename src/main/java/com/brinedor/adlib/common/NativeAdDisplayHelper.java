package com.brinedor.adlib.common;

import android.content.Context;

import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.ui.views.BaseNativeAdView;

/**
 * Supplies the context and style for a native ad view, then receives the view or a failure.
 */
public interface NativeAdDisplayHelper {
    void onFailed(int errorCode, String errorMessage);

    Context getContext();

    /**
     * Style passed to NativeAdProxy.getDefaultView for ads of the platform.
     */
    int getViewStyle(AdPlatform platform);

    void onViewPrepared(BaseNativeAdView view);
}

/*
 * Declares the public surface an app calls on the ad library: activity life-cycle forwarding,
 * readiness checks and loading by location, and show calls for banners, interstitials, videos,
 * rewarded videos, native ads and the exit view. Results come back through the boolean returns and
 * the listener arguments.
 */
package com.brinedor.adlib.common;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import unnamed.BaseVideoAdListener;

/**
 * Show, load and lifecycle calls of the ad library, by location.
 */
public interface AdOption {
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    /**
     * True means the library handled the back press, so the caller skips its own handling, as
     * UnityPlayerActivity does.
     */
    boolean onBackPressed(Activity activity);

    boolean isReady(String location);

    void loadAd(String location);

    boolean showBanner(String location);

    boolean showBanner(Context context, String location);

    boolean showBanner(ViewGroup containerView, String location);

    void hideBanner();

    void removeBanner(String location);

    boolean showInterstitial(String location);

    boolean showVideoAd(String location);

    boolean showRewardVideoAd(String location, BaseVideoAdListener videoAdListener);

    void loadNativeAd(String location, NativeAdLoadListener listener);

    void showNativeAd(String location, NativeAdDisplayHelper displayHelper);

    void showExitView(Activity activity, ExitViewListener listener);
}

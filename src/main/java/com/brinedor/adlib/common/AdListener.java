package com.brinedor.adlib.common;

import com.brinedor.adlib.platforms.AdPlatform;

/**
 * Ad events for one location. A plain AdListener gets every kind except video and reward_video.
 */
public interface AdListener {
    /**
     * Every callback names platform, kind and location, so one listener can serve many locations.
     */
    void onAdLoadFailed(AdPlatform platform, AdKind adKind, String location, int errorCode, String errorMessage);

    void onAdLoaded(AdPlatform platform, AdKind adKind, String location);

    void onAdDisplayFailed(AdPlatform platform, AdKind adKind, String location, int errorCode, String errorMessage);

    void onAdDisplayed(AdPlatform platform, AdKind adKind, String location);

    void onAdClicked(AdPlatform platform, AdKind adKind, String location);

    void onAdClosed(AdPlatform platform, AdKind adKind, String location);
}

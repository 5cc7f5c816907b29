package com.brinedor.adlib.common;

/**
 * Ad kind as named by the "ad_kind" field of the ad config.
 */
public enum AdKind {
    /**
     * Constant names must match the config's "ad_kind" text exactly, underscores included.
     */
    interstitial, banner, native_ad, reward_video, video, app_back
}

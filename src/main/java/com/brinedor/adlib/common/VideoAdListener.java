package com.brinedor.adlib.common;

import com.brinedor.adlib.platforms.AdPlatform;

/**
 * Gets only video and reward_video events; onVideoAdComplete is the reward.
 */
public interface VideoAdListener extends AdListener {
    /**
     * Grant a reward here rather than in onAdClosed.
     */
    void onVideoAdComplete(AdPlatform platform, AdKind adKind, String location);
}

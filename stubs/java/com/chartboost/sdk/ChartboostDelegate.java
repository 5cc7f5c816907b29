// Stand-in for the Chartboost SDK (not served by any registry): only the members this project calls.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError.CBImpressionError;

public abstract class ChartboostDelegate extends a {

    public void didCacheInPlay(String location) {
    }

    public void didCacheInterstitial(String location) {
    }

    public void didCacheMoreApps(String location) {
    }

    public void didCacheRewardedVideo(String location) {
    }

    public void didClickInterstitial(String location) {
    }

    public void didClickMoreApps(String location) {
    }

    public void didClickRewardedVideo(String location) {
    }

    public void didCloseRewardedVideo(String location) {
    }

    public void didCompleteRewardedVideo(String location, int reward) {
    }

    public void didDismissInterstitial(String location) {
    }

    public void didDismissMoreApps(String location) {
    }

    public void didDismissRewardedVideo(String location) {
    }

    public void didDisplayInterstitial(String location) {
    }

    public void didDisplayMoreApps(String location) {
    }

    public void didDisplayRewardedVideo(String location) {
    }

    public void didFailToLoadInPlay(String location, CBImpressionError error) {
    }

    public void didFailToLoadInterstitial(String location, CBImpressionError error) {
    }

    public void didFailToLoadMoreApps(String location, CBImpressionError error) {
    }

    public void didFailToLoadRewardedVideo(String location, CBImpressionError error) {
    }
}

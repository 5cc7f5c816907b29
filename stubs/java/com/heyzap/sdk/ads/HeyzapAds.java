// Stand-in for the Heyzap SDK (not served by any registry): only the members this project calls.
package com.heyzap.sdk.ads;

import android.app.Activity;

/**
 * Start stores only the publisher id and ignores the activity and flags. Banner, interstitial and
 * incentivized fetches in this stub fill only once that id is set.
 */
public class HeyzapAds {

    static String publisherId;

    public interface NetworkCallbackListener {
        void onNetworkCallback(String network, String callback);
    }

    public interface OnStatusListener {
        void onShow(String tag);

        void onClick(String tag);

        void onHide(String tag);

        void onFailedToShow(String tag);

        void onAvailable(String tag);

        void onFailedToFetch(String tag);

        void onAudioStarted();

        void onAudioFinished();
    }

    public interface OnIncentiveResultListener {
        void onComplete(String tag);

        void onIncomplete(String tag);
    }

    public interface BannerListener {
        void onAdClicked(BannerAdView banner);

        void onAdLoaded(BannerAdView banner);

        void onAdError(BannerAdView banner, BannerError error);
    }

    public static class BannerError {

        public enum ErrorCode {
            NO_FILL
        }

        public ErrorCode getErrorCode() {
            return ErrorCode.NO_FILL;
        }

        public String getErrorMessage() {
            return "no fill";
        }
    }

    public static String getVersion() {
        return "stand-in";
    }

    public static void setNetworkCallbackListener(NetworkCallbackListener listener) {
    }

    public static boolean onBackPressed() {
        return false;
    }

    public static void start(String publisherId, Activity activity, int flags) {
        HeyzapAds.publisherId = publisherId;
    }

    // A fetch is filled once started with a publisher id, for a non-empty tag.
    static boolean fills(String tag) {
        return publisherId != null && !publisherId.isEmpty() && tag != null && !tag.isEmpty();
    }
}

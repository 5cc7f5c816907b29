// Stand-in for the Facebook Bidding Kit (not served by any registry): only the members this project calls.
package com.facebook.bidding;

public enum FBAdBidFormat {
    BANNER_HEIGHT_50, BANNER_HEIGHT_90, INTERSTITIAL, NATIVE, REWARDED_VIDEO
}

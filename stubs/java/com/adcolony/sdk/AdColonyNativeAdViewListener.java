// Stand-in for the AdColony SDK (not served by any registry): only the members this project calls.
package com.adcolony.sdk;

public abstract class AdColonyNativeAdViewListener {

    public abstract void onRequestFilled(AdColonyNativeAdView ad);

    public void onRequestNotFilled(AdColonyZone zone) {
    }

    public void onOpened(AdColonyNativeAdView ad) {
    }

    public void onClosed(AdColonyNativeAdView ad) {
    }

    public void onClicked(AdColonyNativeAdView ad) {
    }
}

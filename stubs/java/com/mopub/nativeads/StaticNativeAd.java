// Stand-in for the MoPub SDK (not served by any registry): only the members this project calls.
package com.mopub.nativeads;

// A blank test ad: no images.
public class StaticNativeAd {

    StaticNativeAd() {
    }

    public String getIconImageUrl() {
        return null;
    }

    public String getMainImageUrl() {
        return null;
    }

    public String getCallToAction() {
        return "Install";
    }

    public String getText() {
        return "";
    }

    public String getTitle() {
        return "Test ad";
    }
}

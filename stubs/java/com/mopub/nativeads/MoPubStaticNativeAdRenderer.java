// Stand-in for the MoPub SDK (not served by any registry): only the members this project calls.
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer {

    /**
     * Ignores the binder, unlike MoPub's renderer.
     */
    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
    }
}

// Stand-in for the MoPub SDK (not served by any registry): only the members this project calls.
package com.mopub.nativeads;

import android.view.View;

// A blank test ad; rendering leaves the given view as it is.
public class NativeAd {

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    private final StaticNativeAd baseNativeAd = new StaticNativeAd();

    NativeAd() {
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
    }

    public StaticNativeAd getBaseNativeAd() {
        return baseNativeAd;
    }

    public void prepare(View view) {
    }

    public void renderAdView(View view) {
    }

    public void clear(View view) {
    }

    public void destroy() {
    }
}

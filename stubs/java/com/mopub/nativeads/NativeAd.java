// Stand-in for the MoPub SDK (not served by any registry): only the members this project calls.
package com.mopub.nativeads;

import android.view.View;

// A blank test ad; rendering leaves the given view as it is, and a tap on a prepared view is a click.
public class NativeAd {

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    private final StaticNativeAd baseNativeAd = new StaticNativeAd();
    private MoPubNativeEventListener listener;

    NativeAd() {
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        this.listener = listener;
    }

    public StaticNativeAd getBaseNativeAd() {
        return baseNativeAd;
    }

    /**
     * Reports no impression here, unlike MoPub, which reports impressions.
     */
    public void prepare(View view) {
        view.setOnClickListener(v -> {
            if (listener != null) listener.onClick(v);
        });
    }

    public void renderAdView(View view) {
    }

    public void clear(View view) {
        view.setOnClickListener(null);
    }

    public void destroy() {
    }
}

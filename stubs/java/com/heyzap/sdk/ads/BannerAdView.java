// Stand-in for the Heyzap SDK (not served by any registry): only the members this project calls.
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

// A blank test banner: a plain view; a tap on it is a click.
public class BannerAdView extends FrameLayout {

    private HeyzapAds.BannerListener listener;

    public BannerAdView(Activity activity) {
        super(activity);
        setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(this);
        });
    }

    public void setBannerListener(HeyzapAds.BannerListener listener) {
        this.listener = listener;
    }

    public void load(final String tag) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Answers from HeyzapAds.fills, never the network.
            if (HeyzapAds.fills(tag)) {
                listener.onAdLoaded(this);
            } else {
                listener.onAdError(this, new HeyzapAds.BannerError());
            }
        });
    }

    public void destroy() {
    }
}

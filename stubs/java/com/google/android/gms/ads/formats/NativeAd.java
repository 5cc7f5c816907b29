// Stand-in for the Google Mobile Ads SDK (not served by any registry): only the members this project calls.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.gms.ads.AdListener;

// A native test ad. Its ad view reports a click on it to the loader's listener as opened, then left application.
public abstract class NativeAd {

    public abstract static class Image {

        public abstract Drawable getDrawable();
    }

    private final AdListener listener;

    NativeAd(AdListener listener) {
        this.listener = listener;
    }

    void trackClicks(View view) {
        if (view == null) return;
        view.setOnClickListener(v -> {
            if (listener == null) return;
            listener.onAdOpened();
            listener.onAdLeftApplication();
        });
    }
}

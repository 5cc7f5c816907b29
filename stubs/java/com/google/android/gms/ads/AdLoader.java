// Stand-in for the Google Mobile Ads SDK (not served by any registry): only the members this project calls.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

// Loads one native test ad: an app install ad when asked for, else a content ad.
public class AdLoader {

    public static class Builder {

        private final String adUnitId;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            appInstallListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }

    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest request) {
        // No request goes out. An empty unit id gives no fill; otherwise one test ad is made, an
        // app install ad whenever that listener is set, even when a content listener is set too.
        Loader.load(builder.adUnitId, builder.adListener, () -> {
            if (builder.appInstallListener != null) {
                builder.appInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd(builder.adListener));
            } else if (builder.contentListener != null) {
                builder.contentListener.onContentAdLoaded(new NativeContentAd(builder.adListener));
            }
        });
    }
}

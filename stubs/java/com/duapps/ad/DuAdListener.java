// Stand-in for the DU Ad Platform SDK (not served by any registry): only the members this project calls.
package com.duapps.ad;

public interface DuAdListener {
    void onAdLoaded(DuNativeAd ad);

    void onError(DuNativeAd ad, AdError error);

    void onClick(DuNativeAd ad);
}

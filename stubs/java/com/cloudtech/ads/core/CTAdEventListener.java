// Stand-in for the CloudTech (CloudMobi) ad SDK (not served by any registry): only the members this project calls.
package com.cloudtech.ads.core;

import com.cloudtech.ads.vo.AdsNativeVO;

public interface CTAdEventListener {
    void onAdviewGotAdSucceed(CTNative ad);

    void onAdsVoGotAdSucceed(AdsNativeVO vo);

    void onInterstitialLoadSucceed(CTNative ad);

    void onAdviewGotAdFail(CTNative ad);

    void onAdviewIntoLandpage(CTNative ad);

    void onStartLandingPageFail(CTNative ad);

    void onAdviewDismissedLandpage(CTNative ad);

    void onAdviewClicked(CTNative ad);

    void onAdviewClosed(CTNative ad);

    void onAdviewDestroyed(CTNative ad);
}

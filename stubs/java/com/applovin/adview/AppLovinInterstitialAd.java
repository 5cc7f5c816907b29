// Stand-in for the AppLovin SDK (not served by any registry): only the members this project calls.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {

    private static AppLovinInterstitialAdDialog lastDialog;

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        lastDialog = new AppLovinInterstitialAdDialog();
        return lastDialog;
    }

    // Shows a test interstitial without a zone through the last dialog made, so its listeners hear of it.
    public static void show(Context context) {
        if (lastDialog != null) {
            lastDialog.show();
        }
    }
}

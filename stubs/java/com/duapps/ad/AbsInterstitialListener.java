// Stand-in for the DU Ad Platform SDK (not served by any registry): only the members this project calls.
package com.duapps.ad;

public abstract class AbsInterstitialListener {

    public abstract void onAdFail(int errorCode);

    public abstract void onAdReceive();

    public void onAdPresent() {
    }

    public void onAdClicked() {
    }

    public void onAdDismissed() {
    }
}

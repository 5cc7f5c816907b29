// Stand-in for the ironSource mediation SDK (not served by any registry): only the members this project calls.
package com.ironsource.mediationsdk.sdk;

public interface RewardedInterstitialListener {

    void onInterstitialAdRewarded();
}

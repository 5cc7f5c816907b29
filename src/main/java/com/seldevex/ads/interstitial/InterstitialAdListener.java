package com.seldevex.ads.interstitial;

import com.seldevex.ads.comm.FGAdError;

/**
 * Ready and Failed come from load(); Displayed, Clicked and Dismissed follow a successful show().
 */
public interface InterstitialAdListener {

	/*
	 * Called when interstitial ad is ready to display.
	 * */
	public void onInterstitialReady(FGInterstitialAd ad);

	/*
	 * Called when it failed to receive interstitial ad.
	 * */
	public void onInterstitialFailed(FGInterstitialAd ad, FGAdError error);

	/*
	 * called when interstitial ad is clicked.
	 * */
	public void onInterstitialClicked(FGInterstitialAd ad);

	/*
	 * Called when interstitial ad is dismissed.
	 * */
	public void onInterstitialDismissed(FGInterstitialAd ad);

	/**
	 * Called after the ad activity was started and the show was counted.
	 */
	public void onInterstitialDisplayed(FGInterstitialAd ad);
}

/*
 * Builds CloudMobi ad tasks. makeAd maps a platform ad kind string to an ad data object paired
 * with an SDK loader task, then stores the pair through the base manager. Unlike the Chartboost
 * manager, it makes ads without checking for an Activity and reads no credentials at init, which
 * only logs the SDK version.
 */
package com.brinedor.adlib.platforms.cloudmobi;

import com.cloudtech.ads.config.Const;
import com.cloudtech.ads.core.CTService;
import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.APlatformManager;
import com.brinedor.adlib.platforms.AdPlatform;

import org.json.JSONObject;

import unnamed.AdEventTracker;
import unnamed.AdTask;
import unnamed.BannerAd;
import unnamed.CloudtechAdvanceNativeLoader;
import unnamed.CloudtechBannerAd;
import unnamed.CloudtechInterstitialAd;
import unnamed.CloudtechNativeAdLoader;
import unnamed.CloudtechNativeBannerAd;
import unnamed.InterstitialAdObject;
import unnamed.NativeAdObject;
import unnamed.NativeInterstitialAd;

public class CMobiPlatformManager extends APlatformManager {

	public static final String KEY_APP = "appKey";

	/**
	 * The constant names are the accepted platformAdKind strings; valueOf in makeAd needs an
	 * exact, case-sensitive match.
	 */
	enum MobiAdKind {
		interstitial, interstitial_native, banner, banner_native,normal_native,native_ad
	}

	@Override
	public AdPlatform getAdPlatform() {
		return AdPlatform.cloudmobi;
	}

	@Override
	public void init(InitOptions options) {

		super.init(options);

		// Catches Throwable so that a missing SDK, which fails with an Error, does not stop init;
		// it only skips the version log.
		try {
			AdEventTracker.logInfo("CloudMobi广告sdk版本：" + Const.getVersionNumber());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isSdkValid() {

		try {
			Class.forName(CTService.class.getName());
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public void makeAd(JSONObject adSetting, AdKind kind, String platformAdKind) {

		try {

			AdTask adTask = null;
			AdObject adData = null;

			// An unknown platformAdKind throws IllegalArgumentException, caught below, so no ad is saved
			// for it.
			MobiAdKind mobiAdKind = MobiAdKind.valueOf(platformAdKind);
			// Each kind gets its own prefix string. interstitial_native, banner_native and
			// native_ad share CloudtechAdvanceNativeLoader and differ only in the data object
			// built.
			switch (mobiAdKind) {
				case interstitial:
					adData = new InterstitialAdObject(this, adSetting, "cmobi_interstitial_");
					adTask = new CloudtechInterstitialAd(adData);
					break;
				case interstitial_native:
					// The native interstitial names CMobiInterstitialAdActivity as the class that
					// shows the ad.
					adData = new NativeInterstitialAd(this, adSetting, "cmobi_interstitial_native_", CMobiInterstitialAdActivity.class);
					adTask = new CloudtechAdvanceNativeLoader(adData);
					break;
				case banner:
					adData = new BannerAd(this, adSetting, "cmobi_banner_");
					adTask = new CloudtechBannerAd(adData);
					break;
				case banner_native:
					adData = new CloudtechNativeBannerAd(this, adSetting, "cmobi_banner_native_");
					adTask = new CloudtechAdvanceNativeLoader(adData);
					break;
				case normal_native:
					adData = new NativeAdObject(this, adSetting, "cmobi_normal_native_");
					adTask = new CloudtechNativeAdLoader(adData);
					break;
				case native_ad:
					adData = new NativeAdObject(this, adSetting, "cmobi_native_");
					adTask = new CloudtechAdvanceNativeLoader(adData);
					break;
			}

			saveAdData(adTask, adData);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}

/*
 * Connects Facebook ads served through the bidding kit to the platform-manager contract. init logs
 * both versions and reads the Facebook app id, taking it from the cached platform bundle and
 * falling back to the bundle in options. makeAd maps the kind name to an ad object and a Facebook
 * wrapper, passes fbAppId to every wrapper, and stores the pair through saveAdData. isSdkValid
 * reports true only when both the ads SDK class and the bidding-kit class load.
 */
package com.brinedor.adlib.platforms.bidfb;

import android.os.Bundle;

import com.facebook.ads.AdSettings;
import com.facebook.ads.BuildConfig;
import com.facebook.bidding.FBAdBidRequest;
import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.APlatformManager;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.platforms.facebook.FbInterstitialAdActivity;

import org.json.JSONObject;

import unnamed.AdConfigCache;
import unnamed.AdEventTracker;
import unnamed.AdTask;
import unnamed.BannerAd;
import unnamed.FacebookBannerAdWrapper;
import unnamed.FacebookInterstitialAdWrapper;
import unnamed.FacebookNativeAdWrapper;
import unnamed.FacebookRewardVideoAdWrapper;
import unnamed.InterstitialAdObject;
import unnamed.NativeAdObject;
import unnamed.NativeBannerAd;
import unnamed.NativeInterstitialAd;
import unnamed.VideoAdObject;

public class BidFbPlatformManager extends APlatformManager {
	public static final String KEY_FB_APP_ID = "FacebookAppId";
	enum BidFbAdKind{
		interstitial,
		banner,
		reward_video,
		native_ad,
		interstitial_native,
		banner_native,
	}

	/**
	 * Stays null until init finds KEY_FB_APP_ID, and is passed to the wrappers as is, even when it
	 * is null.
	 */
	private String fbAppId = null;

	@Override
	public AdPlatform getAdPlatform() {
		return AdPlatform.bid_fb;
	}

	@Override
	public void init(InitOptions options) {
		super.init(options);

		AdEventTracker.logStaticField("Bid Facebook广告sdk版本：", BuildConfig.class, "VERSION_NAME");
		// The bidding-kit version is a fixed string here; it is not read from the library.
		AdEventTracker.logInfo("Fb Bidding Kit 版本：" + "4.28.1-beta");

		try {
			Bundle data = AdConfigCache.getInstance(options.getContext()).getPlatformBundle(getAdPlatform());
			// A cached bundle is used only when it holds the app id key. Otherwise the bundle from
			// options is tried.
			if (data==null || !data.containsKey(KEY_FB_APP_ID)) {
				data = options.getPlatformConfig(getAdPlatform());
			}
			if (data != null && data.containsKey(KEY_FB_APP_ID)) {
				fbAppId = data.getString(KEY_FB_APP_ID);
			}
		}catch (Exception e){

		}
	}

	@Override
	public boolean isSdkValid() {
		try{
			Class.forName(AdSettings.class.getName());
			Class.forName(FBAdBidRequest.class.getName());
			return true;
		}catch (Throwable e){
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void makeAd(JSONObject json, AdKind adKind, String platformAdKind) {
		try {
			// An unknown or null kind name throws here, and the catch saves nothing.
			BidFbAdKind kind = BidFbAdKind.valueOf(platformAdKind);
			AdTask adTask = null;
			AdObject ad = null;

			switch (kind){
				case interstitial:{
					ad = new InterstitialAdObject(this, json, "bid_fb_interstitial_");
					adTask = new FacebookInterstitialAdWrapper(fbAppId, ad);
				} break;

				case banner:{
					ad = new BannerAd(this, json, "bid_fb_banner_");
					adTask = new FacebookBannerAdWrapper(fbAppId, ad);
				} break;

				case reward_video:{
					ad = new VideoAdObject(this, json, "bid_fb_reward_video_");
					adTask = new FacebookRewardVideoAdWrapper(fbAppId, ad);
				} break;

				case native_ad:{
					ad = new NativeAdObject(this, json, "bid_fb_native_");
					adTask = new FacebookNativeAdWrapper(fbAppId, ad);
				} break;

				case interstitial_native:{
					// The native interstitial uses FbInterstitialAdActivity from the facebook
					// package as its display Activity.
					ad = new NativeInterstitialAd(this, json, "bid_fb_interstitial_native_", FbInterstitialAdActivity.class);
					adTask = new FacebookNativeAdWrapper(fbAppId, ad);
				} break;

				// All three native variants share FacebookNativeAdWrapper and differ only in the
				// ad object class and its prefix string.
				case banner_native:{
					ad = new NativeBannerAd(this, json, "bid_fb_banner_native_");
					adTask = new FacebookNativeAdWrapper(fbAppId, ad);
				} break;
			}

			saveAdData(adTask, ad);

		}catch (Exception e){
			e.printStackTrace();
		}

	}
}

/*
 * Connects the AppLovin SDK to the library's platform-manager contract. It reports the platform,
 * checks that the SDK class loads, logs the SDK version, and turns a JSON ad config and a platform
 * kind name into an ad object plus its wrapper task, which are stored through saveAdData. The SDK
 * is started lazily by the first onCreate call. makeAd hands the config to
 * delayMakeAdToActivityCreate while no Activity is available yet.
 */
package com.brinedor.adlib.platforms.applovin;

import android.app.Activity;

import com.applovin.sdk.AppLovinErrorCodes;
import com.applovin.sdk.AppLovinSdk;
import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.APlatformManager;
import com.brinedor.adlib.platforms.AdPlatform;

import java.lang.reflect.Field;

import org.json.JSONObject;

import unnamed.AdEventTracker;
import unnamed.AdTask;
import unnamed.BannerAdWrapper;
import unnamed.BannerAd;
import unnamed.InterstitialAdObject;
import unnamed.InterstitialAdWrapper;
import unnamed.RewardVideoAdWrapper;
import unnamed.VideoAdObject;

public class ApplovinPlatformManager extends APlatformManager {
	/**
	 * Constant names must match the platformAdKind strings exactly, because valueOf is
	 * case-sensitive.
	 */
	enum ApplovinAdKind{
		interstitial,
		banner,
		reward_video,
	}

	/**
	 * Looks up a readable name for an error code by scanning the public fields of
	 * AppLovinErrorCodes through reflection. It returns the first field name whose value equals
	 * the code, or "unknown error" when none matches.
	 */
	public static String getErrorMessage(int errorCode) {
		for(Field field : AppLovinErrorCodes.class.getFields()){
			try {
				// Passing null reads the field as a static value.
				if (field.getInt(null) == errorCode) {
					return field.getName();
				}
			}catch (IllegalAccessException e){
				e.printStackTrace();
			}
		}
		return "unknown error";
	}


	@Override
	public AdPlatform getAdPlatform() {
		return AdPlatform.applovin;
	}

	@Override
	public void init(InitOptions options) {
		super.init(options);

		AdEventTracker.logStaticField("AppLovin广告sdk版本：", AppLovinSdk.class, "VERSION");
	}

	@Override
	public boolean isSdkValid() {
		try{
			// Catching Throwable also covers linkage errors such as NoClassDefFoundError when the
			// SDK is absent, so the check reports false instead of crashing.
			Class.forName(AppLovinSdk.class.getName());
			return true;
		}catch (Throwable e){
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void makeAd(JSONObject json, AdKind adKind, String platformAdKind) {
		try {

			// Without an Activity, the config is queued and nothing is saved on this call.
			if(getActivity() == null){
				delayMakeAdToActivityCreate(json);
				return;
			}

			AdTask adTask = null;
			AdObject ad = null;
			// Throws IllegalArgumentException for a name outside ApplovinAdKind, and
			// NullPointerException for null; both end in the catch below and no ad is saved.
			ApplovinAdKind kind = ApplovinAdKind.valueOf(platformAdKind);

			switch (kind){
				case interstitial:{
					ad = new InterstitialAdObject(this, json, "applovin_interstitial_");
					adTask = new InterstitialAdWrapper(ad);
				} break;

				case banner:{
					ad = new BannerAd(this, json, "applovin_banner_");
					adTask = new BannerAdWrapper(ad);
				} break;

				case reward_video:{
					ad = new VideoAdObject(this, json, "applovin_reward_video_");
					adTask = new RewardVideoAdWrapper(ad);
				} break;
			}

			saveAdData(adTask, ad);

		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Per-instance flag that limits initializeSdk to one call, on the first Activity seen.
	 */
	boolean isInited = false;
	@Override
	public void onCreate(Activity activity) {
		// The SDK is initialized once, with the first created Activity
		if (!isInited){
			AppLovinSdk.initializeSdk(activity);
			isInited = true;
		}
		super.onCreate(activity);


	}

}

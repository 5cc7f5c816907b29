/*
 * Adapts the Chartboost SDK to the platform-manager framework. It loads the app credentials,
 * starts the SDK on the first Activity, forwards Activity lifecycle and back-press events, and
 * builds ad tasks from ad settings. init must run before onCreate, because init creates the
 * CBAdListener that onCreate registers as the SDK delegate and that each built ad task receives.
 */
package com.brinedor.adlib.platforms.chartboost;

import android.app.Activity;
import android.os.Bundle;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Libraries.CBLogging;
import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.platforms.APlatformManager;
import com.brinedor.adlib.platforms.AdPlatform;

import org.json.JSONObject;

import unnamed.AdConfigCache;
import unnamed.AdEventTracker;
import unnamed.ChartboostInterstitialAd;
import unnamed.ChartboostMoreAppsAd;
import unnamed.InterstitialAdObject;
import unnamed.InterstitialTask;

/**
 *Chartboost广告平台管理员，加入Chartboost的插屏广告
 */
public class ChartboostPlatformManager extends APlatformManager {

	public static final String KEY_APP_ID = "chartboost_appId";
	public static final String KEY_APP_SIGNATURE = "chartboost_appSignature";

	/**
	 * The constant names must match the platformAdKind strings exactly, since makeAd converts them
	 * with valueOf.
	 */
	public static enum CBAdKind {
		interstitial, in_play, more_apps, reward_video;
	}

	private String appId;
	private String appSignature;
	private CBAdListener delegate = null;

	/**
	 * Makes the SDK start only once per manager, on the first onCreate.
	 */
	private boolean isInit = false;

	@Override
	public AdPlatform getAdPlatform() {
		return AdPlatform.chart_boost;
	}

	@Override
	public void init(InitOptions options) {

		super.init(options);

		delegate = new CBAdListener();
		AdEventTracker.logInfo("ChartBoost广告sdk版本：" + Chartboost.getSDKVersion());

		// 取到本地的密钥
		Bundle bundle = AdConfigCache.getInstance(options.getContext()).getPlatformBundle(getAdPlatform());
		// The cached bundle is used only if it holds the app id; otherwise the caller's config
		// replaces it, even when that config is null.
		if (bundle == null || !bundle.containsKey(KEY_APP_ID)) {
			// 本地没有，取外部传入的
			bundle = options.getPlatformConfig(getAdPlatform());
		}

		// Both keys are required; if either is missing, appId and appSignature stay null.
		if (bundle != null && bundle.containsKey(KEY_APP_ID) && bundle.containsKey(KEY_APP_SIGNATURE)) {
			appId = bundle.getString(KEY_APP_ID);
			appSignature = bundle.getString(KEY_APP_SIGNATURE);
		}

	}

	@Override
	public boolean isSdkValid() {
		// 返回广告sdk是否有效，通过反射检测关键类
		try {
			// Catches Throwable because a missing SDK class fails with an Error such as
			// NoClassDefFoundError, not an Exception; in that case the result is false.
			Class.forName(Chartboost.class.getName());
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public void makeAd(JSONObject adSetting, AdKind kind, String platformAdKind) {

		try {

			Activity activity = getActivity();
			// With no Activity yet, only adSetting is handed to the deferral call.
			if (activity == null) {
				// Activity还没有创建，先不创建广告，缓存创建的参数
				delayMakeAdToActivityCreate(adSetting);
				return;
			}

			InterstitialTask adTask = null;
			InterstitialAdObject adData = null;
			// A platformAdKind string not among the enum names throws IllegalArgumentException, which the
			// outer catch prints and then drops the ad.
			CBAdKind cbAdKind = CBAdKind.valueOf(platformAdKind);
			switch (cbAdKind) {
				case interstitial:
					adData = new InterstitialAdObject(this, adSetting, "chartboost_interstitial_");
					adTask = new ChartboostInterstitialAd(adData, delegate);
					break;
				case in_play:
					break;
				case reward_video:
					break;
				case more_apps:
					adData = new InterstitialAdObject(this, adSetting, "chartboost_interstitial_");
					adTask = new ChartboostMoreAppsAd(adData, delegate);
					break;
			}

			saveAdData(adTask, adData);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onBackPressed(Activity activity) {
		super.onBackPressed(activity);

		// The result is Chartboost's answer alone; the base class's return value is ignored.
		return Chartboost.onBackPressed();
	}

	@Override
	public void onCreate(Activity activity) {

		// The first call starts the SDK with the stored credentials, registers the shared delegate
		// and turns on full logging; later Activities only get Chartboost.onCreate.
		if (!isInit) {
			Chartboost.startWithAppId(activity, appId, appSignature);
			Chartboost.setDelegate(delegate);
			Chartboost.setLoggingLevel(CBLogging.Level.ALL);

			isInit = true;
		}
		Chartboost.onCreate(activity);

		super.onCreate(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		super.onDestroy(activity);

		Chartboost.onDestroy(activity);
	}

	@Override
	public void onPause(Activity activity) {
		super.onPause(activity);
		Chartboost.onPause(activity);
	}

	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
		Chartboost.onResume(activity);
	}

	@Override
	public void onStart(Activity activity) {
		super.onStart(activity);
		Chartboost.onStart(activity);
	}

	@Override
	public void onStop(Activity activity) {
		super.onStop(activity);
		Chartboost.onStop(activity);
	}

}

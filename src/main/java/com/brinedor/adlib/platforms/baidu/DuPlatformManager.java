/*
 * Connects the DuAdNetwork SDK to the platform-manager contract. init finds a JSON config string,
 * either from the cache or from the bundle under KEY_JSON, parses it into configJson and starts
 * the SDK with it. makeAd builds an ad and wrapper for each supported kind, then makes sure the ad
 * id appears as a "pid" in the config's "native" array. If the id is missing, it appends the id,
 * restarts the SDK with the new config and writes that config back to AdConfigCache, so later init
 * calls pick it up.
 */
package com.brinedor.adlib.platforms.baidu;

import android.os.Bundle;

import com.duapps.ad.base.DuAdNetwork;
import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.APlatformManager;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.utils.jsonparse.JSONUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdConfigCache;
import unnamed.AdEventTracker;
import unnamed.AdTask;
import unnamed.BaiduInterstitialAdWrapper;
import unnamed.BaiduNativeAdWrapper;
import unnamed.InterstitialAdObject;
import unnamed.NativeAdObject;
import unnamed.NativeBannerAd;
import unnamed.NativeInterstitialAd;

public class DuPlatformManager extends APlatformManager {
	public static final String KEY_JSON = "baiduConfigJson";
	enum DuAdKind{
		interstitial,
		interstitial_native,
		native_ad,
		banner_native,
		banner,
	}

	@Override
	public AdPlatform getAdPlatform() {
		return AdPlatform.baidu;
	}

	@Override
	public void init(InitOptions options) {
		super.init(options);
		AdEventTracker.logInfo("Baidu广告sdk版本：CW-1.0.9.6(unknown)");

		// A cached platform bundle is used only when it holds KEY_JSON. Otherwise the bundle
		// supplied in options is used.
		Bundle data = AdConfigCache.getInstance(options.getContext()).getPlatformBundle(getAdPlatform());
		if (data==null || !data.containsKey(KEY_JSON)) {
			data = options.getPlatformConfig(getAdPlatform());
		}

		if (data != null && data.containsKey(KEY_JSON)) {
			try {
				// A config string already cached wins over the bundle's string, because it may
				// carry pids that makeAd added earlier.
				String infoString = AdConfigCache.getInstance(options.getContext()).getBaiduConfig();
				if (infoString==null){
					infoString = data.getString(KEY_JSON);
				}
				// Invalid JSON throws before DuAdNetwork.init runs, which leaves the SDK not
				// started and configJson unchanged.
				configJson = new JSONObject(infoString);
				DuAdNetwork.init(getContext(), infoString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean isSdkValid() {
		try{
			Class.forName(DuAdNetwork.class.getName());
			return true;
		}catch (Throwable e){
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Current SDK config. It starts as an empty object and is replaced by init and by each makeAd.
	 */
	private JSONObject configJson = new JSONObject();
	@Override
	public void makeAd(JSONObject json, AdKind adKind, String platformAdKind) {
		try {
			DuAdKind kind = DuAdKind.valueOf(platformAdKind);
			AdTask adTask = null;
			AdObject ad = null;

			switch (kind){
				case interstitial:{
					ad = new InterstitialAdObject(this, json, "baidu_interstitial_");
					adTask = new BaiduInterstitialAdWrapper(ad);
				} break;

				case interstitial_native:{
					ad = new NativeInterstitialAd(this, json, "baidu_interstitial_native_", DuInterstitialAdActivity.class);
					adTask = new BaiduNativeAdWrapper(ad);
				} break;

				case native_ad:{
					ad = new NativeAdObject(this, json, "baidu_native_");
					adTask = new BaiduNativeAdWrapper(ad);
				} break;

				case banner_native:{
					ad = new NativeBannerAd(this, json, "baidu_banner_native_");
					adTask = new BaiduNativeAdWrapper(ad);
				} break;
			}

			// 如果有需要，在运行的时候增加id
			if (ad != null){
				try {

					// The config is reloaded from the cache so that entries added by earlier
					// makeAd calls are kept.
					String infoString = AdConfigCache.getInstance(getContext()).getBaiduConfig();
					if (infoString!=null) {
						configJson = new JSONObject(infoString);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// When there is no "native" key, an empty array is used, so the first ad id always
				// gets appended.
				JSONArray array = JSONUtils.getJSONArray(configJson, "native", new JSONArray());
				boolean found = false;
				for(int i = 0 ; i < array.length() ; i++){
					try {
						String pid = JSONUtils.getString(array.getJSONObject(i), "pid", "");
						// The match ignores case, so a pid "Ab1" matches an ad id "ab1".
						if (pid.equalsIgnoreCase(ad.getId())){
							found = true;
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (!found){
					try {
						// For an ad id "123", this builds {"pid":"123","fbids":["x_x"]}.
						JSONObject entry = new JSONObject("{\"pid\":\"" + ad.getId() + "\",\"fbids\":[\"x_x\"]}");
						array.put(entry);
						configJson.put("native", array);
						String infoString = configJson.toString();
						// The SDK is started again with the enlarged config and the result is
						// cached, so the next lookup finds this id.
						DuAdNetwork.init(getContext(), infoString);
						AdConfigCache.getInstance(getContext()).setBaiduConfig(infoString);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

			saveAdData(adTask, ad);

		}catch (Exception e){
			e.printStackTrace();
		}

	}
}

/*
 * Connects the Appnext SDK to the platform-manager contract, which supports only interstitial ads.
 * init logs the SDK version and starts the SDK with the manager's context. makeAd maps the kind
 * name to an InterstitialAdObject and an AppnextInterstitialAdWrapper and stores them through
 * saveAdData.
 */
package com.brinedor.adlib.platforms.appnext;

import com.appnext.base.Appnext;
import com.appnext.core.f;
import com.appnext.core.i;
import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.platforms.APlatformManager;
import com.brinedor.adlib.platforms.AdPlatform;

import org.json.JSONObject;

import unnamed.AdEventTracker;
import unnamed.AppnextInterstitialAdWrapper;
import unnamed.InterstitialAdObject;

public class AppnextPlatformManager extends APlatformManager {
	enum AppnextAdKind{
		interstitial,
	}

	@Override
	public AdPlatform getAdPlatform() {
		return AdPlatform.appnext;
	}

	@Override
	public void init(InitOptions options) {
		super.init(options);

		try{
			// The version is read from f.VID first, with i.e as a fallback. If both reads fail,
			// logging is skipped without error.
			AdEventTracker.logStaticField("Appnext广告sdk版本：", f.class, "VID");
		}catch (Throwable e){
			try {
				AdEventTracker.logStaticField("Appnext广告sdk版本：", i.class, "e");
			}catch (Throwable e2){

			}
		}

		try {
			// A failing SDK init is only printed, so manager init still completes.
			Appnext.init(getContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	@Override
	public boolean isSdkValid() {
		try{
			Class.forName(Appnext.class.getName());
			return true;
		}catch (Throwable e){
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void makeAd(JSONObject json, AdKind adKind, String platformAdKind) {
		try {
			// An unknown or null kind name throws here, and the catch below then saves nothing.
			AppnextAdKind kind = AppnextAdKind.valueOf(platformAdKind);
			AppnextInterstitialAdWrapper adTask = null;
			InterstitialAdObject ad = null;

			switch (kind){
				case interstitial:{
					ad = new InterstitialAdObject(this, json, "appnext_interstitial_");
					adTask = new AppnextInterstitialAdWrapper(ad);
				} break;
			}

			saveAdData(adTask, ad);

		}catch (Exception e){
			e.printStackTrace();
		}

	}
}

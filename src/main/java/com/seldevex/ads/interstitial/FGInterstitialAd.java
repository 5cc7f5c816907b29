/*
 * Fetches one interstitial ad config from a server, loads its images and shows it through
 * FGInterstitialActivity, while keeping per-unit show and click limits in AdPrefs. load sends an
 * async request, and on success the parsed AdInfo with its bitmaps is stored in adData, which
 * isReady and show then read. An enabled flag in AdPrefs gates both loading and showing. That flag
 * is cleared when a limit is hit or when the target package is already installed. Results reach
 * the caller only through the InterstitialAdListener set with setAdListener.
 */
package com.seldevex.ads.interstitial;

import android.content.Context;
import android.graphics.Point;

import com.seldevex.ads.comm.FGAdError;
import com.seldevex.ads.utils.HttpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinedor.adlib.utils.jsonparse.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

import unnamed.AdInfo;
import unnamed.SeldeVexLog;
import unnamed.AdPrefs;
import unnamed.DeviceUtil;

public class FGInterstitialAd {

	private String adUnitId = null;
	private Context context = null;
	private AdInfo adData = null;
	/**
	 * Read and written through synchronized accessors, because the request callback also clears
	 * it.
	 */
	private boolean isLoading = false;
	private InterstitialAdListener adListener;

	public FGInterstitialAd(Context context, String adUnitId){
		this.context = context;
		this.adUnitId = adUnitId;
	}

	private synchronized void setLoading(boolean isLoading){
		this.isLoading = isLoading;
	}

	/*
	 * Destory ad
	 * */
	public void destroy(){
		if (adData != null) {
			adData.destroy();
			adData = null;
		}
	}

	/*
	 * Get ad unit ID
	 * */
	public String getAdUnitId(){
		return adUnitId;
	}

	public synchronized boolean isLoading(){
		return isLoading;
	}

	/*
	 * Check if ad is ready
	 * */
	public boolean isReady(){
		// Ready means an ad is held and its unit is still enabled; a limit reached after loading
		// makes this false even though adData is kept.
		return adData != null && AdPrefs.getInstance(context).isAuVideoEnabled(getAdUnitId());
	}

	/*
	 * Load an interstitial ad from the ad server.
	 * */
	public void load(){

		// A held ad whose unit is still enabled is reported ready again without a new request.
		if(isReady()){
			if (adListener != null) {
				adListener.onInterstitialReady(this);
			}
			return;
		}

		if (context == null) {
			if (adListener != null) {
				adListener.onInterstitialFailed(this, FGAdError.CODE_ERROR);
			}
			return;
		}

		if (getAdUnitId() == null) {
			if (adListener != null) {
				adListener.onInterstitialFailed(this, FGAdError.INVALID_ID);
			}
			return;
		}

		// A disabled unit fails with LIMIT instead of sending a request.
		if (!AdPrefs.getInstance(context).isAuVideoEnabled(getAdUnitId())){
			if (adListener != null) {
				adListener.onInterstitialFailed(this, FGAdError.LIMIT);
			}
			return;
		}

		// While a request is in flight, a second call returns with no callback.
		if (isLoading()) {
			return;
		}

		setLoading(true);
		HashMap<String, String> params = new HashMap<String, String>();
		Point size = DeviceUtil.getScreenSize(context);

		params.put("aid", getAdUnitId());
		params.put("packagename", context.getPackageName());
		params.put("version", "" + DeviceUtil.getVersionCode(context));
		params.put("platform", "android");
		// Orientation is always sent as 0, and w and h come from the device screen size.
		params.put("orientation", "" + 0);
		params.put("w", "" + size.x);
		params.put("h", "" + size.y);

		String url = "https://ads.example/ads/online/config";
		HttpUtil.requestAsync(url, params, new HttpUtil.RequestListener() {

			@Override
			public void onFailure(int statusCode, String content) {
				setLoading(false);
				SeldeVexLog.logInfo("get request fail: " + statusCode + "--" + content);
				if (adListener != null) {
					adListener.onInterstitialFailed(FGInterstitialAd.this, FGAdError.NETWORK_ERROR);
				}
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {

					JSONObject jsonObject = new JSONObject(content);
					// A body code other than 200 counts as a server error even when the HTTP call
					// itself succeeded.
					if (jsonObject.getInt("code") != 200) {
						setLoading(false);
						if (adListener != null) {
							adListener.onInterstitialFailed(FGInterstitialAd.this, FGAdError.SERVER_ERROR);
						}
						return;
					}
					AdInfo data = AdInfo.fromJson(jsonObject.getJSONObject("data"));
					// loadImageSync blocks the callback's thread until each bitmap is fetched or
					// fails. A null main image fails with INVALID_IMAGE, but a null close image is
					// allowed, and the view then leaves the close button unchanged.
					data.setImage(ImageLoader.getInstance().loadImageSync(data.getImageUrl()));
					data.setCloseImage(ImageLoader.getInstance().loadImageSync(data.getCloseUrl()));

					if (data.getImage() == null) {
						setLoading(false);
						if (adListener != null) {
							adListener.onInterstitialFailed(FGInterstitialAd.this, FGAdError.INVALID_IMAGE);
						}
						return;
					}

					adData = data;

					try {
						// If the advertised package is already installed, the unit is disabled,
						// yet onInterstitialReady still fires and show will return false; errors
						// from this check are ignored.
						if (DeviceUtil.isAppInstalled(context, adData.getTargetPackage())) {
							AdPrefs.getInstance(context).setAuVideoEnabled(getAdUnitId(), false);
						}
					} catch (Exception e) {}

					if (adListener != null) {
						adListener.onInterstitialReady(FGInterstitialAd.this);
					}

				} catch (Exception e) {
					e.printStackTrace();
					if (adListener != null) {
						adListener.onInterstitialFailed(FGInterstitialAd.this, FGAdError.NETWORK_ERROR);
					}
				}
				// Clears the flag after success and after a caught exception; the early-return
				// paths clear it themselves.
				setLoading(false);
			}
		});
	}

	/*
	 * Set your ad listener
	 * */
	public void setAdListener(InterstitialAdListener listener){
		adListener = listener;
	}

	/*
	 * Set ad unit ID
	 * */
	public void setAdUnitId(String adUnitId){
		// Switching to a different ID drops the held ad, so an ad fetched for the old ID is not
		// kept.
		if (!StringUtils.stringEquals(this.adUnitId, adUnitId)) {
			destroy();
		}

		this.adUnitId = adUnitId;
	}

	/*
	 * Show interstitial ad if it's ready
	 * */
	public boolean show(){

		try{
			
			// The checks run in order: unit enabled, ad held, context present; any failure returns
			// false with no callback.
			if (!AdPrefs.getInstance(context).isAuVideoEnabled(getAdUnitId())) {
				return false;
			}
			
			if(adData == null){
				return false;
			}

			if (context == null) {
				return false;
			}
			
			// Returns false when another interstitial is already on screen.
			if(!FGInterstitialActivity.show(context, adData, new FGInterstitialView.InterstitialViewClickListener() {

				@Override
				public void onClose() {
					if (adListener != null) {
						adListener.onInterstitialDismissed(FGInterstitialAd.this);
					}
				}

				@Override
				public void onClickAd() {
					if (adListener != null) {
						adListener.onInterstitialClicked(FGInterstitialAd.this);
					}
				}
			}))return false;

			// The show count rises only after the activity was started; with a showNum of 2, the
			// second show disables the unit and isReady turns false.
			int show = AdPrefs.getInstance(context).incrementShowCount(getAdUnitId());
			if (adData.getShowNum() > 0 && show >= adData.getShowNum()) {
				AdPrefs.getInstance(context).setAuVideoEnabled(getAdUnitId(), false);
			}
			if (adListener != null) {
				adListener.onInterstitialDisplayed(this);
			}
		}catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}

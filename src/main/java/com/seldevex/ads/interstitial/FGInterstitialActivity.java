/*
 * Shows a full-screen interstitial for one ad at a time. The static show method stores the ad and
 * a main-thread Handler in static fields, then starts this activity, which reads them in onCreate.
 * Clicks and closes from the view reach the caller's listener through that Handler as message 0 or
 * 1. A static isDisplaying flag blocks a second show until onClose or a failed onCreate clears it.
 */
package com.seldevex.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import unnamed.AdInfo;
import unnamed.AdPrefs;

public class FGInterstitialActivity extends Activity implements FGInterstitialView.InterstitialViewClickListener {

	private static AdInfo adData = null;
	static private boolean isDisplaying = false;
	private static Handler handler = null;

	/**
	 * Returns false without starting anything when an interstitial is already showing or an
	 * argument is null.
	 */
	public static boolean show(Context context, AdInfo adData, final FGInterstitialView.InterstitialViewClickListener listener){

		if (isDisplaying || context == null || adData == null) {
			return false;
		}

		Intent intent = new Intent(context, FGInterstitialActivity.class);
		// NEW_TASK lets a context that is not an Activity start this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Bound to the main looper, so listener callbacks run on the UI thread whichever thread
		// calls show.
		handler = new Handler(context.getMainLooper()){

			@Override
			public void handleMessage(Message msg) {
				if (listener != null) {
					switch (msg.what) {
					case 1:
						listener.onClose();
						break;

					case 0:
						listener.onClickAd();
						break;
					}
				}
				super.handleMessage(msg);
			}
		};
		FGInterstitialActivity.adData = adData;
		context.startActivity(intent);
		isDisplaying = true;
		return true;
	}

	@Override
	public void onBackPressed() {
		onClose();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			FGInterstitialView v = new FGInterstitialView(this);
			setContentView(v);
			v.setClickListener(this);
			v.setImages(adData.getImage(), adData.getCloseImage());
		}catch(Throwable e){
			e.printStackTrace();
			isDisplaying = false;
			finish();
		}
	}

	@Override
	public void onClickAd() {
		// Clicks are counted per ad ID; with a positive limit of 3, the third click disables that
		// ID in AdPrefs.
		int click = AdPrefs.getInstance(this).incrementClickCount(adData.getAdId());

		if (adData.getClickNum() > 0 && click >= adData.getClickNum()) {
			AdPrefs.getInstance(this).setAuVideoEnabled(adData.getAdId(), false);
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse(adData.getLinkUrl()));
		startActivity(intent);
		if (handler != null) {
			// Message 0 maps to onClickAd; the activity stays open after the link opens.
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onClose() {
		isDisplaying = false;
		if (handler != null) {
			// The listener is told before finish, through the same Handler.
			handler.sendEmptyMessage(1);
		}
		finish();
	}
}

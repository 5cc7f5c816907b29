/*
 * Shows a native ad as a full-screen interstitial inside the base interstitial activity. Text and
 * images from the NativeAdProxy fill the layout's views, the listed views are registered as click
 * areas, and the SDK's native view is put into the container. Every view except the container is
 * optional and is skipped when the layout lacks it.
 */
package com.brinedor.adlib.platforms.cloudmobi;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.adlib.R;
import com.brinedor.adlib.nativead.AdClickArea;
import com.brinedor.adlib.nativead.NativeAdProxy;
import com.brinedor.adlib.ui.BaseInterstitialActivity;
import com.brinedor.adlib.utils.CommUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CMobiInterstitialAdActivity extends BaseInterstitialActivity {

	@Override
	protected int getLayoutId() {
		// This layout must provide ad_container, because displayAdView uses it without a null
		// check.
		return R.layout.activity_cmobi_interstitial_ad;
	}

	@Override
	protected void displayAdView(NativeAdProxy adProxy, int orientation) {
		View mainView = findViewById(R.id.ad_main_view);
		ImageView adImageView = (ImageView) findViewById(R.id.ad_image);
		ImageView logoImageView = (ImageView) findViewById(R.id.ad_icon);

		TextView titleTextView = (TextView) findViewById(R.id.ad_title);
		TextView desTextView = (TextView) findViewById(R.id.ad_content);
		TextView buttonTextView = (TextView) findViewById(R.id.ad_action);
		View closeBtn = findViewById(R.id.btn_close);
		if (titleTextView != null) {
			titleTextView.setText(adProxy.getAdTitle());
		}
		if (desTextView != null) {
			desTextView.setText(adProxy.getAdBody());
		}
		if (buttonTextView != null) {
			buttonTextView.setText(adProxy.getAdAction());
		}

		// An already-loaded drawable is used first. Otherwise Universal Image Loader fetches the
		// URL asynchronously, with memory caching and default_image shown while loading and on
		// failure. With neither, the view keeps its layout content.
		if (logoImageView != null) {
			if (adProxy.getAdIconDrawable() == null) {
				if (adProxy.getAdIconUrl() != null) {
					DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
							.showImageOnFail(R.drawable.default_image).resetViewBeforeLoading(false)
							.showImageOnLoading(R.drawable.default_image).build();
					ImageLoader.getInstance().displayImage(adProxy.getAdIconUrl(), logoImageView, options);
				}
			} else {
				logoImageView.setImageDrawable(adProxy.getAdIconDrawable());
			}
		}
		// The cover image follows the same drawable-then-URL order as the icon.
		if (adImageView != null) {
			if (adProxy.getAdCoverDrawable() == null) {
				if (adProxy.getAdCoverUrl() != null) {

					DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
							.showImageOnFail(R.drawable.default_image).resetViewBeforeLoading(false)
							.showImageOnLoading(R.drawable.default_image).build();
					ImageLoader.getInstance().displayImage(adProxy.getAdCoverUrl(), adImageView, options);
				}
			} else {
				adImageView.setImageDrawable(adProxy.getAdCoverDrawable());
			}
		}

		// 注册响应点击事件的区域：主view、icon、title、content、cover、button
		AdClickArea.registerClickView(adProxy, mainView,logoImageView,titleTextView,desTextView,adImageView,buttonTextView);
		ViewGroup adContainer = (ViewGroup) findViewById(R.id.ad_container);
		// Adds the native view only to an empty container, so calling displayAdView again does not
		// attach it a second time.
		if (adContainer.getChildCount() == 0) {
			// The native ad object is expected to be a FrameLayout; any other type throws
			// ClassCastException here.
			FrameLayout nativeAdView = (FrameLayout) adProxy.getNativeAd();

			adContainer.addView(nativeAdView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}

		if(closeBtn != null) {
			// Closing only finishes the activity; no ad callback is sent from here.
			closeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		// Portrait adds a breathing animation to the action button; every other orientation leaves
		// it static.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			CommUtil.startBreathAnimation(buttonTextView);
		}

	}

}

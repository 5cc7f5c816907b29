/*
 * A full-screen view inflated from the interstitial layout, showing the ad image and a close
 * button and forwarding taps on them to one InterstitialViewClickListener as onClickAd and
 * onClose.
 */
package com.seldevex.ads.interstitial;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.seldevex.ads.R;

public class FGInterstitialView extends FrameLayout {

	public interface InterstitialViewClickListener{
		public void onClose();
		public void onClickAd();
	}

	private ImageView mainImage = null;
	private ImageView closeButton = null;
	private InterstitialViewClickListener clickListener = null;

	public FGInterstitialView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context){
		// With attachToRoot true, the inflated layout becomes children of this FrameLayout, so the
		// findViewById calls below search it.
		LayoutInflater.from(context).inflate(R.layout.layout_interstitial_view, this, true);
		mainImage = (ImageView) findViewById(R.id.inter_main_image);
		closeButton = (ImageView) findViewById(R.id.inter_btn_close);

		mainImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps that come before setClickListener is called are ignored.
				if (clickListener != null) {
					clickListener.onClickAd();
				}
			}
		});

		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClose();
				}
			}
		});
	}

	public void setImages(Bitmap main, Bitmap close){
		// Null bitmaps are skipped, leaving whatever image the layout already set.
		if(main != null && mainImage != null){
			mainImage.setImageBitmap(main);
		}
		if(close != null && closeButton != null){
			closeButton.setImageBitmap(close);
		}
	}

	public void setClickListener(InterstitialViewClickListener listener){
		clickListener = listener;
	}
}

/*
 * Supplies the layout and the view lookups that InterstitialAdActivity uses to show a native
 * interstitial. Each method finds a view by id in activity_du_interstitial_ad. DuPlatformManager
 * passes this class to NativeInterstitialAd for the interstitial_native kind. The casts assume the
 * layout's views have the matching widget types; otherwise a ClassCastException is thrown when a
 * method is called.
 */
package com.brinedor.adlib.platforms.baidu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.adlib.R;
import com.brinedor.adlib.ui.InterstitialAdActivity;

public class DuInterstitialAdActivity extends InterstitialAdActivity {
	@Override
	protected int getLayoutId() {
		return R.layout.activity_du_interstitial_ad;
	}

	@Override
	protected View adClickView() {
		return findViewById(R.id.ad_view);
	}

	@Override
	protected View adCloseView() {
		return findViewById(R.id.btn_close);
	}

	@Override
	protected ImageView adImageView() {
		return (ImageView)findViewById(R.id.ad_image);
	}

	@Override
	protected ImageView adIconView() {
		return (ImageView)findViewById(R.id.ad_icon);
	}

	@Override
	protected TextView adTitleView() {
		return (TextView)findViewById(R.id.ad_title);
	}

	@Override
	protected TextView adContentView() {
		return (TextView)findViewById(R.id.ad_content);
	}

	@Override
	protected TextView adActionView() {
		return (TextView)findViewById(R.id.ad_action);
	}
}

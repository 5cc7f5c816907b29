/*
 * Supplies the base InterstitialAdActivity with the Altamob interstitial layout and the views it
 * should fill. Each view is looked up by id in that layout when requested.
 */
package com.brinedor.adlib.platforms.altamob;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.adlib.R;
import com.brinedor.adlib.ui.InterstitialAdActivity;

public class AltamobInterstitialAdActivity extends InterstitialAdActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_altamob_interstitial_ad;
    }

    @Override
    protected View adClickView() {
        // The whole ad_view container is returned as the click target, not just the action button.
        return findViewById(R.id.ad_view);
    }

    @Override
    protected View adCloseView() {
        return findViewById(R.id.btn_close);
    }

    /**
     * Returning true turns on the base activity's action animation flag for this layout.
     */
    @Override
    protected boolean isActionAnimEnable() {
        return true;
    }

    @Override
    protected ImageView adImageView() {
        // The casts require these ids to be ImageView and TextView widgets in the layout, or a
        // ClassCastException is thrown.
        return (ImageView) findViewById(R.id.ad_image);
    }

    @Override
    protected ImageView adIconView() {
        return (ImageView) findViewById(R.id.ad_icon);
    }

    @Override
    protected TextView adTitleView() {
        return (TextView) findViewById(R.id.ad_title);
    }

    @Override
    protected TextView adContentView() {
        return (TextView) findViewById(R.id.ad_content);
    }

    @Override
    protected TextView adActionView() {
        return (TextView) findViewById(R.id.ad_action);
    }

}

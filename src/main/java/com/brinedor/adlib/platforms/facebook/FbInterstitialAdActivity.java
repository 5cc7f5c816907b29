/*
 * Fills the activity_fb_interstitial_ad layout with a Facebook native ad passed in by
 * BaseInterstitialActivity. It sets the title, body, call-to-action text, icon, media view and an
 * AdChoices view, then registers the views as click targets. A proxy that is not a
 * FacebookNativeAd finishes the activity straight away. A close button, when the layout has one,
 * also finishes it.
 */
package com.brinedor.adlib.platforms.facebook;

import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.brinedor.adlib.R;
import com.brinedor.adlib.nativead.AdClickArea;
import com.brinedor.adlib.nativead.NativeAdProxy;
import com.brinedor.adlib.ui.BaseInterstitialActivity;
import com.brinedor.adlib.utils.CommUtil;

import unnamed.FacebookNativeAd;

public class FbInterstitialAdActivity extends BaseInterstitialActivity {


    @Override
    protected void displayAdView(final NativeAdProxy nativeAdProxy, int orientation) {
        if (!(nativeAdProxy instanceof FacebookNativeAd)) {
            finish();
            return;
        }

        // Detaches the ad from any views it was registered with before, so only the views
        // registered through AdClickArea below respond to clicks.
        NativeAd nativeAd = (NativeAd) nativeAdProxy.getNativeAd();
        nativeAd.unregisterView();


        View adView = findViewById(R.id.ad_view);
        ImageView icon = (ImageView) findViewById(R.id.ad_icon);
        TextView title = (TextView) findViewById(R.id.ad_title);
        MediaView mediaView = (MediaView) findViewById(R.id.ad_image);
        TextView content = (TextView) findViewById(R.id.ad_content);
        TextView btnAction = (TextView) findViewById(R.id.ad_action);

        title.setText(nativeAd.getAdTitle());
        content.setText(nativeAd.getAdBody());
        btnAction.setText(nativeAd.getAdCallToAction());
        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), icon);


        mediaView.setNativeAd(nativeAd);

        LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(this, nativeAd, true);
        // addView appends, so each call to displayAdView adds one more AdChoicesView to the
        // container.
        adChoicesContainer.addView(adChoicesView);

        // Makes the root view, icon, title, body, media and button all act as click areas for this
        // proxy.
        AdClickArea.registerClickView(nativeAdProxy, adView, icon, title, content, mediaView, btnAction);

        // In portrait the call-to-action button gets a breathing animation.
        if(orientation==Configuration.ORIENTATION_PORTRAIT){
            CommUtil.startBreathAnimation(btnAction);
        }

        // The null check lets the layout omit btn_close without a crash.
        View close = findViewById(R.id.btn_close);
        if(close!=null){
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fb_interstitial_ad;
    }
}

/*
 * Shows an already loaded AdMob native ad as a full-screen interstitial activity. The layout from
 * getLayoutId provides a container, and displayAdView inflates either the app-install or the
 * content template into it, depending on the proxy's class. It then maps each child view to its
 * asset slot on the SDK ad view, fills the assets from the ad, and binds the ad with setNativeAd.
 * Next it hands the clickable views to AdClickArea. Finally it wires the optional close button to
 * finish the activity.
 */
package com.brinedor.adlib.platforms.admob;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brinedor.adlib.R;
import com.brinedor.adlib.nativead.AdClickArea;
import com.brinedor.adlib.nativead.NativeAdProxy;
import com.brinedor.adlib.ui.BaseInterstitialActivity;
import com.brinedor.adlib.utils.CommUtil;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

import unnamed.AdMobAppInstallAd;
import unnamed.AdMobContentAd;

/**
 * The ad template is not part of the static layout; it is added at runtime into the
 * admob_ad_container view of the layout returned below.
 */
public class AdMobInterstitialAdActivity extends BaseInterstitialActivity {

    /**
     * The layout must contain admob_ad_container, because displayAdView casts it to ViewGroup and
     * adds the ad view to it; btn_close is optional.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_dadmob_interstitial_ad;
    }

    /**
     * Inflates the ad view class that matches the proxy's concrete type, fills its assets and
     * registers click areas. A null proxy or an unrecognised type closes the activity without
     * showing anything. Only in portrait is the call-to-action view also pulsed.
     */
    @Override
    protected void displayAdView(NativeAdProxy nativeAdProxy, int orientation) {
        if (nativeAdProxy != null) {
            // Looked up in the activity layout, so the id must exist there; a missing container
            // leaves parent null before addView is called on it.
            ViewGroup parent = (ViewGroup) findViewById(R.id.admob_ad_container);
            if (nativeAdProxy instanceof AdMobAppInstallAd) {
                // The template is inflated with a null root, so its XML root layout params are not
                // applied; addView sets MATCH_PARENT in both directions instead. The template's
                // root element must be a NativeAppInstallAdView for this cast to succeed.
                NativeAppInstallAdView adView = (NativeAppInstallAdView) LayoutInflater.from(this).inflate(
                        R.layout.activity_admob_content_ad_app_install, null);
                parent.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                // 获取广告引擎
                NativeAppInstallAd appInstallAd = (NativeAppInstallAd) nativeAdProxy.getNativeAd();

                // The callback only calls the default onVideoEnd, so the end of a video adds no
                // behaviour in this activity.
                VideoController controller = appInstallAd.getVideoController();
                controller.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });

                // 设置广告引擎和广告界面的映射
                adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
                // These setters, together with the headline setter above, tell the SDK which child
                // holds which asset, and the getters used below read those same views back. They
                // must therefore run before any text or image is filled in.
                adView.setBodyView(adView.findViewById(R.id.appinstall_body));
                adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
                adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
                adView.setPriceView(adView.findViewById(R.id.appinstall_price));
                adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
                adView.setStoreView(adView.findViewById(R.id.appinstall_store));

                // Kept in a local because the same view is both given to setMediaView and later
                // read back for click registration.
                MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
                adView.setMediaView(mediaView);

                // 构建广告内容
                ((TextView) adView.getHeadlineView()).setText(appInstallAd.getHeadline());
                ((TextView) adView.getBodyView()).setText(appInstallAd.getBody());
                ((TextView) adView.getCallToActionView()).setText(appInstallAd.getCallToAction());

                // Icon, price, store and rating may be absent. Absent ones are set INVISIBLE
                // rather than GONE, so they keep their space in the template and the neighbouring
                // views do not shift.
                NativeAd.Image icon = appInstallAd.getIcon();
                if (icon != null) {
                    ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
                    adView.getIconView().setVisibility(View.VISIBLE);
                } else {
                    adView.getIconView().setVisibility(View.INVISIBLE);
                }

                // Some assets are not guaranteed to be in every NativeAppInstallAd.
                // Check if asset is null before showing them.
                if (appInstallAd.getPrice() != null) {
                    adView.getPriceView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getPriceView()).setText(appInstallAd.getPrice());
                } else {
                    adView.getPriceView().setVisibility(View.INVISIBLE);
                }

                if (appInstallAd.getStore() != null) {
                    adView.getStoreView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getStoreView()).setText(appInstallAd.getStore());
                } else {
                    adView.getStoreView().setVisibility(View.INVISIBLE);
                }

                // getStarRating returns a Double, which is unboxed to float for the RatingBar; for
                // example, 4.5 fills four and a half stars.
                if (appInstallAd.getStarRating() != null) {
                    ((RatingBar) adView.getStarRatingView()).setRating(
                            appInstallAd.getStarRating().floatValue());
                    adView.getStarRatingView().setVisibility(View.VISIBLE);
                } else {
                    adView.getStarRatingView().setVisibility(View.INVISIBLE);
                }

                // Called only after every asset view has been assigned and filled.
                adView.setNativeAd(appInstallAd);

                // Icon, headline, body, media and call-to-action are registered as click areas on
                // the proxy; price, store and rating are not.
                AdClickArea.registerClickView(nativeAdProxy, adView, adView.getIconView(), adView.getHeadlineView(),
                        adView.getBodyView(), adView.getMediaView(), adView.getCallToActionView());

                // Any orientation other than portrait leaves the call-to-action view without animation.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    CommUtil.startBreathAnimation(adView.getCallToActionView());
                }
            } else if (nativeAdProxy instanceof AdMobContentAd) {
                // Content ads use a separate template with image, logo and advertiser slots in
                // place of icon, price, store and rating; no MediaView is assigned and no video
                // callback is set in this branch.
                NativeContentAdView adView = (NativeContentAdView) LayoutInflater.from(this).inflate(
                        R.layout.activity_admob_content_ad_content, null);
                parent.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                // 获取广告引擎
                NativeContentAd contentAd = (NativeContentAd) nativeAdProxy.getNativeAd();

                // 设置广告引擎和广告界面的映射
                adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
                adView.setImageView(adView.findViewById(R.id.contentad_image));
                adView.setBodyView(adView.findViewById(R.id.contentad_body));
                adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
                adView.setLogoView(adView.findViewById(R.id.contentad_logo));
                adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

                // 构建广告内容
                ((TextView) adView.getHeadlineView()).setText(contentAd.getHeadline());
                ((TextView) adView.getBodyView()).setText(contentAd.getBody());
                ((TextView) adView.getCallToActionView()).setText(contentAd.getCallToAction());
                ((TextView) adView.getAdvertiserView()).setText(contentAd.getAdvertiser());

                // Only the first image is shown; with an empty list the image view keeps whatever
                // the template sets.
                List<NativeAd.Image> images = contentAd.getImages();

                if (images.size() > 0) {
                    ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
                }

                // Some aren't guaranteed, however, and should be checked for null.
                NativeAd.Image logoImage = contentAd.getLogo();
                if (logoImage != null) {
                    ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
                    adView.getLogoView().setVisibility(View.VISIBLE);
                } else {
                    adView.getLogoView().setVisibility(View.INVISIBLE);
                }

                adView.setNativeAd(contentAd);

                // The logo takes the icon's place in the click-area list used in the app-install
                // branch.
                AdClickArea.registerClickView(nativeAdProxy, adView, adView.getLogoView(), adView.getHeadlineView(),
                        adView.getBodyView(), adView.getMediaView(), adView.getCallToActionView());
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    CommUtil.startBreathAnimation(adView.getCallToActionView());
                }
            } else {
                // Returning here skips the close-button wiring below, since the activity is
                // already finishing.
                finish();
                return;
            }
            // The close button is looked up in the activity layout rather than in the ad template;
            // if the layout has none, no close listener is set.
            View closeBtn = findViewById(R.id.btn_close);
            if (closeBtn != null) {
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        finish();
                    }
                });
            }
        } else {
            finish();
        }
    }
}

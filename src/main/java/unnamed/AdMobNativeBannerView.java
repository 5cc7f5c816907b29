/*
 * Renders an AdMob native ad inside a fixed-height banner. displayNativeAd chooses a branch by
 * proxy type. For app-install ads it places the shared banner layout in a NativeAppInstallAdView,
 * and for content ads in a NativeContentAdView. In both branches it fills title, body, action and
 * image, attaches the SDK ad and registers the click views through AdClickArea. Any other proxy
 * type adds nothing.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.adlib.R;
import com.brinedor.adlib.nativead.AdClickArea;
import com.brinedor.adlib.nativead.NativeAdProxy;
import com.brinedor.adlib.ui.views.BaseNativeBannerView;
import com.brinedor.adlib.utils.CommUtil;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class AdMobNativeBannerView extends BaseNativeBannerView {

    public AdMobNativeBannerView(@NonNull Context context) {
        super(context);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void displayNativeAd(NativeAdProxy nativeAd) {
        if (nativeAd instanceof AdMobAppInstallAd) {
            NativeAppInstallAdView appInstallAdView = new NativeAppInstallAdView(getContext());
            // Inflated without a parent and then added with explicit sizes, whereas the content
            // branch inflates straight into its ad view; in both cases the layout ends up as a
            // child of the ad view.
            View bannerLayout = LayoutInflater.from(getContext()).inflate(R.layout.def_banner_ad_layout, null, false);
            // The height is the banner height converted from dp to pixels by dip2px; for example,
            // 50 dp on a screen with density 2.0 gives about 100 px, and the width fills the
            // parent.
            appInstallAdView.addView(bannerLayout, ViewGroup.LayoutParams.MATCH_PARENT, CommUtil.dip2px(getContext(), BannerManager.getBannerHeight(getContext())));
            addView(appInstallAdView,ViewGroup.LayoutParams.MATCH_PARENT, CommUtil.dip2px(getContext(), BannerManager.getBannerHeight(getContext())));

            // The instanceof check above means getNativeAd returns the NativeAppInstallAd held by
            // AdMobAppInstallAd.
            NativeAppInstallAd appInstallAd = (NativeAppInstallAd) nativeAd.getNativeAd();

            VideoController videoController = appInstallAd.getVideoController();

            // The callback only calls the base implementation.
            videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });

            // The shared banner layout must provide these ids; a missing one gives null and a
            // NullPointerException on the casts below.
            appInstallAdView.setHeadlineView(appInstallAdView.findViewById(R.id.banner_ad_title));
            appInstallAdView.setBodyView(appInstallAdView.findViewById(R.id.banner_ad_content));
            appInstallAdView.setCallToActionView(appInstallAdView.findViewById(R.id.banner_ad_action));

            appInstallAdView.setIconView(appInstallAdView.findViewById(R.id.banner_ad_icon));

            ((TextView) appInstallAdView.getHeadlineView()).setText(appInstallAd.getHeadline());
            ((TextView) appInstallAdView.getBodyView()).setText(appInstallAd.getBody());
            ((TextView) appInstallAdView.getCallToActionView()).setText(appInstallAd.getCallToAction());

            NativeAd.Image icon = appInstallAd.getIcon();
            // Without an icon, the view is made INVISIBLE so the banner keeps its layout.
            if (icon != null) {
                ((ImageView) appInstallAdView.getIconView()).setImageDrawable(icon.getDrawable());

                appInstallAdView.getIconView().setVisibility(VISIBLE);
            } else {
                appInstallAdView.getIconView().setVisibility(INVISIBLE);
            }


            appInstallAdView.setNativeAd(appInstallAd);
            // These asset views are registered as this proxy's click areas.
            AdClickArea.registerClickView(nativeAd, appInstallAdView, appInstallAdView.getIconView(), appInstallAdView.getHeadlineView(), appInstallAdView.getBodyView(), appInstallAdView.getMediaView(), appInstallAdView.getCallToActionView());
        } else if (nativeAd instanceof AdMobContentAd) {
            NativeContentAdView contentAdView = new NativeContentAdView(getContext());
            // Inflating with the ad view as root attaches the layout to it directly.
            LayoutInflater.from(getContext()).inflate(R.layout.def_banner_ad_layout, contentAdView);

            addView(contentAdView, ViewGroup.LayoutParams.MATCH_PARENT, CommUtil.dip2px(getContext(), BannerManager.getBannerHeight(getContext())));
            NativeContentAd contentAd = (NativeContentAd) nativeAd.getNativeAd();


            contentAdView.setHeadlineView(contentAdView.findViewById(R.id.banner_ad_title));
            contentAdView.setBodyView(contentAdView.findViewById(R.id.banner_ad_content));
            contentAdView.setCallToActionView(contentAdView.findViewById(R.id.banner_ad_action));
            // The banner's icon slot shows the content ad's logo.
            contentAdView.setLogoView(contentAdView.findViewById(R.id.banner_ad_icon));

            ((TextView) contentAdView.getHeadlineView()).setText(contentAd.getHeadline());
            ((TextView) contentAdView.getBodyView()).setText(contentAd.getBody());
            ((TextView) contentAdView.getCallToActionView()).setText(contentAd.getCallToAction());
            NativeAd.Image logo = contentAd.getLogo();
            // Without a logo, the slot is made INVISIBLE.
            if (logo != null) {
                ((ImageView) contentAdView.getLogoView()).setImageDrawable(logo.getDrawable());
                contentAdView.getLogoView().setVisibility(VISIBLE);
            } else {
                contentAdView.getLogoView().setVisibility(INVISIBLE);
            }

            contentAdView.setNativeAd(contentAd);

            // The logo stands in for the icon in the click-area list.
            AdClickArea.registerClickView(nativeAd, contentAdView, contentAdView.getLogoView(), contentAdView.getHeadlineView(), contentAdView.getBodyView(), contentAdView.getMediaView(), contentAdView.getCallToActionView());
        }

    }
}

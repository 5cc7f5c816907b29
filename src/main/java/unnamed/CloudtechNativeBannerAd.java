/*
 * Supplies the Cloudtech-specific view for a native banner, while the base NativeBannerAd handles
 * everything else. Its one override, createBannerView, returns a new banner view for the current
 * context. That view inflates the stock banner layout, fills its title, body, action and icon from
 * the proxy it is given, registers that layout with the proxy, and then adds the proxy's
 * underlying ad object as its child.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.adlib.R;
import com.brinedor.adlib.nativead.NativeAdProxy;
import com.brinedor.adlib.platforms.PlatformManager;
import com.brinedor.adlib.ui.views.BaseNativeBannerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

public class CloudtechNativeBannerAd extends NativeBannerAd {

    public CloudtechNativeBannerAd(PlatformManager platformManager, JSONObject jsonObject, String location) {
        super(platformManager, jsonObject, location);
    }

    @Override
    protected BaseNativeBannerView createBannerView() {
        // A fresh view is built on every call.
        return new CloudtechBannerAdView(getContext());
    }

    /**
     * Expects a proxy whose getNativeAd returns an Android View, since displayNativeAd casts it to
     * one.
     */
    class CloudtechBannerAdView extends BaseNativeBannerView {

        private ImageView adIconView;
        private TextView adTitleView;
        private TextView adContentView;
        private TextView adActionView;
        private View rootView = null;

        public CloudtechBannerAdView(@NonNull Context context) {
            super(context);
            // Inflated with a null parent; registering it with the ad below puts it into the ad's
            // own container, which is what gets added to this view.
            rootView = LayoutInflater.from(context).inflate(R.layout.def_banner_ad_layout, null, false);
            adIconView = (ImageView) rootView.findViewById(R.id.banner_ad_icon);
            adTitleView = (TextView) rootView.findViewById(R.id.banner_ad_title);
            adContentView = (TextView) rootView.findViewById(R.id.banner_ad_content);
            adActionView = (TextView) rootView.findViewById(R.id.banner_ad_action);
        }

        @Override
        public void displayNativeAd(NativeAdProxy adProxy) {
            // Text is set unconditionally; a null from the proxy shows as empty text.
            adTitleView.setText(adProxy.getAdTitle());
            adContentView.setText(adProxy.getAdBody());
            adActionView.setText(adProxy.getAdAction());
            // Icon source: a ready drawable first, else the URL loaded asynchronously with a
            // placeholder while loading and on failure. With neither, the icon view keeps whatever
            // it showed before.
            if (adProxy.getAdIconDrawable() == null) {
                if (!TextUtils.isEmpty(adProxy.getAdIconUrl())) {
                    ImageLoader.getInstance().displayImage(adProxy.getAdIconUrl(), adIconView, new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnFail(R.drawable.default_ad_image).resetViewBeforeLoading(true)
                            .showImageOnLoading(R.drawable.default_ad_image).build());
                }
            } else {
                adIconView.setImageDrawable(adProxy.getAdIconDrawable());
            }

            // Comes before addView, so rootView is already filled and registered with the ad when
            // the ad's view joins this one.
            adProxy.registerViewForInteraction(rootView);
            // The cast fails unless the proxy's getNativeAd returns a View, as CloudtechNativeAd's
            // SDK object does.
            addView((View) adProxy.getNativeAd());
        }
    }
}

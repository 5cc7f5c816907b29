/*
 * Adapts a loaded Cloudtech advance-native ad, plus icon and cover bitmaps fetched beforehand, to
 * the library's native-ad proxy. Text and image URLs are read straight from the SDK object.
 * attachView hands the caller's view to the SDK as both layout and click area; onUnregistered
 * undoes that and detaches the SDK container from its parent. The inner view inflates a stock
 * layout, fills it from the proxy, registers its subviews as click areas and then adds the SDK
 * object, which is itself a view, as its child.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloudtech.ads.core.CTAdvanceNative;
import com.brinedor.adlib.R;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.nativead.AdClickArea;
import com.brinedor.adlib.nativead.NativeAdProxy;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.ui.views.BaseNativeAdView;
import com.brinedor.adlib.ui.views.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CloudtechAdvanceNativeAd extends BitmapNativeAdProxy {

    /**
     * The SDK object; it is also the view container that displayNativeAd adds into the default
     * view.
     */
    private CTAdvanceNative advanceNative;
    /**
     * Last view passed to attachView, kept so onUnregistered can unregister the same click area.
     */
    private View adView = null;

    public CloudtechAdvanceNativeAd(AdObject adObject, CTAdvanceNative nativeAd, Bitmap icon, Bitmap cover) {
        super(adObject, icon, cover);
        this.advanceNative = nativeAd;

    }

    @Override
    protected void attachView(View view) {
        this.adView = view;
        // The same view serves both as the ad layout inside the SDK container and as the
        // registered click area.
        advanceNative.addADLayoutToADContainer(adView);
        advanceNative.registeADClickArea(adView);
    }

    @Override
    protected void attachViewWithClickViews(View view, List<View> list) {
       // The explicit list of click views is ignored; the whole view is registered, as in
       // attachView.
       this.attachView(view);
    }

    @Override
    public String getAdAction() {
        return advanceNative.getButtonStr();
    }

    @Override
    public String getAdBody() {
        return advanceNative.getDesc();
    }

    @Override
    public String getAdCoverUrl() {
        return advanceNative.getImageUrl();
    }

    @Override
    public String getAdIconUrl() {
        return advanceNative.getIconUrl();
    }

    @Override
    public AdPlatform getAdPlatform() {
        return AdPlatform.cloudmobi;
    }

    @Override
    public String getAdTitle() {
        return advanceNative.getTitle();
    }

    @Override
    public BaseNativeAdView getDefaultView(Context context, int themeResId) {
        // The returned view adds advanceNative into itself when it displays this ad.
        CloudtechNativeAdView adView = new CloudtechNativeAdView(context);
        adView.setNativeAd(this);
        return adView;
    }

    @Override
    public Object getNativeAd() {
        return advanceNative;
    }

    @Override
    protected void releaseResources() {
        // The parent's cleanup runs first, then the SDK container drops any layout attached to it;
        // an exception there is only logged, so release still completes.
        super.releaseResources();

        try {
            advanceNative.removeAllViews();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onUnregistered() {
        // Null when attachView was never called, in which case there is no click area to
        // unregister.
        if (adView != null) {
            advanceNative.unRegisterAdClickArea(adView);
        }
        try {
            // The SDK container was added to a view in displayNativeAd; an Android view with a
            // parent cannot be added elsewhere, so it is removed here. A failing cast or removal
            // is only logged.
            ViewGroup vParent = (ViewGroup) advanceNative.getParent();
            if(vParent != null) {
                vParent.removeView(advanceNative);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class CloudtechNativeAdView extends BaseNativeAdView {

        private CircleImageView adIconView = null;
        private TextView adTitleView = null;
        private TextView adContentView = null;
        private TextView adActionView = null;
        private ImageView adImageView = null;
        private View rootView = null;

        public CloudtechNativeAdView(@NonNull Context context) {
            super(context);
            init(context);
        }

        private void init(Context context) {
            // Inflated without a parent; this view adds only the SDK container as a child, never
            // rootView itself.
            rootView = LayoutInflater.from(context).inflate(R.layout.def_native_ad_layout, null, false);
            adIconView = (CircleImageView) rootView.findViewById(R.id.home_fm_ad_icon);
            adTitleView = (TextView) rootView.findViewById(R.id.home_fm_ad_title);
            adContentView = (TextView) rootView.findViewById(R.id.home_fm_ad_content);
            adActionView = (TextView) rootView.findViewById(R.id.home_fm_ad_action);
            adImageView = (ImageView) rootView.findViewById(R.id.home_fm_ad_image);
        }

        @Override
        public void displayNativeAd(NativeAdProxy adProxy) {
            adTitleView.setText(adProxy.getAdTitle());
            adContentView.setText(adProxy.getAdBody());
            adActionView.setText(adProxy.getAdAction());

            // A ready drawable wins; otherwise the icon URL is loaded asynchronously with the
            // default image shown while loading and on failure. With neither, the icon view is
            // left untouched.
            if (adProxy.getAdIconDrawable() == null) {
                if (!TextUtils.isEmpty(adProxy.getAdIconUrl())) {
                    ImageLoader.getInstance().displayImage(adProxy.getAdIconUrl(), adIconView, new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnFail(R.drawable.default_ad_image).resetViewBeforeLoading(true)
                            .showImageOnLoading(R.drawable.default_ad_image).build());
                }
            } else {
                adIconView.setImageDrawable(adProxy.getAdIconDrawable());
            }

            // Same choice for the cover: drawable first, then URL, else nothing.
            if (adProxy.getAdCoverDrawable() == null) {
                if (!TextUtils.isEmpty(adProxy.getAdCoverUrl())) {
                    ImageLoader.getInstance().displayImage(adProxy.getAdCoverUrl(), adImageView, new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnFail(R.drawable.default_ad_image).resetViewBeforeLoading(true)
                            .showImageOnLoading(R.drawable.default_ad_image).build());
                }
            } else {
                adImageView.setImageDrawable(adProxy.getAdCoverDrawable());
            }

            // Registers the root and every filled subview with the proxy as click targets before
            // the SDK container is added.
            AdClickArea.registerClickView(adProxy, rootView, adIconView, adTitleView, adContentView, adImageView, adActionView);
            // The cast holds only when the proxy's getNativeAd returns a CTAdvanceNative, as this
            // class's does.
            addView((CTAdvanceNative) adProxy.getNativeAd());
        }
    }
}

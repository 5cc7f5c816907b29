/*
 * Inflates a fixed ad layout into this view and fills its icon, title, body, action and cover
 * views from a NativeAdProxy. displayNativeAd relies on the child fields that init sets during
 * construction. Each image comes from a drawable already on the proxy or, failing that, from a URL
 * that Universal Image Loader loads asynchronously.
 */
package com.brinedor.adlib.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.adlib.R;
import com.brinedor.adlib.nativead.AdClickArea;
import com.brinedor.adlib.nativead.NativeAdProxy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DefaultNativeAdView extends BaseNativeAdView {

    private CircleImageView adIconView = null;
    private TextView adTitleView = null;
    private TextView adContentView = null;
    private TextView adActionView = null;
    private ImageView adImageView = null;

    public DefaultNativeAdView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflating with this view as the root attaches the layout, so the findViewById calls below
     * search the new children; the icon must be a CircleImageView in the layout or the cast
     * throws.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.def_native_ad_layout, this);
        this.adIconView = (CircleImageView) this.findViewById(R.id.home_fm_ad_icon);
        this.adTitleView = (TextView) this.findViewById(R.id.home_fm_ad_title);
        this.adContentView = (TextView) this.findViewById(R.id.home_fm_ad_content);
        this.adActionView = (TextView) this.findViewById(R.id.home_fm_ad_action);
        this.adImageView = (ImageView) this.findViewById(R.id.home_fm_ad_image);
    }

    @Override
    public void displayNativeAd(NativeAdProxy proxy) {
        adTitleView.setText(proxy.getAdTitle());
        adContentView.setText(proxy.getAdBody());
        adActionView.setText(proxy.getAdAction());

        // A drawable on the proxy wins over its URL; when the drawable is null and the URL is null
        // or empty, no call is made and the icon keeps whatever it showed before.
        if (proxy.getAdIconDrawable() == null) {
            if (!TextUtils.isEmpty(proxy.getAdIconUrl())) {
                // resetViewBeforeLoading clears the old image and the placeholder shows until the
                // async load finishes or fails, so a reused view does not show the previous icon
                // meanwhile.
                ImageLoader.getInstance().displayImage(proxy.getAdIconUrl(), adIconView, new DisplayImageOptions.Builder().cacheInMemory(true)
                        .showImageOnFail(R.drawable.default_ad_image)
                        .resetViewBeforeLoading(true).showImageOnLoading(R.drawable.default_ad_image).build());
            }
        } else {
            adIconView.setImageDrawable(proxy.getAdIconDrawable());
        }

        // The cover image follows the same drawable-first, then URL, rule as the icon.
        if (proxy.getAdCoverDrawable() == null) {
            if (!TextUtils.isEmpty(proxy.getAdCoverUrl())) {
                ImageLoader.getInstance().displayImage(proxy.getAdCoverUrl(), adImageView, new DisplayImageOptions.Builder().cacheInMemory(true)
                        .showImageOnFail(R.drawable.default_ad_image)
                        .resetViewBeforeLoading(true).showImageOnLoading(R.drawable.default_ad_image).build());
            }
        } else {
            adImageView.setImageDrawable(proxy.getAdCoverDrawable());
        }

        // Runs after all content is set, passing the container itself plus each of the five child
        // views along with the proxy.
        AdClickArea.registerClickView(proxy, DefaultNativeAdView.this, adIconView, adTitleView, adContentView, adImageView, adActionView);
    }
}

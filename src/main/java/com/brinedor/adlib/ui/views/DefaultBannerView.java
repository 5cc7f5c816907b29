/*
 * A ready-made native banner. It inflates a layout with icon, title, body and action views at full
 * width, and at the banner height from BannerManager converted from dp to pixels. displayNativeAd
 * fills the texts from the proxy, then shows the proxy's icon drawable or loads its icon URL.
 * Last, it registers this whole view for interaction with the ad.
 */
package com.brinedor.adlib.ui.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.adlib.R;
import com.brinedor.adlib.nativead.NativeAdProxy;
import com.brinedor.adlib.utils.CommUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import unnamed.BannerManager;

/**
 * 由AdLib提供的默认Banner view<br/>
 * 开发者只需创建该对象，然后通过addView方法将该banner View 提供给容器即可
 */
public class DefaultBannerView extends BaseNativeBannerView {
    private ImageView adIconView;
    private TextView adTitleView;
    private TextView adContentView;
    private TextView adActionView;

    public DefaultBannerView(@NonNull Context context) {
        super(context);
        // Inflated without a parent, so the size comes from the addView call below and not from
        // the layout's root attributes.
        View view = LayoutInflater.from(context).inflate(R.layout.def_banner_ad_layout, null, false);
        addView(view, ViewGroup.LayoutParams.MATCH_PARENT, CommUtil.dip2px(getContext(), BannerManager.getBannerHeight(getContext())));

        adIconView= (ImageView) findViewById(R.id.banner_ad_icon);
        adTitleView= (TextView) findViewById(R.id.banner_ad_title);
        adContentView= (TextView) findViewById(R.id.banner_ad_content);
        adActionView= (TextView) findViewById(R.id.banner_ad_action);
    }

    @Override
    public void displayNativeAd(NativeAdProxy nativeAdProxy) {
        adTitleView.setText(nativeAdProxy.getAdTitle());
        adContentView.setText(nativeAdProxy.getAdBody());
        adActionView.setText(nativeAdProxy.getAdAction());

        if(nativeAdProxy.getAdIconDrawable()==null){
            // A null or empty URL is skipped, which leaves the icon view as it was.
            if(!TextUtils.isEmpty(nativeAdProxy.getAdIconUrl())){
                // resetViewBeforeLoading(true) clears the old icon first; the placeholder then
                // shows while loading and on failure.
                ImageLoader.getInstance().displayImage(nativeAdProxy.getAdIconUrl(), adIconView, new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .showImageOnFail(R.drawable.default_ad_image).resetViewBeforeLoading(true)
                        .showImageOnLoading(R.drawable.default_ad_image)
                        .build());
            }
        }else{
            adIconView.setImageDrawable(nativeAdProxy.getAdIconDrawable());
        }

        // The whole banner view is passed, and only after its content has been set.
        nativeAdProxy.registerViewForInteraction(this);
    }
}

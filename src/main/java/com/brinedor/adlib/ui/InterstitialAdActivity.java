/*
 * Implements displayAdView for interstitial layouts that supply a fixed set of views through
 * abstract getters: image, icon, title, body, action button, click area and close button. Each
 * getter may return null, and the view it would bind is then skipped. Text comes straight from the
 * proxy. The icon and cover use the proxy's drawable when it has one; otherwise they load its URL
 * through Universal Image Loader with a default placeholder. The views are then registered as the
 * ad's click area, the close view finishes the activity, and the action button can pulse in
 * portrait.
 */
package com.brinedor.adlib.ui;

import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.adlib.R;
import com.brinedor.adlib.nativead.AdClickArea;
import com.brinedor.adlib.nativead.NativeAdProxy;
import com.brinedor.adlib.utils.CommUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 原生广告插屏展示界面,封装了{@link BaseInterstitialActivity#displayAdView(NativeAdProxy, int)}的方法，<br/>
 * 若自定义布局不符合封装的规则，请继承{@link BaseInterstitialActivity}实现方法
 */
public abstract class InterstitialAdActivity extends BaseInterstitialActivity {
    /**
     * 是否开启"行动"按钮动画
     */
    protected boolean isActionAnimEnable(){
        // Off by default; subclasses override this to turn on the action button animation.
        return false;
    }

    /**
     * 获取点击响应区域
     */
    protected abstract View adClickView();
    /**
     * 获取"Action"按钮
     */
    protected abstract TextView adActionView();
    protected abstract ImageView adImageView();
    protected abstract ImageView adIconView();
    protected abstract TextView adTitleView();
    protected abstract TextView adContentView();
    protected abstract View adCloseView();

    @Override
    public void displayAdView(NativeAdProxy ad, int orientation) {
        View clickView = adClickView();
        ImageView adImage = adImageView();
        ImageView adIcon = adIconView();
        TextView adTitle = adTitleView();
        TextView adBody = adContentView();
        TextView actionBtn = adActionView();
        View closeBtn = adCloseView();

        if(adTitle!=null){
            adTitle.setText(ad.getAdTitle());
        }
        if(adBody!=null){
            adBody.setText(ad.getAdBody());
        }
        if(actionBtn!=null){
            actionBtn.setText(ad.getAdAction());
        }

        // A drawable takes priority over a URL; with neither, the view keeps whatever it already
        // shows.
        if(adIcon!=null){
            if(ad.getAdIconDrawable()==null){
                if(ad.getAdIconUrl()!=null){
                    // The placeholder is shown while loading and on failure, and the loaded image
                    // is cached in memory.
                    ImageLoader.getInstance().displayImage(ad.getAdIconUrl(), adIcon, new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .showImageOnFail(R.drawable.default_image).resetViewBeforeLoading(false)
                            .showImageOnLoading(R.drawable.default_image)
                            .build());
                }
            }else{
                adIcon.setImageDrawable(ad.getAdIconDrawable());
            }
        }
        if(adImage!=null){
            if(ad.getAdCoverDrawable()==null){
                if(ad.getAdCoverUrl()!=null){
                    ImageLoader.getInstance().displayImage(ad.getAdCoverUrl(), adImage, new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .showImageOnFail(R.drawable.default_image).resetViewBeforeLoading(false)
                            .showImageOnLoading(R.drawable.default_image)
                            .build());
                }
            }else{
                adImage.setImageDrawable(ad.getAdCoverDrawable());
            }
        }

        // Passes the click view and each content view, any of which may be null, to the shared
        // click registration.
        AdClickArea.registerClickView(ad, clickView, adIcon, adTitle, adBody, adImage, actionBtn);

        if(closeBtn!=null){
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // Needs both the opt-in and portrait orientation; in landscape the button is left still.
        if(isActionAnimEnable() && orientation== Configuration.ORIENTATION_PORTRAIT){
            CommUtil.startBreathAnimation(actionBtn);
        }
    }
}

/*
 * A FrameLayout that holds one native ad proxy, which subclasses bind in displayNativeAd.
 * setNativeAd releases a different earlier proxy before storing and showing the new one. When auto
 * release is on, a global layout pass that finds this view without a parent also releases the
 * proxy. Releasing unregisters the proxy's view and destroys the proxy.
 */
package com.brinedor.adlib.ui.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.brinedor.adlib.nativead.NativeAdProxy;

/**
 * 自定义原生广告view基类<br/>
 * 将{@link NativeAdProxy}提供的自定义布局添加到此view，并调用其实现的抽象方法{@link #displayNativeAd(NativeAdProxy)},
 * 可动态配置{@link #isAutoRelease}参数，在整个view从父布局中脱离时，自动销毁广告数据。<br/>
 * 注意：此容器需要设置LayoutParams
 */
public abstract class BaseNativeAdView extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    private NativeAdProxy nativeAdProxy=null;
    private boolean isAutoRelease=true;

    public BaseNativeAdView(@NonNull Context context) {
        super(context);
        // Added for the view's whole life; this class never removes it.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * 显示原生广告，在{@link #setNativeAd(NativeAdProxy)}方法中调用<br/>
     * 根据开发者配置的自定义布局，对广告中的各个模块进一步展示
     */
    public abstract void displayNativeAd(NativeAdProxy nativeAdProxy);

    /**
     * 释放原生广告数据
     */
    public void destroyAd(){
        // A second call does nothing, because the field is cleared after release.
        if(nativeAdProxy!=null){
            nativeAdProxy.unregisterView();
            nativeAdProxy.destroyAd();
            nativeAdProxy=null;
        }
    }

    @Override
    public void onGlobalLayout() {
        // Runs on every global layout of the tree; a null parent at that point is taken to mean
        // the view was detached.
        if(isAutoRelease && getParent()==null){
            destroyAd();
        }
    }


    /**
     * 设置自动释放数据
     */
    public void setAutoRelease(boolean autoRelease){
        this.isAutoRelease=autoRelease;
    }

    /**
     * 设置原生广告对象，并提供自定义布局给此view
     */
    public void setNativeAd(NativeAdProxy adProxy){
        // A previous, different proxy is released before it is replaced.
        if(nativeAdProxy!=adProxy){
            destroyAd();
        }
        // Setting the same proxy again only displays it again; null is stored and passed on to
        // displayNativeAd as is.
        this.nativeAdProxy=adProxy;
        displayNativeAd(nativeAdProxy);
    }

}

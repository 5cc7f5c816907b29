/*
 * Hosts a native ad as a full-screen interstitial. The static show method parks the ad proxy and
 * its display listener in AdConfigCache, keyed by the concrete activity class, and passes the ad's
 * data JSON as an intent extra. onCreate takes the pair back from the cache under the same key and
 * parses the JSON into an AdObject. It then inflates the subclass layout into a FrameLayout
 * container and lets the subclass bind the ad through displayAdView. The display listener is told
 * of display at creation and of dismissal at destruction, after which the ad is unregistered and
 * destroyed.
 */
package com.brinedor.adlib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.brinedor.adlib.common.NativeInterstitialAdDisplayListener;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.nativead.NativeAdProxy;

import org.json.JSONObject;

import unnamed.AdConfigCache;
import unnamed.AdEventTracker;

/**
 * 原生广告插屏展示界面
 */
public abstract class BaseInterstitialActivity extends Activity{
    /**
     * Intent extra that carries the ad's data JSON from show to onCreate.
     */
    protected static final String EXTRA_AD_JSON="ad_object_json";

    /**
     * Proxy taken from the cache in onCreate; it is set to null in onDestroy once it has been
     * destroyed.
     */
    private NativeAdProxy ad=null;
    private NativeInterstitialAdDisplayListener displayListener=null;
    private FrameLayout container=null;
    private AdObject adObject=null;

    /**
     * Checked in onResume: when true and the ad reports a click, the screen finishes itself.
     */
    private boolean isCloseAfterClick=false;

    /**
     * Returns false, starting nothing, when the context, the ad or the class is null. The key is
     * the class's toString, which onCreate rebuilds with getClass().toString(), so the launched
     * class must be exactly the one passed here.
     */
    public static boolean show(Context context, Class<? extends BaseInterstitialActivity> activityClazz, NativeAdProxy ad, NativeInterstitialAdDisplayListener listener){
        if(context==null || ad==null || activityClazz==null){
            return false;
        }
        AdConfigCache.getInstance(context.getApplicationContext()).putNativeAd(activityClazz.toString(), ad, listener);
        Intent intent=new Intent(context, activityClazz);
        // Only the data JSON goes through the intent; the proxy itself is handed over through the
        // cache.
        intent.putExtra(EXTRA_AD_JSON, ad.getAdObject().getDataJson());
        context.startActivity(intent);
        return true;
    }

    /**
     * 将广告展示到广告容器下
     * @param orientation 屏幕方向
     */
    protected abstract void displayAdView(NativeAdProxy ad, int orientation);

    /**
     * Null when the intent carried no JSON or when no cached ad was found.
     */
    protected AdObject getAdObject(){
        return adObject;
    }

    protected JSONObject getExtensionJSON(){
        if(adObject==null){
            return null;
        }
        return adObject.getExtensionJson();
    }

    /**
     * 获取xml布局Id,可用在displayAdView方法中显示xml布局
     */
    protected abstract @LayoutRes int getLayoutId();

    /**
     * False when no ad is held, which includes any time after onDestroy.
     */
    protected boolean isAdClicked(){
        return ad==null?false:ad.isClicked();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the whole layout so displayAdView gets the new orientation; ad is null after
        // onDestroy or when no cached ad was found.
        // Detach the old registration before the views it points at are removed and inflated
        // again.
        ad.unregisterView();
        initAdView(ad, newConfig.orientation);
    }

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        // Title removal must be requested before setContentView, as must the fullscreen flag set
        // below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        container=new FrameLayout(this);
        setContentView(container);

        // Same key as the one used by show; a missing entry leaves both ad and displayListener
        // null.
        Pair<NativeAdProxy, NativeInterstitialAdDisplayListener> pair = AdConfigCache.getInstance(getApplicationContext()).getNativeAd(getClass().toString());
        if(pair!=null){
            ad=pair.first;
            displayListener=pair.second;
        }

        // With no cached ad there is nothing to show, so the screen closes before any layout is
        // inflated.
        if(ad==null){
            AdEventTracker.log("native ad is null when show interstitial");
            finish();
        }else{
            String adObjectJson = getIntent().getStringExtra(EXTRA_AD_JSON);
            if(adObjectJson!=null){
                // Kept for getAdObject and getExtensionJSON; it stays null when the extra is
                // absent.
                adObject=new AdObject(null, adObjectJson, "");
            }
            initAdView(ad, getResources().getConfiguration().orientation);
            if(displayListener!=null){
                displayListener.onInterstitialDisplayed(ad);
            }
        }

    }

    @Override
    protected void onDestroy() {
        // The listener is called before the ad is destroyed, so it still receives the live proxy.
        if(displayListener!=null){
            displayListener.onInterstitialDismissed(ad);
        }
        if(ad!=null){
            ad.unregisterView();
            ad.destroyAd();
            ad=null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Needs both the subclass opt-in and a click recorded by the ad.
        if(isCloseAfterClick && ad!=null && ad.isClicked()){
            finish();
        }
    }

    /**
     * Shared by onCreate and onConfigurationChanged. It clears the container, inflates getLayoutId
     * into it and then hands the binding to displayAdView with the given orientation.
     */
    private void initAdView(NativeAdProxy ad, int orientation) {
        try {
            container.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LayoutInflater.from(this).inflate(getLayoutId(), container, true);
        displayAdView(ad, orientation);
    }

    /**
     * 设置点击后关闭界面
     * @param close true为是
     */
    protected void setCloseAfterClick(boolean close){
        this.isCloseAfterClick=close;
    }
}

/*
 * Shows a full-screen wait screen with the app's label while an app_back ad for the location in
 * the launching intent is made ready. If the ad manager already reports the ad as ready, the ad is
 * shown and the activity finishes at once. Otherwise the activity registers itself as an ad
 * listener, asks for a load and posts a timeout message. Whichever comes first calls showAd: the
 * app_back load callback or the timeout. The load callback removes the pending timeout, and the
 * timeout sets the shared flag, so the other path does not show the ad again. Lifecycle callbacks
 * are forwarded to the ad manager, and back presses are swallowed.
 */
package com.brinedor.adlib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brinedor.adlib.ADManager;
import com.brinedor.adlib.R;
import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.common.AdListener;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.utils.CommUtil;

import unnamed.AdConfigCache;
import unnamed.AdLog;
import unnamed.AdEventTracker;

/**
 * 后台广告等待显示界面
 */
public class AppBackLoadingActivity extends Activity implements AdListener {
    /**
     * Ad location read from the "location" extra in onCreate and passed to isReady, loadAd and
     * showAppBackAdWithoutLoading.
     */
    private String location = null;
    protected ADManager adManager;
    /**
     * Set once either path has begun showing the ad; it is read and written under the
     * AppBackLoadingActivity class lock.
     */
    private boolean showAdCalled = false;
    /**
     * Created with the no-argument constructor while the activity is built, so it runs on the main
     * thread; it handles message 0, which is posted only when the ad was not ready.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
//回到主程
            synchronized (AppBackLoadingActivity.class) {
                showAdCalled = true;
            }
            // Runs only if onAdLoaded did not remove message 0 first, i.e. the wait ran out; the
            // flag set just above makes a later app_back load callback skip its own call.
            showAd();
            AdEventTracker.log("app_back load out time");
        }
    };

    /**
     * Returns false when startActivity throws, for example when the activity is not declared in
     * the manifest; the location travels as the "location" extra.
     */
    public static boolean show(Activity activity, String location) {
        try {
            Intent intent = new Intent(activity, AppBackLoadingActivity.class);
            intent.putExtra("location", location);
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shows the app_back ad for location without starting a new load, then closes the wait screen
     * whether or not anything was shown.
     */
    private void showAd() {
        adManager.showAppBackAdWithoutLoading(location);
        finish();
    }

    @Override
    public void onAdClicked(AdPlatform platform, AdKind kind, String location) {

    }

    @Override
    public void onAdClosed(AdPlatform platform, AdKind kind, String location) {

    }

    @Override
    public void onAdDisplayFailed(AdPlatform platform, AdKind kind, String location, int errorCode, String errorMessage) {

    }

    @Override
    public void onAdDisplayed(AdPlatform platform, AdKind kind, String location) {

    }

    @Override
    public void onAdLoadFailed(AdPlatform platform, AdKind kind, String location, int errorCode, String errorMessage) {

    }

    @Override
    public void onAdLoaded(AdPlatform platform, AdKind kind, String location) {
        // Ignores loads of other ad kinds. The check and the timer removal share the class lock
        // with the timeout handler, and the flag is set here too, so showAd is called only once.
        if(kind== AdKind.app_back){//等到当前类型的广告
            synchronized (AppBackLoadingActivity.class) {
                if(!showAdCalled){
//同步
                    showAdCalled = true;
                    handler.removeMessages(0);
                    showAd();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
//不允许返回
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        adManager = ADManager.getInstance();
        adManager.onCreate(this);

        setContentView(R.layout.activity_app_back_loading);
        ((TextView) findViewById(R.id.app_label)).setText(CommUtil.getAppLabel(this));

        AdLog.info("AppBack广告准备展示");
        location = getIntent().getStringExtra("location");
        // Not ready: wait for a load callback or the timeout, whichever comes first. Example: a
        // configured wait of 5 seconds posts message 0 after 5000 ms.
        if(!adManager.isReady(location)){
            AdLog.info("AppBack广告无缓存");
            adManager.addAdListener(this);
            adManager.loadAd(location);
            // The configured wait is in seconds and the delay is in milliseconds, hence the factor
            // of 1000.
            handler.sendEmptyMessageDelayed(0, AdConfigCache.getInstance(this).getAppBackLoadingWaitSecs()*1000);
        }else{
            showAd();
        }
    }

    @Override
    protected void onDestroy() {
        adManager.onDestroy(this);
        super.onDestroy();
        // The listener is added only in the not-ready branch of onCreate but is removed here in
        // every case.
        adManager.removeAdListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        adManager.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adManager.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        adManager.onStart(this);
    }

    @Override
    protected void onStop() {
        adManager.onStop(this);
        super.onStop();
    }
}

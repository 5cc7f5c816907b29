/*
 * Adapts an Appnext interstitial to the Google Mobile Ads custom-event interstitial interface.
 * requestInterstitialAd checks its inputs and the SDK through AppnextPlatformManager. It then
 * builds an Interstitial and registers one inner listener for all five SDK callbacks, and either
 * starts a load or reports an ad that is already loaded. The listener logs each callback to
 * AdEventTracker under the PRE prefix and forwards it on the UI thread to the listener saved from
 * the request. showInterstitial and onDestroy act on the ad created by the latest request, so a
 * request must come before a show.
 */
package com.brinedor.adlib.platforms.admob.custom;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.brinedor.adlib.platforms.appnext.AppnextPlatformManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import unnamed.AdEventTracker;
import unnamed.AdListenerDispatcher;

public class AppnextCustomEvent implements CustomEventInterstitial{
    private static final String TAG                = "AppnextCustomEvent";
    /**
     * Prefix for every analytics event name here; for example, "inter_loaded" is logged as
     * "admob_custom_appnext_inter_loaded".
     */
    private static final String PRE                = "admob_custom_appnext_";

    /**
     * Set at the start of each requestInterstitialAd, so each later request replaces it. Both the
     * synchronous failure paths and the inner listener's UI-thread callbacks report through it.
     */
    private CustomEventInterstitialListener mInterstitialListener;

    /**
     * Created in requestInterstitialAd. showInterstitial reads it and onDestroy releases it.
     */
    private com.appnext.ads.interstitial.Interstitial mInterstitialAd;

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        // Stays null when no request got as far as creating the ad, for example when the SDK check
        // failed, so destroy is skipped.
        if(mInterstitialAd != null){
            mInterstitialAd.destroy();
        }
    }

    /**
     * Matches Appnext error strings exactly and case-sensitively. For example, "Timeout" gives
     * ERROR_CODE_NETWORK_ERROR and "No Ads" gives ERROR_CODE_NO_FILL. A null or unrecognised
     * string keeps the ERROR_CODE_INTERNAL_ERROR default.
     */
    private int convertErrorCode(String error) {
        int appError = AdRequest.ERROR_CODE_INTERNAL_ERROR;
        if (error != null) {
            if (error.equals("Internal error")) {
                appError = AdRequest.ERROR_CODE_INTERNAL_ERROR;

            } else if (error.equals("Connection Error") || error.equals("Timeout")) {
                appError = AdRequest.ERROR_CODE_NETWORK_ERROR;

            } else if (error.equals("No market installed on the device")) {
                appError = AdRequest.ERROR_CODE_INVALID_REQUEST;

            } else if (error.equals("No Ads")) {
                appError = AdRequest.ERROR_CODE_NO_FILL;

            }
        }
        return appError;
    }
    private void buildAdRequest(MediationAdRequest mediationAdRequest) {

    }

    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener listener, String serverParameter, MediationAdRequest mediationAdRequest, Bundle bundle) {
        Log.i(TAG, "requestInterstitialAd: " + serverParameter);
        // Stored before validation so that the failure branches below can report through the
        // field.
        this.mInterstitialListener = listener;
        if(context == null || serverParameter == null){
            // Names the null argument. When both arguments are null it reports "context", because
            // only a non-null context selects "serverParameters".
            Log.w(TAG,"Fail to request interstitial ad, "+(context!=null?"serverParameters":"context")+" is null");
            mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
        }else if(serverParameter != null){
            AppnextPlatformManager appnextPlatformManager = new AppnextPlatformManager();
            // Nothing from the Appnext SDK is touched unless the platform manager reports the SDK
            // as usable. Otherwise the request fails with an internal error.
            if(appnextPlatformManager.isSdkValid()) {
                try {
                    // Init exceptions are printed and swallowed. The interstitial is still created
                    // and loaded afterwards.
                    com.appnext.base.Appnext.init(context);
                }catch (Exception e){
                    e.printStackTrace();
                }
                mInterstitialAd = new com.appnext.ads.interstitial.Interstitial(context,serverParameter);

                // One object implements all five callback interfaces and is registered for each.
                // The server parameter serves as the placement id shown in its logs and events.
                InterstitialListener interstitialCallback = new InterstitialListener(serverParameter);

                mInterstitialAd.setOnAdLoadedCallback(interstitialCallback);
                mInterstitialAd.setOnAdErrorCallback(interstitialCallback);
                mInterstitialAd.setOnAdOpenedCallback(interstitialCallback);
                mInterstitialAd.setOnAdClickedCallback(interstitialCallback);
                mInterstitialAd.setOnAdClosedCallback(interstitialCallback);

                buildAdRequest(mediationAdRequest);
                // A loaded ad is reported synchronously on the calling thread. Otherwise loadAd
                // starts, and the result arrives later through adLoaded or adError.
                if (!mInterstitialAd.isAdLoaded()) {
                    mInterstitialAd.loadAd();
                    AdEventTracker.logEvent(PRE+"inter_init_load","id",serverParameter+"");
                } else {
                    Log.i(TAG, "run: mInterstitialListener.onAdLoaded()");
                    AdEventTracker.logEvent(PRE+"inter_loaded","id",serverParameter+"");
                    this.mInterstitialListener.onAdLoaded();
                }
            }else {
                Log.w(TAG,"Appnext SDK not valid");
                this.mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            }

        }else{
            Log.w(TAG,"Fail to request interstitial Ad, placementId is null");
            this.mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
        }
    }

    @Override
    public void showInterstitial() {
        Log.i(TAG, "showInterstitial: ");
        // When no ad is loaded the call does nothing and sends no callback to the mediation
        // listener.
        if (mInterstitialAd.isAdLoaded()) {
            // The placement id is read back from the ad object, because this class keeps no copy
            // of its own.
            AdEventTracker.logEvent(PRE+"inter_start_show","id",mInterstitialAd.getPlacementID()+"");
            mInterstitialAd.showAd();
        }
    }

    /**
     * Non-static inner class, so its callbacks reach the outer mInterstitialListener and
     * convertErrorCode.
     */
    class InterstitialListener implements com.appnext.core.callbacks.OnAdClicked,com.appnext.core.callbacks.OnAdClosed,com.appnext.core.callbacks.OnAdError,com.appnext.core.callbacks.OnAdLoaded,com.appnext.core.callbacks.OnAdOpened{
        String placementId;

        private InterstitialListener(String placementId) {
            this.placementId = placementId;
        }

        @Override
        public void adClicked() {
            Log.i(TAG, "onAdClicked: "+placementId);
            AdEventTracker.logEvent(PRE+"inter_clicked","id",placementId+"");
            // Click and left-application are reported together in one UI-thread task, in that
            // order.
            AdListenerDispatcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mInterstitialListener.onAdClicked();
                    mInterstitialListener.onAdLeftApplication();
                }
            });
        }

        @Override
        public void adError(final String error) {
            Log.i(TAG, "onError: "+placementId+" -- "+error);
            AdEventTracker.logEvent(PRE+"inter_fail",new AdEventTracker.EventParams("id",placementId+"").add("error",error+""));
            // ParamRunnable carries the error string into the posted task, where it is converted
            // to a mediation error code.
            AdListenerDispatcher.runOnUiThread(new AdListenerDispatcher.ParamRunnable<String>(error) {
                @Override
                protected void run(String error) {
                    mInterstitialListener.onAdFailedToLoad(convertErrorCode(error));
                }
            });
        }

        @Override
        public void adLoaded(String bannerId) {
            Log.i(TAG, "onAdLoaded: "+placementId);
            AdEventTracker.logEvent(PRE+"inter_loaded","id",placementId+"");
            // Load success is posted to the UI thread, unlike the synchronous already-loaded path
            // in requestInterstitialAd.
            AdListenerDispatcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    mInterstitialListener.onAdLoaded();
                }
            });

        }

        @Override
        public void adOpened() {
            Log.i(TAG, "onInterstitialDisplayed: "+placementId);
            AdEventTracker.logEvent(PRE+"inter_opened","id",placementId+"");
            AdListenerDispatcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mInterstitialListener.onAdOpened();
                }
            });
        }

        @Override
        public void onAdClosed() {
            Log.i(TAG, "onInterstitialDismissed: "+placementId);
            AdEventTracker.logEvent(PRE+"inter_dismissed","id",placementId+"");
            // The dismissal is logged as "inter_dismissed" and forwarded as onAdClosed.
            AdListenerDispatcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mInterstitialListener.onAdClosed();
                }
            });
        }

    }
}

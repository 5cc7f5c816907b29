/*
 * Adapts a Facebook Audience Network InterstitialAd to the Google Mobile Ads custom-event
 * interstitial interface. requestInterstitialAd checks its inputs and the SDK through
 * FBPlatformManager. It then creates an InterstitialAd for the placement, attaches an
 * InterstitialListener and applies the child-directed flag from the mediation request. It always
 * starts loadAd, with no already-loaded shortcut. The listener logs each SDK callback to
 * AdEventTracker under PRE and forwards it on the UI thread to the saved mediation listener.
 * showInterstitial and onDestroy work on the ad from the latest request.
 */
package com.brinedor.adlib.platforms.admob.custom;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.brinedor.adlib.platforms.facebook.FBPlatformManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import unnamed.AdEventTracker;
import unnamed.AdListenerDispatcher;

public class FacebookCustomEvent implements CustomEventInterstitial{
    private static final String TAG                = "FacebookCustomEvent";
    private static final String PRE                = "admob_custom_facebook_";

    /**
     * Replaced on each requestInterstitialAd. Both the synchronous failures and the listener's
     * UI-thread callbacks report through it.
     */
    private CustomEventInterstitialListener mInterstitialListener;

    /**
     * Null until a request passes the SDK check. onDestroy guards for that case.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        if(mInterstitialAd != null){
            mInterstitialAd.destroy();
        }
    }

    /**
     * Maps Facebook error codes to mediation codes. A null error keeps the INTERNAL_ERROR default.
     * The network code gives NETWORK_ERROR and 1002 gives INVALID_REQUEST. 2000 and the internal
     * code give INTERNAL_ERROR, and any other code falls to NO_FILL.
     */
    private int convertErrorCode(AdError adError) {
        int appError = AdRequest.ERROR_CODE_INTERNAL_ERROR;
        if (adError != null) {
            switch (adError.getErrorCode()) {
                case AdError.NETWORK_ERROR_CODE:
                    appError = AdRequest.ERROR_CODE_NETWORK_ERROR;
                    break;

                case 1002:
                    appError = AdRequest.ERROR_CODE_INVALID_REQUEST;
                    break;

                case 2000:
                case AdError.INTERNAL_ERROR_CODE:
                    appError = AdRequest.ERROR_CODE_INTERNAL_ERROR;
                    break;

                default:
                    appError = AdRequest.ERROR_CODE_NO_FILL;
                    break;
            }
        }
        return appError;
    }

    /**
     * Copies the child-directed tag from the mediation request. AdSettings is called statically,
     * so the setting is not tied to this InterstitialAd.
     */
    private void buildAdRequest(MediationAdRequest mediationAdRequest) {
        if (mediationAdRequest != null) {
            // Only TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE yields true. An explicit false and an
            // unspecified tag both set false.
            AdSettings.setIsChildDirected(mediationAdRequest.taggedForChildDirectedTreatment()==MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE);
        }
    }

    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener listener, String serverParameter, MediationAdRequest mediationAdRequest, Bundle bundle) {
        Log.i(TAG, "requestInterstitialAd: " + serverParameter);
        this.mInterstitialListener = listener;
        if(context == null || serverParameter == null){
            // Reports "context" when both arguments are null, because only a non-null context
            // selects "serverParameters".
            Log.w(TAG,"Fail to request interstitial ad, "+(context!=null?"serverParameters":"context")+" is null");
            mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
        }else if(serverParameter != null){
            FBPlatformManager fbPlatformManager = new FBPlatformManager();
            // The Facebook classes are used only after the platform manager reports the SDK as
            // usable. Otherwise the request fails with an internal error.
            if(fbPlatformManager.isSdkValid()) {
                mInterstitialAd = new InterstitialAd(context,serverParameter);
                // The listener is attached before loadAd, so the load result is delivered to it.
                mInterstitialAd.setAdListener(new InterstitialListener(serverParameter));
                // The child-directed setting is applied before loadAd starts, so this load uses
                // it.
                buildAdRequest(mediationAdRequest);
                mInterstitialAd.loadAd();
                AdEventTracker.logEvent(PRE+"inter_init_load","id",serverParameter+"");
            }else {
                Log.w(TAG,"Facebook ad sdk not valid");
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
        // Show only when loaded. Otherwise the call is silently ignored and the mediation listener
        // hears nothing.
        if (mInterstitialAd.isAdLoaded()) {
            AdEventTracker.logEvent(PRE+"inter_start_show","id",mInterstitialAd.getPlacementId()+"");
            mInterstitialAd.show();
        }
    }


    /**
     * Non-static inner class, so its callbacks reach mInterstitialListener and convertErrorCode of
     * the outer adapter.
     */
    class InterstitialListener implements InterstitialAdListener{
        String placementId;

        private InterstitialListener(String placementId) {
            this.placementId = placementId;
        }

        @Override
        public void onAdClicked(Ad ad) {
            Log.i(TAG, "onAdClicked: "+placementId);
            AdEventTracker.logEvent(PRE+"inter_clicked","id",placementId+"");
            // Click and left-application are sent together, in one task on the UI thread.
            AdListenerDispatcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mInterstitialListener.onAdClicked();
                    mInterstitialListener.onAdLeftApplication();
                }
            });

        }

        @Override
        public void onAdLoaded(Ad ad) {
            Log.i(TAG, "onAdLoaded: "+placementId);
            AdEventTracker.logEvent(PRE+"inter_loaded","id",placementId+"");
            AdListenerDispatcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    mInterstitialListener.onAdLoaded();
                }
            });

        }

        @Override
        public void onError(Ad ad, final AdError adError) {
            Log.i(TAG, "onError: "+placementId+" -- "+adError.getErrorMessage());
            // The numeric error code is logged, while the message goes only to logcat.
            AdEventTracker.logEvent(PRE+"inter_fail",new AdEventTracker.EventParams("id",placementId+"").add("error",adError.getErrorCode()+""));
            // ParamRunnable hands the AdError into the UI-thread task, where it is converted.
            AdListenerDispatcher.runOnUiThread(new AdListenerDispatcher.ParamRunnable<AdError>(adError) {
                @Override
                protected void run(AdError error) {
                    mInterstitialListener.onAdFailedToLoad(convertErrorCode(error));
                }
            });

        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            Log.i(TAG, "onInterstitialDismissed: "+placementId);
            AdEventTracker.logEvent(PRE+"inter_dismissed","id",placementId+"");
            AdListenerDispatcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mInterstitialListener.onAdClosed();
                }
            });
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            Log.i(TAG, "onInterstitialDisplayed: "+placementId);
            AdEventTracker.logEvent(PRE+"inter_displayed","id",placementId+"");
            // A display is logged as "inter_displayed" and reported as onAdOpened.
            AdListenerDispatcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mInterstitialListener.onAdOpened();
                }
            });
        }


        /**
         * Impressions are neither logged nor forwarded to the mediation listener.
         */
        @Override
        public void onLoggingImpression(Ad ad) {

        }
    }
}

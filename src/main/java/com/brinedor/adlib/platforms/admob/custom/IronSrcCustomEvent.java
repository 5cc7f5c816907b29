/*
 * Bridges AdMob's custom-event interstitial interface to the IronSource SDK. requestInterstitialAd
 * stores AdMob's listener and registers a fresh inner InterstitialAdListener on the shared
 * listener from IronSrcPlatformManager. It then installs that shared listener on IronSource and
 * either reports an already-ready ad at once or starts a load. IronSource callbacks reach the
 * inner listener, which logs events under the PRE prefix and forwards them to the stored AdMob
 * listener on the UI thread. showInterstitial acts only when IronSource reports an ad ready, and
 * onDestroy unregisters the inner listener.
 */
package com.brinedor.adlib.platforms.admob.custom;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.brinedor.adlib.platforms.ironsrc.IronSrcPlatformManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import unnamed.AdEventTracker;
import unnamed.AdListenerDispatcher;

public class IronSrcCustomEvent implements CustomEventInterstitial {

    private static final String TAG = "IronSrcCustomEvent";
    /**
     * Prefix for every AdEventTracker event name logged here, e.g. PRE + "inter_loaded".
     */
    private static final String PRE = "admob_custom_ironsrc_";


    /**
     * AdMob listener from the latest request; the inner listener's callbacks read it on the UI
     * thread and skip forwarding while it is null.
     */
    private CustomEventInterstitialListener mInterstitialListener;
    /**
     * This instance's listener on the shared IronSource listener; it is null until the first
     * request and is replaced on each request.
     */
    private InterstitialAdListener adListener = null;

    // Maps IronSource error codes to AdMob error codes
    private int convertErrorCode(IronSourceError error) {
        // Any code not matched below stays no-fill: 505, 506 and 508 become internal error, 510
        // becomes invalid request and 520 becomes network error, while e.g. 999 falls through to
        // no fill.
        int code = AdRequest.ERROR_CODE_NO_FILL;
        switch (error.getErrorCode()) {
            case 505:
            case 506:
            case 508:
                code = AdRequest.ERROR_CODE_INTERNAL_ERROR;
                break;
            case 510:
                code = AdRequest.ERROR_CODE_INVALID_REQUEST;
                break;
            case 520:
                code = AdRequest.ERROR_CODE_NETWORK_ERROR;
                break;
        }
        return code;
    }

    public IronSrcCustomEvent() {

    }

    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener listener, String serverParameter,
                                      MediationAdRequest request, Bundle bundle) {
        Log.i(TAG, "requestInterstitialAd: " + serverParameter);
        this.mInterstitialListener = listener;
        // A null context fails the request right away, before any IronSource listener is touched.
        if (context == null) {
            Log.w(TAG, "Fail to request interstitial ad, context is null");
            mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            return;
        }
        // The validity check uses a fresh manager instance; when it fails, AdMob gets an internal
        // error and nothing is registered.
        if (!new IronSrcPlatformManager().isSdkValid()) {
            Log.w(TAG, "IronSource SDK not valid");
            mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            return;
        }

        // Removing the previous request's listener first keeps the shared listener from holding
        // this instance twice when a request repeats.
        IronSrcPlatformManager.getIronSrcAdListener().removeInterstitialListener(adListener);
        adListener = new InterstitialAdListener();
        IronSrcPlatformManager.getIronSrcAdListener().addInterstitialListener(adListener);
        // IronSource is pointed at the shared listener, which holds the registered listeners,
        // including the one just added.
        IronSource.setInterstitialListener(IronSrcPlatformManager.getIronSrcAdListener());
        // When an ad is already ready, AdMob is told synchronously that it loaded; otherwise the
        // outcome arrives later through onInterstitialAdReady or onInterstitialAdLoadFailed.
        if (!IronSource.isInterstitialReady()) {
            try {
                IronSource.loadInterstitial();
                AdEventTracker.log(PRE + "inter_init_load");
            } catch (Exception e) {
                e.printStackTrace();
                mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            }
        } else {
            Log.i(TAG, "run: mInterstitialListener.onAdLoaded()");
            AdEventTracker.log(PRE + "inter_loaded");
            mInterstitialListener.onAdLoaded();
        }

    }

    @Override
    public void showInterstitial() {
        Log.i(TAG, "showInterstitial: ");
        // With no ready ad the call does nothing, and no callback reaches AdMob.
        if (IronSource.isInterstitialReady()) {
            AdEventTracker.log(PRE + "inter_start_show");
            IronSource.showInterstitial();
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy: ");
        // Unregistering stops later IronSource events from reaching this instance's AdMob
        // listener; any exception here is only printed.
        try {
            IronSrcPlatformManager.getIronSrcAdListener().removeInterstitialListener(adListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }


    /**
     * Receives IronSource interstitial events for this instance; every forwarding callback moves
     * to the UI thread through AdListenerDispatcher before calling AdMob.
     */
    class InterstitialAdListener implements InterstitialListener {

        private InterstitialAdListener() {
        }

        @Override
        public void onInterstitialAdReady() {
            Log.i(TAG, "onInterstitialAdReady: ");
            AdEventTracker.log(PRE + "inter_loaded");
            AdListenerDispatcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mInterstitialListener != null) {
                        mInterstitialListener.onAdLoaded();
                    }
                }
            });
        }

        @Override
        public void onInterstitialAdLoadFailed(final IronSourceError ironSourceError) {
            Log.i(TAG, "onInterstitialAdLoadFailed: " + ironSourceError.getErrorMessage());
            // The raw IronSource code is logged as a string before it is mapped.
            AdEventTracker.logEvent(PRE + "inter_fail", "error", "" + ironSourceError.getErrorCode());
            // ParamRunnable carries the error into the UI-thread run, where convertErrorCode maps
            // it to an AdMob code.
            AdListenerDispatcher.runOnUiThread(new AdListenerDispatcher.ParamRunnable<IronSourceError>(ironSourceError) {
                @Override
                protected void run(IronSourceError error) {
                    if (mInterstitialListener != null) {
                        mInterstitialListener.onAdFailedToLoad(convertErrorCode(error));
                    }
                }
            });
        }

        @Override
        public void onInterstitialAdOpened() {
            Log.i(TAG, "onInterstitialAdOpened: ");
            AdEventTracker.log(PRE + "inter_opened");
            AdListenerDispatcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mInterstitialListener != null) {
                        mInterstitialListener.onAdOpened();
                    }
                }
            });
        }

        @Override
        public void onInterstitialAdClosed() {
            Log.i(TAG, "onInterstitialAdClosed: ");
            AdEventTracker.log(PRE + "inter_closed");
            AdListenerDispatcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mInterstitialListener != null) {
                        mInterstitialListener.onAdClosed();
                    }
                }
            });
        }

        /**
         * Show success and show failure are only logged; AdMob hears about a show only through
         * onInterstitialAdOpened and onInterstitialAdClosed.
         */
        @Override
        public void onInterstitialAdShowSucceeded() {
            Log.i(TAG, "onInterstitialAdShowSucceeded: ");
        }

        @Override
        public void onInterstitialAdShowFailed(final IronSourceError ironSourceError) {
            Log.i(TAG, "onInterstitialAdShowFailed: ");
        }

        @Override
        public void onInterstitialAdClicked() {
            Log.i(TAG, "onInterstitialAdClicked: ");
            AdEventTracker.log(PRE + "inter_clicked");
            AdListenerDispatcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mInterstitialListener != null) {
                        // A click is reported to AdMob both as a click and as leaving the
                        // application, in that order.
                        mInterstitialListener.onAdClicked();
                        mInterstitialListener.onAdLeftApplication();
                    }
                }
            });
        }

    }


}

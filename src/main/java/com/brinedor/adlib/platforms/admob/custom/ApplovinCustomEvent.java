/*
 * Custom-event adapter through which AdMob mediation fills an interstitial slot from AppLovin.
 * requestInterstitialAd initializes the AppLovin SDK, creates an interstitial dialog and attaches
 * a single AdListener as its load, click and display listener. That listener tracks each AppLovin
 * event and forwards it, mapped to the matching mediation callback, on the UI thread. A delayed
 * check can also report a load from dialog readiness, and showInterstitial shows the dialog only
 * once it is ready.
 */
package com.brinedor.adlib.platforms.admob.custom;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinErrorCodes;
import com.applovin.sdk.AppLovinSdk;
import com.brinedor.adlib.ADManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import unnamed.AdEventTracker;
import unnamed.AdListenerDispatcher;

public class ApplovinCustomEvent implements CustomEventInterstitial {
    private static final String PRE = "admob_custom_applovin_";
    private static final String TAG = "ApplovinCustomEvent";
    /**
     * Null when serverParameter is null or the text "null" in any letter case. It is used only in
     * logs and tracking, where "" + null turns a null id into "null".
     */
    private String mPlacementId;
    private CustomEventInterstitialListener mInterstitialListener;
    /**
     * Created on each request; it is read by the delayed check and by showInterstitial.
     */
    AppLovinInterstitialAdDialog adDialog;

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener listener, String serverParameter, MediationAdRequest request, Bundle bundle) {
        Log.i(TAG, "requestInterstitialAd: " + serverParameter);
        mInterstitialListener = listener;
        if (context != null) {
            mPlacementId = serverParameter;
            if (mPlacementId == null || mPlacementId.equalsIgnoreCase("null")) {
                mPlacementId = null;
            }
            try {
                // Any Throwable from SDK setup or dialog creation is reported as INTERNAL_ERROR,
                // so an absent AppLovin library fails the load instead of crashing.
                AppLovinSdk.initializeSdk(context);

                final AdListener adLoadListener = new AdListener(mPlacementId);
                // The two version literals differ, so the condition is always true and the context
                // argument is passed rather than the current activity.
                adDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(context), !"8.0.1".equals("6.4.2")?context:ADManager.getInstance().getCurActivity());
                // One listener object receives load, click and display events, so its received
                // flag is the same one the delayed check reads.
                adDialog.setAdLoadListener(adLoadListener);
                adDialog.setAdClickListener(adLoadListener);
                adDialog.setAdDisplayListener(adLoadListener);
                // Report the ad as loaded if it is ready after the delay, unless adReceived already did
                AdListenerDispatcher.postDelayed(new AdListenerDispatcher.ParamRunnable<String>(mPlacementId) {
                    @Override
                    protected void run(String placementId) {
                        // If neither adReceived nor readiness has happened by the time this runs,
                        // it sends nothing and is not retried.
                        if (!adLoadListener.received && adDialog.isAdReadyToDisplay()) {
                            Log.i(TAG, "run: mInterstitialListener.onAdLoaded()");
                            AdEventTracker.logEvent(PRE + "inter_loaded", "id", "" + placementId);
                            mInterstitialListener.onAdLoaded();
                        }
                    }
                }, 4000L);
                AdEventTracker.logEvent(PRE + "inter_init_load", "id", "" + mPlacementId);
            } catch (Throwable exp) {
                Log.i(TAG, "requestInterstitialAd: exp=" + exp.getMessage() + "---" + context);
                exp.printStackTrace();
                mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            }
        } else {
            Log.w(TAG, "Fail to request interstitial ad, context is null");
            mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
        }
    }

    /**
     * Maps AppLovin codes onto AdRequest codes: -400 and -1 become INTERNAL_ERROR, -103 and -500
     * become NETWORK_ERROR, -800 becomes INVALID_REQUEST, and NO_FILL becomes NO_FILL. Any other
     * value also yields INTERNAL_ERROR; for example, -103 gives NETWORK_ERROR and -2 gives
     * INTERNAL_ERROR.
     */
    private int convertErrorCode(int errorCode) {
        int code = AdRequest.ERROR_CODE_INTERNAL_ERROR;
        if (errorCode == -400 || errorCode == -1) {
            code = AdRequest.ERROR_CODE_INTERNAL_ERROR;
        } else if (errorCode == -103 || errorCode == -500) {
            code = AdRequest.ERROR_CODE_NETWORK_ERROR;
        } else if (errorCode == -800) {
            code = AdRequest.ERROR_CODE_INVALID_REQUEST;
        } else if (errorCode == AppLovinErrorCodes.NO_FILL) {
            code = AdRequest.ERROR_CODE_NO_FILL;
        }
        return code;
    }

    @Override
    public void showInterstitial() {
        // Without a prior request adDialog is null, and a dialog that is not ready is skipped;
        // neither case sends a callback.
        if (adDialog != null) {
            if (adDialog.isAdReadyToDisplay()) {
                AdEventTracker.logEvent(PRE + "inter_start_show", "id", "" + mPlacementId);
                adDialog.show();
            }
        }
    }

    class AdListener implements AppLovinAdClickListener, AppLovinAdDisplayListener, AppLovinAdLoadListener {
        String placementId;
        /**
         * Written by adReceived and read by the delayed check in requestInterstitialAd.
         */
        boolean received = false;

        public AdListener(String placementId) {
            super();
            this.placementId = placementId;
        }

        @Override
        public void adClicked(AppLovinAd ad) {
            Log.i(TAG, "adClicked: " + placementId);
            AdEventTracker.logEvent(PRE + "inter_clicked", "id", "" + placementId);
            AdListenerDispatcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An AppLovin click is reported to mediation as both a click and leaving the
                    // application.
                    mInterstitialListener.onAdClicked();
                    mInterstitialListener.onAdLeftApplication();
                }
            });
        }

        @Override
        public void adDisplayed(AppLovinAd ad) {
            Log.i(TAG, "adDisplayed: " + placementId);
            AdEventTracker.logEvent(PRE + "inter_displayed", "id", "" + placementId);
            AdListenerDispatcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mInterstitialListener.onAdOpened();
                }
            });
        }

        @Override
        public void adHidden(AppLovinAd ad) {
            Log.i(TAG, "adHidden: " + placementId);
            AdEventTracker.logEvent(PRE + "inter_hidden", "id", "" + placementId);
            AdListenerDispatcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mInterstitialListener.onAdClosed();
                }
            });
        }

        @Override
        public void adReceived(AppLovinAd ad) {
            Log.i(TAG, "adReceived: " + placementId);
            // Set before posting the forward, so a delayed check that runs afterwards skips its
            // own onAdLoaded.
            received = true;
            AdEventTracker.logEvent(PRE + "inter_loaded", "id", "" + placementId);
            AdListenerDispatcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mInterstitialListener.onAdLoaded();
                }
            });
        }

        @Override
        public void failedToReceiveAd(final int errorCode) {
            Log.i(TAG, "failedToReceiveAd: " + placementId + " -- " + errorCode);
            AdEventTracker.logEvent(PRE + "inter_fail", new AdEventTracker.EventParams("id", "" + placementId).add("error", "" + errorCode));
            AdListenerDispatcher.runOnUiThread(new AdListenerDispatcher.ParamRunnable<Integer>(errorCode) {
                @Override
                protected void run(Integer code) {
                    // The raw AppLovin code is what gets tracked above, while mediation receives
                    // the converted AdRequest code.
                    mInterstitialListener.onAdFailedToLoad(convertErrorCode(code.intValue()));
                }
            });
        }
    }
}

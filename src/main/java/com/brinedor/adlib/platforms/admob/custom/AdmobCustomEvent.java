/*
 * Custom-event adapter through which AdMob mediation fills an interstitial slot by loading another
 * AdMob interstitial, whose ad unit id comes from serverParameter. requestInterstitialAd stores
 * the mediation listener, creates the InterstitialAd and starts the load. InterstitialListener
 * logs each SDK callback, tracks it with a prefixed event name and forwards it to the stored
 * listener on the UI thread. showInterstitial relies on requestInterstitialAd having created the
 * ad first.
 */
package com.brinedor.adlib.platforms.admob.custom;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import unnamed.AdEventTracker;
import unnamed.AdListenerDispatcher;

public class AdmobCustomEvent implements CustomEventInterstitial {
    private static final String PRE = "admob_custom_admob_";
    private static final String TAG = "AdmobCustomEvent";
    /**
     * Overwritten on every request, even one that fails validation. The inner listener reads this
     * field when it forwards, so callbacks go to the most recently stored listener.
     */
    private CustomEventInterstitialListener mInterstitialListener;
    private InterstitialAd mInterstitialAd;

    /**
     * All three lifecycle hooks are empty, so the ad is neither paused, resumed nor released here.
     */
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
        // The listener is stored before this check so the failure can be reported through it. The
        // log names the missing argument; when both are null it names context.
        if (context == null || serverParameter == null) {
            Log.w(TAG, "Fail to request interstitial ad, " + (context != null ? "serverParameters" : "context") + " is null");
            mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            return;
        }

        if (serverParameter != null) {
            // Each request creates a new InterstitialAd that replaces any earlier one in the
            // field.
            mInterstitialAd = new InterstitialAd(context);
            mInterstitialAd.setAdUnitId(serverParameter);
            mInterstitialAd.setAdListener(new InterstitialListener(serverParameter));
            // The load is asynchronous; its outcome arrives through InterstitialListener.
            mInterstitialAd.loadAd(buildAdRequest(request));
            AdEventTracker.logEvent(PRE + "inter_init_load", "id", serverParameter);
            return;
        }

        Log.w(TAG, "Fail to request interstitial Ad, placementId is null");
        mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
    }

    @Override
    public void showInterstitial() {
        Log.i(TAG, "showInterstitial: ");
        // If the ad has not finished loading, nothing is shown and the mediation listener receives
        // no callback.
        if (mInterstitialAd.isLoaded()) {
            AdEventTracker.logEvent(PRE + "inter_start_show", "id", "" + mInterstitialAd.getAdUnitId());
            mInterstitialAd.show();
        }
    }

    /**
     * Only child-directed treatment is copied from the mediation request. It becomes true only
     * when the tag equals TRUE, so an unspecified tag and a false tag both become false.
     */
    private AdRequest buildAdRequest(MediationAdRequest request) {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (request == null) {
            return builder.build();
        } else {
            return builder.tagForChildDirectedTreatment(request.taggedForChildDirectedTreatment() == MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE).build();
        }
    }

    /**
     * Each callback follows the same order: log, track with placementId, call the AdListener super
     * method, then post the forward to the mediation listener on the UI thread.
     */
    class InterstitialListener extends AdListener {
        String placementId;

        public InterstitialListener(String placementId) {
            super();
            this.placementId = placementId;
        }

        @Override
        public void onAdClosed() {
            Log.i(TAG, "onAdClosed: " + placementId);
            AdEventTracker.logEvent(PRE + "inter_closed", "id", placementId);
            super.onAdClosed();
            AdListenerDispatcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mInterstitialListener.onAdClosed();
                }
            });
        }

        @Override
        public void onAdFailedToLoad(final int errorCode) {
            Log.i(TAG, "onAdFailedToLoad: " + placementId + " -- " + errorCode);
            AdEventTracker.logEvent(PRE + "inter_fail", new AdEventTracker.EventParams("id", placementId).add("error", "" + errorCode));
            super.onAdFailedToLoad(errorCode);
            // The code is forwarded unchanged, since both sides use AdRequest error codes; it is
            // boxed to pass through the runnable.
            AdListenerDispatcher.runOnUiThread(new AdListenerDispatcher.ParamRunnable<Integer>(errorCode) {
                @Override
                protected void run(Integer code) {
                    mInterstitialListener.onAdFailedToLoad(code.intValue());
                }
            });
        }

        @Override
        public void onAdLeftApplication() {
            Log.i(TAG, "onAdLeftApplication: " + placementId);
            AdEventTracker.logEvent(PRE + "inter_leftapp", "id", placementId);
            super.onAdLeftApplication();
            AdListenerDispatcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Leaving the app is reported to mediation as a click followed by
                    // left-application; no other callback here reports a click.
                    mInterstitialListener.onAdClicked();
                    mInterstitialListener.onAdLeftApplication();
                }
            });
        }

        @Override
        public void onAdLoaded() {
            Log.i(TAG, "onAdLoaded: " + placementId);
            AdEventTracker.logEvent(PRE + "inter_loaded", "id", placementId);
            super.onAdLoaded();
            AdListenerDispatcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mInterstitialListener.onAdLoaded();
                }
            });
        }

        @Override
        public void onAdOpened() {
            Log.i(TAG, "onAdOpened: " + placementId);
            AdEventTracker.logEvent(PRE + "inter_opened", "id", placementId);
            super.onAdOpened();
            AdListenerDispatcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mInterstitialListener.onAdOpened();
                }
            });
        }
    }
}

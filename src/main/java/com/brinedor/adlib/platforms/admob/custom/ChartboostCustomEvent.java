/*
 * Adapts Chartboost interstitials to the Google Mobile Ads custom-event interstitial interface.
 * Chartboost is driven through static calls keyed by a location string, and the server parameter
 * is used as that location. Callbacks come through Chartboost's global delegate, which must be a
 * CBAdListener. A request adds an InterstitialListener to it as a sub-listener, and that listener
 * ignores events for other locations. The sub-listener is removed when the ad is dismissed or in
 * onDestroy. Events are logged to AdEventTracker under PRE and forwarded to the mediation listener
 * on the UI thread.
 */
package com.brinedor.adlib.platforms.admob.custom;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.chartboost.sdk.a;
import com.brinedor.adlib.platforms.chartboost.CBAdListener;
import com.brinedor.adlib.platforms.chartboost.ChartboostPlatformManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import unnamed.AdEventTracker;
import unnamed.AdListenerDispatcher;

public class ChartboostCustomEvent implements CustomEventInterstitial{


    private static final String TAG                = "ChartboostCustomEvent";
    /**
     * Prefix for analytics event names; for example, "inter_fail" becomes
     * "admob_custom_chartboost_inter_fail".
     */
    private static final String PRE                = "admob_custom_chartboost_";

    private CustomEventInterstitialListener mInterstitialListener;

    /**
     * Chartboost location taken from the server parameter. It is assigned only after the null
     * checks pass, and showInterstitial uses it.
     */
    String placementId;

    /**
     * The delegate and sub-listener are kept together so that onDestroy and didDismissInterstitial
     * remove the same instance that was added.
     */
    CBAdListener cbAdListener;
    InterstitialListener listener = null;


    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy: ");
        // Both stay null when the request failed before the delegate check succeeded, so there is
        // nothing to remove.
        if (cbAdListener != null && listener != null) {
            cbAdListener.removeSubListener(listener);
        }
    }



    /**
     * Groups Chartboost impression errors into mediation codes. Network and connection problems
     * give NETWORK_ERROR. Location, first-session and video-id problems give INVALID_REQUEST. The
     * listed display and runtime errors give INTERNAL_ERROR. Any constant not listed falls to the
     * default, NO_FILL. A null error throws NullPointerException, as any switch on a null enum
     * does.
     */
    private int convertErrorCode(CBError.CBImpressionError error) {

        int appError = AdRequest.ERROR_CODE_INTERNAL_ERROR;
        switch (error) {
            case NETWORK_FAILURE:
            case END_POINT_DISABLED:
            case INTERNET_UNAVAILABLE:
            case TOO_MANY_CONNECTIONS:
            case ASSETS_DOWNLOAD_FAILURE:
                appError = AdRequest.ERROR_CODE_NETWORK_ERROR;
                break;
            case FIRST_SESSION_INTERSTITIALS_DISABLED:
            case INVALID_LOCATION:
            case VIDEO_ID_MISSING:
                appError = AdRequest.ERROR_CODE_INVALID_REQUEST;
                break;
            case INTERNAL:
            case NO_HOST_ACTIVITY:
            case USER_CANCELLATION:
            case WRONG_ORIENTATION:
            case INVALID_RESPONSE:
            case ERROR_PLAYING_VIDEO:

            case ERROR_CREATING_VIEW:
            case SESSION_NOT_STARTED:
            case ERROR_DISPLAYING_VIEW:
            case ERROR_LOADING_WEB_VIEW:
            case INCOMPATIBLE_API_VERSION:
            case ASSET_PREFETCH_IN_PROGRESS:
            case IMPRESSION_ALREADY_VISIBLE:
            case ACTIVITY_MISSING_IN_MANIFEST:
                appError = AdRequest.ERROR_CODE_INTERNAL_ERROR;
                break;
            default:
                appError = AdRequest.ERROR_CODE_NO_FILL;
                break;
        }
        return appError;
    }



    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener customEventInterstitialListener, String serverParameter, MediationAdRequest mediationAdRequest, Bundle bundle) {
        Log.i(TAG, "requestInterstitialAd: "+serverParameter);
        this.mInterstitialListener = customEventInterstitialListener;
        if(context == null || serverParameter == null){
            Log.w(TAG,"Fail to request interstitial ad, "+(context!=null?"serverParameters":"context")+" is null");
            mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            // Returning early means the code below can rely on a non-null context and server
            // parameter.
            return;
        }
        this.placementId = serverParameter;

        if(placementId != null){
            ChartboostPlatformManager chartboostPlatformManager = new ChartboostPlatformManager();
            if(chartboostPlatformManager.isSdkValid()) {

                // instanceof is false for null, so a missing delegate and a foreign delegate are
                // both treated as Chartboost not being initialised. This adapter can only hear
                // callbacks by joining a CBAdListener.
                a delegate = Chartboost.getDelegate();
                if (delegate != null && delegate instanceof CBAdListener) {
                    cbAdListener = (CBAdListener) delegate;
                    listener = new InterstitialListener(placementId);
                    // The sub-listener is registered before cacheInterstitial, so a cache or
                    // failure callback for this location finds it in place.
                    cbAdListener.addSubListener(listener);
                    // When Chartboost already holds a cached interstitial for this location, the
                    // load is reported synchronously. The sub-listener stays registered to receive
                    // display, click and dismiss events.
                    if (!Chartboost.hasInterstitial(placementId)) {
                        Chartboost.cacheInterstitial(placementId);
                        AdEventTracker.logEvent(PRE+"inter_init_load","id",placementId+"");
                    } else {
                        Log.i(TAG, "run: mInterstitialListener.onAdLoaded()");
                        AdEventTracker.logEvent(PRE+"inter_loaded","id",placementId+"");

                        this.mInterstitialListener.onAdLoaded();
                    }
                }else {
                    Log.w(TAG,"Fail to request interstitial Ad, chartboost not init");
                    this.mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                }

            }else {
                Log.w(TAG,"Chartboost Sdk not valid");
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
        // Show happens only when an interstitial is cached for the location. Otherwise the call is
        // ignored without any callback.
        if (Chartboost.hasInterstitial(placementId)) {
            AdEventTracker.logEvent(PRE+"inter_start_show","id",placementId+"");
            Chartboost.showInterstitial(placementId);
        }
    }

    /**
     * Extends ChartboostDelegate, so only the interstitial callbacks are overridden. Each one
     * compares the location with placementId, so events for other locations pass through
     * unhandled. placementId is non-null because it comes from a checked server parameter.
     */
    class InterstitialListener extends ChartboostDelegate {
        String placementId;

        private InterstitialListener(String placementId) {
            this.placementId = placementId;
        }



        @Override
        public void didClickInterstitial(String location) {
            if(placementId.equals(location)){
                Log.i(TAG, "onAdClicked: "+placementId);
                AdEventTracker.logEvent(PRE+"inter_clicked","id",placementId+"");
                // Click and left-application are forwarded together in one UI-thread task.
                AdListenerDispatcher.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mInterstitialListener.onAdClicked();
                        mInterstitialListener.onAdLeftApplication();
                    }
                });
            }
        }

        @Override
        public void didDisplayInterstitial(String location) {
            if(placementId.equals(location)){
                Log.i(TAG, "onInterstitialDisplayed: "+placementId);
                // A display is logged as "inter_displayed" and reported to mediation as
                // onAdOpened.
                AdEventTracker.logEvent(PRE+"inter_displayed","id",placementId+"");
                AdListenerDispatcher.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mInterstitialListener.onAdOpened();
                    }
                });
            }

        }


        @Override
        public void didFailToLoadInterstitial(String location, final CBError.CBImpressionError error) {
            if(placementId.equals(location)){
                Log.i(TAG, "onError: "+placementId+" -- "+error);
                AdEventTracker.logEvent(PRE+"inter_fail",new AdEventTracker.EventParams("id",placementId+"").add("error",error+""));
                // The enum error rides into the UI-thread task, and convertErrorCode runs there.
                AdListenerDispatcher.runOnUiThread(new AdListenerDispatcher.ParamRunnable<CBError.CBImpressionError>(error) {
                    @Override
                    protected void run(CBError.CBImpressionError error) {
                        mInterstitialListener.onAdFailedToLoad(convertErrorCode(error));
                    }
                });
            }
        }

        @Override
        public void didDismissInterstitial(String location) {
            if(placementId.equals(location)){
                Log.i(TAG, "onInterstitialDismissed: "+placementId);
                AdEventTracker.logEvent(PRE+"inter_dismissed","id",placementId+"");
                AdListenerDispatcher.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mInterstitialListener.onAdClosed();
                    }
                });

                // Once the close is posted, the sub-listener unregisters itself, so later events
                // for the same location no longer reach this instance. The posted task still
                // reports through mInterstitialListener.
                if (cbAdListener != null && listener != null) {
                    cbAdListener.removeSubListener(listener);
                }
            }
        }
        @Override
        public void didCacheInterstitial(String location) {
            // A successful cache for this location is the asynchronous load-success path that
            // follows cacheInterstitial.
            if(placementId.equals(location)){
                Log.i(TAG, "onAdLoaded: "+placementId);
                AdEventTracker.logEvent(PRE+"inter_loaded","id",placementId+"");
                AdListenerDispatcher.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        mInterstitialListener.onAdLoaded();
                    }
                });
            }
        }
    }
}

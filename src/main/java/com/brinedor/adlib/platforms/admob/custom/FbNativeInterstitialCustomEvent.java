/*
 * Adapts a Facebook native ad into an AdMob custom-event interstitial. requestInterstitialAd
 * stores AdMob's listener, checks the Facebook SDK and starts a NativeAd load whose
 * NativeAdListener relays the outcome. On load, a background task fetches the ad icon, wraps ad
 * and icon into nativeAdInfo, and only then reports the load on the UI thread. showInterstitial
 * opens FbInterstitialAdActivity with that wrapper and the same listener, which turns display,
 * click and dismiss into AdMob's opened, clicked plus left-application, and closed callbacks. The
 * fields are shared between the UI thread and the background task, and nativeAdInfo gates showing:
 * it is set after a load and cleared on dismissal.
 */
package com.brinedor.adlib.platforms.admob.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.brinedor.adlib.ADManager;
import com.brinedor.adlib.common.NativeInterstitialAdDisplayListener;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.nativead.NativeAdProxy;
import com.brinedor.adlib.platforms.facebook.FBPlatformManager;
import com.brinedor.adlib.platforms.facebook.FbInterstitialAdActivity;
import com.brinedor.adlib.ui.InterstitialAdActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import unnamed.AdEventTracker;
import unnamed.AdListenerDispatcher;
import unnamed.FacebookNativeAd;

public class FbNativeInterstitialCustomEvent implements CustomEventInterstitial {

    private static final String TAG = "FbNaInterCustomEvent";
    /**
     * Prefix for every analytics event name here, e.g. PRE + "inter_loaded" gives
     * "admob_custom_fb_native_inter_loaded".
     */
    private static final String PRE = "admob_custom_fb_native_";

    /**
     * Stored before any validation in requestInterstitialAd, so every failure branch and every
     * later callback can report through it.
     */
    private CustomEventInterstitialListener mInterstitialListener;
    private NativeAd nativeAd;
    /**
     * Non-null only from the background wrap after a load until dismissal; showInterstitial does
     * nothing while it is null.
     */
    private NativeAdProxy nativeAdInfo = null;

    /**
     * Kept so showInterstitial can hand the same listener to the activity, which then calls its
     * display and dismiss methods.
     */
    private NativeAdListener adListener;

    /**
     * With a null request nothing is changed, so the previous child-directed setting stays in
     * force.
     */
    private void buildAdRequest(MediationAdRequest mediationAdRequest) {
        if ( mediationAdRequest != null ) {
            // AdSettings holds this as a static setting rather than per ad; only the TRUE tag sets
            // true, while false and unspecified both set false.
            AdSettings.setIsChildDirected(mediationAdRequest.taggedForChildDirectedTreatment() == MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE);
        }
    }

    // Maps Facebook error codes to AdMob error codes
    private int convertErrorCode(AdError adError) {
        if ( adError != null ) {
            int code = adError.getErrorCode();
            switch (code) {
                // AdError.INTERNAL_ERROR_CODE and 2000 both map to AdMob's internal error; any
                // code not listed falls to the default and is reported as no fill.
                case AdError.INTERNAL_ERROR_CODE:
                case 2000:
                    return AdRequest.ERROR_CODE_INTERNAL_ERROR; //0
                case 1002:
                    return AdRequest.ERROR_CODE_INVALID_REQUEST; //1
                case AdError.NETWORK_ERROR_CODE:
                    return AdRequest.ERROR_CODE_NETWORK_ERROR; //2
                default:
                    return AdRequest.ERROR_CODE_NO_FILL; //3
            }
        }
        // A null error is treated as an internal error rather than no fill.
        return AdRequest.ERROR_CODE_INTERNAL_ERROR; //0
    }

    @Override
    public void onDestroy() {
        // The null check lets a repeated onDestroy do nothing.
        if ( nativeAd != null ) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener customEventInterstitialListener, String placementId, MediationAdRequest mediationAdRequest, Bundle bundle) {
        Log.i(TAG, "requestInterstitialAd: " + placementId);

        mInterstitialListener = customEventInterstitialListener;
        // placementId is the AdMob server parameter, used directly as the Facebook placement id.
        if ( context == null || placementId == null ) {
            Log.w(TAG, "Fail to request interstitial ad, " + (context != null ? "serverParameters" : "context") + " is null");
            mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            return;
        }

        FBPlatformManager platformManager = new FBPlatformManager();
        if ( placementId != null ) {
            if ( !platformManager.isSdkValid() ) {
                Log.w(TAG, "Facebook ad sdk not valid");
                mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                return;
            }

            // One listener per request, carrying the id so every log line and event it emits names
            // the placement.
            adListener = new NativeAdListener(placementId);
            nativeAd = new NativeAd(context, placementId);
            nativeAd.setAdListener(adListener);
            // Applied before loadAd so the child-directed flag is in place when the request goes
            // out.
            buildAdRequest(mediationAdRequest);
            // MediaCacheFlag.ALL asks the SDK to cache the ad's media before it reports the load.
            nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
            AdEventTracker.logEvent(PRE + "inter_init_load", "id", placementId + "");
        } else {
            Log.w(TAG, "Fail to request interstitial Ad, placementId is null");
            mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
        }
    }

    @Override
    public void showInterstitial() {
        Log.i(TAG, "showInterstitial: ");
        // Does nothing if no load has completed its background wrap yet, or if the last ad was
        // already dismissed.
        if ( nativeAdInfo != null ) {
            AdEventTracker.logEvent(PRE + "inter_start_show", "id", nativeAd.getPlacementId() + "");
            // The activity is started from ADManager's current activity, not from the context
            // passed to requestInterstitialAd.
            InterstitialAdActivity.show(ADManager.getInstance().getCurActivity(), FbInterstitialAdActivity.class, nativeAdInfo, adListener);
        }
    }

    /**
     * Serves two roles: Facebook AdListener for load results, and display listener that the
     * interstitial activity calls on show and dismiss.
     */
    class NativeAdListener implements AdListener, NativeInterstitialAdDisplayListener {
        String placementId;

        private NativeAdListener(String placementId) {
            this.placementId = placementId;
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // loadImageSync blocks, so the icon is fetched off the UI thread. AdMob is told the ad
            // loaded once this task has set nativeAdInfo, so a show right after the load finds it.
            AdListenerDispatcher.runInBackground(new Runnable() {
                @Override
                public void run() {
                    // A local copy, since onDestroy on the UI thread may null the field meanwhile.
                    NativeAd loadedAd = nativeAd;
                    if ( loadedAd != null ) {
                        Bitmap image = ImageLoader.getInstance().loadImageSync(loadedAd.getAdIcon().getUrl());
                        nativeAdInfo = new FacebookNativeAd(loadedAd, new AdObject(null, "", null), image);
                        // Only clicks are relayed from this wrapper listener; display and dismiss
                        // reach AdMob through adListener instead.
                        nativeAdInfo.setNativeAdListener(new com.brinedor.adlib.nativead.NativeAdListener() {
                                             @Override
                                             public void onAdDisplay(NativeAdProxy nativeAdProxy) {

                                             }

                                             @Override
                                             public void onAdClicked(NativeAdProxy nativeAdProxy) {
                                                 Log.i(TAG, "onAdClicked: " + placementId);
                                                 AdEventTracker.logEvent(PRE + "inter_clicked", "id", "" + placementId);
                                                 AdListenerDispatcher.runOnUiThread(new Runnable() {
                                                     @Override
                                                     public void run() {
                                                         // Each click gives AdMob onAdClicked and then
                                                         // onAdLeftApplication, in that order.
                                                         mInterstitialListener.onAdClicked();
                                                         mInterstitialListener.onAdLeftApplication();
                                                     }
                                                 });
                                             }

                                             @Override
                                             public void onAdDismissed(NativeAdProxy nativeAdProxy) {

                                             }

                                             @Override
                                             public void onAdDestroyed(NativeAdProxy nativeAdProxy) {

                                             }
                                         }
                        );
                        AdListenerDispatcher.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mInterstitialListener.onAdLoaded();
                            }
                        });
                    }
                }
            });
            // Logged straight away on the SDK callback thread, usually before the background wrap
            // above has finished.
            Log.i(TAG, "onAdLoaded: " + placementId);
            AdEventTracker.logEvent(PRE + "inter_loaded", "id", "" + placementId);
        }

        @Override
        public void onError(Ad ad, final AdError adError) {
            Log.i(TAG, "onError: " + placementId + " -- " + adError.getErrorMessage());
            AdEventTracker.logEvent(PRE + "inter_fail", new AdEventTracker.EventParams("id", "" + placementId).add("error", adError.getErrorCode() + ""));

            // ParamRunnable carries the error into the UI-thread run, where it is converted.
            AdListenerDispatcher.runOnUiThread(new AdListenerDispatcher.ParamRunnable<AdError>(adError) {
                @Override
                protected void run(final AdError adError) {
                    // For example, AdError.NETWORK_ERROR_CODE becomes
                    // AdRequest.ERROR_CODE_NETWORK_ERROR (2).
                    mInterstitialListener.onAdFailedToLoad(convertErrorCode(adError));
                }
            });
        }

        /**
         * Impressions are not forwarded; AdMob's opened event comes from onInterstitialDisplayed.
         */
        @Override
        public void onLoggingImpression(Ad ad) {
        }

        @Override
        public void onInterstitialDisplayed(NativeAdProxy nativeAdProxy) {
            Log.i(TAG, "onInterstitialDisplayed: " + placementId);
            AdEventTracker.logEvent(PRE + "inter_displayed", "id", "" + placementId);

            AdListenerDispatcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // onAdOpened is sent only when the activity reports the display.
                    mInterstitialListener.onAdOpened();
                }
            });
        }

        @Override
        public void onInterstitialDismissed(NativeAdProxy nativeAdProxy) {
            Log.i(TAG, "onInterstitialDismissed: " + placementId);
            AdEventTracker.logEvent(PRE + "inter_dismissed", "id", "" + placementId);

            AdListenerDispatcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mInterstitialListener.onAdClosed();
                }
            });
            // Cleared so a second showInterstitial does nothing until a new load sets the wrapper
            // again.
            nativeAdInfo = null;
        }

        /**
         * Clicks reported here are ignored; AdMob's onAdClicked is called only from the wrapper
         * listener in onAdLoaded.
         */
        @Override
        public void onAdClicked(Ad ad) {
        }
    }


}

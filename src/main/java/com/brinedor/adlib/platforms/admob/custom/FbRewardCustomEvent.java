/*
 * Adapts Facebook rewarded video ads to AdMob's rewarded-video mediation adapter. initialize
 * checks the context, the "parameter" placement and the SDK, then creates the per-placement map
 * whose presence isInitialized reports. loadAd gets or creates the RewardedVideoAd for the
 * placement and either reports an already loaded ad at once or starts a load. Each ad's
 * FbAdListener relays Facebook callbacks to AdMob's listener on the UI thread, turning an
 * impression into opened plus video started, and completion into a reward of 1 followed by closed.
 * showVideo shows one loaded ad from the map, and onDestroy destroys all ads and drops the map,
 * after which loadAd does nothing.
 */
package com.brinedor.adlib.platforms.admob.custom;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.brinedor.adlib.platforms.facebook.FBPlatformManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.AdEventTracker;
import unnamed.AdListenerDispatcher;

public class FbRewardCustomEvent implements MediationRewardedVideoAdAdapter {

    /**
     * Set by initialize; used to create each RewardedVideoAd and to switch on test mode before
     * loads.
     */
    private Context context = null;
    /**
     * Null before a successful initialize and after onDestroy; holds at most one ad per placement
     * id.
     */
    private Map<String, RewardedVideoAd> rewardedVideoAdMap = null;
    private static final String TAG = FbRewardCustomEvent.class.getSimpleName();
    /**
     * Prefix for event names, e.g. PRE + "reward_loaded" gives
     * "admob_custom_facebook_reward_loaded".
     */
    private static final String PRE = "admob_custom_facebook_";
    /**
     * Set only on the success path of initialize, which is why every callback null-checks it.
     */
    private MediationRewardedVideoAdListener mMediationRewardedVideoAdListener;

    /**
     * Callback that checkAll applies to each placement id and its ad.
     */
    interface CheckOp {
        void onCheck(String id, RewardedVideoAd ad);
    }

    /**
     * Visits the entries in HashMap order, which is unspecified; does nothing with a null map or
     * op. onCheck must not add or remove entries, or the key iterator throws
     * ConcurrentModificationException.
     */
    private void checkAll(CheckOp checkOp) {
        if (rewardedVideoAdMap != null && checkOp != null) {
            Iterator<String> iterator = rewardedVideoAdMap.keySet().iterator();
            while ( iterator.hasNext() ) {
                String id = iterator.next();
                checkOp.onCheck(id, rewardedVideoAdMap.get(id));
            }
        }
    }

    // Maps Facebook error codes to AdMob error codes
    private int convertErrorCode(AdError adError) {
        if ( adError != null ) {
            int code = adError.getErrorCode();
            switch (code) {
                // Same mapping as in the interstitial adapter: internal and 2000 give internal
                // error, 1002 invalid request, network error network, everything else no fill.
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
        // A null error is reported as an internal error.
        return AdRequest.ERROR_CODE_INTERNAL_ERROR; //0
    }

    @Override
    public void initialize(Context context, MediationAdRequest mediationAdRequest, String userId, MediationRewardedVideoAdListener mediationRewardedVideoAdListener, Bundle serverParameters, Bundle bundle) {
        Log.i(TAG, "initialize: " + serverParameters);
        if ( context != null ) {
            this.context = context;
            // serverParameters is read without a null check, so it must be non-null here.
            String placementId = serverParameters.getString("parameter");
            if ( !TextUtils.isEmpty(placementId) ) {
                FBPlatformManager platformManager = new FBPlatformManager();
                if ( !platformManager.isSdkValid() ) {
                    Log.w(TAG, "Facebook ad sdk not valid");
                    // An invalid SDK is reported as an invalid request here, while the
                    // interstitial adapter reports it as an internal error.
                    mediationRewardedVideoAdListener.onInitializationFailed(this, AdRequest.ERROR_CODE_INVALID_REQUEST);
                    return;
                }

                // Listener and map are set only here, so any failed initialize leaves
                // isInitialized false.
                mMediationRewardedVideoAdListener = mediationRewardedVideoAdListener;
                rewardedVideoAdMap = new HashMap<>();
                mediationRewardedVideoAdListener.onInitializationSucceeded(this);
            } else {
                Log.i(TAG, "initialize: placementId is invalid");
                mediationRewardedVideoAdListener.onInitializationFailed(this, AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
        } else {
            Log.i(TAG, "initialize: context is null");
            // A null context gives an internal error, while an empty placement gives an invalid
            // request.
            mediationRewardedVideoAdListener.onInitializationFailed(this, AdRequest.ERROR_CODE_INTERNAL_ERROR);
        }
    }

    @Override
    public boolean isInitialized() {
        return rewardedVideoAdMap != null;
    }

    @Override
    public void loadAd(MediationAdRequest mediationAdRequest, Bundle serverParameters, Bundle bundle) {
        // The placement is read on every load, so one adapter can hold ads for several placements
        // in the map.
        final String placementId = serverParameters.getString("parameter");
        if ( !TextUtils.isEmpty(placementId) ) {
            Log.i(TAG, "loadAd: " + placementId);
            RewardedVideoAd rewardedVideoAd = getRewardedVideoAd(placementId);
            // Null only when the map is null, before initialize or after onDestroy; then nothing
            // is reported to AdMob.
            if ( rewardedVideoAd != null ) {
                // An ad that loaded earlier but was not shown is reported at once on the calling
                // thread, with no new request.
                if ( rewardedVideoAd.isAdLoaded() ) {
                    Log.i(TAG, "already loaded " + placementId);
                    AdEventTracker.logEvent(PRE + "reward_loaded", "id", placementId);
                    if (mMediationRewardedVideoAdListener != null)
                        mMediationRewardedVideoAdListener.onAdLoaded(this);
                } else {
                    // Called before each network load, not for the already-loaded case.
                    FBPlatformManager.makeTestMode(context);
                    // The outcome arrives later through this ad's FbAdListener.
                    rewardedVideoAd.loadAd();
                    AdEventTracker.logEvent(PRE + "reward_start_load", "id", placementId);
                }
            }
        } else {
            Log.i(TAG, "loadAd: placementId is invalid");
            if (mMediationRewardedVideoAdListener != null)
                mMediationRewardedVideoAdListener.onAdFailedToLoad(this, AdRequest.ERROR_CODE_INVALID_REQUEST);
        }
    }

    /**
     * Creates and caches the ad on first use; its FbAdListener binds the placement id to every
     * event, and "reward_init" is logged only on creation.
     */
    private RewardedVideoAd getRewardedVideoAd(String placementId) {
        if ( rewardedVideoAdMap != null ) {
            RewardedVideoAd rewardedVideoAd = rewardedVideoAdMap.get(placementId);
            if ( rewardedVideoAd == null ) {
                rewardedVideoAd = new RewardedVideoAd(context, placementId);
                rewardedVideoAd.setAdListener(new FbAdListener(placementId));
                rewardedVideoAdMap.put(placementId, rewardedVideoAd);

                AdEventTracker.logEvent(PRE + "reward_init", "id", placementId);
            }
            return rewardedVideoAd;
        }
        return null;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy: ");
        checkAll(new CheckOp() {
            @Override
            public void onCheck(String placementId, RewardedVideoAd rewardedVideoAd) {
                // Each ad is destroyed before the map is cleared, so no ad is dropped without
                // destroy.
                rewardedVideoAd.destroy();
            }
        });

        if ( rewardedVideoAdMap != null ) {
            rewardedVideoAdMap.clear();
            // Nulling the map makes isInitialized false and makes later loadAd calls do nothing.
            rewardedVideoAdMap = null;
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void showVideo() {
        Log.i(TAG, "showVideo: ");
        checkAll(new CheckOp() {
            // The flag lives in the anonymous op so only the first loaded ad found is shown; with
            // placements A and B both loaded, only one plays, chosen by HashMap order rather than
            // by the last loadAd.
            boolean isShow = false;
            @Override
            public void onCheck(String placementId, RewardedVideoAd rewardedVideoAd) {
                if ( !isShow && rewardedVideoAd.isAdLoaded() ) {
                    Log.i(TAG, "showVideo: " + placementId);
                    AdEventTracker.logEvent(PRE + "reward_start_show", "id", placementId);
                    rewardedVideoAd.show();
                    isShow = true;
                }
            }
        });
    }

    /**
     * One listener per placement, created in getRewardedVideoAd.
     */
    class FbAdListener implements RewardedVideoAdListener {

        private String placementId;
        public FbAdListener(String placementId) {
            this.placementId = placementId;
        }

        @Override
        public void onAdLoaded(Ad ad) {
            Log.i(TAG, "onAdLoaded: " + placementId);
            AdEventTracker.logEvent(PRE + "reward_loaded", "id", placementId);
             // AdMob callbacks are posted to the UI thread; logging happens on the SDK's callback
             // thread.
             AdListenerDispatcher.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                   if (mMediationRewardedVideoAdListener != null)
                    mMediationRewardedVideoAdListener.onAdLoaded(FbRewardCustomEvent.this);
               }
           });
        }

        @Override
        public void onError(Ad ad, final AdError adError) {
            Log.i(TAG, "onError: " + placementId + "--" + adError.getErrorMessage());
            AdEventTracker.logEvent(PRE + "reward_fail", new AdEventTracker.EventParams("id", placementId).add("error", adError.getErrorCode() + ""));

            // ParamRunnable passes the error into the UI-thread run, where it is converted.
            AdListenerDispatcher.runOnUiThread(new AdListenerDispatcher.ParamRunnable<AdError>(adError) {
                @Override
                protected void run(AdError adError) {
                    if (mMediationRewardedVideoAdListener != null)
                        mMediationRewardedVideoAdListener.onAdFailedToLoad(FbRewardCustomEvent.this, convertErrorCode(adError));
                }
            });

        }

        @Override
        public void onAdClicked(Ad ad) {
            Log.i(TAG, "onAdClicked: " + placementId);
            AdEventTracker.logEvent(PRE + "reward_clicked", "id", placementId);
            AdListenerDispatcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mMediationRewardedVideoAdListener != null)
                        mMediationRewardedVideoAdListener.onAdClicked(FbRewardCustomEvent.this);
                }
            });
        }

        /**
         * An impression is the only event that sends onAdOpened and onVideoStarted, in that order.
         */
        @Override
        public void onLoggingImpression(Ad ad) {
            Log.i(TAG, "onLoggingImpression: " + placementId);
            AdEventTracker.logEvent(PRE + "reward_impression", "id", placementId);

            AdListenerDispatcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mMediationRewardedVideoAdListener != null) {
                        mMediationRewardedVideoAdListener.onAdOpened(FbRewardCustomEvent.this);
                        mMediationRewardedVideoAdListener.onVideoStarted(FbRewardCustomEvent.this);

                    }
                }
            });
        }

        @Override
        public void onRewardedVideoClosed() {
            Log.i(TAG, "onRewardedVideoClosed: " + placementId);
            AdEventTracker.logEvent(PRE + "reward_closed", "id", placementId);

            AdListenerDispatcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mMediationRewardedVideoAdListener != null)
                        mMediationRewardedVideoAdListener.onAdClosed(FbRewardCustomEvent.this);
                }
            });
        }

        /**
         * Completion sends the reward and then onAdClosed; onRewardedVideoClosed sends onAdClosed
         * again when the video is closed.
         */
        @Override
        public void onRewardedVideoCompleted() {
            Log.i(TAG, "onRewardedVideoCompleted: " + placementId);
            AdEventTracker.logEvent(PRE + "reward_complete", "id", placementId);

            AdListenerDispatcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mMediationRewardedVideoAdListener != null ) {
                        // The reward type is built from the placement, e.g. placement "p1" gives
                        // type "facebook_reward_p1", always with amount 1.
                        mMediationRewardedVideoAdListener.onRewarded(FbRewardCustomEvent.this, new FbRewardItem("facebook_reward_" + placementId, 1));
                        mMediationRewardedVideoAdListener.onAdClosed(FbRewardCustomEvent.this);
                    }
                }
            });
        }
    }

    /**
     * Immutable reward value handed to AdMob's onRewarded.
     */
    class FbRewardItem implements RewardItem {

        private final String mType;
        private final int mAmount;

        public FbRewardItem(String type, int amount) {
            mType = type;
            mAmount = amount;
        }

        @Override
        public int getAmount() {
            return mAmount;
        }

        @Override
        public String getType() {
            return mType;
        }
    }

}

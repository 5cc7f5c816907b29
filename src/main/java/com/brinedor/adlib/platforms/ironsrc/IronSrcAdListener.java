/*
 * Fans out every IronSource interstitial, rewarded-interstitial and rewarded-video callback from
 * one SDK-facing object to any number of app subscribers held in three copy-on-write lists. Each
 * public callback passes the interface class, the method name and the argument to a callSubs
 * overload, which looks the method up by reflection and invokes it on each subscriber in
 * registration order. Each subscriber's exception is logged and swallowed, so one failing
 * subscriber does not stop delivery to the rest. Registration, removal and dispatch all lock the
 * same list object, which keeps them serialized per list.
 */
package com.brinedor.adlib.platforms.ironsrc;

import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedInterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IronSrcAdListener implements InterstitialListener, RewardedInterstitialListener, RewardedVideoListener {

    private static final String TAG = "IronSrcAdListener";
    /**
     * One list per SDK listener interface; each callback goes to exactly one list. Adding the same
     * listener twice delivers every callback to it twice.
     */
    private CopyOnWriteArrayList<RewardedVideoListener> rewardedVideoListeners         = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<InterstitialListener>  interstitialListeners          = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<RewardedInterstitialListener> rewardedInterstitialListeners = new CopyOnWriteArrayList<>();

    /**
     * Dispatches a no-argument callback: for each subscriber it resolves the public method of that
     * name with no parameters on the interface class and invokes it. An empty list only logs. A
     * NoSuchMethodException from a mistyped name, or an InvocationTargetException wrapping a
     * subscriber's own throw, is caught per subscriber and the loop continues.
     */
    private void callSubs(List listeners, Class clz, String method) {
        Log.i(TAG, "callSubs: " + method + " of " +clz.getSimpleName()+ " in "+ listeners.size());
        // Locks the same list object that add and remove lock, so the iteration cannot race a
        // registration. A listener that adds or removes itself from inside the callback runs on
        // the same thread and holds the lock already; the iteration goes over the copy-on-write
        // list as it was when the call began.
        synchronized (listeners) {
            for (Object listener : listeners) {
                try {
                    // The lookup runs again for every subscriber, so a bad name yields one logged
                    // failure per subscriber rather than one per call.
                    Method callback = clz.getMethod(method);
                    callback.invoke(listener);
                } catch (Exception e) {
                    Log.i(TAG, "callSubs: " + method + " of " +clz.getSimpleName() + " exp= "+ e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same as the no-argument form, but it resolves the method with a single IronSourceError
     * parameter and passes the error through unchanged, null included.
     */
    private void callSubs(List listeners, Class clz, String method, IronSourceError error) {
        Log.i(TAG, "callSubs: " + method + " of " +clz.getSimpleName()+ " in "+ listeners.size());
        synchronized (listeners) {
            for (Object listener : listeners) {
                try {
                    Method callback = clz.getMethod(method, IronSourceError.class);
                    callback.invoke(listener, error);
                } catch (Exception e) {
                    Log.i(TAG, "callSubs: " + method + " of " +clz.getSimpleName() + " exp= "+ e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Resolves the method with a single Placement parameter and passes the placement through
     * unchanged.
     */
    private void callSubs(List listeners, Class clz, String method, Placement placement) {
        Log.i(TAG, "callSubs: " + method + " of " +clz.getSimpleName()+ " in "+ listeners.size());
        synchronized (listeners) {
            for (Object listener : listeners) {
                try {
                    Method callback = clz.getMethod(method, Placement.class);
                    callback.invoke(listener, placement);
                } catch (Exception e) {
                    Log.i(TAG, "callSubs: " + method + " of " +clz.getSimpleName() + " exp= "+ e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Resolves the method by the primitive boolean.class. The value is autoboxed for invoke and
     * unboxed by reflection: for example, onRewardedVideoAvailabilityChanged(true) becomes
     * invoke(listener, Boolean.TRUE) on the boolean-taking method.
     */
    private void callSubs(List listeners, Class clz, String method, boolean value) {
        Log.i(TAG, "callSubs: " + method + " of " +clz.getSimpleName()+ " in "+ listeners.size());
        synchronized (listeners) {
            for (Object listener : listeners) {
                try {
                    Method callback = clz.getMethod(method, boolean.class );
                    callback.invoke(listener, value);
                } catch (Exception e) {
                    Log.i(TAG, "callSubs: " + method + " of " +clz.getSimpleName() + " exp= "+ e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Adds without a duplicate check. A registration made while a dispatch on this list runs on
     * another thread waits for that dispatch to finish.
     */
    public void addInterstitialListener(InterstitialListener listener)
    {
        synchronized (interstitialListeners) {
            interstitialListeners.add(listener);
        }
    }

    public void addRewardedInterstitialListener(RewardedInterstitialListener listener)
    {
        synchronized (rewardedInterstitialListeners) {
            rewardedInterstitialListeners.add(listener);
        }
    }

    public void addRewardedVideoListener(RewardedVideoListener listener)
    {
        synchronized (rewardedVideoListeners) {
            rewardedVideoListeners.add(listener);
        }
    }


    /**
     * The interstitial callbacks here, except the rewarded one, go to interstitialListeners.
     */
    public void onInterstitialAdClicked( ){
        callSubs(interstitialListeners, InterstitialListener.class, "onInterstitialAdClicked");
    }

    public void onInterstitialAdClosed( ){
        callSubs(interstitialListeners, InterstitialListener.class, "onInterstitialAdClosed");
    }

    public void onInterstitialAdLoadFailed(IronSourceError error){
        callSubs(interstitialListeners, InterstitialListener.class, "onInterstitialAdLoadFailed", error);
    }

    public void onInterstitialAdOpened() {
        callSubs(interstitialListeners, InterstitialListener.class, "onInterstitialAdOpened");
    }

    public void onInterstitialAdReady() {
        callSubs(interstitialListeners, InterstitialListener.class, "onInterstitialAdReady");
    }

    /**
     * The only callback sent to rewardedInterstitialListeners, even though its name matches the
     * interstitial family.
     */
    public void onInterstitialAdRewarded() {
        callSubs(rewardedInterstitialListeners, RewardedInterstitialListener.class, "onInterstitialAdRewarded");
    }

    public void onInterstitialAdShowFailed(IronSourceError error){
        callSubs(interstitialListeners, InterstitialListener.class, "onInterstitialAdShowFailed", error);
    }

    public void onInterstitialAdShowSucceeded( ){
        callSubs(interstitialListeners, InterstitialListener.class, "onInterstitialAdShowSucceeded");
    }

    /**
     * Rewarded-video callbacks that carry a Placement use the Placement overload. The others go
     * through the no-argument or error forms.
     */
    public void onRewardedVideoAdClicked(Placement placement){
        callSubs(rewardedVideoListeners, RewardedVideoListener.class, "onRewardedVideoAdClicked", placement);
    }

    public void onRewardedVideoAdClosed( ) {
        callSubs(rewardedVideoListeners, RewardedVideoListener.class, "onRewardedVideoAdClosed");
    }

    public void onRewardedVideoAdEnded( ) {
        callSubs(rewardedVideoListeners, RewardedVideoListener.class, "onRewardedVideoAdEnded");
    }

    public void onRewardedVideoAdOpened( ){
        callSubs(rewardedVideoListeners, RewardedVideoListener.class, "onRewardedVideoAdOpened");
    }

    public void onRewardedVideoAdRewarded(Placement placement) {
        callSubs(rewardedVideoListeners, RewardedVideoListener.class, "onRewardedVideoAdRewarded", placement);
    }

    public void onRewardedVideoAdShowFailed(IronSourceError error){
        callSubs(rewardedVideoListeners, RewardedVideoListener.class, "onRewardedVideoAdShowFailed", error);
    }

    public void onRewardedVideoAdStarted( ) {
        callSubs(rewardedVideoListeners, RewardedVideoListener.class, "onRewardedVideoAdStarted");
    }

    public void onRewardedVideoAvailabilityChanged(boolean available) {
        callSubs(rewardedVideoListeners, RewardedVideoListener.class, "onRewardedVideoAvailabilityChanged", available);
    }

    /**
     * Removes only the first equal occurrence and does nothing if the listener is absent. A
     * listener added twice needs two removals.
     */
    public void removeInterstitialListener(InterstitialListener listener) {
        synchronized (interstitialListeners) {
            interstitialListeners.remove(listener);
        }
    }

    public void removeRewardedInterstitialListener(RewardedInterstitialListener listener) {
        synchronized (rewardedInterstitialListeners) {
            rewardedInterstitialListeners.remove(listener);
        }
    }

    public void removeRewardedVideoListener(RewardedVideoListener listener) {
        synchronized (rewardedVideoListeners) {
            rewardedVideoListeners.remove(listener);
        }
    }
}

/*
 * Fans out Chartboost SDK callbacks: an instance registered with the SDK passes each event to a
 * list of sub-listeners and then runs the base ChartboostDelegate behavior. Most overrides pass
 * their own method name to a reflective helper, which finds the matching ChartboostDelegate method
 * and invokes it on each sub-listener. The reward callback has an int argument that neither helper
 * covers, so it calls the subs directly. Adding, removing and dispatching all hold the same lock,
 * and a failure in one sub is printed without stopping delivery to the others.
 */
package com.brinedor.adlib.platforms.chartboost;

import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError.CBImpressionError;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Chartboost广告监听器：收到的广告事件会转发给所有子监听器，然后再调用父类实现。
 */
public class CBAdListener extends ChartboostDelegate {

	/**
	 * Sub-listeners in registration order; this list is also the lock for every add, remove and
	 * dispatch. Duplicates are allowed, so a delegate added twice gets each event twice, and
	 * removeSubListener drops only its first occurrence.
	 */
	private ArrayList<ChartboostDelegate> subs = new ArrayList<ChartboostDelegate>();

	// 通过反射按方法名调用每个子监听器的同名回调
	private void callSubs(String event, String location) {

		synchronized (subs) {
			// Iterates over a snapshot. A sub that adds or removes listeners from inside its
			// callback re-enters this lock on the same thread, and the snapshot keeps that from
			// causing a ConcurrentModificationException; such changes take effect from the next
			// event.
			for (ChartboostDelegate sub : new ArrayList<ChartboostDelegate>(subs)) {
				try {
					// Looks up a public ChartboostDelegate method by name with one String
					// parameter, and invoke runs the sub's override. A misspelled event name
					// raises NoSuchMethodException, which is printed once for each sub.
					Method callback = ChartboostDelegate.class.getMethod(event, String.class);
					callback.invoke(sub, location);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	}

	/**
	 * Same dispatch for the failure callbacks, which match the (String, CBImpressionError)
	 * signature.
	 */
	private void callSubs(String event, String location, CBImpressionError cbError) {

		synchronized (subs) {
			for (ChartboostDelegate sub : new ArrayList<ChartboostDelegate>(subs)) {
				try {
					Method callback = ChartboostDelegate.class.getMethod(event, String.class, CBImpressionError.class);
					callback.invoke(sub, location, cbError);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	}

	/**
	 * 添加子监听器
	 * 
	 * @param subDelegate
	 *            子监听器
	 */
	public void addSubListener(ChartboostDelegate subDelegate) {
		synchronized (subs) {
			subs.add(subDelegate);
		}
	}

	/**
	 * 移除子监听器
	 * 
	 * @param subDelegate
	 *            子监听器
	 */
	public void removeSubListener(ChartboostDelegate subDelegate) {
		synchronized (subs) {
			subs.remove(subDelegate);
		}
	}

	@Override
	public void didCacheInPlay(String location) {

		// Subs are notified before the base implementation, and every override below keeps this
		// order.
		callSubs("didCacheInPlay", location);

		super.didCacheInPlay(location);
	}

	@Override
	public void didCacheInterstitial(String location) {

		callSubs("didCacheInterstitial", location);

		super.didCacheInterstitial(location);
	}

	@Override
	public void didCacheMoreApps(String location) {

		callSubs("didCacheMoreApps", location);

		super.didCacheMoreApps(location);
	}

	@Override
	public void didCacheRewardedVideo(String location) {

		callSubs("didCacheRewardedVideo", location);

		super.didCacheRewardedVideo(location);
	}

	@Override
	public void didClickInterstitial(String location) {

		callSubs("didClickInterstitial", location);

		super.didClickInterstitial(location);
	}

	@Override
	public void didClickMoreApps(String location) {

		callSubs("didClickMoreApps", location);

		super.didClickMoreApps(location);
	}

	@Override
	public void didClickRewardedVideo(String location) {

		callSubs("didClickRewardedVideo", location);

		super.didClickRewardedVideo(location);
	}

	@Override
	public void didCloseRewardedVideo(String location) {

		callSubs("didCloseRewardedVideo", location);

		super.didCloseRewardedVideo(location);
	}

	@Override
	public void didCompleteRewardedVideo(String location, int reward) {

		// Called directly instead of by reflection because neither callSubs overload matches
		// (String, int); the snapshot and per-sub catch mirror callSubs.
		synchronized (subs) {
			for (ChartboostDelegate sub : new ArrayList<ChartboostDelegate>(subs)) {
				try {
					sub.didCompleteRewardedVideo(location, reward);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		super.didCompleteRewardedVideo(location, reward);
	}

	@Override
	public void didDismissInterstitial(String location) {

		callSubs("didDismissInterstitial", location);

		super.didDismissInterstitial(location);
	}

	@Override
	public void didDismissMoreApps(String location) {

		callSubs("didDismissMoreApps", location);

		super.didDismissMoreApps(location);
	}

	@Override
	public void didDismissRewardedVideo(String location) {

		callSubs("didDismissRewardedVideo", location);

		super.didDismissRewardedVideo(location);
	}

	@Override
	public void didDisplayInterstitial(String location) {

		callSubs("didDisplayInterstitial", location);

		super.didDisplayInterstitial(location);
	}

	@Override
	public void didDisplayMoreApps(String location) {

		callSubs("didDisplayMoreApps", location);

		super.didDisplayMoreApps(location);
	}

	@Override
	public void didDisplayRewardedVideo(String location) {

		callSubs("didDisplayRewardedVideo", location);
		super.didDisplayRewardedVideo(location);
	}

	@Override
	public void didFailToLoadInPlay(String location, CBImpressionError error) {

		callSubs("didFailToLoadInPlay", location, error);

		super.didFailToLoadInPlay(location, error);
	}

	@Override
	public void didFailToLoadInterstitial(String location, CBImpressionError error) {

		callSubs("didFailToLoadInterstitial", location, error);

		super.didFailToLoadInterstitial(location, error);
	}

	@Override
	public void didFailToLoadMoreApps(String location, CBImpressionError error) {

		callSubs("didFailToLoadMoreApps", location, error);

		super.didFailToLoadMoreApps(location, error);
	}

	@Override
	public void didFailToLoadRewardedVideo(String location, CBImpressionError error) {

		callSubs("didFailToLoadRewardedVideo", location, error);

		super.didFailToLoadRewardedVideo(location, error);
	}

}

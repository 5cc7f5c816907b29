/*
 * Native ad task that holds at most one loaded proxy at a time and gives it to ad objects.
 * Subclasses load a proxy and call attachProxy, which installs an event forwarder and reports the
 * load; callers then take it with bindProxy (keeps it), startDisplay (marks displaying) or
 * consumeProxy (clears it and schedules a reload). onDisplayFinished and onDismissed drop the
 * proxy and schedule a reload.
 */
package unnamed;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.nativead.NativeAdListener;
import com.brinedor.adlib.nativead.NativeAdProxy;
import com.brinedor.adlib.platforms.PlatformManager;

/**
 * Native广告类
 */

public abstract class NativeAdProvider extends AdTask {
	private NativeAdProxy nativeAdProxy;
	private boolean displaying = false;

	/**
	 * Relays proxy events to the provider's click, close and show reporting, tagged with the
	 * report id captured when the proxy was attached; destroy events are dropped.
	 */
	class AdEventForwarder implements NativeAdListener {
		private long startTime;

		public AdEventForwarder(long startTime) {
			this.startTime = startTime;
		}

		@Override
		public void onAdClicked(NativeAdProxy ad) {
			NativeAdProvider.this.onClicked(ad.getAdObject(), startTime);
		}

		@Override
		public void onAdDestroyed(NativeAdProxy ad) {
			// ignore
		}

		@Override
		public void onAdDismissed(NativeAdProxy ad) {
			NativeAdProvider.this.onClosed(ad.getAdObject(), startTime);
		}

		@Override
		public void onAdDisplay(NativeAdProxy ad) {
			NativeAdProvider.this.onShown(ad.getAdObject(), startTime);
		}
	}

	public NativeAdProvider(AdObject adobj) {
		this(adobj.getManager(), adobj.getId());
		addAd(adobj);
	}

	public NativeAdProvider(PlatformManager platformMgr, String location) {
		super(platformMgr, AdKind.native_ad, location);
	}

	public NativeAdProxy consumeProxy(AdObject ad) {
		NativeAdProxy result = null;
		if (!isLoaded()) {
			return result;
		}
		if (isDisplaying()) {
			return result;
		}

		try {
			ad.onLogAdShow();
			log("start_show");

			nativeAdProxy.setAdObject(ad);
			result = nativeAdProxy;
			// Cleared so the next load attaches a fresh proxy; the caller now holds the only
			// reference kept here.
			nativeAdProxy = null;
			scheduleReload();
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	protected synchronized void attachProxy(NativeAdProxy nativeAdProxy) {
		attachProxyWithAction(nativeAdProxy, null);
	}

	protected synchronized void attachProxyWithAction(
			NativeAdProxy nativeAdProxy, String actualAction) {
		this.nativeAdProxy = nativeAdProxy;
		this.nativeAdProxy
				.setNativeAdListener(new AdEventForwarder(getReportId()));
		super.onLoaded(nativeAdProxy.getAdObject(), actualAction,
				nativeAdProxy.getAdAction());
	}

	@Override
	protected int getDefaultInterval() {
		return 60000;// 1min
	}

	public NativeAdProxy startDisplay(AdObject ad) {
		NativeAdProxy result = null;
		if (!isLoaded()) {
			return result;
		}
		if (isDisplaying()) {
			return result;
		}
		try {
			ad.onLogAdShow();
			log("start_show");

			// Unlike consumeProxy, the proxy is kept, and the flag makes consumeProxy,
			// startDisplay and bindProxy return null until onDisplayFinished resets it.
			displaying = true;
			nativeAdProxy.setAdObject(ad);
			result = nativeAdProxy;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	protected NativeAdProxy getNativeAdProxy() {
		return nativeAdProxy;
	}

	public NativeAdProxy bindProxy(AdObject ad) {
		NativeAdProxy result = null;
		if (!isLoaded()) {
			return result;
		}
		if (isDisplaying()) {
			return result;
		}
		if (nativeAdProxy != null) {
			// Returns the current proxy, possibly null, after pointing it at the given ad; nothing
			// is cleared, so repeated binds return the same proxy.
			nativeAdProxy.setAdObject(ad);
		}
		result = nativeAdProxy;
		return result;
	}

	@Override
	public synchronized boolean isDisplaying() {
		return displaying;
	}

	public void onDisplayFinished() {
		displaying = false;
		nativeAdProxy = null;
		scheduleReload();
	}

	public void onDismissed(AdObject ad) {
		try {
			ad.onLogAdShow();
			log("start_show");

			nativeAdProxy = null;
			scheduleReload();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}// NativeAdProvider

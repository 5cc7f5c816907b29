/*
 * Native ad object that hands out the loaded proxy from its provider, obtained through getAdTask2,
 * and forwards load results to an optional load listener. On load it at once asks for a proxy and
 * passes it to the listener, and a true return from the listener makes the ad be released again.
 */
package unnamed;

import com.brinedor.adlib.common.NativeAdLoadListener;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.nativead.NativeAdProxy;
import com.brinedor.adlib.platforms.PlatformManager;

import org.json.JSONObject;

public class NativeAdObject extends AdObject {
	protected NativeAdLoadListener nativeLoadListener;

	public NativeAdObject(PlatformManager manager, JSONObject json,
			String location) {
		super(manager, json, location);
	}

	public void setLoadListener(NativeAdLoadListener listener) {
		nativeLoadListener = listener;
	}

	/**
	 * Returns null when the ad cannot show, is not loaded, must skip the show (the provider is
	 * then told the display finished), or the provider cast or bind throws.
	 */
	public NativeAdProxy acquireProxy() {
		NativeAdProxy proxy = null;
		if (!isCanShow()) {
			return proxy;
		}
		if (!isLoaded()) {
			return proxy;
		}
		try {
			NativeAdProvider provider = (NativeAdProvider) getAdTask2();
			if (!shouldSkipShow()) {
				proxy = provider.bindProxy(this);
				return proxy;
			} else {
				provider.onDisplayFinished();
				return proxy;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return proxy;
		}
	}

	public void releaseAd() {
		try {
			NativeAdProvider provider = (NativeAdProvider) getAdTask2();
			provider.onDismissed(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLogAdError(int errcode, String errMsg) {
		super.onLogAdError(errcode, errMsg);
		if (nativeLoadListener != null) {
			nativeLoadListener.onFailed(errcode, errMsg);
		}
	}

	@Override
	public void onLogAdLoaded() {
		super.onLogAdLoaded();
		if (nativeLoadListener != null) {
			NativeAdProxy proxy = acquireProxy();
			boolean isFailed = nativeLoadListener.onLoaded(proxy);
			if (isFailed) {
				releaseAd();
			}
		}
	}
}

/*
 * Base for native ad proxies that keeps the ad object, its click area parsed from the ad's
 * extension JSON, an optional listener and a clicked flag. The final register, unregister and
 * destroy methods first report to the listener, when one is set, and then hand off to the abstract
 * hooks that subclasses implement, so listener events come before subclass work.
 */
package unnamed;

import android.view.View;

import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.nativead.AdClickArea;
import com.brinedor.adlib.nativead.NativeAdListener;
import com.brinedor.adlib.nativead.NativeAdProxy;

import java.util.List;

public abstract class BaseNativeAdProxy implements NativeAdProxy {
	private AdObject adObject;
	private NativeAdListener listener;
	private AdClickArea clickArea;
	private boolean clicked = false;

	public BaseNativeAdProxy(AdObject adObject) {
		this.adObject = adObject;
		// The click area is parsed again whenever the ad object is replaced in setAdObject, so it
		// keeps matching the current ad.
		clickArea = AdClickArea.fromJson(adObject.getExtensionJson());
	}

	protected abstract void attachView(View container);

	protected abstract void attachViewWithClickViews(View container,
			List<View> clickableViews);

	@Override
	public final void destroyAd() {
		if (listener != null) {
			listener.onAdDestroyed(this);
		}
		releaseResources();
	}

	@Override
	public AdClickArea getAdClickArea() {
		return clickArea;
	}

	@Override
	public AdObject getAdObject() {
		return adObject;
	}

	@Override
	public boolean isClicked() {
		return clicked;
	}

	protected abstract void releaseResources();

	protected abstract void onUnregistered();

	@Override
	public void onClicked() {
		// The flag is set before the listener runs and nothing in this class resets it, so
		// isClicked stays true after the first click.
		clicked = true;
		if (listener != null) {
			listener.onAdClicked(this);
		}
	}

	@Override
	public final void registerViewForInteraction(View container) {
		if (listener != null) {
			listener.onAdDisplay(this);
		}
		attachView(container);
	}

	@Override
	public final void registerViewForInteraction(View container,
			List<View> clickableViews) {
		if (listener != null) {
			listener.onAdDisplay(this);
		}
		attachViewWithClickViews(container, clickableViews);
	}

	@Override
	public void setAdObject(AdObject adObject) {
		this.adObject = adObject;
		clickArea = AdClickArea.fromJson(adObject.getExtensionJson());
	}

	@Override
	public void setNativeAdListener(NativeAdListener listener) {
		this.listener = listener;
	}

	@Override
	public final void unregisterView() {
		if (listener != null) {
			listener.onAdDismissed(this);
		}
		onUnregistered();
	}
}

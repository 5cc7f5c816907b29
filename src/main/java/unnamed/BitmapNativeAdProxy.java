/*
 * Native ad proxy that holds icon and cover bitmaps and wraps each in a drawable on first request,
 * caching it until releaseResources clears both the bitmaps and the drawables.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.brinedor.adlib.model.AdObject;

public abstract class BitmapNativeAdProxy extends BaseNativeAdProxy {
	private Bitmap iconBitmap;
	private Bitmap coverBitmap;

	private Drawable iconDrawable = null;
	private Drawable coverDrawable = null;

	public BitmapNativeAdProxy(AdObject adObject, Bitmap iconBitmap,
			Bitmap coverBitmap) {
		super(adObject);
		this.iconBitmap = iconBitmap;
		this.coverBitmap = coverBitmap;
	}

	@Override
	public Drawable getAdCoverDrawable() {
		// Locked on the instance so concurrent callers share one drawable and cannot interleave
		// with releaseResources; a null bitmap, including after release, yields null.
		synchronized (this) {
			if (coverDrawable == null && coverBitmap != null) {
				coverDrawable = new BitmapDrawable(coverBitmap);
			}
			return coverDrawable;
		}
	}

	@Override
	public Drawable getAdIconDrawable() {
		synchronized (this) {
			if (iconDrawable == null && iconBitmap != null) {
				iconDrawable = new BitmapDrawable(iconBitmap);
			}
			return iconDrawable;
		}
	}

	@Override
	protected void releaseResources() {
		synchronized (this) {
			iconBitmap = null;
			iconDrawable = null;
			coverBitmap = null;
			coverDrawable = null;
		}
	}
}

/*
 * Video ad object whose showVideo plays through its provider either at once or, when a positive
 * delay is set, through a posted delayed task; the show count grows only when play succeeds.
 */
package unnamed;

import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.PlatformManager;

import org.json.JSONObject;

public class VideoAdObject extends AdObject {

	public VideoAdObject(PlatformManager manager, JSONObject json,
			String location) {
		super(manager, json, location);
	}

	public boolean showVideo() {
		if (!isCanShow()) {
			return false;
		}
		if (!isLoaded()) {
			return false;
		}
		if (getDelay() <= 0) {
			boolean ret = play();
			if (ret) {
				incrementShowCount();
			}
			return ret;
		} else {
			AdListenerDispatcher.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (play()) {
						incrementShowCount();
					}
				}
			}, getDelay());
			// With a delay the result is true before play is tried, so a later failure is not
			// reported to the caller.
			return true;
		}
	}

	/**
	 * 播放完成
	 */
	public void onCompleted() {
	}

	protected boolean play() {
		boolean isShowed = false;
		try {
			VideoAdProvider vp = (VideoAdProvider) getAdTask2();
			if (!shouldSkipShow()) {
				isShowed = vp.startShow(this);
			} else {
				vp.scheduleReload();
				return isShowed;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isShowed;
	}
}

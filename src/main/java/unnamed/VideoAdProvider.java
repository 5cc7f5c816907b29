package unnamed;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.PlatformManager;

public abstract class VideoAdProvider extends AdTask {
	public VideoAdProvider(AdObject ao) {
		this(ao.getManager(), ao.getId());
		addAd(ao);
	}

	public VideoAdProvider(PlatformManager platformMgr, String location) {
		super(platformMgr, AdKind.video, location);
	}

	/**
	 * Synchronized so completion notifications for this provider run one at a time.
	 */
	protected synchronized void onRewarded(VideoAdObject o) {
		try {
			AdListenerDispatcher.notifyVideoAdComplete(o.getPlatform(),
					o.getAdKind(), o.getLocation());
			o.onCompleted();
			log("video_complete");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean startShow(VideoAdObject o) {
		boolean isShowed = false;
		if (!isLoaded()) {
			return isShowed;
		}
		// Recorded before doShow, so adObject points at this ad even when the show fails.
		adObject = o;
		o.onLogAdShow();
		log("start_show");

		if (!doShow(o)) {
			// 890 is the error code reported when doShow returns false.
			onShowError(890, "show fail");
		} else {
			isShowed = true;
		}
		return isShowed;
	}

	protected abstract boolean doShow(VideoAdObject o);

	@Override
	protected int getDefaultInterval() {
		return 45000;// 45s
	}
}

/*
 * Video ad task whose startShow logs the show, delegates to the subclass doShow and reports a
 * failed show as error code 890; onRewarded notifies the dispatcher of completion and then calls
 * the ad's onCompleted.
 */
package unnamed;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.PlatformManager;

public abstract class VideoAdProvider extends AdTask {
	public VideoAdProvider(AdObject ad) {
		// Built from an ad, it takes that ad's manager and passes its id as the location, then
		// registers the ad with the task.
		this(ad.getManager(), ad.getId());
		addAd(ad);
	}

	public VideoAdProvider(PlatformManager platformMgr, String location) {
		super(platformMgr, AdKind.video, location);
	}

	protected synchronized void onRewarded(VideoAdObject videoAd) {
		try {
			AdListenerDispatcher.notifyVideoAdComplete(videoAd.getPlatform(),
					videoAd.getAdKind(), videoAd.getLocation());
			videoAd.onCompleted();
			log("video_complete");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean startShow(VideoAdObject videoAd) {
		boolean isShowed = false;
		if (!isLoaded()) {
			return isShowed;
		}
		// Recorded before doShow, so adObject points at this ad even when the show fails.
		adObject = videoAd;
		videoAd.onLogAdShow();
		log("start_show");

		if (!doShow(videoAd)) {
			onShowError(890, "show fail");
		} else {
			isShowed = true;
		}
		return isShowed;
	}

	protected abstract boolean doShow(VideoAdObject videoAd);

	@Override
	protected int getDefaultInterval() {
		return 45000;// 45s
	}
}

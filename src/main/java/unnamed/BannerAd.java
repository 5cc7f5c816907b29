/*
 * Banner ad that hands out one view at a time. getView builds the view through its BannerTask only
 * when the ad may show and is loaded, tags the view with this ad, and may start a periodic replace
 * check. The check fires on a Timer thread but does its work on the UI thread, swapping this
 * banner's view in its parent for another showable banner at the same location. destroy stops the
 * timer and, if a view was handed out, lets the task close it and schedule a reload. Loading and
 * showing are refused while the ad is displaying.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.PlatformManager;

import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class BannerAd extends AdObject {
    /**
     * Replaced by the caller's context on each getView; getBannerView builds the view with it.
     */
    private Context context = null;
    private View bannerView = null;
    private Timer replaceTimer = null;

    public BannerAd(PlatformManager owner, JSONObject json, String location) {
        super(owner, json, location);
        context = owner.getContext();
    }

    /**
     * Returns a view only while bannerView is null, so the same banner is not handed out twice
     * until destroy clears it.
     */
    public View getView(Context ctx) {
        this.context = ctx;
        if (isCanShow()) {
            if (isLoaded()) {
                if (bannerView == null) {
                    bannerView = getBannerView();
                    if (bannerView != null) {
                        bannerView.setTag(this);
                        startReplaceCheck();
                    }
                    return bannerView;
                }
            }
        }
        return null;
    }

    private void logInfo(String info) {
        AdLog.info(String.format(Locale.getDefault(), "%s位置%s横幅广告%s %s", getLocation(), getPlatform().getName(), getId(), info));
    }

    class ReplaceCheckTask extends TimerTask {
        /**
         * Position in the location's banner list to try; see the matching rule in run.
         */
        int replaceIndex = -1;
        BannerAd owner;

        public ReplaceCheckTask(BannerAd owner, int replaceIndex) {
            this.owner = owner;
            this.replaceIndex = replaceIndex;
        }

        @Override
        public void run() {
            AdListenerDispatcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        logInfo("执行替换检查");
                        List<BannerAd> adList = AdPool.getBannerAds(getLocation());
                        int index = 0;
                        BannerAd target = null;
                        // Pick the first showable banner (at replaceIndex if that is in range) that is not this one.
                        for (BannerAd ad : adList) {
                            // A negative or out-of-range replaceIndex lets every position be
                            // tried; otherwise only the entry at that position is. Example:
                            // replaceIndex 1 with three banners looks only at the second.
                            if ((replaceIndex < 0 || replaceIndex >= adList.size() || replaceIndex == index)) {
                                if (ad.getAdKey().equals(owner.getAdKey())) {
                                    // Meeting this banner ends the search, except when
                                    // replaceIndex is 999, where it is skipped and later entries
                                    // are still tried.
                                    if (replaceIndex != 999) {
                                        break;
                                    }
                                    continue;
                                }
                                if (ad.isValid() && ad.isCanShow()) {
                                    target = ad;
                                    break;
                                }
                            }
                            index++;
                        }

                        if (target == null) {
                            return;
                        }

                        // The target's view takes this view's place with the same layout params,
                        // and this banner is destroyed, which also cancels this timer. Nothing
                        // changes if the target gives no view.
                        ViewGroup parent = (ViewGroup) owner.bannerView.getParent();
                        ViewGroup.LayoutParams lp = owner.bannerView.getLayoutParams();
                        View replacementView = target.getView(owner.bannerView.getContext());
                        if (replacementView != null) {
                            parent.removeView(owner.bannerView);
                            owner.destroy();
                            parent.addView(replacementView, lp);
                            logInfo("被指定目标替换");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Needs replace_check with period (ms, used as both the first delay and the repeat) and
     * replace_index; any missing key throws and no timer starts.
     */
    private void startReplaceCheck() {
        if (getExtensionJson() != null) {
            try {
                JSONObject replaceCheck = getExtensionJson().getJSONObject("replace_check");
                long period = replaceCheck.getLong("period");
                int replaceIndex = replaceCheck.getInt("replace_index");
                logInfo("启动替换检查");
                replaceTimer = new Timer();
                replaceTimer.schedule(new ReplaceCheckTask(this, replaceIndex), period, period);
            } catch (Exception e) {

            }
        }
    }

    /**
     * unloadBanner is called only when a view was handed out, and it acts only while the task is
     * displaying.
     */
    public void destroy() {
        if (replaceTimer != null) {
            replaceTimer.cancel();
            replaceTimer = null;
        }

        if (bannerView != null) {
            bannerView = null;
            try {
                BannerTask bannerTask = (BannerTask) getAdTask2();
                bannerTask.unloadBanner(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When shouldSkipShow holds, no view is made and the task re-arms its reload timer instead.
     */
    protected View getBannerView() {
        try {
            BannerTask bannerTask = (BannerTask) getAdTask2();
            if (shouldSkipShow()) {
                bannerTask.scheduleReload();
                return null;
            }
            return bannerTask.showBanner(getContext(), this);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    protected Context getContext() {
        return context;
    }

    @Override
    public boolean canLoad() {
        if (!isDisplaying()) {
            return super.canLoad();
        }

        return false;
    }

    @Override
    public boolean isCanShow() {
        if (!isDisplaying()) {
            return super.isCanShow();
        }

        return false;
    }
}

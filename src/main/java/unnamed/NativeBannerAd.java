/*
 * Banner that renders a native ad into a BaseNativeBannerView. getBannerView takes a NativeAdProxy
 * from the task, cast to NativeAdProvider. It picks a view class from the extension JSON, else
 * AdConfigCache, else createBannerView, else DefaultBannerView, then binds the proxy and may start
 * auto refresh. Refresh fires on a Timer and, on the UI thread, binds a fresh proxy, or asks
 * BannerManager to replace the banner when none comes. destroy stops the timer and frees the
 * native view, then runs the parent's cleanup before clearing its own displaying flag.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.brinedor.adlib.nativead.NativeAdProxy;
import com.brinedor.adlib.platforms.PlatformManager;
import com.brinedor.adlib.ui.views.BaseNativeBannerView;
import com.brinedor.adlib.ui.views.DefaultBannerView;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class NativeBannerAd extends BannerAd {
    public NativeBannerAd(PlatformManager owner, JSONObject json, String location) {
        super(owner, json, location);
    }

    private BaseNativeBannerView nativeBannerView = null;

    protected BaseNativeBannerView createBannerView() {
        return null;
    }

    /**
     * Set when a view is built and cleared in destroy. BannerAd's canLoad and isCanShow read it
     * through the isDisplaying override.
     */
    private boolean displaying = false;

    @Override
    public boolean isDisplaying() {
        return displaying;
    }

    @Override
    public void destroy() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        if (nativeBannerView != null) {
            nativeBannerView.destroyAd();
            nativeBannerView = null;
        }
        super.destroy();
        displaying = false;
    }

    // Picks a view class from "native_banner_view" by cumulative probability.
    private Class<? extends BaseNativeBannerView> chooseBannerViewClass() {
        if (getExtensionJson() != null) {
            try {
                JSONArray bvarray = getExtensionJson().getJSONArray("native_banner_view");
                double p = 0.0d;
                double seed = Math.random();
                Class<? extends BaseNativeBannerView> cls = null;
                for (int i = 0; i < bvarray.length(); ++i) {
                    JSONObject bvo = bvarray.getJSONObject(i);
                    // Example: probabilities 0.3 and 0.5 with seed 0.6 pick the second entry,
                    // while seed 0.9 picks none and gives null. A class that can't be found, or
                    // isn't a BaseNativeBannerView, also gives null.
                    p += bvo.getDouble("probability");
                    if (seed < p) {
                        try {
                            cls = (Class<? extends BaseNativeBannerView>) Class.forName(bvo.getString("class_name"));
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }

                if (cls == null || !BaseNativeBannerView.class.isAssignableFrom(cls)) {
                    return null;
                } else {
                    return cls;
                }
            } catch (Exception e) {

            }
        }

        return null;
    }

    private NativeAdProxy loadNativeAd() {
        try {
            NativeAdProvider nap = (NativeAdProvider) getAdTask2();
            // When shouldSkipShow holds, the provider is told the display finished and no proxy is
            // taken.
            if (shouldSkipShow()) {
                nap.onDisplayFinished();
                return null;
            } else {
                return nap.consumeProxy(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void logInfo(String info) {
        AdLog.info(String.format(Locale.getDefault(), "%s位置%s横幅广告%s %s", getLocation(), getPlatform().getName(), getId(), info));
    }

    private Timer refreshTimer = null;

    class RefreshTask extends TimerTask {
        /**
         * Weak reference, so a pending task does not keep a discarded banner alive; once it is
         * collected the task does nothing.
         */
        WeakReference<NativeBannerAd> ownerRef;

        public RefreshTask(NativeBannerAd owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void run() {
            AdListenerDispatcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NativeBannerAd owner = ownerRef.get();
                    if (owner != null) {
                        // Refresh is skipped entirely while the config cache reports ads disabled.
                        if (AdConfigCache.getInstance(owner.getContext()).isAdEnable()) {
                            NativeAdProxy proxy = owner.loadNativeAd();
                            // With no new proxy or no view, another banner for this location is
                            // requested instead.
                            if (proxy == null || owner.nativeBannerView == null) {
                                owner.logInfo("刷新失败");
                                BannerManager.getInstance().replaceCurShowBanner(owner.getContext(), owner.getLocation());
                            } else {
                                owner.nativeBannerView.destroyAd();
                                owner.nativeBannerView.setNativeAd(proxy);
                                owner.logInfo("刷新成功");
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Reads native_banner's auto_refresh and period. If the object or auto_refresh is missing, no
     * timer starts. If auto_refresh is true but period is missing, the 60000 ms default stays.
     */
    private void startAutoRefresh() {
        boolean autoRefresh = false;
        long period = 60000L;

        if (getExtensionJson() != null) {
            try {
                JSONObject niObj = getExtensionJson().getJSONObject("native_banner");
                if (niObj != null) {
                    autoRefresh = niObj.getBoolean("auto_refresh");
                    period = niObj.getLong("period");
                }
            } catch (Exception e) {

            }
        }

        if (autoRefresh) {
            logInfo("自动刷新");
            refreshTimer = new Timer(getLocation());
            refreshTimer.schedule(new RefreshTask(this), period, period);
        }
    }
    @Override
    protected View getBannerView() {
        NativeAdProxy proxy = loadNativeAd();

        if (proxy != null) {
            try {
                Class<? extends BaseNativeBannerView> cls = chooseBannerViewClass();
                if (cls == null) {
                    cls = AdConfigCache.getInstance(getContext()).getNativeBannerView(getPlatform());
                }

                if (cls != null) {
                    // The chosen class needs a public constructor taking one Context; any failure
                    // falls through to the next source.
                    nativeBannerView = cls.getConstructor(Context.class).newInstance(getContext());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (nativeBannerView == null) {
                nativeBannerView = createBannerView();
            }

            if (nativeBannerView == null) {
                nativeBannerView = new DefaultBannerView(getContext());
            }

            nativeBannerView.setNativeAd(proxy);
            displaying = true;
            startAutoRefresh();
            return nativeBannerView;
        }

        // Null when the task gave no proxy, so nothing is displayed.
        return null;
    }
}

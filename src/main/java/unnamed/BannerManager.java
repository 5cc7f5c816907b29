/*
 * Tracks one banner slot per location in a lazily created shared instance, and remembers the last
 * shown or recovered location for hideBanner. A caller records a slot with a prepare method (type,
 * host, to_show), and showPendingBanner then passes the location to AdManageHelper according to
 * that type. The show methods fill the slot and attach the view through BannerHolder.
 * replaceCurShowBanner picks a ready BannerAd from AdPool, queues the others for serial loading,
 * releases the old slot and shows the new view with the method that matches the slot's type. Slots
 * are never removed from the map.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.brinedor.adlib.banner.BannerState;
import com.brinedor.adlib.banner.BannerType;
import com.brinedor.adlib.common.AdManageHelper;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.utils.CommUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerManager {
    //当前的banner位置
    private String currentLocation = null;
    //缓存banner
    private Map<String, BannerHolder> banners = new HashMap<String, BannerHolder>();
    private static BannerManager instance = null;

    /**
     * Goes by the screen height in dp: over 720 dp gives 90, over 400 dp gives 50, otherwise 32.
     * Without a context it returns 50.
     */
    public static int getBannerHeight(Context context) {
        if (context != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Example: 1920 px tall at density 3.0 is 640 dp, which is over 400 but not over 720,
            // so the result is 50.
            int screenHeightDp = (int) (dm.heightPixels / dm.density);// 屏幕高度dp
            if (screenHeightDp > 720)
                return 90;
            return screenHeightDp > 400 ? 50 : 32;
        }
        return 50;
    }

    private BannerHolder getBanner(String location) {
        // Any lookup of an unknown location stores a new empty holder with null type and state, so
        // even isShowing and removeBanner add map entries.
        BannerHolder holder = banners.get(location);

        if (holder == null) {
            holder = new BannerHolder();
            banners.put(location, holder);

            Log.i("BannerHelper", "new location banner: " + location);
        }

        return holder;
    }

    public static BannerManager getInstance() {
        if (instance == null) {
            instance = new BannerManager();
        }

        return instance;
    }


    public void showActivityBanner(Activity activity, View view, AdObject adObject) {
        // Returns early on a null activity or view; adObject must not be null, since its location
        // names the slot.
        if (activity == null || view == null) {
            return;
        }
        Log.i("BannerHelper", "showActivityBanner: " + adObject.getLocation() + "---"+adObject.getPriority());

        // Every show method makes its location the current one, and hideBanner later acts on that
        // location.
        currentLocation = adObject.getLocation();

        BannerHolder holder = getBanner(currentLocation);
        holder.adObject = adObject;
        holder.type = BannerType.activity;
        holder.view = view;
        holder.activity = activity;
        holder.addToActivity();
    }

    /**
     * 记录<b>banner</b>位置等待展示
     *
     * @param location
     */
    public void prepareActivityBanner(Activity activity, String location) {
        // Only records the slot's type, host and to_show state; nothing is attached here.
        BannerHolder holder = getBanner(location);
        holder.type = BannerType.activity;
        holder.activity = activity;
        holder.state = BannerState.to_show;

        Log.i("BannerHelper", "needToShowActivityBanner: " + location);
    }

    public void showContextBanner(final Context context, final View view, AdObject adObject) {
        if (context == null || view == null) {
            return;
        }
        Log.i("BannerHelper", "showContextBanner: " + adObject.getLocation()+"---"+adObject.getPriority());

        currentLocation = adObject.getLocation();

        BannerHolder holder = getBanner(currentLocation);
        holder.adObject = adObject;
        holder.type = BannerType.context;
        holder.view = view;
        holder.context = context;
        // The window manager comes from the given context, so addToWindow adds the banner to that
        // context's windows.
        holder.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        holder.addToWindow();
    }

    /**
     * 记录<b>banner</b>位置等待展示
     *
     * @param location
     */
    public void prepareContextBanner(Context context, String location) {
        BannerHolder holder = getBanner(location);
        holder.type = BannerType.context;
        holder.context = context;
        holder.state = BannerState.to_show;

        Log.i("BannerHelper", "needToShowContextBanner: " + location);
    }


    public void showViewGroupBanner(ViewGroup viewGroup, View view, AdObject adObject) {
        if (viewGroup == null || view == null) {
            return;
        }

        Log.i("BannerHelper", "showViewGroupBanner: " + adObject.getLocation()+"---"+adObject.getPriority());

        currentLocation = adObject.getLocation();

        BannerHolder holder = getBanner(currentLocation);
        holder.adObject = adObject;
        holder.type = BannerType.parent;
        holder.view = view;
        holder.parentGroup = viewGroup;
        holder.addToParent();
    }

    /**
     * 记录<b>banner</b>位置等待展示
     *
     * @param location
     */
    public void prepareViewGroupBanner(ViewGroup viewGroup, String location) {
        BannerHolder holder = getBanner(location);
        holder.type = BannerType.parent;
        holder.parentGroup = viewGroup;
        holder.state = BannerState.to_show;

        Log.i("BannerHelper", "needToShowViewGroupBanner: " + location);
    }

    /**
     * 展示banner位置的广告
     *
     * @param location
     */
    public void showPendingBanner(AdManageHelper manageHelper, String location) {
        Log.i("BannerHelper", "toShow: " + location);

        BannerHolder holder = getBanner(location);
        // The slot's type must already have been set by a prepare or show call; switching on a
        // null enum throws NullPointerException.
        switch (holder.type) {
            case activity:
                manageHelper.showBanner(location);
                break;
            case parent:
                manageHelper.showBanner(holder.parentGroup, location);
                break;
            case context:
                manageHelper.showBanner(holder.context, location);
                break;
        }
    }

    /**
     * 判断是否能展示，优先级高于当前展示的广告时返回true
     * @param ad
     * @return
     */
    public boolean canShowBanner(AdObject ad) {
        BannerHolder holder = getBanner(ad.getLocation());

        // Strictly greater: if the shown ad has priority 3, a new ad of 3 gives false and one of 4
        // gives true; an empty slot always accepts.
        if(holder.adObject != null)
            return ad.getPriority() > holder.adObject.getPriority();
        else
            return true;
    }


    /**
     * 用已加载的广告替换该位置当前展示的banner
     *
     * @param location
     * @return
     */
    public boolean replaceCurShowBanner(Context context, String location) {
        Log.i("BannerHelper", "replaceCurShowBanner: " + location);

        View bannerView = null;
        //添加所有广告资源源到串行展示管理器
        SerialLoader loader = new SerialLoader(location);
        String shownPlatformName = null;
        String shownPlacementId = null;
        BannerAd showBannerAd = null;
        List<BannerAd> bannerAds = AdPool.getBannerAds(location);
        int validCount = 0;
        // Invalid ads are reloaded, directly or through the loader when they are serial. The first
        // valid ad that returns a view is chosen. Unless low-ad caching is enabled, the loop then
        // stops; otherwise later valid serial ads also go to the loader and later invalid ones are
        // reloaded. A valid ad whose view is null lets the next valid one be tried.
        for (BannerAd banner : bannerAds) {
            if (!banner.isValid()) {//广告无效时重新加载
                if (!banner.isSerial()) {
                    banner.loadAd();
                } else {
                    loader.addAd(banner);
                }
            } else {
                ++validCount;
                if (bannerView == null) {
                    bannerView = banner.getView(context);
                    if (bannerView != null) {
                        showBannerAd = banner;
                        shownPlatformName = banner.getPlatform().getName();
                        shownPlacementId = banner.getId();

                        if(!AdConfigCache.getInstance(context).isCacheLowAdEnabled()){
                            break;
                        }
                    }
                } else {
                    if (banner.isSerial()) {
                        loader.addAd(banner);
                    }
                }
            }
        }

        // validCount covers only the ads seen before the loop stopped; for example, 2 valid of 5
        // gives prepare_all "2/5".
        AdEventTracker.logEvent("call showBanner: " + location + " return " + ((bannerView != null)?"true":"false"),
                new AdEventTracker.EventParams("prepare_all", validCount + "/" + bannerAds.size())
                        .add("all", bannerAds.size() + "")
                        .add("network", CommUtil.getNetworkTypeText(context))
                        .add("param", CommUtil.getAppVer(context) + "--" + location + " " + bannerAds.size() + " ADs show " + shownPlatformName + ": " + shownPlacementId)
        );

        if (bannerView == null)
            return false;

        BannerHolder curBanner = null;

        // Release detaches the old view and destroys its ad, but keeps the holder with its type
        // and host, which the switch below uses to show the new view.
        removeBanner(location);

        curBanner = getBanner(location);
        // Returns true once a view was found, even if the chosen show method returns early on a
        // null host.
        switch (curBanner.type) {
            case activity:
                showActivityBanner(curBanner.activity, bannerView, showBannerAd);
                break;
            case parent:
                showViewGroupBanner(curBanner.parentGroup, bannerView, showBannerAd);
                break;
            case context:
                showContextBanner(curBanner.context, bannerView, showBannerAd);
                break;
        }

        return true;
    }

    /**
     * 恢复位置被隐藏的<b>banner</b>广告
     *
     * @param location
     * @return
     */
    public boolean recoveryBanner(String location) {
        // Becomes the current location even when show fails.
        currentLocation = location;

        BannerHolder holder = getBanner(location);
        boolean ret = holder.show();

        Log.i("BannerHelper", "recoveryBanner: " + location + " return " + ret);

        return ret;
    }

    /**
     * 判断<b>banner</b>是否已显示
     *
     * @param location
     * @return
     */
    public boolean isShowing(String location) {
        BannerHolder holder = getBanner(location);
        // A slot that was prepared but not yet shown is to_show, not showing.
        return holder.state == BannerState.showing;
    }

    /**
     * 判断某个位置的banner是否正等待展示
     *
     * @param location
     * @return
     */
    public boolean isPendingShow(String location) {
        BannerHolder holder = getBanner(location);

        return holder.state == BannerState.to_show;
    }


    /**
     * 隐藏当前位置的<b>banner</b>
     * <p/>
     * 再次恢复banner请调用{@code recoveryBanner(String location) } 方法
     */
    public void hideBanner() {
        // Only the current location is hidden; banners shown earlier at other locations stay
        // visible.
        if (currentLocation != null) {
            Log.i("BannerHelper", "hideBanner: current="+currentLocation);
            BannerHolder holder = getBanner(currentLocation);
            holder.hideBanner();
        }

    }

    /**
     * 移除某一位置的banner
     *
     * @param location
     */
    public void removeBanner(String location) {
        Log.i("BannerHelper", "removeBanner: " + location);

        BannerHolder holder = getBanner(location);
        // An unknown location is created here and then marked destroyed.
        holder.release();
    }

}

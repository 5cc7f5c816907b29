/*
 * Holds one banner slot: its view, how and where it is attached, its state and the ad it shows.
 * Each attach method works only when its host is set, and each marks the slot showing.
 * addToActivity lays the view over the activity content at the bottom, addToWindow adds it as its
 * own non-focusable window, and addToParent fills a given ViewGroup. show and hideBanner toggle
 * visibility, and release detaches the view by type, destroys the BannerAd kept in its tag and
 * marks the slot destroyed.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.brinedor.adlib.R;
import com.brinedor.adlib.banner.BannerState;
import com.brinedor.adlib.banner.BannerType;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.utils.CommUtil;

class BannerHolder {
    View view;//当前Banner
    BannerType type;
    BannerState state;
    AdObject adObject;
    Activity activity= null;
    Context context = null;
    WindowManager windowManager;
    ViewGroup parentGroup = null;

    BannerHolder(){}

    /**
     * Returns false and leaves the state as it was when no activity is set.
     */
    boolean addToActivity(){
        if(activity != null){
            FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            fp.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
            activity.addContentView(view, fp);
            state = BannerState.showing;
            return true;
        }
        return false;
    }

    boolean addToWindow() {
        if(windowManager != null && context != null) {
            WindowManager.LayoutParams fp = new WindowManager.LayoutParams();
            // Height is getBannerHeight's dp value passed through CommUtil.dip2px, and width is
            // the full screen width; for example, on a screen 800 dp tall the banner is 90 dp
            // high.
            fp.height = CommUtil.dip2px(context, BannerManager.getBannerHeight(context));
            fp.width = CommUtil.getScreenWidth(context);
            fp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

            fp.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
            fp.windowAnimations = R.style.anim_view;
            // From KitKat on, immersive sticky mode keeps the system bars hidden; the low-profile
            // flag is used only below it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                fp.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            } else {
                fp.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            fp.format = PixelFormat.RGBA_8888;

            windowManager.addView(view, fp);
            state = BannerState.showing;
            return true;
        }

        return false;
    }

    boolean addToParent() {
        if(parentGroup != null){
            ViewGroup.LayoutParams vp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            parentGroup.addView(view, vp);
            state = BannerState.showing;
            return true;
        }

        return false;
    }

    public boolean show() {
        // Only a hidden slot with a view can be shown again; a slot in to_show or destroy state
        // returns false.
        if(view != null && state == BannerState.hiding){
            view.setVisibility(View.VISIBLE);
            state = BannerState.showing;
            return true;
        }
        return false;
    }

    public void hideBanner() {
        if (view != null)
            view.setVisibility(View.INVISIBLE);

        // State becomes hiding even when there is no view.
        state = BannerState.hiding;
    }

    public void release() {
        if(view != null){
            try{
                // The view is removed according to how it was attached; any error is printed and
                // caught, so the ad is still destroyed and the fields cleared.
                if (type == BannerType.activity || type == BannerType.parent)
                    ((ViewGroup) view.getParent()).removeView(view);
                else if (type == BannerType.context)
                    windowManager.removeView(view);
            } catch (Exception e) {
                e.printStackTrace();
            }

            BannerAd adSource = (BannerAd) view.getTag();
            if (adSource != null) {
                adSource.destroy();//一并销毁
            }

            view = null;
            adObject = null;
        }
        // Set even without a view, so an empty slot also reads as destroyed.
        state = BannerState.destroy;
    }
}

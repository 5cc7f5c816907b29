/*
 * Shows app-supplied views as a stack of floating alerts in a system-alert window above other
 * apps, and handles the overlay permission prompt. A single lazily built instance owns a vertical
 * container. The container joins the WindowManager when its first alert arrives and leaves when
 * its last one goes. showAlert grows each view in and posts a delayed message that calls
 * removeAlert, which shrinks the view to zero height before detaching it. An enable flag, the
 * close delay and a prompt counter persist in the "notify_config" store, and nothing shows while
 * the stored flag is false, its default.
 */
package com.fendedex.game.wordguess.notify;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.brinedor.adlib.utils.BaseCache;
import com.alsarix.statisticslib.EventLogUtil;

public class SysAlertManager {

    private static final String KEY_ENABLE = "isSysAlertEnable";
    private static final String KEY_CLOSE_DELAY = "sysAlertCloseDelay";
    private static final String KEY_ASK_COUNT = "askPermissionCount";
    /**
     * Bottom margin in pixels under each alert; while an alert shrinks, UpdateListener counts it
     * down to zero.
     */
    private static final int SPACE = 20;

    private static SysAlertManager instance = null;
    private BaseCache dataStore = null;

    private Context context = null;
    private WindowManager windowManager = null;
    /**
     * Holds every visible alert and is attached to the window only while it has at least one
     * child.
     */
    private ViewGroup container = null;
    private Handler handler = null;
    private final WindowManager.LayoutParams wmParams;

    private SysAlertManager(Context context) {
        this.context = context;
        dataStore = new BaseCache(context, "notify_config");
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        this.container = new LinearLayout(context);
        ((LinearLayout) container).setOrientation(LinearLayout.VERTICAL);
        handler = new Handler(context.getMainLooper()) {
            // Message what 0 is the timed close posted by showAlert, with the alert view in obj;
            // the main looper runs it on the UI thread.
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    final View alertView = (View) msg.obj;
                    removeAlert(alertView);
                }
                super.handleMessage(msg);
            }
        };
        wmParams = new WindowManager.LayoutParams();
        // TYPE_SYSTEM_ALERT draws above other apps and needs the overlay permission that
        // askPermission asks for; without it WindowManager.addView throws, which showAlert catches
        // and prints.
        wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        wmParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input stays with the window underneath.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        wmParams.x = 0;
        wmParams.y = 50;
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * On Android M and later, while alerts are enabled but overlays are not permitted, opens this
     * package's overlay settings screen on a fixed schedule. Each such call bumps the stored
     * count, but only counts 0, 1 and 5 launch the screen, so the first, second and sixth calls
     * prompt. Once the count passes 6, after seven calls, it stops. Request code 10 ties the
     * result to onActivityResult.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void askPermission(final android.app.Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (!Settings.canDrawOverlays(activity)) {
            BaseCache prefs = getInstance(activity.getApplicationContext()).dataStore;
            if (!prefs.getBoolean(KEY_ENABLE, false)) {
                return;
            }
            int times = prefs.getInt(KEY_ASK_COUNT, 0);
            if (times > 6) {
                return;
            }
            // Saved before the switch, so calls that do not prompt still use up one of the seven.
            prefs.put(KEY_ASK_COUNT, times + 1);
            switch (times) {
                case 0:
                case 1:
                case 5: {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivityForResult(intent, 10);
                    EventLogUtil.logFabricEvent("Request ACTION_MANAGE_OVERLAY_PERMISSION",
                            "times", times + 1 + "");
                    break;
                }
            }
        }
    }

    public static SysAlertManager getInstance(Context context) {
        if (instance == null) {
            instance = new SysAlertManager(context);
        }
        return instance;
    }

    /**
     * Returns true, meaning the result was consumed, only on M and later for request code 10.
     * Before that it logs whether overlays are now allowed along with the stored ask count.
     * resultCode and data are not read; the permission is checked afresh.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean onActivityResult(android.app.Activity activity, int requestCode, int resultCode, Intent data) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        if (requestCode != 10) {
            return false;
        }
        BaseCache prefs = getInstance(activity.getApplicationContext()).dataStore;
        int count = prefs.getInt(KEY_ASK_COUNT, 0);
        String result = "";
        if (Settings.canDrawOverlays(activity)) {
            result = "允许--" + count;
        } else {
            result = "拒绝--" + count;
        }
        EventLogUtil.logFabricEvent("Request ACTION_MANAGE_OVERLAY_PERMISSION Result", "result", result);
        return true;
    }

    public static void removeAlert(Context context, View view) {
        SysAlertManager manager = SysAlertManager.getInstance(context);
        manager.removeAlert(view);
    }

    public static void showAlert(Context context, View view) {
        SysAlertManager manager = SysAlertManager.getInstance(context);
        manager.showAlert(view);
    }

    public long getCloseDelay() {
        return dataStore.getLong(KEY_CLOSE_DELAY, 5000);
    }

    public boolean isEnable() {
        return dataStore.getBoolean(KEY_ENABLE, false);
    }

    /**
     * Shrinks the alert's height to zero over 500 ms, then removes it, and once the container is
     * empty removes the container from the window. A view no longer in the container is ignored,
     * so a timed close after a click has already removed the alert does nothing. Exceptions are
     * printed, not thrown.
     */
    public void removeAlert(final View alertView) {
        try {
            if (container.indexOfChild(alertView) < 0) {
                return;
            }
            // For example, a 120-pixel alert animates from 120 down to 0, and UpdateListener
            // writes each value into its layout height.
            ValueAnimator animator = ValueAnimator.ofInt(alertView.getHeight(), 0);
            animator.addUpdateListener(new UpdateListener(alertView));
            animator.setDuration(500);
            animator.addListener(new AnimatorEndListener(alertView) {
                @Override
                void onEnd(View view) {
                    try {
                        // Removing the window only with the last child keeps the other alerts on
                        // screen while they count down.
                        container.removeView(view);
                        if (container.getChildCount() == 0) {
                            windowManager.removeView(container);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            animator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCloseDelay(int milliseconds) {
        dataStore.put(KEY_CLOSE_DELAY, (long) milliseconds);
    }

    public void setEnable(boolean enable) {
        dataStore.put(KEY_ENABLE, enable);
    }

    /**
     * Appends the view to the bottom of the stack, attaching the container first if it is empty.
     * The view then grows vertically from 10% to full size over 500 ms, and its removal is
     * scheduled after getCloseDelay() milliseconds, 5000 unless set. Does nothing while disabled;
     * exceptions are printed.
     */
    public void showAlert(final View view) {
        if (!isEnable()) {
            return;
        }
        try {
            // Must be LinearLayout params, because UpdateListener casts to this type when
            // shrinking the alert.
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((LinearLayout.LayoutParams) layoutParams).bottomMargin = SPACE;
            if (container.getChildCount() == 0) {
                windowManager.addView(container, wmParams);
            }
            container.addView(view, layoutParams);
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "scaleY", 0.1f, 1f);
            animator.setDuration(500);
            animator.start();
            handler.sendMessageDelayed(handler.obtainMessage(0, view), getCloseDelay());
            if (container.getParent() != null) {
                EventLogUtil.logFabricEvent("System Alert Shown", "android_version", Build.VERSION.SDK_INT + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the alert view given at construction, not the clicked view, which only supplies the
     * context.
     */
    public static class SysAlertCloseClickListener implements View.OnClickListener {

        private View alertView = null;

        public SysAlertCloseClickListener(View view) {
            alertView = view;
        }

        @Override
        public void onClick(View v) {
            SysAlertManager.removeAlert(v.getContext(), alertView);
        }
    }

    /**
     * Starts the stored intent and then closes the alert; if startActivity throws, the exception
     * is printed and the alert stays until its timed close.
     */
    public static class SysAlertClickListener implements View.OnClickListener {

        private View alertView = null;
        private Context context = null;
        private Intent intent = null;

        public SysAlertClickListener(View view, Context context, Intent intent) {
            this.alertView = view;
            this.context = context;
            this.intent = intent;
        }

        @Override
        public void onClick(View v) {
            try {
                context.startActivity(intent);
                SysAlertManager.removeAlert(context, alertView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private abstract class AnimatorEndListener implements Animator.AnimatorListener {

        private View view = null;

        public AnimatorEndListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            onEnd(view);
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

        @Override
        public void onAnimationStart(Animator animator) {
        }

        abstract void onEnd(View view);
    }

    /**
     * Each update sets the view's height to the animated value and lowers its bottom margin by one
     * pixel while it is above zero, so the 20-pixel gap closes over the first 20 updates.
     */
    private class UpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private View view = null;

        public UpdateListener(View view) {
            this.view = view;
        }

        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.height = (Integer) valueAnimator.getAnimatedValue();
            if (layoutParams.bottomMargin > 0) {
                layoutParams.bottomMargin--;
            }
            view.setLayoutParams(layoutParams);
        }
    }
}

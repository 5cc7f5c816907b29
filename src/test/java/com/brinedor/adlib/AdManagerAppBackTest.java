package com.brinedor.adlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.brinedor.adlib.common.ExitViewListener;
import com.brinedor.adlib.ui.AppBackLoadingActivity;
import com.brinedor.adlib.ui.views.BaseExitView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** App-back ads (through the loading screen, directly, on coming back) and the exit view. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerAppBackTest extends AdLibTestBase {

    private AppBackLoadingActivity startedLoadingScreen() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppBackLoadingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AppBackLoadingActivity.class, intent).setup().get();
    }

    @Test
    public void appBackAdLoadsBehindTheLoadingScreenAndIsShownWhenLoaded() {
        ads.setAppBackAdEnable(true);
        init(ad("ab_loading", "app_back", "ADMOB", "interstitial", "ab_loading", 10));
        ads.showAppBackAd("ab_loading");
        idle();

        AppBackLoadingActivity loading = startedLoadingScreen();
        waitUntil(() -> events.has("displayed:app_back:ab_loading:AdMob"));
        assertTrue(loading.isFinishing());
    }

    @Test
    public void loadingScreenGivesUpAfterItsWaitWhenNothingLoads() {
        ads.setAppBackAdEnable(true);
        init(ad("ab_none", "app_back", "ADMOB", "interstitial", "", 10),
                entry("key", "sys_app_back_loading_wait_seconds", "value", "1"));
        ads.showAppBackAd("ab_none");
        idle();

        AppBackLoadingActivity loading = startedLoadingScreen();
        idle();
        assertFalse(loading.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(loading.isFinishing());
        assertFalse(events.has("displayed:app_back:ab_none"));
    }

    @Test
    public void appBackAdWithoutLoadingShowsAReadyAdAtOnce() {
        ads.setAppBackAdEnable(true);
        init(ad("ab_direct", "app_back", "ADMOB", "interstitial", "ab_direct", 10));
        ads.loadAd("ab_direct");
        waitReady("ab_direct");

        ads.showAppBackAdWithoutLoading("ab_direct");
        idle();
        assertTrue(events.has("displayed:app_back:ab_direct:AdMob"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void comingBackAfterTheScreenWentOffShowsTheDefaultAppBackLocation() {
        ads.setAppBackAdEnable(true);
        init(ad("ab_auto", "app_back", "ADMOB", "interstitial", "ab_auto", 10),
                entry("key", "sys_app_back_location", "value", "ab_auto"));
        ads.onPause(activity);
        ads.onResume(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());

        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        ads.onPause(activity);
        ads.onResume(activity);
        AppBackLoadingActivity loading = startedLoadingScreen();
        assertEquals("ab_auto", loading.getIntent().getStringExtra("location"));
        waitUntil(() -> events.has("displayed:app_back:ab_auto"));
    }

    static class OwnExitView extends BaseExitView {
        OwnExitView(Context context, ExitViewListener listener) {
            super(context, listener);
        }

        @Override
        protected int getCancelBtnId() {
            return 2;
        }

        @Override
        protected int getExitBtnId() {
            return 1;
        }

        @Override
        protected void initView(Context context) {
            View exit = new View(context);
            exit.setId(1);
            addView(exit);
        }
    }

    private ExitViewListener exitListener(final List<String> calls, final boolean own) {
        return new ExitViewListener() {
            @Override
            public BaseExitView getExitView() {
                return own ? new OwnExitView(activity, this) : null;
            }

            @Override
            public void onExit() {
                calls.add("exit");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        };
    }

    @Test
    public void exitViewIsTheDefaultOneOrTheCallersAndShowingItAgainCancelsIt() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        List<String> calls = new ArrayList<>();
        ads.showExitView(activity, exitListener(calls, false));
        idle();
        activity.findViewById(R.id.exit_btn_yes).performClick();
        assertEquals("[exit]", calls.toString());
        assertNull(activity.findViewById(R.id.exit_btn_yes));

        ads.showExitView(activity, exitListener(calls, true));
        idle();
        View own = content.getChildAt(content.getChildCount() - 1);
        assertSame(OwnExitView.class, own.getClass());
        ads.showExitView(activity, exitListener(calls, true));
        idle();
        assertEquals("[exit, cancel]", calls.toString());
        assertNull(own.getParent());
    }
}

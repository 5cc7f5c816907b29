/*
 * Drives app-back ads and the exit view through the inherited `ads` field. Results are read from
 * the `events` record, from the next activity the test activity started, and from the views in its
 * content frame. Most tests switch app-back ads on and configure ads with init. They then trigger
 * a show or a pause and resume, and run the main looper with idle, idleFor or waitUntil before
 * asserting. The loading screen that showAppBackAd starts is built by hand from its intent with
 * Robolectric, so the test can watch it wait and finish.
 */
package com.brinedor.adlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.common.ExitViewListener;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.platforms.facebook.FbInterstitialAdActivity;
import com.brinedor.adlib.ui.AppBackLoadingActivity;
import com.brinedor.adlib.ui.views.BaseExitView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** App-back ads (through the loading screen, directly, on coming back) and the exit view. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerAppBackTest extends AdLibTestBase {

    /**
     * Takes the intent the test activity last started and requires it to target
     * AppBackLoadingActivity. It then builds that screen from the same intent, so the screen sees
     * the location extra. getNextStartedActivity pops the intent it returns, so each start can be
     * taken once.
     */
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
        // The loading screen has finished itself by the time the display event for its location is
        // recorded.
        assertTrue(loading.isFinishing());
    }

    @Test
    public void loadingScreenShowsOneAdWhenTwoOfItsLocationLoad() throws Exception {
        ads.setAppBackAdEnable(true);
        // Each ad shows once a day, so neither loads again after its show.
        init(ad("ab_two", "app_back", "ADMOB", "interstitial", "ab_two_1", 10).put("max_times", 1),
                ad("ab_two", "app_back", "ADMOB", "interstitial", "ab_two_2", 5).put("max_times", 1));
        ads.showAppBackAd("ab_two");
        idle();

        startedLoadingScreen();
        // Both ads of the location must load before the check. The single display that follows is
        // therefore one choice between two ready ads, not the only ad that was available.
        waitUntil(() -> events.count("loaded:app_back:ab_two") == 2);
        idle();
        // Two ads loaded at priorities 10 and 5, yet the location is displayed exactly once.
        assertEquals(1, events.count("displayed:app_back:ab_two"));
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
        // The wait is set to 1 second, so the screen is still open after idle. Advancing the main
        // looper clock by exactly that second makes it finish, and no display is recorded.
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

        // The ad is already ready, so the show displays it within one idle. getNextStartedActivity
        // returning null proves that no loading screen was started.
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
        // A pause and resume with no screen-off before it must not start the loading screen.
        ads.onPause(activity);
        ads.onResume(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // After the screen-off broadcast, the next pause and resume starts the loading screen. It
        // carries sys_app_back_location, here ab_auto, as its location extra.
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        ads.onPause(activity);
        ads.onResume(activity);
        AppBackLoadingActivity loading = startedLoadingScreen();
        assertEquals("ab_auto", loading.getIntent().getStringExtra("location"));
        waitUntil(() -> events.has("displayed:app_back:ab_auto"));
    }

    @Test
    public void screenOffDuringAnInterstitialWithABannerShownOverItBringsNoAppBackAd() {
        ads.setAppBackAdEnable(true);
        init(ad("ab_inter", "interstitial", "FB", "interstitial_native", "ab_inter", 10),
                ad("ab_banner", "banner", "ADMOB", "banner", "ab_banner", 10),
                entry("key", "sys_app_back_location", "value", "ab_after_inter"));
        ads.loadAd("ab_inter");
        ads.loadAd("ab_banner");
        waitReady("ab_inter");
        waitReady("ab_banner");

        ads.showInterstitial("ab_inter");
        idle();
        // The interstitial's activity is built from the intent the show started, so the test can
        // drive its lifecycle by hand below.
        ActivityController<FbInterstitialAdActivity> interstitial = Robolectric.buildActivity(
                FbInterstitialAdActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        // A banner is shown while the interstitial is on screen, then the screen goes off.
        ads.showBanner("ab_banner");
        waitUntil(() -> events.has("displayed:banner:ab_banner"));
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // Tearing the interstitial down records its closed event. Only after that does the test
        // pause and resume the main activity.
        interstitial.pause().stop().destroy();
        assertTrue(events.has("closed:interstitial:ab_inter"));

        ads.onPause(activity);
        ads.onResume(activity);
        // The screen went off while the interstitial and its banner were on screen, so coming back
        // starts no loading screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Clears the banner that was shown during this test.
        ads.removeBanner("ab_banner");
        idle();
    }

    @Test
    public void screenOffDuringARewardVideoBringsNoAppBackAd() {
        ads.setAppBackAdEnable(true);
        init(ad("ab_reward", "reward_video", "FB", "reward_video", "ab_reward", 10),
                entry("key", "sys_app_back_location", "value", "ab_after_reward"));
        ads.loadAd("ab_reward");
        waitReady("ab_reward");
        VideoEvents screenOff = new VideoEvents() {
            @Override
            public void onAdDisplayed(AdPlatform platform, AdKind adKind, String location) {
                // The screen goes off while the video plays.
                Intent off = new Intent(Intent.ACTION_SCREEN_OFF);
                // Calling each registered receiver's onReceive delivers the screen-off at once,
                // while the display callback is still running.
                for (BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(off)) {
                    receiver.onReceive(app(), off);
                }
            }
        };
        ads.showRewardVideoAd("ab_reward", screenOff);
        idle();
        ads.removeAdListener(screenOff);
        // The close must have reached the caller's listener before the pause and resume checked
        // below.
        assertTrue(screenOff.has("closed:reward_video:ab_reward"));

        ads.onPause(activity);
        ads.onResume(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Exit view whose only child has id 1, the value getExitBtnId returns. No child carries the
     * cancel id 2.
     */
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

    /**
     * Builds a listener that appends exit or cancel to calls. With own false, getExitView returns
     * null and the test below expects the default view with its exit_btn_yes button. With own
     * true, it returns a new OwnExitView tied to this listener.
     */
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
        // Clicking the default view's yes button records exit, and the view is gone afterwards, so
        // the id is no longer found.
        activity.findViewById(R.id.exit_btn_yes).performClick();
        assertEquals("[exit]", calls.toString());
        assertNull(activity.findViewById(R.id.exit_btn_yes));

        ads.showExitView(activity, exitListener(calls, true));
        idle();
        // The caller's own view is the last child of the content frame.
        View own = content.getChildAt(content.getChildCount() - 1);
        assertSame(OwnExitView.class, own.getClass());
        // Showing a second exit view while one is up cancels the first. Cancel is appended after
        // exit, and the first view has no parent left.
        ads.showExitView(activity, exitListener(calls, true));
        idle();
        assertEquals("[exit, cancel]", calls.toString());
        assertNull(own.getParent());
    }
}

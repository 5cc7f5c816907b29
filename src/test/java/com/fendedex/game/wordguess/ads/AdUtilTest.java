package com.fendedex.game.wordguess.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.ui.AppBackLoadingActivity;
import com.fendedex.game.wordguess.DataUtil;
import com.fendedex.game.wordguess.UnityPlayerActivity;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.AdListenerDispatcher;

/**
 * The ad library starts once per process and keeps its state, so the ad jobs are checked in one
 * game session, in the order Unity calls them. The extra instrumented package gives this class a
 * class loader of its own, so no other test has started the library before.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.fendedex.game.wordguess.ads")
public class AdUtilTest {

    /**
     * Advances the paused main looper by the given time and runs what fell due.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Loads start from the library's timer thread: give them real time, then run what they posted. */
    private static void awaitLoads() {
        try {
            // The sleep lets the timer thread work in real time. The 3 seconds of looper time then
            // run what it posted to the main thread.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        idle(3);
    }

    /** Messages sent to Unity since the last call. */
    private static List<String> toUnity() {
        List<String> messages = ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg).collect(Collectors.toList());
        // Clears every tag, not only Unity, so each call returns just the messages since the
        // previous call.
        ShadowLog.clear();
        return messages;
    }

    /**
     * Depth-first search. It returns the first AdView found, or null if the tree holds none.
     */
    private static AdView banner(View view) {
        if (view instanceof AdView) {
            return (AdView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdView found = banner(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The player leaves the game (screen off) and comes back to it. */
    private static Intent leaveAndReturn(ActivityController<UnityPlayerActivity> game) {
        Application app = RuntimeEnvironment.getApplication();
        // The screen-off broadcast comes before pause and stop, as on a device. The result is the
        // next activity the application started on return, or null.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        game.pause().stop();
        idle(1);
        game.start().resume();
        idle(1);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void adJobsOfOneGameSession() {
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Startup logs are dropped so the checks below see only the ad calls.
        ShadowLog.clear();

        // initAdLib: the library reads assets/config.json, whose custom key reaches the game, and
        // preloads the reward video.
        AdUtil.initAdLib();
        // The app-back start level is stored during init, before any load has finished.
        assertEquals(3, DataUtil.getAppBackStartGameLevel(game.get()));
        awaitLoads();
        assertTrue(toUnity().contains("AdEvents.onRewardedVideoAvailabilityChanged(true)"));

        // Banner at HomeBanner.
        AdUtil.loadBanner();
        awaitLoads();
        assertTrue(AdUtil.isBannerReady());
        // Being ready does not attach the banner. It joins the view tree only after showBanner.
        assertNull(banner(game.get().getWindow().getDecorView()));
        AdUtil.showBanner();
        idle(1);
        assertNotNull(banner(game.get().getWindow().getDecorView()));

        // Reward video at "reward".
        assertTrue(AdUtil.isRewardedVideoReady());
        // Discards earlier messages so the list below holds only this show.
        toUnity();
        AdUtil.showRewardVideo();
        idle(1);
        // The order is fixed: opened, rewarded, closed, then availability again.
        assertEquals(List.of("AdEvents.onRewardedVideoAdOpened()",
                "AdEvents.onWordRewardedVideoAdRewarded({\"placement_reward_name\":\"reward\",\"placement_name\":\"name\",\"placement_reward_amount\":\"1\",\"placement_id\":\"id\"})",
                "AdEvents.onRewardedVideoAdClosed()",
                "AdEvents.onRewardedVideoAvailabilityChanged(true)"), toUnity());
        // The Unity reward video of the same location is still ready.
        assertTrue(AdUtil.isRewardedVideoReady());

        // A platform's failed show, as the library reports it.
        AdListenerDispatcher.notifyAdDisplayFailed(AdPlatform.admob, AdKind.reward_video, "reward", 890, "show fail");
        idle(1);
        // The error code reaches Unity as the string "890", and its description gains the prefix
        // "error: ".
        assertEquals(List.of("AdEvents.onRewardedVideoAdShowFailed({\"error_description\":\"error: show fail\",\"error_code\":\"890\"})"), toUnity());

        // setGameLevel: app-back ads start at the stored level (3, from the config).
        AdUtil.setGameLevel(2);
        // Level 2 is below the stored start level 3, so returning starts no activity. At level 3
        // the loading activity opens.
        assertNull(leaveAndReturn(game));
        AdUtil.setGameLevel(3);
        Intent appBack = leaveAndReturn(game);
        assertEquals(AppBackLoadingActivity.class.getName(), appBack.getComponent().getClassName());
    }
}

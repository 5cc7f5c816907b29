/*
 * Exercises each show path of the inherited `ads` object: interstitials; banners in the activity,
 * in a given ViewGroup and as a window; video and reward video with per-caller listeners; and
 * native ads delivered as proxies or as prepared views. Results come from Boolean callbacks
 * collected in lists, the `events` record, VideoEvents listeners, the activity's content frame and
 * Robolectric's shadow window manager. Tests that show a ready ad wait with waitReady or waitUntil
 * first. Tests that ask early check that the first result is false.
 */
package com.brinedor.adlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.brinedor.adlib.common.NativeAdDisplayHelper;
import com.brinedor.adlib.common.NativeAdLoadListener;
import com.brinedor.adlib.nativead.NativeAdProxy;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.ui.views.BaseNativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** Show jobs: interstitial, banner, video and reward video, native ads. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerShowTest extends AdLibTestBase {

    @Test
    public void interstitialIsShownAndTheListenerGetsTheResult() {
        init(ad("sh_inter", "interstitial", "ADMOB", "interstitial", "sh_inter", 10));
        List<Boolean> result = new ArrayList<>();
        ads.showInterstitial("sh_inter", result::add);
        idle();
        // Asked before any load, the show reports false once the main looper has run.
        assertFalse(result.get(0));

        waitReady("sh_inter");
        ads.showInterstitial("sh_inter", result::add);
        idle();
        // Once the ad is ready, the same call reports true, and the ad both displays and closes
        // within one idle.
        assertTrue(result.get(1));
        assertTrue(events.has("displayed:interstitial:sh_inter:AdMob"));
        assertTrue(events.has("closed:interstitial:sh_inter"));
    }

    @Test
    public void bannerAskedForBeforeItLoadsIsShownInTheActivityThenHiddenAndRemoved() {
        init(ad("sh_banner", "banner", "ADMOB", "banner", "sh_banner", 10));
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        List<Boolean> result = new ArrayList<>();
        ads.showBanner("sh_banner", result::add);
        idle();
        assertFalse(result.get(0));

        // The early request reports false, yet it is kept. Once the banner loads, it is added as
        // one more child of the content frame, at index before.
        waitUntil(() -> content.getChildCount() == before + 1);
        View banner = content.getChildAt(before);
        assertTrue(events.has("displayed:banner:sh_banner:AdMob"));

        // hideBanner leaves the view in place but invisible. The next showBanner reports true and
        // makes that same view visible again.
        ads.hideBanner();
        idle();
        assertEquals(View.INVISIBLE, banner.getVisibility());
        ads.showBanner("sh_banner", result::add);
        idle();
        assertTrue(result.get(1));
        assertEquals(View.VISIBLE, banner.getVisibility());

        ads.removeBanner("sh_banner");
        idle();
        // Removing the banner restores the content frame's child count and records the banner as
        // closed.
        assertEquals(before, content.getChildCount());
        assertTrue(events.has("closed:banner:sh_banner"));
    }

    @Test
    public void bannerIsShownInAViewGroupAndAsAWindowOverlay() {
        init(ad("sh_group", "banner", "ADMOB", "banner", "sh_group", 10),
                ad("sh_window", "banner", "ADMOB", "banner", "sh_window", 10));
        ads.loadAd("sh_group");
        ads.loadAd("sh_window");
        waitReady("sh_group");
        waitReady("sh_window");
        List<Boolean> result = new ArrayList<>();

        FrameLayout group = new FrameLayout(activity);
        ads.showBanner(group, "sh_group", result::add);
        idle();
        assertTrue(result.get(0));
        // Shown in a caller's ViewGroup, the banner becomes that group's only child.
        assertEquals(1, group.getChildCount());

        // The shadow window manager lists the added windows. Counting before and after shows that
        // showBanner with an activity adds one window and removeBanner takes it away.
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE));
        int views = windows.getViews().size();
        ads.showBanner(activity, "sh_window", result::add);
        idle();
        assertTrue(result.get(1));
        assertEquals(views + 1, windows.getViews().size());
        ads.removeBanner("sh_window");
        idle();
        assertEquals(views, windows.getViews().size());
    }

    @Test
    public void rewardVideoCompletionReachesTheCallersAndTheRegisteredListener() {
        init(ad("sh_reward", "reward_video", "FB", "reward_video", "sh_reward", 10));
        VideoEvents registered = new VideoEvents();
        VideoEvents caller = new VideoEvents();
        ads.addVideoAdListener(registered);
        ads.loadAd("sh_reward");
        waitReady("sh_reward");

        ads.showRewardVideoAd("sh_reward", caller);
        idle();
        // The caller's listener and the one added with addVideoAdListener both get the completion.
        // The shared `events` record must hold no display event for this reward video.
        assertTrue(caller.has("complete:reward_video:sh_reward"));
        assertTrue(caller.has("closed:reward_video:sh_reward"));
        assertTrue(registered.has("complete:reward_video:sh_reward"));
        assertFalse(events.has("displayed:reward_video:sh_reward"));
        // Both video listeners are removed so they hear no later events.
        ads.removeAdListener(registered);
        ads.removeAdListener(caller);
    }

    @Test
    public void aRewardVideoCallersListenerHearsNoVideoOfTheNextCaller() {
        init(ad("sh_reward_a", "reward_video", "FB", "reward_video", "sh_reward_a", 10),
                ad("sh_reward_b", "reward_video", "FB", "reward_video", "sh_reward_b", 10));
        ads.loadAd("sh_reward_a");
        ads.loadAd("sh_reward_b");
        waitReady("sh_reward_a");
        waitReady("sh_reward_b");
        VideoEvents first = new VideoEvents();
        VideoEvents next = new VideoEvents();

        ads.showRewardVideoAd("sh_reward_a", first);
        idle();
        ads.showRewardVideoAd("sh_reward_b", next);
        idle();
        ads.removeAdListener(first);
        ads.removeAdListener(next);
        assertTrue(first.has("complete:reward_video:sh_reward_a"));
        assertTrue(next.has("complete:reward_video:sh_reward_b"));
        // The first caller's listener is still added while the second video plays, yet it must not
        // hear that video's completion.
        assertFalse(first.has("complete:reward_video:sh_reward_b"));
    }

    @Test
    public void videoAdIsShownAndItsCompletionReported() {
        // The video location uses the reward_video format, and its events carry the video kind, as
        // the expected keys show.
        init(ad("sh_video", "video", "FB", "reward_video", "sh_video", 10));
        VideoEvents registered = new VideoEvents();
        ads.addVideoAdListener(registered);
        ads.loadAd("sh_video");
        waitReady("sh_video");

        ads.showVideoAd("sh_video");
        idle();
        assertTrue(registered.has("complete:video:sh_video"));
        assertTrue(registered.has("closed:video:sh_video"));
        ads.removeAdListener(registered);
    }

    @Test
    public void nativeAdIsLoadedOnceAndShownInItsDefaultView() {
        init(ad("sh_native", "native_ad", "ADMOB", "native_ad", "sh_native", 10),
                ad("sh_native_view", "native_ad", "ADMOB", "native_ad", "sh_native_view", 10));
        List<Object> got = new ArrayList<>();
        ads.loadNativeAd("sh_native", recordLoads(got));
        waitUntil(() -> !got.isEmpty());
        // The load listener receives a proxy whose platform is admob.
        assertSame(AdPlatform.admob, ((NativeAdProxy) got.get(0)).getAdPlatform());

        List<Object> shown = new ArrayList<>();
        ads.showNativeAd("sh_native_view", recordViews(activity, shown));
        waitUntil(() -> !shown.isEmpty());
        // Showing a second native location with the activity as context yields a prepared
        // BaseNativeAdView.
        assertTrue(shown.get(0) instanceof BaseNativeAdView);
        idle();
        // After one more idle, the load listener for the first location still holds exactly one
        // entry.
        assertEquals(1, got.size());
    }

    @Test
    public void aNativeAdLoadFailingAfterAnotherWasDeliveredIsNotReported() throws Exception {
        // Only the first ad loads ahead; the second, with no fill, starts loading when one is asked for.
        init(ad("sh_native_two", "native_ad", "ADMOB", "native_ad", "sh_native_two", 10).put("pre_load", true),
                ad("sh_native_two", "native_ad", "ADMOB", "native_ad", "", 5));
        waitReady("sh_native_two");
        List<Object> got = new ArrayList<>();
        ads.loadNativeAd("sh_native_two", recordLoads(got));
        waitUntil(() -> events.has("load_failed:native_ad:sh_native_two"));
        idle();
        // The second ad's failure is recorded in `events`. The load listener, which already got
        // the first ad's proxy, receives no error code for it.
        assertEquals(1, got.size());
        assertTrue(got.get(0) instanceof NativeAdProxy);
    }

    @Test
    public void aNativeAdThatCouldNotBeShownStaysReady() {
        init(ad("sh_native_kept", "native_ad", "ADMOB", "native_ad", "sh_native_kept", 10));
        ads.loadAd("sh_native_kept");
        waitReady("sh_native_kept");
        List<Object> shown = new ArrayList<>();
        ads.showNativeAd("sh_native_kept", recordViews(null, shown));
        idle();
        // With a null context the show fails, and the helper records error code 2. The location
        // still reports ready afterwards.
        assertEquals("[2]", shown.toString());
        assertTrue(ads.isReady("sh_native_kept"));
    }

    /** Takes every proxy; records each one, or the error code of each failure. */
    private static NativeAdLoadListener recordLoads(final List<Object> got) {
        return new NativeAdLoadListener() {
            @Override
            public void onFailed(int errorCode, String errorMessage) {
                got.add(errorCode);
            }

            @Override
            public boolean onLoaded(NativeAdProxy proxy) {
                got.add(proxy);
                return true;
            }
        };
    }

    /** Shows in the given context; records each prepared view, or the error code of each failure. */
    private static NativeAdDisplayHelper recordViews(final Context context, final List<Object> shown) {
        return new NativeAdDisplayHelper() {
            @Override
            public void onFailed(int errorCode, String errorMessage) {
                shown.add(errorCode);
            }

            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public int getViewStyle(AdPlatform platform) {
                return 0;
            }

            @Override
            public void onViewPrepared(BaseNativeAdView view) {
                shown.add(view);
            }
        };
    }
}

/*
 * Drives ADManager through PlatformAdKindsTest's helpers. Each test builds a JSON array of ad
 * entries with ad, hands it to start, and acts on an ad by its location. It then uses waitFor to
 * poll until the Recorder's event string for that location reaches a known point, and compares the
 * whole string. Every test that uses ADManager makes its Recorder before calling start and reads a
 * location's events as one space-separated string. The AdColony test skips ADManager and calls
 * RewardListenerDispatcher directly.
 */
package com.brinedor.adlib.platforms;

import static com.brinedor.adlib.platforms.PlatformAdKindsTest.ad;
import static com.brinedor.adlib.platforms.PlatformAdKindsTest.start;
import static com.brinedor.adlib.platforms.PlatformAdKindsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.brinedor.adlib.ADManager;
import com.brinedor.adlib.common.NativeAdLoadListener;
import com.brinedor.adlib.nativead.NativeAdProxy;
import com.fendedex.game.wordguess.UnityPlayerActivity;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import unnamed.RewardListenerDispatcher;

/**
 * Platform paths the kinds table does not take: a MoPub ad shown in the app's own view, an Amazon banner loaded
 * with no activity, an AppLovin interstitial without a zone, banners shown again after a reload, CloudMobi and Altamob native ads
 * handed to a listener that waits for them, a Unity reward video without a placement id, an AdColony reward whose
 * listener registers another.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = PlatformAdKindsTest.OWN_SANDBOX)
public class PlatformSlipsTest {

    /**
     * No show call is made here, yet 'shown' is expected between the load and the click; the click
     * on the test's own view supplies 'clicked'.
     */
    @Test
    public void moPubAdInTheAppsOwnViewReportsItsClick() throws Exception {
        String location = "t8b_mopub_own_view";
        PlatformAdKindsTest.Recorder recorder = new PlatformAdKindsTest.Recorder();
        // The view belongs to the activity that start brings up and is never added to a layout;
        // the ad only gets it through registerViewForInteraction.
        final View view = new View(start(new JSONArray()
                .put(ad("MOPUB", "native_ad", "native_ad", location, "mopub-unit", 10))).get());
        ADManager.getInstance().loadNativeAd(location, new NativeAdLoadListener() {
            @Override public void onFailed(int errorCode, String errorMessage) { }
            @Override public boolean onLoaded(NativeAdProxy proxy) {
                proxy.registerViewForInteraction(view);
                return true;
            }
        });
        // Clicking before the ad has set a click listener on the view would do nothing, so the
        // test polls until one is set.
        waitFor(() -> view.hasOnClickListeners());
        view.performClick();
        assertEquals("loaded shown clicked", recorder.of(location));
    }

    @Test
    public void amazonBannerLoadWithNoActivityFails() throws Exception {
        String location = "t8b_amazon_no_activity";
        PlatformAdKindsTest.Recorder recorder = new PlatformAdKindsTest.Recorder();
        // The activity is paused, stopped and destroyed right after start, so when loadAd runs, no
        // activity from this test is alive.
        start(new JSONArray().put(ad("AMAZON", "banner", "banner", location, "amazon-unit", 10))).pause().stop().destroy();
        ADManager.getInstance().loadAd(location);
        // Waits for the first event of any kind. The assertion then expects exactly one event,
        // 'failed:' followed by the platform name, and nothing added while the new activity is set
        // up.
        waitFor(() -> !recorder.of(location).isEmpty());
        // The app's screen comes back, for the platforms that wait for one in the tests that follow.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        assertEquals("failed:AMAZON", recorder.of(location));
    }

    @Test
    public void appLovinInterstitialWithoutZoneReportsItsShow() throws Exception {
        String location = "t8b_applovin_no_zone";
        PlatformAdKindsTest.Recorder recorder = new PlatformAdKindsTest.Recorder();
        // The entry's unit argument is empty, which is the case without a zone.
        start(new JSONArray().put(ad("AppLovin", "interstitial", "interstitial", location, "", 10)));
        ADManager.getInstance().loadAd(location);
        // The show is asked for only once the load is on record. The final string must be exactly
        // load, show and close, with nothing in between.
        waitFor(() -> recorder.of(location).contains("loaded"));
        ADManager.getInstance().showInterstitial(location);
        waitFor(() -> recorder.of(location).endsWith("closed"));
        assertEquals("loaded shown closed", recorder.of(location));
    }

    /** Lets the screen lay out again, as it does when the app scrolls or resizes. */
    static void relayout(View view) {
        // requestLayout only flags the view; advancing the main looper by 100 ms lets the layout
        // pass and any tasks posted within that time run.
        view.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void aBannerShownAgainAfterItsReloadReportsOneShowEachTime() throws Exception {
        String[] platforms = {"ADMOB", "AppLovin", "Heyzap"};
        PlatformAdKindsTest.Recorder recorder = new PlatformAdKindsTest.Recorder();
        JSONArray config = new JSONArray();
        for (String platform : platforms) {
            // Reloaded a second after it closes.
            config.put(ad(platform, "banner", "banner", "i16b_banner_again_" + platform, "banner-again", 10)
                    .put("extension", "{cache_interval: 1000}"));
        }
        Activity activity = start(config).get();
        FrameLayout container = new FrameLayout(activity);
        // -1 is MATCH_PARENT for both sizes, so the container fills the content area.
        activity.addContentView(container, new ViewGroup.LayoutParams(-1, -1));

        // Mismatches are collected per location instead of asserted at once, so one run reports
        // every platform that goes wrong; an empty string means all three matched.
        StringBuilder wrong = new StringBuilder();
        for (String platform : platforms) {
            String location = "i16b_banner_again_" + platform;
            ADManager.getInstance().loadAd(location);
            // Two rounds per platform. In round 0 the test waits for the first 'loaded' and shows.
            // In round 1, removeBanner adds 'closed', the reload adds 'loaded', and the banner is
            // shown again, giving 'loaded shown closed loaded shown'.
            for (int show = 0; show < 2; show++) {
                if (show > 0) {
                    ADManager.getInstance().removeBanner(location);
                    relayout(container);
                }
                // In round 1 the string ends in 'closed' right after removal, so this wait ends
                // only once the reload has been reported.
                waitFor(() -> recorder.of(location).endsWith("loaded"));
                // The screen lays out before the show and twice while the banner is on it.
                relayout(container);
                ADManager.getInstance().showBanner(container, location);
                relayout(container);
                relayout(container);
            }
            if (!recorder.of(location).equals("loaded shown closed loaded shown")) {
                wrong.append(location).append(": ").append(recorder.of(location)).append('\n');
            }
            // This removal comes after the comparison, so its close event never enters the checked
            // string.
            ADManager.getInstance().removeBanner(location);
        }
        assertEquals("", wrong.toString());
    }

    @Test
    public void nativeAdsHandedToAWaitingListenerReportTheirClicks() throws Exception {
        String[] kinds = {"native_ad", "normal_native", "ALTA"};
        PlatformAdKindsTest.Recorder recorder = new PlatformAdKindsTest.Recorder();
        JSONArray config = new JSONArray();
        for (String kind : kinds) {
            // ALTA is a platform, not a CMOBI kind: its entry uses the ALTA platform with kind
            // native_ad, while the other two use CMOBI with the kind itself. All three locations
            // end in the kind string.
            config.put(kind.equals("ALTA") ? ad("ALTA", "native_ad", "native_ad", "i16b_cmobi_waiting_" + kind, "alta-waiting", 10)
                    : ad("CMOBI", kind, "native_ad", "i16b_cmobi_waiting_" + kind, "cmobi-waiting-" + kind, 10));
        }
        final Activity activity = start(config).get();
        final FrameLayout container = new FrameLayout(activity);
        activity.addContentView(container, new ViewGroup.LayoutParams(-1, -1));
        for (String kind : kinds) {
            ADManager.getInstance().loadNativeAd("i16b_cmobi_waiting_" + kind, new NativeAdLoadListener() {
                @Override public void onFailed(int errorCode, String errorMessage) { }
                @Override public boolean onLoaded(NativeAdProxy proxy) {
                    // Each loaded ad's default view goes into the shared container, so the child
                    // count shows how many of the three have arrived.
                    container.addView(proxy.getDefaultView(activity, 0));
                    return true;
                }
            });
        }
        waitFor(() -> container.getChildCount() == kinds.length);

        for (int i = 0; i < kinds.length; i++) {
            // Every child is clicked, so the order in which the ads arrived does not matter.
            // Results are then read per location in the order of kinds, which fixes the expected
            // string.
            PlatformAdKindsTest.click(container.getChildAt(i));
        }
        StringBuilder events = new StringBuilder();
        for (String kind : kinds) {
            events.append(kind).append(": ").append(recorder.of("i16b_cmobi_waiting_" + kind)).append('\n');
        }
        assertEquals("native_ad: loaded shown clicked\nnormal_native: loaded shown clicked\nALTA: loaded shown clicked\n", events.toString());
    }

    @Test
    public void unityRewardVideoWithoutPlacementRewardsItsCompletedView() throws Exception {
        String location = "i16b_unity_default_placement";
        PlatformAdKindsTest.Recorder recorder = new PlatformAdKindsTest.Recorder();
        start(new JSONArray().put(ad("Unity", "reward_video", "reward_video", location, "", 10)));
        // No loadAd call is made; the test waits until the setup done by start alone makes the ad
        // ready.
        waitFor(() -> ADManager.getInstance().isReady(location));
        // A null listener is passed, and the show, reward and close events are still expected in
        // the recorder.
        ADManager.getInstance().showRewardVideoAd(location, null);
        waitFor(() -> recorder.of(location).endsWith("closed"));
        // Leading 'loaded ' entries are dropped however many there are, e.g. 'loaded loaded shown
        // rewarded closed' becomes 'shown rewarded closed', so only the part from the show onward
        // is pinned.
        assertEquals("shown rewarded closed", recorder.of(location).replaceFirst("^(loaded )+", ""));
    }

    @Test
    public void adColonyRewardReachesEveryListenerWhenOneRegistersAnother() throws Exception {
        // Three listeners take part: two registered up front, and a third that the first registers
        // while handling the reward.
        final RewardListenerDispatcher dispatcher = new RewardListenerDispatcher();
        final List<String> heard = new ArrayList<>();
        dispatcher.addListener(new AdColonyRewardListener() {
            @Override public void onReward(AdColonyReward reward) {
                heard.add("first");
                dispatcher.addListener(r -> heard.add("added"));
            }
        });
        dispatcher.addListener(r -> heard.add("second"));
        // The SDK makes the reward; its constructor is not public.
        Constructor<AdColonyReward> reward = AdColonyReward.class.getDeclaredConstructor(String.class);
        reward.setAccessible(true);
        dispatcher.onReward(reward.newInstance("ac-zone"));
        // The expected list has 'first' before 'second' and no 'added': the listener added during
        // delivery does not hear this reward, and 'second' still does.
        assertEquals("[first, second]", heard.toString());
    }
}

/*
 * Covers the control calls of the inherited `ads` object: loading a location and readiness, the
 * global, reward and per-kind switches, adding and removing listeners, a task whose load throws,
 * and the event sink with the user type. Each test configures its own ads with init. It checks
 * state through isReady, show results, the `events` record or lists filled by anonymous listeners.
 */
package com.brinedor.adlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.event.EventLevel;
import com.brinedor.adlib.event.EventLog;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.AdPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AdPool;
import unnamed.AdTask;

/** loadAd, isReady, the enable switches, the listeners, the event sink and the user type. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerControlTest extends AdLibTestBase {

    @Test
    public void loadAdLoadsEveryAdOfTheLocationAndIsReadyTellsWhenOneIs() {
        init(ad("ct_load", "interstitial", "ADMOB", "interstitial", "ct_load_i", 10),
                ad("ct_load", "banner", "ADMOB", "banner", "ct_load_b", 5));
        // Before any load, neither a configured location nor one missing from the config is ready.
        assertFalse(ads.isReady("ct_load"));
        assertFalse(ads.isReady("ct_unknown"));

        ads.loadAd("ct_load");
        // One loadAd must bring both the interstitial and the banner of the location to loaded.
        waitUntil(() -> events.has("loaded:interstitial:ct_load") && events.has("loaded:banner:ct_load"));
        assertTrue(ads.isReady("ct_load"));
    }

    @Test
    public void switchesTurnShowsAndConfiguredKindsOff() {
        init(ad("ct_switch", "interstitial", "ADMOB", "interstitial", "ct_switch", 10),
                ad("ct_reward", "reward_video", "FB", "reward_video", "ct_reward", 10));
        ads.loadAd("ct_switch");
        ads.loadAd("ct_reward");
        waitReady("ct_switch");
        waitReady("ct_reward");

        ads.setAdEnable(false);
        assertFalse(ads.isAdEnable());
        List<Boolean> result = new ArrayList<>();
        // With ads switched off, the result is false and arrives before any idle.
        ads.showInterstitial("ct_switch", result::add);
        assertEquals("[false]", result.toString());
        // Each switch is turned back on right after its check, so the next step starts with that
        // switch on.
        ads.setAdEnable(true);

        ads.setRewardAdEnable(false);
        assertFalse(ads.isRewardAdEnable());
        VideoEvents caller = new VideoEvents();
        ads.showRewardVideoAd("ct_reward", caller);
        idle();
        // With reward ads off, the caller's listener hears nothing at all, even after idle.
        assertTrue(caller.log.isEmpty());
        ads.setRewardAdEnable(true);

        ads.setAdEnable(AdKind.banner, false);
        assertFalse(ads.isAdEnable(AdKind.banner));
        init(ad("ct_off", "banner", "ADMOB", "banner", "ct_off", 10),
                ad("ct_on", "interstitial", "ADMOB", "interstitial", "ct_on", 10));
        ads.loadAd("ct_off");
        ads.loadAd("ct_on");
        waitReady("ct_on");
        // The banner location is configured but never becomes ready while its kind is off. Waiting
        // for the interstitial first gives the banner the same time to load.
        assertFalse(ads.isReady("ct_off"));
        ads.setAdEnable(AdKind.banner, true);
    }

    @Test
    public void turningOneKindOffKeepsTheAdsSwitchedOff() {
        ads.setAdEnable(false);
        ads.setAdEnable(AdKind.banner, false);
        // With the global switch off, every kind reads as off, even a kind never switched off
        // itself.
        assertFalse(ads.isAdEnable(AdKind.interstitial));
        ads.setAdEnable(AdKind.banner, true);
    }

    @Test
    public void aListenerRemovingItselfOnAnEventLetsTheNextListenerHearIt() {
        init(ad("ct_self", "interstitial", "ADMOB", "interstitial", "ct_self", 10));
        Events next = new Events();
        // This listener removes itself inside the loaded callback. The listener added after it
        // must still receive that same event.
        ads.addAdListener(new Events() {
            @Override
            public void onAdLoaded(AdPlatform platform, AdKind adKind, String location) {
                ads.removeAdListener(this);
            }
        });
        ads.addAdListener(next);
        ads.loadAd("ct_self");
        waitReady("ct_self");
        ads.removeAdListener(next);
        assertTrue(next.has("loaded:interstitial:ct_self"));
    }

    @Test
    public void aLoadThatThrowsLetsTheNextLoadTryAgain() {
        init(ad("ct_throw", "interstitial", "ADMOB", "interstitial", "ct_throw", 10));
        // The first configured ad of the location supplies the manager for a hand-made task.
        AdObject ad = AdPool.getAds("ct_throw").get(0);
        final List<String> tries = new ArrayList<>();
        AdTask task = new AdTask(ad.getManager(), AdKind.interstitial, "ct_throw_sdk") {
            @Override
            protected int getDefaultInterval() {
                return 60000;
            }

            @Override
            protected void loadAd(AdObject ad) {
                tries.add(ad.getLocation());
                throw new IllegalStateException("sdk not ready");
            }
        };
        // task.load must not let the exception out, or the test would stop here. The second call
        // reaching loadAd shows that the failed try leaves the task able to start again.
        task.load(ad);
        task.load(ad);
        assertEquals("[ct_throw, ct_throw]", tries.toString());
    }

    @Test
    public void aRemovedListenerGetsNoMoreEvents() {
        init(ad("ct_listen", "interstitial", "ADMOB", "interstitial", "ct_listen", 10));
        Events other = new Events();
        ads.addAdListener(other);
        ads.loadAd("ct_listen");
        waitReady("ct_listen");
        assertTrue(other.has("loaded:interstitial:ct_listen"));

        ads.removeAdListener(other);
        ads.showInterstitial("ct_listen");
        idle();
        assertTrue(events.has("displayed:interstitial:ct_listen"));
        // After removal, the listener still holds only its single loaded entry, while the shared
        // record sees the display.
        assertEquals(1, other.log.size());
    }

    @Test
    public void libraryEventsGoToTheGivenEventLogWithTheUserType() {
        init(ad("ct_log", "interstitial", "ADMOB", "interstitial", "ct_log", 10));
        ads.loadAd("ct_log");
        waitReady("ct_log");
        final List<String> logged = new ArrayList<>();
        // Each overload records its own form. The map form writes the name followed by the
        // usertype parameter, so the second check needs the display event to carry usertype
        // paying.
        ads.updateEventLog(new EventLog() {
            @Override
            public void event(EventLevel level, String name) {
                logged.add(name);
            }

            @Override
            public void event(EventLevel level, String name, String displayName, String value) {
                logged.add(name + " " + displayName + "=" + value);
            }

            @Override
            public void event(EventLevel level, String name, Map<String, String> parameters) {
                logged.add(name + " " + parameters.get("usertype"));
            }
        });
        // The user type is set after the sink is attached, so its change is recorded by the sink.
        ads.setUserType("paying");
        ads.showInterstitial("ct_log");
        idle();
        ads.updateEventLog(null);
        assertTrue(logged.contains("adlib_user_type_changed : paying"));
        assertTrue(logged.contains("adlib_platform_AdMob_displayed paying"));
    }
}

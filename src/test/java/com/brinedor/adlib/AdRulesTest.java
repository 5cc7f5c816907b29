/*
 * These tests drive the ad library through its manager with small configs of ad entries and sys_*
 * keys, then check the ordered results of show calls and the counted load and display events. Each
 * test uses its own ru_* locations, so ads and counts left by other tests in the same process do
 * not mix in. A typical test loads every ad of a location, makes a series of show requests, and
 * compares the booleans handed to the show callback with an expected list. Interval rules are
 * exercised with real sleeps, while the location delay is exercised by advancing the main looper's
 * clock.
 */
package com.brinedor.adlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.common.ExtendedConfigListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.AdConfigCache;
import unnamed.AdPool;
import unnamed.SerialLoader;

/** The rules the show jobs rest on: the interstitial gates, priority order, serial loading, the sys_* keys. */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest extends AdLibTestBase {

    /**
     * Collects each show callback's boolean in call order; assertions compare its toString, such
     * as "[true, false]", so every show in a test adds exactly one entry.
     */
    private final List<Boolean> results = new ArrayList<>();

    private void show(String location) {
        // Idling after the request lets the queued main-thread work, and with it the callback, run
        // before the next show or assertion.
        ads.showInterstitial(location, results::add);
        idle();
    }

    private void loadAll(String location, int count) {
        ads.loadAd(location);
        // The count is the number of ads configured for the location, so the wait ends only when
        // every one of them has loaded.
        waitUntil(() -> events.count("loaded:interstitial:" + location) >= count);
    }

    @Test
    public void intervalCountSkipsThatManyRequestsAfterAShowAndProbabilityZeroNeverShows() {
        // With an interval count of 2, a show is followed by two refused requests: the four shows
        // give true, false, false, true and use both loaded ads. A probability of 0 makes the
        // fifth show, at ru_prob, false.
        init(ad("ru_count", "interstitial", "ADMOB", "interstitial", "ru_count_1", 30),
                ad("ru_count", "interstitial", "ADMOB", "interstitial", "ru_count_2", 20),
                ad("ru_prob", "interstitial", "ADMOB", "interstitial", "ru_prob", 10),
                entry("key", "sys_location_interval_count", "location", "ru_count", "value", "2"),
                entry("key", "sys_location_probability", "location", "ru_prob", "probability", 0));
        loadAll("ru_count", 2);
        loadAll("ru_prob", 1);

        for (int i = 0; i < 4; i++) {
            show("ru_count");
        }
        show("ru_prob");
        assertEquals("[true, false, false, true, false]", results.toString());
        assertEquals(2, events.count("displayed:interstitial:ru_count"));
        // The probability refusal takes nothing out of the pool, so ru_prob's only ad is still
        // loaded.
        assertTrue(ads.isReady("ru_prob"));
    }

    @Test
    public void globalAndLocationIntervalsHoldShowsBackUntilTheyHavePassed() {
        // The global interval is 500 ms and ru_gap_a's own interval is 1500 ms. Trace: a shows; b
        // is refused by the global interval; after 600 ms a is still inside its 1500 ms, while b
        // is past 500 ms and shows; about 1600 ms after its first show, a shows again.
        init(ad("ru_gap_a", "interstitial", "ADMOB", "interstitial", "ru_gap_a1", 20),
                ad("ru_gap_a", "interstitial", "ADMOB", "interstitial", "ru_gap_a2", 10),
                ad("ru_gap_b", "interstitial", "ADMOB", "interstitial", "ru_gap_b", 10),
                entry("key", "sys_interstitial_interval_time", "value", 500),
                entry("key", "sys_location_interval_time", "location", "ru_gap_a", "value", "1500"));
        loadAll("ru_gap_a", 2);
        loadAll("ru_gap_b", 1);
        sleep(500); // an earlier test's interstitial may have closed less than the global interval ago

        show("ru_gap_a");
        show("ru_gap_b");
        sleep(600);
        show("ru_gap_a");
        show("ru_gap_b");
        sleep(1000);
        show("ru_gap_a");
        assertEquals("[true, false, false, true, true]", results.toString());
    }

    @Test
    public void dailyMaximumStopsInterstitialsAndTheAppsOwnMaximumComesFirst() {
        // The count is read before init because it may already be above zero. The config maximum
        // of today + 1 lets exactly one more show through.
        int today = cache().getTodayCount(AdKind.interstitial);
        init(ad("ru_max", "interstitial", "ADMOB", "interstitial", "ru_max1", 30),
                ad("ru_max", "interstitial", "ADMOB", "interstitial", "ru_max2", 20),
                ad("ru_max", "interstitial", "ADMOB", "interstitial", "ru_max3", 10),
                entry("key", "sys_interstitial_max_of_day", "value", "" + (today + 1)));
        loadAll("ru_max", 3);

        show("ru_max");
        show("ru_max");
        // Raising the app's own maximum to today + 2 lets the third show through although the
        // config's maximum is already reached, and the fourth show then stops at the new limit.
        ads.setInterstitialMaxShowTimes(today + 2);
        show("ru_max");
        show("ru_max");
        assertEquals("[true, false, true, false]", results.toString());
        assertEquals(today + 2, cache().getTodayCount(AdKind.interstitial));
    }

    @Test
    public void adsOfALocationAreShownInPriorityOrder() {
        // The FB ad has priority 10 and the AdMob ad 5, and the higher number is displayed first.
        // The config uses the short names FB and ADMOB, whereas the event names use Facebook and
        // AdMob.
        init(ad("ru_prio", "interstitial", "ADMOB", "interstitial", "ru_prio", 5),
                ad("ru_prio", "interstitial", "FB", "interstitial", "ru_prio", 10));
        loadAll("ru_prio", 2);

        show("ru_prio");
        assertTrue(events.has("displayed:interstitial:ru_prio:Facebook"));
        assertFalse(events.has("displayed:interstitial:ru_prio:AdMob"));
        show("ru_prio");
        assertTrue(events.has("displayed:interstitial:ru_prio:AdMob"));
    }

    @Test
    public void serialAdsLoadOneAfterAnotherUntilOneHasLoaded() throws Exception {
        // The empty unit id makes the AdMob ad fail, and the test expects the next serial ad, FB,
        // to load after it. Only ru_serial_a's default group gets a 300 ms wait; ru_serial_b has
        // none set.
        JSONObject failing = ad("ru_serial_a", "interstitial", "ADMOB", "interstitial", "", 10);
        JSONObject next = ad("ru_serial_a", "interstitial", "FB", "interstitial", "ru_serial_a", 5);
        JSONObject first = ad("ru_serial_b", "interstitial", "ADMOB", "interstitial", "ru_serial_b", 10);
        JSONObject second = ad("ru_serial_b", "interstitial", "FB", "interstitial", "ru_serial_b", 5);
        for (JSONObject serial : new JSONObject[]{failing, next, first, second}) {
            serial.put("serial", true);
        }
        // An ad that fails, or gives no answer within the group's wait, lets the next one load.
        init(failing, next, first, second,
                entry("key", "sys_serial_max_wait_time", "location", "ru_serial_a", "serial_group", "default", "value", "300"));

        ads.loadAd("ru_serial_a");
        waitUntil(() -> events.has("loaded:interstitial:ru_serial_a:Facebook"));

        ads.loadAd("ru_serial_b");
        waitUntil(() -> events.has("loaded:interstitial:ru_serial_b:AdMob"));
        // The sleep and idle give a following ad time to start; the assertion below shows that a
        // successful load ends the chain.
        sleep(300);
        idle();
        assertFalse(events.has("loaded:interstitial:ru_serial_b:Facebook"));
    }

    @Test
    public void aSerialGroupWhoseAdsAllFailedLoadsAnAdAddedAfterwards() throws Exception {
        // put returns the same JSONObject, which lets the serial flag be added inline.
        JSONObject failing = ad("ru_serial_c", "interstitial", "ADMOB", "interstitial", "", 10).put("serial", true);
        JSONObject later = ad("ru_serial_c", "interstitial", "FB", "interstitial", "ru_serial_c", 5).put("serial", true);
        init(failing, later,
                entry("key", "sys_serial_max_wait_time", "location", "ru_serial_c", "serial_group", "default", "value", "50"));
        // The loader is made directly, not through loadAd, so that ads can be handed to it one at
        // a time.
        SerialLoader loader = new SerialLoader("ru_serial_c");

        // Only the first pooled ad is added at this point; with a 50 ms wait, the worker has long
        // finished with it before the sleep ends.
        loader.addAd(AdPool.getAds("ru_serial_c").get(0));
        sleep(300); // the group's worker has given up on its only ad and ended
        loader.addAd(AdPool.getAds("ru_serial_c").get(1));
        waitUntil(() -> events.has("loaded:interstitial:ru_serial_c:Facebook"));
    }

    @Test
    public void sysKeysAreReadWhateverTheirCaseOrValueTypeAndOtherKeysGoToTheApp() {
        List<String> custom = new ArrayList<>();
        // Collects the key of every entry passed on as custom config; the expected "[ru_custom]"
        // shows that no sys_* key, in upper or lower case, reaches the app.
        ads.setExtendedConfigListener(new ExtendedConfigListener() {
            @Override
            public boolean dealAdConfig(JSONObject adEntry, String location) {
                return false;
            }

            @Override
            public void dealCustomConfig(JSONObject entry) {
                custom.add(entry.optString("key"));
            }
        });
        // The second sys_location_interval_time, whose value "soon" is not a number, leaves the
        // earlier 300 in place. The ad with the unknown kind never loads, which is why exactly one
        // loaded event is counted. Numbers are read both from JSON numbers (1500, 700, 7) and from
        // strings ("4", "300").
        init(ad("ru_sys", "interstitial", "ADMOB", "interstitial", "ru_sys", 10),
                ad("ru_sys", "no_such_kind", "ADMOB", "interstitial", "ru_sys_bad", 10),
                entry("key", "SYS_LOCATION_DELAY", "location", "ru_sys", "delay", 250),
                entry("key", "sys_location_interval_time", "location", "ru_sys", "value", "300"),
                entry("key", "sys_location_interval_time", "location", "ru_sys", "value", "soon"),
                entry("key", "sys_enable_cache_low_ad", "value", "false"),
                entry("key", "sys_ads_interval_time", "ad_kind", "app_back", "value", 1500),
                entry("key", "sys_ads_show_max_of_day", "ad_kind", "app_back", "value", "4"),
                entry("key", "sys_external_policy_enable", "value", "false"),
                entry("key", "sys_serial_max_wait_time", "location", "ru_sys", "serial_group", "g", "value", 700),
                entry("key", "sys_app_back_location", "value", "ru_sys_back"),
                entry("key", "sys_app_back_loading_wait_seconds", "value", 7),
                entry("key", "sys_baidu_config_json", "value", "{}"),
                entry("key", "ru_custom", "value", "1"));
        loadAll("ru_sys", 1);

        AdConfigCache c = cache();
        assertEquals(300, c.getPlatformIntervalTime("ru_sys"));
        assertFalse(c.isCacheLowAdEnabled());
        assertEquals(1500, c.getIntervalTime(AdKind.app_back));
        assertEquals(4, c.getMaxShowTimes(AdKind.app_back));
        assertFalse(c.isExternalAdPolicyEnabled());
        assertEquals(700, c.getSerialWaitTime("ru_sys", "g"));
        assertEquals("ru_sys_back", c.getAppBackDefLocation());
        assertEquals(7, c.getAppBackLoadingWaitSecs());
        assertEquals("{}", c.getBaiduConfig());
        assertEquals("[ru_custom]", custom.toString());
        assertEquals(1, events.count("loaded:interstitial:ru_sys"));

        // The location's delay holds the show back.
        ads.showInterstitial("ru_sys", results::add);
        // The upper-case SYS_LOCATION_DELAY of 250 ms is honoured: a plain idle runs only work
        // that is already due, so no result arrives yet.
        idle();
        assertTrue(results.isEmpty());
        // Advancing the looper's clock by the 250 ms delay runs the delayed show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals("[true]", results.toString());
    }
}

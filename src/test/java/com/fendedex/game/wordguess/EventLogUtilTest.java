/*
 * Checks, under Robolectric, that the game's event logging sends each event to the analytics
 * loggers it selects, by reading what each logger wrote to the Android log that ShadowLog
 * captures. Each test first starts the main activity so the loggers exist, then clears the
 * captured log. The reached helper is the single probe for every assertion: it tells whether any
 * line under a log tag contains a given text.
 */
package com.fendedex.game.wordguess;

import static com.alsarix.statisticslib.EventLogUtil.P_Fabric;
import static com.alsarix.statisticslib.EventLogUtil.P_Firebase;
import static com.alsarix.statisticslib.EventLogUtil.P_Flurry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EventLogUtilTest {

    /**
     * Logger tags, in the order that the expected-result arrays in
     * platformMaskChoosesTheSdksInEveryFlagOverload are indexed by.
     */
    private static final String[] SDKS = {"Crashlytics", "Answers", "Flurry", "FirebaseAnalytics", "AppsFlyer", "FacebookAppEvents"};

    private Activity activity;

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Clearing after setup drops whatever the activity logged while starting, so a match can
        // only come from the call under test.
        ShadowLog.clear();
    }

    private static boolean reached(String tag, String event) {
        // This is a substring match, so an event name also matches any longer message that
        // contains it; event names within one test must not be substrings of each other.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(event));
    }

    @Test
    public void eventReachesEverySdkAndTheCheckReport() {
        EventLogUtil.logEvent(activity, "Level Done", "level", "12");
        for (String sdk : SDKS) {
            assertTrue(sdk, reached(sdk, "Level Done"));
        }
        assertTrue(reached("EventCheckReport", "Level Done"));
    }

    @Test
    public void platformMaskChoosesTheSdksInEveryFlagOverload() {
        Map<String, String> hint = Collections.singletonMap("word", "CAT");
        // Each of the three overloads (map, key/value pair, no parameters) takes a platform mask,
        // and only the mask decides which tags receive the event.
        EventLogUtil.logEvent(activity, P_Flurry | 0x10000, "Hint Used", hint);
        EventLogUtil.logEvent(activity, P_Fabric | P_Firebase | 0x1000, "Coins Spent", "coins", "20");
        EventLogUtil.logEvent(activity, P_Flurry, "Daily Open");

        // One flag per SDKS entry: true where that tag must log the event and false where it must
        // not, so both a missing and an extra delivery fail; for example, Daily Open with P_Flurry
        // alone is expected only at index 2, "Flurry".
        boolean[] hintReached = {false, false, true, false, true, false};
        boolean[] coinsReached = {true, true, false, true, false, true};
        boolean[] dailyReached = {false, false, true, false, false, false};
        for (int i = 0; i < SDKS.length; i++) {
            assertEquals(SDKS[i], hintReached[i], reached(SDKS[i], "Hint Used"));
            assertEquals(SDKS[i], coinsReached[i], reached(SDKS[i], "Coins Spent"));
            assertEquals(SDKS[i], dailyReached[i], reached(SDKS[i], "Daily Open"));
        }
    }

    @Test
    public void purchaseRevenueReachesFlurryAnswersAppsFlyerAndFacebook() {
        EventLogUtil.logPurchase(activity, "Coin Pack", "coins_100", 1, 0.99, "USD", "order-7", "coins",
                new HashMap<String, String>());
        assertTrue(reached("Flurry", "logPayment: Coin Pack coins_100"));
        assertTrue(reached("Answers", "logPurchase"));
        assertTrue(reached("AppsFlyer", "trackEvent: af_purchase"));
        assertTrue(reached("FacebookAppEvents", "logPurchase"));
    }

    @Test
    public void purchaseWithACurrencySymbolStillReachesFlurryAndAppsFlyer() {
        // This is the same purchase with "$" as the currency; only the Flurry and AppsFlyer lines
        // are asserted.
        EventLogUtil.logPurchase(activity, "Coin Pack", "coins_100", 1, 0.99, "$", "order-8", "coins",
                new HashMap<String, String>());
        assertTrue(reached("Flurry", "logPayment: Coin Pack coins_100"));
        assertTrue(reached("AppsFlyer", "trackEvent: af_purchase"));
    }

    @Test
    public void facebookLogUtilSendsToFacebookAndTheCheckReport() {
        FBLogUtil.FBLogUtil("Share Done", "1.5", Collections.singletonMap("to", "friend"));
        // The value here is not a number; the expectations below show that this event skips the
        // Facebook tag but is still reported under EventCheckReport.
        FBLogUtil.FBLogUtil("Share Cancel", "not a number", Collections.singletonMap("to", "friend"));
        FBLogUtil.FBLogPurchase("2.99", "USD");

        assertTrue(reached("FacebookAppEvents", "logEvent: Share Done 1.5"));
        assertFalse(reached("FacebookAppEvents", "Share Cancel"));
        assertTrue(reached("EventCheckReport", "Share Cancel"));
        assertTrue(reached("FacebookAppEvents", "logPurchase: 2.99 USD"));
    }
}

/*
 * Loads two interstitials with durations of 1 minute and 30 days. It then moves the Robolectric
 * clock forward to check that each ad stops being ready only after its own duration.
 */
package com.brinedor.adlib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * Expiry of a loaded ad after its "duration" (minutes). The ad classes are instrumented here so
 * that their clock is Robolectric's, which the test moves on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"unnamed", "com.brinedor.adlib.model"})
public class AdExpiryTest extends AdLibTestBase {

    @Test
    public void aLoadedAdIsNoLongerReadyOnceItsDurationHasPassed() throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        // 30 * 24 * 60 = 43200 minutes, which is 30 days.
        init(ad("ex_short", "interstitial", "ADMOB", "interstitial", "ex_short", 10).put("duration", 1),
                ad("ex_month", "interstitial", "ADMOB", "interstitial", "ex_month", 10).put("duration", 30 * 24 * 60));
        ads.loadAd("ex_short");
        ads.loadAd("ex_month");
        waitReady("ex_short");
        waitReady("ex_month");

        // 61 s is just past ex_short's 1-minute duration.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        assertFalse(ads.isReady("ex_short"));
        // By now 29 days and 61 s have passed since loading, still under 30 days, so ex_month
        // stays ready. One more day puts it 61 s past its duration.
        ShadowSystemClock.advanceBy(Duration.ofDays(29));
        assertTrue(ads.isReady("ex_month"));
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        assertFalse(ads.isReady("ex_month"));
    }
}

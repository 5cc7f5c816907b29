/*
 * Drives d, built around a recording b, through calls of a(100, n) spaced by main-looper time, and
 * checks when and how b's a callback fires. listener sets b's fields b_5, c, d and e straight from
 * its four arguments. The callback stores its three arguments in results, where each test reads
 * the flags and stats.
 */
package com.facebook.ads.internal.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// Instrumented so that the stats' clock follows Robolectric's clock.
@Config(instrumentedPackages = "com.facebook.ads.internal.b")
public class ViewabilityCheckTest {

    /**
     * One entry per callback, holding complete, passed and the stats object in that order.
     */
    private final List<Object[]> results = new ArrayList<>();

    private b listener(double threshold, double noViewableLimit, double needed, boolean continuous) {
        b listener = new b() {
            @Override
            public void a(boolean complete, boolean passed, c stats) {
                results.add(new Object[]{complete, passed, stats});
            }
        };
        listener.b_5 = threshold;
        listener.c = noViewableLimit;
        listener.d = needed;
        listener.e = continuous;
        return listener;
    }

    /**
     * Advances the main looper clock by ms, running whatever falls due in that time.
     */
    private static void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Mixes a(100, 100) and a(100, 30) calls, then builds a second d from the first one's g() and
     * the same listener. No result appears until after the fourth 600 ms wait, and then exactly
     * one, with both flags true.
     */
    @Test
    public void passesAfterContinuousViewableTimeAcrossSaveAndRestore() {
        b listener = listener(50, -1, 1, true);
        d check = new d(listener);
        check.a(100, 100);
        wait(600);
        check.a(100, 30);
        wait(600);
        check.a(100, 100);
        check = new d(listener, check.g());
        wait(600);
        check.a(100, 100);
        assertTrue(results.isEmpty());
        wait(600);
        check.a(100, 100);
        check.a(100, 100);

        assertEquals(1, results.size());
        assertTrue((Boolean) results.get(0)[0]);
        assertTrue((Boolean) results.get(0)[1]);
        assertEquals(1.2, ((c) results.get(0)[2]).b().f(), 0.001);
        // A third d, built from the finished one's g() and called once, still leaves one result,
        // so the callback does not fire again.
        new d(listener, check.g()).a(100, 100);
        assertEquals(1, results.size());
    }

    @Test
    public void endsNotPassedWithTestStatsWhenNothingViewableWithinLimit() {
        // Uses only a(100, 10) calls, with 1 as the second listener argument. Nothing arrives
        // after 600 ms; after 1200 ms there is one result, complete but not passed, whose stats e
        // value is near 1.2.
        d check = new d(listener(50, 1, 1, true));
        check.a(100, 10);
        wait(600);
        check.a(100, 10);
        assertTrue(results.isEmpty());
        wait(600);
        check.a(100, 10);

        assertEquals(1, results.size());
        assertTrue((Boolean) results.get(0)[0]);
        assertFalse((Boolean) results.get(0)[1]);
        assertEquals(1.2, ((c) results.get(0)[2]).b().e(), 0.001);
    }
}

/*
 * Queues two downloads on b, one plain URL and one with 64 by 64 arguments, then calls a with a
 * listener. Exactly one callback is expected: a(), run on the test's own thread.
 */
package com.facebook.ads.internal.d;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrecacheBatchTest {

    @Test
    public void runsTheQueuedDownloadsAndReportsDoneOnTheCreatingThread() throws InterruptedException {
        final List<String> calls = new ArrayList<>();
        final Thread main = Thread.currentThread();
        b batch = new b(RuntimeEnvironment.getApplication());
        batch.a("https://cdn.example/video.mp4");
        batch.a("https://cdn.example/icon.png", 64, 64);
        batch.a(new a() {
            @Override
            public void a() {
                calls.add(Thread.currentThread() == main ? "done" : "done off thread");
            }

            @Override
            public void b() {
                calls.add("failed");
            }
        });
        // Polls at most 500 times, sleeping 10 ms and then idling the main looper, about 5 s in
        // all. idle runs tasks posted to the main looper on this thread, which is how the callback
        // can count as 'done'.
        for (int i = 0; i < 500 && calls.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[done]", calls.toString());
    }
}

package com.fendedex.game.wordguess;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The start example (README): Robolectric loads the app from its manifest, this creates the main
 * activity as Android would, runs the main looper for a few seconds and prints what was logged.
 * Run it with: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Runs five seconds of main-looper time, so delayed work posted during startup runs before
        // the log is printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Each log line is followed by its stack trace when it has one.
            System.out.println(item.tag + ": " + item.msg + (item.throwable != null ? "\n" + android.util.Log.getStackTraceString(item.throwable) : ""));
        }
    }
}

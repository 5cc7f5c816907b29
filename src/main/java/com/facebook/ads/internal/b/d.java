/*
 * Runs a viewability test: each visibility sample feeds a whole-test tracker and a viewable-run
 * tracker, and the listener gets one result when the run lasts long enough or the test ends with
 * no viewable time. Later samples are ignored, and g() and the Bundle constructor save and restore
 * all state so a test can resume.
 */
package com.facebook.ads.internal.b;

import android.os.Bundle;

import com.facebook.ads.internal.q.a.o;

public class d implements o<Bundle> {

    private final b listener;
    private final c testStats;
    private c viewableStats;

    private boolean ended = false;
    private boolean passed = false;
    private boolean complete = false;


    public d(b listener) {
        this.listener = listener;
        testStats = new c(listener.b_5);
        viewableStats = new c(listener.b_5);
    }

    public d(b listener, Bundle saveState) {
        this.listener = listener;
        testStats = (c) saveState.getSerializable("testStats");
        viewableStats = (c) saveState.getSerializable("viewableStats");
        this.ended = saveState.getBoolean("ended");
        this.passed = saveState.getBoolean("passed");
        this.complete = saveState.getBoolean("complete");
    }

    private void pass() {
        passed = true;
        finish();
    }

    private void finish() {
        complete = true;
        end();
    }

    private void end() {
        ended = true;
        // Failures report the whole-test stats, and passes report the run that met the duration.
        c stats = !passed ? testStats : viewableStats;
        listener.a(complete, passed, stats);
    }

    public void a(final double percentVisible, final double percentViewable) {

        if (ended)
            return;

        testStats.a(percentVisible, percentViewable);
        viewableStats.a(percentVisible, percentViewable);

        // This is read before the reset below, so this call's pass check uses the duration from
        // before the reset.
        double viewableDurationSeconds = viewableStats.b().f();

        // With listener.e set, a sample below listener.b_5 restarts the run, so the required
        // duration must be continuous.
        if (listener.e && percentViewable < listener.b_5) {
            viewableStats = new c(listener.b_5);
        }

        // Ends without passing once testStats.b().e() exceeds listener.c with no viewable
        // duration; a negative listener.c turns this check off.
        if (listener.c >= 0 && testStats.b().e() > listener.c && viewableDurationSeconds == 0) {
            finish();
            return;
        }

        if (viewableDurationSeconds >= listener.d) {
            pass();
        }
    }

    @Override
    public Bundle g() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("viewableStats", viewableStats);
        bundle.putSerializable("testStats", testStats);
        bundle.putBoolean("ended", ended);
        bundle.putBoolean("passed", passed);
        bundle.putBoolean("complete", complete);
        return bundle;
    }
}

package com.facebook.ads.internal.b;

import android.os.Bundle;

import com.facebook.ads.internal.q.a.o;

public class d implements o<Bundle> {

    private final b c;
    private final c b;
    private c a;

    private boolean d = false;
    private boolean e = false;
    private boolean f = false;


    public d(b listener) {
        this.c = listener;
        b = new c(listener.b_5);
        a = new c(listener.b_5);
    }

    public d(b listener, Bundle saveState) {
        this.c = listener;
        // Restores the state written by g(); the keys must stay in step with it.
        b = (c) saveState.getSerializable("testStats");
        a = (c) saveState.getSerializable("viewableStats");
        this.d = saveState.getBoolean("ended");
        this.e = saveState.getBoolean("passed");
        this.f = saveState.getBoolean("complete");
    }

    private void a() {
        e = true;
        b();
    }

    private void b() {
        f = true;
        c();
    }

    private void c() {
        d = true;
        // The viewable stats are reported only when the test passed; otherwise the test stats go
        // to the listener.
        c stats = !e ? b : a;
        c.a(f, e, stats);
    }

    public void a(final double percentVisible, final double percentViewable) {

        // Once ended, further samples are ignored, so the callback fires at most once.
        if (d)
            return;

        b.a(percentVisible, percentViewable);
        a.a(percentVisible, percentViewable);

        double viewableDurationSeconds = a.b().f();

        // Dropping below the viewable threshold resets the viewable window, so the required
        // duration must be continuous.
        if (c.e && percentViewable < c.b_5) {
            a = new c(c.b_5);
        }

        // A negative limit disables this cutoff; exceeding it with no viewable time completes the
        // test as not passed.
        if (c.c >= 0 && b.b().e() > c.c && viewableDurationSeconds == 0) {
            b();
            return;
        }

        if (viewableDurationSeconds >= c.d) {
            a();
        }
    }

    @Override
    public Bundle g() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("viewableStats", a);
        bundle.putSerializable("testStats", b);
        bundle.putBoolean("ended", d);
        bundle.putBoolean("passed", e);
        bundle.putBoolean("complete", f);
        return bundle;
    }
}

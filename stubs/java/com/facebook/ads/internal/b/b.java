// Stand-in for an Audience Network SDK internal (not served by any registry): only the members the patched classes under src/main/java/com/facebook/ads/internal call.
package com.facebook.ads.internal.b;

// Settings and result listener of a viewability test: b_5 is the viewable threshold, c the longest test time in
// seconds with no viewable time (negative: no limit), d the viewable seconds needed to pass, e whether the viewable
// time must be continuous.
public abstract class b {

    public double b_5;
    public double c;
    public double d;
    public boolean e;

    public abstract void a(boolean complete, boolean passed, c stats);
}

// Stand-in for an Audience Network SDK internal (not served by any registry): only the members the patched classes under src/main/java/com/facebook/ads/internal call.
package com.facebook.ads.internal.b;

import java.io.Serializable;

// Viewability statistics: a(visible, viewable) adds a sample; b().e() is the seconds measured, b().f() the seconds
// with viewable at or above the threshold.
public class c implements Serializable {

    public static class a implements Serializable {

        private double totalSeconds;
        private double viewableSeconds;

        public double e() {
            return totalSeconds;
        }

        public double f() {
            return viewableSeconds;
        }
    }

    private final double threshold;
    private final a durations = new a();
    private long lastSampleMs = -1;
    private boolean lastViewable;

    public c(double threshold) {
        this.threshold = threshold;
    }

    public void a(double percentVisible, double percentViewable) {
        long now = System.currentTimeMillis();
        if (lastSampleMs >= 0) {
            double seconds = (now - lastSampleMs) / 1000.0;
            durations.totalSeconds += seconds;
            if (lastViewable) {
                durations.viewableSeconds += seconds;
            }
        }
        lastSampleMs = now;
        lastViewable = percentViewable >= threshold;
    }

    public a b() {
        return durations;
    }
}

// Stand-in for an Audience Network SDK internal (not served by any registry): only the members the patched classes under src/main/java/com/facebook/ads/internal call.
package com.facebook.ads.internal.q.b;

import android.graphics.Bitmap;

// Blurs a bitmap: a(radius) makes the blurred copy, a() returns it.
public class e {

    private final Bitmap source;
    private Bitmap blurred;

    public e(Bitmap source) {
        this.source = source;
    }

    public void a(int radius) {
        int r = Math.max(1, radius);
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, width / r), Math.max(1, height / r), true);
        blurred = Bitmap.createScaledBitmap(small, width, height, true);
    }

    public Bitmap a() {
        return blurred;
    }
}

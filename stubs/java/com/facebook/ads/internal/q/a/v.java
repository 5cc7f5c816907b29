// Stand-in for an Audience Network SDK internal (not served by any registry): only the members the patched classes under src/main/java/com/facebook/ads/internal call.
package com.facebook.ads.internal.q.a;

import android.graphics.drawable.Drawable;
import android.view.View;

// View helpers.
public class v {

    public static void a(View view, Drawable background) {
        view.setBackground(background);
    }
}

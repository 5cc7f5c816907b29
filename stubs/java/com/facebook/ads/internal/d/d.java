// Stand-in for an Audience Network SDK internal (not served by any registry): only the members the patched classes under src/main/java/com/facebook/ads/internal call.
package com.facebook.ads.internal.d;

import android.content.Context;

// Asset cache. No network here: nothing is fetched, and an asset is served from its own url.
public class d {

    public static d a(Context context) {
        return new d();
    }

    public void a(String url) {
    }

    public String b(String url) {
        return url;
    }
}

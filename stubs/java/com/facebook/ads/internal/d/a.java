// Stand-in for an Audience Network SDK internal (not served by any registry): only the members the patched classes under src/main/java/com/facebook/ads/internal call.
package com.facebook.ads.internal.d;

// Told when a batch of cache downloads has finished: a() all done, b() one failed.
public interface a {

    void a();

    void b();
}

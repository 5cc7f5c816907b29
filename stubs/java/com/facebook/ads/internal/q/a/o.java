// Stand-in for an Audience Network SDK internal (not served by any registry): only the members the patched classes under src/main/java/com/facebook/ads/internal call.
package com.facebook.ads.internal.q.a;

// Something whose state can be saved.
public interface o<T> {

    T g();
}

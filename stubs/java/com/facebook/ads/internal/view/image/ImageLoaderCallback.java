// Stand-in for an Audience Network SDK internal (not served by any registry): only the members the patched classes under src/main/java/com/facebook/ads/internal call.
package com.facebook.ads.internal.view.image;

public interface ImageLoaderCallback {

    void onImagesLoaded();
}

// Stand-in for an Audience Network SDK internal (not served by any registry): only the members the patched classes under src/main/java/com/facebook/ads/internal call.
package com.facebook.ads.internal.view.image;

import android.content.Context;
import android.graphics.Bitmap;

// A target that takes an image and its processed copy.
public interface ImageHolder {

    Context getContext();

    void setImages(Bitmap image, Bitmap processed);
}

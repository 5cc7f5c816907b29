// Stand-in for an Audience Network SDK internal (not served by any registry): only the members the patched classes under src/main/java/com/facebook/ads/internal call.
package com.facebook.ads.internal.d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

// Image loader. No network here: only a local file (a path or a file:// url) gives a bitmap, scaled when a size is given.
public class c {

    public static c a(Context context) {
        return new c();
    }

    public Bitmap a(String url, int width, int height) {
        Bitmap bitmap = url == null ? null : BitmapFactory.decodeFile(url.startsWith("file://") ? url.substring(7) : url);
        return bitmap != null && width > 0 && height > 0 ? Bitmap.createScaledBitmap(bitmap, width, height, true) : bitmap;
    }
}

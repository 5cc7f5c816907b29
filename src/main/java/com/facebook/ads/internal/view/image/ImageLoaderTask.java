/*
 * Downloads an image off the UI thread and hands it to the target chosen at construction: an
 * ImageView, an ImageHolder or a ViewGroup. The background step fills a two-slot array. Slot 0
 * holds the fetched image at the requested size, and slot 1 holds a copy made for holder or view
 * group targets. onPostExecute then pushes those slots to the target and notifies the callback.
 * Targets and context are held weakly, so a target cleared before delivery is skipped. Set the
 * size, callback and skip flag before loadImage, because the background thread reads them.
 */
package com.facebook.ads.internal.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.ads.internal.q.a.v;

import java.lang.ref.WeakReference;

public class ImageLoaderTask extends AsyncTask<String, Void, Bitmap[]> {

    private static final String logTag = ImageLoaderTask.class.getSimpleName();
    /**
     * When true, slot 1 reuses the slot 0 bitmap instead of a processed copy.
     */
    public boolean skipProcessing = false;
    private final WeakReference<Context> contextRef;
    @Nullable
    private final WeakReference<ImageHolder> holderRef;
    @Nullable
    private final WeakReference<ImageView> imageViewRef;
    @Nullable
    private final WeakReference<ViewGroup> viewGroupRef;
    /**
     * Only the ViewGroup constructor can set a nonzero value; zero means the radius is derived
     * from the image width.
     */
    private final int blurRadius;
    private ImageLoaderCallback callback;
    /**
     * Both -1 is the unset state that resetSize restores; the values go unchanged to the fetch
     * call.
     */
    private int width = -1;
    private int height = -1;

    public ImageLoaderTask(ViewGroup viewGroup, int blurRadius) {
        contextRef = new WeakReference<>(viewGroup.getContext());
        holderRef = null;
        imageViewRef = null;
        viewGroupRef = new WeakReference<>(viewGroup);
        this.blurRadius = blurRadius;
    }

    public ImageLoaderTask(ImageView imageView) {
        contextRef = new WeakReference<>(imageView.getContext());
        holderRef = null;
        imageViewRef = new WeakReference<>(imageView);
        viewGroupRef = null;
        blurRadius = 0;
    }

    public ImageLoaderTask(ImageHolder holder) {
        contextRef = new WeakReference<>(holder.getContext());
        holderRef = new WeakReference<>(holder);
        imageViewRef = null;
        viewGroupRef = null;
        blurRadius = 0;
    }

    public ImageLoaderTask resetSize() {
        this.width = -1;
        this.height = -1;
        return this;
    }

    public ImageLoaderTask setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public ImageLoaderTask setCallback(ImageLoaderCallback callback) {
        this.callback = callback;
        return this;
    }

    public ImageLoaderTask setSkipProcessing(boolean skipProcessing) {
        this.skipProcessing = skipProcessing;
        return this;
    }

    /**
     * An empty or null url starts nothing, so neither the target nor the callback is reached. An
     * AsyncTask runs only once, so each load needs a new task.
     */
    public void loadImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            executeOnExecutor(THREAD_POOL_EXECUTOR, url);
        }
    }

    @Override
    protected void onPostExecute(final Bitmap[] bitmaps) {
        deliverBitmaps(bitmaps);
    }

    protected void deliverBitmaps(Bitmap[] bitmaps) {
        // The ImageView gets slot 0, the holder gets both slots, and the view group gets slot 1
        // wrapped as a drawable.
        if (imageViewRef != null) {
            ImageView imageView = imageViewRef.get();
            if (imageView != null) {
                imageView.setImageBitmap(bitmaps[0]);
            }
        }
        if (holderRef != null) {
            ImageHolder holder = holderRef.get();
            if (holder != null) {
                holder.setImages(bitmaps[0], bitmaps[1]);
            }
        }
        if (viewGroupRef != null && viewGroupRef.get() != null) {
            v.a(viewGroupRef.get(), new BitmapDrawable(contextRef.get().getResources(), bitmaps[1]));
        }
        // The callback runs even when the slots are null or every target has been cleared.
        if (callback != null) {
            callback.onImagesLoaded();
        }
    }

    @Override
    protected Bitmap[] doInBackground(String... params) {
        return decodeImages(params);
    }

    protected Bitmap[] decodeImages(String... params) {
        String url = params[0];
        // Slot 1 stays null for an ImageView target, except after a caught failure.
        Bitmap[] bitmaps = new Bitmap[2];
        Context context = contextRef.get();
        if (context != null) {
            try {
                bitmaps[0] = com.facebook.ads.internal.d.c.a(context).a(url, width, height);
                // The second slot is made only when the fetch returned a bitmap and a holder or
                // view group is still alive.
                if (((holderRef != null && holderRef.get() != null) || (viewGroupRef != null && viewGroupRef.get() != null)) && bitmaps[0] != null) {
                    if (!skipProcessing) {
                        // With blurRadius 0, an 800-pixel-wide bitmap gets round(800 / 40.0) = 20
                        // and a 30-pixel-wide one gets round(0.75) = 1.
                        com.facebook.ads.internal.q.b.e blur = new com.facebook.ads.internal.q.b.e(bitmaps[0]);
                        // Without an explicit radius, scale it to the image width
                        blur.a(blurRadius == 0 ? Math.round(bitmaps[0].getWidth() / 40.0F) : blurRadius);
                        bitmaps[1] = blur.a();
                    } else {
                        bitmaps[1] = bitmaps[0];
                    }
                }
            } catch (Throwable e) {
                // Any Throwable is logged and reported rather than rethrown, so onPostExecute
                // still runs with whatever slots were filled.
                Log.e(logTag, "Error downloading image: " + url, e);
                com.facebook.ads.internal.j.b.a(com.facebook.ads.internal.j.a.a(e, null));
                // Fall back to the unprocessed image if processing failed
                bitmaps[1] = bitmaps[0];
            }
        }
        // If the context was cleared, both slots are null.
        return bitmaps;
    }
}

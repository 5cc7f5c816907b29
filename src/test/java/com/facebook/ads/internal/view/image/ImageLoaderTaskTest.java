package com.facebook.ads.internal.view.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTaskTest {

    /**
     * Filled by the holder: index 0 is the image, index 1 the processed copy.
     */
    private final Bitmap[] images = new Bitmap[2];
    /**
     * Counts onImagesLoaded calls from both tasks.
     */
    private int loaded;

    @Test
    public void loadsTheImageIntoAnImageViewAndABlurredCopyIntoAHolder() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "ad.png");
        Bitmap source = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect and the decoded pixels
            // stay red.
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageLoaderCallback callback = new ImageLoaderCallback() {
            @Override
            public void onImagesLoaded() {
                loaded++;
            }
        };
        ImageHolder holder = new ImageHolder() {
            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public void setImages(Bitmap image, Bitmap processed) {
                images[0] = image;
                images[1] = processed;
            }
        };
        ImageView imageView = new ImageView(context);

        ImageLoaderTask holderTask = new ImageLoaderTask(holder).setCallback(callback);
        holderTask.loadImage("file://" + file.getPath());
        ImageLoaderTask viewTask = new ImageLoaderTask(imageView).setSize(20, 10).setCallback(callback);
        viewTask.loadImage(file.getPath());
        holderTask.get();
        viewTask.get();
        // Idled after both get calls, so anything the tasks posted to the main looper has run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, loaded);
        assertEquals(80, images[0].getWidth());
        assertNotNull(images[1]);
        assertNotSame(images[0], images[1]);
        assertEquals(80, images[1].getWidth());
        Bitmap shown = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        // setSize(20, 10) gives 20 of the source's 80 pixels, a quarter each way. The source is a
        // single colour, so any pixel, here (5, 5), must still be red.
        assertEquals(20, shown.getWidth());
        assertEquals(Color.RED, shown.getPixel(5, 5));
    }
}

/*
 * Checks that AutoFitImageView, given an image through the src attribute, takes its measured
 * height from the image's height-to-width ratio.
 */
package com.brinedor.adlib.ui.views;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoFitImageViewTest {

    @Test
    public void imageSetFromTheLayoutSizesTheViewByTheImageRatio() {
        // A 64 x 32 image: twice as wide as high.
        AutoFitImageView view = new AutoFitImageView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.src, "@drawable/notify_answer_bg_big").build());
        // Width is fixed at 300 and height may reach 1000: 300 × 32 / 64 = 150, under the cap, so
        // the ratio decides.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        assertEquals(150, view.getMeasuredHeight());
    }
}

/*
 * A FrameLayout that holds a width-to-height ratio by rewriting one measure spec before
 * FrameLayout measures. The ratio and which side is derived come from XML attributes.
 */
package com.brinedor.adlib.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brinedor.adlib.R;

public class RatioFrameLayout extends FrameLayout {

    private float ratio = 2;
    /**
     * Mode 1 derives height from width, 2 derives width from height, and any other value picks
     * whichever side fits inside both offered sizes.
     */
    private int baseOn = 1;

    /**
     * Built from code, no attributes are read, so ratio 2 and mode 1 stay in effect.
     */
    public RatioFrameLayout(@NonNull Context context) {
        super(context);
    }

    public RatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public RatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout,defStyleAttr,0);
        ratio = typedArray.getFloat(R.styleable.RatioFrameLayout_ratio,2.0f);
        baseOn = typedArray.getInt(R.styleable.RatioFrameLayout_base,1);
        typedArray.recycle();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Example: width 1080 with ratio 2 gives bestHeight 540; the int casts truncate toward
        // zero.
        int bestWidth = (int) (heightSize * ratio);
        int bestHeight = (int) (widthSize / ratio);

        switch (baseOn){
            case 1:
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(bestHeight, MeasureSpec.EXACTLY);
                break;
            case 2:
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(bestWidth, MeasureSpec.EXACTLY);
                break;
            default:
                // With 1000 by 600 and ratio 2, bestWidth 1200 reaches 1000, so height becomes
                // 500; with 1000 by 400, bestWidth 800 fits and width becomes 800.
                if(bestWidth >= widthSize){
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(bestHeight, MeasureSpec.EXACTLY);
                }else{
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(bestWidth, MeasureSpec.EXACTLY);
                }
                break;
        }

        // Only the rewritten spec is EXACTLY; the other keeps its original mode.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

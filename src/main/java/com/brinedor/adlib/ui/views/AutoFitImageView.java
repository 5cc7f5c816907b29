/*
 * An image view that sizes either itself or its image to an aspect ratio set from layout
 * attributes. In view mode, every drawable that is set records its width-to-height ratio, and
 * onMeasure forces the view's other side to match, clamped to min_ratio and max_ratio. In image
 * mode, onMeasure applies the fixed view_ratio instead, and the image is laid over a blurred copy
 * of itself used as background. base_on picks whether width or height is the given side. While
 * disableScaleType is true, the scale type is set to suit the mode.
 */
package com.brinedor.adlib.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.brinedor.adlib.R;
import com.brinedor.adlib.utils.CommUtil;

/**
 * 自适应ImageView<br/>
 * 可配置自适应规则、最大/最小宽度/比例、图像占位比例<br/>
 * 配置参数:<br/>
 * <ul>
 *     <li/>view_ratio:设置图像所占View的比例,用于计算自适应
 *     <li/>max_ratio:设置图像的最大宽度/比例,有效范围为[min_ratio,+∞)
 *     <li/>min_ratio:设置图像的最小宽度/比例,有效范围(0,max_ratio]
 *     <li/>adjust_mode:可设置为:view、image,用于调整视图/图片自身
 *     <li/>base_on:若设置['max_ratio','min_ratio']配置,本项务必配置,可设置为:width、height,用于调整图像基于宽度/高度
 *     <li/>disableScaleType:是否禁用自动配置ScaleType,来取得更好的展示效果
 *     <ul>
 *         <li/>当adjust_mode为view时，scaleType禁用为fitXY
 *         <li/>当adjust_mode为image时，scaleType禁用为fitCenter
 *     </ul>
 * </ul>
 *
 * 若配置adjust_mode为image:
 * <ul>
 *     <li/>则使用高斯模糊图片进行Decorate(图像比例占满整个View时无效)
 *     <li/>且背景图、前景图有明显差异化
 * </ul>
 */
public class AutoFitImageView extends AppCompatImageView {
    /**
     * Either ADJUST_VIEW or ADJUST_IMAGE, read from adjust_mode.
     */
    private int adjustMode=ADJUST_VIEW;
    private int baseOn=BASE_ON_WIDTH;
    /**
     * Intrinsic width divided by height for the current drawable; it stays -1 until a drawable is
     * set, which keeps view-mode sizing off.
     */
    private float imageRatioWH=-1f;
    /**
     * Fixed ratio used in image mode; a value not above 0 turns that sizing off.
     */
    private float viewRatioWH=-1f;
    /**
     * Bounds on the ratio used in view mode; a value not above 0 means there is no bound.
     */
    private float maxW2HRatio=-1f;
    private float minW2HRatio=-1f;
    /**
     * When true, initView picks FIT_XY for view mode and FIT_CENTER for any other mode.
     */
    private boolean disableScaleType=true;
    private static final int ADJUST_VIEW=1,ADJUST_IMAGE=2,BASE_ON_WIDTH=1, BASE_ON_HEIGHT=2;

    /**
     * Views created in code keep the field defaults: view mode, width-based, no bounds and no view
     * ratio.
     */
    public AutoFitImageView(Context context) {
        super(context);
        initView(context);
    }

    public AutoFitImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Missing attributes fall back to -1 for the ratios, view mode, width base and true.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoFitImageView, defStyleAttr, 0);
        viewRatioWH= typedArray.getFloat(R.styleable.AutoFitImageView_view_ratio, -1f);
        maxW2HRatio=typedArray.getFloat(R.styleable.AutoFitImageView_max_ratio, -1f);
        minW2HRatio=typedArray.getFloat(R.styleable.AutoFitImageView_min_ratio, -1f);
        adjustMode=typedArray.getInt(R.styleable.AutoFitImageView_adjust_mode, ADJUST_VIEW);
        baseOn=typedArray.getInt(R.styleable.AutoFitImageView_base_on, BASE_ON_WIDTH);
        disableScaleType=typedArray.getBoolean(R.styleable.AutoFitImageView_disableScaleType, true);
        typedArray.recycle();
        // A layout's image source reached setImageDrawable in the parent constructor, before the
        // field initializers reset its ratio and before adjust_mode was read; it is applied again.
        if(getDrawable()!=null){
            setImageDrawable(getDrawable());
        }

        initView(context);
    }

    /**
     * Uses the mode already read from attributes, or the default view mode for views created in
     * code.
     */
    private void initView(Context context) {
        if(disableScaleType){
            if(adjustMode!=ADJUST_VIEW){
                setScaleType(ScaleType.FIT_CENTER);
            }else{
                setScaleType(ScaleType.FIT_XY);
            }
        }
    }

    /**
     * Blurred copy of the current bitmap, used as the background in image mode; it is recycled and
     * replaced whenever a drawable is set.
     */
    private Bitmap blurBgBmp=null;

    /**
     * Only a BitmapDrawable can be blurred; any other drawable, or null, yields null, which the
     * caller turns into a white background.
     */
    private Bitmap makeBlurBmp(Drawable drawable){
        if(!(drawable instanceof BitmapDrawable)){
            return null;
        }
        Bitmap bmp=((BitmapDrawable) drawable).getBitmap();
        return CommUtil.fastBlur(bmp, 1f, 50);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // View mode with a known image ratio: keep the base side from the spec and derive the
        // other side. Example with width base: width 300 and an image ratio of 2.0 give height
        // (int)(150+0.5)=150. If max_ratio is 1.5, the image ratio exceeds it, so height becomes
        // (int)(300/1.5+0.5)=200.
        if(imageRatioWH>0f && adjustMode==ADJUST_VIEW){
            if(baseOn!=BASE_ON_WIDTH){
                // Height base mirrors the width case: width is height times the ratio, with the
                // same clamping and rounding by adding 0.5 before truncation.
                int height=MeasureSpec.getSize(heightMeasureSpec);
                int width=(int)(height*imageRatioWH+0.5f);
                if(maxW2HRatio>0f && imageRatioWH>maxW2HRatio){
                    width=(int)(height*maxW2HRatio+0.5f);
                }else if(minW2HRatio>0f && imageRatioWH<minW2HRatio){
                    width=(int)(height*minW2HRatio+0.5f);
                }
                widthMeasureSpec=MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }else{
                int width=MeasureSpec.getSize(widthMeasureSpec);
                int height=(int)(width/imageRatioWH+0.5f);
                if(maxW2HRatio>0f && imageRatioWH>maxW2HRatio){
                    height=(int)(width/maxW2HRatio+0.5f);
                }else if(minW2HRatio>0f && imageRatioWH<minW2HRatio){
                    height=(int)(width/minW2HRatio+0.5f);
                }
                heightMeasureSpec=MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }else if(adjustMode==ADJUST_IMAGE && viewRatioWH>0f){
            if(baseOn!=BASE_ON_WIDTH){
                int height=MeasureSpec.getSize(heightMeasureSpec);
                int width=(int)(height*viewRatioWH+0.5f);
                widthMeasureSpec=MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }else{
                int width=MeasureSpec.getSize(widthMeasureSpec);
                int height=(int)(width/viewRatioWH+0.5f);
                heightMeasureSpec=MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }
        // The derived side is passed as EXACTLY, so it replaces whatever the parent's spec allowed
        // for that side.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        if(drawable!=null){
            // Example: a 640×320 drawable gives 2.0. A drawable with no intrinsic size reports -1
            // for both sides and gives 1, and null keeps the previous ratio.
            imageRatioWH=drawable.getIntrinsicWidth()/(float)drawable.getIntrinsicHeight();
            requestLayout();
        }
        super.setImageDrawable(drawable);
        if(adjustMode!=ADJUST_IMAGE){
            //不使用高斯模糊背景
            setBackgroundColor(Color.TRANSPARENT);
        }else{
            // The old blur is recycled before the new one is made, so this view holds at most one
            // blurred bitmap.
            if(blurBgBmp!=null){
                try{
                    blurBgBmp.recycle();
                }catch(Exception e){
                    e.printStackTrace();
                }
                blurBgBmp=null;
            }

            blurBgBmp=makeBlurBmp(drawable);
            if(blurBgBmp==null){
                setBackgroundColor(Color.WHITE);
            }else{
                setBackgroundDrawable(new BitmapDrawable(getResources(), blurBgBmp));
            }
        }
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        super.setImageResource(resId);
    }
}

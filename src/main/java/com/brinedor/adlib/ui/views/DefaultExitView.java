/*
 * The library's default exit prompt, built on the Chartboost SDK. initView asks Chartboost to
 * cache an InPlay ad for the Exit location and the More Apps page, then inflates the exit layout.
 * The ad area with the InPlay app icon is shown only when an InPlay ad is already cached, and a
 * tap on the icon is passed to the InPlay object. The extra More button opens More Apps, and all
 * other clicks go to the base class's exit and cancel handling.
 */
package com.brinedor.adlib.ui.views;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.InPlay.CBInPlay;
import com.brinedor.adlib.R;
import com.brinedor.adlib.common.ExitViewListener;

/**
 * 自定义退出界面，也可通过继承BaseExitView，重写其initView方法进行自定义退出界面
 */
public class DefaultExitView extends BaseExitView {
    /**
     * Chartboost location name used for the InPlay ad.
     */
    private static final String LOCATION="Exit";
    /**
     * The activity passed to the latest show call.
     */
    private Activity curActivity=null;
    private View adPart=null;

    public DefaultExitView(@NonNull Context context, ExitViewListener listener) {
        super(context, listener);
    }

    @Override
    protected int getCancelBtnId() {
        return R.id.exit_btn_no;
    }

    @Override
    protected int getExitBtnId() {
        return R.id.exit_btn_yes;
    }

    @Override
    protected void initView(Context context) {
        // Caching is requested every time the view is built; only an ad that is already cached can
        // be shown below.
        CBInPlay.cacheInPlay(LOCATION);
        Chartboost.cacheMoreApps("Default");
        LayoutInflater.from(context).inflate(R.layout.def_exit_layout, this, true);

        // The base constructor wires only the exit and cancel buttons, so the More button is wired
        // here.
        initClickListener(R.id.exit_btn_more);
        adPart = findViewById(R.id.exit_part_ad);
        // Hidden by default; it is made visible only when a cached InPlay ad exists.
        adPart.setVisibility(View.GONE);
        ImageView adImage = (ImageView) findViewById(R.id.exit_ad_image);

        final CBInPlay inPlay = CBInPlay.getInPlay(LOCATION);
        // No ad is ready: caching is requested again and the ad area stays hidden.
        if(inPlay==null || !CBInPlay.hasInPlay(LOCATION)){
            CBInPlay.cacheInPlay(LOCATION);
        }else{
            adPart.setVisibility(View.VISIBLE);
            inPlay.getAppName();
            try {
                // An error from getAppIcon is printed and the ad area stays visible.
                adImage.setImageBitmap(inPlay.getAppIcon());
            } catch (Exception e) {
                e.printStackTrace();
            }
            adImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    inPlay.click();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // More Apps is shown under the same "Default" location that initView cached.
        if(v.getId()==R.id.exit_btn_more){
            Chartboost.showMoreApps("Default");
        }else{
            super.onClick(v);
        }
    }

    @Override
    public void show(Activity activity) {
        curActivity=activity;
        super.show(activity);
    }

}

/*
 * A full-screen exit prompt that subclasses build in initView and that reports the user's choice
 * to an ExitViewListener. The constructor builds the views first and then makes this view the
 * click handler of the exit and cancel buttons, found by their ids. Either button removes the view
 * from its parent before notifying the listener. show detaches the view from any earlier parent
 * and then adds it over the activity's content at full size.
 */
package com.brinedor.adlib.ui.views;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brinedor.adlib.common.ExitViewListener;

/**
 * 抽象出退出页面的基类<br/>
 * 实现时，需要实现{@link #initView(Context)}方法<br/>
 * 用于完成根视图的<strong>addView</strong>：比如{@link android.widget.LinearLayout}[vertical]->
 * exitBtn+otherBtn及其他
 */
public abstract class BaseExitView extends FrameLayout implements View.OnClickListener {
    private ExitViewListener listener;
    /**
     * initView runs inside this constructor, so it runs before a subclass's own field
     * initializers, which run afterwards.
     */
    public BaseExitView(@NonNull Context context, ExitViewListener listener) {
        super(context);
        this.listener=listener;
        initView(context);
        initClickListener(getExitBtnId());
        initClickListener(getCancelBtnId());
    }

    /**
     * Removes this view from its parent, if it has one; any error during removal is printed and
     * ignored.
     */
    private void hide(){
        try{
            ViewGroup group= (ViewGroup) getParent();
            if(group!=null){
                group.removeView(this);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Also reached from onClick for the cancel button; the listener may be null.
     */
    public void cancel(){
        hide();
        if(listener!=null){
            listener.onCancel();
        }
    }

    protected abstract int getCancelBtnId();

    protected abstract int getExitBtnId();

    /**
     * Ids that are not in the layout are skipped without error.
     */
    protected void initClickListener(int id){
        View view = findViewById(id);
        if(view!=null){
            view.setOnClickListener(this);
        }
    }

    /**
     * 配置界面，并通过{@link #addView(View)}方法追加布局
     */
    protected abstract void initView(Context context);

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id==getExitBtnId()){
            hide();
            if(listener!=null){
                listener.onExit();
            }
        }else if(id==getCancelBtnId()){
            cancel();
        }
    }

    /**
     * 以全屏方式添加到activity的内容视图中
     */
    public void show(Activity activity){
        if(activity==null){
            return;
        }
        // Detaching first lets show be called again while the view is still attached somewhere.
        hide();
        activity.addContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}

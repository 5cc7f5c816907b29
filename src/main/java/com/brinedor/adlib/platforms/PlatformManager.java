package com.brinedor.adlib.platforms;

import android.app.Activity;
import android.content.Context;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.model.AdObject;

import org.json.JSONObject;

import unnamed.AdTask;

/**
 * 表示对应平台的广告管理者，所有广告平台集成者都需要实现该接口
 */
public interface PlatformManager {

    /**
     * 初始化广告组件
     * @param options 初始化配置参数
     */
    void init(InitOptions options);

    /**
     * 返回当前平台
     * @return 当前平台
     */
    AdPlatform getAdPlatform();

    /**
     * 判断对应平台的sdk是否成功集成了
     * @return true:sdk成功集成，否则为false
     */
    boolean isSdkValid();

    /**
     * 根据对应的广告数据在对应平台创建广告请求并加载广告
     * @param item 广告数据
     * @param adKind {@link AdKind}
     * @param platformAdKind 对应平台的广告类型，各家平台都有自己的一套对应命名
     */
    void makeAd(JSONObject item, AdKind adKind, String platformAdKind);

    /**
     * 对应平台获得了焦点
     * @param activity 当前获得了焦点的Activity
     */
    void onResume(Activity activity);

    /**
     * 窗口失去焦点的时候，回调该方法
     * @param activity {@link android.app.Activity}
     */
    void onPause(Activity activity);

    /**
     * 当窗口创建的时候，调用该方法
     * @param activity {@link android.app.Activity}
     */
    void onCreate(Activity activity);

    /**
     * 当窗口销毁的时候，回调该方法
     * @param activity {@link Activity}
     */
    void onDestroy(Activity activity);

    /**
     * 返回true， 则说明拦截了事件，否则继续往下分发
     * @param activity {@link android.app.Activity}
     * @return true: 拦截，不再流转给其他的执行者，false:  其他的执行者继续处理
     */
    boolean onBackPressed(Activity activity);

    /**
     * 窗口进入前台
     */
    void onStart(Activity activity);

    /**
     * 窗口从前台切换到后台
     */
    void onStop(Activity activity);

    /**
     * 网络状态监听
     */
    void onNetworkToAvailable();

    /**
     * @return 最近一次传递过来的activity, 或者是null
     */
    Activity getActivity();
    /**
     * Returns the task that owns the given ad, or null if no task holds it.
     */
    AdTask getAdTask(AdObject ad);
    /**
     * Context captured in init; null before init is called.
     */
    Context getContext();
}

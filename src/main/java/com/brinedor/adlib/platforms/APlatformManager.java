/*
 * Base for platform managers that holds the init context, the last activity passed in, the known
 * ad tasks, and ad items cached until an activity exists. A subclass's makeAd calls
 * delayMakeAdToActivityCreate while no activity is set. onCreate records the activity and then
 * replays those items through makeAd. saveAdData adds each new ad to the task with the same key,
 * or initializes and stores the given task, and then puts the ad in the pool. getAdTask maps an ad
 * back to the task that holds it.
 */
package com.brinedor.adlib.platforms;

import android.app.Activity;
import android.content.Context;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.utils.jsonparse.JSONUtils;
import com.brinedor.adlib.utils.jsonparse.StringUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.AdPool;
import unnamed.AdTask;

/**
 * Base abstract implementation for {@link PlatformManager}.
 */
public abstract class APlatformManager implements PlatformManager {
    /**
     * Set only by init.
     */
    private Context context = null;
    /**
     * Set by onCreate, onResume and setActivity; onDestroy clears it only for the activity it
     * holds.
     */
    private Activity activity = null;
    /**
     * Created on the first deferred item; null means nothing has been deferred yet.
     */
    private ArrayList<JSONObject> adDatas = null;
    private ArrayList<AdTask> adTasks = new ArrayList<>();

    @Override
    public void init(InitOptions options) {
        context = options.getContext();

    }

    protected void addAdTask(AdTask adTask){
        adTasks.add(adTask);
    }
    /**
     * A null ad is ignored; an ad that needs preloading starts loading as soon as it is pooled.
     */
    protected void addToPool(AdObject ad) {
        if(ad!=null){
            AdPool.addToPool(ad);
            if(ad.isNeedPreLoad()){
                ad.loadAd();
            }
        }
    }

    /**
     * 为了保证调接口一般都在activity创建后，所以这里先缓存数据
     *
     * @param item 广告数据
     */
    protected synchronized void delayMakeAdToActivityCreate(JSONObject item) {
        // The list is created under the instance lock, because the method is synchronized, so
        // concurrent first calls cannot create two lists.
        if(adDatas==null){
            adDatas = new ArrayList<>();
        }
        synchronized (adDatas) {
            adDatas.add(item);
        }
    }
    protected synchronized void doMakeAdWhenActivityCreate(){
        // Replays only once an activity exists; the cached items are then dropped, so a later
        // onCreate does not make the same ads again.
        if(adDatas!=null&&getActivity()!=null){
            synchronized (adDatas) {
                for(JSONObject item:adDatas){
                    // The ad_kind string must exactly match an AdKind constant name, since valueOf
                    // neither trims it nor ignores case.
                    AdKind adKind = AdKind.valueOf(JSONUtils.getString(item, "ad_kind",null));
                    String platformAdKind = JSONUtils.getString(item, "platform_ad_kind",null);
                    // The activity is non-null here, so a subclass makeAd that defers when it has
                    // no activity builds the ad this time.
                    makeAd(item,adKind,platformAdKind);
                }
                adDatas.clear();
            }



        }
    }

    /**
     * Returns the first stored task whose key equals the given key, or null if there is none.
     */
    protected AdTask findAdTask(String key){
        for(AdTask task:adTasks){
            if(StringUtils.isEquals(task.getKey(),key)){
                return task;
            }
        }
        return null;
    }

    @Override
    public boolean onBackPressed(Activity activity) {
        // By default the back press is not consumed.
        return false;
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        // Recording the activity here lets later makeAd calls build ads at once instead of
        // deferring them.
        this.activity = activity;
    }


    /**
     * Activity创建时回调，记录当前activity并处理之前缓存的广告数据
     *
     * @param activity 创建的Activity
     */
    @Override
    public void onCreate(Activity activity) {
        // This must run before the replay, because doMakeAdWhenActivityCreate does nothing while
        // getActivity() is null.
        this.activity = activity;
        doMakeAdWhenActivityCreate();
    }

    /**
     * Activity销毁时回调，若为当前activity则清除引用
     */
    @Override
    public void onDestroy(Activity activity) {
        // Compared by reference, so a late destroy of an older activity does not clear a newer
        // one.
        if (this.activity == activity) {
            this.activity = null;
        }

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    /**
     * 监听网络情况
     */
    @Override
    public void onNetworkToAvailable() {

    }

    /**
     * 把广告和task都缓存下来，方便通过广告找到对应的task
     */
    protected void saveAdData(AdTask adTask, AdObject ad) {
        if(ad!=null&&adTask!=null){
            // When a task with the same key exists, the ad joins it and the new task object is
            // discarded. Otherwise the new task is initialized and kept.
            AdTask task = findAdTask(adTask.getKey());
            if(task!=null){
                task.addAd(ad);
            }else {
                adTask.init();
                addAdTask(adTask);
            }
        }
        // This runs even when the ad or the task is null; addToPool skips a null ad.
        addToPool(ad);

    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public AdTask getAdTask(AdObject ad) {
        // Linear scan that returns the first task reporting that it contains the ad, or null.
        for(AdTask task:adTasks){
            if(task.containsAd(ad)){
                return task;
            }
        }
        return null;
    }



    protected void setActivity(Activity activity) {
        this.activity = activity;

    }
}

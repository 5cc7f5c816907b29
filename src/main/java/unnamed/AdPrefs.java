/*
 * Keeps per-location ad counters and a video switch in the "seldevex_ds" preference store, through
 * one lazily created shared instance. Each key is a fixed prefix plus the location, so every
 * location has its own show count, click count and video flag.
 */
package unnamed;

import android.content.Context;

/**
 * Singleton over the "seldevex_ds" preference file.
 */
public class AdPrefs extends BasePrefs {

    private static AdPrefs instance = null;

    private AdPrefs(Context context) {
        super(context, "seldevex_ds");
    }

    /**
     * The first call with a non-null context creates the instance; later contexts are ignored, and
     * a null context before that returns null.
     */
    public static AdPrefs getInstance(Context context){
        if(instance == null && context != null)
            instance = new AdPrefs(context);

        return instance;
    }

    /**
     * 增加前缀位置的显示计数
     * @param location
     * @return
     */
    public int incrementShowCount(String location){
        String key = "show_au_" + location;
        // Read then write: the first call for a location stores and returns 1, the next call 2.
        int count = getInt(key, 0);
        putInt(key, ++count);
        return count;
    }

    /**
     * 设置具体广告平台位置视频开关
     * @param location
     * @param enabled
     */
    public void setAuVideoEnabled(String location, boolean enabled){
        putBoolean("auv_"+location, enabled);
    }

    /**
     * 判断具体广告平台位置视频开关
     * @param location
     * @return
     */
    public boolean isAuVideoEnabled(String location){
        // A location that was never set counts as enabled.
        return getBoolean("auv_"+location,true);
    }

    /**
     * 增加前缀位置的点击计数
     * @param location
     * @return
     */
    public int incrementClickCount(String location){
        String key = "click_au_" + location;
        int count = getInt(key, 0);
        putInt(key, ++count);
        return count;
    }
}

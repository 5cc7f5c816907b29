/*
 * Registers the Mobvista SDK with an app id and key, and maps its ad type keys onto tasks for the
 * shared platform base class. init picks a config bundle, preferring the cached one when it
 * carries an app id, and starts the SDK only when both id and key are present. isSdkValid reports
 * whether the SDK class can be loaded, and makeAd turns a type key into a task and ad object and
 * hands them to saveAdData.
 */
package com.brinedor.adlib.platforms.mobvista;

import android.os.Bundle;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.APlatformManager;
import com.brinedor.adlib.platforms.AdPlatform;
import com.salmon.sdk.SDK;

import org.json.JSONObject;

import unnamed.AdConfigCache;
import unnamed.AdEventTracker;
import unnamed.AdTask;

public class MobvistaPlatformManager extends APlatformManager {

    /**
     * 平台enum
     */
    @Override
    public AdPlatform getAdPlatform() {
        return AdPlatform.mobvista;
    }

    /**
     * 初始化
     */
    @Override
    public void init(InitOptions options) {
        super.init(options);

        SDK sdk = new SDK();
        AdEventTracker.logInfo("Mobvista广告sdk版本：" + sdk.getVer());

        AdConfigCache cache = AdConfigCache.getInstance(options.getContext());
        Bundle configBundle = cache.getPlatformBundle(getAdPlatform());
        // The cached bundle wins only if it holds the app id; a cache entry without it falls back
        // to the options' config, even when that config also lacks the key.
        if (configBundle == null || !configBundle.containsKey(KEY_APP_ID)) {
            configBundle = options.getPlatformConfig(getAdPlatform());
        }

        // 使用SDK进行注册
        if (configBundle != null && configBundle.containsKey(KEY_APP_ID) && configBundle.containsKey(KEY_APP_KEY)) {
            // Bundle.getInt returns 0 when the stored value is not an int, so the id has to be
            // stored as an int.
            int appId = configBundle.getInt(KEY_APP_ID);
            String appKey = configBundle.getString(KEY_APP_KEY);
            SDK.startSDK(getContext(), appId, appKey);
        }
    }

    @Override
    public boolean isSdkValid() {

        try {
            // Touching SDK.class fails with NoClassDefFoundError when the library is absent, which
            // is why Throwable is caught rather than Exception.
            Class.forName(SDK.class.getName());
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void makeAd(JSONObject conf, AdKind adKind, String adTypeKey) {
        try {

            // valueOf throws IllegalArgumentException for any key other than native_ad; the catch
            // below logs it and nothing is saved.
            MVAdKind mvAdKind = MVAdKind.valueOf(adTypeKey);

            AdTask adTask = null;
            AdObject adObject = null;

            switch (mvAdKind) {
                case native_ad:
                    break;

                default:
                    break;
            }
            saveAdData(adTask, adObject);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mobvista platform adKind type 枚举
     */
    public enum MVAdKind {
        native_ad,
    }


    //平台配置keys
    public static final String KEY_APP_ID = "mobvista_appId";
    public static final String KEY_APP_KEY = "mobvista_appKey";
}

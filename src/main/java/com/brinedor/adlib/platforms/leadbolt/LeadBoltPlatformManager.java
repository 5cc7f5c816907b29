/*
 * Supplies the LeadBolt platform entry for the ad library. The SDK is always reported as
 * unavailable and init only delegates to the base class. makeAd defers any request made before an
 * activity exists; afterwards it builds an ad object and handler only for the interstitial kind.
 * The other two kinds pass null task and object to saveAdData.
 */
package com.brinedor.adlib.platforms.leadbolt;

import android.app.Activity;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.platforms.APlatformManager;
import com.brinedor.adlib.platforms.AdPlatform;

import org.json.JSONObject;

import unnamed.InterstitialAdObject;
import unnamed.LeadBoltAdListener;
import unnamed.LeadBoltInterstitialHandler;

public class LeadBoltPlatformManager extends APlatformManager {
    public static final String KEY_APP_KEY = "app_api_key";
    private LeadBoltAdListener adListener;


    private String appApiKey;
    private boolean isInit = false;

    @Override
    public AdPlatform getAdPlatform() {
        return AdPlatform.leadbolt;
    }

    @Override
    public void init(InitOptions options) {
        super.init(options);

    }

    /**
     * Returns false whatever is on the classpath.
     */
    @Override
    public boolean isSdkValid() {
        return false;
    }

    @Override
    public void makeAd(JSONObject item, AdKind adKind, String adKindStr) {
        try {
            LeadBoltInterstitialHandler task = null;
            // Unlike the IronSource manager, this defers whenever no activity is set, independent
            // of any key.
            if (getActivity() == null) {
                delayMakeAdToActivityCreate(item);
                return;
            }
            InterstitialAdObject adObject = null;
            // The string must match an LBAdKind constant name exactly. A mismatch or null throws
            // and is caught below, so nothing is saved.
            LBAdKind lbAdKind = LBAdKind.valueOf(adKindStr);
            switch (lbAdKind) {
                case interstitial:
                    adObject = new InterstitialAdObject(this, item, "leadbolt_interstitial_");
                    task = new LeadBoltInterstitialHandler(adObject, adListener);
                    break;
                // Both reward_video and native_ad leave task and adObject null, and those nulls
                // still reach saveAdData.
                case reward_video:
                    break;
                case native_ad:
                    break;
            }
            saveAdData(task, adObject);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);

    }

    /**
     * Constant names are the accepted adKindStr values.
     */
    enum LBAdKind {
        interstitial,
        reward_video,
        native_ad
    }
}

/*
 * Interstitial that shows a native ad in an activity. doShow asks the task, cast to
 * NativeAdProvider, to start a display. It picks an activity class from the extension JSON, else
 * from AdConfigCache, else the class given to the constructor. It then opens that class through
 * InterstitialAdActivity.show with this object as the display listener. When the activity is
 * dismissed, the provider is told the display finished.
 */
package unnamed;

import android.content.Context;

import com.brinedor.adlib.common.NativeInterstitialAdDisplayListener;
import com.brinedor.adlib.nativead.NativeAdProxy;
import com.brinedor.adlib.platforms.PlatformManager;
import com.brinedor.adlib.ui.BaseInterstitialActivity;
import com.brinedor.adlib.ui.InterstitialAdActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class NativeInterstitialAd extends InterstitialAdObject implements NativeInterstitialAdDisplayListener {
    /**
     * Last-resort activity when neither the extension JSON nor the config cache gives one.
     */
    Class<? extends BaseInterstitialActivity> activityClass;

    public NativeInterstitialAd(PlatformManager owner, JSONObject json, String location, Class<? extends BaseInterstitialActivity> activityClass) {
        super(owner, json, location);
        this.activityClass = activityClass;
    }

    /**
     * When shouldSkipShow holds, the provider is told the display finished and null is returned,
     * so doShow returns false.
     */
    protected NativeAdProxy loadNativeAd() {
        try {
            NativeAdProvider nip = (NativeAdProvider) getAdTask2();
            if (shouldSkipShow()) {
                nip.onDisplayFinished();
                return null;
            } else {
                return nip.startDisplay(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Picks an activity class from "interstitial_activity" by cumulative probability.
    private Class<? extends BaseInterstitialActivity> chooseActivityClass() {
        if (getExtensionJson() != null) {
            try {
                JSONArray activityArray = getExtensionJson().getJSONArray("interstitial_activity");
                double p = 0.0d;
                double seed = Math.random();
                Class<? extends BaseInterstitialActivity> cls = null;
                for (int i = 0; i < activityArray.length(); ++i) {
                    JSONObject activityJson = activityArray.getJSONObject(i);
                    p += activityJson.getDouble("probability");
                    // Example: probabilities 0.5 and 0.5 with seed 0.7 pick the second entry.
                    // Totals below 1 can leave no pick, which falls back to the config cache.
                    if (seed < p) {
                        try {
                            cls = (Class<? extends BaseInterstitialActivity>)Class.forName(activityJson.getString("class_name"));
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }

                if (cls == null || !BaseInterstitialActivity.class.isAssignableFrom(cls)) {
                    return null;
                } else {
                    return cls;
                }
            } catch (Exception e) {

            }
        }

        return null;
    }

    @Override
    public boolean doShow(Context ctx) {
        try {
            NativeAdProxy proxy = loadNativeAd();

            if (proxy != null) {
                Class<? extends BaseInterstitialActivity> cls = chooseActivityClass();
                if (cls == null) {
                    cls = AdConfigCache.getInstance(getManager().getContext()).getInterstitialActivity(getPlatform());
                }
                // The constructor's class is used only when both lookups give null.
                return InterstitialAdActivity.show(ctx, cls == null ? activityClass : cls, proxy, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onInterstitialDisplayed(NativeAdProxy proxy) {

    }

    /**
     * Pairs with startDisplay in loadNativeAd; a failed cast or call is only printed.
     */
    @Override
    public void onInterstitialDismissed(NativeAdProxy proxy) {
        try {
            NativeAdProvider nip = (NativeAdProvider) getAdTask2();
            nip.onDisplayFinished();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

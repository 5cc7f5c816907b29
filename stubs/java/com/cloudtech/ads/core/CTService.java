// Stand-in for the CloudTech (CloudMobi) ad SDK (not served by any registry): only the members this project calls.
package com.cloudtech.ads.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class CTService {

    public static void init(Context context, String slotId) {
    }

    // A filled preload also reports the interstitial loaded.
    public static void preloadInterstitial(String slotId, boolean b1, boolean b2, Context context, CTAdEventListener listener) {
        answer(slotId, context, listener, false, true);
    }

    // A show is closed at once.
    public static void showInterstitial(final CTNative ad) {
        new Handler(Looper.getMainLooper()).post(() -> ad.listener.onAdviewClosed(ad));
    }

    public static void getBanner(String slotId, boolean b, Context context, CTAdEventListener listener) {
        answer(slotId, context, listener, false, false);
    }

    public static void getAdvanceNative(String slotId, Context context, CTImageRatioType ratio, CTAdEventListener listener) {
        answer(slotId, context, listener, true, false);
    }

    public static void getNative(String slotId, boolean b, Context context, CTAdEventListener listener) {
        answer(slotId, context, listener, false, false);
    }

    private static void answer(final String slotId, final Context context, final CTAdEventListener listener, final boolean advance, final boolean interstitial) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (slotId == null || slotId.isEmpty() || context == null) {
                listener.onAdviewGotAdFail(null);
            } else {
                CTNative ad = advance ? new CTAdvanceNative(context, listener) : new CTNative(context, listener);
                listener.onAdviewGotAdSucceed(ad);
                if (interstitial) {
                    listener.onInterstitialLoadSucceed(ad);
                }
            }
        });
    }
}

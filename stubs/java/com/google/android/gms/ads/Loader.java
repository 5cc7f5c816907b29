// Stand-in for the Google Mobile Ads SDK (not served by any registry): only the members this project calls.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

// The shared load step: answers on the main thread, a blank test ad for a non-empty unit id, no fill for an empty one.
final class Loader {

    private Loader() {
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static void load(String adUnitId, AdListener listener, Runnable onLoaded) {
        post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            } else {
                onLoaded.run();
            }
        });
    }
}

// Stand-in for the Facebook Audience Network SDK (not served by any registry): only the members this project calls.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

// The shared load step: answers on the main thread, a blank test ad for a non-empty id, no fill for an empty one.
final class Loader {

    private Loader() {
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static void load(Ad ad, String id, AdListener listener, Runnable onLoaded) {
        post(() -> {
            if (TextUtils.isEmpty(id)) {
                if (listener != null) listener.onError(ad, AdError.NO_FILL);
            } else {
                onLoaded.run();
                if (listener != null) listener.onAdLoaded(ad);
            }
        });
    }
}

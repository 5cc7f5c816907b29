// Stand-in for the Amazon Mobile Ads SDK (not served by any registry): only the members this project calls.
package com.amazon.device.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private AdListener listener;

    public InterstitialAd(Activity activity) {
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd() {
        AdRegistration.answerLoad(this, listener);
        return true;
    }

    // Returning true is the display; the dismissal follows.
    public boolean showAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdDismissed(this);
            }
        });
        return true;
    }
}

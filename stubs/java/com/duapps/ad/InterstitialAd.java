// Stand-in for the DU Ad Platform SDK (not served by any registry): only the members this project calls.
package com.duapps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

// Placement ids are ints; one that is not above zero counts as no id.
public class InterstitialAd {

    public enum Type {
        SCREEN
    }

    private final int pid;
    private AbsInterstitialListener listener;

    public InterstitialAd(Context context, int pid, Type type) {
        this.pid = pid;
    }

    public void setInterstitialListener(AbsInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (pid <= 0) {
                listener.onAdFail(AdError.NO_FILL_CODE);
            } else {
                listener.onAdReceive();
            }
        });
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdPresent();
            listener.onAdDismissed();
        });
    }
}

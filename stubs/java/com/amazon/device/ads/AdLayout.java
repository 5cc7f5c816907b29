// Stand-in for the Amazon Mobile Ads SDK (not served by any registry): only the members this project calls.
package com.amazon.device.ads;

import android.app.Activity;
import android.widget.FrameLayout;

// A blank test banner: a plain view; a tap on it expands the ad.
public class AdLayout extends FrameLayout implements Ad {

    private AdListener listener;

    public AdLayout(Activity activity, AdSize size) {
        super(activity);
        setOnClickListener(v -> {
            if (listener != null) listener.onAdExpanded(this);
        });
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd() {
        AdRegistration.answerLoad(this, listener);
        return true;
    }

    public void destroy() {
    }
}

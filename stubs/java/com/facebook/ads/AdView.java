// Stand-in for the Facebook Audience Network SDK (not served by any registry): only the members this project calls.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

// A banner is a plain view; a tap on it is a click.
public class AdView extends View implements Ad {

    private final String placementId;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(this);
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Loader.load(this, placementId, listener, () -> { });
    }

    public void destroy() {
        listener = null;
    }
}

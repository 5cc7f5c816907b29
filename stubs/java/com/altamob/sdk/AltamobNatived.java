// Stand-in for the Altamob SDK (not served by any registry): only the members this project calls.
package com.altamob.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Collections;
import java.util.List;

// A tap on a registered view is a click.
public class AltamobNatived {

    private final String placementId;
    private AltamobAdListener listener;

    public AltamobNatived(Context context, String placementId, int count) {
        this.placementId = placementId;
    }

    public void loadAd(final AltamobAdListener listener) {
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                listener.onError(new AltamobError(1001, "no fill"), placementId);
            } else {
                listener.onLoaded(Collections.singletonList(new AD()), placementId);
            }
        });
    }

    public void registerViewForInteraction(AD ad, View view) {
        view.setOnClickListener(v -> listener.onClick(ad, placementId));
    }

    public void registerViewForInteraction(AD ad, List<View> views) {
        for (View view : views) {
            registerViewForInteraction(ad, view);
        }
    }

    public void destroy() {
    }
}

// Stand-in for the DU Ad Platform SDK (not served by any registry): only the members this project calls.
package com.duapps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

// A blank test ad: no images. Placement ids are ints; one that is not above zero counts as no id. A tap on a
// registered view is a click.
public class DuNativeAd {

    private final int pid;
    private DuAdListener listener;
    private final List<View> clickViews = new ArrayList<>();

    public DuNativeAd(Context context, int pid) {
        this.pid = pid;
    }

    public void setMobulaAdListener(DuAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (pid <= 0) {
                listener.onError(this, new AdError(AdError.NO_FILL_CODE, "no fill"));
            } else {
                listener.onAdLoaded(this);
            }
        });
    }

    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public String getCallToAction() {
        return "Install";
    }

    public String getShortDesc() {
        return "";
    }

    public String getTitle() {
        return "Test ad";
    }

    public void registerViewForInteraction(View view) {
        view.setOnClickListener(v -> listener.onClick(this));
        clickViews.add(view);
    }

    public void registerViewForInteraction(View view, List<View> clickViews) {
        for (View clickView : clickViews) {
            registerViewForInteraction(clickView);
        }
    }

    public void unregisterView() {
        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        clickViews.clear();
    }

    public void destory() {
    }
}

// Stand-in for the Fotoad SDK (com.test.optimize, not served by any registry): only the members this project calls.
package com.test.optimize;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

// A blank test ad: no images. A load is filled once OptHelpr has an app id; a tap on the registered view is a click.
public class NativeAd {

    public interface NativeAdListener {
        void onSuccess(NativeAd ad);

        void onFailed();

        void onClicked();
    }

    private NativeAdListener listener;
    private View view;

    public NativeAd(Context context) {
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (OptHelpr.appId == null || OptHelpr.appId.isEmpty()) {
                listener.onFailed();
            } else {
                listener.onSuccess(this);
            }
        });
    }

    public String getIconImageUrl() {
        return null;
    }

    public String getCoverImageUrl() {
        return null;
    }

    public String getAction() {
        return "Install";
    }

    public String getBody() {
        return "";
    }

    public String getTitle() {
        return "Test ad";
    }

    public void registImpressionWithView(View view) {
        this.view = view;
        view.setOnClickListener(v -> listener.onClicked());
    }

    public void unregistImpression() {
        if (view != null) view.setOnClickListener(null);
    }

    public void destoryAd() {
    }
}

// Stand-in for the Facebook Audience Network SDK (not served by any registry): only the members this project calls.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.facebook.ads.internal.view.image.ImageLoaderTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// The test ad has a title and a call to action; its images have no url.
public class NativeAd implements Ad {

    public enum MediaCacheFlag {
        ALL
    }

    public static class Image {

        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private final String placementId;
    private final List<View> registeredViews = new ArrayList<>();
    private AdListener listener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        if (image != null) {
            new ImageLoaderTask(imageView).loadImage(image.getUrl());
        }
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * The cache flag is ignored and nothing is downloaded; the SDK fetches the ad over the
     * network, while here only an empty placement id fails.
     */
    public void loadAd(MediaCacheFlag flag) {
        Loader.load(this, placementId, listener, () -> { });
    }

    public void loadAdFromBid(String bidPayload) {
        Loader.load(this, bidPayload, listener, () -> { });
    }

    public String getPlacementId() {
        return placementId;
    }

    /**
     * The icon and the cover image have a null url in this stub, whereas the SDK gives the loaded
     * ad's images.
     */
    public Image getAdIcon() {
        return new Image(null);
    }

    public Image getAdCoverImage() {
        return new Image(null);
    }

    public String getAdTitle() {
        return "Test ad";
    }

    public String getAdBody() {
        return "";
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public String getAdSocialContext() {
        return "";
    }

    // A click on a registered view is reported to the listener, as the SDK does.
    public void registerViewForInteraction(View view) {
        registerViewForInteraction(view, Collections.singletonList(view));
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        unregisterView();
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked(this);
            });
            registeredViews.add(clickable);
        }
    }

    public void unregisterView() {
        for (View view : registeredViews) {
            view.setOnClickListener(null);
        }
        registeredViews.clear();
    }

    public void destroy() {
        unregisterView();
        listener = null;
    }
}

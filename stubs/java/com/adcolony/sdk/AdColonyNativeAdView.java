// Stand-in for the AdColony SDK (not served by any registry): only the members this project calls.
package com.adcolony.sdk;

import android.content.Context;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

// A blank test ad: a plain view with an empty icon and button. It reports opened when it is put on screen, and a
// tap on it is a click.
public class AdColonyNativeAdView extends FrameLayout {

    private final Button engagementButton;
    private final ImageView icon;
    private final AdColonyNativeAdViewListener listener;

    AdColonyNativeAdView(Context context, AdColonyNativeAdViewListener listener) {
        super(context);
        this.listener = listener;
        setOnClickListener(v -> listener.onClicked(this));
        engagementButton = new Button(context);
        engagementButton.setText("Install");
        icon = new ImageView(context);
    }

    public Button getEngagementButton() {
        return engagementButton;
    }

    public ImageView getIcon() {
        return icon;
    }

    public String getTitle() {
        return "Test ad";
    }

    public String getDescription() {
        return "";
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        listener.onOpened(this);
    }

    public boolean destroy() {
        return true;
    }
}

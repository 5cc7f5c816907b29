// Stand-in for the AdColony SDK (not served by any registry): only the members this project calls.
package com.adcolony.sdk;

import android.content.Context;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

// A blank test ad: a plain view with an empty icon and button.
public class AdColonyNativeAdView extends FrameLayout {

    private final Button engagementButton;
    private final ImageView icon;

    AdColonyNativeAdView(Context context) {
        super(context);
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

    public boolean destroy() {
        return true;
    }
}

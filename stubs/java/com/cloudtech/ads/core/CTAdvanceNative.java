// Stand-in for the CloudTech (CloudMobi) ad SDK (not served by any registry): only the members this project calls.
package com.cloudtech.ads.core;

import android.content.Context;
import android.view.View;

// A blank test ad: no images; the ad layout is put inside this view, and a tap on its click area is a click.
public class CTAdvanceNative extends CTNative {

    CTAdvanceNative(Context context, CTAdEventListener listener) {
        super(context, listener);
    }

    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public String getButtonStr() {
        return "Install";
    }

    public String getDesc() {
        return "";
    }

    public String getTitle() {
        return "Test ad";
    }

    public void addADLayoutToADContainer(View adLayout) {
        if (adLayout.getParent() == null) {
            addView(adLayout);
        }
    }

    public void registeADClickArea(View view) {
        view.setOnClickListener(v -> listener.onAdviewClicked(this));
    }

    public void unRegisterAdClickArea(View view) {
        view.setOnClickListener(null);
    }
}

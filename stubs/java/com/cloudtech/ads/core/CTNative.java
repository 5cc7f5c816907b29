// Stand-in for the CloudTech (CloudMobi) ad SDK (not served by any registry): only the members this project calls.
package com.cloudtech.ads.core;

import android.content.Context;
import android.widget.FrameLayout;

// A blank test ad: a plain view; a tap on it is a click.
public class CTNative extends FrameLayout {

    final CTAdEventListener listener;

    CTNative(Context context, CTAdEventListener listener) {
        super(context);
        this.listener = listener;
        setOnClickListener(v -> listener.onAdviewClicked(this));
    }

    public boolean isLoaded() {
        return true;
    }
}

// Stand-in for the Altamob SDK (not served by any registry): only the members this project calls.
package com.altamob.sdk;

import android.content.Context;

public class AltamobAdSDK {

    private static final AltamobAdSDK INSTANCE = new AltamobAdSDK();

    public static AltamobAdSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}

// Stand-in for the Mobvista SDK (com.salmon.sdk, not served by any registry): only the members this project calls.
package com.salmon.sdk;

import android.content.Context;

public class SDK {

    public SDK() {
    }

    public String getVer() {
        return "stand-in";
    }

    public static void startSDK(Context context, int appId, String appKey) {
    }
}

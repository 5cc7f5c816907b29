// Stand-in for the Fabric SDK (not served by any registry): only the members this project calls.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    public static void with(Context context, Kit... kits) {
        // Only logs each kit, while Fabric itself initialises them.
        for (Kit kit : kits) {
            Log.i("Fabric", "with " + kit.getClass().getSimpleName());
        }
    }
}

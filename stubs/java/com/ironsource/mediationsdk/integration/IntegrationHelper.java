// Stand-in for the ironSource mediation SDK (not served by any registry): only the members this project calls.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {

    public static void validateIntegration(Activity activity) {
        Log.i("IronSource", "validateIntegration: stand-in SDK, no adapters to check");
    }
}

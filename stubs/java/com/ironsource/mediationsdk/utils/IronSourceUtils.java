// Stand-in for the ironSource mediation SDK (not served by any registry): only the members this project calls.
package com.ironsource.mediationsdk.utils;

public class IronSourceUtils {

    public static String getSDKVersion() {
        // A fixed text here; the real SDK returns its version.
        return "stand-in";
    }
}

// Stand-in for the Unity Ads SDK (not served by any registry): only the members this project calls.
package com.unity3d.ads.placement;

public final class Placement {

    public static String getDefaultPlacement() {
        return "video";
    }
}

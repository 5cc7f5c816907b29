// Stand-in for the Facebook Audience Network SDK (not served by any registry): only the members this project calls.
package com.facebook.ads;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class AdSettings {

    private static final Set<String> testDevices = new HashSet<>();

    /**
     * Any added hash turns test mode on in this stub; the SDK checks this device's hash.
     */
    public static synchronized boolean isTestMode(Context context) {
        return !testDevices.isEmpty();
    }

    public static synchronized void addTestDevice(String deviceIdHash) {
        testDevices.add(deviceIdHash);
    }

    // Test ads are the same either way.
    public static void setIsChildDirected(boolean isChildDirected) {
    }
}

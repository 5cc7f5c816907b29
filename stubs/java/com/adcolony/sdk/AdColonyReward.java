// Stand-in for the AdColony SDK (not served by any registry): only the members this project calls.
package com.adcolony.sdk;

public class AdColonyReward {

    private final String zoneId;

    AdColonyReward(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneID() {
        return zoneId;
    }

    // A stand-in show always plays to the end, so its reward is a successful one.
    public boolean success() {
        return true;
    }
}

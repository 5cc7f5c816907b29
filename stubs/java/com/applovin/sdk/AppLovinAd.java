// Stand-in for the AppLovin SDK (not served by any registry): only the members this project calls.
package com.applovin.sdk;

public interface AppLovinAd {

    // Null for an ad loaded without a zone.
    String getZoneId();
}

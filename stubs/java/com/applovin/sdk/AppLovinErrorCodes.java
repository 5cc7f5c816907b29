// Stand-in for the AppLovin SDK (not served by any registry): only the members this project calls.
package com.applovin.sdk;

public class AppLovinErrorCodes {

    public static final int NO_FILL = 204;
}

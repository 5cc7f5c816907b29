// Stand-in for the Chartboost SDK (not served by any registry): only the members this project calls.
package com.chartboost.sdk.Libraries;

public final class CBLogging {

    public enum Level {
        ALL
    }

    private CBLogging() {
    }
}

// Stand-in for the Heyzap SDK (not served by any registry): only the members this project calls.
package com.heyzap.internal;

public class Logger {

    /**
     * Ignored here; nothing is logged.
     */
    public static void setDebugLogging(boolean enable) {
    }
}

// Stand-in for the ironSource mediation SDK (not served by any registry): only the members this project calls.
package com.ironsource.adapters.supersonicads;

public class SupersonicConfig {

    private static final SupersonicConfig INSTANCE = new SupersonicConfig();

    public static SupersonicConfig getConfigObj() {
        return INSTANCE;
    }

    // The stand-in sends every callback on the client side anyway.
    public void setClientSideCallbacks(boolean clientSideCallbacks) {
    }
}

package com.brinedor.adlib.common;

import org.json.JSONObject;

/**
 * Lets the app take over config entries; both methods receive the raw JSON.
 */
public interface ExtendedConfigListener {
    /**
     * Called for every "ad" entry before the library handles it; true claims the entry and the
     * library skips it.
     */
    boolean dealAdConfig(JSONObject adConfig, String location);

    /**
     * Called for every config entry whose key the library does not know.
     */
    void dealCustomConfig(JSONObject config);
}

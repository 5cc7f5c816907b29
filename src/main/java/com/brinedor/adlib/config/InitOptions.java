/*
 * Supplies the inputs for initialization: a context, an event sink, whether to request online
 * config, per-platform bundles, and local config data with its version.
 */
package com.brinedor.adlib.config;

import android.content.Context;
import android.os.Bundle;

import com.brinedor.adlib.event.EventLog;
import com.brinedor.adlib.platforms.AdPlatform;

public interface InitOptions {
    Context getContext();
    EventLog eventLog();
    boolean isRequestOnlineConfig();
    Bundle getPlatformConfig(AdPlatform platform);

    String localConfigData();
    int localConfigVersion();
}

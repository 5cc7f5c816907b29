package com.brinedor.adlib.common;

import com.brinedor.adlib.nativead.NativeAdProxy;

public interface NativeAdLoadListener {
    /**
     * Called in place of onLoaded when no proxy can be delivered.
     */
    void onFailed(int errorCode, String errorMessage);

    /**
     * @return true when the proxy was taken; the ad then gives it up.
     */
    boolean onLoaded(NativeAdProxy proxy);
}

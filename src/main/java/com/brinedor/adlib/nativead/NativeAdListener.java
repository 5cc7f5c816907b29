/*
 * Callbacks a native ad proxy fires, each passing the proxy itself.
 */
package com.brinedor.adlib.nativead;

public interface NativeAdListener {
    void onAdClicked(NativeAdProxy sender);
    void onAdDestroyed(NativeAdProxy sender);
    void onAdDisplay(NativeAdProxy sender);
    void onAdDismissed(NativeAdProxy sender);
}

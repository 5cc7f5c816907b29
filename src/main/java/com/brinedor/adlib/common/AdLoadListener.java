package com.brinedor.adlib.common;

import com.brinedor.adlib.model.AdObject;

/**
 * Load result of a single AdObject.
 */
public interface AdLoadListener {
    /**
     * The AdObject itself is passed, so one listener can serve several objects.
     */
    void onAdLoaded(AdObject adObject);

    void onAdLoadFailed(AdObject adObject, int errorCode, String errorMsg);
}

// Stand-in for the Facebook Bidding Kit (not served by any registry): only the members this project calls.
package com.facebook.bidding;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

// No auction server: the bid answers on the main thread, won for a non-empty placement id, failed for an empty one.
public class FBAdBidRequest {

    public interface BidResponseCallback {
        void handleBidResponse(FBAdBidResponse response);
    }

    private final String placementId;

    public FBAdBidRequest(Context context, String appId, String placementId, FBAdBidFormat format) {
        this.placementId = placementId;
    }

    public FBAdBidRequest withTestMode(boolean testMode) {
        return this;
    }

    /**
     * The timeout is ignored in this stub, since no server is asked.
     */
    public FBAdBidRequest withTimeoutMS(int timeoutMs) {
        return this;
    }

    public void getFBBid(BidResponseCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.handleBidResponse(new FBAdBidResponse(placementId)));
    }
}

// Stand-in for the Facebook Bidding Kit (not served by any registry): only the members this project calls.
package com.facebook.bidding;

import android.text.TextUtils;

public class FBAdBidResponse {

    private static final double TEST_PRICE = 1.0;

    private final String placementId;

    FBAdBidResponse(String placementId) {
        this.placementId = placementId;
    }

    public boolean isSuccess() {
        return !TextUtils.isEmpty(placementId);
    }

    public String getErrorMessage() {
        return isSuccess() ? null : "No fill";
    }

    public double getPrice() {
        return isSuccess() ? TEST_PRICE : 0;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getPayload() {
        return isSuccess() ? "test-bid:" + placementId : null;
    }

    /**
     * Sends nothing in this stub; the kit reports the outcome to the auction.
     */
    public void notifyWin() {
    }

    public void notifyLoss() {
    }
}

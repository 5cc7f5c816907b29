// Stand-in for the Vungle Publisher SDK (not served by any registry): only the members this project calls.
package com.vungle.publisher;

public interface VungleAdEventListener {

    void onAdEnd(String placementReferenceId, boolean wasSuccessfulView, boolean wasCallToActionClicked);

    void onAdStart(String placementReferenceId);

    void onUnableToPlayAd(String placementReferenceId, String reason);

    void onAdAvailabilityUpdate(String placementReferenceId, boolean isAdAvailable);
}

package com.seldevex.ads.comm;

/**
 * Reasons passed to InterstitialAdListener.onInterstitialFailed.
 */
public enum FGAdError {
	/* Request failed or response could not be handled */
	NETWORK_ERROR,
	NO_FILL,
	/* Limit shows/clicks reached */
	LIMIT,
	/* Code error */
	CODE_ERROR,
	/* Invalid placement ID */
	INVALID_ID,
	/* Invalid http response */
	RESPONSE_INVALID,
	/* Server error */
	SERVER_ERROR,
	/* Image is corrupt or null */
	INVALID_IMAGE,
}

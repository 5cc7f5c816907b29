// Stand-in for the Facebook Audience Network SDK (not served by any registry): only the members this project calls.
package com.facebook.ads;

public class AdError {

    public static final int NETWORK_ERROR_CODE = 1000;
    public static final int INTERNAL_ERROR_CODE = 2001;

    static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int errorCode;
    private final String errorMessage;

    private AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

// Stand-in for the DU Ad Platform SDK (not served by any registry): only the members this project calls.
package com.duapps.ad;

public class AdError {

    static final int NO_FILL_CODE = 1001;

    private final int code;
    private final String message;

    AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}

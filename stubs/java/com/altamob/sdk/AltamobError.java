// Stand-in for the Altamob SDK (not served by any registry): only the members this project calls.
package com.altamob.sdk;

public class AltamobError {

    public int errorCode;
    public String error;

    AltamobError(int errorCode, String error) {
        this.errorCode = errorCode;
        this.error = error;
    }
}

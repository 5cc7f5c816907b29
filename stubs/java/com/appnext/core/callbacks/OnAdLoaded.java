// Stand-in for the Appnext SDK (not served by any registry): only the members this project calls.
package com.appnext.core.callbacks;

public interface OnAdLoaded {

    void adLoaded(String bannerId);
}

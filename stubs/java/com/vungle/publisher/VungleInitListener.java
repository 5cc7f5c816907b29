// Stand-in for the Vungle Publisher SDK (not served by any registry): only the members this project calls.
package com.vungle.publisher;

public interface VungleInitListener {

    void onSuccess();

    void onFailure(Throwable error);
}

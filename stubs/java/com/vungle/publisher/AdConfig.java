// Stand-in for the Vungle Publisher SDK (not served by any registry): only the members this project calls.
package com.vungle.publisher;

public class AdConfig {

    // Test ads play no sound either way.
    public void setSoundEnabled(boolean soundEnabled) {
    }
}

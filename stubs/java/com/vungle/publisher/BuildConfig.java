// Stand-in for the Vungle Publisher SDK (not served by any registry): only the members this project calls.
package com.vungle.publisher;

public final class BuildConfig {

    public static final String VERSION_NAME = "stand-in";
}

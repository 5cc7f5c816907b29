// Stand-in for the MoPub SDK (not served by any registry): only the members this project calls.
package com.mopub.mobileads;

public class BuildConfig {

    public static final String VERSION_NAME = "stand-in";
}

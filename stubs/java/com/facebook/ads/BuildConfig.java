// Stand-in for the Facebook Audience Network SDK (not served by any registry): only the members this project calls.
package com.facebook.ads;

public final class BuildConfig {

    public static final String VERSION_NAME = "stand-in";
}

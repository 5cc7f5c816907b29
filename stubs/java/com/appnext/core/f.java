// Stand-in for the Appnext SDK (not served by any registry): only the members this project calls.
package com.appnext.core;

// Holds the SDK version.
public class f {

    public static final String VID = "stand-in";
}

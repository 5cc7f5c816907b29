// Stand-in for the Appnext SDK (not served by any registry): only the members this project calls.
package com.appnext.base;

import android.content.Context;

public class Appnext {

    public static void init(Context context) {
    }
}

// Stand-in for the support library's MultiDex (not served by any registry): only the members this project calls.
package android.support.multidex;

import android.content.Context;

public class MultiDex {

    // Nothing to install: this build has no secondary dex files.
    public static void install(Context context) {
    }
}

// Stand-in for an Audience Network SDK internal (not served by any registry): only the members the patched classes under src/main/java/com/facebook/ads/internal call.
package com.facebook.ads.internal.j;

import android.util.Log;

// Sends error reports; here they go to Logcat.
public class b {

    public static void a(a report) {
        Log.e("FBAudienceNetwork", "error report" + (report.note != null ? ": " + report.note : ""), report.error);
    }
}

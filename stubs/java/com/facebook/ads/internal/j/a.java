// Stand-in for an Audience Network SDK internal (not served by any registry): only the members the patched classes under src/main/java/com/facebook/ads/internal call.
package com.facebook.ads.internal.j;

// An error report: the failure and an optional note.
public class a {

    final Throwable error;
    final String note;

    private a(Throwable error, String note) {
        this.error = error;
        this.note = note;
    }

    public static a a(Throwable error, String note) {
        return new a(error, note);
    }
}

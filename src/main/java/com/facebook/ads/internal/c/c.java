/*
 * Reads the advertising id, Android id and limit-tracking flag from the attribution content
 * provider and returns them in a small holder. A missing provider, an empty result or any
 * exception yields a holder with null ids and tracking not limited, and the cursor is closed in
 * every case.
 */
package com.facebook.ads.internal.c;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

public class c {

    public static class a {
        public String a;
        public String b;
        public boolean c;

        public a(String aid, String androidId, boolean limitTracking) {
            this.a = aid;
            this.b = androidId;
            this.c = limitTracking;
        }
    }

    public static a a(ContentResolver resolver) {
        Cursor cursor = null;
        try {
            String[] projection = {"aid", "androidid", "limit_tracking"};
            Uri uri = Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");
            cursor = resolver.query(uri, projection, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return new a(null, null, false);
            }
            String attributionId = cursor.getString(cursor.getColumnIndex("aid"));
            String androidId = cursor.getString(cursor.getColumnIndex("androidid"));
            // Boolean.valueOf yields true only for the text "true" in any letter case, so a null
            // or any other value means false.
            Boolean limitTracking = Boolean.valueOf(cursor.getString(cursor.getColumnIndex("limit_tracking")));
            return new a(attributionId, androidId, limitTracking);
        } catch (Exception e) {
            return new a(null, null, false);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }
}

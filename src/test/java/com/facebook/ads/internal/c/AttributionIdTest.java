/*
 * Stubs a ContentProvider that answers every query with one fixed row, then calls c.a(resolver)
 * twice. Before the stub is registered, the result is expected to hold nulls and false. After it
 * is registered under the authority the test names, its a, b and c fields are expected to hold the
 * row's values.
 */
package com.facebook.ads.internal.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AttributionIdTest {

    public static class AttributionIdProvider extends ContentProvider {

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor takes the caller's projection as its columns, and MatrixCursor.addRow
            // throws unless the row has as many values as columns. The stub therefore fits only a
            // three-column query, with values matched to columns by position.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"attr-1", "android-2", "TRUE"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining required overrides return null or 0, so type lookups, inserts, deletes
            // and updates do nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void readsIdsAndLimitTrackingFromTheProviderAndNothingWithoutIt() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        c.a none = c.a(resolver);
        assertNull(none.a);
        assertNull(none.b);
        assertFalse(none.c);

        // Robolectric creates the provider and registers it under this authority for the resolver
        // obtained above.
        Robolectric.setupContentProvider(AttributionIdProvider.class, "com.facebook.katana.provider.AttributionIdProvider");
        c.a ids = c.a(resolver);
        assertEquals("attr-1", ids.a);
        assertEquals("android-2", ids.b);
        // The string 'TRUE' in the third column is expected to come back as boolean true.
        assertTrue(ids.c);
    }
}

/*
 * Robolectric tests of TrackingSessionInfoContentProvider used through a ContentResolver. setUp
 * registers the provider under its authority before each test and keeps the resolver and base URI.
 * insertSession adds rows through the base URI and returns the id taken from the row URI the
 * insert returns. The tests then read, update and delete through item URIs of the form base/id and
 * check which rows are affected.
 */
package com.zendevan.components.tracking.sessioninfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapmoreSessionInfoProviderTest {

    private ContentResolver m_resolver;
    private Uri m_uri;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the provider with Robolectric so resolver calls on its authority reach it.
        Robolectric.setupContentProvider(TrackingSessionInfoContentProvider.class,
                TrackingSessionInfoContentProvider.getAuthority(app));
        m_resolver = app.getContentResolver();
        m_uri = TrackingSessionInfoContentProvider.getContentUri(app);
    }

    private long insertSession(boolean isTotal, double distance) {
        ContentValues values = new ContentValues();
        values.put("is_total", isTotal);
        values.put("distance_total", distance);
        Uri row = m_resolver.insert(m_uri, values);
        // The returned URI ends in the new row id, so base/7 gives 7.
        return Long.parseLong(row.getLastPathSegment());
    }

    @Test
    public void insertedSessionIsReadBackByItsUriWithDefaults() {
        long id = insertSession(false, 1250.5);

        // Only is_total and distance_total were written, so the other columns show the provider's
        // defaults: is_mobile 1, is_current 0 and time_total 0.
        try (Cursor cursor = m_resolver.query(Uri.withAppendedPath(m_uri, String.valueOf(id)),
                new String[] {"_id", "is_mobile", "is_current", "distance_total", "time_total"}, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(id, cursor.getLong(0));
            assertEquals(1, cursor.getInt(1));
            assertEquals(0, cursor.getInt(2));
            assertEquals(1250.5, cursor.getDouble(3), 0.0);
            assertEquals(0, cursor.getLong(4));
        }
    }

    @Test
    public void itemUriJoinsItsIdToTheSelection() {
        long session = insertSession(false, 10.0);
        long total = insertSession(true, 20.0);
        ContentValues values = new ContentValues();
        values.put("distance_total", 99.0);

        // The item id is combined with the selection "is_total": the non-total row fails the
        // selection, so 0 rows change, while the total row matches both and 1 row changes.
        assertEquals(0, m_resolver.update(Uri.withAppendedPath(m_uri, String.valueOf(session)), values, "is_total", null));
        assertEquals(1, m_resolver.update(Uri.withAppendedPath(m_uri, String.valueOf(total)), values, "is_total", null));
        // Deleting by item URI with no selection removes just that row, leaving the total row,
        // which the query then shows with its updated distance of 99.0.
        assertEquals(1, m_resolver.delete(Uri.withAppendedPath(m_uri, String.valueOf(session)), null, null));

        try (Cursor cursor = m_resolver.query(m_uri, new String[] {"_id", "distance_total"}, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(total, cursor.getLong(0));
            assertEquals(99.0, cursor.getDouble(1), 0.0);
        }
    }

    @Test
    public void rejectsItemInsertsAndUnknownColumns() {
        long id = insertSession(false, 0.0);
        Uri item = Uri.withAppendedPath(m_uri, String.valueOf(id));

        // Inserts are accepted only on the base URI; an item URI, or a projection naming a column
        // the provider does not know, raises IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> m_resolver.insert(item, new ContentValues()));
        assertThrows(IllegalArgumentException.class,
                () -> m_resolver.query(m_uri, new String[] {"no_such_column"}, null, null, null));
    }
}

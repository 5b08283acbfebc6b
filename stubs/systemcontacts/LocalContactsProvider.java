package systemcontacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.ContactsContract.RawContactsEntity;

/**
 * Stands in for the Android system contacts provider (authority "com.android.contacts"), which the
 * Robolectric host does not have. It keeps raw contacts (account name and type, source id, contact
 * id, sync column) and contact data rows (contact id, mime type, address, type, display name,
 * starred, deleted; a row added to a raw contact takes its contact's id and name) in in-memory
 * SQLite tables: insert, query filtered by the account query parameters the framework uses or by
 * the caller's selection (data rows also as raw contact entities, and a contact's name and lookup
 * key by its id), and delete by selection. Not declared in the manifest; tests register it for the
 * ContactsContract authority.
 */
public class LocalContactsProvider extends ContentProvider {
    private SQLiteDatabase m_db;

    @Override
    public boolean onCreate() {
        m_db = SQLiteDatabase.create(null);
        m_db.execSQL("CREATE TABLE raw_contacts (" + RawContacts._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + RawContacts.ACCOUNT_NAME + " TEXT, " + RawContacts.ACCOUNT_TYPE + " TEXT, "
                + RawContacts.SOURCE_ID + " TEXT, " + RawContacts.CONTACT_ID + " INTEGER, " + RawContacts.SYNC1 + " TEXT)");
        m_db.execSQL("CREATE TABLE data (" + Data._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Data.RAW_CONTACT_ID + " INTEGER, " + Data.CONTACT_ID + " INTEGER, " + Data.MIMETYPE + " TEXT, "
                + Data.DATA1 + " TEXT, " + Data.DATA2 + " TEXT, " + Data.DATA3 + " TEXT, " + Data.DISPLAY_NAME + " TEXT, "
                + Data.STARRED + " INTEGER DEFAULT 0, " + RawContactsEntity.DELETED + " INTEGER DEFAULT 0)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String accountName = uri.getQueryParameter(RawContacts.ACCOUNT_NAME);
        String accountType = uri.getQueryParameter(RawContacts.ACCOUNT_TYPE);
        if (accountName != null && accountType != null) {
            return m_db.query("raw_contacts", projection,
                    RawContacts.ACCOUNT_NAME + " = ? AND " + RawContacts.ACCOUNT_TYPE + " = ?",
                    new String[] {accountName, accountType}, null, null, sortOrder);
        }
        if (Contacts.CONTENT_URI.getPathSegments().get(0).equals(uri.getPathSegments().get(0))) {
            // A contact (by id or lookup URI, id last) is the name its data rows carry; its lookup key is its id.
            return m_db.rawQuery("SELECT " + Data.CONTACT_ID + " AS " + Contacts._ID + ", " + Data.CONTACT_ID + " AS "
                    + Contacts.LOOKUP_KEY + ", " + Data.DISPLAY_NAME + " FROM data WHERE " + Data.CONTACT_ID + " = ? LIMIT 1",
                    new String[] {uri.getLastPathSegment()});
        }
        return m_db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    /** Data rows live under ContactsContract.Data's path (and are read as raw contact entities); everything else is a raw contact. */
    private static String table(Uri uri) {
        String path = uri.getPathSegments().get(0);
        return Data.CONTENT_URI.getPathSegments().get(0).equals(path)
                || RawContactsEntity.CONTENT_URI.getPathSegments().get(0).equals(path) ? "data" : "raw_contacts";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if ("data".equals(table(uri)) && !values.containsKey(Data.CONTACT_ID)) {
            // A row added to a raw contact belongs to that raw contact's contact and carries its name.
            try (Cursor contact = m_db.rawQuery("SELECT r." + RawContacts.CONTACT_ID + ", d." + Data.DISPLAY_NAME
                    + " FROM raw_contacts r LEFT JOIN data d ON d." + Data.CONTACT_ID + " = r." + RawContacts.CONTACT_ID
                    + " WHERE r." + RawContacts._ID + " = ? LIMIT 1", new String[] {values.getAsString(Data.RAW_CONTACT_ID)})) {
                if (contact.moveToFirst()) {
                    values.put(Data.CONTACT_ID, contact.getLong(0));
                    values.put(Data.DISPLAY_NAME, contact.getString(1));
                }
            }
        }
        long id = m_db.insert(table(uri), null, values);
        return Uri.withAppendedPath(uri, Long.toString(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return m_db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return m_db.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return RawContacts.CONTENT_TYPE;
    }
}

package systemcontacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.RawContacts;

/**
 * Stands in for the Android system contacts provider (authority "com.android.contacts"), which the
 * Robolectric host does not have. It keeps raw contacts (account name and type, source id) in an
 * in-memory SQLite table: insert, query filtered by the account query parameters the framework
 * uses, and delete by selection. Not declared in the manifest; tests register it for the
 * ContactsContract authority.
 */
public class LocalContactsProvider extends ContentProvider {
    private SQLiteDatabase m_db;

    @Override
    public boolean onCreate() {
        m_db = SQLiteDatabase.create(null);
        m_db.execSQL("CREATE TABLE raw_contacts (" + RawContacts._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + RawContacts.ACCOUNT_NAME + " TEXT, " + RawContacts.ACCOUNT_TYPE + " TEXT, "
                + RawContacts.SOURCE_ID + " TEXT)");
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
        return m_db.query("raw_contacts", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = m_db.insert("raw_contacts", null, values);
        return Uri.withAppendedPath(RawContacts.CONTENT_URI, Long.toString(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return m_db.delete("raw_contacts", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return m_db.update("raw_contacts", values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return RawContacts.CONTENT_TYPE;
    }
}

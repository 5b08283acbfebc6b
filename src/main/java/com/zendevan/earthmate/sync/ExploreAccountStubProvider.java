package com.zendevan.earthmate.sync;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * The content authority the account sync adapter is registered under. The synced data lives in
 * the app's own databases and preferences, so this provider holds nothing: queries find no rows
 * and changes touch none.
 */
public class ExploreAccountStubProvider extends ContentProvider {

    /**
     * The sync authority, the same as the provider's android:authorities and the sync adapter's
     * contentAuthority in the manifest and xml/sync_adapter.xml.
     */
    public static String getAuthority(Context context) {
        return context.getPackageName() + ".sync.provider";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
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

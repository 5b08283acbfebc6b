/*
 * Serves the tracking session info table through two URIs, the list and a single row by numeric
 * id, matched by a UriMatcher built in onCreate. Every query, insert, update and delete first maps
 * the URI to a ReqType, throwing IllegalArgumentException for anything else. Each then runs
 * against the database opened by TrackingSessionInfoDbHelper and notifies observers of that URI.
 * onCreate must run before any other call because it creates both the matcher and the database
 * helper.
 */
package com.zendevan.components.tracking.sessioninfo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.Arrays;
import java.util.HashSet;

public final class TrackingSessionInfoContentProvider extends ContentProvider {

    /**
     * Remains null until initUriMatcher runs, so getReqType cannot be used before onCreate.
     */
    private UriMatcher uriMatcher = null;
    private TrackingSessionInfoDbHelper m_db;

    private static final String BASE_PATH = "session_infos";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/session_infos";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/session_info";

    /**
     * There are 2 possible URI types that can be queried
     * <p/>
     * <ul>
     * <li>session_infos  -- all the session infos (list)</li>
     * <li>session_infos/# -- a specific session info (single, where # is the row id)</li>
     * </ul>
     */
    public static enum ReqType {

        /**
         * Selects all session infos.
         */
        NoParam(0),

        /**
         * Selects a specific info given its row id
         */
        WithID(1);

        /**
         * Provides a reverse lookup from the matcher code to the enum constant, filled once by the
         * static block below.
         */
        private static final SparseArray<ReqType> s_map = new SparseArray<ReqType>(values().length);
        private final int uriType;

        static {
            // This runs after the enum constants and s_map are initialized, so values() and put
            // are both usable here.
            for (ReqType t : values()) {
                s_map.put(t.uriType, t);
            }
        }


        private ReqType(int uriType) {
            this.uriType = uriType;
        }

        /**
         * Returns a new array on every call, so callers may modify it freely.
         */
        static public ReqType[] allTypes() {
            return new ReqType[]{NoParam, WithID};
        }

        /**
         * The map from uri matcher int to enum values
         */
        static public SparseArray getTypeMap() {
            return s_map;
        }

        static public int getUriType(ReqType reqType) {
            return reqType.uriType;
        }
    }

    /**
     * @return The URI for this content source
     */
    public static Uri getContentUri(Context ctx) {
        return Uri.parse("content://" + getAuthority(ctx) + "/" + BASE_PATH);
    }

    public static String getAuthority(Context ctx) {
        return ctx.getPackageName() + ".trackingSessionInfo";
    }

    /*
     * Rejects projections that contain columns unknown to the table.
     */
    public final void checkProjection(String[] p) {
        // A null projection passes and selects every column, and an empty array also passes.
        // {"_id","foo"} throws because foo is not in ALL_COLUMNS.
        if (p != null) {
            HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(p));
            if (!TrackingSessionInfoSchema.Columns.ALL_COLUMNS.containsAll(requestedColumns)) {
                throw new IllegalArgumentException("Unknown columns in projection");
            }
        }
    }

    public final void initUriMatcher() {
        // The "/#" pattern matches only a numeric segment, so session_infos/abc gets NO_MATCH.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(getAuthority(getContext()), BASE_PATH, ReqType.getUriType(ReqType.NoParam));
        uriMatcher.addURI(getAuthority(getContext()), BASE_PATH + "/#", ReqType.getUriType(ReqType.WithID));
    }

    public final ReqType getReqType(Uri uri) {
        // session_infos/7 matches code 1 and maps to WithID. NO_MATCH has no entry in the map, so
        // it yields null and throws.
        int uriType = this.uriMatcher.match(uri);
        ReqType t = (ReqType) ReqType.getTypeMap().get(uriType);
        if (t == null) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return t;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // For an item URI the id is joined to the caller's selection with "and". For example,
        // session_infos/7 with selection is_total deletes where "_id=7 and (is_total)". A change is
        // notified even when no row was deleted.
        int rowsDeleted = 0;
        ReqType reqType = getReqType(uri);
        SQLiteDatabase sqlDB = m_db.getWritableDatabase();
        switch (reqType) {
            case NoParam:
                rowsDeleted = sqlDB.delete(TrackingSessionInfoSchema.NAME, selection, selectionArgs);
                break;
            case WithID:
                // The matcher accepted only digits for this segment, so the id is a plain number
                // when joined into the where clause.
                String id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqlDB.delete(TrackingSessionInfoSchema.NAME, TrackingSessionInfoSchema.Columns.ID +
                            "=" +
                            id, null);
                } else {
                    rowsDeleted = sqlDB.delete(TrackingSessionInfoSchema.NAME, TrackingSessionInfoSchema.Columns.ID +
                            "=" +
                            id + " and (" + selection + ")", selectionArgs);
                }
                break;
        }
        Context c = getContext();
        if (c != null) {
            c.getContentResolver().notifyChange(uri, null);
        }
        return rowsDeleted;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        // Inserts are accepted only on the list URI. The returned URI is the content URI with the
        // row id appended, such as .../session_infos/12. If the insert fails, SQLiteDatabase.insert
        // returns -1 and the path ends in -1.
        ReqType reqType = getReqType(uri);
        SQLiteDatabase sqlDB = m_db.getWritableDatabase();
        long id = 0;
        switch (reqType) {
            case NoParam:
                id = sqlDB.insert(TrackingSessionInfoSchema.NAME, null, values);
                break;
            case WithID:
                throw new IllegalArgumentException("Unknown URI: " + uri);
            default:
                break;
        }
        Context c = getContext();
        if (c != null) {
            c.getContentResolver().notifyChange(uri, null);
        }
        // The returned URI is always built from the list URI, even though the request URI was also
        // the list URI.
        return Uri.withAppendedPath(getContentUri(getContext()), String.valueOf(id));
    }

    @Override
    public boolean onCreate() {
        // The matcher is built before the database helper, and both use getContext, which is set
        // by the time onCreate runs.
        initUriMatcher();
        m_db = new TrackingSessionInfoDbHelper(getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        // The projection is checked before the URI, so an unknown column throws even for a valid
        // URI.
        checkProjection(projection);
        queryBuilder.setTables(TrackingSessionInfoSchema.NAME);

        ReqType reqType = getReqType(uri);

        switch (reqType) {
            case WithID:
                // SQLiteQueryBuilder joins this id condition to the caller's selection with AND.
                // For example, session_infos/7 with selection is_current gives _id=7 AND
                // (is_current).
                queryBuilder.appendWhere(TrackingSessionInfoSchema.Columns.ID + "=" + uri.getLastPathSegment());
                break;
            default:
                break;
        }

        SQLiteDatabase db = m_db.getWritableDatabase();
        Cursor cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        Context c = getContext();
        if (c != null) {
            // Registering the notification URI lets the notifyChange calls in insert, update and
            // delete refresh observers of this cursor.
            cursor.setNotificationUri(c.getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        int rowsUpdated = 0;
        ReqType reqType = getReqType(uri);
        SQLiteDatabase sqlDB = m_db.getWritableDatabase();
        switch (reqType) {
            case NoParam:
                rowsUpdated = sqlDB.update(TrackingSessionInfoSchema.NAME, values, selection, selectionArgs);
                break;
            case WithID:
                // The id is combined with the caller's selection the same way as in delete, and a
                // change is notified even when zero rows were updated.
                String id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = sqlDB.update(TrackingSessionInfoSchema.NAME, values,
                            TrackingSessionInfoSchema.Columns.ID + "=" + id, null);
                } else {
                    rowsUpdated = sqlDB.update(TrackingSessionInfoSchema.NAME, values,
                            TrackingSessionInfoSchema.Columns.ID + "=" + id + " and (" + selection + ")", selectionArgs);
                    break;
                }
        }
        Context c = getContext();
        if (c != null) {
            c.getContentResolver().notifyChange(uri, null);
        }
        return rowsUpdated;
    }
}

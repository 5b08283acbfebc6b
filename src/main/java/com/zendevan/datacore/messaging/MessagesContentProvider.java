/*
 * Content provider over the messages database, reached under an authority built from the app's
 * package name. onCreate registers three URI patterns and opens the database; query, delete and
 * getType then branch on the matched pattern code, so every call depends on onCreate having run.
 * The patterns are all messages, one message by numeric id, and the temporary recipients table.
 * Queries choose a table, add the id condition for the single-message case, and tie the returned
 * cursor to the request URI for change notifications. Insert throws and update changes nothing.
 */
package com.zendevan.datacore.messaging;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class MessagesContentProvider extends ContentProvider {
	
	public static final String ALL_CONTENT_NAME = "messages";
	public static final String TEMP_CONTENT_NAME = "temprecipients";
	public static final String CONTENT_MIMETYPE = "com.zendevan.earthmate.inreach." + ALL_CONTENT_NAME;
	
	private MessagesDatabase m_db = null;
	private UriMatcher m_uriMatcher = null;

	/**
	 * Codes returned by m_uriMatcher for the three patterns registered in onCreate.
	 */
	private static final int ALLROWS = 1;
	private static final int SINGLE_ROW = 2;
	private static final int ALL_TEMP_ROWS = 3;

	public static String getAuthority(Context con) {
		return con.getPackageName() + ".messages";
	}
	
	public static Uri getTempRecipientsUri(Context con) {
		return Uri.parse("content://" + getAuthority(con) + "/" + TEMP_CONTENT_NAME);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Only the two collection URIs delete anything; a single-message URI or an unmatched one
		// falls through to the SQLException.
		int uriType = m_uriMatcher.match(uri);
		switch (uriType) {
		case ALLROWS:
			return m_db.deleteAllData();
			
		case ALL_TEMP_ROWS:
			return m_db.deleteTempRecipients();
		}

		throw new SQLException("Delete not implemented");
	}

	@Override
	public void finalize() throws Throwable {
		// m_db is null only when opening the database failed in onCreate, so there is nothing to
		// release then.
		if (m_db != null) {
			m_db.release();
		}
		super.finalize();
	}
	
	@Override
	public String getType(Uri uri) {
		// Both collection URIs report the directory type and the numeric-id URI reports the item
		// type; anything else is rejected.
		switch (m_uriMatcher.match(uri)) {
		case ALLROWS:
			return "vnd.zendevan.cursor.dir/" + CONTENT_MIMETYPE;
        case SINGLE_ROW:
            return "vnd.zendevan.cursor.item/" + CONTENT_MIMETYPE;
		case ALL_TEMP_ROWS:
			return "vnd.zendevan.cursor.dir/" + CONTENT_MIMETYPE;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new SQLException("Insert not implemented");
	}

	@Override
	public boolean onCreate() {
		// NO_MATCH makes unregistered URIs return -1, which matches none of the case labels.
		m_uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		m_uriMatcher.addURI(getAuthority(getContext()), ALL_CONTENT_NAME, ALLROWS);
		// The # wildcard matches only a numeric segment, so a path such as messages/42 maps to
		// SINGLE_ROW while messages/abc does not match.
		m_uriMatcher.addURI(getAuthority(getContext()), ALL_CONTENT_NAME + "/#", SINGLE_ROW);
		m_uriMatcher.addURI(getAuthority(getContext()), TEMP_CONTENT_NAME, ALL_TEMP_ROWS);
		
		boolean success = true;
		// An opening failure is logged, leaves m_db null and makes onCreate return false.
		try {
			m_db = MessagesDatabase.openInstance(getContext());
		} catch (Exception e) {
			m_db = null;
			e.printStackTrace();
			success = false;
		}
		
		return success;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		// The messages table stays in place unless the URI matches the temp recipients pattern.
		queryBuilder.setTables("messages");
		
		switch(m_uriMatcher.match(uri) ) {
		case ALLROWS:
			break;
        case SINGLE_ROW:
            // For messages/42 the path segments are messages and 42, so get(1) yields 42. It is
            // ANDed onto the caller's selection as a bound argument rather than written into the
            // SQL.
            selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getPathSegments().get(1) });
            break;
		case ALL_TEMP_ROWS:
			queryBuilder.setTables(MessagesDatabase.TEMP_RECIPIENTS_TABLE_NAME);
			break;
		}
		
		Cursor cursor = m_db.queryTable(queryBuilder.getTables(), projection, selection,
				selectionArgs, null, null, sortOrder, null);
		
	    // make sure that potential listeners are getting notified
		Context con = getContext();
		// The notification URI lets the cursor learn of changes announced for this same URI
		// through the content resolver.
		if (con != null)
			cursor.setNotificationUri(con.getContentResolver(), uri);
		
	    return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// Always reports zero affected rows without touching the database.
		return 0;
	}

}

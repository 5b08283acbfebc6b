/*
 * Serves the weather SQLite database through an Android ContentProvider. onCreate builds the
 * UriMatcher and the database helper. After that, every insert, query, update or delete maps its
 * URI to a match code, then maps the code to a table or view name, and finally maps that name to
 * its SQL source, allowed columns and projection map. URIs ending in a numeric id add an "_id="
 * restriction. Writes end in notifyChanges, which also notifies the joined views built over the
 * changed table, so their cursors re-query.
 */
package com.zendevan.datacore.weather;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

/**
 * Content Provider for the weather locations, requests and forecast records.
 * <p>
 * This class handles CRUD operations on the weather uris in the application.
 */
public final class WeatherContentProvider extends ContentProvider {
  /**
   * The path segment is shared by the URI builder, the matcher registration and the name switches,
   * so changing it changes the public URI as well as the lookup keys.
   */
  private static final String BASICPREM_RECORD_WITH_REQUEST_PATH = "basicPremRecordWithRequest";

  /**
   * Codes that uriMatcher returns and that getTableName, isItemUri and notifyChanges switch on; a
   * URI with no registered pattern yields -1 instead.
   */
  private static final int MATCHED_URI_LOCATION = 0;
  private static final int MATCHED_URI_LOCATION_ID = 1;
  private static final int MATCHED_URI_FORECAST_RECORD = 2;
  private static final int MATCHED_URI_FORECAST_RECORD_ID = 3;
  private static final int MATCHED_URI_WEATHER_REQUEST = 4;
  private static final int MATCHED_URI_WEATHER_REQUEST_ID = 5;
  private static final int MATCHED_URI_WEATHER_LOCATION_WITH_REQUEST_SUMMARY = 6;
  private static final int MATCHED_URI_WEATHER_BASICPREM_RECORD_WITH_REQUEST = 7;
  private static final int MATCHED_URI_SYNC = 8;
  private static final int MATCHED_URI_SYNC_WITH_ID = 9;
  private static final int MATCHED_URI_DELETED_LOCATIONS = 10;
  private static final int MATCHED_URI_MARINE_FORECAST_RECORD = 12;
  private static final int MATCHED_URI_MARINE_FORECAST_RECORD_ID = 13;
  private static final int MATCHED_URI_WEATHER_MARINE_RECORD_WITH_REQUEST = 14;

  private static final String LOCATION_WITH_REQUEST_SUMMARY_PATH = "locationWithRequestSummary";
  private static final String MARINE_RECORD_WITH_REQUEST_PATH = "marineRecordWithRequest";


  /**
   * The authority is the package name plus ".weather"; for example, package a.b gives a.b.weather.
   * Every URI builder and initUriMatcher use it, so built URIs always resolve against the
   * registered patterns.
   */
  public static String getAuthority(Context context) {
    return context.getPackageName() + ".weather";
  }

  /**
   * Builds the collection URI for basic/premium forecast records, whose path matches the pattern
   * registered for MATCHED_URI_FORECAST_RECORD.
   */
  public static Uri getBasicPremForecastRecordUri(Context context) {
    return Uri.parse("content://" + getAuthority(context) + "/basicPremForecastRecord");
  }

  public static Uri getBasicPremRecordWithRequestUri(Context context) {
    return Uri.parse("content://" + getAuthority(context) + "/" + BASICPREM_RECORD_WITH_REQUEST_PATH);
  }

  public static Uri getDeletedLocationsUri(Context context) {
    return Uri.parse("content://" + getAuthority(context) + "/deletedLocations");
  }

  public static Uri getLocationUri(Context context) {
    return Uri.parse("content://" + getAuthority(context) + "/location");
  }

  public static Uri getLocationWithRequestSummaryUri(Context context) {
    return Uri.parse("content://" + getAuthority(context) + "/" + LOCATION_WITH_REQUEST_SUMMARY_PATH);
  }

  public static Uri getMarineForecastRecordUri(Context context) {
    return Uri.parse("content://" + getAuthority(context) + "/marineForecastRecord");
  }

  public static Uri getMarineRecordWithRequestUri(Context context) {
    return Uri.parse("content://" + getAuthority(context) + "/" + MARINE_RECORD_WITH_REQUEST_PATH);
  }

  public static Uri getWeatherRequestUri(Context context) {
    return Uri.parse("content://" + getAuthority(context) + "/weatherRequest");
  }

  public static Uri getSyncUri(Context context) {
    return Uri.parse("content://" + getAuthority(context) + "/sync");
  }

  /**
   * Stays null until onCreate calls initUriMatcher; the CRUD methods dereference it without a
   * check.
   */
  private UriMatcher uriMatcher = null;
  /**
   * Created in onCreate; query returns null and the write methods throw SQLiteException while it
   * is null.
   */
  private WeatherDatabaseHelper m_db;

  public WeatherContentProvider() { }

  /**
   * Lists the columns a caller may request for a name produced by getTableName; isValidProjection
   * uses it as the allowed set, and an unknown name throws.
   */
  public final Set getColumnSet(String path) {
    switch (path) {
      case "location":
        return WeatherDatabaseSchema.LOCATION_TABLE_COLUMNSET;
      case "basicPremForecastRecord":
        return WeatherDatabaseSchema.BASICPREM_FORECAST_RECORD_TABLE_COLUMNSET;
      case "marineForecastRecord":
        return WeatherDatabaseSchema.MARINE_FORECAST_RECORD_TABLE_COLUMNSET;
      case "weatherRequest":
        return WeatherDatabaseSchema.WEATHER_REQUEST_TABLE_COLUMNSET;
      case LOCATION_WITH_REQUEST_SUMMARY_PATH:
        return WeatherLocationSchema.COLUMNSET;
      case BASICPREM_RECORD_WITH_REQUEST_PATH:
        return ForecastRecordTable.COLUMNSET;
      case MARINE_RECORD_WITH_REQUEST_PATH:
        return MarineForecastColumns.COLUMNSET;
      case "sync":
        return WeatherDatabaseSchema.WEATHER_SYNC_TABLE_COLUMNSET;
      case "deletedLocations":
        return WeatherDatabaseSchema.DELETED_LOCATIONS_TABLE_COLUMNSET;
      default:
        throw new IllegalArgumentException("Illegal path " + path);
    }
  }

  /**
   * The collection code and the item code of a table map to the same name, so "location" and
   * "location/7" both reach the location table; an unrecognised code throws.
   */
  public final String getTableName(int matchedUriCode) {
    switch (matchedUriCode) {
      case MATCHED_URI_LOCATION:
      case MATCHED_URI_LOCATION_ID:
        return "location";
      case MATCHED_URI_FORECAST_RECORD:
      case MATCHED_URI_FORECAST_RECORD_ID:
        return "basicPremForecastRecord";
      case MATCHED_URI_WEATHER_REQUEST:
      case MATCHED_URI_WEATHER_REQUEST_ID:
        return "weatherRequest";
      case MATCHED_URI_WEATHER_LOCATION_WITH_REQUEST_SUMMARY:
        return LOCATION_WITH_REQUEST_SUMMARY_PATH;
      case MATCHED_URI_WEATHER_BASICPREM_RECORD_WITH_REQUEST:
        return BASICPREM_RECORD_WITH_REQUEST_PATH;
      case MATCHED_URI_SYNC:
      case MATCHED_URI_SYNC_WITH_ID:
        return "sync";
      case MATCHED_URI_DELETED_LOCATIONS:
        return "deletedLocations";
      case MATCHED_URI_MARINE_FORECAST_RECORD:
      case MATCHED_URI_MARINE_FORECAST_RECORD_ID:
        return "marineForecastRecord";
      case MATCHED_URI_WEATHER_MARINE_RECORD_WITH_REQUEST:
        return MARINE_RECORD_WITH_REQUEST_PATH;
      default:
        throw new IllegalArgumentException("Illegal uri " + matchedUriCode);
    }
  }

  /**
   * For plain tables it returns null, so SQLiteQueryBuilder passes requested columns through
   * unchanged; the three joined views return their schema's map, which resolves column names
   * across the joined tables.
   */
  public final Map getProjectionMap(String tableName) {
    switch (tableName) {
      case "location":
      case "basicPremForecastRecord":
      case "marineForecastRecord":
      case "weatherRequest":
      case "deletedLocations":
      case "sync":
        return null;
      case LOCATION_WITH_REQUEST_SUMMARY_PATH:
        return WeatherLocationSchema.PROJECTION_MAP;
      case BASICPREM_RECORD_WITH_REQUEST_PATH:
        return ForecastRecordTable.PROJECTION_MAP;
      case MARINE_RECORD_WITH_REQUEST_PATH:
        return MarineForecastColumns.PROJECTION_MAP;
      default:
        throw new IllegalArgumentException("Illegal path " + tableName);
    }
  }

  /**
   * Resolves the table from the URI and deletes the rows matching the where clause, narrowed by id
   * for item URIs; it returns the deleted count.
   */
  @Override
  public int delete(Uri uri, String where, String[] whereArgs) {
    int matchedCode = uriMatcher.match(uri);
    if (-1 == matchedCode) throw new SQLiteException("Unknown Uri: " + uri);
    boolean itemUri = isItemUri(matchedCode);
    String tableName = getTableName(matchedCode);
    if (m_db == null) throw new SQLiteException("Null database helper");
    SQLiteDatabase db = m_db.getWritableDatabase();
    int count;
    if (itemUri) {
      // The "#" pattern only matches digits in this segment, so for ".../location/7" with where
      // "name=?" the clause becomes "_id=7 AND (name=?)". The parentheses keep an OR inside the
      // caller's clause from escaping the id restriction.
      String segmentId = uri.getLastPathSegment();
      if (TextUtils.isEmpty(where)) {
        count = db.delete(tableName, "_id=" + segmentId, null);
      } else {
        count = db.delete(tableName, "_id=" + segmentId + " AND (" + where + ")", whereArgs);
      }
    } else {
      count = db.delete(tableName, where, whereArgs);
    }
    // Observers are notified even when the count is 0.
    notifyChanges(uri, matchedCode);
    return count;
  }

  /**
   * Gives the FROM source for SQLiteQueryBuilder: plain tables return their own name, and the
   * three view paths return join expressions.
   */
  public final String getTables(String path) {
    switch (path) {
      case "location":
      case "deletedLocations":
      case "basicPremForecastRecord":
      case "marineForecastRecord":
      case "weatherRequest":
      case "sync":
        return path;
      // An inner join keeps only records whose request is, for its location, the weatherRequest
      // with the greatest issuedTime among rows with reqStatus 4 and forecastType -1 or 0. SQLite
      // takes the bare _id from the row holding MAX(issuedTime), and the outer join re-checks both
      // _id and issuedTime.
      case BASICPREM_RECORD_WITH_REQUEST_PATH:
        return "basicPremForecastRecord \n" +
            "JOIN \n" +
            " (SELECT a.* FROM weatherRequest a \n" +
            "  INNER JOIN \n" +
            "   (SELECT _id, MAX(issuedTime) issuedTime" +
            "    FROM weatherRequest" +
            "    WHERE reqStatus = 4" +
            "      AND forecastType IN (-1,0)" +
            "    GROUP BY locationUuid" +
            "   ) b \n" +
            "  ON a._id = b._id AND a.issuedTime = b.issuedTime ) \n" +
            " AS requests ON requests.requestUuid = basicPremForecastRecord.requestUuid ";
      // Every location appears once, because each join is a LEFT JOIN. It is widened with the
      // latest basic request with reqStatus 4 (forecastType -1 or 0) and the latest such request
      // whose reqStatus is not 4. The same two requests are added for marine (forecastType 1). The
      // view also carries the newest and second-newest detailTime among the records of each
      // completed request; with record times 100, 200 and 300, the last is 300 and the
      // next-to-last is 200. Missing requests or records leave nulls.
      case LOCATION_WITH_REQUEST_SUMMARY_PATH:
        return "location \n" +
            "LEFT JOIN (\n" +
            "  SELECT a.* FROM weatherRequest a \n" +
            "  INNER JOIN (\n" +
            "    SELECT _id, MAX(issuedTime) issuedTime\n" +
            "    FROM weatherRequest\n" +
            "    WHERE reqStatus = 4    AND (forecastType = -1 OR forecastType = 0)\n" +
            "    GROUP BY locationUuid) b \n" +
            "  ON a._id = b._id)  AS basicPremReceived \n" +
            " ON location.locationUuid = basicPremReceived.locationUuid\n\n" +
            "LEFT JOIN (SELECT requestUuid, detailTime FROM basicPremForecastRecord) basicPremLastReceivedRecord\n" +
            "  ON basicPremLastReceivedRecord.requestUuid = basicPremReceived.requestUuid AND basicPremLastReceivedRecord.detailTime = (\n" +
            "    SELECT MAX(detailTime) \n" +
            "    FROM (\n" +
            "      SELECT requestUuid, detailTime FROM basicPremForecastRecord)\n" +
            "    WHERE requestUuid = basicPremReceived.requestUuid)\n\n" +
            "LEFT JOIN (SELECT requestUuid, detailTime FROM basicPremForecastRecord) basicPremNextToLastReceivedRecord\n" +
            "  ON basicPremNextToLastReceivedRecord.requestUuid = basicPremReceived.requestUuid AND basicPremNextToLastReceivedRecord.detailTime = (\n" +
            "    SELECT MAX(detailTime) \n" +
            "    FROM (\n" +
            "      SELECT requestUuid, detailTime FROM basicPremForecastRecord)\n" +
            "    WHERE requestUuid = basicPremReceived.requestUuid AND detailTime < basicPremLastReceivedRecord.detailTime)\n\n" +
            "LEFT JOIN (\n" +
            "  SELECT a.* FROM weatherRequest a \n" +
            "    INNER JOIN (SELECT _id, MAX(issuedTime) issuedTime\n" +
            "    FROM weatherRequest\n" +
            "    WHERE reqStatus <> 4      AND (forecastType = -1 OR forecastType = 0)\n" +
            "    GROUP BY locationUuid) b \n" +
            "  ON a._id = b._id)    AS basicPremIncomplete \n" +
            " ON location.locationUuid = basicPremIncomplete.locationUuid\n\n" +
            "LEFT JOIN (\n" +
            "  SELECT a.* FROM weatherRequest a \n" +
            "  INNER JOIN (\n" +
            "    SELECT _id, MAX(issuedTime) issuedTime\n" +
            "    FROM weatherRequest\n" +
            "    WHERE reqStatus = 4      AND (forecastType = 1)\n" +
            "    GROUP BY locationUuid) b\n" +
            "    ON a._id = b._id)   AS marineReceived \n" +
            " ON location.locationUuid = marineReceived.locationUuid\n\n" +

            "LEFT JOIN (SELECT requestUuid, detailTime FROM marineForecastRecord) marineLastReceivedRecord\n" +
            "  ON marineLastReceivedRecord.requestUuid = marineReceived.requestUuid AND marineLastReceivedRecord.detailTime = (\n" +
            "    SELECT MAX(detailTime) \n" +
            "    FROM (\n" +
            "      SELECT requestUuid, detailTime FROM marineForecastRecord)\n" +
            "    WHERE requestUuid = marineReceived.requestUuid)\n\n" +
            "LEFT JOIN (SELECT requestUuid, detailTime FROM marineForecastRecord) marineNextToLastReceivedRecord\n" +
            "  ON marineNextToLastReceivedRecord.requestUuid = marineReceived.requestUuid AND marineNextToLastReceivedRecord.detailTime = (\n" +
            "    SELECT MAX(detailTime) \n" +
            "    FROM (\n" +
            "      SELECT requestUuid, detailTime FROM marineForecastRecord)\n" +
            "    WHERE requestUuid = marineReceived.requestUuid AND detailTime < marineLastReceivedRecord.detailTime)\n\n" +

            "LEFT JOIN (\n" +
            "  SELECT a.* FROM weatherRequest a \n" +
            "    INNER JOIN (\n" +
            "    SELECT _id, MAX(issuedTime) issuedTime \n" +
            "    FROM weatherRequest\n" +
            "    WHERE reqStatus <> 4      AND (forecastType = 1)\n" +
            "    GROUP BY locationUuid) b \n" +
            "    ON a._id = b._id)    AS marineIncomplete \n" +
            " ON location.locationUuid = marineIncomplete.locationUuid\n";
      // This is the marine counterpart of the basic record join: it keeps marineForecastRecord
      // rows whose request is the latest completed request with forecastType 1 for its location.
      case MARINE_RECORD_WITH_REQUEST_PATH:
        return "marineForecastRecord \n" +
            "JOIN \n" +
            " (SELECT a.* FROM weatherRequest a \n" +
            "  INNER JOIN \n" +
            "   (SELECT _id, MAX(issuedTime) issuedTime" +
            "    FROM weatherRequest" +
            "    WHERE reqStatus = 4" +
            "      AND (forecastType = 1)" +
            "    GROUP BY locationUuid" +
            "   ) b \n" +
            "  ON a._id = b._id AND a.issuedTime = b.issuedTime ) \n" +
            " AS requests ON requests.requestUuid = marineForecastRecord.requestUuid ";
      default:
        throw new IllegalArgumentException("Illegal path " + path);
    }
  }

  public final Uri buildUri(String tableName, long rowId) {
    return Uri.parse("content://" + getAuthority(getContext()) + "/" + tableName + "/" + rowId);
  }

  /**
   * Every URI reports a null MIME type.
   */
  @Override
  public String getType(Uri uri) {
    return null;
  }

  /**
   * An id segment in the URI is not used here; "location/3" inserts into location like "location"
   * does, and the returned URI carries the new row id.
   */
  @Override
  public Uri insert(Uri uri, ContentValues values) {
    int matchedCode = uriMatcher.match(uri);
    if (-1 == matchedCode) throw new SQLiteException("Unknown Uri: " + uri);
    String tableName = getTableName(matchedCode);
    if (m_db == null) throw new SQLiteException("Null database helper");
    SQLiteDatabase db = m_db.getWritableDatabase();
    long rowId = db.insert(tableName, null, values);
    notifyChanges(uri, matchedCode);
    return buildUri(tableName, rowId);
  }

  /**
   * The matcher is built before the helper, and both must exist before any CRUD call, since the
   * CRUD methods read them.
   */
  @Override
  public boolean onCreate() {
    initUriMatcher();
    m_db = new WeatherDatabaseHelper(getContext());
    return false;
  }

  /**
   * A "#" suffix matches one numeric segment, which is why exactly the codes listed in isItemUri
   * get an id restriction.
   */
  public final void initUriMatcher() {
    uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    String authority = getAuthority(getContext());
    uriMatcher.addURI(authority, "location", MATCHED_URI_LOCATION);
    uriMatcher.addURI(authority, "basicPremForecastRecord", MATCHED_URI_FORECAST_RECORD);
    uriMatcher.addURI(authority, "weatherRequest", MATCHED_URI_WEATHER_REQUEST);
    uriMatcher.addURI(authority, "location/#", MATCHED_URI_LOCATION_ID);
    uriMatcher.addURI(authority, "basicPremForecastRecord/#", MATCHED_URI_FORECAST_RECORD_ID);
    uriMatcher.addURI(authority, "weatherRequest/#", MATCHED_URI_WEATHER_REQUEST_ID);
    uriMatcher.addURI(authority, LOCATION_WITH_REQUEST_SUMMARY_PATH, MATCHED_URI_WEATHER_LOCATION_WITH_REQUEST_SUMMARY);
    uriMatcher.addURI(authority, BASICPREM_RECORD_WITH_REQUEST_PATH, MATCHED_URI_WEATHER_BASICPREM_RECORD_WITH_REQUEST);
    uriMatcher.addURI(authority, "sync", MATCHED_URI_SYNC);
    uriMatcher.addURI(authority, "sync/#", MATCHED_URI_SYNC_WITH_ID);
    uriMatcher.addURI(authority, "deletedLocations", MATCHED_URI_DELETED_LOCATIONS);
    uriMatcher.addURI(authority, "marineForecastRecord", MATCHED_URI_MARINE_FORECAST_RECORD);
    uriMatcher.addURI(authority, "marineForecastRecord/#", MATCHED_URI_MARINE_FORECAST_RECORD_ID);
    uriMatcher.addURI(authority, MARINE_RECORD_WITH_REQUEST_PATH, MATCHED_URI_WEATHER_MARINE_RECORD_WITH_REQUEST);

  }

  /**
   * Returns true only for the five codes registered with a "/#" pattern.
   */
  public final boolean isItemUri(int matchedCode) {
    return (matchedCode == MATCHED_URI_LOCATION_ID) || (matchedCode == MATCHED_URI_FORECAST_RECORD_ID) || (matchedCode == MATCHED_URI_WEATHER_REQUEST_ID) || (matchedCode == MATCHED_URI_SYNC_WITH_ID) || (matchedCode == MATCHED_URI_MARINE_FORECAST_RECORD_ID);
  }

  /**
   * Unlike the write methods, an unknown URI, an invalid projection or a missing helper makes this
   * return null instead of throwing.
   */
  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    int matchedCode = uriMatcher.match(uri);
    if (-1 == matchedCode) {
      Timber.d("Unknown Uri: %s", uri);
      return null;
    }
    boolean itemUri = isItemUri(matchedCode);
    String tableName = getTableName(matchedCode);
    // The projection must be non-null and every column must appear in the table's column set. The
    // location summary view skips this check, so any projection, including null, reaches the
    // builder there.
    if (!isValidProjection(tableName, projection) && !LOCATION_WITH_REQUEST_SUMMARY_PATH.equals(tableName)) {
      Timber.d("Invalid projection");
      return null;
    }
    if (null == m_db) {
      Timber.d("Null database helper");
      return null;
    }
    SQLiteDatabase db = m_db.getReadableDatabase();
    SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
    sqLiteQueryBuilder.setProjectionMap(getProjectionMap(tableName));
    sqLiteQueryBuilder.setTables(getTables(tableName));
    if (itemUri) {
      String segmentId = uri.getLastPathSegment();
      // appendWhere ANDs the id with the caller's selection. On the joined views the code never
      // takes this branch, because their codes are not item codes.
      sqLiteQueryBuilder.appendWhere("_id=" + segmentId);
    }
    // No GROUP BY or HAVING is applied; grouping exists only inside the view expressions from
    // getTables.
    Cursor queryCursor = sqLiteQueryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    Context context = getContext();
    if (null != context) {
      // This ties the cursor to the requested URI, so notifyChanges calls on that URI, including
      // those fanned out from writes to base tables, make it reload.
      queryCursor.setNotificationUri(context.getContentResolver(), uri);
    }
    return queryCursor;
  }

  /**
   * For example, {"_id", "name"} on location is valid only if both names are in its column set.
   * Duplicates collapse in the HashSet, and a null projection is invalid.
   */
  public final boolean isValidProjection(String tableName, String[] projection) {
    return projection != null && getColumnSet(tableName).containsAll(new HashSet<String>(Arrays.asList(projection)));
  }

  /**
   * Always notifies the changed URI, then the views that read the affected table. Location changes
   * reach only the summary. Basic or marine records reach their record view and the summary.
   * Request changes reach all three views. Sync, deletedLocations and view codes notify only the
   * URI itself, and nothing is sent without a ContentResolver.
   */
  public final void notifyChanges(Uri uri, int type) {
    Context context = getContext();
    ContentResolver contentResolver = (context == null) ? null : context.getContentResolver();
    if (contentResolver != null) {
      contentResolver.notifyChange(uri, null);
      switch (type) {
        case MATCHED_URI_LOCATION:
        case MATCHED_URI_LOCATION_ID:
          contentResolver.notifyChange(getLocationWithRequestSummaryUri(context), null);
          break;
        case MATCHED_URI_FORECAST_RECORD:
        case MATCHED_URI_FORECAST_RECORD_ID:
          contentResolver.notifyChange(getBasicPremRecordWithRequestUri(context), null);
          contentResolver.notifyChange(getLocationWithRequestSummaryUri(context), null);
          break;
        case MATCHED_URI_WEATHER_REQUEST:
          contentResolver.notifyChange(getLocationWithRequestSummaryUri(context), null);
          contentResolver.notifyChange(getBasicPremRecordWithRequestUri(context), null);
          contentResolver.notifyChange(getMarineRecordWithRequestUri(context), null);
          break;
        case MATCHED_URI_WEATHER_REQUEST_ID:
          contentResolver.notifyChange(getBasicPremRecordWithRequestUri(context), null);
          contentResolver.notifyChange(getLocationWithRequestSummaryUri(context), null);
          contentResolver.notifyChange(getMarineRecordWithRequestUri(context), null);
          break;
        case MATCHED_URI_MARINE_FORECAST_RECORD:
        case MATCHED_URI_MARINE_FORECAST_RECORD_ID:
          contentResolver.notifyChange(getMarineRecordWithRequestUri(context), null);
          contentResolver.notifyChange(getLocationWithRequestSummaryUri(context), null);
          break;
      }
    }
  }

  /**
   * This mirrors delete: item URIs combine "_id=<segment>" with the caller's where clause,
   * notifications are sent whatever the count, and the changed row count is returned.
   */
  @Override
  public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
    int matchedCode = uriMatcher.match(uri);
    if (-1 == matchedCode) throw new SQLiteException("Unknown Uri: " + uri);
    boolean itemUri = isItemUri(matchedCode);
    String tableName = getTableName(matchedCode);
    if (m_db == null) throw new SQLiteException("Null database helper");
    SQLiteDatabase db = m_db.getWritableDatabase();
    int count;
    if (itemUri) {
      String segmentId = uri.getLastPathSegment();
      if (TextUtils.isEmpty(where)) {
        count = db.update(tableName, values, "_id=" + segmentId, null);
      } else {
        count = db.update(tableName, values, "_id=" + segmentId + " AND (" + where + ")", whereArgs);
      }
    } else {
      count = db.update(tableName, values, where, whereArgs);
    }
    notifyChanges(uri, matchedCode);
    return count;
  }
}

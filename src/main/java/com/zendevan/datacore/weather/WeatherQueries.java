/*
 * Reads and writes weather data through the app's content provider: locations, forecast requests,
 * basic and marine forecast records, sync times and a list of deleted locations. Each query method
 * opens a cursor, maps rows with one of the read helpers, and closes the cursor in a finally
 * block. When nothing matches, it returns null for a single row or an empty unmodifiable list for
 * many. Write methods fill ContentValues through the shared put helpers, so inserts and updates of
 * one kind write the same column set. Single-row updates and deletes report success only when the
 * provider reports exactly one affected row. Several location and request changes stamp
 * modifiedTime with the current time, which the modified-since queries read back.
 */
package com.zendevan.datacore.weather;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import timber.log.Timber;

/**
 * The class is abstract and holds only static methods, so callers use it without an instance.
 */
public abstract class WeatherQueries {

	/**
	 * Returns a new, empty LocationRecord that has no provider row until it is written by an
	 * insert.
	 */
	public static WritableBasicPremRecord createLocation()
	{
		return new LocationRecord();
	}
	/**
	 * Finds the newest sync time by sorting rows on syncTime descending and reading only the first
	 * row, which holds the largest value. A null cursor or an empty table leaves the result at 0,
	 * so 0 stands for no recorded sync.
	 */
	public static long getLastSyncTime(Context context)
	{
		long retval = 0;
	
		Cursor c = context.getContentResolver().query(WeatherContentProvider.getSyncUri(context), new String[] {"syncTime"}, null, null, "syncTime DESC");
		try
		{
			if (c != null && c.moveToFirst())
			{

				// getColumnIndexOrThrow throws IllegalArgumentException if the projection lacks
				// syncTime; the finally block still closes the cursor.
				int syncTimeIndex = c.getColumnIndexOrThrow("syncTime");
				retval = c.getLong(syncTimeIndex);
			}
		}
		finally
		{
			if (c != null)
				c.close();
		}

		return retval;
	}

	/**
	 * Reads every row of the deleted-locations table (no selection, no sort) and parses each
	 * locationUuid into a UUID, in provider order. This is the read side of markLocationDeleted;
	 * removeDeletedLocation takes entries away again.
	 */
	public static List<UUID> getDeletedLocationUuids(Context context)
	{
		Cursor c = context.getContentResolver().query(
				WeatherContentProvider.getDeletedLocationsUri(context), 
				WeatherDatabaseSchema.DELETED_LOCATIONS_TABLE_COLUMNS,
				null, 
				null, 
				null);

		try
		{
			if (c != null && c.moveToFirst())
			{
				// The list is sized from getCount so it does not need to grow while the rows are
				// copied.
				List<UUID> retval = new ArrayList<UUID>(c.getCount());
				int uuidIdx = c.getColumnIndexOrThrow("locationUuid");

				do
				{
					// UUID.fromString throws IllegalArgumentException on a malformed string, which
					// aborts the whole read; the cursor is still closed by the finally block.
					retval.add(UUID.fromString(c.getString(uuidIdx)));
				}
				while(c.moveToNext());

				return Collections.unmodifiableList(retval);
			}
		}
		finally
		{
			if (c != null)
				c.close();
		}

		return Collections.emptyList();
	}

	/**
	 * Looks up one basic forecast record by request UUID and detail time. detailTime is bound as
	 * decimal text, so 1700 becomes "1700". Only the first matching row is mapped by
	 * readBasicPremForecast; null comes back when the cursor is null or empty.
	 */
	public static WritableWeatherRecord getBasicPremForecast(Context context, String requestUuid, long detailTime)
	{
		Cursor c = context.getContentResolver().query(WeatherContentProvider.getBasicPremForecastRecordUri(context), WeatherDatabaseSchema.BASICPREM_FORECAST_RECORD_TABLE_COLUMNS, 
				"requestUuid = ? AND detailTime = ?", 
				new String[]{requestUuid,Long.toString(detailTime)}, null);

		try
		{
			if (c != null && c.moveToFirst())
				return readBasicPremForecast(c);
		}
		finally
		{
			if (c != null)
				c.close();
		}

		return null;
	}

	/**
	 * Works like getBasicPremForecast but against the marine record table, mapping the first match
	 * with readMarineForecastRecord, or returning null.
	 */
	public static WritableMarineRecord getMarineForecast(Context context, String requestUuid, long detailTime)
	{
		Cursor c = context.getContentResolver().query(WeatherContentProvider.getMarineForecastRecordUri(context), WeatherDatabaseSchema.MARINE_FORECAST_RECORD_TABLE_COLUMNS, 
				"requestUuid = ? AND detailTime = ?", 
				new String[]{requestUuid,Long.toString(detailTime)}, null);

		try
		{
			if (c != null && c.moveToFirst())
				return readMarineForecastRecord(c);
		}
		finally
		{
			if (c != null)
				c.close();
		}

		return null;
	}

	/**
	 * The UUID is turned into text with toString, which gives the lowercase hyphenated form, so
	 * the stored requestUuid must be in that form to match. Only the first matching row is
	 * returned, through queryRequest.
	 */
	public static WritableForecastRecord getRequestByUuid(Context context, UUID requestUuid)
	{
		return queryRequest(context, WeatherContentProvider.getWeatherRequestUri(context), 
				"requestUuid = ?", 
				new String[] {requestUuid.toString()}, null);
	}
	
	/**
	 * Runs the same query as getRequestByUuid, but binds the string exactly as given, so its case
	 * and format must match the stored text.
	 */
	public static ForecastRequest getRequestByRequestUuid(Context context,String requestUuid)
	{
		return queryRequest(context, WeatherContentProvider.getWeatherRequestUri(context), 
				"requestUuid = ?", 
				new String[] {requestUuid}, null);
	}

	/**
	 * Returns the first location row whose locationUuid equals the UUID's text, mapped by
	 * readLocation inside queryLocation, or null.
	 */
	public static WritableBasicPremRecord getLocationByUuid(Context context, UUID locationUuid)
	{
		return queryLocation(context, WeatherContentProvider.getLocationUri(context),
				"locationUuid = ?", 
				new String[] {locationUuid.toString()}, 
				null);
	}
	/**
	 * Sets showAlert to false for one request. Unlike markRequestRead it leaves modifiedTime as it
	 * was, so time-based change queries do not see this update. The result is true only when
	 * exactly one row changed. The capacity of 0 is only an initial size, and the map grows on
	 * put.
	 */
	public static boolean clearRequestAlert(Context context, String requestUuid)
	{
		ContentValues values = new ContentValues(0);
		values.put("showAlert", false);
		
		return 1 == context.getContentResolver().update(WeatherContentProvider.getWeatherRequestUri(context), values, "requestUuid = ?", 
				new String[]{requestUuid}); 
		
	}
	
	/**
	 * Sets readStatus to 1 and stamps modifiedTime with the current time in milliseconds. The
	 * result is true only for exactly one updated row. No match gives false, and so do two rows
	 * sharing the UUID, even though both of those rows were changed.
	 */
	public static boolean markRequestRead(Context context, String requestUuid)
	{
		ContentValues values = new ContentValues(2);
		values.put("readStatus", 1);
		values.put("modifiedTime", new Date().getTime());
		
		return 1 == context.getContentResolver().update(WeatherContentProvider.getWeatherRequestUri(context), values, "requestUuid = ?", 
				new String[]{requestUuid}); 
		
	}
	public static boolean markRequestReadByLocation(Context context, UUID locationUuid)
	{
		return markRequestRead(context, locationUuid.toString());
		
	}
	/**
	 * Removes requests for one location and forecast type whose issuedTime is strictly earlier
	 * than validStartTime, together with their basic forecast records. With validStartTime 5000, a
	 * request issued at 4999 is removed and one issued at 5000 is kept. The matching UUIDs are
	 * collected and the cursor is closed before any delete runs, so no delete happens while the
	 * cursor is open.
	 */
	public static void deleteOutdatedRequests(Context context, String locUuid, long validStartTime, int forecastType)
	{
		Cursor c = context.getContentResolver().query(WeatherContentProvider.getWeatherRequestUri(context), 
				new String[] {"requestUuid"}, 
				"locationUuid = ? AND forecastType = ? AND issuedTime < ?", 
				new String[] {locUuid, Integer.toString(forecastType), Long.toString(validStartTime)}, null);
		
		// Starts as the immutable empty list, so the delete loop does nothing when no row matches.
		// It is replaced by an ArrayList only once a row exists, because the empty list would
		// reject add.
		List<String> oldRequests = Collections.emptyList();
		
		try
		{
			if (c != null && c.moveToFirst())
			{
				oldRequests = new ArrayList<String>(c.getCount());
				
				do
				{
					// Column 0 is requestUuid, the only column in the projection.
					oldRequests.add(c.getString(0));
				}
				while (c.moveToNext());
			}
		}

		catch (Exception ex)
		{
			// Any failure while reading the cursor is logged and ends the method before any
			// delete, so a half-read list never drives deletions; the finally block still closes
			// the cursor.
			Timber.e(ex, "Error while attempting to delete old weather requests and records");
			return;
		}
		finally
		{
			if (c != null)
				c.close();
		}

		for (String requestUuid : oldRequests)
		{
			// For each old request, its rows in the basic forecast record table are deleted first
			// and the request row after that. The number of deleted records is only logged.
			int numRecordsDeleted = context.getContentResolver().delete(WeatherContentProvider.getBasicPremForecastRecordUri(context), "requestUuid = ?", 
					new String [] {requestUuid});
			
			Timber.d("Deleted %d records from request %s", numRecordsDeleted, requestUuid);
			
			int numRequestsDeleted  = context.getContentResolver().delete(WeatherContentProvider.getWeatherRequestUri(context), "requestUuid = ?",
					new String[] {requestUuid});
			
			// A count other than one is only logged at debug level, and the loop goes on with the
			// next UUID.
			if (numRequestsDeleted != 1)
			{
				Timber.d("Expected to delete request (%s) from database but it could not be found", requestUuid);
			}
		}
	}
	
	/**
	 * Empties six tables one after another; a null selection asks the provider for every row.
	 * Forecast records go first, then requests, locations, sync rows and deleted-location entries.
	 * Each delete is a separate call, so an exception from one leaves the tables after it
	 * untouched.
	 */
	public static void clearAllData(Context context)
	{
		context.getContentResolver().delete(WeatherContentProvider.getMarineForecastRecordUri(context), null, null);
		context.getContentResolver().delete(WeatherContentProvider.getBasicPremForecastRecordUri(context), null, null);
		context.getContentResolver().delete(WeatherContentProvider.getWeatherRequestUri(context), null, null);
		context.getContentResolver().delete(WeatherContentProvider.getLocationUri(context), null, null);
		context.getContentResolver().delete(WeatherContentProvider.getSyncUri(context), null, null);
		context.getContentResolver().delete(WeatherContentProvider.getDeletedLocationsUri(context), null, null);
		
	}
	/**
	 * Builds one summary per row of the location-with-request-summary URI, mapped by
	 * readLocationStatus. The sort puts rows with isMyLocation 1 before 0, then the newest basic
	 * received issued time first, then names A to Z. deleteOutdatedRequestsForLocations walks this
	 * list.
	 */
	public static List<ForecastSummary> getLocationStatuses(Context context)
	{
		Cursor c = context.getContentResolver().query(WeatherContentProvider.getLocationWithRequestSummaryUri(context), 
				WeatherLocationSchema.COLUMNS, null, null, "isMyLocation DESC, basicPremReceived_issuedTime DESC, name ASC ");
		try
		{
			if (c != null && c.moveToFirst())
			{
				List<ForecastSummary> retval = new ArrayList<ForecastSummary>(c.getCount());

				do
				{
					retval.add(readLocationStatus(c));
				}
				while(c.moveToNext());

				return Collections.unmodifiableList(retval);
			}
		}
		finally
		{
			if (c != null)
				c.close();
		}

		return Collections.emptyList();
	}
	
	/**
	 * Copies 14 marine columns into values. The row id is not among them, so an update must
	 * address the row through its URI, as updateMarineForecast does, and an insert lets the
	 * provider assign it. The alert flags are stored as booleans.
	 */
	public static void putMarineForecastValues(ContentValues values, WeatherLocationView marineRecord) {
		values.put("requestUuid", marineRecord.getRequestUuid());
		values.put("detailTime", marineRecord.getDetailTime());
		values.put("visibilityMeters", marineRecord.getVisibilityMeters());
		values.put("windDirectionDegrees", marineRecord.getWindDirectionDegrees());
		values.put("windspeedKph", marineRecord.getWindSpeedKph());
		values.put("gustSpeedKph", marineRecord.getGustSpeedKph());
		values.put("oceanCurrentDirectionDegrees", marineRecord.getOceanCurrentDirectionDegrees());
		values.put("oceanCurrentSpeedKph", marineRecord.getOceanCurrentSpeedKph());
		values.put("waveDirectionDegrees", marineRecord.getWaveDirectionDegrees());
		values.put("waveHeightMm", marineRecord.getWaveHeightMm());
		values.put("wavePeriodSeconds", marineRecord.getWavePeriodSeconds());
		values.put("highWindAlert", marineRecord.hasHighWindAlert());
		values.put("highWaveAlert", marineRecord.hasHighWaveAlert());
		values.put("lightningAlert", marineRecord.hasLightningAlert());
	}
	
	/**
	 * Returns the UUIDs of requests whose modifiedTime is strictly later than timestamp, together
	 * with the bare readStatus term in the selection. With timestamp 1000, a row modified at 1000
	 * is left out and one at 1001 is included. markRequestRead stamps modifiedTime, so its changes
	 * show up here.
	 */
	public static List<String> getUnreadRequestUuidsModifiedSince(Context context, long timestamp)
	{
		Cursor cursor = context.getContentResolver().query(WeatherContentProvider.getWeatherRequestUri(context), 
				new String[]{"requestUuid"}, "modifiedTime > ? AND readStatus", 
				new String [] {Long.toString(timestamp)}, null);
		try
		{
			if (cursor != null && cursor.moveToFirst())
			{
				List<String> retval = new ArrayList<String>(cursor.getCount());

				int idx = cursor.getColumnIndexOrThrow("requestUuid");
				
				do
				{
					retval.add(cursor.getString(idx));					
				}
				while(cursor.moveToNext());

				return Collections.unmodifiableList(retval);
			}
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		
		return Collections.emptyList();
		
	}
	
	/**
	 * Returns full location rows whose modifiedTime is strictly later than timestamp.
	 * renameLocation, setLocationMarine and setLocationPremium stamp the current time, so their
	 * changes appear here. updateLocation and insertLocation write the location's own modifiedTime
	 * instead.
	 */
	public static List<LocationInfo> getLocationsModifiedSince(Context context, long timestamp)
	{
		Cursor cursor = context.getContentResolver().query(WeatherContentProvider.getLocationUri(context), 
				WeatherDatabaseSchema.LOCATION_TABLE_COLUMNS, "modifiedTime > ?", 
				new String [] {Long.toString(timestamp)}, null);
		try
		{
			if (cursor != null && cursor.moveToFirst())
			{
				List<LocationInfo> retval = new ArrayList<LocationInfo>(cursor.getCount());

				do
				{
					retval.add(readLocation(cursor));
				}
				while(cursor.moveToNext());

				return Collections.unmodifiableList(retval);
			}
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		
		return Collections.emptyList();
		
	}
	
	/**
	 * The regexp argument is bound as a SQL LIKE pattern, where % and _ are the wildcards. Results
	 * are sorted longest name first, then in reverse name order. For example, "Home%" returns
	 * "Home 2" before "Home". Each matching row gives one entry, so equal names on several rows
	 * repeat.
	 */
	public static List<String> getLocationNamesLike(Context context, String regexp)
	{
		Cursor cursor = context.getContentResolver().query(WeatherContentProvider.getLocationUri(context), 
				new String [] {"name"}, "name LIKE ?", new String[] {regexp}, 
				"LENGTH(name) DESC, name DESC");

		try
		{
			if (cursor != null && cursor.moveToFirst())
			{
				List<String> retval = new ArrayList<String>(cursor.getCount());

				do
				{
					retval.add(cursor.getString(0));
				}
				while(cursor.moveToNext());

				return Collections.unmodifiableList(retval);
			}
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}

		return Collections.emptyList();
	}
	
	/**
	 * The capacity of 14 matches the number of keys putMarineForecastValues writes. The result is
	 * the provider's URI for the new row, which may be null if the provider did not insert it.
	 */
	public static Uri insertMarineForecast(Context context, WeatherLocationView marineRecord)
	{
		ContentValues values = new ContentValues(14);

		putMarineForecastValues(values, marineRecord);
		
		return context.getContentResolver().insert(WeatherContentProvider.getMarineForecastRecordUri(context), values);
	}
	
	/**
	 * Deletes only the location row; its requests and forecast records are not touched here. The
	 * result is true only when exactly one row was removed.
	 */
	public static boolean deleteLocation(Context context, UUID locationUuid)
	{
		return 1 == context.getContentResolver().delete(WeatherContentProvider.getLocationUri(context), "locationUuid = ?",
				new String[] {locationUuid.toString()});
	}
	/**
	 * Removes this UUID's entry from the deleted-locations table written by markLocationDeleted.
	 * The result is true only when exactly one row was removed.
	 */
	public static boolean removeDeletedLocation(Context context,UUID locationUuid)
	{
		return 1 == context.getContentResolver().delete(WeatherContentProvider.getDeletedLocationsUri(context), 
				"locationUuid = ?",
				new String [] {locationUuid.toString()});
	}
	// The location is only recorded as deleted if it was actually removed.
	public static boolean deleteLocationAndMarkDeleted(Context context, UUID locationUuid)
	{
		return deleteLocation(context, locationUuid) && markLocationDeleted(context, locationUuid);
	}
	/**
	 * The row is addressed by appending location.getRowId() to the location URI, with no selection.
	 * The result is true only when one row changed.
	 */
	public static boolean updateLocation(Context context, LocationInfo location)
	{
		ContentValues values = new ContentValues();
		
		putLocationValues(values, location);
		
		return 1 == context.getContentResolver().update(Uri.parse(WeatherContentProvider.getLocationUri(context) + "/" + location.getRowId()), values, null, null);		
	}
	
	/**
	 * Adds an entry to the deleted-locations table with the current time as modifiedTime, for
	 * getDeletedLocationUuids to read back. Success means the provider returned a non-null URI for
	 * the inserted row.
	 */
	public static boolean markLocationDeleted(Context context,UUID locationUuid)
	{
		ContentValues values = new ContentValues(2);
		values.put("locationUuid", locationUuid.toString());
		values.put("modifiedTime", new Date().getTime());
		
		return context.getContentResolver().insert(WeatherContentProvider.getDeletedLocationsUri(context), values) != null;
	}
	
	/**
	 * Sets the isMarine flag and stamps modifiedTime, so getLocationsModifiedSince reports the
	 * location afterwards. The result is true only for exactly one updated row.
	 */
	public static boolean setLocationMarine(Context context, UUID locationUuid, boolean marine)
	{
		ContentValues values = new ContentValues(2);
		values.put("isMarine", marine);
		values.put("modifiedTime", new Date().getTime());
		
		return 1 == context.getContentResolver().update(WeatherContentProvider.getLocationUri(context), values, "locationUuid = ?",
				new String [] {locationUuid.toString()});
	}
	/**
	 * Prunes old requests for each location in the summary list, which is fully read and its
	 * cursor closed before the loop starts. The basic received issued time is the cutoff for
	 * forecastType -1 and 0, and the marine received issued time is the cutoff for forecastType 1.
	 * A location with no received request of a kind skips that kind. Each call runs its own query
	 * and deletes.
	 */
	public static void deleteOutdatedRequestsForLocations(Context context)
	{
		for (ForecastSummary status : getLocationStatuses(context))
		{
			Long periodicWeatherValidTime = status.getBasicPremReceivedIssuedTime();

			if (periodicWeatherValidTime != null)
			{
				deleteOutdatedRequests(context, status.getLocationUuid(), periodicWeatherValidTime.longValue(), -1);
				deleteOutdatedRequests(context, status.getLocationUuid(), periodicWeatherValidTime.longValue(), 0);
			}

			Long sevenDayValidTime = status.getMarineReceivedIssuedTime();
			if (sevenDayValidTime != null)
			{
				deleteOutdatedRequests(context, status.getLocationUuid(), sevenDayValidTime.longValue(), 1);
			}
		}
	}
	
	/**
	 * Copies 17 columns, from forecastId through requestUuid, into values. The row id is left out,
	 * so updateBasicPremForecast addresses the row through its URI. The code fields precipType,
	 * condition and intensity are stored as given.
	 */
	public static void putBasicPremForecastValues(ContentValues values, ReadableWeatherRecord forecast) {
		values.put("forecastId", forecast.getForecastId());
		values.put("detailTime", forecast.getDetailTime());
		values.put("temperatureC", forecast.getTemperatureC());
		values.put("pressureMb", forecast.getPressureMb());
		values.put("windspeedKph", forecast.getWindSpeedKph());
		values.put("gustSpeedKph", forecast.getGustSpeedKph());
		values.put("precipChancePercent", forecast.getPrecipPercentChance());
		values.put("precipAmountMm", forecast.getPrecipAmountMm());
		values.put("snowfallAmountMinMm", forecast.getSnowfallAmountMinMm());
		values.put("snowfallAmountMaxMm", forecast.getSnowfallAmountMaxMm());
		values.put("cloudCoverPercent", forecast.getCloudCoverPercent());
		values.put("humidityPercent", forecast.getHumidityPercent());
		values.put("windDirGeoBearing", forecast.getWindDirGeoBearing());
		values.put("precipType", forecast.getPrecipType());
		values.put("condition", forecast.getConditions());
		values.put("intensity", forecast.getIntensity());
		values.put("requestUuid", forecast.getRequestUuid());
	}
	/**
	 * The capacity of 17 matches the number of keys putBasicPremForecastValues writes. The result
	 * is the provider's URI for the new row, or null.
	 */
	public static Uri insertBasicPremForecast(Context context, ReadableWeatherRecord forecast)
	{
		ContentValues values = new ContentValues(17);

		putBasicPremForecastValues(values, forecast);
		
		return context.getContentResolver().insert(WeatherContentProvider.getBasicPremForecastRecordUri(context), values);
	}
	
	/**
	 * The full column set is written, including requestUuid and detailTime, so those key values
	 * are overwritten along with the measurements.
	 */
	public static boolean updateMarineForecast(Context context, WeatherLocationView marineRecord)
	{
		ContentValues values = new ContentValues();
		
		putMarineForecastValues(values, marineRecord);
		
		// The row is addressed by appending marineRecord.getForecastRowId() to the URI. True only when
		// one row changed.
		return 1 == context.getContentResolver().update(Uri.parse(WeatherContentProvider.getMarineForecastRecordUri(context) + "/" + marineRecord.getForecastRowId()), values, null, null);		
	}
	
	/**
	 * Renames the location and stamps modifiedTime with the current time in the same update. The
	 * result is true only when exactly one row matched the UUID.
	 */
	public static boolean renameLocation(Context context, UUID locationUuid, String newName)
	{
		ContentValues forecastLoc = new ContentValues(2);
		forecastLoc.put("name", newName);
		forecastLoc.put("modifiedTime", new Date().getTime());
		return 1 == context.getContentResolver().update(WeatherContentProvider.getLocationUri(context), 
				forecastLoc, "locationUuid = ?",
				new String[] { locationUuid.toString() });
	}
	/**
	 * Sets the isPremium flag and stamps modifiedTime. The result is true only for exactly one
	 * updated row.
	 */
	public static boolean setLocationPremium(Context context, UUID locationUuid, boolean isPremium)
	{
		ContentValues values = new ContentValues(2);
		values.put("isPremium", isPremium);
		values.put("modifiedTime", new Date().getTime());
		
		return 1 == context.getContentResolver().update(WeatherContentProvider.getLocationUri(context), values, "locationUuid = ?",
				new String [] {locationUuid.toString()});
	}

	/**
	 * Copies 14 request columns, including both time zone offsets and the provider code. The row
	 * id is left out, so updateRequest appends getReqRowId to the URI instead.
	 */
	public static void putRequestValues(ContentValues values, ForecastRequest request) {
		values.put("modifiedTime", request.getModifiedTime());
		values.put("issuedTime", request.getIssuedTime());
		values.put("locationUuid", request.getLocationUuid());
		values.put("requestUuid",request.getRequestUuid());
		values.put("latitude",request.getLatitude());
		values.put("longitude",request.getLongitude());
		values.put("forecastType",request.getForecastType());
		values.put("reqStatus", request.getReqStatus());
		values.put("readStatus", request.getReadStatus());
		values.put("showAlert", request.getShowAlert());
		values.put("tzOffsetMinutes", request.getTzOffsetMinutes());
		values.put("tzOffset2Minutes", request.getTzOffset2Minutes());
		values.put("tzOffset2StartTime", request.getTzOffset2StartTime());
		values.put("provider", request.getProvider());
	}
	
	/**
	 * Overwrites every request column on the row addressed by appending getReqRowId to the request
	 * URI, with no selection. The result is true only when one row changed.
	 */
	public static boolean updateRequest(Context context, ForecastRequest request)
	{
		ContentValues values = new ContentValues();

		putRequestValues(values, request);
		
		return 1 == context.getContentResolver().update(Uri.parse(WeatherContentProvider.getWeatherRequestUri(context) + "/" + request.getReqRowId()), values, null, null);		
	}
	
	/**
	 * The capacity of 8 matches the keys putLocationValues writes. modifiedTime comes from the
	 * location object, not from the current time.
	 */
	public static Uri insertLocation(Context context, LocationInfo location)
	{
		ContentValues values = new ContentValues(8);
		
		putLocationValues(values, location);
		
		return context.getContentResolver().insert(WeatherContentProvider.getLocationUri(context), values);
	}
	
	/**
	 * The location row id is not written, so updateLocation addresses the row by URI, and
	 * insertLocation leaves the id for the provider to assign.
	 */
	public static void putLocationValues(ContentValues values, LocationInfo location) {
		values.put("locationUuid", location.getLocationUuid());
		values.put("isPremium", location.isPremium());
		values.put("isMarine", location.isMarine());
		values.put("isAviation", location.isAviation());
		values.put("latitude", location.getLatitude());
		values.put("longitude", location.getLongitude());
		values.put("modifiedTime", location.getModifiedTime());
		values.put("name", location.getName());
	}
	
	public static Uri insertRequest(Context context,ForecastRequest forecast)
	{
		// The capacity of 9 is only an initial size; putRequestValues writes 14 keys and the map
		// grows to hold them.
		ContentValues values = new ContentValues(9);

		putRequestValues(values, forecast);
		return context.getContentResolver().insert(WeatherContentProvider.getWeatherRequestUri(context), values);		
	}
	
	/**
	 * Runs a location query with any selection and maps only the first row, so with several
	 * matches the sortOrder decides which one is returned. It returns null for a null or empty
	 * cursor.
	 */
	public static WritableBasicPremRecord queryLocation(Context context, Uri requestUri, String selection, String[] selectionArgs, String sortOrder) 
	{
		Cursor cursor = context.getContentResolver().query(requestUri, WeatherDatabaseSchema.LOCATION_TABLE_COLUMNS,
				selection, selectionArgs, sortOrder);
		try
		{
			if (cursor != null && cursor.moveToFirst())
				return readLocation(cursor);
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}

		return null;
	}

	
	/**
	 * Works like queryLocation for requests: it uses the request table's column list and maps the
	 * first row with readRequest, or returns null.
	 */
	public static WritableForecastRecord queryRequest(Context context, Uri requestUri, String selection, String[] selectionArgs, String sortOrder) {

		Cursor cursor = context.getContentResolver().query(requestUri, WeatherDatabaseSchema.WEATHER_REQUEST_TABLE_COLUMNS, selection,
				selectionArgs, sortOrder);
		try {
			if (cursor != null && cursor.moveToFirst())
				return readRequest(cursor);
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return null;
	}

	/**
	 * Maps one forecast record row into a ForecastRecord. Nullable measurement columns go through
	 * the helpers, so NULL stays null, while the four code columns are read with getInt.
	 * getColumnIndexOrThrow throws IllegalArgumentException if the projection lacks any named
	 * column.
	 */
	public static WritableWeatherRecord readBasicPremForecast(Cursor cursor)
	{
		int windGeoBearingIdx = cursor.getColumnIndexOrThrow("windDirGeoBearing");
		int precipTypeIdx = cursor.getColumnIndexOrThrow("precipType");
		int conditionIdx = cursor.getColumnIndexOrThrow("condition");
		int intensityIdx = cursor.getColumnIndexOrThrow("intensity");

		// These four names hold the same indexes as the four above; for example, requestTypeIdx is
		// the windDirGeoBearing index and is used for setWindDirGeoBearing below.
		int requestTypeIdx = windGeoBearingIdx;
		int slotIdx = precipTypeIdx;
		int forecastRowIdx = conditionIdx;
		int iconIdx = intensityIdx;

		ForecastRecord retval = new ForecastRecord();

		// The record's _id becomes the forecast row id that updateBasicPremForecast appends to the
		// record URI.
		retval.setForecastRowId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
		retval.setForecastId(cursor.getInt(cursor.getColumnIndexOrThrow("forecastId")));
		retval.setDetailTime(cursor.getLong(cursor.getColumnIndexOrThrow("detailTime")));
		retval.setTemperatureC(getNullableDouble(cursor, "temperatureC"));
		retval.setPressureMb(getNullableIntegerValue(cursor, "pressureMb"));
		retval.setWindSpeedKph(getNullableIntegerValue(cursor, "windspeedKph"));
		retval.setGustSpeedKph(getNullableIntegerValue(cursor, "gustSpeedKph"));
		retval.setPrecipPercentChance(getNullableIntegerValue(cursor, "precipChancePercent"));
		retval.setPrecipAmountMm(getNullableIntegerValue(cursor, "precipAmountMm"));
		retval.setSnowfallAmountMinMm(getNullableIntegerValue(cursor, "snowfallAmountMinMm"));
		retval.setSnowfallAmountMaxMm(getNullableIntegerValue(cursor, "snowfallAmountMaxMm"));
		retval.setCloudCoverPercent(getNullableIntegerValue(cursor, "cloudCoverPercent"));
		retval.setHumidityPercent(getNullableIntegerValue(cursor, "humidityPercent"));

		retval.setWindDirGeoBearing(cursor.getInt(requestTypeIdx));
		retval.setPrecipType(cursor.getInt(slotIdx));
		retval.setConditions(cursor.getInt(forecastRowIdx));
		retval.setIntensity(cursor.getInt(iconIdx));
		retval.setRequestUuid(cursor.getString(cursor.getColumnIndexOrThrow("requestUuid")));

		return retval;
	}
	/**
	 * Maps a row from the record-with-request URI into a ForecastDetailRecord. It combines record
	 * columns with the owning request's issued time, location, coordinates, offsets and provider.
	 * The record's row id comes from the prefixed column basicPremForecastRecord__id. The
	 * constructor arguments are positional, so their order must match the constructor's
	 * parameters.
	 */
	public static ForecastDetailRecord readBasicPremForecastView(Cursor cursor)
	{
		int windGeoBearingIdx = cursor.getColumnIndexOrThrow("windDirGeoBearing");
		int precipTypeIdx = cursor.getColumnIndexOrThrow("precipType");
		int conditionIdx = cursor.getColumnIndexOrThrow("condition");
		int intensityIdx = cursor.getColumnIndexOrThrow("intensity");
		int providerIdx = cursor.getColumnIndexOrThrow("provider");
		
		// A NULL second offset start time becomes 0, so the constructor always receives a non-null
		// value here, while the two offset minutes may still be null.
		Long st = getNullableLong(cursor, "tzOffset2StartTime");
		if(st == null) {
			st = Long.valueOf(0);
		}

		return (new ForecastDetailRecord(
				cursor.getLong(cursor.getColumnIndexOrThrow("basicPremForecastRecord__id")), 
				cursor.getInt(cursor.getColumnIndexOrThrow("forecastId")),
				cursor.getLong(cursor.getColumnIndexOrThrow("detailTime")),
				getNullableDouble(cursor, "temperatureC"),
				getNullableIntegerValue(cursor, "pressureMb"),
				getNullableIntegerValue(cursor, "windspeedKph"),
				getNullableIntegerValue(cursor, "gustSpeedKph"),
				getNullableIntegerValue(cursor, "precipChancePercent"),
				getNullableIntegerValue(cursor, "precipAmountMm"),
				getNullableIntegerValue(cursor,"snowfallAmountMinMm"),
				getNullableIntegerValue(cursor, "snowfallAmountMaxMm"),
				getNullableIntegerValue(cursor, "cloudCoverPercent"),
				getNullableIntegerValue(cursor, "humidityPercent"),
				cursor.getInt(windGeoBearingIdx),
				cursor.getInt(precipTypeIdx),
				cursor.getInt(conditionIdx),
				cursor.getInt(intensityIdx),
				cursor.getLong(cursor.getColumnIndexOrThrow("issuedTime")),
				cursor.getString(cursor.getColumnIndexOrThrow("locationUuid")),
				cursor.getString(cursor.getColumnIndexOrThrow("requestUuid")),
				cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")),
				cursor.getDouble(cursor.getColumnIndexOrThrow("longitude")),
				getNullableInteger(cursor, "tzOffsetMinutes"),
				getNullableInteger(cursor, "tzOffset2Minutes"),
				st,
				sanitizeProvider(cursor.getInt(providerIdx))
				));
	}
	
	/**
	 * Keeps provider codes 0, 1 and 2 and turns anything else into 0. For example, 2 stays 2,
	 * while 7 and -1 both become 0. readRequest and both view readers pass their provider column
	 * through this.
	 */
	public static int sanitizeProvider(int provider) {
		if((provider != 0) && (provider != 1) && (provider != 2))
			provider = 0;
		return provider;
	}

	/**
	 * Maps one location row into a LocationRecord. The three integer flags become true for any
	 * nonzero value, so an isMarine of 2 reads as true. _id becomes the row id that updateLocation
	 * appends to the URI.
	 */
	public static WritableBasicPremRecord readLocation(Cursor cursor)
	{
		LocationRecord retval = new LocationRecord();

		retval.setRowId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
		retval.setLocationUuid(cursor.getString(cursor.getColumnIndexOrThrow("locationUuid")));
		retval.setPremium(cursor.getInt(cursor.getColumnIndexOrThrow("isPremium")) != 0);
		retval.setMarine(cursor.getInt(cursor.getColumnIndexOrThrow("isMarine")) != 0);
		retval.setAviation(cursor.getInt(cursor.getColumnIndexOrThrow("isAviation")) != 0);
		retval.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")));
		retval.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow("longitude")));
		retval.setModifiedTime(cursor.getLong(cursor.getColumnIndexOrThrow("modifiedTime")));
		retval.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
	
		return retval;
	}
	
	/**
	 * Maps one request row into a ForecastRequestState through its setters, whose names differ
	 * from the columns. _id goes to setEndTime, modifiedTime to setTimestamp, issuedTime to
	 * setStartTime, locationUuid to setName and requestUuid to setNote. latitude and longitude go
	 * to setSpeed and setHeading, forecastType to setPeriodCount, reqStatus to setOffset and
	 * provider to setSlot.
	 */
	public static WritableForecastRecord readRequest(Cursor cursor)
	{
		int periodsIdx = cursor.getColumnIndexOrThrow("forecastType");
		int offsetIdx = cursor.getColumnIndexOrThrow("reqStatus");
		int providerIdx = cursor.getColumnIndexOrThrow("provider");
		// A NULL tzOffset2StartTime becomes 0 before it is passed to setCreatedTime, which takes a
		// primitive long.
		Long zt = getNullableLong(cursor, "tzOffset2StartTime");

		if(zt ==null) {
			zt = Long.valueOf(0);
		}
		
		ForecastRequestState retval = new ForecastRequestState();

		retval.setEndTime(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
		retval.setTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("modifiedTime")));
		retval.setStartTime(cursor.getLong(cursor.getColumnIndexOrThrow("issuedTime")));
		retval.setName(cursor.getString(cursor.getColumnIndexOrThrow("locationUuid")));
		retval.setNote(cursor.getString(cursor.getColumnIndexOrThrow("requestUuid")));
		retval.setSpeed(cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")));
		retval.setHeading(cursor.getDouble(cursor.getColumnIndexOrThrow("longitude")));
		retval.setPeriodCount(cursor.getInt(periodsIdx));
		retval.setOffset(cursor.getInt(offsetIdx));
		// readStatus and showAlert become true for any nonzero value. Both tzOffset columns stay
		// nullable through getNullableInteger.
		retval.setFlagged(cursor.getInt(cursor.getColumnIndexOrThrow("readStatus"))!=0);
		retval.setEnabled(cursor.getInt(cursor.getColumnIndexOrThrow("showAlert"))!=0);
		retval.setCount(getNullableInteger(cursor, "tzOffsetMinutes"));
		retval.setStartHour(getNullableInteger(cursor,"tzOffset2Minutes"));
		retval.setCreatedTime(zt.longValue());
		retval.setSlot(sanitizeProvider(cursor.getInt(providerIdx)));

		return retval;
	}
	
	/**
	 * Maps one location summary row that carries four groups of request columns:
	 * basicPremReceived, basicPremIncomplete, marineReceived and marineIncomplete. Any group can
	 * be entirely NULL when the location has no such request. Nullable ids, times and coordinates
	 * become null, statuses become 0, and read or alert flags become false for NULL or 0. Every
	 * index lookup throws if WeatherLocationSchema.COLUMNS lacks the column.
	 */
	public static ForecastSummary readLocationStatus(Cursor cursor)
	{
		int basicForecastRowIdIdx = cursor.getColumnIndexOrThrow("basicPremReceived__id");
		int basicForecastRequestUuidIdx = cursor.getColumnIndexOrThrow("basicPremReceived_requestUuid");
		int basicForecastRequestIssuedTimeIdx = cursor.getColumnIndexOrThrow("basicPremReceived_issuedTime");
		int basicForecastRequestValidTimeIdx = cursor.getColumnIndexOrThrow("basicPremRecvExpirationMs");
		int basicForecastRequestLatIdx = cursor.getColumnIndexOrThrow("basicPremReceived_latitude");
		int basicForecastRequestLngIdx = cursor.getColumnIndexOrThrow("basicPremReceived_longitude");
		int basicForecastRequestStatusIdx  = cursor.getColumnIndexOrThrow("basicPremReceived_reqStatus");
		int basicForecastReadIdx = cursor.getColumnIndexOrThrow("basicPremReceived_readStatus");
		
		
		int basicForecastRequestRowIdIdx = cursor.getColumnIndexOrThrow("basicPremIncomplete__id");
		int basicForecastRequestRequestUuidIdx = cursor.getColumnIndexOrThrow("basicPremIncomplete_requestUuid");
		int basicForecastRequestRequestIssuedTimeIdx = cursor.getColumnIndexOrThrow("basicPremIncomplete_issuedTime");
		int basicForecastRequestRequestLatIdx = cursor.getColumnIndexOrThrow("basicPremIncomplete_latitude");
		int basicForecastRequestRequestLngIdx = cursor.getColumnIndexOrThrow("basicPremIncomplete_longitude");
		int basicForecastRequestRequestStatusIdx =  cursor.getColumnIndexOrThrow("basicPremIncomplete_reqStatus");
		int basicForecastRequestRequestReadIdx= cursor.getColumnIndexOrThrow("basicPremIncomplete_readStatus");
		int basicForecastRequestRequestAlertIdx= cursor.getColumnIndexOrThrow("basicPremIncomplete_showAlert");
		
		int sevenDayReceivedRowIdIdx = cursor.getColumnIndexOrThrow("marineReceived__id");
		int sevenDayReceivedRequestUuidIdx = cursor.getColumnIndexOrThrow("marineReceived_requestUuid");
		int sevenDayReceivedIssuedTimeIdx = cursor.getColumnIndexOrThrow("marineReceived_issuedTime");
		int sevenDayReceivedValidTimeIdx = cursor.getColumnIndexOrThrow("marineRecvExpirationMs");
		int sevenDayReceivedLatIdx = cursor.getColumnIndexOrThrow("marineReceived_latitude");
		int sevenDayReceivedLngIdx = cursor.getColumnIndexOrThrow("marineReceived_longitude");
		int sevenDayReceivedStatusIdx = cursor.getColumnIndexOrThrow("marineReceived_reqStatus");
		int sevenDayReceivedReadIdx = cursor.getColumnIndexOrThrow("marineReceived_readStatus");
		
		int sevenDayRequestRowIdIdx = cursor.getColumnIndexOrThrow("marineIncomplete__id");
		int sevenDayRequestRequestUuidIdx = cursor.getColumnIndexOrThrow("marineIncomplete_requestUuid");
		int sevenDayRequestRequestIssuedTimeIdx = cursor.getColumnIndexOrThrow("marineIncomplete_issuedTime");
		int sevenDayRequestRequestLatIdx = cursor.getColumnIndexOrThrow("marineIncomplete_latitude");
		int sevenDayRequestRequestLngIdx = cursor.getColumnIndexOrThrow("marineIncomplete_longitude");
		int sevenDayRequestRequestStatusIdx = cursor.getColumnIndexOrThrow("marineIncomplete_reqStatus");	
		int sevenDayRequestReadIdx = cursor.getColumnIndexOrThrow("marineIncomplete_readStatus");
		
		int sevenDayRequestAlertIIdx = cursor.getColumnIndexOrThrow("marineIncomplete_showAlert");
		
		// The four request statuses are turned from NULL into 0 before the constructor call,
		// because getInt alone gives no way to tell NULL from a stored value.
		int basicPremForecastRequestStatus = cursor.isNull(basicForecastRequestStatusIdx) ?
				0 :  cursor.getInt(basicForecastRequestStatusIdx);
		int seaStateReceivedStatus=cursor.isNull(sevenDayReceivedStatusIdx) ?
				0 :cursor.getInt(sevenDayReceivedStatusIdx); 
		int basicPremRequestStatus = cursor.isNull(basicForecastRequestRequestStatusIdx) ?
				0 : cursor.getInt(basicForecastRequestRequestStatusIdx);
		int seaStateRequestStatus=cursor.isNull(sevenDayRequestRequestStatusIdx) ?
				0 :cursor.getInt(sevenDayRequestRequestStatusIdx); 
		
				
		// The constructor takes its arguments by position. The marineReceived row id is passed
		// second to last, after the marineIncomplete group rather than with its own group,
		// followed by the marineIncomplete show-alert flag. Any reordering here must match
		// WeatherLocationRow's parameter list.
		return new WeatherLocationRow(
				cursor.getLong(cursor.getColumnIndexOrThrow("_id")),
				cursor.getString(cursor.getColumnIndexOrThrow("locationUuid")),
				cursor.getInt(cursor.getColumnIndexOrThrow("isMyLocation")) != 0,
				cursor.getInt(cursor.getColumnIndexOrThrow("isPremium")) != 0,
				cursor.getInt(cursor.getColumnIndexOrThrow("isMarine")) != 0,
				cursor.getInt(cursor.getColumnIndexOrThrow("isAviation")) != 0,
				cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")),
				cursor.getDouble(cursor.getColumnIndexOrThrow("longitude")),
				cursor.getString(cursor.getColumnIndexOrThrow("name")),
				cursor.isNull(basicForecastRowIdIdx) ? null : cursor.getLong(basicForecastRowIdIdx), 
				cursor.isNull(basicForecastRequestUuidIdx) ? null : cursor.getString(basicForecastRequestUuidIdx),
				cursor.isNull(basicForecastRequestIssuedTimeIdx) ? null : cursor.getLong(basicForecastRequestIssuedTimeIdx),
				cursor.isNull(basicForecastRequestValidTimeIdx) ? null : cursor.getLong(basicForecastRequestValidTimeIdx),
				cursor.isNull(basicForecastRequestLatIdx) ? null : cursor.getDouble(basicForecastRequestLatIdx),
				cursor.isNull(basicForecastRequestLngIdx) ? null : cursor.getDouble(basicForecastRequestLngIdx),
				basicPremForecastRequestStatus,
				cursor.isNull(basicForecastReadIdx) || cursor.getInt(basicForecastReadIdx) == 0 ? false : true,
				
				cursor.isNull(basicForecastRequestRowIdIdx) ? null : cursor.getLong(basicForecastRequestRowIdIdx), // Pending Forecast Row ID
				cursor.isNull(basicForecastRequestRequestUuidIdx) ? null : cursor.getString(basicForecastRequestRequestUuidIdx), // Pending Forecast Request UUID
				cursor.isNull(basicForecastRequestRequestIssuedTimeIdx) ? null : cursor.getLong(basicForecastRequestRequestIssuedTimeIdx), // Pending Forecast Issued time
				cursor.isNull(basicForecastRequestRequestLatIdx) ? null : cursor.getDouble(basicForecastRequestRequestLatIdx), // Pending Forecast Latitude
				cursor.isNull(basicForecastRequestRequestLngIdx) ? null : cursor.getDouble(basicForecastRequestRequestLngIdx), // Pending Forecast Longitude
				basicPremRequestStatus, // Pending Forecast Request Status
				cursor.isNull(basicForecastRequestRequestReadIdx) || cursor.getInt(basicForecastRequestRequestReadIdx) == 0 ? false : true, // Pending Forecast Read status Status
				cursor.isNull(basicForecastRequestRequestAlertIdx) || cursor.getInt(basicForecastRequestRequestAlertIdx) == 0 ? false : true, // Pending Forecast Show Alert
				
				cursor.isNull(sevenDayReceivedRequestUuidIdx) ? null : cursor.getString(sevenDayReceivedRequestUuidIdx), // Sea State Received Request UUID
				cursor.isNull(sevenDayReceivedIssuedTimeIdx) ? null : cursor.getLong(sevenDayReceivedIssuedTimeIdx), // Sea State Received Issued time
				cursor.isNull(sevenDayReceivedValidTimeIdx) ? null : cursor.getLong(sevenDayReceivedValidTimeIdx), 
				cursor.isNull(sevenDayReceivedLatIdx) ? null : cursor.getDouble(sevenDayReceivedLatIdx),
				cursor.isNull(sevenDayReceivedLngIdx) ? null : cursor.getDouble(sevenDayReceivedLngIdx), 
				seaStateReceivedStatus, 
				cursor.isNull(sevenDayReceivedReadIdx) || cursor.getInt(sevenDayReceivedReadIdx) == 0 ? false : true,
			
				cursor.isNull(sevenDayRequestRowIdIdx) ? null : cursor.getLong(sevenDayRequestRowIdIdx), // Sea State Requested Row ID
				cursor.isNull(sevenDayRequestRequestUuidIdx) ? null : cursor.getString(sevenDayRequestRequestUuidIdx), // Sea State Requested Request UUID
				cursor.isNull(sevenDayRequestRequestIssuedTimeIdx) ? null : cursor.getLong(sevenDayRequestRequestIssuedTimeIdx), // Sea State Requested Issued time
				cursor.isNull(sevenDayRequestRequestLatIdx) ? null : cursor.getDouble(sevenDayRequestRequestLatIdx), // Sea State Request Latitude
				cursor.isNull(sevenDayRequestRequestLngIdx) ? null : cursor.getDouble(sevenDayRequestRequestLngIdx), 
				seaStateRequestStatus, // Sea State requested forecast Request Status
				cursor.isNull(sevenDayRequestReadIdx) || cursor.getInt(sevenDayRequestReadIdx) == 0 ? false : true,
				
				
				cursor.isNull(sevenDayReceivedRowIdIdx) ? null : cursor.getLong(sevenDayReceivedRowIdIdx), // Sea state Received rowId
				cursor.isNull(sevenDayRequestAlertIIdx) || cursor.getInt(sevenDayRequestAlertIIdx) == 0 ? false : true   // Sea State Requested Show Alert

				);
	}

	/**
	 * Maps one marine record row into a MarineForecastRecord. The nine measurement columns stay
	 * null when NULL, the three alert flags become true for nonzero values, and _id becomes the
	 * row id.
	 */
	public static WritableMarineRecord readMarineForecastRecord(Cursor cursor)
	{
		MarineForecastRecord marineForecastRecord = new MarineForecastRecord();

		marineForecastRecord.setRowId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
		marineForecastRecord.setRequestUuid(cursor.getString(cursor.getColumnIndexOrThrow("requestUuid")));
		marineForecastRecord.setDetailTime(cursor.getLong(cursor.getColumnIndexOrThrow("detailTime")));
		marineForecastRecord.setVisibilityMeters(getNullableIntegerField(cursor, "visibilityMeters"));
		marineForecastRecord.setWindDirectionDegrees(getNullableIntegerField(cursor, "windDirectionDegrees"));
		marineForecastRecord.setWindSpeedKph(getNullableIntegerField(cursor, "windspeedKph"));
		marineForecastRecord.setGustSpeedKph(getNullableIntegerField(cursor, "gustSpeedKph"));
		marineForecastRecord.setOceanCurrentDirectionDegrees(getNullableIntegerField(cursor, "oceanCurrentDirectionDegrees"));
		marineForecastRecord.setOceanCurrentSpeedKph(getNullableIntegerField(cursor, "oceanCurrentSpeedKph"));
		marineForecastRecord.setWaveDirectionDegrees(getNullableIntegerField(cursor, "waveDirectionDegrees"));
		marineForecastRecord.setWaveHeightMm(getNullableIntegerField(cursor, "waveHeightMm"));
		marineForecastRecord.setWavePeriodSeconds(getNullableIntegerField(cursor, "wavePeriodSeconds"));
		marineForecastRecord.setHighWindAlert(cursor.getInt(cursor.getColumnIndexOrThrow("highWindAlert")) != 0);
		marineForecastRecord.setHighWaveAlert(cursor.getInt(cursor.getColumnIndexOrThrow("highWaveAlert")) != 0);
		marineForecastRecord.setLightningAlert(cursor.getInt(cursor.getColumnIndexOrThrow("lightningAlert")) != 0);
		return marineForecastRecord;
	}


	/**
	 * Maps a row from the marine-record-with-request URI into a ComposeButtonHost, returned as a
	 * MarineForecastEntry. The record's row id comes from marineForecastRecord__id. A NULL second
	 * offset start time becomes 0, and the provider code is passed through sanitizeProvider. The
	 * arguments are positional.
	 */
	public static MarineForecastEntry readMarineForecastView(Cursor cursor)
	{
		Long zt = getNullableLong(cursor, "tzOffset2StartTime");

		if(zt ==null) {
			zt = Long.valueOf(0);
		}
		
		int providerIdx = cursor.getColumnIndexOrThrow("provider");

		return new ComposeButtonHost(
				cursor.getLong(cursor.getColumnIndexOrThrow("marineForecastRecord__id")), 
				cursor.getLong(cursor.getColumnIndexOrThrow("detailTime")),
				getNullableIntegerField(cursor, "visibilityMeters"),
				getNullableIntegerField(cursor, "windDirectionDegrees")	,
				getNullableIntegerField(cursor, "windspeedKph"),
				getNullableIntegerField(cursor, "gustSpeedKph"),
				getNullableIntegerField(cursor, "oceanCurrentDirectionDegrees"),
				getNullableIntegerField(cursor, "oceanCurrentSpeedKph"),
				getNullableIntegerField(cursor, "waveDirectionDegrees"),
				getNullableIntegerField(cursor, "waveHeightMm"),
				getNullableIntegerField(cursor, "wavePeriodSeconds"),
				cursor.getInt(cursor.getColumnIndexOrThrow("highWindAlert"))!=0,
				cursor.getInt(cursor.getColumnIndexOrThrow("highWaveAlert"))!=0,
				cursor.getInt(cursor.getColumnIndexOrThrow("lightningAlert"))!=0,
				
				cursor.getLong(cursor.getColumnIndexOrThrow("issuedTime")),
				cursor.getString(cursor.getColumnIndexOrThrow("locationUuid")),
				cursor.getString(cursor.getColumnIndexOrThrow("requestUuid")),
				cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")),
				cursor.getDouble(cursor.getColumnIndexOrThrow("longitude")),
				getNullableInteger(cursor, "tzOffsetMinutes"),
				getNullableInteger(cursor, "tzOffset2Minutes"),
				zt,
				sanitizeProvider(cursor.getInt(providerIdx))
				
				);
	}
	
	/**
	 * A null locationUuid drops the selection, so records for every location are returned. The
	 * rows are ordered by detailTime ascending, so records of several requests are merged in time
	 * order. Each row is mapped with readBasicPremForecastView.
	 */
	public static List<ForecastRecordView> getBasicPremForecasts(Context context, UUID locationUuid)
	{
		String selection = locationUuid == null ? null : "locationUuid = ?";
		String [] selectionArgs = locationUuid == null ? null : new String[] {locationUuid.toString()};
		
		Cursor c = context.getContentResolver().query(WeatherContentProvider.getBasicPremRecordWithRequestUri(context), ForecastRecordTable.COLUMNS,
				selection, selectionArgs, "detailTime ASC");
		try
		{
			if (c != null && c.moveToFirst())
			{
				List<ForecastRecordView> retval = new ArrayList<ForecastRecordView>(c.getCount());

				do
				{
					retval.add(readBasicPremForecastView(c));
				}
				while(c.moveToNext());

				return Collections.unmodifiableList(retval);
			}
		}
		finally
		{
			if (c != null)
				c.close();
		}

		return Collections.emptyList();
	}
	
	/**
	 * Each create method returns a new, empty record object with no provider row until it is
	 * inserted.
	 */
	public static WritableWeatherRecord createBasicPremForecast()
	{
		return new ForecastRecord();
	}
	public static WritableMarineRecord createMarineForecast(){
		return new MarineForecastRecord();
	
	}
	public static WritableForecastRecord createRequest()
	{
		return new ForecastRequestState();
	}
	
	
	
	/**
	 * Works like getBasicPremForecasts for marine records: a null UUID means all locations, the
	 * rows are ordered by detailTime, and each row is mapped with readMarineForecastView.
	 */
	public static List<MarineForecastEntry> getMarineForecasts(Context context, UUID locationUuid)
	{
		String selection = locationUuid == null ? null : "locationUuid = ?";
		String [] selectionArgs = locationUuid == null ? null : new String[] {locationUuid.toString()};
		
		Cursor c = context.getContentResolver().query(WeatherContentProvider.getMarineRecordWithRequestUri(context), MarineForecastColumns.COLUMNS,
				selection, selectionArgs, "detailTime ASC");
		try
		{
			if (c != null && c.moveToFirst())
			{
				List<MarineForecastEntry> retval = new ArrayList<MarineForecastEntry>(c.getCount());

				do
				{
					retval.add(readMarineForecastView(c));
				}
				while(c.moveToNext());

				return Collections.unmodifiableList(retval);
			}
		}
		finally
		{
			if (c != null)
				c.close();
		}

		return Collections.emptyList();
	}
	
	
	
	/**
	 * Runs the same lookup as getLocationByUuid but directly on the cursor, returning the first
	 * matching location or null. uuid.toString() throws NullPointerException for a null UUID.
	 */
	public static  LocationInfo getLocationRecordByUuid(Context context, UUID uuid)
	{
		LocationInfo rec = null;

		Cursor cursor = context.getContentResolver().query(WeatherContentProvider.getLocationUri(context), WeatherDatabaseSchema.LOCATION_TABLE_COLUMNS, "locationUuid = ?", 
				new String[]{uuid.toString()}, null);

		try
		{
			if (cursor != null && cursor.moveToFirst())
			{
				rec = readLocation(cursor);
			}
		}

		finally
		{
			if (cursor != null)
				cursor.close();
		}

		return rec;		
	}
	
	public static boolean updateBasicPremForecast(Context context, ReadableWeatherRecord forecast)
	{
		ContentValues values = new ContentValues();

		putBasicPremForecastValues(values, forecast);
		
		// The row is addressed by appending forecast.getForecastRowId() to the record URI. True only
		// when one row changed.
		return 1 == context.getContentResolver().update(Uri.parse(WeatherContentProvider.getBasicPremForecastRecordUri(context) + "/" + forecast.getForecastRowId()), values, null, null);
	}

	/**
	 * Despite its parameter name, this reads any column: it returns null for SQL NULL and the
	 * integer value otherwise. getNullableIntegerField and getNullableIntegerValue below follow
	 * the same steps.
	 */
	public static Integer getNullableInteger(Cursor cursor, String tzOffsetMinutes) {
		int idx = cursor.getColumnIndexOrThrow(tzOffsetMinutes);
		
		// The isNull check comes before getInt so that NULL stays null instead of being read as a
		// number such as 0.
		if(cursor.isNull(idx))
			return null;
		return Integer.valueOf(cursor.getInt(idx));
	}
	
	
	public static Integer getNullableIntegerField(Cursor cursor, String columnName)
	{
		int idx = cursor.getColumnIndexOrThrow(columnName);

		if (cursor.isNull(idx))
			return null;
		else
			return Integer.valueOf(cursor.getInt(idx));
	}

	public static Integer getNullableIntegerValue(Cursor cursor, String columnName)
	{
		int idx = cursor.getColumnIndexOrThrow(columnName);

		if (cursor.isNull(idx))
			return null;
		else
			return Integer.valueOf(cursor.getInt(idx));
	}
	/**
	 * The same NULL-to-null mapping for long columns; the readers use it for tzOffset2StartTime
	 * and then replace null with 0.
	 */
	public static Long getNullableLong(Cursor cursor, String columnName)
	{
		int idx = cursor.getColumnIndexOrThrow(columnName);

		if (cursor.isNull(idx))
			return null;
		else
			return Long.valueOf(cursor.getLong(idx));
	}
	
	/**
	 * The same NULL-to-null mapping for double columns; temperatureC is read through it, so a
	 * missing temperature stays null.
	 */
	public static Double getNullableDouble(Cursor cursor, String columnName)
	{
		int idx = cursor.getColumnIndexOrThrow(columnName);

		if (cursor.isNull(idx))
			return null;
		else
			return Double.valueOf(cursor.getDouble(idx));
	}
}

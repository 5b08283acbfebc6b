/*
 * Defines the fixed column catalogue for reading marine forecasts: a FROM clause joining each
 * forecast row to one request row, plus a map from public column names to qualified select
 * expressions. Request columns are read through the alias requests and forecast columns through
 * the table name marineForecastRecord. The map is built once in the static block and then frozen,
 * and the key set and array are derived from it, so all three list the same 23 names.
 */
package com.zendevan.datacore.weather;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Abstract and holding only static members, so it serves as a namespace for the query definitions.
 */
public abstract class MarineForecastColumns {

	/**
	 * Must match the "AS requests" alias written inside TABLE, or every request-side projection
	 * would name an unknown table.
	 */
	private static final String REQUESTS_ALIAS = "requests";
	/**
	 * Must match the table name at the start of TABLE, which is joined without an alias, so its
	 * own name qualifies its columns.
	 */
	private static final String FORECAST_ALIAS = "marineForecastRecord";
	// Forecast rows joined with the most recent matching request of each location
	static final String TABLE = "marineForecastRecord \n"
			+ "JOIN \n"
			+ " (SELECT a.* FROM weatherRequest a \n"
			+ "  INNER JOIN \n"
			+ "   (SELECT _id, MAX(issuedTime) issuedTime    FROM weatherRequest    WHERE reqStatus = 4      AND (forecastType = 1)    GROUP BY locationUuid   ) b \n"
			+ "  ON a._id = b._id AND a.issuedTime = b.issuedTime ) \n"
			+ " AS requests ON requests.requestUuid = marineForecastRecord.requestUuid ";

	public static final String COL_REQ_UUID = "requestUuid";
	public static final String COL_LOCATION_UUID = "locationUuid";
	public static final String COL_ISSUED_TIME = "issuedTime";
	public static final String COL_LATITUDE = "latitude";
	public static final String COL_LONGITUDE = "longitude";
	public static final String COL_TZ_OFFSET_MINUTES = "tzOffsetMinutes";
	public static final String COL_TZ_OFFSET2_MINUTES = "tzOffset2Minutes";
	public static final String COL_TZ_OFFSET2_START_TIME = "tzOffset2StartTime";
	public static final String COL_PROVIDER = "provider";

	/**
	 * Not a stored column: it exists only as the output alias built below for
	 * marineForecastRecord._id.
	 */
	public static final String COL_FORECAST_ROW_ID = "marineForecastRecord__id";
	public static final String COL_DETAIL_TIME = "detailTime";
	public static final String COL_VISIBILITY_METERS = "visibilityMeters";
	public static final String COL_WIND_DIRECTION_DEGREES = "windDirectionDegrees";
	public static final String COL_WINDSPEED_KPH = "windspeedKph";
	public static final String COL_GUST_SPEED_KPH = "gustSpeedKph";
	public static final String COL_OCEAN_CURRENT_DIRECTION_DEGREES = "oceanCurrentDirectionDegrees";
	public static final String COL_OCEAN_CURRENT_SPEED_KPH = "oceanCurrentSpeedKph";
	public static final String COL_WAVE_DIRECTION_DEGREES = "waveDirectionDegrees";
	public static final String COL_WAVE_HEIGHT_MM = "waveHeightMm";
	public static final String COL_WAVE_PERIOD_SECONDS = "wavePeriodSeconds";
	public static final String COL_HIGH_WIND_ALERT = "highWindAlert";
	public static final String COL_HIGH_WAVE_ALERT = "highWaveAlert";
	public static final String COL_LIGHTNING_ALERT = "lightningAlert";

	/**
	 * Keys are the public column names; values are the select expressions emitted for them, such
	 * as "requests.issuedTime as issuedTime".
	 */
	static final Map<String, String> PROJECTION_MAP;
	static final Set<String> COLUMNSET;
	static final String[] COLUMNS;

	static
	{
		Map<String, String> projectionMap = new HashMap<>();

		// The requests subquery selects a.* from weatherRequest, so these nine names are read from
		// the single request row kept for each location.
		projectionMap.put(COL_LOCATION_UUID, aliasColumn(REQUESTS_ALIAS, COL_LOCATION_UUID));
		projectionMap.put(COL_REQ_UUID, aliasColumn(REQUESTS_ALIAS, COL_REQ_UUID));
		projectionMap.put(COL_ISSUED_TIME, aliasColumn(REQUESTS_ALIAS, COL_ISSUED_TIME));
		projectionMap.put(COL_LATITUDE, aliasColumn(REQUESTS_ALIAS, COL_LATITUDE));
		projectionMap.put(COL_LONGITUDE, aliasColumn(REQUESTS_ALIAS, COL_LONGITUDE));

		projectionMap.put(COL_TZ_OFFSET_MINUTES, aliasColumn(REQUESTS_ALIAS, COL_TZ_OFFSET_MINUTES));
		projectionMap.put(COL_TZ_OFFSET2_MINUTES, aliasColumn(REQUESTS_ALIAS, COL_TZ_OFFSET2_MINUTES));
		projectionMap.put(COL_TZ_OFFSET2_START_TIME, aliasColumn(REQUESTS_ALIAS, COL_TZ_OFFSET2_START_TIME));
		projectionMap.put(COL_PROVIDER, aliasColumn(REQUESTS_ALIAS, COL_PROVIDER));

		// The forecast row's own _id is exposed under a prefixed name
		projectionMap.put(COL_FORECAST_ROW_ID, FORECAST_ALIAS + "._id as " + COL_FORECAST_ROW_ID);
		// The remaining entries read from the forecast table itself, giving fourteen forecast-side
		// names counting the row id above.
		projectionMap.put(COL_DETAIL_TIME, aliasColumn(FORECAST_ALIAS, COL_DETAIL_TIME));
		projectionMap.put(COL_VISIBILITY_METERS, aliasColumn(FORECAST_ALIAS, COL_VISIBILITY_METERS));
		projectionMap.put(COL_WIND_DIRECTION_DEGREES, aliasColumn(FORECAST_ALIAS, COL_WIND_DIRECTION_DEGREES));
		projectionMap.put(COL_WINDSPEED_KPH, aliasColumn(FORECAST_ALIAS, COL_WINDSPEED_KPH));
		projectionMap.put(COL_GUST_SPEED_KPH, aliasColumn(FORECAST_ALIAS, COL_GUST_SPEED_KPH));
		projectionMap.put(COL_OCEAN_CURRENT_DIRECTION_DEGREES, aliasColumn(FORECAST_ALIAS, COL_OCEAN_CURRENT_DIRECTION_DEGREES));
		projectionMap.put(COL_OCEAN_CURRENT_SPEED_KPH, aliasColumn(FORECAST_ALIAS, COL_OCEAN_CURRENT_SPEED_KPH));
		projectionMap.put(COL_WAVE_DIRECTION_DEGREES, aliasColumn(FORECAST_ALIAS, COL_WAVE_DIRECTION_DEGREES));
		projectionMap.put(COL_WAVE_HEIGHT_MM, aliasColumn(FORECAST_ALIAS, COL_WAVE_HEIGHT_MM));
		projectionMap.put(COL_WAVE_PERIOD_SECONDS, aliasColumn(FORECAST_ALIAS, COL_WAVE_PERIOD_SECONDS));
		projectionMap.put(COL_HIGH_WIND_ALERT, aliasColumn(FORECAST_ALIAS, COL_HIGH_WIND_ALERT));
		projectionMap.put(COL_HIGH_WAVE_ALERT, aliasColumn(FORECAST_ALIAS, COL_HIGH_WAVE_ALERT));
		projectionMap.put(COL_LIGHTNING_ALERT, aliasColumn(FORECAST_ALIAS, COL_LIGHTNING_ALERT));

		// The unmodifiable wrapper rejects puts, and its keySet is read-only too, so COLUMNSET
		// cannot be changed either.
		PROJECTION_MAP = Collections.unmodifiableMap(projectionMap);
		COLUMNSET = PROJECTION_MAP.keySet();

		// Order follows HashMap iteration, not the declaration order above, so callers must look
		// columns up by name rather than by array index.
		COLUMNS = COLUMNSET.toArray(new String[COLUMNSET.size()]);
	}

	/**
	 * For example aliasColumn("requests", "latitude") yields "requests.latitude as latitude", so
	 * the result set keeps the bare name.
	 */
	static String aliasColumn(String tableAlias, String columnName)
	{
		return (tableAlias + "." + columnName + " as " + columnName);
	}
}

/*
 * Describes how to read forecast records together with the request that produced them: column name
 * constants, a read-only map from each name to a qualified, aliased select expression, that map's
 * key set and an array of it, and the joined FROM clause in TABLE. TABLE keeps, for each
 * locationUuid, the weatherRequest row with the greatest issuedTime among those with reqStatus 4
 * and forecastType -1 or 0. It joins the grouped subquery back on both _id and issuedTime, and
 * then joins forecast rows to it by requestUuid. Forecast rows of older or other requests are thus
 * left out.
 */
package com.zendevan.datacore.weather;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Declared abstract and has only static members, so callers use its constants and need no
 * instance.
 */
public abstract class ForecastRecordTable {


  /**
   * Table name of the forecast records; TABLE uses it bare in the FROM clause, so it also serves
   * as the qualifier in every forecast projection.
   */
  private static final String FORECAST_ALIAS = "basicPremForecastRecord";
  /**
   * Alias given to the request subquery in TABLE and used to qualify each request column in the
   * projection map.
   */
  private static final String REQUESTS_ALIAS = "requests";

  /**
   * Request columns below are read from the requests subquery; each name is both the map key and
   * the output alias.
   */
  public static final String COL_LOCATION_UUID = "locationUuid";
  public static final String COL_REQ_UUID = "requestUuid";
  public static final String COL_ISSUED_TIME = "issuedTime";
  public static final String COL_LATITUDE = "latitude";
  public static final String COL_LONGITUDE = "longitude";
  public static final String COL_TZ_OFFSET_MINUTES = "tzOffsetMinutes";
  public static final String COL_TZ_OFFSET2_MINUTES = "tzOffset2Minutes";
  public static final String COL_TZ_OFFSET2_START_TIME = "tzOffset2StartTime";
  public static final String COL_PROVIDER = "provider";

  /**
   * Output alias for the forecast table's _id, renamed because the requests subquery selects a.*
   * and so brings its own _id, which would otherwise clash.
   */
  public static final String COL_FORECAST_ROW_ID = "basicPremForecastRecord__id";

  /**
   * Forecast columns below are read from the forecast table; each name also serves as the column's
   * result alias.
   */
  public static final String COL_FORECAST_ID = "forecastId";
  public static final String COL_DETAIL_TIME = "detailTime";
  public static final String COL_TEMPERATURE_C = "temperatureC";
  public static final String COL_PRESSURE_MB = "pressureMb";
  public static final String COL_WINDSPEED_KPH = "windspeedKph";
  public static final String COL_GUST_SPEED_KPH = "gustSpeedKph";
  public static final String COL_WIND_DIRECTION_GEOBEARING = "windDirGeoBearing";
  public static final String COL_CONDITION = "condition";
  public static final String COL_INTENSITY = "intensity";
  public static final String COL_PRECIP_TYPE = "precipType";
  public static final String COL_PRECIP_PERCENT_CHANCE = "precipChancePercent";
  public static final String COL_PRECIP_AMOUNT_MM = "precipAmountMm";
  public static final String COL_SNOWFALL_AMOUNT_MIN_MM = "snowfallAmountMinMm";
  public static final String COL_SNOWFALL_AMOUNT_MAX_MM = "snowfallAmountMaxMm";
  public static final String COL_CLOUD_COVER_PERCENT = "cloudCoverPercent";
  public static final String COL_HUMIDITY_PERCENT = "humidityPercent";
  /*package*/ static final Map<String, String> PROJECTION_MAP;

  static {
    // Each entry maps a column name to qualifier.column as name, e.g. COL_LATITUDE to
    // requests.latitude as latitude, so a query can pick columns by name and get them back under
    // the same name.
    Map<String, String> map = new HashMap<>();

    /*________________________________________
      Columns of the requests subquery, qualified with its alias.
      _________________________________________
    */
    map.put(COL_LOCATION_UUID,   REQUESTS_ALIAS + "." + COL_LOCATION_UUID + " as " + COL_LOCATION_UUID);
    map.put(COL_REQ_UUID,        REQUESTS_ALIAS + "." + COL_REQ_UUID + " as " + COL_REQ_UUID);
    map.put(COL_ISSUED_TIME,     REQUESTS_ALIAS + "." + COL_ISSUED_TIME + " as " + COL_ISSUED_TIME);
    map.put(COL_LATITUDE,        REQUESTS_ALIAS + "." + COL_LATITUDE + " as " + COL_LATITUDE);
    map.put(COL_LONGITUDE,       REQUESTS_ALIAS + "." + COL_LONGITUDE + " as " + COL_LONGITUDE);
    map.put(COL_TZ_OFFSET_MINUTES,       REQUESTS_ALIAS + "." + COL_TZ_OFFSET_MINUTES + " as " + COL_TZ_OFFSET_MINUTES);
    map.put(COL_TZ_OFFSET2_MINUTES,       REQUESTS_ALIAS + "." + COL_TZ_OFFSET2_MINUTES + " as " + COL_TZ_OFFSET2_MINUTES);
    map.put(COL_TZ_OFFSET2_START_TIME,       REQUESTS_ALIAS + "." + COL_TZ_OFFSET2_START_TIME + " as " + COL_TZ_OFFSET2_START_TIME);
    map.put(COL_PROVIDER,        REQUESTS_ALIAS + "." + COL_PROVIDER + " as " + COL_PROVIDER);

    /*_______________________________________
        Columns of the forecast record table
     _______________________________________
    */
    map.put(COL_FORECAST_ROW_ID,                    FORECAST_ALIAS + "._id as " + COL_FORECAST_ROW_ID);
    map.put(COL_FORECAST_ID,                        FORECAST_ALIAS + "." + COL_FORECAST_ID + " as " + COL_FORECAST_ID);
    map.put(COL_DETAIL_TIME,                        FORECAST_ALIAS + "." + COL_DETAIL_TIME + " as " + COL_DETAIL_TIME);
    map.put(COL_TEMPERATURE_C,                      FORECAST_ALIAS + "." + COL_TEMPERATURE_C + " as " + COL_TEMPERATURE_C);
    map.put(COL_PRESSURE_MB,                        FORECAST_ALIAS + "." + COL_PRESSURE_MB + " as " + COL_PRESSURE_MB);
    map.put(COL_WINDSPEED_KPH,                      FORECAST_ALIAS + "." + COL_WINDSPEED_KPH + " as " + COL_WINDSPEED_KPH);
    map.put(COL_GUST_SPEED_KPH,                     FORECAST_ALIAS + "." + COL_GUST_SPEED_KPH + " as " + COL_GUST_SPEED_KPH);
    map.put(COL_WIND_DIRECTION_GEOBEARING,          FORECAST_ALIAS + "." + COL_WIND_DIRECTION_GEOBEARING + " as " + COL_WIND_DIRECTION_GEOBEARING);
    map.put(COL_CONDITION,                          FORECAST_ALIAS + "." + COL_CONDITION + " as " + COL_CONDITION);
    map.put(COL_INTENSITY,                          FORECAST_ALIAS + "." + COL_INTENSITY + " as " + COL_INTENSITY);
    map.put(COL_PRECIP_TYPE,                        FORECAST_ALIAS + "." + COL_PRECIP_TYPE + " as " + COL_PRECIP_TYPE);
    map.put(COL_PRECIP_PERCENT_CHANCE,              FORECAST_ALIAS + "." + COL_PRECIP_PERCENT_CHANCE + " as " + COL_PRECIP_PERCENT_CHANCE);
    map.put(COL_PRECIP_AMOUNT_MM,                   FORECAST_ALIAS + "." + COL_PRECIP_AMOUNT_MM + " as " + COL_PRECIP_AMOUNT_MM);
    map.put(COL_SNOWFALL_AMOUNT_MIN_MM,             FORECAST_ALIAS + "." + COL_SNOWFALL_AMOUNT_MIN_MM + " as " + COL_SNOWFALL_AMOUNT_MIN_MM);
    map.put(COL_SNOWFALL_AMOUNT_MAX_MM,             FORECAST_ALIAS + "." + COL_SNOWFALL_AMOUNT_MAX_MM + " as " + COL_SNOWFALL_AMOUNT_MAX_MM);
    map.put(COL_CLOUD_COVER_PERCENT,                FORECAST_ALIAS + "." + COL_CLOUD_COVER_PERCENT + " as " + COL_CLOUD_COVER_PERCENT);
    // A new column needs both a constant above and an entry in this block to appear in COLUMNSET
    // and COLUMNS.
    map.put(COL_HUMIDITY_PERCENT,                   FORECAST_ALIAS + "." + COL_HUMIDITY_PERCENT + " as " + COL_HUMIDITY_PERCENT);

    // Wrapped read-only because the map is a shared static and COLUMNSET is a live view of its
    // keys.
    PROJECTION_MAP = Collections.unmodifiableMap(map);
  }

    /*package*/ static final Set<String> COLUMNSET = PROJECTION_MAP.keySet();

    /**
     * Holds the keys in HashMap iteration order, not declaration order, so code must find a column
     * by name rather than by position.
     */
    static final String[] COLUMNS = COLUMNSET.toArray(new String[COLUMNSET.size()]);

    /* Forecast records joined with the latest completed request per location. */
    /*package*/ static final String TABLE =
            FORECAST_ALIAS + " " +
            "\nJOIN \n (" +
            "SELECT a.* FROM weatherRequest a \n  INNER JOIN \n   (" +
            "SELECT _id, MAX(issuedTime) issuedTime    FROM weatherRequest    WHERE reqStatus = 4" +
            "      AND forecastType IN (-1,0)   " +
            " GROUP BY locationUuid " +
            "  ) b \n  ON a._id = b._id AND a.issuedTime = b.issuedTime " +
            ") \n " +
            "AS " + REQUESTS_ALIAS + " ON " + REQUESTS_ALIAS + "." + COL_REQ_UUID + " = " + FORECAST_ALIAS + "." + COL_REQ_UUID + " ";



}//class ForecastRecordTable

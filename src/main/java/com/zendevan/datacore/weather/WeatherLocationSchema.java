/*
 * Defines the SQL pieces for reading every location together with its latest weather requests:
 * table aliases, output column names, one large FROM clause and a projection map from each output
 * name to its SQL expression. The FROM clause left-joins, per location, the newest received and
 * newest incomplete request for basic premium and for marine forecasts, plus the two newest
 * forecast records of each received request. The static block builds the projection map, including
 * three computed columns, then derives the column set and array from its keys, so these names are
 * meant to be selected against that clause.
 */
package com.zendevan.datacore.weather;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Abstract and holding only static members, so it cannot be instantiated directly; its
 * package-private constants serve code in this package.
 */
public abstract class WeatherLocationSchema {
    /**
     * The latest request per location with request status 4 and forecast type -1 or 0.
     */
    private static final String BASICPREM_RECEIVED_ALIAS = "basicPremReceived";

    /**
     * The latest request per location with request status 4 and forecast type 1.
     */
    private static final String MARINE_RECEIVED_ALIAS = "marineReceived";

    /**
     * The latest request per location with a request status other than 4 and forecast type -1
     * or 0.
     */
    private static final String BASICPREM_INCOMPLETE_ALIAS = "basicPremIncomplete";

    /**
     * The latest request per location with a request status other than 4 and forecast type 1.
     */
    private static final String MARINE_INCOMPLETE_ALIAS = "marineIncomplete";

    /**
     * Names the location table, which the FROM clause uses without an alias, so prefixing a column
     * with this value resolves to that table.
     */
    private static final String LOCATION_ALIAS = "location";

    /**
     * Aliases for the forecast-record joins. The last-record join matches the record whose
     * detailTime equals the maximum for the request UUID, and the next-to-last join matches the
     * largest detailTime strictly below it. With records at 100, 200 and 300 they pick 300 and
     * 200; with a single record the next-to-last columns are NULL; if two records share the
     * maximum, both match and the location row repeats.
     */
    private static final String BASICPREM_LAST_RECEIVED_RECORD = "basicPremLastReceivedRecord";
    private static final String BASICPREM_NEXT_TO_LAST_RECEIVED_RECORD = "basicPremNextToLastReceivedRecord";
    private static final String MARINE_LAST_RECEIVED_RECORD = "marineLastReceivedRecord";
    private static final String MARINE_NEXT_TO_LAST_RECEIVED_RECORD = "marineNextToLastReceivedRecord";

    /**
     * Output names follow alias plus underscore plus column, so the request table's _id becomes
     * basicPremReceived__id with a double underscore. The distinct names stop the four request
     * joins and the location from colliding on _id, latitude, longitude and similar columns.
     */
    static final String COL_BASICPREM_RECEIVED_ROW_ID = "basicPremReceived__id";
    static final String COL_BASICPREM_RECEIVED_REQ_UUID = "basicPremReceived_requestUuid";
    /**
     * Computed from two record joins rather than read from one alias, which is why it does not
     * follow the alias prefix pattern.
     */
    static final String COL_BASICPREM_RECEIVED_EXPIRATION_TIME = "basicPremRecvExpirationMs";
    static final String COL_BASICPREM_RECEIVED_ISSUED_TIME = "basicPremReceived_issuedTime";
    static final String COL_BASICPREM_RECEIVED_LATITUDE = "basicPremReceived_latitude";
    static final String COL_BASICPREM_RECEIVED_LONGITUDE = "basicPremReceived_longitude";
    /**
     * Always 4 when a received basic premium request was joined, since that subquery filters on
     * reqStatus = 4.
     */
    static final String COL_BASICPREM_RECEIVED_STATUS = "basicPremReceived_reqStatus";
    static final String COL_BASICPREM_RECEIVED_READ_STATUS = "basicPremReceived_readStatus";

    /**
     * NULL for a location with no incomplete basic premium request, because the join is a LEFT
     * JOIN.
     */
    static final String COL_BASICPREM_INCOMPLETE_ROW_ID = "basicPremIncomplete__id";
    static final String COL_BASICPREM_INCOMPLETE_REQ_UUID = "basicPremIncomplete_requestUuid";
    static final String COL_BASICPREM_INCOMPLETE_ISSUED_TIME = "basicPremIncomplete_issuedTime";
    static final String COL_BASICPREM_INCOMPLETE_LATITUDE = "basicPremIncomplete_latitude";
    static final String COL_BASICPREM_INCOMPLETE_LONGITUDE = "basicPremIncomplete_longitude";
    static final String COL_BASICPREM_INCOMPLETE_STATUS = "basicPremIncomplete_reqStatus";
    static final String COL_BASICPREM_INCOMPLETE_READ_STATUS = "basicPremIncomplete_readStatus";
    /**
     * Only the incomplete groups project showAlert.
     */
    static final String COL_BASICPREM_INCOMPLETE_SHOW_ALERT = "basicPremIncomplete_showAlert";

    /**
     * Same layout as the basic premium groups, but the subqueries filter on forecastType = 1 and
     * read marineForecastRecord.
     */
    static final String COL_MARINE_RECEIVED_ROW_ID = "marineReceived__id";
    static final String COL_MARINE_RECEIVED_EXPIRATION_TIME = "marineRecvExpirationMs";
    static final String COL_MARINE_RECEIVED_ISSUED_TIME = "marineReceived_issuedTime";
    static final String COL_MARINE_RECEIVED_REQ_UUID = "marineReceived_requestUuid";
    static final String COL_MARINE_RECEIVED_LATITUDE = "marineReceived_latitude";
    static final String COL_MARINE_RECEIVED_LONGITUDE = "marineReceived_longitude";
    static final String COL_MARINE_RECEIVED_STATUS = "marineReceived_reqStatus";
    static final String COL_MARINE_RECEIVED_READ_STATUS = "marineReceived_readStatus";

    static final String COL_MARINE_INCOMPLETE_ROW_ID = "marineIncomplete__id";
    static final String COL_MARINE_INCOMPLETE_REQ_UUID = "marineIncomplete_requestUuid";
    static final String COL_MARINE_INCOMPLETE_ISSUED_TIME = "marineIncomplete_issuedTime";
    static final String COL_MARINE_INCOMPLETE_LATITUDE = "marineIncomplete_latitude";
    static final String COL_MARINE_INCOMPLETE_LONGITUDE = "marineIncomplete_longitude";
    static final String COL_MARINE_INCOMPLETE_STATUS = "marineIncomplete_reqStatus";
    static final String COL_MARINE_INCOMPLETE_READ_STATUS = "marineIncomplete_readStatus";
    static final String COL_MARINE_INCOMPLETE_SHOW_ALERT = "marineIncomplete_showAlert";

    /**
     * Built in the static block from the projection map's keys; HashMap iteration sets the array
     * order, so columns should be looked up by name, not position.
     */
    static final String[] COLUMNS;
    static final Set<String> COLUMNSET;
    /**
     * Maps each output column name to the select expression that yields it, for example name to
     * location.name as name.
     */
    static final Map<String, String> PROJECTION_MAP;

    /**
     * Locations joined with their latest received and incomplete requests, for basic premium
     * forecasts (forecast type -1 or 0) and marine forecasts (forecast type 1), together with the
     * last two forecast records of each received request.
     */
    static final String LOCATION_WITH_REQUEST_SUMMARY_TABLES =
        "location \n" + //
        "LEFT JOIN (\n" + //
        "  SELECT a.* FROM weatherRequest a \n" + //
        "  INNER JOIN (\n" + //
        "    SELECT _id, MAX(issuedTime) " + //
        "issuedTime\n" + //
        "    FROM weatherRequest\n" + //
        "    WHERE reqStatus = 4" + //
        "    AND (forecastType = -1" + //
        " OR forecastType = 0)\n" + //
        "    GROUP BY locationUuid) b \n" + //
        "  ON a._id = b._id) " + //
        " AS " + BASICPREM_RECEIVED_ALIAS + " \n" + //
        " ON location.locationUuid = " + BASICPREM_RECEIVED_ALIAS + ".locationUuid\n\n" + //
        "LEFT JOIN (SELECT requestUuid, detailTime"
        + " FROM basicPremForecastRecord) " + BASICPREM_LAST_RECEIVED_RECORD + "\n" + //
        "  ON " + BASICPREM_LAST_RECEIVED_RECORD + ".requestUuid = " + //
        BASICPREM_RECEIVED_ALIAS + ".requestUuid AND " + //
        BASICPREM_LAST_RECEIVED_RECORD + ".detailTime = (\n" + //
        "    SELECT MAX(detailTime) \n" + //
        "    FROM (\n" + //
        "      SELECT requestUuid, " + //
        "detailTime FROM basicPremForecastRecord)\n" + //
        "    WHERE requestUuid = " + BASICPREM_RECEIVED_ALIAS + "." + //
        "requestUuid)\n\n" + //
        "LEFT JOIN (SELECT requestUuid, detailTime"
        + " FROM basicPremForecastRecord) " + BASICPREM_NEXT_TO_LAST_RECEIVED_RECORD + "\n" + //
        "  ON " + BASICPREM_NEXT_TO_LAST_RECEIVED_RECORD + ".requestUuid = " + //
        BASICPREM_RECEIVED_ALIAS + ".requestUuid AND " + //
        BASICPREM_NEXT_TO_LAST_RECEIVED_RECORD + ".detailTime = (\n" + //
        "    SELECT MAX(detailTime) \n" + //
        "    FROM (\n" + //
        "      SELECT requestUuid, " + //
        "detailTime FROM basicPremForecastRecord)\n" + //
        "    WHERE requestUuid = " + BASICPREM_RECEIVED_ALIAS + "." + //
        "requestUuid AND detailTime < " + //
        BASICPREM_LAST_RECEIVED_RECORD + ".detailTime)\n" + //
        "\n" + //
        "LEFT JOIN (\n" + //
        "  SELECT a.* FROM weatherRequest a \n" + //
        "    INNER JOIN (SELECT _id, MAX(" + //
        "issuedTime) issuedTime\n" + //
        "    FROM weatherRequest\n" + //
        "    WHERE reqStatus <> 4" + //
        "      AND (forecastType = -1" + //
        " OR forecastType = 0)\n" + //
        "    GROUP BY locationUuid) b \n" + //
        "  ON a._id = b._id)" + //
        "    AS " + BASICPREM_INCOMPLETE_ALIAS + " \n" + //
        " ON location.locationUuid = " + BASICPREM_INCOMPLETE_ALIAS + ".locationUuid\n\n" + //
        "LEFT JOIN (\n" + //
        "  SELECT a.* FROM weatherRequest a \n" + //
        "  INNER JOIN (\n" + //
        "    SELECT _id, MAX(issuedTime) " + //
        "issuedTime\n" + //
        "    FROM weatherRequest\n" + //
        "    WHERE reqStatus = 4" + //
        "      AND (forecastType = 1)\n" + //
        "    GROUP BY locationUuid) b\n" + //
        "    ON a._id = b._id) " + //
        "  AS " + MARINE_RECEIVED_ALIAS + " \n" + //
        " ON location.locationUuid = " + MARINE_RECEIVED_ALIAS + ".locationUuid\n\n" + //
        "LEFT JOIN (SELECT requestUuid, detailTime"
        + " FROM marineForecastRecord) " + MARINE_LAST_RECEIVED_RECORD + "\n" + //
        "  ON " + MARINE_LAST_RECEIVED_RECORD + ".requestUuid = " + //
        MARINE_RECEIVED_ALIAS + ".requestUuid AND " + //
        MARINE_LAST_RECEIVED_RECORD + ".detailTime = (\n" + //
        "    SELECT MAX(detailTime) \n" + //
        "    FROM (\n" + //
        "      SELECT requestUuid, " + //
        "detailTime FROM marineForecastRecord)\n" + //
        "    WHERE requestUuid = " + MARINE_RECEIVED_ALIAS + "." + //
        "requestUuid)\n\n" + //
        "LEFT JOIN (SELECT requestUuid, detailTime"
        + " FROM marineForecastRecord) " + MARINE_NEXT_TO_LAST_RECEIVED_RECORD + "\n" + //
        "  ON " + MARINE_NEXT_TO_LAST_RECEIVED_RECORD + ".requestUuid = " + //
        MARINE_RECEIVED_ALIAS + ".requestUuid AND " + //
        MARINE_NEXT_TO_LAST_RECEIVED_RECORD + ".detailTime = (\n" + //
        "    SELECT MAX(detailTime) \n" + //
        "    FROM (\n" + //
        "      SELECT requestUuid, " + //
        "detailTime FROM marineForecastRecord)\n" + //
        "    WHERE requestUuid = " + MARINE_RECEIVED_ALIAS + "." + //
        "requestUuid AND detailTime < " + //
        MARINE_LAST_RECEIVED_RECORD + ".detailTime)\n" + //
        "\n" + //
        "LEFT JOIN (\n" + //
        "  SELECT a.* FROM weatherRequest a \n" + //
        "    INNER JOIN (\n" + //
        "    SELECT _id, MAX(issuedTime) " + //
        "issuedTime \n" + //
        "    FROM weatherRequest\n" + //
        "    WHERE reqStatus <> 4" + //
        "      AND (forecastType = 1)\n" + //
        "    GROUP BY locationUuid) b \n" + //
        "    ON a._id = b._id)" + //
        "    AS " + MARINE_INCOMPLETE_ALIAS + " \n" + //
        " ON location.locationUuid = " + MARINE_INCOMPLETE_ALIAS + ".locationUuid\n"; //

    /** Row ID of the location. */
    static final String COL_LOCATION_ROW_ID = "_id";

    /** Unique ID of the location. */
    static final String COL_LOCATION_UUID = "locationUuid";

    /**
     * Flags read directly from the location table.
     */
    static final String COL_IS_PREMIUM = "isPremium";
    static final String COL_IS_MARINE  = "isMarine";
    static final String COL_IS_AVIATION  = "isAviation";

    /** True for the location whose UUID is the fixed current-location UUID. */
    static final String COL_IS_MY_LOCATION  = "isMyLocation";

    /** Latitude of the location. */
    static final String COL_LOCATION_LATITUDE = "latitude";

    /** Longitude of the location. */
    static final String COL_LOCATION_LONGITUDE = "longitude";

    /** Name of the location. */
    static final String COL_LOCATION_NAME = "name";

    static {
        // A HashMap is filled first and wrapped only once complete, so the published map is
        // read-only.
        final Map<String, String> proj = new HashMap<String, String>();
        // Location columns are qualified with the table name because the request rows also have
        // _id, latitude and longitude.
        proj.put(COL_LOCATION_ROW_ID, LOCATION_ALIAS + "." + COL_LOCATION_ROW_ID + " as " + COL_LOCATION_ROW_ID);
        proj.put(COL_LOCATION_UUID,    LOCATION_ALIAS + "." + COL_LOCATION_UUID    + " as " + COL_LOCATION_UUID);
        proj.put(COL_IS_PREMIUM, LOCATION_ALIAS + "." + COL_IS_PREMIUM  + " as " + COL_IS_PREMIUM);
        proj.put(COL_IS_MARINE,  LOCATION_ALIAS + "." + COL_IS_MARINE   + " as " + COL_IS_MARINE);
        proj.put(COL_IS_AVIATION, LOCATION_ALIAS + "." + COL_IS_AVIATION   + " as " + COL_IS_AVIATION);
        proj.put(COL_LOCATION_LATITUDE, LOCATION_ALIAS + "." + COL_LOCATION_LATITUDE + " as " + COL_LOCATION_LATITUDE);
        proj.put(COL_LOCATION_LONGITUDE,    LOCATION_ALIAS + "." + COL_LOCATION_LONGITUDE + " as " + COL_LOCATION_LONGITUDE);
        proj.put(COL_LOCATION_NAME,    LOCATION_ALIAS + "." + COL_LOCATION_NAME + " as " + COL_LOCATION_NAME);
        // Request columns are read from the latest-request subqueries. Each groups weatherRequest
        // by locationUuid, pairs MAX(issuedTime) with a bare _id and joins back on _id, so which
        // _id comes with the MAX depends on how the database engine handles bare columns in an
        // aggregate. A location with no matching request gets NULL here from the LEFT JOIN.
        proj.put(COL_BASICPREM_RECEIVED_ROW_ID, BASICPREM_RECEIVED_ALIAS + "._id" +
            " as " + COL_BASICPREM_RECEIVED_ROW_ID);
        proj.put(COL_BASICPREM_RECEIVED_REQ_UUID,              BASICPREM_RECEIVED_ALIAS + ".requestUuid" +
            " as " + COL_BASICPREM_RECEIVED_REQ_UUID);
        proj.put(COL_BASICPREM_RECEIVED_LATITUDE,     BASICPREM_RECEIVED_ALIAS + ".latitude" +
            " as " + COL_BASICPREM_RECEIVED_LATITUDE);
        proj.put(COL_BASICPREM_RECEIVED_LONGITUDE,    BASICPREM_RECEIVED_ALIAS + ".longitude" +
            " as " + COL_BASICPREM_RECEIVED_LONGITUDE);
        proj.put(COL_BASICPREM_RECEIVED_ISSUED_TIME, BASICPREM_RECEIVED_ALIAS + ".issuedTime" +
            " as " + COL_BASICPREM_RECEIVED_ISSUED_TIME);
        proj.put(COL_BASICPREM_RECEIVED_STATUS,       BASICPREM_RECEIVED_ALIAS + ".reqStatus" +
            " as " + COL_BASICPREM_RECEIVED_STATUS);
        proj.put(COL_BASICPREM_RECEIVED_READ_STATUS,   BASICPREM_RECEIVED_ALIAS + ".readStatus" +
            " as " + COL_BASICPREM_RECEIVED_READ_STATUS);
        proj.put(COL_BASICPREM_INCOMPLETE_ROW_ID, BASICPREM_INCOMPLETE_ALIAS + "._id" +
            " as " + COL_BASICPREM_INCOMPLETE_ROW_ID);
        proj.put(COL_BASICPREM_INCOMPLETE_REQ_UUID,              BASICPREM_INCOMPLETE_ALIAS + ".requestUuid" +
            " as " + COL_BASICPREM_INCOMPLETE_REQ_UUID);
        proj.put(COL_BASICPREM_INCOMPLETE_LATITUDE,     BASICPREM_INCOMPLETE_ALIAS + ".latitude" +
            " as " + COL_BASICPREM_INCOMPLETE_LATITUDE);
        proj.put(COL_BASICPREM_INCOMPLETE_LONGITUDE,    BASICPREM_INCOMPLETE_ALIAS + ".longitude" +
            " as " + COL_BASICPREM_INCOMPLETE_LONGITUDE);
        proj.put(COL_BASICPREM_INCOMPLETE_ISSUED_TIME, BASICPREM_INCOMPLETE_ALIAS + ".issuedTime" +
            " as " + COL_BASICPREM_INCOMPLETE_ISSUED_TIME);
        proj.put(COL_BASICPREM_INCOMPLETE_STATUS,       BASICPREM_INCOMPLETE_ALIAS + ".reqStatus" +
            " as " + COL_BASICPREM_INCOMPLETE_STATUS);
        proj.put(COL_BASICPREM_INCOMPLETE_READ_STATUS,   BASICPREM_INCOMPLETE_ALIAS + ".readStatus" +
            " as " + COL_BASICPREM_INCOMPLETE_READ_STATUS);
        proj.put(COL_BASICPREM_INCOMPLETE_SHOW_ALERT,   BASICPREM_INCOMPLETE_ALIAS + ".showAlert" +
            " as " + COL_BASICPREM_INCOMPLETE_SHOW_ALERT);
        proj.put(COL_MARINE_RECEIVED_ROW_ID, MARINE_RECEIVED_ALIAS + "._id" +
            " as " + COL_MARINE_RECEIVED_ROW_ID);
        proj.put(COL_MARINE_RECEIVED_REQ_UUID,              MARINE_RECEIVED_ALIAS + ".requestUuid" +
            " as " + COL_MARINE_RECEIVED_REQ_UUID);
        proj.put(COL_MARINE_RECEIVED_LATITUDE,     MARINE_RECEIVED_ALIAS + ".latitude" +
            " as " + COL_MARINE_RECEIVED_LATITUDE);
        proj.put(COL_MARINE_RECEIVED_LONGITUDE,    MARINE_RECEIVED_ALIAS + ".longitude" +
            " as " + COL_MARINE_RECEIVED_LONGITUDE);
        proj.put(COL_MARINE_RECEIVED_ISSUED_TIME, MARINE_RECEIVED_ALIAS + ".issuedTime" +
            " as " + COL_MARINE_RECEIVED_ISSUED_TIME);
        proj.put(COL_MARINE_RECEIVED_STATUS,       MARINE_RECEIVED_ALIAS + ".reqStatus" +
            " as " + COL_MARINE_RECEIVED_STATUS);
        proj.put(COL_MARINE_RECEIVED_READ_STATUS,   MARINE_RECEIVED_ALIAS + ".readStatus" +
            " as " + COL_MARINE_RECEIVED_READ_STATUS);
        proj.put(COL_MARINE_INCOMPLETE_ROW_ID, MARINE_INCOMPLETE_ALIAS + "._id" +
            " as " + COL_MARINE_INCOMPLETE_ROW_ID);
        proj.put(COL_MARINE_INCOMPLETE_REQ_UUID,              MARINE_INCOMPLETE_ALIAS + ".requestUuid" +
            " as " + COL_MARINE_INCOMPLETE_REQ_UUID);
        proj.put(COL_MARINE_INCOMPLETE_LATITUDE,     MARINE_INCOMPLETE_ALIAS + ".latitude" +
            " as " + COL_MARINE_INCOMPLETE_LATITUDE);
        proj.put(COL_MARINE_INCOMPLETE_LONGITUDE,    MARINE_INCOMPLETE_ALIAS + ".longitude" +
            " as " + COL_MARINE_INCOMPLETE_LONGITUDE);
        proj.put(COL_MARINE_INCOMPLETE_ISSUED_TIME, MARINE_INCOMPLETE_ALIAS + ".issuedTime" +
            " as " + COL_MARINE_INCOMPLETE_ISSUED_TIME);
        proj.put(COL_MARINE_INCOMPLETE_STATUS,       MARINE_INCOMPLETE_ALIAS + ".reqStatus" +
            " as " + COL_MARINE_INCOMPLETE_STATUS);
        proj.put(COL_MARINE_INCOMPLETE_READ_STATUS,   MARINE_INCOMPLETE_ALIAS + ".readStatus" +
            " as " + COL_MARINE_INCOMPLETE_READ_STATUS);
        proj.put(COL_MARINE_INCOMPLETE_SHOW_ALERT,   MARINE_INCOMPLETE_ALIAS + ".showAlert" +
            " as " + COL_MARINE_INCOMPLETE_SHOW_ALERT);

        // Is this the user's location?
        proj.put(COL_IS_MY_LOCATION, "CAST(CASE WHEN " + LOCATION_ALIAS + "." + COL_LOCATION_UUID + " = \"" +
            "00000000-0000-1000-8000-ff00000001ff" + "\" THEN 1 ELSE 0 END AS BIT) AS " + COL_IS_MY_LOCATION);

        // Expiration time of the most recently received basic premium forecast
        proj.put(COL_BASICPREM_RECEIVED_EXPIRATION_TIME, BASICPREM_LAST_RECEIVED_RECORD + ".detailTime" +
            " - " + BASICPREM_NEXT_TO_LAST_RECEIVED_RECORD + ".detailTime" +
            " + " + BASICPREM_LAST_RECEIVED_RECORD + ".detailTime" +
            " AS " + COL_BASICPREM_RECEIVED_EXPIRATION_TIME);

        // Expiration time of the most recently received marine forecast
        proj.put(COL_MARINE_RECEIVED_EXPIRATION_TIME, MARINE_LAST_RECEIVED_RECORD + ".detailTime" +
            " - " + MARINE_NEXT_TO_LAST_RECEIVED_RECORD + ".detailTime" +
            " + " + MARINE_LAST_RECEIVED_RECORD + ".detailTime" +
            " AS " + COL_MARINE_RECEIVED_EXPIRATION_TIME);

        // Must be assigned before the next two lines, which derive from it.
        PROJECTION_MAP = Collections.unmodifiableMap(proj);
        // The key set of the unmodifiable map is itself read-only.
        COLUMNSET      = PROJECTION_MAP.keySet();
        // Copies the keys into an array once, in the map's iteration order.
        COLUMNS        = COLUMNSET.toArray(new String[COLUMNSET.size()]);
    }
}

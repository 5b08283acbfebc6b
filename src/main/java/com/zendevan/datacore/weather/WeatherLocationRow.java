/*
 * Holds one immutable result row of the location summary join: a location's own columns plus the
 * newest received and newest incomplete request for basic premium and for marine forecasts. Every
 * value is set once by the constructor and read back through the ForecastSummary getters, so
 * nothing here queries or changes the database. Boxed fields can hold null, matching the NULL
 * columns a left join yields for a location without such a request. The int and boolean request
 * fields cannot be null, so they hold whatever the caller passes for that case.
 */
package com.zendevan.datacore.weather;

/**
 * A row of {@link WeatherLocationSchema#LOCATION_WITH_REQUEST_SUMMARY_TABLES} with the columns of
 * {@link WeatherLocationSchema#PROJECTION_MAP}.
 */
public final class WeatherLocationRow implements ForecastSummary {
    // Location table columns
    private final long    m_locationRowId;
    /**
     * Key that each request subquery is joined on, so the same value links a location to its
     * weatherRequest rows.
     */
    private final String  m_locationUuid;
    /**
     * Comes from a computed column that is 1 only when the location UUID equals one fixed UUID,
     * not from a stored flag.
     */
    private final boolean m_isMyLocation;
    private final boolean m_isPremium;
    private final boolean m_isMarine;
    private final boolean m_isAviation;
    /**
     * The location's own coordinates, never null, kept apart from the request coordinates below,
     * which are separate columns that can be null.
     */
    private final double  m_locationLatitude;
    private final double  m_locationLongitude;
    private final String  m_locationName;

    // Basic premium received request table columns
    private final Long    m_basicPremReceivedRowId;
    /**
     * Also the key the schema uses to find this request's forecast records when it computes the
     * expiration time.
     */
    private final String  m_basicPremReceivedRequestUuid;
    private final Long    m_basicPremReceivedIssuedTime;
    /**
     * Derived rather than stored: the last record's detail time plus the gap back to the record
     * before it, for example 5000 + (5000 - 3000) = 7000, and null when fewer than two records
     * exist.
     */
    private final Long    m_basicPremReceivedExpirationTime;
    private final Double  m_basicPremReceivedLatitude;
    private final Double  m_basicPremReceivedLongitude;
    /**
     * Received requests are selected with reqStatus = 4, so this is 4 whenever a received request
     * was joined.
     */
    private final int     m_basicPremReceivedRequestStatus;
    private final boolean m_basicPremReceivedReadStatus;
    // Basic premium incomplete request table columns
    private final Long    m_basicPremIncompleteRowId;           // Row ID of the request row
    private final String  m_basicPremIncompleteRequestUuid;        // UUID of the request
    private final Long    m_basicPremIncompleteIssuedTime;        // Issued time of the request
    private final Double  m_basicPremIncompleteLatitude;        // Lat of the item
    private final Double  m_basicPremIncompleteLongitude;       // Lon of the item
    private final int     m_basicPremIncompleteRequestStatus;   // Request status
    private final boolean m_basicPremIncompleteReadStatus;
    /**
     * Only the incomplete groups carry a show-alert value; the received groups have no such
     * column.
     */
    private final boolean m_basicPremIncompleteShowAlert;

    // Marine received request table columns
    private final Long    m_marineReceivedRowId;
    private final String  m_marineReceivedRequestUuid;
    private final Long    m_marineReceivedIssuedTime;
    /**
     * Same extrapolation as the basic premium expiration, computed over marine forecast records.
     */
    private final Long    m_marineReceivedExpirationTime;
    private final Double  m_marineReceivedLatitude;
    private final Double  m_marineReceivedLongitude;
    private final int     m_marineReceivedRequestStatus;
    private final boolean m_marineReceivedReadStatus;
    // Marine incomplete request table columns
    private final Long    m_marineIncompleteRowId;              // Row ID of the request row
    private final String  m_marineIncompleteRequestUuid;        // UUID of the request
    private final Long    m_marineIncompleteIssuedTime;         // Issued time of the request
    private final Double  m_marineIncompleteLatitude;           // Lat of the item
    private final Double  m_marineIncompleteLongitude;          // Lon of the item
    private final int     m_marineIncompleteRequestStatus;      // Request status
    private final boolean m_marineIncompleteReadStatus;
    private final boolean m_marineIncompleteShowAlert;
    /**
     * Assigns each argument to its field with no checks or defaults. The argument order is not
     * strictly grouped: marineReceivedRowId comes after marineIncompleteReadStatus, just before
     * the last argument, so callers must pass it there, and swapping two arguments of the same
     * type still compiles.
     */
    public WeatherLocationRow(long locationRowId, String locationUuid, boolean isMyLocation, boolean isPremium, boolean isMarine, boolean isAviation, double latitude, double longitude, String name, Long basicPremReceivedRowId, String basicPremReceivedRequestUuid, Long basicPremReceivedIssuedTime, Long basicPremReceivedExpirationTime, Double basicPremReceivedLatitude, Double basicPremReceivedLongitude, int basicPremReceivedRequestStatus, boolean basicPremReceivedReadStatus, Long basicPremIncompleteRowId, String basicPremIncompleteRequestUuid, Long basicPremIncompleteIssuedTime, Double basicPremIncompleteLatitude, Double basicPremIncompleteLongitude, int basicPremIncompleteRequestStatus, boolean basicPremIncompleteReadStatus, boolean basicPremIncompleteShowAlert, String marineReceivedRequestUuid, Long marineReceivedIssuedTime, Long marineReceivedExpirationTime, Double marineReceivedLatitude, Double marineReceivedLongitude, int marineReceivedRequestStatus, boolean marineReceivedReadStatus, Long marineIncompleteRowId, String marineIncompleteRequestUuid, Long marineIncompleteIssuedTime, Double marineIncompleteLatitude, Double marineIncompleteLongitude, int marineIncompleteRequestStatus, boolean marineIncompleteReadStatus, Long marineReceivedRowId, boolean marineIncompleteShowAlert) {
        m_locationRowId                    = locationRowId;
        m_locationUuid                     = locationUuid;
        m_isMyLocation                     = isMyLocation;
        m_isPremium                        = isPremium;
        m_isMarine                         = isMarine;
        m_isAviation                       = isAviation;
        m_locationLatitude                 = latitude;
        m_locationLongitude                = longitude;
        m_locationName                     = name;
        m_basicPremReceivedRowId           = basicPremReceivedRowId;
        m_basicPremReceivedRequestUuid = basicPremReceivedRequestUuid;
        m_basicPremReceivedIssuedTime  = basicPremReceivedIssuedTime;
        m_basicPremReceivedExpirationTime = basicPremReceivedExpirationTime;
        m_basicPremReceivedLatitude = basicPremReceivedLatitude;
        m_basicPremReceivedLongitude      = basicPremReceivedLongitude;
        m_basicPremReceivedRequestStatus  = basicPremReceivedRequestStatus;
        m_basicPremReceivedReadStatus     = basicPremReceivedReadStatus;
        m_basicPremIncompleteRowId     = basicPremIncompleteRowId;
        m_basicPremIncompleteRequestUuid = basicPremIncompleteRequestUuid;
        m_basicPremIncompleteIssuedTime = basicPremIncompleteIssuedTime;
        m_basicPremIncompleteLatitude = basicPremIncompleteLatitude;
        m_basicPremIncompleteLongitude      = basicPremIncompleteLongitude;
        m_basicPremIncompleteRequestStatus  = basicPremIncompleteRequestStatus;
        m_basicPremIncompleteReadStatus     = basicPremIncompleteReadStatus;
        m_basicPremIncompleteShowAlert     = basicPremIncompleteShowAlert;
        m_marineReceivedRowId = marineReceivedRowId;
        m_marineReceivedRequestUuid = marineReceivedRequestUuid;
        m_marineReceivedIssuedTime = marineReceivedIssuedTime;
        m_marineReceivedExpirationTime = marineReceivedExpirationTime;
        m_marineReceivedLatitude      = marineReceivedLatitude;
        m_marineReceivedLongitude     = marineReceivedLongitude;
        m_marineReceivedRequestStatus = marineReceivedRequestStatus;
        m_marineReceivedReadStatus = marineReceivedReadStatus;
        m_marineIncompleteRowId = marineIncompleteRowId;
        m_marineIncompleteRequestUuid = marineIncompleteRequestUuid;
        m_marineIncompleteIssuedTime = marineIncompleteIssuedTime;
        m_marineIncompleteLatitude = marineIncompleteLatitude;
        m_marineIncompleteLongitude      = marineIncompleteLongitude;
        m_marineIncompleteRequestStatus  = marineIncompleteRequestStatus;
        m_marineIncompleteReadStatus = marineIncompleteReadStatus;
        m_marineIncompleteShowAlert  = marineIncompleteShowAlert;
    }

    /**
     * Longitude stored on the received request row, which can be null; getLongitude gives the
     * location's own value.
     */
    @Override
    public Double getBasicPremReceivedLongitude() {
        return this.m_basicPremReceivedLongitude;
    }

    @Override
    public Long getMarineIncompleteIssuedTime() {
        return this.m_marineIncompleteIssuedTime;
    }

    @Override
    public Long getBasicPremReceivedIssuedTime() {
        return this.m_basicPremReceivedIssuedTime;
    }

    @Override
    public Long getBasicPremIncompleteIssuedTime() {
        return this.m_basicPremIncompleteIssuedTime;
    }

    @Override
    public String getName() {
        return this.m_locationName;
    }

    @Override
    public String getBasicPremIncompleteRequestUuid() {
        return this.m_basicPremIncompleteRequestUuid;
    }

    @Override
    public Long getMarineReceivedIssuedTime() {
        return this.m_marineReceivedIssuedTime;
    }

    @Override
    public boolean isMarine() {
        return this.m_isMarine;
    }

    /**
     * Value of the computed marine expiration column: with last and next-to-last detail times 5000
     * and 3000 it is 7000, and null when fewer than two marine records exist.
     */
    @Override
    public Long getMarineReceivedExpirationTime() {
        return this.m_marineReceivedExpirationTime;
    }

    /**
     * Equals 4 when a received request was joined, because that subquery keeps only reqStatus = 4.
     */
    @Override
    public int getBasicPremReceivedRequestStatus() {
        return this.m_basicPremReceivedRequestStatus;
    }

    /**
     * Any status other than 4, because the incomplete subquery excludes 4.
     */
    @Override
    public int getBasicPremIncompleteRequestStatus() {
        return this.m_basicPremIncompleteRequestStatus;
    }

    @Override
    public String getMarineIncompleteRequestUuid() {
        return this.m_marineIncompleteRequestUuid;
    }

    @Override
    public boolean isMarineIncompleteRead() {
        return this.m_marineIncompleteReadStatus;
    }

    @Override
    public boolean isBasicPremReceivedRead() {
        return this.m_basicPremReceivedReadStatus;
    }

    @Override
    public String getLocationUuid() {
        return this.m_locationUuid;
    }

    @Override
    public boolean isMarineReceivedRead() {
        return this.m_marineReceivedReadStatus;
    }

    @Override
    public Double getMarineReceivedLatitude() {
        return this.m_marineReceivedLatitude;
    }

    @Override
    public int getMarineReceivedRequestStatus() {
        return this.m_marineReceivedRequestStatus;
    }

    @Override
    public String getBasicPremReceivedRequestUuid() {
        return this.m_basicPremReceivedRequestUuid;
    }

    /**
     * Read from the location table itself, so it is a primitive and is always present, unlike the
     * request latitudes.
     */
    @Override
    public double getLatitude() {
        return this.m_locationLatitude;
    }

    /**
     * Value of the computed basic premium expiration column: last detail time plus its gap to the
     * next-to-last one, or null when either is missing.
     */
    @Override
    public Long getBasicPremReceivedExpirationTime() {
        return this.m_basicPremReceivedExpirationTime;
    }

    @Override
    public boolean isBasicPremIncompleteShowAlert() {
        return this.m_basicPremIncompleteShowAlert;
    }

    @Override
    public boolean isMarineIncompleteShowAlert() {
        return this.m_marineIncompleteShowAlert;
    }

    @Override
    public int getMarineIncompleteRequestStatus() {
        return this.m_marineIncompleteRequestStatus;
    }

    /**
     * True only for the location stored under the fixed UUID that the schema's CASE expression
     * tests.
     */
    @Override
    public boolean isMyLocation() {
        return this.m_isMyLocation;
    }

    @Override
    public boolean isPremium() {
        return this.m_isPremium;
    }

    @Override
    public boolean isBasicPremIncompleteRead() {
        return this.m_basicPremIncompleteReadStatus;
    }

    @Override
    public double getLongitude() {
        return this.m_locationLongitude;
    }

    @Override
    public Double getBasicPremReceivedLatitude() {
        return this.m_basicPremReceivedLatitude;
    }

    @Override
    public Double getMarineReceivedLongitude() {
        return this.m_marineReceivedLongitude;
    }

    @Override
    public String getMarineReceivedRequestUuid() {
        return this.m_marineReceivedRequestUuid;
    }
}

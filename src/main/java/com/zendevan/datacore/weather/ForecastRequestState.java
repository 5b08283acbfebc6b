/*
 * Mutable holder for one forecast request: row id, status values, alert and read flags, location
 * and request UUIDs, coordinates, modified time, forecast type, provider and two time zone
 * offsets. An instance starts from the field defaults below and is filled through setters that
 * each write one field; setHeading writes the longitude, setSpeed the latitude and setEndTime the
 * row id. equals and hashCode cover all fifteen fields, so changing any field after the instance
 * is placed in a hash-based collection leaves it unfindable there.
 */
package com.zendevan.datacore.weather;

/**
 * Class to capture the fields describing a forecast request, together with its location
 * and time zone details.
 */
public final class ForecastRequestState implements WritableForecastRecord {
    private long m_reqRowId;

    /**
     * The UUIDs start as empty strings rather than null because equals and hashCode dereference
     * them. For the same reason, setName and setNote must not store null.
     */
    private String m_locationUuid = "";
    private String m_requestUuid = "";
    private long m_issuedTime;
    private double m_latitude;
    private double m_longitude;
    private long m_modifiedTime;
    /**
     * Defaults to -2 until setPeriodCount is called; the value is stored and compared as-is.
     */
    private int m_forecastType = -2;

    private int m_reqStatus = 0;
    private boolean m_readStatus = false;
    /**
     * Both offsets start null until setCount or setStartHour is called. They are compared
     * null-safely and hash to 0 while null.
     */
    private Integer m_tzOffsetMinutes = null;
    private Integer m_tzOffset2Minutes = null;
    /**
     * The default 0 equals ForecastHeader.TZOFFSET2STARTTIME_IGNORE_OFFSET2; only setCreatedTime
     * changes it.
     */
    private long m_tzOffset2StartTime = 0L;

    private boolean m_showAlert;
    private int m_provider = 0;

    /**
     * Every field already has a default, so equals and hashCode work on a fresh instance before
     * any setter runs.
     */
    public ForecastRequestState() {
    }

    @Override
    public void setEnabled(boolean showAlert){
        m_showAlert = showAlert;
    }

    @Override
    public boolean getShowAlert(){
        return m_showAlert;
    }

    /**
     * Writes the longitude returned by getLongitude.
     */
    @Override
    public void setHeading(double longitude){
        m_longitude = longitude;
    }

    @Override
    public double getLongitude(){
        return m_longitude;
    }

    @Override
    public long getIssuedTime() {
        return m_issuedTime;
    }

    @Override
    public String getLocationUuid() {
        return m_locationUuid;
    }

    @Override
    public Integer getTzOffsetMinutes() {
        return m_tzOffsetMinutes;
    }

    @Override
    public Integer getTzOffset2Minutes() {
        return m_tzOffset2Minutes;
    }

    @Override
    public long getTzOffset2StartTime() {
        return m_tzOffset2StartTime;
    }

    @Override
    public double getLatitude() {
        return m_latitude;
    }

    @Override
    public int getReqStatus() {
        return m_reqStatus;
    }

    @Override
    public boolean getReadStatus() {
        return m_readStatus;
    }

    @Override
    public String getRequestUuid() {
        return m_requestUuid;
    }

    /**
     * Writes the read status returned by getReadStatus.
     */
    @Override
    public void setFlagged(boolean flagged) {
        m_readStatus = flagged;
    }

    /**
     * Writes the issued time returned by getIssuedTime.
     */
    @Override
    public void setStartTime(long startTime) {
        m_issuedTime = startTime;
    }

    @Override
    public void setTimestamp(long date) {
        this.m_modifiedTime = date;
    }

    @Override
    public long getModifiedTime() {
        return m_modifiedTime;
    }

    /**
     * Writes the forecast type, replacing the -2 default.
     */
    @Override
    public void setPeriodCount(int periodCount) {
        m_forecastType = periodCount;
    }

    /**
     * Writes the second time zone offset in minutes; null is accepted.
     */
    @Override
    public void setStartHour(Integer startHour) {
        this.m_tzOffset2Minutes = startHour;
    }
    
    @Override
    public void setCreatedTime(long createdTime){
    	m_tzOffset2StartTime = createdTime;
    }

    @Override
    public void setNote(String note) {
        this.m_requestUuid = note;
    }

    /**
     * Writes the request row id returned by getReqRowId.
     */
    @Override
    public void setEndTime(long endTime) {
        m_reqRowId = endTime;
    }

    @Override
    public int getProvider() {
        return m_provider;
    }

    @Override
    public void setSlot(int slot) {
        this.m_provider = slot;
    }

    /**
     * Writes the latitude returned by getLatitude.
     */
    @Override
    public void setSpeed(double speed) {
        this.m_latitude = speed;
    }

    @Override
    public void setName(String name) {
        this.m_locationUuid = name;
    }

    @Override
    public long getReqRowId() {
        return m_reqRowId;
    }

    @Override
    public int getForecastType() {
        return m_forecastType;
    }

    @Override
    public void setOffset(int offset) {
        this.m_reqStatus = offset;
    }

    /**
     * Writes the first time zone offset in minutes; null is accepted.
     */
    @Override
    public void setCount(Integer count) {
        this.m_tzOffsetMinutes = count;
    }

    
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        
        // The class is final, so this exact class check works like instanceof; null or any other
        // type falls through to false.
        if (o != null && ForecastRequestState.class == o.getClass()) {
            ForecastRequestState ws = (ForecastRequestState) o;
            if (m_reqRowId != ws.m_reqRowId){
                return false;
            }
            if (m_modifiedTime != ws.m_modifiedTime){
                return false;
            }
            if (m_issuedTime != ws.m_issuedTime){
                return false;
            }
            // Double.compare keeps NaN equal to itself and separates 0.0 from -0.0, consistent
            // with the doubleToLongBits hash.
            if (Double.compare(ws.m_latitude, m_latitude) != 0){
                return false;
            }
            if (Double.compare(ws.m_longitude, m_longitude) != 0){
                return false;
            }
            if (m_forecastType != ws.m_forecastType){
                return false;
            }
            if (m_reqStatus != ws.m_reqStatus){
                return false;
            }
            if (m_readStatus != ws.m_readStatus){
                return false;
            }
            if (m_showAlert != ws.m_showAlert){
                return false;
            }
            if (m_tzOffset2StartTime != ws.m_tzOffset2StartTime){
                return false;
            }
            if (m_provider != ws.m_provider){
                return false;
            }
            if (!m_locationUuid.equals(ws.m_locationUuid)){
                return false;
            }
            if (!m_requestUuid.equals(ws.m_requestUuid)){
                return false;
            }
            if (m_tzOffsetMinutes != null ? !m_tzOffsetMinutes.equals(ws.m_tzOffsetMinutes) : ws.m_tzOffsetMinutes != null){
                return false;
            }
            // The last field decides the result: negating the null-safe "differs" test gives true
            // only when both offsets are null or are equal.
            return !(m_tzOffset2Minutes != null ? !m_tzOffset2Minutes.equals(ws.m_tzOffset2Minutes) : ws.m_tzOffset2Minutes != null);
			
        }
        return false;
    }

    @Override
    public int hashCode() {
        long tmp;
        long reqRowId = m_reqRowId;
        long modifiedTime = m_modifiedTime;
        long issuedTime = m_issuedTime;
        // Forms such as 31 * (31 * result + a) + b fold two fields into the hash in one line.
        // Longs are folded as (int)(v ^ (v >>> 32)); for example, 4294967301 gives 4.
        int result = (int) (reqRowId ^ (reqRowId >>> 32)) * 31 + (int) (modifiedTime ^ (modifiedTime >>> 32));
        result = 31 * (result * 31 + (int) (issuedTime ^ (issuedTime >>> 32))) + m_locationUuid.hashCode();
        result = 31 * result + m_requestUuid.hashCode();
        tmp = Double.doubleToLongBits(m_latitude);
        result = 31 * result + (int) (tmp ^ (tmp >>> 32));
        tmp = Double.doubleToLongBits(m_longitude);
        result = 31 * result + (int)(tmp ^ (tmp >>> 32));
        result = 31 * (31 * result + m_forecastType) + m_reqStatus;
        result = 31 * (31 * result + (m_readStatus ? 1 : 0)) + (m_showAlert ? 1 : 0);
        result = 31 * result + (m_tzOffsetMinutes != null ? m_tzOffsetMinutes.hashCode() : 0);
        result = 31 * result + (m_tzOffset2Minutes != null ? m_tzOffset2Minutes.hashCode() : 0);
        tmp = m_tzOffset2StartTime;
        // The final steps add tzOffset2StartTime and then provider; int overflow wraps.
        return 31 * (result * 31 + (int) (tmp ^ (tmp >>> 32))) + m_provider;
    }

}

package com.zendevan.datacore.weather;

/**
 * Extends the forecast header with the state attributes of a forecast request.
 */
public interface ForecastRequest extends ForecastHeader {

    public int getReqStatus();

    /**
     * ForecastRequestState returns -2 here until setPeriodCount is called.
     */
    public int getForecastType();

    public boolean getShowAlert();

    public long getReqRowId();

    public long getModifiedTime();
    public boolean getReadStatus();

}

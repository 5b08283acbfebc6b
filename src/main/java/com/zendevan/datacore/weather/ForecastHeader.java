package com.zendevan.datacore.weather;

/**
 * Interface to describe the header information that defines a request/forecast instance.
 */
public interface ForecastHeader {

	/**
	 * This value is zero, and ForecastRequestState starts its second-offset start time at this
	 * same value until setCreatedTime is called.
	 */
	public static final long TZOFFSET2STARTTIME_IGNORE_OFFSET2 = 0l;
	
	/////////////////////
    // Forecast Header
    /////////////////////
    public long getIssuedTime();
    public String getLocationUuid();
    public String getRequestUuid();
    public Integer getTzOffsetMinutes();
    public int getProvider();
    public Integer getTzOffset2Minutes();
    public long getTzOffset2StartTime();
	public double getLatitude();
	public double getLongitude();


}

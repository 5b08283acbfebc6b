package com.zendevan.datacore.weather;

/**
 * <p/>
 * LocationInfo interface. Provides methods to access specific properties for
 * locations in the device database.
 * <p/>
 *
 */
public interface LocationInfo
{

	/** Reserved Location UUID for the "My Location" location. */
	String MY_LOCATION_UUID_STRING = "00000000-0000-1000-8000-ff00000001ff";

	// ------------------------------------------------------------------------
	// Public Properties
	// ------------------------------------------------------------------------

	String getLocationUuid();

	String getName();

	/**
	 * LocationRecord returns 0 here until setRowId is called.
	 */
	long getRowId();

	double getLatitude();

	double getLongitude();

	long getModifiedTime();

	/**
	 * LocationRecord stores each of these flags in its own field.
	 */
	boolean isMarine();

	boolean isAviation();

	boolean isPremium();
} // LocationInfo

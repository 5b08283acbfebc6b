/*
 * Keeps the most recent user location and map center and shows one of them as a coordinate string
 * for a map info field. Callers push values in through setLocation, setMapCenter and
 * setCoordinateMode. getDescription and getValue later read whichever location the current mode
 * selects, formatting it with the shared MapStringFormatter and its whitespace separator.
 */
package com.zendevan.components.map;

import com.zendevan.earthmate.R;
import android.content.Context;
import android.location.Location;

public class CoordinatesInfoField implements MapCenterInfoField
{
	private final Context m_context;
	private final MapStringFormatter m_mapStringFormatter;

	private Location m_mapCenter = null;
	private Location m_userLocation;
	/**
	 * Starts on the user location; the unqualified mode constants are inherited through
	 * MapCenterInfoField.
	 */
	private int m_coordinateMode = COORDINATE_MODE_USER_LOCATION;

	public final static String TYPE = "com.zendevan.components.map.infofield.COORDINATES";

	public CoordinatesInfoField(Context context, MapStringFormatter mapStringFormatter)
	{
		m_context = context;
		m_mapStringFormatter = mapStringFormatter;
	}

	@Override
    public int getSortOrder()
	{
		return 3;
	}

	@Override
    public String getDescription()
	{
		switch (m_coordinateMode)
		{
		case COORDINATE_MODE_USER_LOCATION:
			return m_context.getString(R.string.coordinate_tracker);
		case COORDINATE_MODE_MAP_CENTER:
			return m_context.getString(R.string.coordinate_center);
		default:
			return "";
		}
	}

	@Override
    public boolean isVisible()
	{
		return true;
	}

	@Override
    public String getType()
	{
		return TYPE;
	}

	@Override
    public String getValue()
	{
		// Any mode other than map center, unknown values included, reads the user location, while
		// getDescription gives an empty label for unknown modes.
		Location coordinates = (m_coordinateMode == COORDINATE_MODE_MAP_CENTER) ? m_mapCenter : m_userLocation;
		if (coordinates == null)
		{
			return "--";
		}
		return m_mapStringFormatter.formatLatLon(coordinates.getLatitude(), coordinates.getLongitude(), MapStringFormatter.SEPARATE_BY_WHITESPACE);
	}

	@Override
    public void setLocation(Location location)
	{
		m_userLocation = location;
	}

	@Override
    public void setMapCenter(Location center)
	{
		m_mapCenter = center;
	}

	@Override
	public void setCoordinateMode(int mode)
	{
		m_coordinateMode = mode;
	}
}

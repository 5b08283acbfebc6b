/*
 * Turns the latest course or compass heading, plus the last location, into a bearing string for a
 * map info item. The CompassListener callbacks store course and heading, and setBearingMode picks
 * which one getBearing returns. getValue passes that bearing with the stored location and fix time
 * to formatTrueBearing, which treats it as true north before converting to the user's preference.
 */
package com.zendevan.components.map;

import com.zendevan.earthmate.R;
import android.content.Context;
import android.location.Location;

import java.util.Date;

public class CourseInfoField implements MapInfoItem, CompassListener
{
	private final Context m_context;
	private final MapStringFormatter m_mapStringFormatter;

	/**
	 * Boxed so that null can mean no reading yet; getValue shows the none message until both the
	 * selected bearing and a location have arrived.
	 */
	private Double m_heading;
	private Double m_course;
	private Location m_location;
	
	private int m_bearingMode = BEARING_MODE_COURSE;

	public final static String TYPE = "com.zendevan.components.map.infofield.COURSE";

	public CourseInfoField(Context context, MapStringFormatter mapStringFormatter)
	{
		m_context = context;
		m_mapStringFormatter = mapStringFormatter;
	}

	@Override
    public int getSortOrder()
	{
		return 1;
	}

	@Override
    public String getDescription()
	{
		switch (m_bearingMode)
		{
		case BEARING_MODE_HEADING:
			return m_context.getString(R.string.heading);
		case BEARING_MODE_COURSE:
			return m_context.getString(R.string.course);
		default:
			return "";
		}
	}

	@Override
    public boolean isVisible()
	{
		return false;
	}

	@Override
    public String getType()
	{
		return TYPE;
	}

	@Override
    public String getValue()
	{
		Double bearing = getBearing();
		if (bearing != null && m_location != null)
		{
			return m_mapStringFormatter.formatTrueBearing(m_context, m_location.getLatitude(), m_location.getLongitude(), m_location.getAltitude(), bearing,
					new Date(m_location.getTime()));
		}
		return m_context.getString(R.string.msg_none);
	}

	public final Double getBearing()
	{
		switch (m_bearingMode)
		{
		case BEARING_MODE_COURSE:
			return m_course;

		case BEARING_MODE_HEADING:
			return m_heading;

		// An unknown mode yields null, which getValue also renders as the none message.
		default:
			return null;
		}
	}

	@Override
    public void setLocation(Location location)
	{
		m_location = location;
	}

	@Override
    public void setCourse(double course)
	{
		m_course = course;
	}

	@Override
    public void setHeading(double trueHeading)
	{
		m_heading = trueHeading;

	}

	@Override
	public void setBearingMode(int bearingMode) {
		m_bearingMode = bearingMode;
		
	}

}

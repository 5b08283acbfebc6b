/*
 * Shows the time of the most recent location fix as a map info field. The label text is looked up
 * once in the constructor. getValue formats the fix time through TimeFormatUtils, or shows --
 * before any location arrives.
 */
package com.zendevan.components.map;

import com.zendevan.earthmate.R;
import android.content.Context;
import android.location.Location;

import java.util.Date;

public class DateTimeInfoField implements MapInfoItem
{
	private String m_description = null;
	private Context m_context;

	private Location m_location = null;

    public final static String TYPE = "com.zendevan.components.map.infofield.DATETIME";

    public DateTimeInfoField(Context context)
	{
		m_context = context;
		m_description = m_context.getString(R.string.last_location_time);
	}

	@Override
    public int getSortOrder()
	{
		return 3;
	}

	@Override
    public String getDescription()
	{
		return m_description;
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
	    if( m_location == null )
	    {
	        return "--";
	    }
		// Location.getTime is milliseconds since the epoch, the unit the Date constructor takes.
		return com.zendevan.appcore.TimeFormatUtils.formatDateTimeInline(m_context, new Date(m_location.getTime()));
	}

	@Override
    public void setLocation(Location location)
	{
		m_location  = location;
	}
}

/*
 * Supplies the title and the display text for one field of the waypoint details. The title comes
 * from the field's label string. The subtitle is computed anew on each getSubtitle call from the
 * current waypoint and, for bearing and distance, from the current position. Each setter replaces
 * its input and notifies observers so they can read the text again; missing inputs or invalid
 * coordinates show "--".
 */
package com.zendevan.components.waypoints;

import android.content.Context;
import android.location.Location;

import com.zendevan.appcore.TextFieldAdapter;
import com.zendevan.appcore.TimeFormatUtils;
import com.zendevan.components.map.MapStringFormatter;
import com.zendevan.mapengine.GeoUtils;
import com.zendevan.datacore.waypoints.Waypoint;

import java.util.Date;

public final class WaypointDetailsFieldValue extends TextFieldAdapter {
	private static final String VALUE_UNKNOWN_STRING = "--";

	private final WaypointDetailsFields m_field;
	private final MapStringFormatter m_mapStringFormatter;

	private Waypoint m_waypoint = null;
	private Location m_currentPos = null;

	public WaypointDetailsFieldValue(final WaypointDetailsFields field, MapStringFormatter mapStringFormatter) {
		m_field = field;
		m_mapStringFormatter = mapStringFormatter;
	}

	@Override
	public String getTitle(Context context) {
		return context.getString(m_field.getLabelStringId());
	}

	@Override
	public String getSubtitle(Context context) {
		// A null waypoint counts as an invalid coordinate, so every case below that uses
		// coordinates shows the unknown marker.
		boolean validCoord = m_waypoint == null ? false : GeoUtils.isValidCoordinate(m_waypoint.getLatitude(), m_waypoint.getLongitude());

		switch (m_field) {
			case Name:
				return m_waypoint != null ? m_waypoint.getName() : VALUE_UNKNOWN_STRING;
			case Location:
				if (m_waypoint == null || !validCoord)
					return VALUE_UNKNOWN_STRING;
				return m_mapStringFormatter.formatLatLon(m_waypoint.getLatitude(), m_waypoint.getLongitude(), 0);
			case Bearing:
				if (m_waypoint == null || m_currentPos == null || !validCoord)
					return VALUE_UNKNOWN_STRING;
				// formatTrueBearing receives the altitude and time of the fix along with the raw
				// bearing from Location.bearingTo.
				return m_mapStringFormatter.formatTrueBearing(context,
						m_waypoint.getLatitude(),
						m_waypoint.getLongitude(),
						m_currentPos.getAltitude(),
						m_currentPos.bearingTo(m_waypoint.getLocation()),
						new Date(m_currentPos.getTime()));
			case Distance:
				if (m_waypoint == null || m_currentPos == null || !validCoord)
					return VALUE_UNKNOWN_STRING;
				// Distance from the current fix to the waypoint, formatted with the option flag
				// set to true.
				return m_mapStringFormatter.formatDistanceOption(GeoUtils.distanceBetweenLocations(m_currentPos, m_waypoint.getLocation()), true);
			case CreationDate:
				return m_waypoint != null ? TimeFormatUtils.formatRelativeDate(context, m_waypoint.getCreatedDate()) : VALUE_UNKNOWN_STRING;
		}

		// Reached only for a field constant that has no case above.
		return "";
	}

	public void setCurrentPos(Location currentPos) {
		m_currentPos = currentPos;
		notifyObservers();
	}

	public void setWaypoint(Waypoint waypoint) {
		m_waypoint = waypoint;
		notifyObservers();
	}
}

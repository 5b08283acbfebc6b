/*
 * Supplies a map info item whose value is a heading formatted from the last Location passed to
 * setLocation. getValue hands that fix's latitude, longitude, altitude, bearing and time to the
 * shared MapStringFormatter on every call. The description is read once from a string resource
 * when the item is built.
 */
package com.zendevan.components.map;

import com.zendevan.earthmate.R;
import android.content.Context;
import android.location.Location;

import java.util.Date;

public class CompassHeadingInfoField implements MapInfoItem {
    private final String m_description;
    private final MapStringFormatter m_mapStringFormatter;
    public static final String TYPE = "com.zendevan.components.map.infofield.COMPASS_HEADING";
    private Location m_location = null;

    public CompassHeadingInfoField(Context context, MapStringFormatter mapStringFormatter) {
        m_mapStringFormatter = mapStringFormatter;
        m_description = context.getString(R.string.map_info_compass_heading);
    }

    @Override
    public int getSortOrder() {
        return 1;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public String getDescription() {
        return m_description;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public String getValue() {
        // A location that was never set, or was set to null, shows the placeholder instead of
        // calling the formatter.
        if (m_location == null) {
            return "--";
        }
        return m_mapStringFormatter.formatBearing(0, m_location.getLatitude(), m_location.getLongitude(),
            m_location.getAltitude(), m_location.getBearing(), new Date(m_location.getTime()));
    }

    @Override
    public void setLocation(Location loc) {
        m_location = loc;
    }
}

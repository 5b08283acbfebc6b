/*
 * Supplies the elevation entry for the map info list. setLocation stores the latest fix, and
 * getValue formats that fix's altitude through the shared MapStringFormatter. The description is
 * read from resources once, in the constructor. The sort order is fixed at 1, and isVisible always
 * reports false.
 */
package com.zendevan.components.map;

import com.zendevan.earthmate.R;
import android.content.Context;
import android.location.Location;

public class ElevationInfoField implements MapInfoItem {

    public static final String TYPE = "com.zendevan.components.map.infofield.ELEVATION";
    private final Context m_context;
    private final MapStringFormatter m_mapStringFormatter;
    private final String m_description;
    private Location m_location = null;

    public ElevationInfoField(Context context, MapStringFormatter mapValueFormatter) {
        m_context = context;
        m_mapStringFormatter = mapValueFormatter;
        m_description = context.getString(R.string.mapInfoFieldElevation);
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
        // A null location, before any fix is delivered or after null is passed in, yields the
        // placeholder without calling the formatter.
        if (m_location == null) {
            return "--";
        }
        return m_mapStringFormatter.formatElevation(m_context, m_location.getAltitude());
    }

    @Override
    public void setLocation(Location location) {
        m_location = location;
    }
}

/*
 * Shows a bearing-to-finish value as a map info field. setLocation stores the newest fix and asks
 * the RouteManager's current follower for a value; getValue formats that value with the fix's
 * position and the current time, or shows "--" until both are known. The label comes from a string
 * resource in the constructor and again whenever updateDescription is called. The field reports
 * sort order 1 and is always hidden.
 */
package com.zendevan.components.map;

import com.zendevan.earthmate.R;
import android.content.Context;
import android.location.Location;

import com.zendevan.components.routes.RouteManager;
import com.zendevan.datacore.routes.IRouteFollower;

import java.util.Date;

public class BearingToFinishInfoField implements MapInfoItem {
    public static final String TYPE = "com.zendevan.components.map.infofield.BEARING_TO_FINISH";
    private String m_description = "";
    private final RouteManager m_routeManager;
    private final MapStringFormatter m_mapStringFormatter;
    private final Context m_context;

    private Location m_location = null;
    /**
     * Boxed so that null can mean "no value yet"; it is reset on every setLocation call and is
     * filled only while a route follower exists.
     */
    private Float m_bearing = null;

    public BearingToFinishInfoField(Context context, MapStringFormatter mapStringFormatter, RouteManager routeManager) {
        m_context = context;
        m_mapStringFormatter = mapStringFormatter;
        m_routeManager = routeManager;
        updateDescription();
    }

    @Override
    public int getSortOrder() {
        return 1;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    /**
     * Public and final so a caller can reload the label, for example after the resource strings
     * change; the constructor calls it once so getDescription never returns the empty initial
     * string.
     */
    public final void updateDescription() {
        m_description = m_context.getString(R.string.bearing_to_finish);
    }

    @Override
    public String getDescription() {
        return m_description;
    }

    @Override
    public String getType() {
        return BearingToFinishInfoField.TYPE;
    }

    @Override
    public String getValue() {
        // Both parts are needed because the formatter takes the fix's latitude, longitude and
        // altitude along with the value; new Date() passes the moment of display, not the fix
        // time.
        if (m_location != null && m_bearing != null) {
            return m_mapStringFormatter.formatTrueBearing(m_context, m_location.getLatitude(), m_location.getLongitude(), m_location.getAltitude(), m_bearing, new Date());
        } else {
            return "--";
        }
    }

    @Override
    public void setLocation(Location location) {
        m_location = location;
        // Cleared first so a value from an earlier route does not outlive a follower that has
        // since gone away.
        m_bearing = null;
        IRouteFollower follower = m_routeManager.getStatus().getFollower();
        if (follower != null) {
            // The stored value is whatever the follower's getDistanceTo returns for this location.
            m_bearing = follower.getDistanceTo(m_location);
        }
    }
}

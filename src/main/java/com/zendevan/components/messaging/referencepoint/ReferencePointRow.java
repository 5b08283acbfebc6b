/*
 * Builds the title and subtitle text for one row describing a named reference point, with the
 * field chosen by a data id fixed at construction. The point's Location is cached when the point
 * is set, and a GPS fix can be supplied later; the bearing and distance rows combine the two.
 * Every setter notifies observers so views built on this adapter can re-read the text.
 */
package com.zendevan.components.messaging.referencepoint;

import android.content.Context;
import android.location.Location;

import com.zendevan.appcore.TextFieldAdapter;
import com.zendevan.components.map.MapStringFormatter;
import com.zendevan.mapengine.GeoUtils;
import com.zendevan.mapengine.NamedLocation;
import com.zendevan.earthmate.R;

import java.util.Date;

public class ReferencePointRow extends TextFieldAdapter {
    /**
     * Ids 1 to 5 select which field the row shows; any other id gives a null title and subtitle.
     */
    public static final int DATA_ID_NAME = 1;
    public static final int DATA_ID_COORDINATES = 2;
    public static final int DATA_ID_INFORMATION = 3;
    public static final int DATA_ID_BEARING = 4;
    public static final int DATA_ID_DISTANCE = 5;

    private final MapStringFormatter m_mapStringFormatter;
    private int m_dataId;
    private NamedLocation m_point = null;
    /**
     * Cached from the point by setPoint when the point is non-null, so bearing and distance do not
     * convert the point on each call.
     */
    private Location m_pointLocation = null;
    /**
     * Null until setGpsLocation is called; while null, bearing and distance show "--".
     */
    private Location m_gpsLocation = null;

    public ReferencePointRow(MapStringFormatter mapStringFormatter, int dataId, NamedLocation location) {
        m_mapStringFormatter = mapStringFormatter;
        m_dataId = dataId;
        // Going through setPoint derives the cached Location as well, and it also fires
        // notifyObservers during construction.
        setPoint(location);
    }

    @Override
    public String getTitle(Context context) {
        String title;

        // The name row has no case here, so its title is null and only the subtitle carries the
        // name.
        switch (m_dataId) {
            case DATA_ID_COORDINATES:
                title = context.getString(R.string.reference_point_coordinates);
                break;
            case DATA_ID_INFORMATION:
                title = context.getString(R.string.reference_point_information);
                break;
            case DATA_ID_BEARING:
                title = context.getString(R.string.reference_point_bearing);
                break;
            case DATA_ID_DISTANCE:
                title = context.getString(R.string.reference_point_distance);
                break;

            default:
                title = null;
                break;
        }

        return title;
    }

    @Override
    public String getSubtitle(Context context) {
        String subtitle;

        // With no point, every row, including bearing and distance, returns null instead of "--".
        if (m_point == null) {
            return null;
        }

        switch (m_dataId) {
            case DATA_ID_NAME:
                subtitle = m_point.getName();
                break;
            case DATA_ID_COORDINATES:
                subtitle = m_mapStringFormatter.formatLatLon(m_point.toLocation().getLatitude(), m_point.toLocation().getLongitude(), 0);
                break;
            case DATA_ID_INFORMATION:
                subtitle = m_point.getExtInfo();
                break;
            case DATA_ID_BEARING:
                if (m_pointLocation != null && m_gpsLocation != null) {
                    Date time = new Date(m_gpsLocation.getTime());
                    // Location.bearingTo gives degrees east of true north in the range -180 to
                    // 180, so negative values are shifted into 0 to 360; for example -45 becomes
                    // 315.
                    float bearing = m_gpsLocation.bearingTo(m_pointLocation);
                    if (bearing < 0) {
                        bearing += 360;
                    } else if (bearing > 360) {
                        bearing = bearing - 360;
                    }

                    // The fix's position, altitude and time are passed with the bearing so the
                    // formatter can present it against the place and time of the fix.
                    subtitle = m_mapStringFormatter.formatTrueBearing(context, m_gpsLocation.getLatitude(), m_gpsLocation.getLongitude(), m_gpsLocation.getAltitude(), bearing, time);
                } else {
                    subtitle = "--";
                }
                break;
            case DATA_ID_DISTANCE:
                if (m_pointLocation != null && m_gpsLocation != null) {
                    // The distance runs from the GPS fix to the point and is formatted with the
                    // option flag set to true.
                    double dist = GeoUtils.distanceBetweenLocations(m_gpsLocation, m_pointLocation);
                    subtitle = m_mapStringFormatter.formatDistanceOption(dist, true);
                } else {
                    subtitle = "--";
                }
                break;

            default:
                subtitle = null;
                break;
        }

        return subtitle;
    }

    /**
     * Only bearing and distance depend on the GPS fix, so these are the rows that change as the
     * user moves.
     */
    public boolean isDirectional() {
        return m_dataId == DATA_ID_BEARING || m_dataId == DATA_ID_DISTANCE;
    }

    public void setGpsLocation(Location gpsLocation) {
        m_gpsLocation = gpsLocation;
        notifyObservers();
    }

    public void setPoint(NamedLocation point) {
        m_point = point;
        if (point != null) {
            m_pointLocation = point.toLocation();
        }
        notifyObservers();
    }
}

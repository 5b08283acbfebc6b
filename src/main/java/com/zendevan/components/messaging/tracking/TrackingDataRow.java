/*
 * Adapts one field of a TrackPoint into a title and subtitle pair for a text row. The integer data
 * id chosen at construction picks the field: name, location, date, speed, bearing or altitude.
 * getTitle returns a localized label or null. getSubtitle formats the point's current value
 * through MapStringFormatter or TimeFormatUtils. setTrackingPoint swaps the point and calls
 * notifyObservers so anything watching the adapter can read both strings again.
 */
package com.zendevan.components.messaging.tracking;

import com.zendevan.earthmate.R;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendevan.appcore.TextFieldAdapter;
import com.zendevan.appcore.TimeFormatUtils;
import com.zendevan.components.map.MapStringFormatter;
import com.zendevan.datacore.messaging.tracking.TrackPoint;

public class TrackingDataRow extends TextFieldAdapter {

    /**
     * Row kinds accepted as dataId; any other value makes both getTitle and getSubtitle throw
     * IllegalArgumentException.
     */
    public final static int DATA_ID_NAME = 1;
    public final static int DATA_ID_LOCATION = 2;
    public final static int DATA_ID_DATE = 3;
    public final static int DATA_ID_SPEED = 4;
    public final static int DATA_ID_BEARING = 5;
    public final static int DATA_ID_ALTITUDE = 6;

    /**
     * Read on every getSubtitle call, so it must be non-null by then for every id except
     * DATA_ID_NAME, which never touches it.
     */
    @Nullable
    private TrackPoint m_trackingPoint = null;

    @NonNull
    private final MapStringFormatter m_mapStringFormatter;
    /**
     * Fixed for the row's lifetime; it selects the switch branch in both getters.
     */
    private final int m_dataId;

    public TrackingDataRow(@NonNull MapStringFormatter mapStringFormatter, int dataId, TrackPoint trackPoint) {
        m_mapStringFormatter = mapStringFormatter;
        m_dataId = dataId;
        setTrackingPoint(trackPoint);
    }

    /**
     * Returns null for DATA_ID_NAME and DATA_ID_DATE, so those rows carry only a subtitle; the
     * other known ids map to a string resource.
     */
    @Nullable
    @Override
    public String getTitle(Context context) {
        switch (m_dataId) {
            case DATA_ID_NAME:
                return null;
            case DATA_ID_LOCATION:
                return context.getString(R.string.tracking_point_location_title);
            case DATA_ID_DATE:
                return null;
            case DATA_ID_SPEED:
                return context.getString(R.string.tracking_point_speed_title);
            case DATA_ID_BEARING:
                return context.getString(R.string.tracking_point_bearing_title);
            case DATA_ID_ALTITUDE:
                return context.getString(R.string.tracking_point_altitude_title);
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Builds the value from m_trackingPoint at call time, so it always reflects the most recent
     * setTrackingPoint. DATA_ID_NAME returns a fixed resource string instead.
     */
    @Nullable
    @Override
    public String getSubtitle(Context context) {
        switch (m_dataId) {
            case DATA_ID_NAME:
                return context.getString(R.string.tracking_id_name);
            case DATA_ID_LOCATION:
                return m_mapStringFormatter.formatLatLon(
                        m_trackingPoint.getLocation().getLatitude(),
                        m_trackingPoint.getLocation().getLongitude(),
                        1
                );
            case DATA_ID_DATE:
                return TimeFormatUtils.formatDateTimeMultiline(context, m_trackingPoint.getDate());
            case DATA_ID_SPEED:
                return m_mapStringFormatter.formatAltitudeDefault(context, m_trackingPoint.getLocation().getSpeed());
            case DATA_ID_BEARING:
                // Bearing formatting receives latitude, longitude, altitude, bearing and the
                // point's date together, not the bearing alone.
                return m_mapStringFormatter.formatTrueBearing(context,
                        m_trackingPoint.getLocation().getLatitude(),
                        m_trackingPoint.getLocation().getLongitude(),
                        m_trackingPoint.getLocation().getAltitude(),
                        m_trackingPoint.getLocation().getBearing(),
                        m_trackingPoint.getDate());
            case DATA_ID_ALTITUDE:
                return m_mapStringFormatter.formatElevation(context, m_trackingPoint.getLocation().getAltitude());
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Accepts null without checking. notifyObservers runs after the assignment, so observers
     * already read the new point. The constructor goes through this same path.
     */
    public void setTrackingPoint(TrackPoint trackingPoint) {
        m_trackingPoint = trackingPoint;
        notifyObservers();
    }

}

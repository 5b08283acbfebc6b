/*
 * Supplies the label and display text for one route-details field. setRoute and setCurrentPosition
 * store their input and notify observers, so a view re-reads getSubtitle. getSubtitle switches on
 * the field. Length and leg count come from a track manager chosen by the route's track source.
 * Bearing and distance run from the current position to the route's start. A field whose inputs
 * are absent falls back to "--".
 */
package com.zendevan.components.routes;

import android.content.Context;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendevan.appcore.TextFieldAdapter;
import com.zendevan.appcore.TimeFormatUtils;
import com.zendevan.components.map.MapStringFormatter;
import com.zendevan.components.tracks.TrackManagerFactory;
import com.zendevan.datacore.routes.PlannedRoute;
import com.zendevan.inreachcore.ITrackManager;
import com.zendevan.inreachcore.TrackLineData;
import com.zendevan.mapengine.GeoUtils;

import java.util.Date;

/**
 * Provides the title and value of one route details field to a view.
 */
public final class RouteDetailsItem extends TextFieldAdapter
{
    /**
     * Placeholder shown when a value can't be computed: no route, no current position, an invalid
     * start coordinate, or a negative length or leg count.
     */
    private static final String VALUE_UNKNOWN_STRING = "--";
    private static final double METERS_PER_KM = 1000;

    @NonNull
    private final MapStringFormatter m_mapStringFormatter;
    @NonNull
    private final RouteDetailsFields m_field;

    @Nullable
    private PlannedRoute m_route = null;
    @Nullable
    private Location m_currentPos = null;

    public RouteDetailsItem(@NonNull MapStringFormatter mapStringFormatter, @NonNull RouteDetailsFields field)
    {
        m_mapStringFormatter = mapStringFormatter;
        m_field = field;
    }

    public void setRoute(@Nullable PlannedRoute route)
    {
        m_route = route;
        notifyObservers();
    }

    public void setCurrentPosition(@Nullable Location currentPos)
    {
        m_currentPos = currentPos;
        notifyObservers();
    }

    @Override
    public String getTitle(@NonNull Context context)
    {
        return context.getString(m_field.getLabelStringId());
    }

    @NonNull
    @Override
    public String getSubtitle(@NonNull Context context)
    {
        if (m_route == null) {
            return VALUE_UNKNOWN_STRING;
        }
        String result = VALUE_UNKNOWN_STRING;

        // The route start is wrapped in a Location so that bearingTo and distanceBetweenLocations
        // can take it; it is built for every field, even those that never read it.
        Location startPos = new Location("");
        //noinspection ConstantConditions
        startPos.setLatitude(m_route.getStartLatitude());
        startPos.setLongitude(m_route.getStartLongitude());
        // Bearing and Distance are computed only when this check passes and a current position is
        // set; otherwise they keep "--".
        boolean validStartPos = GeoUtils.isValidCoordinate(m_route.getStartLatitude(), m_route.getStartLongitude());

        switch (m_field) {
        case Name:
            return m_route.getName();

        case RouteLength:
            double routeLengthKm = getRouteLengthKm(context);
            // A negative length from the track manager shows "--"; any other value, including 0,
            // goes through formatDistanceOption.
            result = routeLengthKm < 0 ? VALUE_UNKNOWN_STRING : m_mapStringFormatter.formatDistanceOption(routeLengthKm, true);
            break;

        case RouteLegs:
            int routeLegCount = getRouteLegCount(context);
            result = routeLegCount < 0 ? VALUE_UNKNOWN_STRING : Integer.toString(routeLegCount);
            break;

        case Bearing:
            if ((m_currentPos != null) && validStartPos) {
                float trueBearing = m_currentPos.bearingTo(startPos);
                // Besides the bearing itself, the formatter receives the start coordinates and the
                // altitude and fix time of the current position.
                result = m_mapStringFormatter.formatTrueBearing(context, m_route.getStartLatitude(), m_route.getStartLongitude(), m_currentPos.getAltitude(), trueBearing, new Date(m_currentPos.getTime()));
            }
            break;

        case Distance:
            if ((m_currentPos != null) && validStartPos) {
                double distance = GeoUtils.distanceBetweenLocations(m_currentPos, startPos);
                result = m_mapStringFormatter.formatDistanceOption(distance, true);
            }
            break;

        case CreationDate:
            result = TimeFormatUtils.formatRelativeDate(context, m_route.getCreatedDate());
            break;
        }
        return result;
    }

    /**
     * Counts legs from the track geometry, which stores latitude and longitude side by side: 8
     * values give 4 points and so 3 legs. Returns 0 when there is no route, no track manager or no
     * track data. An empty coordinate array yields -1, which getSubtitle shows as "--".
     */
    public final int getRouteLegCount(@NonNull Context context)
    {
        if (m_route == null) {
            return 0;
        }
        int result = 0;
        @Nullable ITrackManager trackManager = TrackManagerFactory.createTrackManager(context, m_route.getTrackSource());

        if (trackManager == null) {
            return result;
        }
        // Get the track geometry
        final TrackLineData trackLineData = trackManager.getTrackLineData(m_route.getTrackId());

        if (trackLineData != null)
        {
            // Two values per point; there is one leg fewer than points.
            result = (trackLineData.getPointsLatLon().length / 2) - 1;
        }
        return result;
    }

    /**
     * Returns 0 when there is no route or no track manager; otherwise it passes on the manager's
     * length for the route's track id unchanged.
     */
    public final double getRouteLengthKm(@NonNull Context context)
    {
        if (m_route == null) {
            return 0;
        }
        double result = 0;
        @Nullable ITrackManager trackManager = TrackManagerFactory.createTrackManager(context, m_route.getTrackSource());

        if (trackManager == null) {
            return result;
        }
        return trackManager.getTrackLengthKm(m_route.getTrackId());
    }
}

package com.zendevan.components.tracking.sessioninfo;

import android.location.Location;

import com.zendevan.libcore.LocationUtils;
import com.zendevan.mapengine.GeoUtils;

/**
 * Compute {@link TripInfo} from location updates.
 */
public final class TripComputer
{
    /**
     * Zeroed baseline used for every fresh current session, and for totals when none were saved.
     */
    private static final TripInfo DEFAULT_TRACKING_TRIP_INFO = new ImmutableTripInfo(0, 0, 0d, 0d, 0d);

    /**
     * Reference for distance and moving time. It only advances when a point moves at least its
     * accuracy radius, so small steps can add up until they pass that radius.
     */
    private final Location m_lastMovedLocation = new Location("");
    /**
     * Advances on every update after the first and is used only to measure elapsed time.
     */
    private final Location m_lastLocation = new Location("");

    private final WritableTripInfo m_currentTripInfo;
    private final WritableTripInfo m_totalTripInfo;

    private boolean m_noHistory;

    {
        // The first location only seeds both references and adds nothing to either trip.
        m_noHistory = true;
    }

    /**
     * Builds a new computer starting from the given current and total trip info.
     *
     * @param currentTripInfo baseline for the current session
     * @param totalTripInfo   baseline for the totals
     */
    public TripComputer(final TripInfo currentTripInfo, final TripInfo totalTripInfo)
    {
        m_currentTripInfo = new MutableTripInfo(currentTripInfo);
        m_totalTripInfo = new MutableTripInfo(totalTripInfo);
    }

    /**
     * Creates a computer with a fresh current session.
     *
     * @param tripInfo the baseline total state if trip data can be loaded from previous track session or null
     * @return new {@link TripComputer} for consumption
     */
    public static TripComputer create(final TripInfo tripInfo)
    {
        final TripInfo savedTripInfo = tripInfo;
        return new TripComputer(DEFAULT_TRACKING_TRIP_INFO,
                                (savedTripInfo == null) ? DEFAULT_TRACKING_TRIP_INFO : savedTripInfo);
    }

    /**
     * Segment to be added to the current and total reference tripInfo
     *
     * @param tripInfo         client reference {@link TripInfo}
     * @param totalTripInfo    client reference {@link WritableTripInfo} contains totals since last clear
     * @param location         the location reference containing the trip to be added to the current and total
     * @param elapsedNanos     location monotonic time clock difference
     * @param referenceForCalc the reference location on which distance and velocity calculations are made, this *must be*
     *                         the last location marked as moving
     */
    public static void accumulateTrip(WritableTripInfo tripInfo, WritableTripInfo totalTripInfo, final Location location,
                                              final long elapsedNanos, final Location referenceForCalc)
    {
        // The current and total infos always get identical increments. referenceForCalc is changed
        // in place when the point is accepted.
        double distanceMeters;
        final double elapsedSeconds;
        double speedMax;

        // Elapsed time accrues for every point, even one later rejected as too close.
        tripInfo.setElapsedTime(tripInfo.getTimeTotal() + elapsedNanos);
        totalTripInfo.setElapsedTime(totalTripInfo.getTimeTotal() + elapsedNanos);
        // Scaled by 1000 so it compares with the accuracy in meters, e.g. 0.025 becomes 25.
        distanceMeters = GeoUtils.distanceBetweenLocations(referenceForCalc, location) * 1000;

        // Moves shorter than the fix's accuracy count as jitter. No distance, speed or moving time
        // is added, and the reference does not move.
        if (distanceMeters >= location.getAccuracy())
        {
            tripInfo.setDistance(tripInfo.getDistanceTotal() + distanceMeters);
            totalTripInfo.setDistance(totalTripInfo.getDistanceTotal() + distanceMeters);

            if (location.hasSpeed())
            {
                speedMax = location.getSpeed();

                tripInfo.setMaxSpeed(Math.max(tripInfo.getSpeedMax(), speedMax));
                totalTripInfo.setMaxSpeed(Math.max(totalTripInfo.getSpeedMax(), speedMax));
            }
            //
            // Compute movement parameters if the new point represents movement
            //

            // see if the new point represents movement
            final long movingElapsedNanos = LocationUtils.elapsedNanosBetween(referenceForCalc, location);
            // Moving time is measured from the last moved reference, not from the previous fix.
            // elapsedSeconds is assigned inline only for this check.
            if (!com.zendevan.sensorcore.gps.LocationUtils.isSlowerThan(distanceMeters, elapsedSeconds =
                    movingElapsedNanos * 1e-9))
            {
                tripInfo.setMovingDistance(tripInfo.getDistanceMoving() + distanceMeters);
                totalTripInfo.setMovingDistance(totalTripInfo.getDistanceMoving() + distanceMeters);

                tripInfo.setMovingTime(tripInfo.getTimeMoving() + movingElapsedNanos);
                totalTripInfo.setMovingTime(totalTripInfo.getTimeMoving() + movingElapsedNanos);
            }

            // updateLocation relies on this in-place update to advance m_lastMovedLocation.
            referenceForCalc.set(location);
        }
    }

    /**
     * The essential business of trip computer is updating and gathering state of the current and total {@link TripInfo}.
     */
    public void updateLocation(final Location location)
    {
        if (m_noHistory)
        {
            m_lastMovedLocation.set(location);
            m_lastLocation.set(location);
            m_noHistory = false;
        }
        else
        {
            // Elapsed time comes from the previous fix, while distance and moving time come from
            // the last moved fix.
            accumulateTrip(m_currentTripInfo, m_totalTripInfo, location,
                           LocationUtils.elapsedNanosBetween(m_lastLocation, location),
                           m_lastMovedLocation);

            // The new location is the reference for the next elapsed time
            m_lastLocation.set(location);
        }
    }

    /**
     * Interface accessor to the current tracking session information
     *
     * @return the trip info for the current session
     */
    public TripInfo getCurrentTrip()
    {
        return m_currentTripInfo;
    }

    /**
     * Interface accessor to the total tracking information since last clear.
     *
     * @return the trip info for the total session(s) information
     */
    public TripInfo getTotalTrip()
    {
        return m_totalTripInfo;
    }
}

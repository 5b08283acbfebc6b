package com.zendevan.components.routes;

import android.content.Context;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendevan.components.teamtracking.TeamTrackingRepository;
import com.zendevan.components.tracks.TrackManagerFactory;
import com.zendevan.datacore.routes.IRouteFollower;
import com.zendevan.datacore.routes.PlannedRoute;
import com.zendevan.datacore.waypoints.Waypoint;
import com.zendevan.datacore.waypoints.WaypointsDatabase;
import com.zendevan.inreachcore.ITrackManager;
import com.zendevan.inreachcore.TeamTrackingMember;
import com.zendevan.inreachcore.TrackLineData;
import com.zendevan.mapengine.GeoPoint;
import com.zendevan.mapengine.GeoUtils;
import com.zendevan.mapengine.IntArrayProvider;
import com.zendevan.mapengine.LatLonList;
import com.zendevan.routinglib.IRouteFollowerDelegate;
import com.zendevan.routinglib.NativeRouteFollower;

import java.util.ArrayList;

/**
 * Helper class which follows a curve and provides direction and distance to the "next" waypoint.
 */
public class RouteFollowerImpl implements IRouteFollower
{
    /**
     * Callbacks from the native follower; they write the outer fields without taking the lock
     * themselves.
     */
    public class RouteFollowerDelegate implements IRouteFollowerDelegate {

        @Nullable
        @Override
        public RouteWaypoint findFirstWaypoint(@NonNull int[] trackCoordinates, double distance)
        {
            // Returns the first track point, in track order, within distance of any visible
            // waypoint, so an early point beats a closer match later on. Null when nothing is
            // visible or in range; cost is points times waypoints.
            final ArrayList<Waypoint> waypoints = WaypointsDatabase.loadVisibleWaypoints(m_appContext);
            if (waypoints == null || waypoints.isEmpty()) return null;

            // One Location is reused for every track point.
            Location loc = new Location("");
            LatLonList trackPoints = new LatLonList(trackCoordinates);
            for (int i = 0; i < trackPoints.size(); ++i) {
                trackPoints.getGeoPoint(i).toLocation(loc);
                for (Waypoint waypoint : waypoints) {
                    if (GeoUtils.distanceBetweenLocations(loc, waypoint.getLocation()) <= distance) {
                        // Winner, waypoint is close enough.
                        return new RouteWaypoint(i, waypoint.getId());
                    }
                }
            }
            // No points are within threshold distance of any waypoints.
            return null;
        }

        @Override
        public void routeFollowerDidChangeTarget(int index) {
            // Clamped to [0, size - 1]; an index of 7 on a 5-point list becomes 4.
            m_targetIndex = Math.min(m_points.size() - 1, Math.max(0, index));
            int nextStopIndex = NativeRouteFollower.getNextStopIndex(m_nativeHandle);
            // Clamp to the range of point indices.
            m_nextStopIndex = Math.min(m_points.size() - 1, Math.max(0, nextStopIndex));
            // Reset these.
            m_nextWaypointID = null;

            // Is there a waypoint associated with this stop?
            if (NativeRouteFollower.isTargetingWaypoint(m_nativeHandle)) {
                m_nextWaypointID = NativeRouteFollower.getTargetWaypointKey(m_nativeHandle);
            }
        }

        @Override
        public void routeFollowerIsApproachingDestination() {
            // Stays true until resetState, which stop calls.
            m_arrivedAtFinish = true;
        }
    }

    /**
     * 0 means no native follower is running; a nonzero handle must be passed to stop to release
     * it.
     */
    private long m_nativeHandle = 0L;
    @NonNull
    private final Context m_appContext;
    @NonNull
    private final RouteObjectType m_objectType;
    @NonNull
    private final String m_name;
    @Nullable
    private final String m_strObjectID;
    @Nullable
    private final Integer m_objectID;

    private boolean m_isRouteReversed = false;
    private int m_targetIndex;
    private int m_nextStopIndex;
    private boolean m_arrivedAtFinish;

    @Nullable
    private Integer m_nextWaypointID;

    // Main geometry to follow
    @Nullable
    private LatLonList m_points;
    @Nullable
    private Location m_lastKnownLoc = null;

    @Override
    public int getProgress() {
        return m_nextStopIndex;
    }

    @Override
    public boolean isFinished() {
        return m_isRouteReversed;
    }

    @Override
    public RouteObjectType getObjectType() {
        return m_objectType;
    }

    @NonNull
    @Override
    public synchronized IntArrayProvider getMapObject() {
        return new LatLonList(m_points);
    }

    @NonNull
    private final RouteFollowerDelegate m_routeFollowerDelegate = new RouteFollowerDelegate();

    /**
     *  Returns the next stop as a latitude longitude pair.
     */
    @Override
    public synchronized GeoPoint getPosition() {
        // Requires m_points to be set; the planned-route constructor leaves it null when the track
        // cannot be loaded.
        return m_points.getGeoPoint(m_nextStopIndex);
    }

    @Nullable
    @Override
    public Float getBearingTo(@Nullable Location loc)
    {
        synchronized (this) {
            if (hasNativeRoute()) {
                // Returns the native follower's distance to the next stop, or null before
                // following has started.
                return NativeRouteFollower.findDistanceToNextStop(m_nativeHandle, loc);
            }
        }
        return null;
    }

    @Nullable
    @Override
    public Float getDistanceTo(@Nullable Location location) {
        Location targetLocation = new Location("");
        final GeoPoint targetPoint;
        // The target point is read under the lock and the bearing is computed outside it. Null
        // when there is no location, no points, or the target index is past the end.
        synchronized (this) {
            if ((location == null) || (m_points == null) || m_points.size() <= m_targetIndex) {
                return null;
            }
            targetPoint = m_points.getGeoPoint(m_targetIndex);
        }
        targetPoint.toLocation(targetLocation);
        // Returns the bearing in degrees east of true north from location to the target point.
        return location.bearingTo(targetLocation);
    }

    @Nullable
    @Override
    public Integer getId() {
        return m_objectID;
    }

    @Nullable
    @Override
    public Integer getTrackId() { return m_nextWaypointID; }

    @NonNull
    @Override
    public String getLabel() { return m_name; }

    @Nullable
    @Override
    public String getDescription() {
        return m_strObjectID;
    }
    /**
     * Starts following the points from the given location.
     *
     * @param location Initial location used to construct the route
     * @return True if following started.
     */
    @Override
    public boolean isNear(@Nullable Location location) {
        // Each call starts a new native follower from the current points; at least one point is
        // required and m_points must be non-null.
        synchronized (this) {
            if (m_points.size() == 0) {
                return false;
            } else {
                // Native Follow
                stop();
                m_lastKnownLoc = location;
                m_nativeHandle = NativeRouteFollower.startFollowing(m_routeFollowerDelegate, m_points.getValues(), m_lastKnownLoc);
                final boolean isNear;
                if (m_nativeHandle != 0) {
                    // Since we are starting, target the first stop.
                    // Initialize the following data from the native.
                    m_routeFollowerDelegate.routeFollowerDidChangeTarget(NativeRouteFollower.getTargetIndex(m_nativeHandle));
                    isNear = true;
                } else {
                    // The native follower could not be started.
                    isNear = false;
                }
                return isNear;
            }
        }
    }

    @Override
    public boolean isActive()
    {
        return m_arrivedAtFinish;
    }

    @Override
    public void stop() {
        synchronized (this) {
            // A second call does nothing because the handle is zeroed; state is reset only when a
            // follower was running.
            if (m_nativeHandle != 0) {
                NativeRouteFollower.stop(m_nativeHandle);
                m_nativeHandle = 0;
                resetState();
            }
        }
    }

    @Override
    public void finalize() throws Throwable {
        // Releases the native follower if it was never stopped.
        stop();
        super.finalize();
    }

    @Override
    public void update(@Nullable Location location) {
        synchronized (this) {
            // Updates are ignored until following starts; the last location is kept so a restart
            // can reuse it.
            if (hasNativeRoute()) {
                m_lastKnownLoc = location;
                NativeRouteFollower.updateFollowerLocation(m_nativeHandle, location);
            }
        }
    }

    /**
     * Leaves m_points and the native handle untouched.
     */
    public final void resetState()
    {
        m_nextWaypointID = null;
        m_targetIndex  = 0;
        m_nextStopIndex = 0;
        m_arrivedAtFinish = false;
    }

    @Override
    public int getIndex()
    {
        return m_targetIndex;
    }

    public boolean hasNativeRoute() {
        return m_nativeHandle != 0L;
    }

    public boolean refreshTeamMemberTarget() {
        // Only team-member followers have a moving target, looked up by the address held in
        // m_strObjectID.
        if (m_objectType != RouteObjectType.TeamMember) {
            return false;
        }
        final String memberAddress = m_strObjectID;
        final TeamTrackingMember memberInfo = TeamTrackingRepository.getInstance(m_appContext).findMemberByAddress(memberAddress);

        if (memberInfo == null) {
            return false;
        }

        synchronized (this) {
            final GeoPoint route0point = m_points.getGeoPoint(0);

            // The member has not moved, nothing to update.
            if (route0point.getLatitude() == memberInfo.latitude &&
                    route0point.getLongitude() == memberInfo.longitude) {
                return false;
            }

            m_points.setGeoPoint(0, memberInfo.latitude, memberInfo.longitude);
            // The native follower was started with the old points, so it is stopped and restarted
            // from the last known location; the lock is reentrant for both calls.
            if (hasNativeRoute()) {
                stop();
                isNear(m_lastKnownLoc);
            }
            // The target was moved.
            return true;
        }
    }

    /**
     * Creates a follower which initializes the routing model from a planned route.
     *
     * @param in Valid Application Context
     * @param plannedRoute Pointer to a planned route.
     * @param isReversed If true, the points are reversed at route creation.
     */
    public RouteFollowerImpl(@NonNull Context in, @NonNull PlannedRoute plannedRoute, boolean isReversed) {
        resetState();
        m_appContext = in.getApplicationContext();
        m_name = plannedRoute.getName();
        m_objectType = RouteObjectType.PlannedRoute;
        m_objectID = plannedRoute.getRouteId();
        m_strObjectID = null;
        m_isRouteReversed = isReversed;

        @Nullable ITrackManager trackManager = TrackManagerFactory.createTrackManager(m_appContext, plannedRoute.getTrackSource());
        // Without a track manager or geometry, m_points stays null.
        if (trackManager == null) {
            return;
        }
        // Get the track geometry
        final TrackLineData trackLineData = trackManager.getTrackLineData(plannedRoute.getTrackId());

        if (trackLineData == null) {
            return;
        }

        m_points = new LatLonList(trackLineData.getPointsLatLon());

        // Reversed before the next stop index is set, so that index refers to the reversed order.
        if (m_isRouteReversed) {
            m_points.reverse();
        }

        // The next stop starts at the last point.
        m_nextStopIndex = Math.max(m_points.size() - 1, 0);
    }

    /**
     * Creates a follower which initializes the routing model from a waypoint.
     *
     * @param in Valid Application Context
     * @param waypoint Pointer to a waypoint.
     */
    public RouteFollowerImpl(@NonNull Context in, @NonNull Waypoint waypoint)
    {
        resetState();
        m_appContext = in.getApplicationContext();
        m_name = waypoint.getName();
        m_objectType = RouteObjectType.Waypoint;
        m_objectID = waypoint.getId();
        m_strObjectID = null;
        m_isRouteReversed = false;

        // A single point, so the next stop index is 0.
        m_points = new LatLonList(1);
        m_points.setGeoPoint(0, waypoint.getLatitude(), waypoint.getLongitude());
        // The next stop starts at the last point.
        m_nextStopIndex = Math.max(m_points.size() - 1, 0);
    }


    /**
     * Creates a follower which initializes the routing model from a team member.
     *
     * @param context Valid Application Context
     * @param teamMember Pointer to a teammember.
     */
    public RouteFollowerImpl(@NonNull Context context, @NonNull TeamTrackingMember teamMember)
    {
        resetState();
        m_appContext = context.getApplicationContext();
        m_name = teamMember.name;
        m_objectType = RouteObjectType.TeamMember;
        // The address is the key refreshTeamMemberTarget uses to find the member again.
        m_strObjectID = teamMember.address;
        m_objectID = 0;
        m_isRouteReversed = false;

        m_points = new LatLonList(1);
        m_points.setGeoPoint(0, teamMember.latitude, teamMember.longitude);
        m_nextStopIndex = Math.max(m_points.size() - 1, 0);
    }

    /**
     * Creates a follower which initializes the routing model from a single coordinate.
     *
     * @param context Valid Application Context
     * @param name Name of the target point.
     * @param latitude Latitude of the target point.
     * @param longitude Longitude of the target point.
     */
    public RouteFollowerImpl(@NonNull Context context, @NonNull String name, double latitude, double longitude)
    {
        resetState();
        m_appContext = context.getApplicationContext();
        m_name = name;
        m_objectType = RouteObjectType.GeoPoint;
        // The name is also returned as the description.
        m_strObjectID = name;
        m_objectID = 0;
        m_isRouteReversed = false;

        m_points = new LatLonList(1);
        m_points.setGeoPoint(0, latitude, longitude);
        m_nextStopIndex = Math.max(m_points.size() - 1, 0);
    }
}

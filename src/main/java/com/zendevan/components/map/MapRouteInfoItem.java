/*
 * Builds a route list entry for whatever a route follower is heading to. setRouteFollower resolves
 * a display name and icon data from the waypoint, route or team tracking stores. getDetail,
 * getIcon and getIconResourceId then only read that cached result. The label is a fixed resource
 * string. Every field is replaced on each setRouteFollower call, so the getters reflect only the
 * most recent follower.
 */
package com.zendevan.components.map;

import com.zendevan.earthmate.R;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.zendevan.appcore.ColorSwatchDrawable;
import com.zendevan.components.routes.RouteListItem;
import com.zendevan.components.teamtracking.TeamMemberMarkerDrawable;
import com.zendevan.components.teamtracking.TeamTrackingRepository;
import com.zendevan.components.waypoints.WaypointIcon;
import com.zendevan.datacore.routes.IRouteFollower;
import com.zendevan.datacore.routes.PlannedRoute;
import com.zendevan.datacore.routes.RoutesDatabase;
import com.zendevan.datacore.waypoints.Waypoint;
import com.zendevan.datacore.waypoints.WaypointsDatabase;
import com.zendevan.inreachcore.TeamTrackingMember;

public class MapRouteInfoItem implements RouteListItem {
    /**
     * Shown as the detail whenever the target cannot be resolved, and restored by every call that
     * fails to find a name.
     */
    private static final String ERROR_STRING = "--";

    private final Context m_context;
    private final String m_description;

    private String m_name = ERROR_STRING;
    /**
     * Packed color of a planned route; getIcon uses only its red, green and blue bytes.
     */
    private int m_routeColor;
    /**
     * Selects which getIcon branch applies; it becomes null when the follower reports no object
     * type.
     */
    private IRouteFollower.RouteObjectType m_routingType = IRouteFollower.RouteObjectType.Unknown;
    private TeamTrackingMember m_teamMember = null;
    private WaypointIcon m_waypointIcon = null;


    public MapRouteInfoItem(Context context) {
        m_description = context.getString(R.string.mapRouteDescription);
        m_context = context;
    }

    @Override
    public String getLabel() {
        return m_description;
    }

    @Override
    public void setRouteFollower(IRouteFollower routeFollower) {
        // Results are built in locals that start from the error defaults, so a null follower or a
        // failed lookup clears whatever the previous call stored.
        String name = ERROR_STRING;
        int routeColor = 0;
        IRouteFollower.RouteObjectType routeObjectType = IRouteFollower.RouteObjectType.Unknown;
        WaypointIcon waypointIcon = null;
        TeamTrackingMember teamMember = null;

        if (routeFollower != null) {
            Waypoint waypoint = null;
            // A pending waypoint takes precedence over the followed object itself.
            final Integer trackId = routeFollower.getTrackId();
            // A non-null track id is unboxed and looked up as a waypoint id; if no waypoint has
            // that id, the code falls through to the follower's own object type.
            if (trackId != null) {
                final int nextWaypointId = trackId;
                // runWithDatabase returns Object, so the result is cast back to Waypoint.
                waypoint = (Waypoint) WaypointsDatabase.runWithDatabase(m_context, new WaypointsDatabase.Operation() {
                    @Override
                    public Object perform(WaypointsDatabase db) {
                        return db.getWaypoint(nextWaypointId);
                    }
                });
            }
            if (waypoint != null) {
                name = waypoint.getName();
                waypointIcon = WaypointIcon.getIcon(waypoint.getSymbolIndex());
                routeObjectType = IRouteFollower.RouteObjectType.Waypoint;
            } else {
                routeObjectType = routeFollower.getObjectType();
                // With a null type no case runs and every default stays, including a null
                // m_routingType.
                if (routeObjectType != null) {
                    switch (routeObjectType) {
                        case PlannedRoute:
                            final int routeId = routeFollower.getId();
                            // A missing route leaves the name at "--" and the color at 0, so
                            // getIcon would build an opaque black swatch.
                            PlannedRoute plannedRoute = RoutesDatabase.getRoute(m_context, routeId);
                            if (plannedRoute != null) {
                                name = plannedRoute.getName();
                                routeColor = plannedRoute.getColor();
                            }
                            break;
                        case TeamMember:
                            // For team members the follower's description carries the address used
                            // to find the member in the tracking repository.
                            final String trackIdentifier = routeFollower.getDescription();
                            teamMember = TeamTrackingRepository.getInstance(m_context).findMemberByAddress(trackIdentifier);
                            if (teamMember != null) {
                                name = teamMember.name;
                            }
                            break;
                        case Waypoint:
                            final int waypointId = routeFollower.getId();
                            waypoint = (Waypoint) WaypointsDatabase.runWithDatabase(m_context, new WaypointsDatabase.Operation() {
                                @Override
                                public Object perform(WaypointsDatabase db) {
                                    return db.getWaypoint(waypointId);
                                }
                            });
                            if (waypoint != null) {
                                name = waypoint.getName();
                                waypointIcon = WaypointIcon.getIcon(waypoint.getSymbolIndex());
                            }
                            break;
                        case GeoPoint:
                            // A bare geographic point has no stored record, so its description is
                            // shown as it is.
                            name = routeFollower.getDescription();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // All fields are assigned together at the end, so a lookup that throws leaves the previous
        // state untouched.
        m_name = name;
        m_routeColor = routeColor;
        m_teamMember = teamMember;
        m_waypointIcon = waypointIcon;
        m_routingType = routeObjectType;
    }

    @Override
    public String getDetail() {
        return m_name;
    }

    @Override
    public Drawable getIcon() {
        Drawable drawable = null;
        if (m_routingType == IRouteFollower.RouteObjectType.PlannedRoute) {
            // Rebuilding through Color.rgb forces full opacity: a stored 0x80FF0000 becomes
            // 0xFFFF0000, so the swatch never shows the route's alpha.
            int color = Color.rgb(Color.red(m_routeColor), Color.green(m_routeColor), Color.blue(m_routeColor));
            drawable = new ColorSwatchDrawable(color);
        } else if (m_routingType == IRouteFollower.RouteObjectType.TeamMember) {
            // A team-member target whose member was not found gets no drawable, and neither does
            // any other type.
            if (m_teamMember != null) {
                drawable = new TeamMemberMarkerDrawable(m_context, m_teamMember);
            }
        }
        return drawable;
    }

    @Override
    public int getIconResourceId() {
        // Only a resolved waypoint, reached through either the track id or the Waypoint case, sets
        // an icon; every other outcome returns 0.
        return m_waypointIcon == null ? 0 : m_waypointIcon.getIconId();
    }
}

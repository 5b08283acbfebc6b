/*
 * Turns a list of planned routes into display items, adding the distance and compass direction
 * from the user to each route's start when a user location is known. When a route manager has been
 * set, the item whose id matches the currently followed planned route is flagged as current. Items
 * keep the input order, one per route.
 */
package com.zendevan.components.routes;

import android.location.Location;

import com.zendevan.components.map.MapStringFormatter;
import com.zendevan.datacore.routes.IRouteFollower;
import com.zendevan.datacore.routes.IRouteFollower.RouteObjectType;
import com.zendevan.datacore.routes.PlannedRoute;
import com.zendevan.earthmate.R;
import com.zendevan.mapengine.GeoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteItemsFactory
{
    private RouteManager m_routeManager;
    /**
     * A single scratch location reused for every route; its coordinates are overwritten on each
     * loop pass before they are read.
     */
    private final Location m_routeStart = new Location("");
    private final MapStringFormatter m_mapStringFormatter;

    public RouteItemsFactory(MapStringFormatter mapStringFormatter)
    {
        m_mapStringFormatter = mapStringFormatter;
    }

    /**
     * Build display items that wrap routes.
     */
    public List<RouteItem> buildItems(List<? extends PlannedRoute> routes, Location userLocation)
    {
        if (routes == null)
        {
            // A null list gives an empty, unmodifiable list rather than null.
            return Collections.emptyList();
        }

        List<RouteItem> items = new ArrayList<>(routes.size());
        // Read once per call, so every item is judged against the same follower; with no manager
        // set, no item is marked current.
        IRouteFollower currentRouteFollower = (m_routeManager != null) ? m_routeManager.getStatus().getFollower() : null;

        for (PlannedRoute route : routes)
        {
            int color = route.getColor();
            String name = route.getName();

            String distanceText = "";
            int compassPointResId = R.string.empty;
            // Without a user location the item gets an empty distance text and the empty string
            // resource in place of a compass point.
            if (userLocation != null)
            {
                double distance;
                float bearing;

                m_routeStart.setLatitude(route.getStartLatitude());
                m_routeStart.setLongitude(route.getStartLongitude());

                distance = GeoUtils.distanceBetweenLocations(userLocation, m_routeStart);
                bearing = userLocation.bearingTo(m_routeStart);

                distanceText = m_mapStringFormatter.formatDistanceOption(distance, true);
                compassPointResId = m_mapStringFormatter.getCompassPointResId(bearing);
            }

            // Check to see if this route is the current route.
            boolean isCurrentRoute = (currentRouteFollower != null) &&
                    (RouteObjectType.PlannedRoute.equals(currentRouteFollower.getObjectType())) &&
                    (currentRouteFollower.getId() == route.getRouteId());

            items.add(RouteItem.create(route.getRouteId(), color, name != null ? name : "",
                    distanceText, compassPointResId, isCurrentRoute));
        }

        return items;
    }

    public void setRouteManager(RouteManager routeManager)
    {
        m_routeManager = routeManager;
    }
}

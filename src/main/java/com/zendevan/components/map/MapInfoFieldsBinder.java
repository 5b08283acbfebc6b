/*
 * Fills the map string formatter and route manager of a MapInfoFieldsView by writing its fields
 * directly; the two static setters are independent and may run in either order.
 */
package com.zendevan.components.map;

import com.zendevan.components.routes.RouteManager;

import dagger.MembersInjector;

public abstract class MapInfoFieldsBinder implements MembersInjector<MapInfoFieldsView> {
    public static void setMapStringFormatter(MapInfoFieldsView instance, MapStringFormatter mapStringFormatter) {
        instance.m_mapStringFormatter = mapStringFormatter;
    }

    public static void setRouteManager(MapInfoFieldsView instance, RouteManager routeManager) {
        instance.m_routeManager = routeManager;
    }
}

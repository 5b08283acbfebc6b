package com.zendevan.components.map;

import com.zendevan.components.routes.RouteManager;

import dagger.MembersInjector;

/**
 * Sets the fields of MapInfoFieldsView that the application component fills. Each field is set directly,
 * so it must stay non-private and non-final.
 */
public abstract class MapInfoFieldsView_MembersInjector implements MembersInjector<MapInfoFieldsView> {
    public static void injectMapStringFormatter(MapInfoFieldsView instance, MapStringFormatter mapStringFormatter) {
        instance.m_mapStringFormatter = mapStringFormatter;
    }

    public static void injectRouteManager(MapInfoFieldsView instance, RouteManager routeManager) {
        instance.m_routeManager = routeManager;
    }
}

/*
 * Exposes three map-engine interfaces by returning the injected app class unchanged:
 * PreferenceConnectionStateStore as ConnectionStateStore, MapEngineResourceProvider as
 * ResourceProvider, and MapSettingsSource as MapStateSource.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.appcore.MapEngineResourceProvider;
import com.zendevan.components.map.MapSettingsSource;
import com.zendevan.mapengine.ConnectionStateStore;
import com.zendevan.mapengine.MapStateSource;
import com.zendevan.mapengine.PreferenceConnectionStateStore;
import com.zendevan.mapengine.ResourceProvider;

/**
 * Ties map engine interfaces to the implementations used in the app.
 */
public class MapEngineModule {

    /**
     * MapEngineFactory and MapEngineStateFactory call the first two methods through proxies that
     * check for null.
     */
    public ConnectionStateStore bindMapEngine(
            PreferenceConnectionStateStore store
    ) {
        return store;
    }

    public ResourceProvider bindMapEngineState(
            MapEngineResourceProvider resourceProvider
    ) {
        return resourceProvider;
    }


    public MapStateSource bindMapRouteSource(
            MapSettingsSource routeSource
    ) {
        return routeSource;
    }



}

/*
 * Writes the store and preferences objects straight into the fragment's package-visible fields, so
 * the fragment needs no injection code of its own.
 */
package com.zendevan.components.map;

import com.zendevan.mapengine.ConnectionStateStore;

public abstract class MapConnectionGroupFragment_MembersInjector implements dagger.MembersInjector {
    public static void injectMapDataConnectionManager(MapConnectionGroupFragment instance, ConnectionStateStore value) {
        instance.m_mapDataConnectionManager = value;
    }
    
    public static void injectMapPreferences(MapConnectionGroupFragment instance, MapPreferences value) {
        instance.m_mapPreferences = value;
    }
}

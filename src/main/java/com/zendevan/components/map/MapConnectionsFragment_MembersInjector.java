/*
 * Writes the injected store into the fragment's package-visible field.
 */
package com.zendevan.components.map;

import com.zendevan.mapengine.ConnectionStateStore;

public abstract class MapConnectionsFragment_MembersInjector implements dagger.MembersInjector {
    public static void injectMapDataConnectionManager(MapConnectionsFragment instance, ConnectionStateStore value) {
        instance.m_mapDataConnectionManager = value;
    }
}

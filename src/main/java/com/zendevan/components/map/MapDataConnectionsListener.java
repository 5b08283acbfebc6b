package com.zendevan.components.map;

import com.zendevan.mapengine.MapDataConnection;

/**
 * This interface is intended to allow the app to listen for when dataconnections have changed.
 */
public interface MapDataConnectionsListener {
    /**
     * Called when the map data connections change, and receives the connections as an array.
     */
    void onDataConnectionsChanged(MapDataConnection[] mapDataConnections);
}

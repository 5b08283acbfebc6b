/*
 * Supplies a data-connection listener whose callback ignores every change, for callers that must
 * pass one but need no reaction.
 */
package com.zendevan.components.map;

import com.zendevan.mapengine.MapDataConnection;

public class NoOpMapDataConnectionsListener implements MapDataConnectionsListener {
    @Override
    public void onDataConnectionsChanged(MapDataConnection[] mapDataConnections) {
        // Ignored.
    }
}

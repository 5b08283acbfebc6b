/*
 * Holds one shared list of map data connections. setConnections replaces the whole list and
 * removeConnectionsByPackage removes entries by package name. getConnections returns the stored
 * list itself, so callers see later changes.
 */
package com.zendevan.components.map;

import com.zendevan.mapengine.MapDataConnection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ListIterator;

/**
 * List of MapDataConnection Providers
 */
public class MapConnectionRegistry {
    /**
     * Created on the first getInstance call and kept after that.
     */
    private static MapConnectionRegistry ms_instance;
    private final ArrayList<MapDataConnection> m_connList = new ArrayList<>();

    public static MapConnectionRegistry getInstance() {
        if (ms_instance == null) {
            ms_instance = new MapConnectionRegistry();
        }

        return ms_instance;
    }

    public ArrayList getConnections() {
        return m_connList;
    }

    /**
     * A null array leaves the list empty. Duplicate entries in the array are all kept.
     */
    public void setConnections(MapDataConnection[] connections) {
        m_connList.clear();
        if (connections != null) {
            Collections.addAll(m_connList, connections);
        }
    }

    /**
     * Each element must be a MapDataConnection or the cast throws. For every element, all stored
     * connections with the same package name are removed.
     */
    public void removeConnectionsByPackage(ArrayList connectionsToRemove) {
        if (connectionsToRemove == null) {
            return;
        }

        for (Object con : connectionsToRemove) {
            MapDataConnection connToRemove = (MapDataConnection) con;
            String pkgName = connToRemove.getPackageName();

            for (ListIterator<MapDataConnection> iter = m_connList.listIterator();
                 iter.hasNext(); ) {
                MapDataConnection conn = iter.next();
                if (conn.getPackageName().equals(pkgName)) {
                    // Removing through the iterator avoids the exception that removing from
                    // m_connList during the loop would cause.
                    iter.remove();
                }
            }
        }
    }
}

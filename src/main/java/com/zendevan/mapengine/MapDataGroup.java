/*
 * Collects map data connections under one display name and answers questions across all of them:
 * whether any is enabled, switching all on or off at once, and the group name taken from the first
 * connection.
 */
package com.zendevan.mapengine;

import java.util.ArrayList;

/**
 * Map data connections that share a display name.
 */

public class MapDataGroup
{
    private final ArrayList<MapDataConnection> m_connections;

    private final String m_name;

    public MapDataGroup( String name )
    {
        m_name = name;
        m_connections = new ArrayList<MapDataConnection>();
    }

    public void addConnection( MapDataConnection mapData )
    {
        m_connections.add( mapData );
    }

    public ArrayList<MapDataConnection> getConnections()
    {
        // Returns the live list, so additions made by a caller change this group.
        return m_connections;
    }

    public String getName()
    {
        return m_name;
    }

    public boolean isAnyEnabled()
    {
        for( MapDataConnection conn : m_connections )
        {
            if( conn.getEnabled() )
            {
                return true;
            }
        }
        return false;
    }

    public String getGroupName()
    {
        // An empty group reports Unknown; otherwise only the first connection's group name is
        // used.
        return m_connections.isEmpty() ? "Unknown" : m_connections.get( 0 ).getGroupName();
    }

    public void setAllEnabled( boolean enabled )
    {
        for( MapDataConnection conn : m_connections )
        {
            conn.setEnabled( enabled );
        }
    }

}

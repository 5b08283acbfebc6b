/*
 * Builds a two-level grouping of map data connections, with sections keyed by group key holding
 * groups keyed by display name, and sorts the sections by a fixed decoration rank.
 * groupConnections fills nested hash maps, makes one section per group key and takes that
 * section's name and decoration from a first connection. It then sorts with compareDecorations,
 * which ranks through getDecorationRank. Each section works out at construction whether its
 * decoration marks base data, and it answers enabled-state questions by asking its groups.
 */
package com.zendevan.mapengine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Map data groups that share a group key.
 */

public class MapDataSection
{
    private static final String NAME_SHADED_RELEIF = "Shaded Relief";
    private static final String NAME_CONTOURS = "Contours";
    private static final String NAME_POINTS_WORLD_BASE = "Points World Base";

    //cached result of the base data check
    private boolean m_isBaseData;

    private final String m_decoration;
    private final String m_name;
    private final ArrayList<MapDataGroup> m_connections;

    public MapDataSection( String name, String decoration )
    {
        m_name = name;
        m_decoration = decoration;
        m_connections = new ArrayList<MapDataGroup>();

        // Requires m_decoration to be set first.
        updateBaseFlag();
    }

    public static int compareDecorations( String a, String b )
    {
        return compareDecorationRank( a, b );
    }

    public static int compareDecorationRank( String a, String b )
    {
        // Ranks lie between -1 and 14, so the difference cannot overflow; for example BASE against
        // QUAD gives -1 - 5 = -6, which places BASE first.
        return getDecorationRank( a ) - getDecorationRank( b );
    }

    /**
     * Lower rank sorts first. Exact names match case-insensitively; PUB, TP and DAE match as
     * prefixes, so "PUBLIC" ranks 2 and any unlisted or null decoration ranks 14.
     */
    public static int getDecorationRank( String decor )
    {
        if( decor == null )
            return 14;
        // Base is always on top
        if( decor.equalsIgnoreCase( "BASE" ) )
            return -1;
        if( decor.equalsIgnoreCase( "PRCLS" ) )
            return 0;
        if( decor.equalsIgnoreCase( "PLSS" ) )
            return 1;
        if( decor.toUpperCase( Locale.US ).startsWith( "PUB" ) )
            return 2;
        if( decor.equalsIgnoreCase( "GMU" ) )
            return 3;
        if( decor.equalsIgnoreCase( "CDOQQ" ) )
            return 4;
        if( decor.equalsIgnoreCase( "QUAD" ) )
            return 5;
        if( decor.equalsIgnoreCase( "NOAAHD" ) )
            return 6;
        if( decor.equalsIgnoreCase( "NOAAHI" ) )
            return 7;
        if( decor.equalsIgnoreCase( "NOAAH" ) )
            return 8;
        if( decor.equalsIgnoreCase( "NOAAC" ) )
            return 9;
        if( decor.equalsIgnoreCase( "NOAAG" ) )
            return 10;
        if( decor.equalsIgnoreCase( "NOAAOS" ) )
            return 11;
        if( decor.toUpperCase( Locale.US ).startsWith( "TP" ) )
            return 12;
        if( decor.toUpperCase( Locale.US ).startsWith( "DAE" ) )
            return 13;
        return 14;
    }

    /**
     * Group a list of connections into sections of Groups.
     * 
     * @param connections connections to group
     * @return result sections sorted by decoration rank
     */
    public static List groupConnections( List connections )
    {
        // The outer key is the connection's group key and the inner key its display name; HashMap
        // accepts a null key, so connections with a null group key or display name still share one
        // section or group.
        Map<String, Map<String, MapDataGroup>> groups = new HashMap();
        for( Iterator iter = connections.iterator(); iter.hasNext(); )
        {
            MapDataConnection connection = (MapDataConnection)iter.next();

            String sectionKey = connection.getGroupKey();
            Map<String, MapDataGroup> sectionGroups = groups.get( sectionKey );
            if( sectionGroups == null )
            {
                sectionGroups = new HashMap();
                groups.put( sectionKey, sectionGroups );
            }

            String connectionKey = connection.getDisplayName();
            MapDataGroup mapDataGroup = sectionGroups.get( connectionKey );
            if( mapDataGroup == null )
            {
                mapDataGroup = new MapDataGroup( connectionKey );
                sectionGroups.put( connectionKey, mapDataGroup );
            }

            mapDataGroup.addConnection( connection );
        }

        // Hash map iteration order is unspecified, so before sorting the sections, and the groups
        // within each section, come out in no defined order.
        List sections = new ArrayList();
        for( Map<String, MapDataGroup> connGroupMap : groups.values() )
        {
            ArrayList<MapDataGroup> groupList = new ArrayList<MapDataGroup>( connGroupMap.values() );
            // Each inner map was created together with a group that received a connection, so
            // index 0 exists; the section takes its name and decoration from whichever group
            // happens to come first.
            String dn = groupList.get( 0 ).getConnections().get( 0 ).getGroupName();
            String dec = groupList.get( 0 ).getConnections().get( 0 ).getDecoration();
            MapDataSection section = new MapDataSection( dn, dec );
            for( MapDataGroup group : connGroupMap.values() )
            {
                section.addGroup( group );
            }

            sections.add( section );
        }

        // Collections.sort is stable, but the input order is unspecified, so sections of equal
        // rank, such as two unlisted decorations that both rank 14, end in no defined relative
        // order.
        Collections.sort( sections, new Comparator()
        {
            @Override
            public int compare( Object o1, Object o2 )
            {
                return compareSections( (MapDataSection)o1, (MapDataSection)o2 );
            }

            private int compareSections( MapDataSection a, MapDataSection b )
            {
                return compareDecorations( a.getDecoration(), b.getDecoration() );
            }
        } );

        return sections;
    }

    public final void addGroup( MapDataGroup group )
    {
        m_connections.add( group );
    }

    /**
     * Being final, this cannot be overridden, so the call from the constructor always runs this
     * code.
     */
    public final void updateBaseFlag()
    {
        m_isBaseData = false;
        // matches() needs the whole uppercased decoration to fit: base12 becomes BASE12 and
        // matches, 0042 matches as four digits, and BASE alone or BASE123 does not.
        String REGEX_BASE_MAPS = "BASE(\\d\\d)|(\\d{4})";
        if( m_decoration != null && m_decoration.toUpperCase( Locale.US ).matches( REGEX_BASE_MAPS ) )
        {
            m_isBaseData = true;
        }
    }

    public int getGroupCount()
    {
        return m_connections.size();
    }

    public ArrayList getGroups()
    {
        return m_connections;
    }

    public String getDecoration()
    {
        return m_decoration;
    }

    /**
     * A group counts once if at least one of its connections is enabled, however many there are.
     */
    public int countEnabledGroups()
    {
        int cnt = 0;
        for( MapDataGroup mapDataGroup : m_connections )
        {
            if( mapDataGroup.isAnyEnabled() )
            {
                cnt++;
            }
        }
        return cnt;
    }

    public String getGroupDisplayName()
    {
        // The first group's name comes from its first connection, or is Unknown if that group is
        // empty; m_name is used only when there are no groups or that name is null.
        String name = (m_connections.size() != 0) ? m_connections.get( 0 ).getGroupName() : null;
        return name != null ? name : m_name;
    }

    public String getName()
    {
        return m_name;
    }

    public boolean hasEnabledGroup()
    {
        for( MapDataGroup group : m_connections )
        {
            if( group.isAnyEnabled() )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Is this section flagged as Base map data?
     */
    public boolean isBaseData()
    {
        return m_isBaseData;
    }

}

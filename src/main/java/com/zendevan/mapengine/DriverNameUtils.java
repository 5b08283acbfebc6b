/*
 * Classifies map data connections by driver name into the RASTER, VECTOR98 or UNKNOWN constants,
 * and checks whether a collection holds any connection of a given type.
 */
package com.zendevan.mapengine;

import java.util.Collection;
import java.util.Iterator;

/**
 * Convenience methods for dealing with map data driver type names.
 */

public abstract class DriverNameUtils
{
    public static final String VECTOR98 = "Vector98";
    public static final String RASTER = "Raster";
    public static final String UNKNOWN = "";

    public static boolean containsDriver( Collection mapData, String mapDataType )
    {
        for( Iterator iter = mapData.iterator(); iter.hasNext(); )
        {
            // getDriverType returns the constant objects themselves, so this identity test matches
            // when mapDataType is one of those constants.
            if( mapDataType == getDriverType( (MapDataConnection)iter.next() ) )
            {
                return true;
            }
        }
        return false;
    }

    public static String getDriverType( MapDataConnection conn )
    {
        String dn = conn.getDriverName();

        return (dn == null) ? UNKNOWN : (dn.equals( RASTER ) ? RASTER : (dn.equals( VECTOR98 ) ? VECTOR98 : UNKNOWN));
    }
}

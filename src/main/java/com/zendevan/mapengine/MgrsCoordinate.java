/*
 * Mutable holder for an MGRS grid position (a zone string plus integer easting and northing),
 * passed to and returned from the NativeGeoMath conversions.
 */
package com.zendevan.mapengine;

import androidx.annotation.Keep;

@Keep
@SuppressWarnings("UnusedDeclaration")// public fields
public class MgrsCoordinate
{
    public MgrsCoordinate(String zone, int easting, int northing)
    {
        m_zone = zone;
        m_easting = easting;
        m_northing = northing;
    }

    public String m_zone;
    public int m_easting;
    public int m_northing;
}

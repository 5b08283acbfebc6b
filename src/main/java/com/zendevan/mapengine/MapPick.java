/*
 * Immutable result of a map pick: title, description and key, a feature code, a 64-bit object ID
 * kept as two 32-bit halves, extra info, and a bounding box stored as north-west and south-east
 * corner coordinates. Only the constructor sets values, and the getters build composite values on
 * demand.
 */
package com.zendevan.mapengine;

import androidx.annotation.Keep;

@Keep
public final class MapPick
{
    private final String m_title;
    private final String m_description;
    private final String m_descriptionKey;
    private final int m_featureCode;
    private final int m_objectID1;
    private final int m_objectID2;
    private final int m_extInfoID;
    private final String m_extInfo;

    private final double m_nwLat;
    private final double m_nwLon;
    private final double m_seLat;
    private final double m_seLon;

    // ==================================================================

    public String getDescription()
    {
        return m_description;
    }

    public String getDescriptionKey()
    {
        return m_descriptionKey;
    }

    public String getExtInfo()
    {
        return m_extInfo;
    }

    public int getExtInfoID()
    {
        return m_extInfoID;
    }

    public int getFeatureCode()
    {
        return m_featureCode;
    }

    public GeoRect getMbr()
    {
        // Builds a new GeoRect with new GeoPoints on each call, north-west corner first, then
        // south-east.
        return new GeoRect(new GeoPoint(this.m_nwLat, this.m_nwLon), new GeoPoint(this.m_seLat, this.m_seLon));
    }

    public long getObjectID()
    {
        // m_objectID2 is the high half and m_objectID1 the low half. Masking the low half stops
        // sign extension, so objID1 = -1 with objID2 = 0 gives 4294967295 rather than -1.
        return ((long)m_objectID2 << 32) | ((long)m_objectID1 & 0xffffffffL);
    }

    public String getTitle()
    {
        return m_title;
    }

    public MapPick(String title, String description, String descKey, int featureCode, int objID1, int objID2, int extInfoID, String extInfo, double nwLat, double nwLon, double seLat, double seLon)
    {
        m_title = title;
        m_description = description;
        m_descriptionKey = descKey;
        m_featureCode = featureCode;
        m_objectID1 = objID1;
        m_objectID2 = objID2;
        m_extInfoID = extInfoID;
        m_extInfo = extInfo;
        m_nwLat = nwLat;
        m_nwLon = nwLon;
        m_seLat = seLat;
        m_seLon = seLon;
    }

    // ==================================================================

    @Override
    public String toString()
    {
        // The output leaves out extInfo and extInfoID.
        return "MapPick [title=" + m_title
                + ", description=" + m_description + ", descriptionKey=" + m_descriptionKey
                + ", featureCode=" + m_featureCode + ", objectID=" + getObjectID()
                + ", nwLat=" + m_nwLat + ", nwLon=" + m_nwLon + ", seLat=" + m_seLat + ", seLon=" + m_seLon
                + "]";
    }

}

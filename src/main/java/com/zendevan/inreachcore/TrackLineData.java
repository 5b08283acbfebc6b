/*
 * Holds two int arrays for a track line, segment start indices and points, exactly as the caller
 * passed them. Neither is copied or checked for null, and toString prints their contents.
 */
package com.zendevan.inreachcore;

import androidx.annotation.Keep;

import java.util.Arrays;

@Keep
public final class TrackLineData {
    private final int[] m_segmentStartIndices;
    private final int[] m_pointsLatLon;

    public TrackLineData(int[] segmentStartIndices, int[] pointsLatLon)
    {
        m_segmentStartIndices = segmentStartIndices;
        m_pointsLatLon = pointsLatLon;
    }
    
    /** Getters */
    public int[] getPointsLatLon()
    {
        return m_pointsLatLon;
    }
    
    public int[] getSegmentStartIndices()
    {
        return m_segmentStartIndices;
    }
    
    @Override
    public String toString()
    {
        return "TrackLineData [m_segmentStartIndices=" + Arrays.toString(m_segmentStartIndices) + ", m_pointsLatLon=" + Arrays.toString(m_pointsLatLon) + "]";
    }
}

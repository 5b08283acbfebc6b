/*
 * Mobile implementation of ITrackManager that forwards almost every call unchanged to a single
 * MobileTrackLog stored in the database file named below. Callers that go through getInstance
 * share one object built from the application context; the constructor is public, so an instance
 * built directly opens its own MobileTrackLog. The multi-track getTrackMbr is the only method that
 * reshapes data, and the remote track-line request is ignored.
 */
package com.zendevan.components.tracks;

import android.content.Context;

import com.zendevan.inreachcore.ITrackManager;
import com.zendevan.inreachcore.TrackLineData;
import com.zendevan.mobilecore.MobileTrackLog;
import com.zendevan.mobilecore.NativeGeoPoint;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class MobileTrackManager implements ITrackManager
{
    private static final String TRACK_LOG_DB_FILENAME = "mobile_track_log.db";
    private static MobileTrackManager ms_instance;

    private final MobileTrackLog m_trackLog;

    public MobileTrackManager(Context context)
    {
        m_trackLog = new MobileTrackLog(context, TRACK_LOG_DB_FILENAME);
    }

    /**
     * Synchronized lazy initialization means concurrent first callers receive the same instance.
     * The application context is stored rather than the caller's, so the shared object does not
     * keep an Activity alive, and later calls ignore their context argument.
     */
    public static synchronized MobileTrackManager getInstance(Context context)
    {
        if (ms_instance == null)
        {
            ms_instance = new MobileTrackManager(context.getApplicationContext());
        }

        return ms_instance;
    }

    public MobileTrackLog getTrackLog()
    {
        return m_trackLog;
    }

    @Override
    public void checkpoint()
    {
        m_trackLog.checkpoint();
    }

    @Override
    public void deleteTrack(int trackId)
    {
        m_trackLog.deleteTrack(trackId);
    }

    @androidx.annotation.Nullable
    @Override
    public String[] getCSVBlocks(int trackId, @androidx.annotation.Nullable Date startTimeOfBlocksToReturn)
    {
        return m_trackLog.getCSVBlocks(trackId, startTimeOfBlocksToReturn);
    }

    @Override
    public double[] getFirstTrackPoint(int trackId)
    {
        return m_trackLog.getFirstTrackPoint(trackId);
    }

    @Override
    public Date getStartTimeOfLastTrackBlock(int trackId)
    {
        return m_trackLog.getStartTimeOfLastTrackBlock(trackId);
    }

    @Override
    public double getTrackLengthKm(int trackId)
    {
        return m_trackLog.getTrackLengthKm(trackId);
    }

    @Override
    public TrackLineData getTrackLineData(int trackId)
    {
        return m_trackLog.getTrackLineData(trackId);
    }

    @Override
    public double[] getTrackMbr(int[] trackIds)
    {
        // findMbr fills these two points as out-parameters. The returned array is ordered top-left
        // latitude, top-left longitude, bottom-right latitude, bottom-right longitude.
        NativeGeoPoint topLeft = new NativeGeoPoint();
        NativeGeoPoint bottomRight = new NativeGeoPoint();
        // Copying the ids into a set passes each duplicate id only once, and an empty array yields
        // an empty set.
        Set<Integer> trackIdSet = new HashSet<>(trackIds.length);

        for (int trackId : trackIds)
        {
            trackIdSet.add(trackId);
        }

        m_trackLog.findMbr(trackIdSet, topLeft, bottomRight);
        return new double[] {topLeft.getLatitude(), topLeft.getLongitude(), bottomRight.getLatitude(), bottomRight.getLongitude()};
    }

    @androidx.annotation.Nullable
    @Override
    public double[] getTrackMbrLastSegement(int trackId)
    {
        return m_trackLog.getTrackMbrLastSegement(trackId);
    }

    @Override
    public boolean insertTracksFromCSV(String csv)
    {
        return m_trackLog.insertTracksFromCSV(csv);
    }

    @Override
    public boolean isTrackComplete(int trackId)
    {
        return m_trackLog.isTrackComplete(trackId);
    }

    @Override
    public void sendRequestForUpdatedTrackLineData(int currentPlanId, double mapWest, double mapNorth, double mapEast, double mapSouth)
    {
        // inReach-specific method.  No-op for Mobile.
    }

    @Override
    public double[] getTrackMbr(int trackId) {
        return m_trackLog.getTrackMbr(trackId);
    }
}

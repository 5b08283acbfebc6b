package com.zendevan.mobilecore;

import com.zendevan.inreachcore.INativeTrackManagerDelegate;
import com.zendevan.inreachcore.NativeTrackManager;
import com.zendevan.inreachcore.TrackLineData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the natives of NativeTrackManager, the paired device's track log in the device core
 * library (libinreachcorelib, not in the tree): a Robolectric shadow that keeps the device's tracks
 * in the same file-backed store as {@link ShadowTrackLog} (file {@code device_track_log.txt} in the
 * directory given to init) and answers the track queries from it.
 */
@Implements(value = NativeTrackManager.class, isInAndroidSdk = false)
public class ShadowNativeTrackManager {

    private static long s_handle;
    private static INativeTrackManagerDelegate s_delegate;

    /** The track log queries of ShadowTrackLog, run on the device's store. */
    private static final ShadowTrackLog LOG = new ShadowTrackLog() {
        @Override
        protected Store store() {
            if (s_handle == 0) {
                // Queried before init (no storage directory): an empty store of its own.
                try {
                    s_handle = ShadowTrackLog.open(File.createTempFile("device_track_log", ".txt").getPath());
                } catch (java.io.IOException e) {
                    throw new IllegalStateException("No track log file", e);
                }
            }
            return storeFor(s_handle);
        }
    };

    @Implementation
    protected static void __staticInitializer__() {
        // No native library to load.
    }

    @Implementation
    protected static void init(String path, INativeTrackManagerDelegate delegate) {
        s_handle = ShadowTrackLog.open(new File(path, "device_track_log.txt").getPath());
        s_delegate = delegate;
    }

    @Implementation
    protected static void destroy() {
        ShadowTrackLog.close(s_handle);
        s_handle = 0;
    }

    @Implementation
    protected static void checkpoint() {
        // Every point is written to the file when it is recorded.
    }

    @Implementation
    protected static boolean isTrackComplete(int trackId) {
        return LOG.isTrackComplete(trackId);
    }

    @Implementation
    protected static void deleteTrack(int trackId) {
        LOG.store().record("D," + trackId);
    }

    @Implementation
    protected static boolean insertTracksFromCSV(String csv) {
        boolean inserted = LOG.insertTracksFromCSV(csv);
        if (inserted && s_delegate != null) {
            for (String line : csv.split("\n")) {
                s_delegate.onTrackUpdated(Integer.parseInt(line.trim().split(",")[0]));
            }
        }
        return inserted;
    }

    @Implementation
    protected static String[] getCSVBlocks(int trackId, long time) {
        return LOG.getCSVBlocks(trackId, time);
    }

    @Implementation
    protected static double[] getFirstTrackPoint(int trackId) {
        return LOG.getFirstTrackPoint(trackId);
    }

    @Implementation
    protected static double[] getTrackMbr(int trackId) {
        return LOG.getTrackMbr(trackId);
    }

    @Implementation
    protected static double[] getTrackMbr(int[] trackIds) {
        List<double[]> points = new ArrayList<>();
        for (int trackId : trackIds) {
            points.addAll(LOG.store().points(trackId));
        }
        return ShadowTrackLog.mbr(points);
    }

    @Implementation
    protected static double[] getTrackMbrLastSegement(int trackId) {
        return LOG.getTrackMbrLastSegement(trackId);
    }

    @Implementation
    protected static long getTrackLogDataSink() {
        return s_handle;
    }

    @Implementation
    protected static double getTrackLengthKm(int trackId) {
        return LOG.getTrackLengthKm(trackId);
    }

    @Implementation
    protected static TrackLineData getTrackLineData(int trackId) {
        return LOG.getTrackLineData(trackId);
    }

    @Implementation
    protected static TrackLineData getTrackLineData(int trackId, int detailLevel, double x1, double y1, double x2, double y2) {
        return LOG.getTrackLineData(trackId);
    }

    @Implementation
    protected static long getNativeTrackLines(int[] trackIds, int detailLevel, double x1, double y1, double x2, double y2,
            double resolutionX, double resolutionY) {
        // No native line set to hand to a renderer.
        return 0L;
    }

    @Implementation
    protected static void sendRequestForUpdatedTrackLineData(int trackId, double x1, double y1, double x2, double y2) {
        // Every point is held here, so the line data is always up to date.
        if (s_delegate != null) {
            s_delegate.onTrackUpdated(trackId);
        }
    }

    @Implementation
    protected static Date getStartTimeOfLastTrackBlock(int trackId) {
        return LOG.getStartTimeOfLastTrackBlock(trackId);
    }

    @Implementation
    protected static boolean initNativeLayer() {
        return true;
    }
}

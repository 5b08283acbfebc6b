/*
 * Exposes a native track store through static JNI methods: setup and teardown, CSV import and
 * export, bounding rectangles, track length and line data. Loading the class loads inreachcorelib
 * and calls initNativeLayer. init, which takes a path and a delegate, is a separate call.
 */
package com.zendevan.inreachcore;

import java.util.Date;

public abstract class NativeTrackManager
{
    public static native void init(String path, INativeTrackManagerDelegate delegate);
    public static native void checkpoint();
    public static native void destroy();
    public static native boolean isTrackComplete(int trackId);
    public static native void deleteTrack(int trackId);

    public static native boolean insertTracksFromCSV(String csv);
    public static native String[] getCSVBlocks(int trackId, long time);

    public static native double[] getFirstTrackPoint(int trackId);
    public static native double[] getTrackMbr(int trackId);
    public static native double[] getTrackMbr(int[] trackIds);
    public static native double[] getTrackMbrLastSegement(int trackId);

    public static native long getTrackLogDataSink();

    public static native double getTrackLengthKm(int trackId);

    public static native TrackLineData getTrackLineData(int trackId);

    public static native TrackLineData getTrackLineData(int trackId, int detailLevel, double x1, double y1, double x2, double y2);

    public static native long getNativeTrackLines(int[] trackIds, int detailLevel, double x1, double y1, double x2, double y2, double resolutionX, double resolutionY);

    public static native void sendRequestForUpdatedTrackLineData(int trackId, double x1, double y1, double x2, double y2);
    public static native Date getStartTimeOfLastTrackBlock(int trackId);

    static
    {
        System.loadLibrary("inreachcorelib");
        // A false result throws from the static initializer. Java reports this as
        // ExceptionInInitializerError on first use of the class, and later uses throw
        // NoClassDefFoundError.
        if (!NativeTrackManager.initNativeLayer())
        {
            throw new RuntimeException("Failed to initialize NativeTrackManager.");
        }
    }

    private static native boolean initNativeLayer();

}

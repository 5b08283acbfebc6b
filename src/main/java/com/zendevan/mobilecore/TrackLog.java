/*
 * Base for native-backed track logs: a subclass fills m_handle, and most methods are native calls
 * that act on that handle by track id. The static block loads the native library and runs
 * initNativeLayer once, when the class is first used, and class loading fails with a
 * RuntimeException if that returns false. The Java helpers only adapt arguments: findMbr flattens
 * a set of ids into an int array, getCSVBlocks turns a Date into epoch seconds, and
 * getOverlayDataSource wraps a native pointer in a TrackLogLineOverlayDataSource.
 */
package com.zendevan.mobilecore;

import androidx.annotation.Keep;

import com.zendevan.inreachcore.TrackLineData;

import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@Keep
public abstract class TrackLog {

    protected long m_handle;
    /**
     * A Java reference to the delegate last passed to setTrackLogChangeDelegate, held alongside
     * the native attachment.
     */
    private TrackLogChangeDelegate m_trackLogChangeDelegate;

    public abstract void deleteTrack(int trackId);

    public native void debugPrint(int trackId);

    public native TrackLineData getTrackLineData(int trackId);

    public native boolean insertTracksFromCSV(String csv);

    public native double[] getTrackMbr(int trackId);

    public native double[] getTrackMbrLastSegement(int trackId);

    public native boolean isTrackComplete(int trackId);

    public native double[] getFirstTrackPoint(int trackId);

    public native double getTrackLengthKm(int trackId);

    public native Date getStartTimeOfLastTrackBlock(int trackId);

    public native void attachDelegateToTrackLog(TrackLogChangeDelegate trackLogChangeDelegate);

    public void findMbr(Set<Integer> trackIdSet, NativeGeoPoint lowerLeftLatLon, NativeGeoPoint upperRightLatLon) {
        // A null set does nothing and leaves both points untouched; an empty set still calls
        // native code with a zero-length array.
        if(trackIdSet != null) {
            int[] trackIdArray = new int[trackIdSet.size()];
            Iterator<Integer> iterator = trackIdSet.iterator();
            int i = 0;
            while (iterator.hasNext()) {
                trackIdArray[i] = iterator.next().intValue();
                ++i;
            }

            findMbr(trackIdArray, lowerLeftLatLon, upperRightLatLon);
        }
    }

    public String[] getCSVBlocks(int trackId, Date date){
        long epochSeconds = 0;
        // A null or pre-1970 date becomes 0 s; otherwise milliseconds are truncated to seconds, so
        // 90500 ms gives 90.
        if(date != null && date.getTime() >= 0){
            epochSeconds = date.getTime();
        }
        return getCSVBlocks(trackId, TimeUnit.MILLISECONDS.toSeconds(epochSeconds));
    }

    public long getHandle(){
        return m_handle;
    }

    public TrackLogLineOverlayDataSource getOverlayDataSource(){
        return new TrackLogLineOverlayDataSource(createOverlayDataSource());
    }

    public void setTrackLogChangeDelegate(TrackLogChangeDelegate delegate){
        m_trackLogChangeDelegate = delegate;
        attachDelegateToTrackLog(delegate);
    }

    private static native boolean initNativeLayer();

    private native long createOverlayDataSource();

    private native void findMbr(int[] trackIdArray, NativeGeoPoint lowerLeftLatLon, NativeGeoPoint upperRightLatLon);

    private native String[] getCSVBlocks(int trackId, long epochSeconds);

    static {
        System.loadLibrary("inreachcorelib");
        if(!initNativeLayer()){
            throw new RuntimeException("Failed to initialize native TrackLog.");
        }
    }
}

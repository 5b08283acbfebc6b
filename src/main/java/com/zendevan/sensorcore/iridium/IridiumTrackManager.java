/*
 * Process-wide entry point to the native track store: getInstance builds one instance on first
 * use, and its open() picks a writable directory and calls NativeTrackManager.init with a
 * delegate. The native side then calls back through that delegate to broadcast track updates and
 * to request track blocks from InReachManager. The other methods forward to NativeTrackManager,
 * and getCSVBlocks converts its Date to seconds first.
 */
package com.zendevan.sensorcore.iridium;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import androidx.annotation.Keep;

import com.zendevan.inreachcore.InReachManager;
import com.zendevan.inreachcore.INativeTrackManagerDelegate;
import com.zendevan.inreachcore.ITrackManager;
import com.zendevan.inreachcore.NativeTrackManager;
import com.zendevan.inreachcore.TrackLineData;

import java.io.File;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

@Keep
public final class IridiumTrackManager implements ITrackManager {
    /**
     * Receivers register for this action and read the affected track id from the int extra
     * EXTRA_TRACKID.
     */
    public static final String ACTION_ONTRACKUPDATED = "com.zendevan.sensorcore.iridium.onTrackUpdated";
    public static final String EXTRA_TRACKID = "trackID";
    private static final String TRACK_DB_DIR = "trackdb";
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully opened instance to
     * other threads.
     */
    private static volatile IridiumTrackManager s_instance;
    private final Context m_appContext;
    private final TrackManagerDelegate m_trackManagerDelegate;

    /**
     * Callbacks handed to NativeTrackManager.init. Block requests are forwarded to InReachManager,
     * and its boolean result is returned.
     */
    public class TrackManagerDelegate implements INativeTrackManagerDelegate {
        @Override
        public void onTrackUpdated(int trackAffected) {
            // Broadcasts through the application context for every track the native side reports
            // as changed, so receivers need no reference to this manager.
            Intent intent = new Intent(IridiumTrackManager.ACTION_ONTRACKUPDATED);
            intent.putExtra(IridiumTrackManager.EXTRA_TRACKID, trackAffected);
            m_appContext.sendBroadcast(intent);
        }

        @Override
        public boolean requestTrackBlock(int trackId, int iBlock, int startPoint) {
            return InReachManager.getInstance().requestTrackBlock(trackId, iBlock, startPoint);
        }

        @Override
        public boolean requestUpdateForTransientBlock(int trackId, int iBlock, int startPoint) {
            return InReachManager.getInstance().requestUpdateForTransientBlock(trackId, iBlock, startPoint);
        }

    }

    /**
     * Private, so getInstance is the only way to build one; the delegate must exist before open()
     * passes it to init.
     */
    private IridiumTrackManager(Context context) {
        m_trackManagerDelegate = new TrackManagerDelegate();
        m_appContext = context;
    }

    @Deprecated
    private void close() {
        NativeTrackManager.destroy();
    }

    public static IridiumTrackManager getInstance(Context context) {
        // Rejects null even after the singleton exists, so every caller must pass a context.
        if (context == null) {
            throw new NullPointerException();
        }
        // open() runs before s_instance is assigned, so no thread can obtain an instance that has
        // not yet tried to initialise the native store. If open() finds no usable storage, the
        // instance is still stored and returned.
        if (s_instance == null) {
            synchronized (IridiumTrackManager.class) {
                if (s_instance == null) {
                    // Holding only the application context keeps the long-lived singleton from
                    // retaining an Activity.
                    IridiumTrackManager manager = new IridiumTrackManager(context.getApplicationContext());
                    manager.open();
                    s_instance = manager;
                }
            }
        }
        return s_instance;
    }

    /**
     * Uses app-specific external storage when it is mounted and internal files otherwise, each
     * with a trackdb subdirectory; it returns null only when the chosen directory is unavailable.
     */
    private File getTrackDir() {
        File externalFilesDir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            externalFilesDir = m_appContext.getExternalFilesDir(null);
        } else {
            externalFilesDir = m_appContext.getFilesDir();
        }
        if (externalFilesDir != null) {
            return new File(externalFilesDir, TRACK_DB_DIR);
        }
        return null;
    }

    /**
     * mkdirs returns false when the directory already exists, so the isDirectory check covers
     * later launches; init runs only when the directory is usable.
     */
    private void open() {
        File trackDir = getTrackDir();
        if (trackDir == null) {
            Timber.d("Unable to find storage directory", new Object[0]);
        } else if (trackDir.mkdirs() || trackDir.isDirectory()) {
            NativeTrackManager.init(trackDir.getAbsolutePath(), m_trackManagerDelegate);
            Timber.d("Opening database file in directory %s", trackDir);
        } else {
            Timber.d("Unable to write to storage", new Object[0]);
        }
    }

    @Override
    public void checkpoint() {
        NativeTrackManager.checkpoint();
    }

    @Override
    public void deleteTrack(int trackingID) {
        NativeTrackManager.deleteTrack(trackingID);
    }

    @Override
    public String[] getCSVBlocks(int trackID, Date timeLimit) {
        // A null Date or one before the epoch sends 0; otherwise milliseconds are truncated to
        // seconds, so 90500 ms sends 90.
        long timeIntervalSeconds = 0;
        if (timeLimit != null && timeLimit.getTime() >= 0) {
            timeIntervalSeconds =  TimeUnit.MILLISECONDS.toSeconds(timeLimit.getTime());
        }
        return NativeTrackManager.getCSVBlocks(trackID, timeIntervalSeconds);
    }

    @Override
    public double[] getFirstTrackPoint(int trackId) {
        return NativeTrackManager.getFirstTrackPoint(trackId);
    }

    public long getNativeTrackLines(int[] is, int i, double d, double d2, double d3, double d4, double d2540, double d2540_2) {
        return NativeTrackManager.getNativeTrackLines(is, i, d, d2, d3, d4, d2540, d2540_2);
    }

    public long getNativeTrackLogDataSink() {
        return NativeTrackManager.getTrackLogDataSink();
    }

    @Override
    public Date getStartTimeOfLastTrackBlock(int trackId) {
        return NativeTrackManager.getStartTimeOfLastTrackBlock(trackId);
    }

    @Override
    public double getTrackLengthKm(int trackID) {
        return NativeTrackManager.getTrackLengthKm(trackID);
    }

    public TrackLineData getTrackLineData(int trackId, int ptU8ColorRGB, double latitude, double longitude, double heading, double speed) {
        return NativeTrackManager.getTrackLineData(trackId, ptU8ColorRGB, latitude, longitude, heading, speed);
    }

    @Override
    public TrackLineData getTrackLineData(int trackId) {
        return NativeTrackManager.getTrackLineData(trackId);
    }

    @Override
    public double[] getTrackMbr(int trackID) {
        return NativeTrackManager.getTrackMbr(trackID);
    }

    @Override
    public double[] getTrackMbr(int[] trackIDs) {
        return NativeTrackManager.getTrackMbr(trackIDs);
    }

    @Override
    public double[] getTrackMbrLastSegement(int trackID) {
        return NativeTrackManager.getTrackMbrLastSegement(trackID);
    }

    @Override
    public boolean insertTracksFromCSV(String csvData) {
        return NativeTrackManager.insertTracksFromCSV(csvData);
    }

    @Override
    public boolean isTrackComplete(int trackId) {
        return NativeTrackManager.isTrackComplete(trackId);
    }

    @Override
    public void sendRequestForUpdatedTrackLineData(int trackID, double minLat5340, double minLng5340, double maxLat5340, double maxLng5340) {
        NativeTrackManager.sendRequestForUpdatedTrackLineData(trackID, minLat5340, minLng5340, maxLat5340, maxLng5340);
    }
}

/*
 * Android-side track log that opens a native store in a file under the app's private files
 * directory and feeds it Android Location fixes. The constructor puts the native pointer into the
 * inherited m_handle, which every native method here and in TrackLog works on, and finalize
 * releases it through dispose when the object is collected. recordLocation turns each fix into
 * whole seconds, whole-meter elevation and speed before the native append.
 */
package com.zendevan.mobilecore;

import android.content.Context;
import android.location.Location;

import java.io.File;
import java.util.concurrent.TimeUnit;

public final class MobileTrackLog extends TrackLog {

    public MobileTrackLog(Context context, String filename){
        File file = new File(context.getFilesDir(), filename);
        m_handle = create(file.getAbsolutePath());
    }

    @Override
    public void finalize() throws Throwable {
        dispose();
        super.finalize();
    }

    /**
     * A null location is ignored. Missing speed or altitude is stored as zero, and the cast to
     * short drops the fraction, so 123.9 m is stored as 123.
     */
    public void recordLocation(Location location, int trackId){
        if(location != null){
            double speed = 0.0f;
            double lat, lon;
            short elevation = 0;

            if(location.hasSpeed())
                speed = location.getSpeed();

            if(location.hasAltitude())
                elevation = (short)location.getAltitude();

            // Location time is in milliseconds and toSeconds truncates, so 5999 ms becomes 5 s.
            long time_sec = TimeUnit.MILLISECONDS.toSeconds(location.getTime());
            lat = location.getLatitude();
            lon = location.getLongitude();
            appendToTrack(trackId, time_sec, elevation, speed, lat, lon);
        }
    }

    public native void openTrack(int trackId);

    public native void closeTrack(int trackId);

    @Override
    public native void deleteTrack(int trackId);

    public native void checkpoint();

    private native void appendToTrack(int trackId,
                     long time_sec,
                     short elevation,
                     double speed,
                     double lat,
                     double lon);

    private static native long create(String filename);

    public native void dispose();
}

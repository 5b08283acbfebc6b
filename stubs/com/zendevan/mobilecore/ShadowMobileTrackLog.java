package com.zendevan.mobilecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the natives of MobileTrackLog (device core library, not in the tree): a Robolectric
 * shadow that records the phone's points in the file-backed store of {@link ShadowTrackLog}.
 */
@Implements(value = MobileTrackLog.class, isInAndroidSdk = false)
public class ShadowMobileTrackLog extends ShadowTrackLog {

    @Implementation
    protected static long create(String filename) {
        return ShadowTrackLog.open(filename);
    }

    @Implementation
    protected void openTrack(int trackId) {
        store().record("O," + trackId);
    }

    @Implementation
    protected void closeTrack(int trackId) {
        store().record("C," + trackId);
    }

    @Implementation
    protected void deleteTrack(int trackId) {
        store().record("D," + trackId);
    }

    @Implementation
    protected void checkpoint() {
        // Every point is written to the file when it is recorded.
    }

    @Implementation
    protected void appendToTrack(int trackId, long time_sec, short elevation, double speed, double lat, double lon) {
        store().record("P," + trackId + "," + time_sec + "," + elevation + "," + speed + "," + lat + "," + lon);
    }

    @Implementation
    protected void dispose() {
        ShadowTrackLog.close(m_realLog.getHandle());
    }
}

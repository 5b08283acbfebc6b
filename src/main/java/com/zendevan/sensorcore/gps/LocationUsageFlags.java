/*
 * Interprets one int of combined usage bits, stored by setCombinedUses, as location requirements.
 * Each needs method reports whether any bit of its fixed mask is set, and getUpdateIntervalMillis
 * returns the interval of the first matching tier, checked from fastest to slowest.
 */
package com.zendevan.sensorcore.gps;

import java.util.concurrent.TimeUnit;

public final class LocationUsageFlags {
    private int m_combinedUses;

    public boolean needsLocationUpdates() {
        return 0 != (this.m_combinedUses & 2112);
    }

    public boolean needsGnssStatus() {
        return 0 != (this.m_combinedUses & 3076);
    }

    public boolean needsHighAccuracy() {
        return 0 != (this.m_combinedUses & 2439);
    }

    public boolean needsCoarseLocation() {
        return 0 != (this.m_combinedUses & 2080);
    }

    /**
     * Example: with only bit 512 set, the 1, 2, 4, 256 and 1248 checks all fail, so the result is
     * 60000 ms; with no bits set it is one hour.
     */
    public long getUpdateIntervalMillis() {
        if ((this.m_combinedUses & 1) != 0) {
            return TimeUnit.SECONDS.toMillis(1);
        }
        if ((this.m_combinedUses & 2) != 0) {
            return TimeUnit.SECONDS.toMillis(1);
        }
        if ((this.m_combinedUses & 4) != 0) {
            return TimeUnit.SECONDS.toMillis(1);
        }
        if ((this.m_combinedUses & 256) != 0) {
            return TimeUnit.SECONDS.toMillis(1);
        }
        if ((this.m_combinedUses & 1248) != 0) {
            return TimeUnit.SECONDS.toMillis(5);
        }
        if ((this.m_combinedUses & 512) != 0) {
            return TimeUnit.SECONDS.toMillis(60);
        }
        return TimeUnit.HOURS.toMillis(1);
    }

    /**
     * True when no bit other than 512 is set, so 0 and 512 both give true and 513 gives false.
     */
    public boolean isOnlyLowPower() {
        return this.m_combinedUses == (this.m_combinedUses & 512);
    }

    public void setCombinedUses(int combinedUses) {
        this.m_combinedUses = combinedUses;
    }
}

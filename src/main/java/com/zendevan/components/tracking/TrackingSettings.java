package com.zendevan.components.tracking;

/**
 * Read-only access to the tracking send interval and the override switch.
 */
public interface TrackingSettings {
    Integer getTrackingInterval();

    boolean isOverrideEnabled();
}

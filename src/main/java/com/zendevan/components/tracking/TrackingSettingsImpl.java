/*
 * Implements TrackingSettings by passing each query to one of the two collaborators given to the
 * constructor: the send interval manager answers the interval and the preference overrides answer
 * the override flag.
 */
package com.zendevan.components.tracking;

import com.zendevan.appcore.PreferenceOverrides;
import com.zendevan.components.messaging.tracking.TrackingSendIntervalManager;

public class TrackingSettingsImpl implements TrackingSettings {

    private final TrackingSendIntervalManager m_trackingPreferences;
    private final PreferenceOverrides m_preferenceOverrides;

    public TrackingSettingsImpl(TrackingSendIntervalManager trackingPreferences, PreferenceOverrides preferenceOverrides) {
        m_trackingPreferences = trackingPreferences;
        m_preferenceOverrides = preferenceOverrides;
    }

    @Override
    public Integer getTrackingInterval() {
        return m_trackingPreferences.getSendIntervalForDevice();
    }

    @Override
    public boolean isOverrideEnabled() {
        return m_preferenceOverrides.isTrackingRestingIntervalEnabled();
    }
}

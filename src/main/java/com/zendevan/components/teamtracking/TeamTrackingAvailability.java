/*
 * Decides whether Team Tracking can be offered: the current device configuration must enable it,
 * and the display must be at least 720 dp in one of its two dimensions.
 */
package com.zendevan.components.teamtracking;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.zendevan.components.iridium.DeviceConfigurationRepository;

public class TeamTrackingAvailability {

    private final Resources m_resources;
    private final DeviceConfigurationRepository m_deviceConfigurationManager;

    public TeamTrackingAvailability(Resources resources, DeviceConfigurationRepository deviceConfigurationManager) {
        m_resources = resources;
        m_deviceConfigurationManager = deviceConfigurationManager;
    }

    /**
     * @return {@code true} iff the device supports Team Tracking.
     */
    public boolean isTeamTrackingAvailable() {
        // Device support is checked first, so display metrics are read only when the configuration
        // enables the feature.
        boolean available = m_deviceConfigurationManager.getCurrentConfiguration().isTeamTrackingEnabled();
        if (!available) {
            return false;
        }

        // the screen needs at least 720dp of width or height
        DisplayMetrics metrics = m_resources.getDisplayMetrics();
        // Converts pixels to dp. For example, 1440 px at density 2.0 is 720 dp, which passes.
        // Either dimension can qualify, so the result doesn't depend on orientation.
        float maxWidthProcessor = (float)metrics.widthPixels / metrics.density;
        float maxHeightProcessor = (float)metrics.heightPixels / metrics.density;
        return maxWidthProcessor >= 720f || maxHeightProcessor >= 720f;
    }
}

/*
 * Turns the current LocationUsageFlags and a user FlagSource into an Android Criteria for the
 * system provider. The same Criteria instance is refilled and returned by each buildCriteria call,
 * so an earlier result changes when it is built again.
 */
package com.zendevan.sensorcore.gps;

import android.location.Criteria;

public final class LocationCriteriaBuilder {

    private final LocationUsageFlags m_locationRequirementsManager;
    private final FlagSource m_locationManagerUserConfiguration;
    private final Criteria m_criteria = new Criteria();

    public LocationCriteriaBuilder(LocationUsageFlags locationRequirementsManager, FlagSource locationManagerUserConfiguration) {
        m_locationRequirementsManager = locationRequirementsManager;
        m_locationManagerUserConfiguration = locationManagerUserConfiguration;
    }

    public Criteria buildCriteria() {
        // Fine accuracy only when needsHighAccuracy is true, low power only when isOnlyLowPower is
        // true, and cost allowed follows the user setting from the FlagSource.
        m_criteria.setAccuracy(m_locationRequirementsManager.needsHighAccuracy() ? Criteria.ACCURACY_FINE : Criteria.ACCURACY_COARSE);
        m_criteria.setAltitudeRequired(m_locationRequirementsManager.needsLocationUpdates());
        m_criteria.setBearingRequired(m_locationRequirementsManager.needsGnssStatus());
        m_criteria.setSpeedRequired(m_locationRequirementsManager.needsCoarseLocation());
        m_criteria.setPowerRequirement(m_locationRequirementsManager.isOnlyLowPower() ? Criteria.POWER_LOW : Criteria.NO_REQUIREMENT);
        m_criteria.setCostAllowed(m_locationManagerUserConfiguration.isEnabled());
        return m_criteria;
    }
}

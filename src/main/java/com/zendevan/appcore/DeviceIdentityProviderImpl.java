/*
 * Answers questions about the device by preferring the current DeviceConfiguration, then falling
 * back to the account's active DeviceRow and its feature sync status. Each method reads the
 * configuration again, so results follow whatever configuration is current when called. A zero ID
 * or model in the configuration counts as unset.
 */
package com.zendevan.appcore;

import app.account.sync.AccountFeatureStore;
import app.account.sync.DeviceStore;
import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.datacore.web.DeviceRow;
import com.zendevan.device.DeviceConfiguration;
import com.zendevan.earthmate.sync.ExploreSyncStatus;

public class DeviceIdentityProviderImpl implements DeviceIdentityProvider {
    private final DeviceConfigurationRepository m_deviceConfigurationManager;
    private final AccountFeatureStore m_exploreFeatureManager;
    private final DeviceStore m_exploreDeviceManager;

    public DeviceIdentityProviderImpl(DeviceConfigurationRepository deviceConfigurationManager, AccountFeatureStore exploreFeatureManager, DeviceStore exploreDeviceManager) {
        m_deviceConfigurationManager = deviceConfigurationManager;
        m_exploreFeatureManager = exploreFeatureManager;
        m_exploreDeviceManager = exploreDeviceManager;
    }

    public Long getDeviceId() {
        DeviceConfiguration currentConfiguration = m_deviceConfigurationManager.getCurrentConfiguration();
        long imei = currentConfiguration.imei();
        if (imei != 0) {
            // A nonzero IMEI from the configuration wins, even when an active device row also
            // exists.
            return imei;
        }
        DeviceRow deviceRow = m_exploreDeviceManager.getActiveDevice();
        // Returns null when neither the configuration nor an active device supplies an ID.
        return deviceRow != null ? deviceRow.getImei() : null;
    }

    public boolean hasTrackingFeatures() {
        DeviceConfiguration currentConfiguration = m_deviceConfigurationManager.getCurrentConfiguration();
        // Either configuration flag is enough; the sync status is checked only when both are
        // false.
        if (currentConfiguration.isTeamTrackingEnabled() || currentConfiguration.hasNavigationFeatures())  {
            return true;
        } else {
            ExploreSyncStatus exploreSyncStatus = m_exploreFeatureManager.features();
            // A failed sync counts as having tracking features, just as an ongoing sync does.
            return exploreSyncStatus.isSyncing() || exploreSyncStatus.isSyncFailed();
        }
    }

    public int getModel() {
        DeviceConfiguration currentConfiguration = m_deviceConfigurationManager.getCurrentConfiguration();
        int model = currentConfiguration.model();
        if (model != 0) {
            return model;
        } else {
            DeviceRow deviceRow = m_exploreDeviceManager.getActiveDevice();
            if (deviceRow != null) {
                int deviceType = deviceRow.getDeviceType();
                // The feature status affects the result only for device type 9.
                return resolveDeviceType(deviceType, m_exploreFeatureManager.features());
            } else {
                // Zero here matches what resolveDeviceType returns for unknown types.
                return 0;
            }
        }
    }

    // Maps an Explore device type to a device model; type 9 depends on the feature state.
    public static int resolveDeviceType(int deviceType, ExploreSyncStatus exploreSyncStatus) {
        switch (deviceType) {
            case 5:
            case 7:
                return 1;
            case 8:
                return 2;
            case 9:
                // For example, type 9 gives 3 when the feature sync has failed, and otherwise 2,
                // the same model as type 8.
                if (exploreSyncStatus.isSyncFailed()) {
                    return 3;
                }
                return 2;
            case 11:
                return 4;
            case 12:
                return 5;
            case 13:
                return 6;
            default:
                return 0;
        }
    }
}

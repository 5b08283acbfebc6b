/*
 * Collects LogInManager and six collaborators at construction, then hands the six to
 * LogInManager.init when initialize runs. The constructor only stores references, so nothing
 * reaches LogInManager until initialize is called. The order of arguments to init is fixed by its
 * parameter list; the field names differ from the type names, so match by type when changing it.
 */
package com.zendevan.components.login;

import app.account.sync.AccountFeatureStore;
import app.account.sync.DeviceStore;

import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.components.iridium.EnvironmentResetter;
import com.zendevan.components.iridium.IridiumCallbacks;
import com.zendevan.earthmate.sync.ExploreAccountUtils;

/** Initializes the LogInManager with its collaborators. */
public class LogInManagerInitializer {


    private final LogInManager m_logInManager;
    private final DeviceConfigurationRepository m_deviceConfigurationManager;
    private final AccountFeatureStore m_exploreFeatureManager;
    private final DeviceStore m_exploreDeviceManager;
    private final IridiumCallbacks m_sppWirelessHandlerThread;
    private final EnvironmentResetter m_transientComponentManager;
    /**
     * Cleaner for synced data, passed to LogInManager as init's last argument.
     */
    private final ExploreAccountUtils.SyncDataCleaner m_deletesSyncedInfo;

    /**
     * Stores each reference without null checks; a null dependency would only surface when
     * LogInManager uses it after initialize.
     */
    public LogInManagerInitializer(LogInManager logInManager, DeviceConfigurationRepository deviceConfigurationManager,
                                   AccountFeatureStore exploreFeatureManagerCompat, DeviceStore exploreDeviceManagerCompat,
                                   IridiumCallbacks sppWirelessHandlerThread, EnvironmentResetter transientComponentManager,
                                   ExploreAccountUtils.SyncDataCleaner deletesSyncedInfo) {
        m_logInManager = logInManager;
        m_deviceConfigurationManager = deviceConfigurationManager;
        m_exploreFeatureManager = exploreFeatureManagerCompat;
        m_exploreDeviceManager = exploreDeviceManagerCompat;
        m_sppWirelessHandlerThread = sppWirelessHandlerThread;
        m_transientComponentManager = transientComponentManager;
        m_deletesSyncedInfo = deletesSyncedInfo;
    }

    /**
     * Each call invokes init again with the same six objects; this class keeps no flag, so calling
     * it more than once is up to LogInManager to handle.
     */
    public void initialize(){
        m_logInManager.init(
                m_deviceConfigurationManager,
                m_exploreFeatureManager,
                m_exploreDeviceManager,
                m_sppWirelessHandlerThread,
                m_transientComponentManager,
                m_deletesSyncedInfo);
    }
}

/*
 * Dagger members-injector helpers, each writing one dependency straight into a package-visible
 * field of an AccountSyncAdapter. The methods have no required order between them. The fields stay
 * null until they are set, and onPerformSync asks the application component to inject the adapter
 * before reading any of them.
 */
package com.zendevan.earthmate.sync;

import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.components.iridium.EnvironmentResetter;
import com.zendevan.components.login.LogInManager;
import com.zendevan.components.myinreach.firmware.UpdateCheckPolicy;
import com.zendevan.components.presets.GarminMessengerClient;
import com.zendevan.components.routes.RouteManager;
import com.zendevan.components.systemcontacts.SystemContactsScheduler;
import com.zendevan.earthmate.WebServiceHolder;

import app.account.sync.AccountFeatureStore;

public abstract class AccountSyncAdapterMembersInjector implements dagger.MembersInjector {
    /**
     * Supplies account info, credential checks and device IMEIs for a sync.
     */
    public static void injectLogInManager(AccountSyncAdapter instance, LogInManager logInManager) {
        instance.m_logInManager = logInManager;
    }

    /**
     * Source of the authenticated SyncApiService; the sync stops early when it returns null.
     */
    public static void injectExploreSyncApiServiceHolder(AccountSyncAdapter instance, ExploreSyncApiServiceHolder exploreApiServiceHolder) {
        instance.m_exploreSyncApiServiceHolder = exploreApiServiceHolder;
    }

    /**
     * Provides the sync-info service that refreshAccountInfo uses to look up the sync URL.
     */
    public static void injectDeploymentEnvironmentManager(AccountSyncAdapter instance, WebServiceHolder deploymentEnvironmentManager) {
        instance.m_deploymentEnvironmentManager = deploymentEnvironmentManager;
    }

    /**
     * Applies processed user data and device activation in syncUserInfo.
     */
    public static void injectAppliesUserInfo(AccountSyncAdapter instance, ExploreAccountUtils.AccountInfoUpdater appliesUserInfo) {
        instance.m_appliesUserInfo = appliesUserInfo;
    }

    public static void injectTransientComponentManager(AccountSyncAdapter instance, EnvironmentResetter transientComponentManager) {
        instance.m_transientComponentManager = transientComponentManager;
    }

    /**
     * Passed, together with the messenger client, to each MessagingSyncHelper the adapter creates.
     */
    public static void injectSystemContactsSyncManager(AccountSyncAdapter instance, SystemContactsScheduler systemContactsSyncManager) {
        instance.m_systemContactsSyncManager = systemContactsSyncManager;
    }

    public static void injectGarminMessengerClient(AccountSyncAdapter instance, GarminMessengerClient garminMessengerClient) {
        instance.m_garminMessengerClient = garminMessengerClient;
    }

    /**
     * The parameter name differs from the field; it builds the firmware-check and track-sync
     * service intents.
     */
    public static void injectServiceIntents(AccountSyncAdapter instance, ServiceIntentFactory reportingIntents) {
        instance.m_serviceIntents = reportingIntents;
    }

    public static void injectFeaturesFactory(AccountSyncAdapter instance, ExploreSyncStatusBuilder featuresFactory) {
        instance.m_featuresFactory = featuresFactory;
    }

    /**
     * Read only to clear an account's features after an authentication error with reason code 3.
     */
    public static void injectExploreFeatureManager(AccountSyncAdapter instance, AccountFeatureStore exploreFeatureManager) {
        instance.m_exploreFeatureManager = exploreFeatureManager;
    }

    /**
     * Receives the device-commands modified date from the server's device model.
     */
    public static void injectDeviceCommandsPrefs(AccountSyncAdapter instance, DeviceCommandModifiedTracker deviceCommandsPrefs) {
        instance.m_deviceCommandsPrefs = deviceCommandsPrefs;
    }

    /**
     * Shared with each MessagingSyncHelper the adapter creates.
     */
    public static void injectLastWebSyncSettings(AccountSyncAdapter instance, SyncTimestamps lastWebSyncSettings) {
        instance.m_lastWebSyncSettings = lastWebSyncSettings;
    }

    public static void injectLatestFirmwareUpdateTimeManager(AccountSyncAdapter instance,
            UpdateCheckPolicy latestFirmwareUpdateTimeManager) {
        // Decides whether a sync also starts the firmware check service.
        instance.m_latestFirmwareUpdateTimeManager = latestFirmwareUpdateTimeManager;
    }

    /**
     * Runs the waypoint, route, navigation-state and pending-download steps while cloud storage is
     * enabled.
     */
    public static void injectNavObjectWebSync(AccountSyncAdapter instance, SyncRunner navObjectWebSync) {
        instance.m_navObjectWebSync = navObjectWebSync;
    }

    public static void injectRouteManager(AccountSyncAdapter instance, RouteManager routeManager) {
        // Passed to pushNavigationState during a sync.
        instance.m_routeManager = routeManager;
    }
}

/*
 * Static setters that assign each injected field of FirmwareUpdateAndroidService, one dependency
 * per method. They write the fields directly, which works only because those fields are
 * package-private and this class is in the same package. Each setter overwrites its field
 * unconditionally, null included. None of them touches m_syncInfoService, m_webService, m_binder,
 * m_prefs or the worker fields, which the service sets itself in onCreate.
 */
package com.zendevan.components.myinreach.firmware;

import com.zendevan.appcore.IntentFactory;
import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.components.iridium.DeviceImeiProvider;
import com.zendevan.components.iridium.FirmwareStore;
import com.zendevan.components.iridium.FirmwareUpdater;
import com.zendevan.components.iridium.InReachConnectionCoordinator;
import com.zendevan.components.login.LogInManager;
import com.zendevan.datacore.web.WebDataStore;
import com.zendevan.earthmate.WebServiceHolder;

import dagger.MembersInjector;
import okhttp3.OkHttpClient;
import app.pairing.ExpectedImeiStore;

public abstract class FirmwareUpdateServiceInjector implements MembersInjector<FirmwareUpdateAndroidService> {

    public static void injectActivityIntents(FirmwareUpdateAndroidService instance, IntentFactory activityIntents) {
        instance.m_activityIntents = activityIntents;
    }

    public static void injectConnectionManager(FirmwareUpdateAndroidService instance, InReachConnectionCoordinator connectionManager) {
        instance.m_connectionManager = connectionManager;
    }

    /**
     * This holder supplies m_syncInfoService in onCreate and again on each deployment-environment
     * change broadcast.
     */
    public static void injectDeploymentEnvironmentManager(FirmwareUpdateAndroidService instance, WebServiceHolder deploymentEnvironmentManager) {
        instance.m_deploymentEnvironmentManager = deploymentEnvironmentManager;
    }

    public static void injectDeviceConfigurationManager(FirmwareUpdateAndroidService instance, DeviceConfigurationRepository deviceConfigurationManager) {
        instance.m_deviceConfigurationManager = deviceConfigurationManager;
    }

    /**
     * The pairing store's IMEI takes priority over the login manager's in getExpectedImei.
     */
    public static void injectExpectedImeiStore(FirmwareUpdateAndroidService instance, ExpectedImeiStore expectedImeiStore) {
        instance.m_expectedImeiStore = expectedImeiStore;
    }

    /**
     * The downloader must be set before onCreate, which stops it and registers the service as its
     * listener.
     */
    public static void injectFirmwareDownloader(FirmwareUpdateAndroidService instance, FirmwareUpdateContract.FirmwareDownloader firmwareDownloader) {
        instance.m_firmwareDownloader = firmwareDownloader;
    }

    /**
     * The registry is consulted by IMEI for cached firmware info throughout the service and gets
     * the service as its delegate in onCreate.
     */
    public static void injectFirmwareInfoManager(FirmwareUpdateAndroidService instance, FirmwareInfoRegistry firmwareInfoManager) {
        instance.m_firmwareInfoManager = firmwareInfoManager;
    }

    /**
     * The update client drives the highest-priority branches of computeFirmwareStatus and gets the
     * service as its delegate in onCreate.
     */
    public static void injectFirmwareUpdateClient(FirmwareUpdateAndroidService instance, FirmwareUpdater firmwareUpdateClient) {
        instance.m_firmwareUpdateClient = firmwareUpdateClient;
    }

    /**
     * The notifier is also registered as a local broadcast receiver in onCreate and unregistered
     * in onDestroy.
     */
    public static void injectFirmwareUpdateNotificationManager(FirmwareUpdateAndroidService instance, FirmwareUpdateNotifier firmwareUpdateNotificationManager) {
        instance.m_firmwareUpdateNotificationManager = firmwareUpdateNotificationManager;
    }

    /**
     * The thread name is read when onCreate constructs the worker thread, so it must be set before
     * then.
     */
    public static void injectFirmwareUpdateWorkerThreadName(FirmwareUpdateAndroidService instance, String firmwareUpdateWorkerThreadName) {
        instance.m_firmwareUpdateWorkerThreadName = firmwareUpdateWorkerThreadName;
    }

    public static void injectInReachDeviceImeiProvider(FirmwareUpdateAndroidService instance, DeviceImeiProvider inReachDeviceImeiProvider) {
        instance.m_inReachDeviceImeiProvider = inReachDeviceImeiProvider;
    }

    public static void injectLogInManager(FirmwareUpdateAndroidService instance, LogInManager logInManager) {
        instance.m_logInManager = logInManager;
    }

    /**
     * Every SyncApiService built by getSyncApiService uses this client.
     */
    public static void injectUnauthenticatedOkHttpClient(FirmwareUpdateAndroidService instance, OkHttpClient unauthenticatedOkHttpClient) {
        instance.m_unauthenticatedOkHttpClient = unauthenticatedOkHttpClient;
    }

    public static void injectWebDb(FirmwareUpdateAndroidService instance, WebDataStore webDb) {
        instance.m_webDb = webDb;
    }

    public static void injectWebFirmwareAvailableManager(FirmwareUpdateAndroidService instance, FirmwareStore webFirmwareAvailableManager) {
        instance.m_webFirmwareAvailableManager = webFirmwareAvailableManager;
    }

}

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

    public static void a(FirmwareUpdateAndroidService instance, IntentFactory object) {
        instance.m_activityIntents = object;
    }

    public static void b(FirmwareUpdateAndroidService instance, InReachConnectionCoordinator object) {
        instance.m_connectionManager = object;
    }

    public static void c(FirmwareUpdateAndroidService instance, WebServiceHolder object) {
        instance.m_deploymentEnvironmentManager = object;
    }

    public static void d(FirmwareUpdateAndroidService instance, DeviceConfigurationRepository object) {
        instance.m_deviceConfigurationManager = object;
    }

    public static void e(FirmwareUpdateAndroidService instance, ExpectedImeiStore object) {
        instance.m_expectedImeiStore = object;
    }

    public static void f(FirmwareUpdateAndroidService instance, FirmwareUpdateContract.FirmwareDownloader object) {
        instance.m_firmwareDownloader = object;
    }

    public static void g(FirmwareUpdateAndroidService instance, FirmwareInfoRegistry object) {
        instance.m_firmwareInfoManager = object;
    }

    public static void h(FirmwareUpdateAndroidService instance, FirmwareUpdater object) {
        instance.m_firmwareUpdateClient = object;
    }

    public static void i(FirmwareUpdateAndroidService instance, FirmwareUpdateNotifier object) {
        instance.m_firmwareUpdateNotificationManager = object;
    }

    public static void j(FirmwareUpdateAndroidService instance, String object) {
        instance.m_firmwareUpdateWorkerThreadName = object;
    }

    public static void k(FirmwareUpdateAndroidService instance, DeviceImeiProvider object) {
        instance.m_inReachDeviceImeiProvider = object;
    }

    public static void l(FirmwareUpdateAndroidService instance, LogInManager object) {
        instance.m_logInManager = object;
    }

    public static void m(FirmwareUpdateAndroidService instance, OkHttpClient object) {
        instance.m_unauthenticatedOkHttpClient = object;
    }

    public static void n(FirmwareUpdateAndroidService instance, WebDataStore object) {
        instance.m_webDb = object;
    }

    public static void o(FirmwareUpdateAndroidService instance, FirmwareStore object) {
        instance.m_webFirmwareAvailableManager = object;
    }

}

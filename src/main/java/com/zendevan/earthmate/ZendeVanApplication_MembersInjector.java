/*
 * Fills a ZendeVanApplication's injected fields from fifteen dependencies, with one assignment per
 * parameter in declaration order. Nothing here reads or calls the values. Each is stored as given,
 * with no null checks, so the application sees whatever the caller passes. The assignments do not
 * depend on one another, so their order has no effect on the result.
 */
package com.zendevan.earthmate;

import android.app.Application;

import com.zendevan.appcore.ProcessLifecycleManager;
import com.zendevan.components.iridium.EnvironmentResetter;
import com.zendevan.components.login.LogInManager;
import com.zendevan.components.login.LoggedInStatusStore;
import com.zendevan.components.map.SubscriptionSyncService;
import com.zendevan.components.presets.GarminMessengerClient;
import com.zendevan.components.web.uac.SubscriptionManagerLifecycleObserver;
import com.zendevan.earthmate.setup.GooglePlayProviderInstall;
import com.zendevan.earthmate.sync.DeviceCommandModifiedTracker;
import com.zendevan.mapengine.MapStateSource;
import com.zendevan.mapengine.ResourceProvider;
import com.zendevan.sensorcore.gps.FlagSource;

import componentinitializers.ApplicationComponentInitializers;

import java.util.List;

/**
 * Sets the injected fields of ZendeVanApplication in place of the generated members injector.
 */
public final class ZendeVanApplication_MembersInjector {
    /**
     * Private and empty, so the class is never instantiated and serves only as a holder for the
     * static injectMembers.
     */
    private ZendeVanApplication_MembersInjector() {
    }

    /**
     * Writes straight into the application's fields, so those fields cannot be private. Several
     * parameter names differ from their types; for example, deviceCommandsPrefs is a
     * DeviceCommandModifiedTracker. When adding a dependency, match arguments by position and type
     * rather than by name.
     */
    public static void injectMembers(ZendeVanApplication instance,
                                     EnvironmentResetter transientComponentManager,
                                     Application.ActivityLifecycleCallbacks activityLifecycleCallbacks,
                                     MapStateSource mapEngineUserConfiguration,
                                     FlagSource locationManagerUserConfiguration,
                                     ResourceProvider mapEngineResources,
                                     ProcessLifecycleManager processLifecycleManager,
                                     SubscriptionManagerLifecycleObserver subscriptionManagerLifecycleObserver,
                                     LoggedInStatusStore loggedInStatusStore,
                                     LogInManager logInManager,
                                     List<ZendeVanApplication.OnCreateListener> onApplicationCreateList,
                                     DeviceCommandModifiedTracker deviceCommandsPrefs,
                                     SubscriptionSyncService mapInitializationAndDeletionManager,
                                     GarminMessengerClient messengerClient,
                                     GooglePlayProviderInstall googlePlayProviderInstall,
                                     ApplicationComponentInitializers applicationComponentInitializers) {
        instance.m_transientComponentManager = transientComponentManager;
        instance.m_activityLifecycleCallbacks = activityLifecycleCallbacks;
        instance.m_mapEngineUserConfiguration = mapEngineUserConfiguration;
        instance.m_locationManagerUserConfiguration = locationManagerUserConfiguration;
        instance.m_mapEngineResources = mapEngineResources;
        instance.m_processLifecycleManager = processLifecycleManager;
        instance.m_subscriptionManagerLifecycleObserver = subscriptionManagerLifecycleObserver;
        instance.m_loggedInStatusStore = loggedInStatusStore;
        instance.m_logInManager = logInManager;
        // Stores the list reference itself, not a copy, so later changes to that list are seen
        // through the field. Its elements are OnCreateListener implementations, the interface that
        // WebJobSetup implements.
        instance.m_onApplicationCreateList = onApplicationCreateList;
        instance.m_deviceCommandsPrefs = deviceCommandsPrefs;
        instance.m_mapInitializationAndDeletionManager = mapInitializationAndDeletionManager;
        instance.m_messengerClient = messengerClient;
        instance.m_googlePlayProviderInstall = googlePlayProviderInstall;
        instance.m_applicationComponentInitializers = applicationComponentInitializers;
    }
}

/*
 * Factory that produces RouteManager instances. It holds providers for the two constructor
 * arguments and the three injected fields. Each get call constructs a manager and then fills its
 * fields through RouteManager_MembersInjector. Nothing here is cached, so every get returns a new
 * instance.
 */
package com.zendevan.components.routes;

import android.content.Context;

import com.zendevan.appcore.DeviceIdentityProvider;
import com.zendevan.appcore.IntentFactory;
import com.zendevan.components.iridium.HasInReach;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("MissingClinitMethod")
public final class RouteManager_Factory implements Factory<RouteManager> {
    /**
     * Supplies the constructor's context, which the manager uses to bind the foreground service.
     */
    private final Provider<Context> contextProvider;

    private final Provider<RouteNotificationManager> routeNotificationManagerProvider;

    private final Provider<HasInReach> m_hasInReachProvider;

    private final Provider<DeviceIdentityProvider> m_deviceAndWebConfigurationProvider;

    private final Provider<IntentFactory> m_activityIntentsProvider;

    /**
     * Only stores the providers. None of them is resolved until get.
     */
    public RouteManager_Factory(Provider<Context> contextProvider,
                                Provider<RouteNotificationManager> routeNotificationManagerProvider,
                                Provider<HasInReach> m_hasInReachProvider,
                                Provider<DeviceIdentityProvider> m_deviceAndWebConfigurationProvider,
                                Provider<IntentFactory> m_activityIntentsProvider) {

        this.contextProvider = contextProvider;
        this.routeNotificationManagerProvider = routeNotificationManagerProvider;
        this.m_hasInReachProvider = m_hasInReachProvider;
        this.m_deviceAndWebConfigurationProvider = m_deviceAndWebConfigurationProvider;
        this.m_activityIntentsProvider = m_activityIntentsProvider;
    }

    /**
     * Static entry that does the same as calling the constructor.
     */
    public static RouteManager_Factory create(Provider<Context> contextProvider,
                                              Provider<RouteNotificationManager> routeNotificationManagerProvider,
                                              Provider<HasInReach> m_hasInReachProvider,
                                              Provider<DeviceIdentityProvider> m_deviceAndWebConfigurationProvider,
                                              Provider<IntentFactory> m_activityIntentsProvider) {
        return new RouteManager_Factory(contextProvider, routeNotificationManagerProvider, m_hasInReachProvider, m_deviceAndWebConfigurationProvider, m_activityIntentsProvider);
    }

    public static RouteManager newInstance(Provider<Context> contextProvider, Provider<RouteNotificationManager> routeNotificationManagerProvider, Provider<HasInReach> m_hasInReachProvider, Provider<DeviceIdentityProvider> m_deviceAndWebConfigurationProvider, Provider<IntentFactory> m_activityIntentsProvider) {
        // The constructor runs before any field injection. It binds the service and registers the
        // notification listener while m_hasInReach, m_deviceAndWebConfiguration and
        // m_activityIntents are still null. Those fields are read only later, in startRoute and
        // startMapActivity.
        RouteManager instance = new RouteManager(contextProvider.get(), routeNotificationManagerProvider.get());
        RouteManager_MembersInjector.injectHasInReach(instance, m_hasInReachProvider.get());
        RouteManager_MembersInjector.injectDeviceAndWebConfiguration(instance, m_deviceAndWebConfigurationProvider.get());
        RouteManager_MembersInjector.injectActivityIntents(instance, m_activityIntentsProvider.get());
        return instance;
    }

    @Override
    public RouteManager get() {
        // Each call resolves every provider again and returns a new RouteManager, which binds the
        // service again.
        return newInstance(contextProvider, routeNotificationManagerProvider, m_hasInReachProvider, m_deviceAndWebConfigurationProvider, m_activityIntentsProvider);
    }
}

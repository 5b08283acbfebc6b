/*
 * Holds one Provider per argument of the BatteryNotificationController constructor and builds a
 * new controller on every get. Nothing is cached, so two calls give two controllers, and each one
 * registers the notification channel again in its constructor.
 */
package com.zendevan.components.iridium;

import android.app.NotificationManager;
import android.content.Context;

import com.zendevan.appcore.FeatureFlags;
import com.zendevan.appcore.IntentFactory;
import com.zendevan.appcore.ServiceIntentFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BatteryNotificationControllerFactory implements Factory<BatteryNotificationController> {
    /**
     * Providers are stored without being called; nothing is fetched until get or newInstance runs.
     */
    private final Provider<Context> contextProvider;
    private final Provider<NotificationManager> notificationManagerProvider;
    private final Provider<FeatureFlags> notificationSettingsProvider;
    private final Provider<IntentFactory> activityIntentsProvider;
    private final Provider<ServiceIntentFactory> serviceIntentsProvider;

    public BatteryNotificationControllerFactory(Provider<Context> contextProvider,
            Provider<NotificationManager> notificationManagerProvider,
            Provider<FeatureFlags> notificationSettingsProvider,
            Provider<IntentFactory> activityIntentsProvider,
            Provider<ServiceIntentFactory> serviceIntentsProvider) {
        this.contextProvider = contextProvider;
        this.notificationManagerProvider = notificationManagerProvider;
        this.notificationSettingsProvider = notificationSettingsProvider;
        this.activityIntentsProvider = activityIntentsProvider;
        this.serviceIntentsProvider = serviceIntentsProvider;
    }

    @Override
    public BatteryNotificationController get() {
        // Delegates to newInstance with the stored Providers, so every call yields a fresh
        // controller.
        return newInstance(contextProvider, notificationManagerProvider,
                notificationSettingsProvider, activityIntentsProvider, serviceIntentsProvider);
    }

    /**
     * Equivalent to calling the constructor. It performs no checks, so a null Provider fails only
     * when get calls it.
     */
    public static BatteryNotificationControllerFactory create(Provider<Context> contextProvider,
            Provider<NotificationManager> notificationManagerProvider,
            Provider<FeatureFlags> notificationSettingsProvider,
            Provider<IntentFactory> activityIntentsProvider,
            Provider<ServiceIntentFactory> serviceIntentsProvider) {
        return new BatteryNotificationControllerFactory(contextProvider,
                notificationManagerProvider, notificationSettingsProvider, activityIntentsProvider,
                serviceIntentsProvider);
    }

    /**
     * Providers are resolved once per call, in constructor order. The fifth supplies the
     * ServiceIntentFactory used for service pending intents.
     */
    public static BatteryNotificationController newInstance(Provider<Context> contextProvider,
            Provider<NotificationManager> notificationManagerProvider,
            Provider<FeatureFlags> notificationSettingsProvider,
            Provider<IntentFactory> activityIntentsProvider,
            Provider<ServiceIntentFactory> serviceIntentsProvider) {
        // Each get() call happens here at build time, so a Provider that returns a new object on
        // each call gives every controller its own dependency.
        return new BatteryNotificationController(contextProvider.get(),
                notificationManagerProvider.get(), notificationSettingsProvider.get(),
                activityIntentsProvider.get(), serviceIntentsProvider.get());
    }
}

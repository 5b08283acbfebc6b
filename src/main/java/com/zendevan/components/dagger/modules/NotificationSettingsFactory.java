/*
 * Resolves a ResourceBackedFlags from its provider and hands it to
 * AppServicesModule.bindFeatureFlags, returning the result as the FeatureFlags interface. The path
 * runs from get() to provideNotificationSettings, which does the provider lookup, and on to
 * provideNotificationSettingsFromPreferences, which calls the module. Holding only the module and
 * the provider, the factory asks both again on every get(), so whether FeatureFlags is shared
 * depends on them.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.appcore.FeatureFlags;
import com.zendevan.appcore.ResourceBackedFlags;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies FeatureFlags backed by ResourceBackedFlags through the module's bindFeatureFlags.
 */
public final class NotificationSettingsFactory implements Factory<FeatureFlags> {
  private final AppServicesModule module;

  private final javax.inject.Provider<ResourceBackedFlags> notificationSettingsSharedPreferencesProvider;

  public NotificationSettingsFactory(AppServicesModule module,
      Provider<ResourceBackedFlags> notificationSettingsSharedPreferencesProvider) {
    this.module = module;
    this.notificationSettingsSharedPreferencesProvider = notificationSettingsSharedPreferencesProvider;
  }

  @Override
  public FeatureFlags get() {
    return provideNotificationSettings(module, notificationSettingsSharedPreferencesProvider);
  }

  /**
   * create and the constructor only store their arguments; neither touches the provider, so
   * nothing is resolved until get() is called.
   */
  public static NotificationSettingsFactory create(AppServicesModule module,
      Provider<ResourceBackedFlags> notificationSettingsSharedPreferencesProvider) {
    return new NotificationSettingsFactory(module, notificationSettingsSharedPreferencesProvider);
  }

  /**
   * Proxies {@link AppServicesModule#bindFeatureFlags(ResourceBackedFlags)}.
   */
  public static FeatureFlags provideNotificationSettings(AppServicesModule instance,
      Provider<ResourceBackedFlags> notificationSettingsSharedPreferencesProvider) {
    // Callers that already hold a ResourceBackedFlags can skip the provider by calling the
    // FromPreferences helper directly.
    return provideNotificationSettingsFromPreferences(instance, notificationSettingsSharedPreferencesProvider.get());
  }

  public static FeatureFlags provideNotificationSettingsFromPreferences(AppServicesModule instance,
      ResourceBackedFlags notificationSettingsSharedPreferences) {
    // A null result from bindFeatureFlags throws here with the standard message instead of being
    // injected.
    return Preconditions.checkNotNull(instance.bindFeatureFlags(notificationSettingsSharedPreferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies an ExploreStandaloneIdentityGenerator by taking a DeviceIdProvider from its provider
 * and passing it to NetworkModule.provideSyncConverter, which returns that same object as the
 * generator type. No wrapper is created, so the generator handed out is the DeviceIdProvider
 * instance itself, and the only added behavior is the non-null check.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.earthmate.sync.DeviceIdProvider;
import com.zendevan.earthmate.sync.ExploreStandaloneIdentityGenerator;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SyncGeneratorFactory implements Factory<ExploreStandaloneIdentityGenerator> {
  private final NetworkModule module;

  private final javax.inject.Provider<DeviceIdProvider> generatorProvider;

  public SyncGeneratorFactory(NetworkModule module,
      Provider<DeviceIdProvider> generatorProvider) {
    this.module = module;
    this.generatorProvider = generatorProvider;
  }

  @Override
  public ExploreStandaloneIdentityGenerator get() {
    return provideSyncGenerator(module, generatorProvider);
  }

  public static SyncGeneratorFactory create(NetworkModule module,
      Provider<DeviceIdProvider> generatorProvider) {
    return new SyncGeneratorFactory(module, generatorProvider);
  }

  /**
   * Proxies {@link NetworkModule#provideSyncConverter(DeviceIdProvider)}.
   */
  public static ExploreStandaloneIdentityGenerator provideSyncGenerator(NetworkModule instance,
      Provider<DeviceIdProvider> generatorProvider) {
    // A null from the DeviceIdProvider provider passes unchanged through the module and is
    // rejected by the check in provideSyncGeneratorFromConfig.
    return provideSyncGeneratorFromConfig(instance, generatorProvider.get());
  }

  public static ExploreStandaloneIdentityGenerator provideSyncGeneratorFromConfig(
      NetworkModule instance, DeviceIdProvider config) {
    return Preconditions.checkNotNull(instance.provideSyncConverter(config), "Cannot return null from a non-@Nullable @Provides method");
  }
}

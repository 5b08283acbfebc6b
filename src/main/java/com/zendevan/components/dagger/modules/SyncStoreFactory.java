/*
 * Produces the SyncTimestamps interface from a PreferencesSyncTimestamps that is resolved through
 * its provider and passed to AppServicesModule.bindSyncTimestamps. get() delegates to
 * provideSyncStore, which does the provider lookup, and then to provideSyncStoreFromPreferences,
 * which calls the module and null-checks the result. The class caches nothing, so the provider and
 * the module are consulted on every request.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.earthmate.sync.PreferencesSyncTimestamps;
import com.zendevan.earthmate.sync.SyncTimestamps;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Binds PreferencesSyncTimestamps as the SyncTimestamps interface through the module's
 * bindSyncTimestamps.
 */
public final class SyncStoreFactory implements Factory<SyncTimestamps> {
  private final AppServicesModule module;

  private final javax.inject.Provider<PreferencesSyncTimestamps> sharedPreferencesProvider;

  public SyncStoreFactory(AppServicesModule module,
      Provider<PreferencesSyncTimestamps> sharedPreferencesProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public SyncTimestamps get() {
    return provideSyncStore(module, sharedPreferencesProvider);
  }

  public static SyncStoreFactory create(AppServicesModule module,
      Provider<PreferencesSyncTimestamps> sharedPreferencesProvider) {
    return new SyncStoreFactory(module, sharedPreferencesProvider);
  }

  /**
   * Proxies {@link AppServicesModule#bindSyncTimestamps(PreferencesSyncTimestamps)}.
   */
  public static SyncTimestamps provideSyncStore(AppServicesModule instance,
      Provider<PreferencesSyncTimestamps> sharedPreferencesProvider) {
    return provideSyncStoreFromPreferences(instance, sharedPreferencesProvider.get());
  }

  public static SyncTimestamps provideSyncStoreFromPreferences(AppServicesModule instance,
      PreferencesSyncTimestamps sharedPreferences) {
    // A null from bindSyncTimestamps becomes a NullPointerException here, so callers of get()
    // never receive a null SyncTimestamps.
    return Preconditions.checkNotNull(instance.bindSyncTimestamps(sharedPreferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}

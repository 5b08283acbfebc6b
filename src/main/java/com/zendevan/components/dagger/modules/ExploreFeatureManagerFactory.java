/*
 * Produces the account DeviceStore from an AccountFeatureManager by calling
 * NetworkModule.provideExploreFeatureManager, which in the shown module returns the manager itself
 * as a DeviceStore. get() resolves the manager from its provider, the module upcasts it, and the
 * result is null-checked. Because no copy or wrapper is made, the DeviceStore handed out is the
 * same object the provider returned, just as NetworkModule.provideFeatureManagerBinding exposes
 * that manager as AccountFeatureStore.
 */
package com.zendevan.components.dagger.modules;

import app.account.sync.AccountFeatureManager;
import app.account.sync.DeviceStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies account.DeviceStore, a different type from the com.zendevan.datacore.devices.DeviceStore
 * that DeviceFactory provides.
 */
public final class ExploreFeatureManagerFactory implements Factory<DeviceStore> {
  private final NetworkModule module;

  private final javax.inject.Provider<AccountFeatureManager> exploreFeatureManager2Provider;

  public ExploreFeatureManagerFactory(NetworkModule module,
      Provider<AccountFeatureManager> exploreFeatureManager2Provider) {
    this.module = module;
    this.exploreFeatureManager2Provider = exploreFeatureManager2Provider;
  }

  @Override
  public DeviceStore get() {
    return provideExploreFeatureManager(module, exploreFeatureManager2Provider);
  }

  public static ExploreFeatureManagerFactory create(NetworkModule module,
      Provider<AccountFeatureManager> exploreFeatureManager2Provider) {
    return new ExploreFeatureManagerFactory(module, exploreFeatureManager2Provider);
  }

  /**
   * Proxies {@link NetworkModule#provideExploreFeatureManager(AccountFeatureManager)}.
   */
  public static DeviceStore provideExploreFeatureManager(NetworkModule instance,
      Provider<AccountFeatureManager> exploreFeatureManager2Provider) {
    return provideExploreFeatureManagerFromDelegate(instance, exploreFeatureManager2Provider.get());
  }

  public static DeviceStore provideExploreFeatureManagerFromDelegate(NetworkModule instance,
      AccountFeatureManager exploreFeatureManager) {
    // A null manager from the provider passes through the module unchanged and is caught by this
    // check.
    return Preconditions.checkNotNull(instance.provideExploreFeatureManager(exploreFeatureManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies a DeploymentEnvironmentStringUtils by resolving a Context and passing it to
 * NetworkModule.provideSyncClient, which in the shown module constructs a new instance from that
 * Context on every call. The factory adds only the standard non-null check, so each get() yields a
 * distinct object unless the component scopes the binding.
 */
package com.zendevan.components.dagger.modules;

import android.content.Context;

import com.zendevan.earthmate.sync.DeploymentEnvironmentStringUtils;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SyncClientFactory implements Factory<DeploymentEnvironmentStringUtils> {
  private final NetworkModule module;

  private final javax.inject.Provider<Context> contextProvider;

  public SyncClientFactory(NetworkModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DeploymentEnvironmentStringUtils get() {
    return provideSyncClient(module, contextProvider);
  }

  public static SyncClientFactory create(NetworkModule module, Provider<Context> contextProvider) {
    return new SyncClientFactory(module, contextProvider);
  }

  /**
   * Proxies {@link NetworkModule#provideSyncClient(Context)}.
   */
  public static DeploymentEnvironmentStringUtils provideSyncClient(NetworkModule instance,
      Provider<Context> contextProvider) {
    // The Context is taken from the provider at request time and not stored, so the provider
    // decides which Context each instance is built from.
    return provideSyncClientFromContext(instance, contextProvider.get());
  }

  public static DeploymentEnvironmentStringUtils provideSyncClientFromContext(NetworkModule instance,
      Context context) {
    return Preconditions.checkNotNull(instance.provideSyncClient(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

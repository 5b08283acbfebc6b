/*
 * Dagger factory that obtains a LocalBroadcastManager by passing the Context from its provider to
 * AppModule.provideLocalBroadcastManager. A get() call goes through provideLocalBroadcastManager
 * and then proxyProvideLocalBroadcastManager, which null-checks the module's result.
 */
package com.zendevan.components.dagger.modules;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocalBroadcastManagerFactory implements Factory<LocalBroadcastManager> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public LocalBroadcastManagerFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public LocalBroadcastManager get() {
    // Each call repeats the provider lookup and the module call; whether callers share one manager
    // depends on what the module method returns.
    return provideLocalBroadcastManager(module, contextProvider);
  }

  public static LocalBroadcastManagerFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new LocalBroadcastManagerFactory(module, contextProvider);
  }

  /** Proxies {@link AppModule#provideLocalBroadcastManager(Context)}. */
  public static LocalBroadcastManager provideLocalBroadcastManager(AppModule instance,
      Provider<Context> contextProvider) {
    return proxyProvideLocalBroadcastManager(instance, contextProvider.get());
  }

  /** Proxies {@link AppModule#provideLocalBroadcastManager(Context)}. */
  public static LocalBroadcastManager proxyProvideLocalBroadcastManager(AppModule instance,
      Context context) {
    // A null manager from the module is reported as a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideLocalBroadcastManager(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

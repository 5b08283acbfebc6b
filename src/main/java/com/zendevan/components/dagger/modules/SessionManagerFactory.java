/*
 * Dagger factory for the Condition binding: get() fetches a MessengerForegroundCheck from its
 * provider and routes it through provideSessionManager and proxyProvideSessionManager to
 * AppModule.provideLifecycleHolder, whose result must be non-null.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.appcore.Condition;
import com.zendevan.appcore.MessengerForegroundCheck;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SessionManagerFactory implements Factory<Condition> {
  private final AppModule module;

  /**
   * Queried on each get(); the factory itself holds no Condition between calls.
   */
  private final Provider<MessengerForegroundCheck> implProvider;

  public SessionManagerFactory(AppModule module, Provider<MessengerForegroundCheck> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public Condition get() {
    return provideSessionManager(module, implProvider);
  }

  /**
   * The create method only stores its arguments; no MessengerForegroundCheck is obtained until
   * get() runs.
   */
  public static SessionManagerFactory create(AppModule module,
      Provider<MessengerForegroundCheck> implProvider) {
    return new SessionManagerFactory(module, implProvider);
  }

  /** Proxies {@link AppModule#provideLifecycleHolder(MessengerForegroundCheck)}. */
  public static Condition provideSessionManager(AppModule instance,
      Provider<MessengerForegroundCheck> implProvider) {
    return proxyProvideSessionManager(instance, implProvider.get());
  }

  /** Proxies {@link AppModule#provideLifecycleHolder(MessengerForegroundCheck)}. */
  public static Condition proxyProvideSessionManager(AppModule instance,
      MessengerForegroundCheck impl) {
    // A null from provideLifecycleHolder throws a NullPointerException with this message instead
    // of reaching callers.
    return Preconditions.checkNotNull(
        instance.provideLifecycleHolder(impl),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

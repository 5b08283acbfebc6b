/*
 * Dagger provider for the LoggedInStatusStore interface. get() and provideInstance each take a
 * LoggedInStatusStoreImpl from the provider and pass it to provideLoggedInStatusStore. They return
 * what AppServicesModule.loggedInStatusStore makes of it, and a null result throws
 * NullPointerException.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.components.login.LoggedInStatusStore;
import com.zendevan.components.login.LoggedInStatusStoreImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Binds LoggedInStatusStore by handing the LoggedInStatusStoreImpl from its provider to
 * AppServicesModule.loggedInStatusStore. Whether callers share one store depends on what that
 * provider returns.
 */
public final class LoggedInStatusStoreFactory implements Factory<LoggedInStatusStore> {
  /**
   * Required because loggedInStatusStore is not static; it is fixed at construction and reused by
   * every get().
   */
  private final AppServicesModule module;

  private final Provider<LoggedInStatusStoreImpl> loggedInStatusStoreProvider;

  public LoggedInStatusStoreFactory(
      AppServicesModule module, Provider<LoggedInStatusStoreImpl> loggedInStatusStoreProvider) {
    this.module = module;
    this.loggedInStatusStoreProvider = loggedInStatusStoreProvider;
  }

  @Override
  public LoggedInStatusStore get() {
    return provideLoggedInStatusStore(module, loggedInStatusStoreProvider.get());
  }

  /**
   * Equivalent to the constructor: the module and provider are stored as given, with no null
   * checks.
   */
  public static LoggedInStatusStoreFactory create(
      AppServicesModule module, Provider<LoggedInStatusStoreImpl> loggedInStatusStoreProvider) {
    return new LoggedInStatusStoreFactory(module, loggedInStatusStoreProvider);
  }

  public static LoggedInStatusStore provideInstance(
      AppServicesModule module, Provider<LoggedInStatusStoreImpl> loggedInStatusStoreProvider) {
    return provideLoggedInStatusStore(module, loggedInStatusStoreProvider.get());
  }

  /**
   * Called directly when the caller already has the implementation, which skips the provider
   * lookup.
   */
  public static LoggedInStatusStore provideLoggedInStatusStore(
      AppServicesModule instance, LoggedInStatusStoreImpl loggedInStatusStoreImpl) {
    return Preconditions.checkNotNull(
        instance.loggedInStatusStore(loggedInStatusStoreImpl), "Cannot return null from a non-@Nullable @Provides method");
  }
}

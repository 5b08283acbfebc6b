/*
 * Dagger provider for the ConnectionPool binding. get() and provideInstance resolve an
 * SppConnectionManager and pass it, with the held AppBindingsModule, to provideIridiumManager.
 * That method calls provideConnectionPool and turns a null result into a NullPointerException. No
 * result is stored between calls.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.components.iridium.ConnectionPool;
import com.zendevan.components.iridium.SppConnectionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies ConnectionPool, which AppBindingsModule.provideConnectionPool returns as the
 * SppConnectionManager itself.
 */
public final class IridiumManagerFactory implements Factory<ConnectionPool> {
  private final AppBindingsModule module;

  /**
   * The scoping of this provider decides whether every ConnectionPool handed out is backed by the
   * same manager.
   */
  private final Provider<SppConnectionManager> managerProvider;

  public IridiumManagerFactory(
      AppBindingsModule module, Provider<SppConnectionManager> managerProvider) {
    this.module = module;
    this.managerProvider = managerProvider;
  }

  @Override
  public ConnectionPool get() {
    return provideIridiumManager(module, managerProvider.get());
  }

  public static IridiumManagerFactory create(
      AppBindingsModule module, Provider<SppConnectionManager> managerProvider) {
    return new IridiumManagerFactory(module, managerProvider);
  }

  public static ConnectionPool provideInstance(
      AppBindingsModule module, Provider<SppConnectionManager> managerProvider) {
    return provideIridiumManager(module, managerProvider.get());
  }

  /**
   * Static, so a holder of the module and the manager can get the pool without creating a factory.
   */
  public static ConnectionPool provideIridiumManager(
      AppBindingsModule instance, SppConnectionManager manager) {
    return Preconditions.checkNotNull(
        instance.provideConnectionPool(manager), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Static proxy only: it hands an IridiumServiceCoordinator to
 * AppBindingsModule.provideIridiumCallbacks and returns the same object typed as IridiumCallbacks,
 * throwing a NullPointerException when the coordinator passed in is null.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.components.iridium.IridiumCallbacks;
import com.zendevan.components.iridium.IridiumServiceCoordinator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class IridiumSessionFactory implements Factory<IridiumCallbacks> {
  /**
   * Proxies {@link AppBindingsModule#provideIridiumSession(IridiumServiceCoordinator)}.
   */
  public static IridiumCallbacks proxyProvideIridiumSession(AppBindingsModule instance,
      IridiumServiceCoordinator coordinator) {
    return Preconditions.checkNotNull(
        instance.provideIridiumCallbacks(coordinator),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

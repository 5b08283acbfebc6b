/*
 * Dagger factory for MapDataConnectionsListener: get() calls
 * AppBindingsModule.provideMapDataConnectionsListener through two static proxies, and the second
 * of these rejects a null result.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.components.map.MapDataConnectionsListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Takes no provider, because the module method has no parameters.
 */
public final class MapControllerFactory implements Factory<MapDataConnectionsListener> {
  private final AppBindingsModule module;

  public MapControllerFactory(AppBindingsModule module) {
    this.module = module;
  }

  @Override
  public MapDataConnectionsListener get() {
    return provideMapDataConnectionsListener(module);
  }

  public static MapControllerFactory create(AppBindingsModule module) {
    return new MapControllerFactory(module);
  }

  /** Proxies {@link AppBindingsModule#provideMapDataConnectionsListener()}. */
  public static MapDataConnectionsListener provideMapDataConnectionsListener(AppBindingsModule instance) {
    return proxyProvideMapController(instance);
  }

  /** Proxies {@link AppBindingsModule#provideMapDataConnectionsListener()}. */
  public static MapDataConnectionsListener proxyProvideMapController(AppBindingsModule instance) {
    // The module builds a new NoOpMapDataConnectionsListener on each call, so each get() yields a
    // distinct listener and this check passes.
    return Preconditions.checkNotNull(
        instance.provideMapDataConnectionsListener(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

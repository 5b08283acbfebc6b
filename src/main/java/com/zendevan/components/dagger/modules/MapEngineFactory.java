/*
 * Static proxy only: it passes a PreferenceConnectionStateStore to MapEngineModule.bindMapEngine
 * and returns it typed as ConnectionStateStore; because the module returns its argument, a null
 * store is what makes the check throw.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.mapengine.ConnectionStateStore;
import com.zendevan.mapengine.PreferenceConnectionStateStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class MapEngineFactory implements Factory<ConnectionStateStore> {
  /**
   * Proxies
   * {@link MapEngineModule#bindMapEngine(PreferenceConnectionStateStore)
   * bindMapEngine(PreferenceConnectionStateStore)}.
   */
  public static ConnectionStateStore proxyProvideMapEngine(MapEngineModule instance,
      PreferenceConnectionStateStore source) {
    return Preconditions.checkNotNull(
        instance.bindMapEngine(source),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

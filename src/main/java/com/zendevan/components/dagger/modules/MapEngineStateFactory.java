/*
 * Static proxy only: it hands a MapEngineResourceProvider to MapEngineModule.bindMapEngineState
 * and returns it typed as ResourceProvider; because the module passes its argument through, only a
 * null argument makes the check throw.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.appcore.MapEngineResourceProvider;
import com.zendevan.mapengine.ResourceProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class MapEngineStateFactory implements Factory<ResourceProvider> {
  /**
   * Proxies {@link MapEngineModule#bindMapEngineState(MapEngineResourceProvider)
   * bindMapEngineState(MapEngineResourceProvider)}.
   */
  public static ResourceProvider proxyProvideMapEngineState(MapEngineModule instance,
      MapEngineResourceProvider engineState) {
    return Preconditions.checkNotNull(
        instance.bindMapEngineState(engineState),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Static proxy only: it passes a WebJobSetup to StartupInitializerModule.bindStartupInitializer
 * and returns it typed as ZendeVanApplication.OnCreateListener; because the module returns its
 * argument, only a null argument makes the check throw.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.WebJobSetup;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class StartupInitializerFactory
    implements Factory<ZendeVanApplication.OnCreateListener> {
  /**
   * Proxies
   * {@link StartupInitializerModule#bindStartupInitializer(WebJobSetup)}
   * .
   */
  public static ZendeVanApplication.OnCreateListener proxyProvideStartupInitializer(
      StartupInitializerModule instance, WebJobSetup weatherJobSetup) {
    return Preconditions.checkNotNull(
        instance.bindStartupInitializer(weatherJobSetup),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

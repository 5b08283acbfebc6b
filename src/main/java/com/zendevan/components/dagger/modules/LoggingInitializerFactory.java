/*
 * Static proxy only: it passes a LoggingInitializer to LoggingModule.bindLoggingInitializer and
 * returns it typed as ZendeVanApplication.OnCreateListener; because the module returns its
 * argument, only a null initializer makes the check throw.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.components.login.LoggingInitializer;
import com.zendevan.earthmate.ZendeVanApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class LoggingInitializerFactory
    implements Factory<ZendeVanApplication.OnCreateListener> {
  /**
   * Proxies
   * {@link LoggingModule#bindLoggingInitializer(LoggingInitializer)}.
   */
  public static ZendeVanApplication.OnCreateListener proxyProvideLoggingInitializer(
      LoggingModule instance, LoggingInitializer initializer) {
    return Preconditions.checkNotNull(
        instance.bindLoggingInitializer(initializer),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

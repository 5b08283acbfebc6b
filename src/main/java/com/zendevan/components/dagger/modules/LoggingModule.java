/*
 * Exposes LoggingInitializer as a ZendeVanApplication.OnCreateListener by returning the injected
 * object unchanged.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.components.login.LoggingInitializer;
import com.zendevan.earthmate.ZendeVanApplication;

/** Attaches a logging initializer. */
public class LoggingModule {
  public ZendeVanApplication.OnCreateListener bindLoggingInitializer(LoggingInitializer initializer) {
    return initializer;
  }
}

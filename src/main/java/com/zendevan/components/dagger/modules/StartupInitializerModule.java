package com.zendevan.components.dagger.modules;

import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.WebJobSetup;

/** Attaches utilities to run on app initialization. */
public class StartupInitializerModule {
  /**
   * Returns the WebJobSetup itself as the OnCreateListener.
   */
  public ZendeVanApplication.OnCreateListener bindStartupInitializer(WebJobSetup setup) {
    return setup;
  }
}

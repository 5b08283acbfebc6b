/*
 * Null-checks AppBindingsModule.provideTrackingSettings, which maps a TrackingSettingsImpl to the
 * TrackingSettings interface; a null result throws NullPointerException. The class is abstract, so
 * only its static method is called.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.components.tracking.TrackingSettings;
import com.zendevan.components.tracking.TrackingSettingsImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public  abstract class TrackingServiceFactory implements Factory<TrackingSettings> {
  public static TrackingSettings provideTrackingSettings(
      AppBindingsModule instance, TrackingSettingsImpl trackingSettings) {
    return Preconditions.checkNotNull(
        instance.provideTrackingSettings(trackingSettings), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Holds one static helper that binds a PreferenceFlagSource as FlagSource through
 * AppServicesModule.bindFlagSource, throwing NullPointerException if the binding returns null; it
 * keeps no state.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.sensorcore.gps.FlagSource;
import com.zendevan.sensorcore.gps.PreferenceFlagSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class GpsProvidesModule implements Factory<FlagSource> {
    public static FlagSource provideGpsSensor(AppServicesModule instance, PreferenceFlagSource source) {
        return Preconditions.checkNotNull(instance.bindFlagSource(source), "Cannot return null from a non-@Nullable @Provides method");
    }
}

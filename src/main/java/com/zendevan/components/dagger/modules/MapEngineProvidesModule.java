/*
 * Offers one static helper that passes a MapSettingsSource to MapEngineModule.bindMapRouteSource
 * and returns the result as MapStateSource, throwing NullPointerException when the module returns
 * null.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.components.map.MapSettingsSource;
import com.zendevan.mapengine.MapStateSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class MapEngineProvidesModule implements Factory<MapStateSource> {
    public static MapStateSource provideMapEngine(MapEngineModule instance, MapSettingsSource mapRouteSource) {
        return Preconditions.checkNotNull(instance.bindMapRouteSource(mapRouteSource), "Cannot return null from a non-@Nullable @Provides method");
    }
}

/*
 * Dagger factory that gets a RouteDatabaseSink from SyncModule.provideSensorCoreService, feeding
 * it the Application taken from a Provider on each get(). get() goes through
 * provideSensorProvider, which resolves and casts the Application. provideSensor then calls the
 * module and throws through Dagger's Preconditions if it returns null.
 */
package com.zendevan.components.dagger.modules;

import android.app.Application;

import com.zendevan.sensorcore.iridium.RouteDatabaseSink;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SensorProviderFactory  implements Factory {

    
    private final SyncModule module;
    private final Provider applicationProvider;

    public SensorProviderFactory(SyncModule module, Provider applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    public static SensorProviderFactory create(SyncModule module, Provider applicationProvider) {
        return new SensorProviderFactory(module, applicationProvider);
    }

    public static RouteDatabaseSink provideSensorProvider( SyncModule instance,  Provider applicationProvider) {
        // A provider value that is not an Application fails this cast with ClassCastException.
        return provideSensor(instance, (Application) applicationProvider.get());
    }

    /**
     * Callers that already hold an Application can call this directly and skip the provider.
     */
    public static RouteDatabaseSink provideSensor( SyncModule instance,  Application application) {
        return Preconditions.checkNotNull(instance.provideSensorCoreService(application), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public RouteDatabaseSink get() {
        return provideSensorProvider(this.module, this.applicationProvider);
    }

}

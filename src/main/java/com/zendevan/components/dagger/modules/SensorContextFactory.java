/*
 * Builds an IridiumManager on request. get() calls the static proxy, which asks the provider for a
 * Context and casts it. The NonNull helper then passes that Context to
 * AppBindingsModule.provideIridiumManager and throws through Dagger's Preconditions on a null
 * result.
 */
package com.zendevan.components.dagger.modules;

import android.content.Context;

import com.zendevan.sensorcore.iridium.IridiumManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides IridiumManager from AppBindingsModule, built from a Context fetched when needed.
 */
public final class SensorContextFactory implements Factory {
     private final AppBindingsModule module;
     private final Provider contextProvider;

     public SensorContextFactory(AppBindingsModule module, Provider contextProvider) {
          this.module = module;
          this.contextProvider = contextProvider;
     }

     public static SensorContextFactory create(AppBindingsModule module, Provider contextProvider) {
          return new SensorContextFactory(module, contextProvider);
     }

     public static IridiumManager provideSensorContext(AppBindingsModule instance, Provider contextProvider) {
          // The provider is asked again on each request rather than once in the constructor; a
          // value that is not a Context fails the cast with ClassCastException.
          return provideSensorContextNonNull(instance, (Context)contextProvider.get());
     }

     public static IridiumManager provideSensorContextNonNull(AppBindingsModule instance, Context context) {
          return Preconditions.checkNotNull(instance.provideIridiumManager(context), "Cannot return null from a non-@Nullable @Provides method");
     }

     @Override
     public IridiumManager get() {
          return provideSensorContext(this.module, this.contextProvider);
     }
}

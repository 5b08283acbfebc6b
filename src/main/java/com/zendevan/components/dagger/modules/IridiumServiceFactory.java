/*
 * Static helper that asks AppBindingsModule for an IridiumStatusSource built from an
 * IridiumServiceCoordinator, and throws through Dagger's Preconditions when the result is null.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.components.iridium.IridiumServiceCoordinator;
import com.zendevan.components.iridium.IridiumStatusSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class IridiumServiceFactory implements Factory {
     public static IridiumStatusSource provideIridiumService(AppBindingsModule instance, IridiumServiceCoordinator connection) {
          return Preconditions.checkNotNull(instance.provideIridiumStatusSource(connection), "Cannot return null from a non-@Nullable @Provides method");
     }
}
